/*
 * Serializable holder for one photo entry, created through its single package-private constructor,
 * which PhotoListResponse.fromJson fills from one JSON array element. Every field is kept as a
 * string, width, height and date included, with no parsing or checks. Video and type have setters
 * but no getters, so this class never reads them back.
 */
package com.pririto.util;

import java.io.Serializable;

public class PhotoItem implements Serializable {
    private String photoId;
    private String pic;
    private String smallPic;
    private String width;
    private String height;
    private String date;
    private String video;
    private String type;

    /**
     * The parameter order differs from the field order: video and type come before width, height
     * and date, and callers must pass them that way.
     */
    PhotoItem(String photoId,String pic,String smallPic,String video,String type,String width,String height,String date) {
           setPhotoId(photoId);
           setPic(pic);
           setSmallPic(smallPic);
           setVideo(video);
           setType(type);
           setWidth(width);
           setHeight(height);
           setDate(date);

    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public String getWidth() {
        return width;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getHeight() {
        return height;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPic() {
        return pic;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getDate() {
        return date;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
