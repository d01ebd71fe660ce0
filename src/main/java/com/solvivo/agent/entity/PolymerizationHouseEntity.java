package com.solvivo.agent.entity;

/**
 * <p>类 名 称：聚合房源实体类
 */
public class PolymerizationHouseEntity {
    /**
     * All fields are public Strings, including counts and prices. Callers must parse them and must
     * allow for null when a field is absent.
     */
    public String houseid;//房源id
    public String projname; //楼盘项目名称
    public String city;    //城市
    public String room;  //房厅数室
    public String hall   ;
    public String toilet  ;
    public String price  ;
    public String pricetype ;
    public String buildarea;  //面积
    public String purpose;   //房屋类型：1：住宅；2：别墅；3：商铺；4：写字楼
    public String comarea ; //商圈
    public String titleimage  ; //图片地址
    public String title;   //标题
    public String projcode  ;
    public String  district;//区县
    public String newmd5; //用于点击进入高清大图的参数
    public String agentcode; //房源代理人
}
