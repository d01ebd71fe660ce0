/*
 * Carries one recommended buyer record as public strings: names, online state, price and project
 * preferences, timing, answer status, visited, work and live positions with coordinates, layout,
 * district and trait choices, and permission fields.
 */
package solrinor.app.xfb.entity;

/**
 * 推荐买房人实体类
 */
public class RecommendedCustomerInfo {
    /**
     * The class does not implement Serializable, so it cannot be written with Java object
     * serialization or kept inside a serialized object.
     */
    public String user_tempname;
    public String user_tempname1;
    public String isonline;
    public String user_price;
    public String user_projname;
    public String user_projname2;
    public String user_district;
    public String user_operastion;//1表示参与过推荐

    public String customer_footprint;//客户足迹(访问过的楼盘，项目归属的城市)
    public String add_time;
    public String send_time;

    public String user_mobile;
    /** 如果已发答案，1表示已发，0表示未发 */
    public String if_send;
    /** 如果已答对，1表示答对，0表示未对 */
    public String if_answer;
    public String answer_time;

    /** 楼盘推荐人附加答案 */
    public String visited_position;
    public String visited_position_new;
    public String work_position;
    public String live_position;

    /**新增写字楼接口*/
    public String huxing_0;
    public String huxing_1;
    public String district_0;
    public String district_1;
    public String character_0;
    public String character_1;
    /**推荐买房权限使用客户等级说明 */
    public String level;

    /**首页推荐首页多权限标注需求, 1 新增权限,其他:保持原有 */
    public String zygw_newcode;//1 新增权限
    public String zygw_projname;//1 新增权限

    /**终端手机需求, 客户首页标注楼盘id，方便网络请求*/
    public String dataid;//1 回传dataid

    /**完善定位需求 */
    public String visited_num;//访问次数
    public String live_lng_lat;
    public String work_lng_lat;

    public String user_imei;
}
