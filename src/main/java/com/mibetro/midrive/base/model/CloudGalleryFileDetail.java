package com.mibetro.midrive.base.model;

/**
 * One file of the cloud gallery.
 */
public class CloudGalleryFileDetail {
}
