/*
 * Serializable holder of one string, which stays null until set, so it can travel inside a Bundle
 * or Intent.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class YunData implements Serializable{
    private String kehuyunData ;

    public String getKehuyunData() {
        return kehuyunData;
    }

    public void setKehuyunData(String kehuyunData) {
        this.kehuyunData = kehuyunData;
    }
}
