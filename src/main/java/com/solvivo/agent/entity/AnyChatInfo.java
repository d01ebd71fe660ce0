/*
 * Serializable record of one video-chat session's users, room, timing, ids and flags, with a
 * toString for logging; callers read and write the public fields directly.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class AnyChatInfo implements Serializable {
    /**
     * Fixed version id; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1565654L;
    public String username;
    public String userimgurl;
    public String roomid;
    public String timelength;
    public String tyep;
    public String error;
    public String local_id;
    public String remote_id;
    public String business_id;
    public String messagekey;
    public String certificationName;
    /**
     * Starts at 0 until a caller sets it.
     */
    public long time_begin = 0;
    /**
     * true启动视频过程方法从service中销毁和实现此方法
     * false启动视频过程方法 不从service中销毁和实现此方法
     */
    public boolean isStartFromService;
    public boolean isCloseActive; //回访端点击过主动挂波，需要把房贷Id=-1
    public int backDataClass;

    /**
     * Prints ten fields; business_id, messagekey, certificationName, time_begin and isCloseActive
     * never appear in the output, and null fields print as the text null.
     */
    @Override
    public String toString() {
        return "AnyChatInfo [username=" + username + ", userimgurl=" + userimgurl
                + ", roomid=" + roomid + ", timelength=" + timelength + ", tyep="
                + tyep + ", error=" + error + ", local_id=" + local_id
                + ", remote_id=" + remote_id + ", isStartFromService="
                + isStartFromService + ", backDataClass=" + backDataClass + "]";
    }


}
