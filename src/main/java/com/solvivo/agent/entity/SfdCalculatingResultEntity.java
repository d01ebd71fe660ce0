/*
 * Serializable row of month, basemoney, payrate and yue, each a String that needs parsing before
 * arithmetic.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class SfdCalculatingResultEntity implements Serializable {
    public String month;
    public String basemoney;
    public String payrate;
    public String yue;
}
