/*
 * A single package offer with public String fields. Prices are text, so comparing Price "80" with
 * OriginalPrice "100" needs parsing first.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class ProductPackageInfoModel implements Serializable {
    //楼盘数目
    public String HouseLimit;
    //增值服务期
    public String ServiceTime;
    //当前套餐楼盘包含项目数量
    public String HouseMax;
    //价格
    public String Price;
    //原价
    public String OriginalPrice;
    /**
     * 产品id
     */
    public String ProductID;
    /**
     * Sets only four fields, so HouseMax and ProductID stay null.
     */
    public ProductPackageInfoModel(String houseLimit,String serviceTime,String price,String originalPrice){
        this.HouseLimit = houseLimit;
        this.ServiceTime=serviceTime;
        this.Price=price;
        this.OriginalPrice=originalPrice;
    }
}
