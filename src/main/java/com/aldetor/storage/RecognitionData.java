/*
 * Serializable record of five strings (sn, issue id, date, time and prize), set and read through
 * plain accessors or the public fields.
 */
package com.aldetor.storage;

import java.io.Serializable;

public class RecognitionData implements Serializable {

    public String sn;
    public String issueId;
    /**
     * Date and time are separate unparsed strings, so ordering or comparing entries needs the
     * caller to parse them; all five fields read as null until set.
     */
    public String date;
    public String time;
    public String prize;

    public RecognitionData() {
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }


    public String getSn() {
        return sn;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getPrize() {
        return prize;
    }

}
