/*
 * Holds one tab button's look: label, background drawable id, text color and vertical scale. The
 * label is fixed at construction while the other three have setters, so one instance can be
 * restyled in place.
 */
package com.sdk.douyou.bean;

/**
 * 公告标签按钮：标题、背景图、文字颜色和缩放。
 */
public class Ballbtn {
    private String name;
    /**
     * A drawable resource id, not a bitmap.
     */
    private int imageId;
    private int textcolor;
    private float scaleY;

    public Ballbtn(String name, int imageId, int textcolor, float scaleY) {
        this.name = name;
        this.imageId = imageId;
        this.textcolor = textcolor;
        this.scaleY = scaleY;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(int textcolor) {
        this.textcolor = textcolor;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }
}
