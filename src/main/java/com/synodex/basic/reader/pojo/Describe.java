/*
 * Holds a book's id, author, description and finish state as plain fields with getters and setters
 * and no checks.
 */
package com.synodex.basic.reader.pojo;

/**
 * A book's description from the JSON service.
 */
public class Describe {
    // 书ID
    private int id;

    // 作者
    private String author;

    // 简介
    private String describe;

    // 是否完结
    private int isFinish;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * isFinish is an int, not a boolean, so any value can be stored. It reads 0 until setIsFinish
     * is called.
     */
    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }
}
