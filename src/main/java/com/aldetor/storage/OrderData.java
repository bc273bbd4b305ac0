/*
 * Holds one order, filled in through its setters. It is Serializable so it can be passed between
 * screens.
 */
package com.aldetor.storage;

import java.io.Serializable;

/**
 * One order of the order history lists.
 */
public class OrderData implements Serializable {

    public String orderDate = "";
    public String orderTime = "";
    /**
     * 0 until set.
     */
    int orderId = 0;
    /**
     * The status is an int here, while AppStatus.orderStatus takes text; for example,
     * String.valueOf(2) gives "Dispatched" there.
     */
    int status = 0;

    public OrderData() {
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public int getStatus() {
        return status;
    }
}
