/*
 * Keeps one lazily created shared instance that loads URLs into ImageViews through Glide and turns
 * bitmaps into JPEG byte arrays kept near a 32 KB limit.
 */
package ralretec.dailiban.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;

/**
 * 图片加载与转换
 */
public class ImageUtil {
    static ImageUtil imageUtil;

    public static synchronized ImageUtil getInstance() {
        if (imageUtil == null) {
            imageUtil = new ImageUtil();
        }
        return imageUtil;
    }

    /**
     * 用Glide加载图片，加载中及失败时显示占位图
     */
    public void setImage(Context context, ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholder)).into(imageView);
    }

    /**
     * 图片转为字节数组（微信分享缩略图不能超过32K，逐步降低质量直到小于32K）
     */
    public byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops in steps of 10 from 100 to a floor of 10, so there are at most ten
        // compress passes; if quality 10 still exceeds 32768 bytes, that larger result is
        // returned.
        while (out.size() > 32 * 1024 && quality > 10) {
            // reset discards the previous attempt, so each pass writes a fresh image instead of
            // appending to the old bytes.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Recycling happens after the last compress, so a caller passing true must not draw this
        // bitmap again.
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
