package com.synodex.basic.reader.pojo;

/**
 * One chapter entry from the JSON service; path is the local file it is kept in.
 */
public class Chapter {
    // 章节ID
    private String cid;

    // 章节名
    private String title;

    // 章节序号
    private String ctno;

    // 书ID
    private String nid;

    // 字数
    private String words;

    // 本地路径
    private String path;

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

    public String getCtno() {
        return ctno;
    }

    public void setCtno(String ctno) {
        this.ctno = ctno;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
