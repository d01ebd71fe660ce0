package solrinor.app.xfb.fenbao;

import java.io.Serializable;

/**
 * 竞价信息
 */
public class BiddingInfo implements Serializable {
    /**
     * Fixed serial version so instances serialized earlier still deserialize after fields are
     * added or removed.
     */
    private static final long serialVersionUID = 7578914027411351524L;
    public String bidDate;//竞价日期

    /**
     * Every field is a String, even money, scores and times, so callers must parse them and handle
     * null or non-numeric values themselves.
     */
    public String result;   //竞价结果
    public String message;  //结果描述
    public String minMoney; //最小加价
    public String minScore; //最小分值
    public String scorePerMoney; //分值/钱
    public String bidBeginTime; //竞价开始时间

    public String bidEndTime; //竞价结束时间

    public String serverCurrentTime; //服务器当前系统时间

    public String bidResultTime; //竞价结果时间

    public String allowNow;  //是否允许竞价

    /**
     * Only "1" is documented, meaning the result is out; any other value is treated as not yet
     * decided.
     */
    public String bidres;    //竞价结果 1是已出结果

    //我的竞价信息
    public String myinfo;   //有参与竞价 2为无参与竞价
    public String mybidinfo;
    public String mybidinfo_money; //我出价
    public String mybidinfo_score;
    public String myinfo_score; //我积分
    public String myinfo_avaliable_money; //我可用资金
    public String myinfo_frozen_money;  //我的冻结资金
    //我的可提现对象
    public String myinfo_wallet_status;  //请求找客宝钱包是否成功  同 result 1 2 2表示请求失败 下面的信息将不展示
    public String myinfo_avaliable_money_hb;    //我的可提现金额
    public String myinfo_money_out_sum_ing;     //已提现金额
    public String myinfo_frozen_money_hb;       //冻结金额
    public String myinfo_money_out_sum_ed;      //已到账金额

    public String myinfo_score_all; //找客宝积分
    public String mybidinfo_biddate;   //参与日期
    /**
     * 1 means the bid succeeded and 2 means it failed; other values have no documented meaning.
     */
    public String mybidinfo_bidstatus; //我竞价结果 1为竞价成功；2为竞价失败

    //竞价记录
    public String bidres_biddate;   //记录_日期
    public String bidres_userid;
    public String bidres_username;
    public String bidres_realname;
    public String bidres_money; //记录_金额
    public String bidres_score; //记录_积分

    public String coupons_num;   //优惠券数量
    public String coupon_id;     //券id
    public String coupon_desc;   //券名称
    public String coupon_value;  //券值
    public String coupon_type;   //券型( 1 每日，2活动)

    public String tip_tiptext;

    public BiddingInfo() {
    }

}
