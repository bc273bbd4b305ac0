/*
 * Serializable holder pairing an image id and photo string with a row_id; the public fields read
 * as 0 and null until the setters run.
 */
package com.aldetor.storage;

import java.io.Serializable;

public class OtherImage implements Serializable {

    public int imageId;
    public String photo;
    public int row_id;

    public OtherImage() {
    }

    public void setRowId(int row_id) {
        this.row_id = row_id;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getRowId() {
        return row_id;
    }

    public int getImageId() {
        return imageId;
    }

    public String getPhoto() {
        return photo;
    }
}
