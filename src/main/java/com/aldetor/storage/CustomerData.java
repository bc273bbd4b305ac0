/*
 * Holds one customer, filled in through its setters. It is Serializable so it can be passed
 * between screens.
 */
package com.aldetor.storage;

import java.io.Serializable;

/**
 * One customer of the retailer's and the employee's customer lists. The photo is a full URL.
 */
public class CustomerData implements Serializable {

    /**
     * Fields are public and start as "", so email, zip, address and state, which have no getters,
     * are read directly from the fields.
     */
    public String firstName = "";
    public String lastName = "";
    public String mobile = "";
    public String email = "";
    public String city = "";
    public String zip = "";
    public String address = "";
    public String state = "";
    public String photo = "";
    /**
     * Ids start at 0 until set. Only customerId has a getter; retailerId can only be set from
     * outside the package.
     */
    int customerId = 0;
    int retailerId = 0;

    public CustomerData() {
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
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

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The photo is stored as given; the class comment says it is already a full URL, so it is not
     * prefixed with Config.FileLocation.
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Returns 0 when the id was never set.
     */
    public int getCustomerId() {
        return customerId;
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

    public String getPhoto() {
        return photo;
    }
}
