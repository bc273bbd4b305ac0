/*
 * Holds one commission entry, filled in field by field through its setters. It is Serializable so
 * it can be passed between screens.
 */
package com.aldetor.storage;

import java.io.Serializable;

/**
 * One commission entry. The amount is unparsed text; isTaken "1" marks a withdrawn commission.
 */
public class CommissionData implements Serializable {

    /**
     * Every text field starts as "", so a missing value shows as blank text rather than null.
     */
    public String orderId = "";
    public String date = "";
    public String time = "";
    public String amount = "";
    public String description = "";
    public String isTaken = "";
    public String withdrawalDetails = "";
    /**
     * Package-private with a setter but no getter, so code outside com.aldetor.storage can set it
     * but not read it.
     */
    int sn = 0;

    public CommissionData() {
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The amount is kept exactly as received, so callers must parse it before summing or
     * formatting it as money.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Compared as text, so a value of 1 set through String.valueOf must produce exactly "1".
     */
    public void setIsTaken(String isTaken) {
        this.isTaken = isTaken;
    }

    public void setWithdrawalDetails(String withdrawalDetails) {
        this.withdrawalDetails = withdrawalDetails;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getIsTaken() {
        return isTaken;
    }

    public String getWithdrawalDetails() {
        return withdrawalDetails;
    }
}
