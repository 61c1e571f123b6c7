// Stand-in for bga-photopicker's BGAPhotoHelper: written from this app's calls.
package cn.bingoogolapple.photopicker.util;

import android.app.ActivityThread;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/** Builds the album, camera and crop intents; the camera and crop files go into the given directory. */
public class BGAPhotoHelper {

    private final File dir;
    private String cameraFilePath;
    private String cropFilePath;

    public BGAPhotoHelper(File dir) {
        this.dir = dir;
    }

    public Intent getChooseSystemGalleryIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** The camera writes its picture to a new file, read back through getCameraFilePath. */
    public Intent getTakePhotoIntent() throws IOException {
        File file = newFile("Capture_");
        cameraFilePath = file.getAbsolutePath();
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
    }

    /** Crops the picture at path to width x height into a new file, read back through getCropFilePath. */
    public Intent getCropIntent(String path, int width, int height) throws IOException {
        Uri source = Uri.fromFile(new File(path));
        File file = newFile("Crop_");
        cropFilePath = file.getAbsolutePath();
        return new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra("crop", "true")
                .putExtra("aspectX", width)
                .putExtra("aspectY", height)
                .putExtra("outputX", width)
                .putExtra("outputY", height)
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
    }

    private File newFile(String prefix) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        file.createNewFile();
        return file;
    }

    /** The file behind a file:// or content:// URI, or null when it has none. */
    public static String getFilePathFromUri(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = ActivityThread.currentApplication().getContentResolver()
                    .query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }

    public String getCameraFilePath() {
        return cameraFilePath;
    }

    public String getCropFilePath() {
        return cropFilePath;
    }

    public void deleteCameraFile() {
        delete(cameraFilePath);
        cameraFilePath = null;
    }

    public void deleteCropFile() {
        delete(cropFilePath);
        cropFilePath = null;
    }

    private static void delete(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
