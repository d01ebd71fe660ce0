/*
 * Holds three amounts for an order as strings: product money, discount and real money. Nothing
 * here computes or checks any relation between them, such as real money equalling product money
 * minus discount.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class OrderMoneyEntity implements Serializable {
    private String productMoney;
    private String discount;
    private String realMoney;

    public String getProductMoney() {
        return productMoney;
    }

    public void setProductMoney(String productMoney) {
        this.productMoney = productMoney;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getRealMoney() {
        return realMoney;
    }

    public void setRealMoney(String realMoney) {
        this.realMoney = realMoney;
    }

    @Override
    public String toString() {
        // Prints all three fields in quotes, with an unset one shown as 'null', for logging.
        return "OrderMoneyEntity{" +
                "productMoney='" + productMoney + '\'' +
                ", discount='" + discount + '\'' +
                ", realMoney='" + realMoney + '\'' +
                '}';
    }
}
