/*
 * Wrappers around android.util.Log that pass messages on only while currentStage equals DEVELOP;
 * at any other stage each call does nothing.
 */
package com.synodex.basic.reader.util;

import android.util.Log;

public class LogUtil {
    /**
     * 开发 / 测试 / 内测 / 正式
     */
    private static final int DEVELOP = 0;
    private static final int DEBUG = 1;
    private static final int BATE = 2;
    private static final int RELEASE = 3;

    /**
     * 当前版本:开发版本
     * 仅开发版本显示日志信息
     */
    private static int currentStage = DEVELOP;

    public static void i(String tag, String msg) {
        // Only the DEVELOP case logs; DEBUG, BATE and RELEASE fall to default and drop the
        // message.
        switch (currentStage) {
            case DEVELOP:
                Log.i(tag, msg);
                break;
            default:
                break;
        }
    }

    /**
     * Same stage gate as i, at debug level.
     */
    public static void d(String tag, String msg) {
        switch (currentStage) {
            case DEVELOP:
                Log.d(tag, msg);
                break;
            default:
                break;
        }
    }

    public static void e(String tag, String msg) {
        switch (currentStage) {
            case DEVELOP:
                Log.e(tag, msg);
                break;
            default:
                break;
        }
    }
}
