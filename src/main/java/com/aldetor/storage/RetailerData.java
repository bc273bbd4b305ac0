/*
 * Holds one retailer, filled in through its setters. It is Serializable so it can be passed
 * between screens.
 */
package com.aldetor.storage;

import java.io.Serializable;

/**
 * One retailer of the employee's and the top retailers lists. The photo is a full URL.
 */
public class RetailerData implements Serializable {

    /**
     * Every text field starts as "", so a retailer the server left incomplete still shows blank
     * text rather than null.
     */
    public String firstName = "";
    public String lastName = "";
    public String mobile = "";
    public String city = "";
    public String company = "";
    public String photo = "";
    /**
     * 0 until set. It has no getter, so code outside this package can set it but not read it.
     */
    int retailerId = 0;

    public RetailerData() {
    }

    public void setRetailerId(int retailerId) {
        this.retailerId = retailerId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * The photo is stored as given; the class comment says it is a full URL, so it is not prefixed
     * with Config.FileLocation.
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCity() {
        return city;
    }

    public String getCompany() {
        return company;
    }

    public String getPhoto() {
        return photo;
    }
}
