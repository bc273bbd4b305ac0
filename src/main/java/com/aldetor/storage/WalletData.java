/*
 * Holds one wallet entry, filled in through its setters. It is Serializable so it can be passed
 * between screens.
 */
package com.aldetor.storage;

import java.io.Serializable;

/**
 * One wallet entry of the account balance list.
 */
public class WalletData implements Serializable {

    public String remark = "";
    /**
     * Credit and expiry dates are kept as received text.
     */
    public String creditDate = "";
    public String expiryDate = "";
    public String type = "";
    /**
     * The amount is a number, so it can be formatted straight away; for example,
     * SpitechUtility.getRs(50) gives "Rs. 50.00".
     */
    double amount = 0;
    /**
     * 0 until set. It has no getter, so it can be set but not read from outside the package.
     */
    int walletId = 0;

    public WalletData() {
    }

    public void setWalletId(int walletId) {
        this.walletId = walletId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCreditDate(String creditDate) {
        this.creditDate = creditDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreditDate() {
        return creditDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getType() {
        return type;
    }
}
