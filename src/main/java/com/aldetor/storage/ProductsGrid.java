/*
 * Serializable value object with the same row, product, name, photo, price, quantity, margin and
 * specification fields as Product, minus the stock flag, wallet flag and offer fields. Each field
 * is public with a plain setter and getter, and none has an initializer, so strings read as null
 * and ints as 0 until set.
 */
package com.aldetor.storage;

import java.io.Serializable;

public class ProductsGrid implements Serializable {

    /**
     * row_id and product_id are separate ints; nothing here ties one to the other or checks for
     * duplicates.
     */
    public int row_id;
    public int product_id;
    public String product_name;
    public String photo;
    /**
     * Prices, quantity and margin are strings with no parsing here; a caller that computes with
     * them must handle null or non-numeric text.
     */
    public String market_price;
    public String sale_price;
    public String qty;
    public String retailerMargin;
    /**
     * Each specification is a single field/value pair, so one grid entry carries at most one
     * delivery and one product specification.
     */
    public String delivery_specification_field;
    public String delivery_specification_value;
    public String product_specification_field;
    public String product_specification_value;

    public ProductsGrid() {
    }

    public void setRowId(int row_id) {
        this.row_id = row_id;
    }

    public void setProductId(int product_id) {
        this.product_id = product_id;
    }

    public void setProductName(String product_name) {
        this.product_name = product_name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setMarketPrice(String market_price) {
        this.market_price = market_price;
    }

    public void setSalePrice(String sale_price) {
        this.sale_price = sale_price;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setRetailerMargin(String retailerMargin) {
        this.retailerMargin = retailerMargin;
    }

    public int getRowId() {
        return row_id;
    }

    public int getProductId() {
        return product_id;
    }

    public String getProductName() {
        return product_name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getMarketPrice() {
        return market_price;
    }

    public String getSalePrice() {
        return sale_price;
    }

    public String getQty() {
        return qty;
    }

    public String getRetailerMargin() {
        return retailerMargin;
    }

    /**
     * The specification setters and getters copy the reference as given, so passing null stores
     * null.
     */
    public void setDeliverySpecField(String delivery_specification_field) {
        this.delivery_specification_field = delivery_specification_field;
    }

    public String getDeliverySpecField() {
        return delivery_specification_field;
    }

    public void setDeliverySpecValue(String delivery_specification_value) {
        this.delivery_specification_value = delivery_specification_value;
    }

    public String getDeliverySpecValue() {
        return delivery_specification_value;
    }

    public void setProductSpecField(String product_specification_field) {
        this.product_specification_field = product_specification_field;
    }

    public String getProductSpecField() {
        return product_specification_field;
    }

    public void setProductSpecValue(String product_specification_value) {
        this.product_specification_value = product_specification_value;
    }

    public String getProductSpecValue() {
        return product_specification_value;
    }
}
