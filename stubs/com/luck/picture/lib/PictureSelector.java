// Stand-in for PictureSelector 2.x: PictureSelector, picking through the system camera and image picker.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    /**
     * Options of the last forResult, so obtainMultipleResult knows whether to crop and compress.
     */
    static PictureSelectionModel lastOptions;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        // Hands the picture to another app's viewer, while the library shows its own preview
        // screen; position picks the one picture to send.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(medias.get(position).getPath()), "image/*");
        activity.startActivity(intent);
    }

    /**
     * Turns the picker's answer into pictures in the cache dir, cropped and compressed as the
     * last options asked.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        PictureSelectionModel options = lastOptions;
        if (data == null || options == null) {
            return result;
        }
        Context context = options.context;
        try {
            List<String> paths = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    paths.add(toFile(context, clip.getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                paths.add(toFile(context, data.getData()));
            } else {
                // The camera without an output file answers with a small bitmap.
                Bundle extras = data.getExtras();
                Object bitmap = extras == null ? null : extras.get("data");
                if (bitmap instanceof Bitmap) {
                    paths.add(saveJpeg(context, (Bitmap) bitmap, "camera"));
                }
            }
            for (String path : paths) {
                LocalMedia media = new LocalMedia();
                media.setPath(path);
                String source = path;
                if (options.enableCrop) {
                    source = crop(context, path, options.aspectX == options.aspectY);
                    media.setCutPath(source);
                }
                if (options.compress) {
                    // Every picture is re-encoded as JPEG at quality 80 whatever its size. The
                    // library compresses with Luban and leaves pictures under minimumCompressSize
                    // as they are.
                    Bitmap bitmap = BitmapFactory.decodeFile(source);
                    media.setCompressPath(bitmap == null ? copy(context, new FileInputStream(source), "compress")
                            : saveJpeg(context, bitmap, "compress"));
                    media.setCompressed(true);
                }
                result.add(media);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String toFile(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return copy(context, context.getContentResolver().openInputStream(uri), "pick");
    }

    /**
     * A 1:1 crop keeps the centre square; other ratios keep the whole picture.
     */
    private static String crop(Context context, String path, boolean square) throws IOException {
        // Unlike the library, which lets the user crop in a uCrop screen, this cuts without
        // showing anything.
        Bitmap bitmap = square ? BitmapFactory.decodeFile(path) : null;
        if (bitmap == null) {
            return copy(context, new FileInputStream(path), "cut");
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Cuts without showing anything, unlike the library, which lets the user crop in a uCrop
        // screen.
        Bitmap cut = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        return saveJpeg(context, cut, "cut");
    }

    private static String saveJpeg(Context context, Bitmap bitmap, String prefix) throws IOException {
        File file = File.createTempFile(prefix, ".jpg", context.getCacheDir());
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
        return file.getPath();
    }

    private static String copy(Context context, InputStream in, String prefix) throws IOException {
        File file = File.createTempFile(prefix, ".jpg", context.getCacheDir());
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getPath();
    }
}
