/*
 * Holds shared string constants: intent-extra keys, the server base address, fragment tag names, a
 * network-error message and the folder for update downloads.
 */
package ralretec.dailiban.common;

import android.os.Environment;

import java.io.File;

public class Constant {
    public static String TITLE = "title";
    public static String URL = "url";
    /**
     * DfineAction copies this into its IP field when it loads, so changing BASE_URL afterwards
     * does not change the request addresses already built there.
     */
    public static String BASE_URL = "";
    //自定义标签的的页面
    public static final String home_fragment_info = "home_fragment_info";//设置自定义标签默认页面
    public static final String my_fragment_info = "my_fragment_info";//设置自定义标签默认页面
    public static final String not_network = "网络异常，请检查您的网络";
    //更新文件存放的文件夹路径
    public static final String updateFilePath = Environment.getExternalStorageDirectory()
            + File.separator + "data" + File.separator + "wldh" + File.separator + "update" + File.separator;

}
