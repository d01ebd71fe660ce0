/*
 * Carries the details of a contract interruption as plain public fields, together with a list of
 * attached files; the only behaviour is a debug string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class InterruptContractBean implements Serializable {
    public String ContractID;
    public String InterruptDate;
    public String Initiator;
    public String NormalStatus;
    public String HasHappenedAmount;
    public String InterruptDetail;
    public String HasHappenedAmountDetail;
    public String Penalty;
    public String NeedBackAmount;
    /**
     * toString prints this list through the list's own toString, so each FileInfo shows however
     * that class formats itself, and a null list prints as null.
     */
    public ArrayList<FileInfo> photoUrl;

    @Override
    public String toString() {
        // Each string field is wrapped in single quotes, so a null value appears as 'null' and can
        // be told apart from an empty value, shown as ''.
        return "InterruptContractBean{" +
                "ContractID='" + ContractID + '\'' +
                ", InterruptDate='" + InterruptDate + '\'' +
                ", Initiator='" + Initiator + '\'' +
                ", NormalStatus='" + NormalStatus + '\'' +
                ", HasHappenedAmount='" + HasHappenedAmount + '\'' +
                ", InterruptDetail='" + InterruptDetail + '\'' +
                ", HasHappenedAmountDetail='" + HasHappenedAmountDetail + '\'' +
                ", Penalty='" + Penalty + '\'' +
                ", NeedBackAmount='" + NeedBackAmount + '\'' +
                ", photoUrl=" + photoUrl +
                '}';
    }
}
