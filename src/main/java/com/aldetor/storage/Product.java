/*
 * Serializable value object for one product line: ids, name, photo, prices, quantity, retailer
 * margin, stock and wallet flags, two specification field/value pairs, and offer type, amount and
 * target. Every field is public and also has a setter and getter that copy it without conversion
 * or checks. type, amount and offerFor start as empty strings, while the other strings start as
 * null and the ints at 0.
 */
package com.aldetor.storage;

import java.io.Serializable;

public class Product implements Serializable {

    public String type = "";
    public String amount = "";
    public String offerFor = "";
    public int row_id;
    /**
     * is_wallet_used and outOfStock are ints, not booleans; this class gives no meaning to
     * particular values and stores whatever the caller passes.
     */
    public int is_wallet_used;
    public int product_id;
    public String product_name;
    public String photo;
    /**
     * Prices, quantity and margin are kept as strings, so any arithmetic needs the caller to parse
     * them and handle non-numeric or null text.
     */
    public String market_price;
    public String sale_price;
    public String qty;
    public String retailerMargin;
    public int outOfStock;
    /**
     * Delivery and product specifications are each a single field/value pair of strings, so one
     * Product holds at most one entry of each kind.
     */
    public String delivery_specification_field;
    public String delivery_specification_value;
    public String product_specification_field;
    public String product_specification_value;


    public Product() {
    }

    public void setRowId(int row_id) {
        this.row_id = row_id;
    }

    public void setIsWalletUsed(int is_wallet_used) {
        this.is_wallet_used = is_wallet_used;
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

    /**
     * The OutOfStock parameter is written to the lowercase outOfStock field, which is what
     * getOutOfStock reads back.
     */
    public void setOutOfStock(int OutOfStock) {
        this.outOfStock = OutOfStock;
    }

    public int getRowId() {
        return row_id;
    }

    public int getIsWalletUsed() {
        return is_wallet_used;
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

    public int getOutOfStock() {
        return outOfStock;
    }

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

    /**
     * type, amount and offerFor default to "", so these three getters return an empty string, not
     * null, on a product that never had them set.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setOfferFor(String offerFor) {
        this.offerFor = offerFor;
    }

    public String getOfferFor() {
        return offerFor;
    }

}
