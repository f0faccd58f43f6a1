/*
 * Opens a file from the app's assets, reads it as UTF-8 text and returns the contents as one
 * string for JSON parsing.
 */
package ralretec.dailiban.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取assets目录下的json文件
 */
public class GetJsonDataUtil {

    /**
     * 返回文件的全部文本；读取出错时返回已读到的部分
     */
    public String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            // readLine strips line breaks, so lines are joined with nothing between them; this is
            // harmless for JSON, where breaks outside strings are only whitespace.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
