/*
 * Holds one seller's ranking: name, head picture, city, defeat percentage and place, plus
 * percentage, difference, time-span and count values for three measures.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 *总排行实体类
 */
public class TenRankInfo implements Serializable
{

    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape, and
     * changing the fields makes earlier serialized copies unreadable.
     */
    public String SellerName;
    public String HeadPic;
    public String City;
    public String DefeatSellerPercentage;
    public String SellerPlace;
    
    public String RenGouPercentage;
    public String RenGouPercentageDifference;
    public String QianYuePercentage;
    public String QianYuePercentageDifference;
    public String DaoFangPercentage;
    public String DaoFangPercentageDifference;
    
    /**
     * City is public and also has this getter and a setter; both paths read and write the same
     * field.
     */
    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    /**
     * 人行排行指标	RenGouTimeSpan
     * 是否上升	    RenGouTimeSpanDifference  	
     * 签约排行指标	QianYueTimeSpan
     * 是否上升	    QianYueTimeSpanDifference   	
     * 到访排行指标	DaoFangTimeSpan
     * 是否上升	    DaoFangTimeSpanDifference
     */
    
    public String RenGouTimeSpan;
    public String RenGouTimeSpanDifference;
    public String QianYueTimeSpan;
    public String QianYueTimeSpanDifference;
    public String DaoFangTimeSpan;
    public String DaoFangTimeSpanDifference;
    
    public String RenGouCount;
    public String QianYueCount;
    public String DaoFangCount;
    
}
