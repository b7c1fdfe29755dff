/*
 * Carries one SD-card file entry. Apart from isSupportMaster, which turns the nullable master flag
 * into a plain boolean, every member just stores or returns a field.
 */
package com.mibetro.dashcam.model;

/**
 * A file on the camera's SD card as its file list gives it: name and folder, length (ms), size,
 * media type (0 video, 1 photo), time, picture size, whether RS data comes with it and the
 * master-logo flag.
 */
public class MediaFileItem {
    private String fileName;
    private String filePath;
    /**
     * duration is a primitive long, so it reads 0 when never set, while every other field here is
     * a wrapper and stays null.
     */
    private long duration;
    private Long fileSize;
    /**
     * A Short, so Short.equals against an int literal such as 0 is false; compare with a short
     * value.
     */
    private Short mediaType;
    private Long fileTime;
    private Integer width;
    private Integer height;
    private Boolean hasRS;
    private Boolean master;

    /**
     * Boolean.TRUE.equals treats null and false alike, so a null master flag gives false instead
     * of throwing on unboxing.
     */
    public boolean isSupportMaster() {
        return Boolean.TRUE.equals(master);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Short getMediaType() {
        return mediaType;
    }

    public void setMediaType(Short mediaType) {
        this.mediaType = mediaType;
    }

    public Long getFileTime() {
        return fileTime;
    }

    public void setFileTime(Long fileTime) {
        this.fileTime = fileTime;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    /**
     * Returns the raw wrapper, so unlike isSupportMaster this can be null; unboxing it directly
     * would throw.
     */
    public Boolean getHasRS() {
        return hasRS;
    }

    public void setHasRS(Boolean hasRS) {
        this.hasRS = hasRS;
    }

    public Boolean getMaster() {
        return master;
    }

    public void setMaster(Boolean master) {
        this.master = master;
    }
}
