/*
 * Serializable task row with id, status, type code and name, place, and two sign times.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 任务列表详情信息
 * */
public class TaskListDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    public String taskid;
    public String taskstatus;
    public String tasktype;
    public String tasktypename;
    public String place;
    /**
     * A SimpleDateFormat built from the pattern in these comments can parse both times.
     */
    public String departuresigntime; //出发签到时间，yyyy-MM-dd HH:mm:ss
    public String backsigntime; //返回签到时间，yyyy-MM-dd HH:mm:ss
}
