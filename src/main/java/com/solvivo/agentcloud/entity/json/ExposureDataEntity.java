/*
 * Response wrapper: a message and an ArrayList of ExposureDataList rows.
 */
package com.solvivo.agentcloud.entity.json;

import java.util.ArrayList;

public class ExposureDataEntity {
    
    public ArrayList<ExposureDataList> content;
    public String message;
    
}
