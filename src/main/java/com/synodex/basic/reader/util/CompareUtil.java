/*
 * Static helpers that return a new list of FileInfo items ordered by name, date, type or size,
 * leaving the input list unchanged. Date and size ordering copy the items into an array and sort
 * it with a comparator. Name ordering sorts the names alone and maps them back to items, and type
 * ordering groups items by fixed type strings.
 */
package com.synodex.basic.reader.util;

import com.synodex.basic.reader.pojo.FileInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 比较工具类
 * 名称 / 时间 / 类型 / 大小
 */
public class CompareUtil {
    /**
     * 按首字母排序
     */
    public static List compareName(List<FileInfo> list) {
        // Sorts the names, then rebuilds the list by matching each sorted name back to its items.
        // Each item is added once: for "a" and "A", the first of the two names adds both.
        List<FileInfo> mList = new ArrayList<FileInfo>();
        String[] names = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            FileInfo fileInfo = list.get(i);
            names[i] = fileInfo.getName();
        }
        // Collator for Locale.CHINA orders names by that locale's collation rules rather than by
        // raw char codes.
        Comparator cmp = Collator.getInstance(Locale.CHINA);
        Arrays.sort(names, cmp);
        // 排序后转换为list
        for (int i = 0; i < names.length; i++) {
            for (int j = 0; j < list.size(); j++) {
                // The contains check is a linear scan inside the nested loops, so the rebuild
                // grows with the cube of the list size.
                if (names[i].equalsIgnoreCase(list.get(j).getName()) && !mList.contains(list.get(j))){
                    mList.add(list.get(j));
                }
            }
        }
        return mList;
    }

    /**
     * 按时间(年/月/日/时/分/秒)排序
     */
    public static List<FileInfo> compareTime(List<FileInfo> list) {
        List<FileInfo> mList = new ArrayList<FileInfo>();
        // Copying to an array keeps the caller's list in its original order.
        FileInfo[] fileInfos = list.toArray(new FileInfo[list.size()]);
        Arrays.sort(fileInfos, new TimeComparator());
        for (FileInfo f : fileInfos) {
            mList.add(f);
        }
        return mList;
    }

    static class TimeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            long date1 = ((FileInfo) o1).getDate().getTime();
            long date2 = ((FileInfo) o2).getDate().getTime();
            // Returns only the sign of the difference, giving oldest first; equal dates keep their
            // input order because the object sort is stable.
            return date1 - date2 > 0 ? 1 : (date1 - date2 < 0 ? -1 : 0);
        }

    }

    /**
     * 按类型排序
     * 文件夹 -> *.rar -> *.apk -> 文件
     */
    public static List<FileInfo> compareType(List<FileInfo> list) {
        // Four passes over the list, one per type. Within each group items keep their input order,
        // and an item whose type matches none of the four strings is left out of the result.
        List<FileInfo> mList = new ArrayList<FileInfo>();
        for (FileInfo f : list) {
            if (f.getType().equalsIgnoreCase("folder")) {
                mList.add(f);
            }
        }
        for (FileInfo f : list) {
            if (f.getType().equalsIgnoreCase("rar")) {
                mList.add(f);
            }
        }
        for (FileInfo f : list) {
            if (f.getType().equalsIgnoreCase("apk")) {
                mList.add(f);
            }
        }
        for (FileInfo f : list) {
            if (f.getType().equalsIgnoreCase("file")) {
                mList.add(f);
            }
        }
        return mList;
    }

    /**
     * 按大小排序
     */
    public static List<FileInfo> compareSize(List<FileInfo> list) {
        List<FileInfo> mList = new ArrayList<FileInfo>();
        FileInfo[] fileInfos = list.toArray(new FileInfo[list.size()]);
        Arrays.sort(fileInfos, new SizeComparator());
        for (FileInfo f : fileInfos) {
            mList.add(f);
        }
        return mList;
    }

    static class SizeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            long size1 = ((FileInfo)o1).getSize();
            long size2 = ((FileInfo)o2).getSize();
            // Same sign-only result as TimeComparator, giving smallest first.
            return size1 - size2 > 0 ? 1 : ((size1 - size2 < 0) ? -1 : 0);
        }
    }
}
