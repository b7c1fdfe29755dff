package com.mibetro.dashcam.model;

/**
 * One firmware part of a camera: the version it runs and what the backend offers for it (null when
 * the backend offers nothing or the part was not asked about).
 */
public class DeviceVersionInfo {
    public String currentVersion;
    public RomInfo info;

    /**
     * The backend's answer to a version check (resultBodyObject).
     */
    public static class RomInfo {
        private String version;
        private Boolean forced;
        private String url;
        private String md5;
        private String description;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public Boolean getForced() {
            return forced;
        }

        public void setForced(Boolean forced) {
            this.forced = forced;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
