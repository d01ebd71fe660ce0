package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 楼盘动态 - 楼栋信息
 */
public class RoomInfo implements Serializable
{
    /**
     * Raw count strings.
     */
    public String num;//新增累计认筹人数
    public String param_room;//参数
    public String num_added;//新增 待认筹
    public String display;
    
    /**
     * Keep this id for serialized compatibility.
     */
    private static final long serialVersionUID = 1L;
}
