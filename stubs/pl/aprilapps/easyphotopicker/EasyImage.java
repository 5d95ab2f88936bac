// Small working replacement for the EasyImage picker library (not served here), written from this
// project's callers: it starts a gallery pick or a camera capture for a result and turns the result
// into a local File.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {

    public static final int REQUEST_GALLERY = 0x3a01;
    public static final int REQUEST_CAMERA = 0x3a02;
    private static final String PREFS = "easyimage";
    private static final String KEY_CAMERA_FILE = "camera_file";

    /**
     * Receives the picked or captured photo.
     */
    public interface Callback {
        void onImagePicked(File imageFile);
    }

    /**
     * Starts a pick of an image; the type is the caller's own tag and is not used here.
     */
    public static void openGallery(Activity activity, int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Starts a capture into a new file in the app's pictures folder (its cache folder when there
     * is no external storage); the file's path is kept until the result comes back.
     */
    public static void openCamera(Activity activity, int type) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        dir.mkdirs();
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_CAMERA_FILE, file.getAbsolutePath()).apply();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Hands a successful pick or capture to the callback as a File; a picked URI is copied into a
     * cache file first. Returns false for results that are not its own.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data,
                                               Activity activity, Callback callback) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA) {
            return false;
        }
        // A cancelled result calls nothing here, whereas the real EasyImage reports cancellation
        // to its callbacks.
        if (resultCode != Activity.RESULT_OK) {
            return true;
        }
        File file = null;
        if (requestCode == REQUEST_CAMERA) {
            String path = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getString(KEY_CAMERA_FILE, null);
            if (path != null && new File(path).length() > 0) {
                file = new File(path);
            }
        } else if (data != null && data.getData() != null) {
            file = copyToCache(activity, data.getData());
        }
        // An empty capture or failed copy calls nothing here, whereas the real library reports an
        // error to its callbacks.
        if (file != null) {
            callback.onImagePicked(file);
        }
        return true;
    }

    private static File copyToCache(Activity activity, Uri uri) {
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
