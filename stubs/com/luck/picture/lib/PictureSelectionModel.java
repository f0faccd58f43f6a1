// Stand-in for PictureSelector 2.x: PictureSelectionModel, the chained options of one pick.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

public class PictureSelectionModel {
    private final Activity activity;
    final Context context;
    final boolean camera;
    int maxSelectNum;
    int minSelectNum;
    int selectionMode;
    int imageSpanCount;
    boolean isCamera;
    boolean compress;
    int minimumCompressSize;
    boolean enableCrop;
    int aspectX;
    int aspectY;
    String imageFormat;

    PictureSelectionModel(Activity activity, boolean camera) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.camera = camera;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        this.minimumCompressSize = kb;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        return this;
    }

    public PictureSelectionModel imageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
        return this;
    }

    /**
     * Opens the system camera or image picker; PictureSelector.obtainMultipleResult reads its answer.
     */
    public void forResult(int requestCode) {
        // Only camera, enableCrop, withAspectRatio and compress affect the result here. The
        // counts, selection mode, span count, isCamera, minimumCompressSize and imageFormat do
        // nothing, while the library's own picker screen obeys them.
        Intent intent = camera ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        PictureSelector.lastOptions = this;
        activity.startActivityForResult(intent, requestCode);
    }
}
