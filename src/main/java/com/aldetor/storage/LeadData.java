/*
 * Holds one lead, filled in through its setters. It is Serializable so it can be passed between
 * screens.
 */
package com.aldetor.storage;

import java.io.Serializable;

/**
 * One lead of the lead locking lists. Status "0" is an open lead; any other value is locked.
 */
public class LeadData implements Serializable {

    public String date = "";
    public String time = "";
    /**
     * Status is compared as text, so an open lead needs exactly "0"; for example, "00" counts as
     * locked.
     */
    public String status = "";
    /**
     * 0 until set.
     */
    int leadId = 0;

    public LeadData() {
    }

    public void setLeadId(int leadId) {
        this.leadId = leadId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getLeadId() {
        return leadId;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
