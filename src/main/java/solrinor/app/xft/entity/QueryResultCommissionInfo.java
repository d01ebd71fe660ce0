/*
 * Extends QueryResult with a project's commission terms as strings: validity date, room count,
 * discount start and end, agent rule, settlement text and a description, plus its own toString.
 */
package solrinor.app.xft.entity;

public class QueryResultCommissionInfo<T> extends QueryResult<T> {

    /*"ProjName":"xxxx","Validity":"2016-11-28","RoomCount":"224","DiscountBtime":"2016-10-28",
    "DiscountEtime":"2016-11-28","AgentRule":"提供乙方一定时间内的该楼盘的报备状态、查询通道等相关业务功能。",
    "YongJieSuan":"提供乙方一定时间内的该楼盘的报备状态、查询通道等相关业务功能。",*/

    public String ProjName;
    public String Validity;
    public String RoomCount;
    public String DiscountBtime;
    public String DiscountEtime;
    public String AgentRule;
    public String YongJieSuan;

    public String shuoming;


    /**
     * The string lists shuoming and the term fields but leaves out ProjName; result here is the
     * inherited field, because this class does not redeclare it.
     */
    @Override
    public String toString() {
        return "QueryResultCommissionInfo{" +
                "shuoming='" + shuoming + '\'' +
                ", Validity='" + Validity + '\'' +
                ", RoomCount='" + RoomCount + '\'' +
                ", DiscountBtime='" + DiscountBtime + '\'' +
                ", DiscountEtime='" + DiscountEtime + '\'' +
                ", AgentRule='" + AgentRule + '\'' +
                ", YongJieSuan='" + YongJieSuan + '\'' +
                ",result='"+result+ '\'' +
                '}';
    }
}
