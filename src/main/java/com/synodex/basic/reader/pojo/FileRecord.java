/*
 * Keeps one saved reading position as plain fields with getters and setters. Nothing is validated
 * or derived, so the record holds only what callers store.
 */
package com.synodex.basic.reader.pojo;

/**
 * The reader's saved position in a book: the chapter file, how far into it, and which
 * chapter.
 */
public class FileRecord {
    // 标识
    private long id;

    // 章节文件路径
    private String path;

    // 文件总长度
    private int num;

    // 阅读位置
    private int startNum;

    // 书ID
    private int bookId;

    // 分类ID
    private int categoryId;

    // 章节ID
    private int chapterId;

    // 章节序号
    private int chapterNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * No check keeps startNum between 0 and num, so callers must keep the reading position inside
     * the file length themselves.
     */
    public int getStartNum() {
        return startNum;
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }

    /**
     * bookId, categoryId, chapterId and chapterNum are ints here, while Chapter keeps its ids as
     * Strings, so values taken from a Chapter need converting.
     */
    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }
}
