/*
 * Notification and display switches kept as strings rather than booleans, so callers compare text
 * values and must allow for null.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 配置信息实体类
 **/
public class Config implements Serializable {
    private static final long serialVersionUID = 1L;
    public String voicetips;//声音开关状态
    public String shaketips;//震动开关状态
    public String timeflag;//时间分隔标签开关状态，除消息编辑页面默认开光均为关闭
    public String isopen;//层级状态是否可更改
    public String dnd;//勿扰模式
    public String remind;//消息免打扰
    public String weather;//天气变化提醒
    public String agent_switch;//智能经济人

    /**
     * Prints all eight switches in the order they are declared.
     */
    @Override
    public String toString() {
        return "Config [voicetips=" + voicetips + ", shaketips="
                + shaketips + ", timeflag=" + timeflag
                + ", isopen=" + isopen + ", dnd=" + dnd
                + ", remind=" + remind + ", weather=" + weather
                + ", agent_switch=" + agent_switch
                + "]";
    }
}
