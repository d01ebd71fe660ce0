/*
 * Describes a pre-payment state: top-level totals and frozen amounts, plus prePayList, a list of
 * per-customer entries of the nested PrePayAutoListBean. Amounts are doubles and read 0.0 when
 * never set. The frozen flag, customer ID, alias and detail fields are strings kept as given. Each
 * nested entry repeats several top-level names with per-entry values and adds an isSelected flag
 * that callers toggle per entry. Nothing in this class sums the entries into the totals or keeps
 * the two levels consistent.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class OrderPreAutoPayEntity implements Serializable {

    /*isFrozen	是否冻结
    fangcoinTotal	可用抵扣金总额
    fangcoinFrozen	总冻结抵扣
    customerIdFrozen	冻结方id
    redFrozen	冻结红包金额
    runoTotal	可用润信总额
    runoDueAmount	冻结润信金额
    prePayList	预支付信息集合*/
    private String isFrozen;
    /**
     * Amounts are binary doubles, so decimal values are approximate: 0.1 + 0.2 yields
     * 0.30000000000000004, so round before showing or comparing them.
     */
    private double fangcoinTotal;
    /**
     * Has its own accessors further down and a field of the same name in each nested entry; the
     * two are set independently.
     */
    private double virtualCapitalTotal;
    private double fangcoinFrozen;
    private String customerIdFrozen;
    private double redFrozen;
    private double runoTotal;
    private double runoDueAmount;
    private String alias;
    /**
     * Held as a single string and not parsed here; each nested entry carries its own
     * deductibleDetailsList string.
     */
    private String deductibleDetails;

    public String getIsFrozen() {
        return isFrozen;
    }

    public void setIsFrozen(String isFrozen) {
        this.isFrozen = isFrozen;
    }

    public double getFangcoinTotal() {
        return fangcoinTotal;
    }

    public void setFangcoinTotal(double fangcoinTotal) {
        this.fangcoinTotal = fangcoinTotal;
    }

    public double getFangcoinFrozen() {
        return fangcoinFrozen;
    }

    public void setFangcoinFrozen(double fangcoinFrozen) {
        this.fangcoinFrozen = fangcoinFrozen;
    }

    public String getCustomerIdFrozen() {
        return customerIdFrozen;
    }

    public void setCustomerIdFrozen(String customerIdFrozen) {
        this.customerIdFrozen = customerIdFrozen;
    }

    public double getRedFrozen() {
        return redFrozen;
    }

    public void setRedFrozen(double redFrozen) {
        this.redFrozen = redFrozen;
    }

    public double getRunoTotal() {
        return runoTotal;
    }

    public void setRunoTotal(double runoTotal) {
        this.runoTotal = runoTotal;
    }

    public double getRunoDueAmount() {
        return runoDueAmount;
    }

    public void setRunoDueAmount(double runoDueAmount) {
        this.runoDueAmount = runoDueAmount;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public double getVirtualCapitalTotal() {
        return virtualCapitalTotal;
    }

    public void setVirtualCapitalTotal(double virtualCapitalTotal) {
        this.virtualCapitalTotal = virtualCapitalTotal;
    }

    public String getDeductibleDetails() {
        return deductibleDetails;
    }

    public void setDeductibleDetails(String deductibleDetails) {
        this.deductibleDetails = deductibleDetails;
    }

    /**
     * Declared after the accessors but still an ordinary instance field; it stays null until
     * setPrePayList is called, so check it before iterating.
     */
    private List<PrePayAutoListBean> prePayList;

    /**
     * Static nested type, so entries can be built without an outer instance. It is Serializable,
     * so a list of them can go with the outer object through Java serialization, as long as the
     * list implementation is serializable too.
     */
    public static class PrePayAutoListBean implements Serializable {
        /**
         * The prefix here is plural fangcoins, unlike fangcoinTotal at the top level; the two are
         * distinct fields with distinct accessors.
         */
        private double fangcoinsTotal;
        private double fangcoinsFrozen;
        private double virtualCapitalTotal;
        private double redTotal;
        private double redFrozen;
        private String customerId;
        private String alias;
        private double dueAmount;
        /**
         * The spelling is shared by the field, getter and setter; renaming only one of them
         * changes the bean property name derived from the accessors.
         */
        private String avaliableDetails;
        private String deductibleDetailsList;
        /**
         * Starts false. The accessors are isSelected() and setSelected, so under JavaBeans naming
         * the property is selected, not isSelected.
         */
        private boolean isSelected;

        public String getAvaliableDetails() {
            return avaliableDetails;
        }

        public void setAvaliableDetails(String avaliableDetails) {
            this.avaliableDetails = avaliableDetails;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public double getFangcoinsTotal() {
            return fangcoinsTotal;
        }

        public void setFangcoinsTotal(double fangcoinsTotal) {
            this.fangcoinsTotal = fangcoinsTotal;
        }

        public double getFangcoinsFrozen() {
            return fangcoinsFrozen;
        }

        public void setFangcoinsFrozen(double fangcoinsFrozen) {
            this.fangcoinsFrozen = fangcoinsFrozen;
        }

        public double getRedTotal() {
            return redTotal;
        }

        public void setRedTotal(double redTotal) {
            this.redTotal = redTotal;
        }

        public double getRedFrozen() {
            return redFrozen;
        }

        public void setRedFrozen(double redFrozen) {
            this.redFrozen = redFrozen;
        }

        public String getCustomerId() {
            return customerId;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public double getDueAmount() {
            return dueAmount;
        }

        public void setDueAmount(double dueAmount) {
            this.dueAmount = dueAmount;
        }

        public double getVirtualCapitalTotal() {
            return virtualCapitalTotal;
        }

        public void setVirtualCapitalTotal(double virtualCapitalTotal) {
            this.virtualCapitalTotal = virtualCapitalTotal;
        }

        public String getDeductibleDetailsList() {
            return deductibleDetailsList;
        }

        public void setDeductibleDetailsList(String deductibleDetailsList) {
            this.deductibleDetailsList = deductibleDetailsList;
        }
    }


    public List<PrePayAutoListBean> getPrePayList() {
        return prePayList;
    }

    public void setPrePayList(List<PrePayAutoListBean> prePayList) {
        this.prePayList = prePayList;
    }
}
