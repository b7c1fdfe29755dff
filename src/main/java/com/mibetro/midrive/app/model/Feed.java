/*
 * Carries one feed post as get/set properties with no logic. The post's text, counts, time and
 * place sit directly on Feed, and its author sits in a nested FeedUserInfo. FeedMedia is a
 * separate nested holder for a video's two addresses. Every field is a boxed or object type, so
 * each one reads null until set.
 */
package com.mibetro.midrive.app.model;

/**
 * A post of the community feed: its text, counts, time and place, and who wrote it.
 */
public class Feed {
    private String text;
    /**
     * The counts are Long, so an unset count is null rather than 0. Unbox only after a null check.
     */
    private Long likeCount;
    private Long replyCount;
    private Long shareCount;
    private Long viewCount;
    /**
     * Boxed like the counts, so a post read without a time yields null here.
     */
    private Long createTime;
    private String poi;
    /**
     * Null until set, so reading the author's name as getFeedUserInfo().getNickName() needs a null
     * check on the first call.
     */
    private FeedUserInfo feedUserInfo;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Long likeCount) {
        this.likeCount = likeCount;
    }

    public Long getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(Long replyCount) {
        this.replyCount = replyCount;
    }

    public Long getShareCount() {
        return shareCount;
    }

    public void setShareCount(Long shareCount) {
        this.shareCount = shareCount;
    }

    public Long getViewCount() {
        return viewCount;
    }

    public void setViewCount(Long viewCount) {
        this.viewCount = viewCount;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public FeedUserInfo getFeedUserInfo() {
        return feedUserInfo;
    }

    public void setFeedUserInfo(FeedUserInfo feedUserInfo) {
        this.feedUserInfo = feedUserInfo;
    }

    /** The author of a post. */
    public static class FeedUserInfo {
        private String nickName;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }

    /** A post's video, as uploaded and as compressed for mobile networks. */
    public static class FeedMedia {
        /**
         * The two URLs are stored independently. Nothing here chooses one or falls back from one
         * to the other.
         */
        private String mainUrl;
        private String compressedUrl;

        public String getMainUrl() {
            return mainUrl;
        }

        public void setMainUrl(String mainUrl) {
            this.mainUrl = mainUrl;
        }

        public String getCompressedUrl() {
            return compressedUrl;
        }

        public void setCompressedUrl(String compressedUrl) {
            this.compressedUrl = compressedUrl;
        }
    }
}
