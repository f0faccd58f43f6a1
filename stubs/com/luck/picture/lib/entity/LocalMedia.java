// Stand-in for PictureSelector 2.x: LocalMedia, one picked picture.
package com.luck.picture.lib.entity;

/**
 * mimeType and pictureType only have setters in this stub, while PictureSelector's LocalMedia also
 * has getters for them.
 */
public class LocalMedia {
    public int position;
    private String path;
    private String compressPath;
    private String cutPath;
    private boolean compressed;
    private int mimeType;
    private String pictureType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }
}
