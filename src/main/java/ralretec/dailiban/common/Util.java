package ralretec.dailiban.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

import ralretec.dailiban.base.User;
import ralretec.dailiban.base.YsbApplication;
import ralretec.dailiban.common.SharedPrederencesUtils.SharedPrederencesUtil;

/**
 * 常用工具类
 */
public class Util {
    /**
     * Starts at 0, so the very first call is never judged fast.
     */
    private static long lastClickTime;

    /**
     * 手机号校验：1[3-9]开头的11位数字
     */
    public static boolean checkMobilePhone(String phone) {
        // matches requires the whole string to fit, so spaces or a +86 prefix fail; a null phone
        // throws.
        return phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 密码校验：8-16位，必须同时含有字母和数字
     */
    public static boolean checkPwd(String pwd) {
        // The lookaheads demand at least one digit and one letter, and the class allows nothing
        // else: "abc12345" passes, "abcdefgh" and "abc_1234" fail.
        return pwd.matches("(?=.*\\d)(?=.*[A-Za-z])[0-9A-Za-z]{8,16}");
    }

    /**
     * 豹子：全部是同一个数字，如 888888
     */
    public static boolean checkBaoZi(String pwd) {
        // The backreference repeats the first digit, so at least two characters are needed: "88"
        // passes, "8" and "88a" fail.
        return pwd.matches("(\\d)\\1+");
    }

    /**
     * 顺子：依次加一或依次减一，如 123456、654321
     */
    public static boolean checkShunZi(String pwd) {
        boolean up = true, down = true;
        // Neighbouring character codes are compared; a string of zero or one characters keeps both
        // flags true and passes, and letter runs such as "abc" pass as well.
        for (int i = 1; i < pwd.length(); i++) {
            int d = pwd.charAt(i) - pwd.charAt(i - 1);
            up &= d == 1;
            down &= d == -1;
        }
        return up || down;
    }

    /**
     * 隐藏手机号中间四位：138****5678
     */
    public static String getHeidPhone(String phone) {
        // Each run of eleven digits is masked, so "13812345678" becomes "138****5678"; input with
        // no such run comes back unchanged.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * 两次点击间隔小于500毫秒时返回true；每次调用都记下时间，连续快速点击只放过第一次
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Example: calls at 1000 ms and 1300 ms give false and then true; a third at 1700 ms is
        // also true, because 1300 was recorded.
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }

    /**
     * 当前应用的版本名
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty string rather than null when the package lookup fails.
            return "";
        }
    }

    /**
     * 把图片着色为指定颜色资源
     */
    public static Drawable getTintDrawable(Context context, int drawableId, int colorId) {
        // mutate gives this drawable its own state, so the tint does not change other drawables
        // loaded from the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableId).mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorId));
        return drawable;
    }

    /**
     * 把非ASCII字符的 \\uXXXX 转义还原成字符；JSON需要的转义（引号、反斜杠、控制字符等，即低于0x80的）
     * 以及其他内容原样保留。转义对整体跳过，所以 \\\\u0041 仍是反斜杠加 u0041。
     */
    public static String decode(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // A lone trailing backslash is copied as it is, which also keeps charAt(i + 1) within
            // bounds.
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
                i++;
            } else if (s.charAt(i + 1) == 'u' && i + 6 <= s.length() && isHex(s, i + 2, i + 6)
                    && Integer.parseInt(s.substring(i + 2, i + 6), 16) >= 0x80) {
                sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                // Any other escape pair is copied whole and skipped together, so its second
                // character is never read as the start of a new escape.
                sb.append(c).append(s.charAt(i + 1));
                i += 2;
            }
        }
        return sb.toString();
    }

    /**
     * Checks the characters in [start, end); the caller has already made sure that end lies within
     * the string.
     */
    private static boolean isHex(String s, int start, int end) {
        for (int i = start; i < end; i++) {
            if ("0123456789abcdefABCDEF".indexOf(s.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 退出登录：清除token和用户信息，关闭页面，并通知主界面去登录
     */
    public static void exitLogin() {
        // Stored values are cleared before the in-memory User fields, and exit and the ON_EXIT
        // broadcast follow.
        SharedPrederencesUtil.getInstance().saveStr("token", "");
        SharedPrederencesUtil.getInstance().saveStr(Constant.my_fragment_info, "");
        User.token = null;
        User.phone = null;
        YsbApplication.getInstance().exit();
        YsbApplication.getInstance().sendBroadcast(new Intent(BroadcastAction.ON_EXIT));
    }
}
