/*
 * One list entry: date, time, project name, codes and content as strings, plus a list of media
 * detail items.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class DoufangListDataEntity implements Serializable{
    /**
     douFangMediaDetailVos:[{},{},{}]
     date: "20210330"
     time: "股份公司股份公司发大水"
     projname: "小梦1"
     newCode: "400002048"
     id: "21041721A0022767"
     getVedioStatus：1
     getMediatype： 1
     */
    public List<DouFangMediaDetailVosEntity> douFangMediaDetailVos;
    public String date;
    public String time;
    public String projname;
    public String newCode;
    public String id;

    public String content;
    /**
     * Kept as strings; the comment above shows 1 for both.
     */
    public String vedioStatus;
    public String mediatype;
}
