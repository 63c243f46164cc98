package com.synodex.basic.reader.pojo;

import java.io.File;
import java.util.Date;

/**
 * A file or folder the reader keeps: its name, size, type and path.
 */
public class FileInfo {
    // 标识
    private long id;

    // 文件名
    private String name;

    // 图标
    private int icon;

    // 大小
    private long size;

    // 类型
    private String type;

    // 路径
    private String path;

    // 书ID
    private String nid;

    // 上级ID
    private int pid;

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

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * The time the file at path was last changed; the epoch when there is no such file.
     */
    public Date getDate() {
        if (path == null) {
            return new Date(0);
        }
        return new Date(new File(path).lastModified());
    }
}
