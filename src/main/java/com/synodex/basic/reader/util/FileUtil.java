/*
 * Small file helpers: create a directory, delete a file and strip a file name's extension.
 */
package com.synodex.basic.reader.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {
    /**
     * 创建文件夹
     */
    public static Boolean createFilePath(String rootPath){
        File file = new File(rootPath);
        Boolean flag = false;
        // True whenever mkdir was called, that is when the path was not an existing directory;
        // false when it already was one.
        if(!file.exists() || !file.isDirectory()){
            file.mkdir();
            // 代表创建了文件夹
            flag = true;
        }
        return flag;
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String filePath){
        File file = new File(filePath);
        file.delete();
    }

    /**
     * 去掉扩展名并转为小写；没有扩展名时原样返回
     */
    public static String getFile(String fName) {
        String name;
        // A dot at index 0 counts as no extension: ".txt" is returned unchanged, while "Book.TXT"
        // becomes "book".
        if (fName.lastIndexOf(".") > 0) {
            name = fName.substring(0, fName.lastIndexOf(".")).toLowerCase();
        } else {
            name = fName;
        }
        return name;
    }
}
