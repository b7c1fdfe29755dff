package com.mibetro.midrive.app.model;

/**
 * Where to upload one object: its key in the store and the presigned URL the file is put to.
 */
public class UploadAvatarS3Token {
    private String objectKey;
    private String presignedUrl;

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getPresignedUrl() {
        return presignedUrl;
    }

    public void setPresignedUrl(String presignedUrl) {
        this.presignedUrl = presignedUrl;
    }
}
