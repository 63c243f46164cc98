/*
 * A plain holder for reader display settings (day or night mode, font size, text count, text
 * colour, brightness and background) plus an id, exposed through getters and setters with no
 * validation.
 */
package com.synodex.basic.reader.pojo;

public class Setting {
    // 标识
    private long id;

    // 日/夜间模式
    private int dayType;
    // 字体大小
    private int fontSize;
    // 字数
    private int textNum;
    // 字体颜色
    private int textColor;
    // 亮度
    private float light;
    // 背景
    private int bg;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDayType() {
        return dayType;
    }

    public void setDayType(int dayType) {
        this.dayType = dayType;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getTextNum() {
        return textNum;
    }

    public void setTextNum(int textNum) {
        this.textNum = textNum;
    }

    public float getLight() {
        return light;
    }

    /**
     * Brightness is the only float field; like the others it is stored exactly as passed, with no
     * range check.
     */
    public void setLight(float light) {
        this.light = light;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }
}
