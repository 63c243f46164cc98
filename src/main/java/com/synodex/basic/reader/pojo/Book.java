package com.synodex.basic.reader.pojo;

/**
 * One book of a category or ranking page from the JSON service.
 */
public class Book {
    // 书ID
    private int id;

    // 书名
    private String title;

    // 作者
    private String author;

    // 分类
    private String category;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
