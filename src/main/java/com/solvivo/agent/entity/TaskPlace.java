/*
 * Serializable place with two coordinates and a quoting toString.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class TaskPlace implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Field names start with capitals; renaming them changes any form keyed on field names,
     * including Java serialization.
     */
    public String Place;
    public String CoordinateX;
    public String CoordinateY;
    
    /**
     * Each value is quoted, so a null field prints as Place='null'.
     */
    @Override
    public String toString() {
        return "TaskPlace{" +
                "Place='" + Place + '\'' +
                ", CoordinateX='" + CoordinateX + '\'' +
                ", CoordinateY='" + CoordinateY + '\'' +
                '}';
    }
}
