/*
 * Holds one product request, filled in through its setters. It is Serializable so it can be passed
 * between screens.
 */
package com.aldetor.storage;

import java.io.Serializable;

/**
 * One product request. Status "0" is a pending request.
 */
public class ProductRequestData implements Serializable {

    public String productName = "";
    public String description = "";
    /**
     * Compared as text, so only exactly "0" counts as pending.
     */
    public String status = "";
    public String date = "";
    /**
     * The serial number is set through setSN and read through getSN.
     */
    int sn = 0;
    /**
     * The request id is kept apart from the serial number; both start at 0.
     */
    int reqId = 0;

    public ProductRequestData() {
    }

    public void setSN(int sn) {
        this.sn = sn;
    }

    public void setReqId(int reqId) {
        this.reqId = reqId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSN() {
        return sn;
    }

    public int getReqId() {
        return reqId;
    }

    public String getProductName() {
        return productName;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }
}
