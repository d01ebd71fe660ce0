/*
 * Serializable wrapper around a list of instalment options, each a CalcListBean holding money
 * values as doubles and an int term. Each bean also has an isSelected flag that the sample payload
 * lacks; it is false until setSelected changes it.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.List;

public class TXBTnstalmentInfoEntity implements Serializable {

    /**
     * calcList : [{"amount":40000000,"totalShdRepay":426848888,"feeSum":1976466.6667,"initPrin":30000000,"term":360,"intSum":396848888}]
     */

    private static final long serialVersionUID = 1L;
    /**
     * Null until setCalcList runs or a deserializer fills it; the getter hands back this same
     * list, so callers that modify it change this object.
     */
    private List<CalcListBean> calcList;

    public List<CalcListBean> getCalcList() {
        return calcList;
    }

    public void setCalcList(List<CalcListBean> calcList) {
        this.calcList = calcList;
    }

    /**
     * Static nested, so it needs no outer instance and serializes on its own; with no explicit
     * serialVersionUID its default id follows its declared members.
     */
    public static class CalcListBean implements Serializable {
        /**
         * amount : 40000000
         * totalShdRepay : 426848888
         * feeSum : 1976466.6667
         * initPrin : 30000000
         * term : 360
         * intSum : 396848888
         */
        private boolean isSelected;

        /**
         * Money values are doubles, so fractions such as the sample feeSum 1976466.6667 fit; in
         * the sample, totalShdRepay 426848888 equals initPrin 30000000 plus intSum 396848888,
         * though nothing here computes or checks that.
         */
        private double amount;
        private double totalShdRepay;
        private double feeSum;
        private double initPrin;
        private int term;
        private double intSum;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public double getTotalShdRepay() {
            return totalShdRepay;
        }

        public void setTotalShdRepay(double totalShdRepay) {
            this.totalShdRepay = totalShdRepay;
        }

        public double getFeeSum() {
            return feeSum;
        }

        public void setFeeSum(double feeSum) {
            this.feeSum = feeSum;
        }

        public double getInitPrin() {
            return initPrin;
        }

        public void setInitPrin(double initPrin) {
            this.initPrin = initPrin;
        }

        public int getTerm() {
            return term;
        }

        public void setTerm(int term) {
            this.term = term;
        }

        public double getIntSum() {
            return intSum;
        }

        public void setIntSum(double intSum) {
            this.intSum = intSum;
        }
    }
}
