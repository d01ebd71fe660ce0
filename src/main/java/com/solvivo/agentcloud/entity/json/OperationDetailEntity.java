/*
 * Holds one record of thirteen text fields, all public and all String, so values such as the
 * quantity and the creation time are kept exactly as set, with no parsing or checks. Each field
 * can be read or written directly or through its getter and setter pair. Both routes touch the
 * same storage, and toString renders every field for logging.
 */
package com.solvivo.agentcloud.entity.json;

public class OperationDetailEntity {
    /**
     * Public like every field here, so direct writes skip the setters; the setters add no checks,
     * so both routes give the same result.
     */
    public String fangcoinInoutId;

    public String fangcoinId;

    public String status;

    public String groupName;

    public String fangcoinTypeId;

    /**
     * Kept as text, so any arithmetic needs the caller to parse it first; a null or non-numeric
     * value is stored without complaint.
     */
    public String fangcoinQuantity;

    public String customerId;

    /**
     * Stored as an unparsed string with no format enforced, so ordering or comparing times needs
     * parsing first.
     */
    public String createtime;

    public String outOrderId;

    public String orderDescription;

    /**
     * A separate field from customerId with its own accessors; nothing here links or derives one
     * from the other.
     */
    public String sourceCustomerId;

    public String serialNumber;

    public String type;


    public String getFangcoinInoutId() {
        return fangcoinInoutId;
    }

    public void setFangcoinInoutId(String fangcoinInoutId) {
        this.fangcoinInoutId = fangcoinInoutId;
    }

    public String getFangcoinId() {
        return fangcoinId;
    }

    public void setFangcoinId(String fangcoinId) {
        this.fangcoinId = fangcoinId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getFangcoinTypeId() {
        return fangcoinTypeId;
    }

    public void setFangcoinTypeId(String fangcoinTypeId) {
        this.fangcoinTypeId = fangcoinTypeId;
    }

    public String getFangcoinQuantity() {
        return fangcoinQuantity;
    }

    public void setFangcoinQuantity(String fangcoinQuantity) {
        this.fangcoinQuantity = fangcoinQuantity;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public void setOutOrderId(String outOrderId) {
        this.outOrderId = outOrderId;
    }

    public String getOrderDescription() {
        return orderDescription;
    }

    public void setOrderDescription(String orderDescription) {
        this.orderDescription = orderDescription;
    }

    public String getSourceCustomerId() {
        return sourceCustomerId;
    }

    public void setSourceCustomerId(String sourceCustomerId) {
        this.sourceCustomerId = sourceCustomerId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Concatenates the fields in declaration order, each value in single quotes; an unset
        // field prints as the word null inside the quotes, since string concatenation renders null
        // that way, so an unset status gives status='null'.
        return "OperationDetailEntity{" +
                "fangcoinInoutId='" + fangcoinInoutId + '\'' +
                ", fangcoinId='" + fangcoinId + '\'' +
                ", status='" + status + '\'' +
                ", groupName='" + groupName + '\'' +
                ", fangcoinTypeId='" + fangcoinTypeId + '\'' +
                ", fangcoinQuantity='" + fangcoinQuantity + '\'' +
                ", customerId='" + customerId + '\'' +
                ", createtime='" + createtime + '\'' +
                ", outOrderId='" + outOrderId + '\'' +
                ", orderDescription='" + orderDescription + '\'' +
                ", sourceCustomerId='" + sourceCustomerId + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
