/*
 * Plain data holder for one home-hero advert entry; each field is mapped by a SerializedName key
 * of the same name and exposed through a getter and setter.
 */
package app.advert;

import com.google.gson.annotations.SerializedName;

public class AdvertHeroItem {

    @SerializedName("redirUrl")
    private String redirUrl;

    @SerializedName("picUrl")
    private String picUrl;

    @SerializedName("text")
    private String text;

    /**
     * Boxed Integer, so the field stays null until a value is set, rather than defaulting to zero.
     */
    @SerializedName("location")
    private Integer location;

    public Integer getLocation() {
        return location;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getRedirUrl() {
        return redirUrl;
    }

    public String getText() {
        return text;
    }

    public void setLocation(Integer location) {
        this.location = location;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRedirUrl(String redirUrl) {
        this.redirUrl = redirUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

}
