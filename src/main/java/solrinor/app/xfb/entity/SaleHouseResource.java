package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 报销管理 - 可出售房源
 */
public class SaleHouseResource implements Serializable
{
    /**楼盘Id*/
    public String newcode;
    /**楼盘正式名称*/
    public String projname;
    /**备用字段*/
    public String mybind;
    /**房源方向*/
    public String direction;
    /**楼层与总楼层*/
    public String danyuan;
    /**建筑面积*/
    public String jianzhumianji;
    /**客厅数量*/
    public String ting;
    /**卧室数量*/
    public String wei;
    /**房源ID*/
    public String mid;
    /**房号*/
    public String fanghao;
    /**单元号*/
    public String dongname;
    /**原价格单位*/
    public String price_t_type;
    /**原价格*/
    public String price_t;
    /**现价格单位*/
    public String price_s_type;
    /**现价格*/
    public String price_s;
    /**户型图位置*/
    public String picurl;
    /**开盘时间*/
    public String dtbegin;
    /**楼栋总楼层*/
    public String loutop;
    /**楼栋室号*/
    public String room;

    private static final long serialVersionUID = 1L;
}
