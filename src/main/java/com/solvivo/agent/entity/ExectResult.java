/*
 * Serializable wrapper around a single result string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class ExectResult implements Serializable{
    public String result;
}
