/*
 * Holds one brand, filled in through its setters. It is Serializable, so it can be passed in an
 * Intent extra.
 */
package com.aldetor.storage;

import java.io.Serializable;

/**
 * One brand of the home screen's brand row. The thumbnail is a full URL.
 */
public class BrandData implements Serializable {

    /**
     * Fields start as "" and 0, so a brand the server left incomplete never reads as null.
     */
    public String brand = "";
    public String thumbnail = "";
    /**
     * Package-private, so code outside this package reads it only through getBrandId.
     */
    int brandId = 0;

    public BrandData() {
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getBrandId() {
        return brandId;
    }

    public String getBrand() {
        return brand;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
