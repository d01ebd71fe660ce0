/*
 * Serializable place within a task, holding location text, building position, coordinates, and
 * sign status, time and exception reason for the place and its sequence numbers.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class TaskOutPlace implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    public String taskplaceid;
    public String place;
    public String subarea;
    public String projname;
    public String buildingnumber;
    public String unitnumber;
    public String housenumber;
    /**
     * Coordinates are Strings, so parse them, for example with Double.parseDouble, before any
     * distance math.
     */
    public String taskplacecoordinatex;
    public String taskplacecoordinatey;
    public String signedplace;
    public String placesignstatus;
    public String signplacetime;
    public String placeexceptionreason;
    public String sequencenumber;
    public String placeissign;
    public String sequencenumberissign;
    public String sequencenumbersigntime;
}
