/*
 * Holds one chapter's text with the ids that tie it to a book and chapter, its local path and an
 * icon. The fields are plain values with no checks, and read null or 0 until set.
 */
package com.synodex.basic.reader.pojo;

/**
 * The text of one chapter and where it is kept.
 */
public class Content {
    // 标识
    private String id;

    // 章节ID
    private String cid;

    // 章节名
    private String title;

    // 内容
    private String content;

    // 书ID
    private String nid;

    // 本地路径
    private String path;

    // 图标
    private int icon;

    /**
     * This id is a String, unlike the int ids of Book and Describe, so it compares by equals
     * rather than by value.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The icon is an int and reads 0 until setIcon is called.
     */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
