/*
 * Holds one category of a product type, filled in through its setters. It is Serializable so it
 * can be passed between screens.
 */
package com.aldetor.storage;

import java.io.Serializable;

/**
 * One category of a product type. The id is text, as ProductListing reads it with getString.
 */
public class TypeProductCategory implements Serializable {

    /**
     * Kept as text to match how it is read; callers that need a number must parse it, and "" means
     * unset.
     */
    public String categoryId = "";
    public String category = "";
    /**
     * Starts as "" when the server gives no thumbnail.
     */
    public String thumbnail = "";

    public TypeProductCategory() {
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategory() {
        return category;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
