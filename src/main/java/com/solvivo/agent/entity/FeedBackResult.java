package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Serializable wrapper around a single result string.
 */
public class FeedBackResult implements Serializable{
    private static final long serialVersionUID = 1L;
    public String result;
}
