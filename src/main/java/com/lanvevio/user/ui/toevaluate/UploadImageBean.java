package com.lanvevio.user.ui.toevaluate;

/**
 * An uploaded image from imgUpload. A bean built here keeps msg "", which marks the add-photo
 * slot; an uploaded image is told apart by the non-empty msg the server sends with it.
 */
public class UploadImageBean {
    public String id;
    public String url;
    public String msg = "";
}
