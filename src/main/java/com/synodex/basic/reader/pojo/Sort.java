/*
 * Holds one category's id, name and picture as plain fields with getters and setters.
 */
package com.synodex.basic.reader.pojo;

/**
 * One category of the JSON service.
 */
public class Sort {
    // 分类ID
    private long id;

    // 分类名
    private String name;

    // 图片
    private String pic;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * pic is only a String here, and nothing in this class loads or checks it.
     */
    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
