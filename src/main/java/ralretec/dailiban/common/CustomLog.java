/*
 * Sends info messages to Android's Log only while YsbApplication.isDebugging is true; otherwise
 * the call does nothing.
 */
package ralretec.dailiban.common;

import android.util.Log;

import ralretec.dailiban.base.YsbApplication;

/**
 * 日志输出，只在调试模式（YsbApplication.isDebugging）下打印
 */
public class CustomLog {

    public static void i(String tag, String msg) {
        if (YsbApplication.isDebugging) {
            Log.i(tag, msg);
        }
    }
}
