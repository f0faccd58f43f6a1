/*
 * Holds one shared instance that wraps the application's private SharedPreferences file "ysb",
 * created on the first getInstance call, and offers string save, read and clear-all operations.
 */
package ralretec.dailiban.common.SharedPrederencesUtils;

import android.content.Context;
import android.content.SharedPreferences;

import ralretec.dailiban.base.YsbApplication;

public class SharedPrederencesUtil {
    static SharedPrederencesUtil sharedPrederencesUtil;
    static SharedPreferences sp;

    SharedPrederencesUtil() {
        // sp is static but is only set here, so it is usable only once getInstance has been
        // called.
        sp = YsbApplication.getInstance().getSharedPreferences("ysb", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrederencesUtil getInstance() {
        if (sharedPrederencesUtil == null) {
            sharedPrederencesUtil = new SharedPrederencesUtil();
        }
        return sharedPrederencesUtil;
    }

    /**
     * 保存字符串
     *
     * @param key
     * @param value
     */
    public boolean saveStr(String key, String value) {
        boolean b = false;
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            // commit writes synchronously; the method returns true whenever no exception is
            // thrown, whatever commit itself returns.
            editor.commit();
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    //获取字符串
    public String getStr(String key) {
        // A missing key reads as "".
        String value = sp.getString(key, "");
        return value;
    }

    //清空缓存
    public boolean cleanCache() {
        boolean b = false;
        try {
            // Removes every key in the file; an exception is dropped silently and gives false.
            SharedPreferences.Editor shared = sp.edit();
            shared.clear();
            shared.commit();
            b = true;
        } catch (Exception e) {

        }

        return b;
    }


}
