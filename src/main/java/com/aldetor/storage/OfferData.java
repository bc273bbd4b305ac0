/*
 * Carries one offer's dates, type, texts, coupon code, purchase thresholds, amount, id and status
 * as a serializable value object with paired setters and getters. Text fields start as empty
 * strings and numbers at zero, so a fresh instance returns "" or 0 rather than null from its
 * getters.
 */
package com.aldetor.storage;

import java.io.Serializable;

public class OfferData implements Serializable {

    public String offerType = "";
    public String fromDate = "";
    public String toDate = "";
    public String description = "";
    public String offerTitle = "";
    public String couponCode = "";
    /**
     * The three amounts are package-private primitive doubles, reached from outside the package
     * only through the Double accessors.
     */
    double minPurchaseAmount = 0;
    double minNextPurchaseAmount = 0;
    double amount = 0;
    int offerId = 0;
    int status = 0;

    public OfferData() {
    }

    /**
     * setId and getId read and write offerId, just as setTitle and getTitle use offerTitle.
     */
    public void setId(int offerId) {
        this.offerId = offerId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    /**
     * Auto-unboxing means a null argument here throws NullPointerException instead of storing a
     * missing value; the same holds for the other two Double setters.
     */
    public void setMinPurchaseAmount(Double minPurchaseAmount) {
        this.minPurchaseAmount = minPurchaseAmount;
    }

    public void setMinNextPurchaseAmount(Double minNextPurchaseAmount) {
        this.minNextPurchaseAmount = minNextPurchaseAmount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }


    public int getId() {
        return offerId;
    }

    public int getStatus() {
        return status;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getOfferType() {
        return offerType;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return offerTitle;
    }

    public String getCouponCode() {
        return couponCode;
    }

    /**
     * The stored double is boxed on return, so this and the other two Double getters never yield
     * null.
     */
    public Double getMinPurchaseAmount() {
        return minPurchaseAmount;
    }

    public Double getMinNextPurchaseAmount() {
        return minNextPurchaseAmount;
    }

    public Double getAmount() {
        return amount;
    }
}
