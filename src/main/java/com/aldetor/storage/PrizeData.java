/*
 * Holds one prize, filled in through its setters. It is Serializable so it can be passed between
 * screens.
 */
package com.aldetor.storage;

import java.io.Serializable;

/**
 * One prize of the Offer Zone prize list.
 */
public class PrizeData implements Serializable {

    public String title = "";
    /**
     * The from and to dates are kept as received text; SpitechUtility.getMyDate can reformat them,
     * and returns them unchanged when they don't parse.
     */
    public String fromDate = "";
    public String toDate = "";
    /**
     * Has no getter, so it is read from this public field.
     */
    public String description = "";
    /**
     * 0 until set; readable outside the package only through getPrizeId.
     */
    int prizeId = 0;

    public PrizeData() {
    }

    public void setPrizeId(int prizeId) {
        this.prizeId = prizeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPrizeId() {
        return prizeId;
    }

    public String getTitle() {
        return title;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }
}
