/*
 * Pairs a screenshot bitmap with a path string. Only the path has a getter, and toString prints
 * the bitmap through the bitmap's own toString.
 */
package blocker.ks.cm.antivirus.antifraud.model;

import android.graphics.Bitmap;

/**
 * 上传截图文件的封装。
 */
public final class UploadImage {
    private Bitmap bitmap;
    private String path;

    public UploadImage(final Bitmap image, final String name) {
        bitmap = image;
        path = name;
    }

    public final String getPath() {
        return path;
    }

    @Override
    public final String toString() {
        return "UpLoadImage{"
                + "bitmap=" + bitmap
                + ", path='" + path + '\''
                + '}';
    }
}
