/*
 * Serializable data holder for one banner entry. The constructor sets the image URL, content text
 * and link URL. It also carries id, position, explanation, sort order, creation time and a deleted
 * flag through plain getters and setters. BannerView keeps a list of these beans and reads the
 * link URL when an item is tapped.
 */
package com.project.vpr.banner;

import java.io.Serializable;

/**
 * Being Serializable lets a whole banner be passed in an Intent or Bundle. Every field is a
 * primitive or a String, so nothing blocks serialization.
 */
public class BannerBean implements Serializable {

    private int Id;
    private int Position;
    private String Explain;
    private String ImgUrl;
    private String Contents;
    private String LinkUrl;
    private int Sort;
    private String CreateTime;
    private boolean Del;

    /**
     * Only these three fields are set here. Id, Position and Sort stay 0, Explain and CreateTime
     * stay null, and Del stays false until their setters run.
     */
    public BannerBean(String imgUrl, String contents, String LinkUrl) {
        this.ImgUrl = imgUrl;
        this.Contents = contents;
        this.LinkUrl = LinkUrl;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getPosition() {
        return Position;
    }

    public void setPosition(int Position) {
        this.Position = Position;
    }

    public String getExplain() {
        return Explain;
    }

    public void setExplain(String Explain) {
        this.Explain = Explain;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String Contents) {
        this.Contents = Contents;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String LinkUrl) {
        this.LinkUrl = LinkUrl;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int Sort) {
        this.Sort = Sort;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public boolean isDel() {
        return Del;
    }

    public void setDel(boolean Del) {
        this.Del = Del;
    }
}
