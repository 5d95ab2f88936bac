package com.RalriVel.TaatiratAlmir2at.other;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

    /**
     * Name of the folder under Pictures that saved photos go to.
     */
    public static final String ALBUM = "MirrorPhoto";
    public static final String FONT_MAIN = "fonts/Roboto-Light.ttf";
    public static final boolean IS_DEBUG = false;
    public static final boolean IS_DISPLAY_ADS = true;
    /**
     * Which action waits for the storage permission: 1 gallery, 2 camera, 3 save.
     */
    public static int KIND_REQUEST = 0;

    /**
     * The ad test-device id: MD5 of the device's ANDROID_ID in upper-case hex.
     */
    public static String getDeviceID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // String.valueOf turns a null id into the text "null", so the digest still runs.
            // getBytes uses the platform charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps each byte from sign-extending, giving exactly two digits
                // per byte: 32 characters for the 16-byte digest.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the id is empty.
            return "";
        }
    }

    /**
     * The view's left offset from the root view: its own left plus that of each parent.
     */
    public static int getRelativeLeft(View view) {
        // Stops at the root's direct child, so the root's own offset is not added. A view with no
        // View parent gives just its left.
        if (!(view.getParent() instanceof View) || view.getParent() == view.getRootView()) {
            return view.getLeft();
        }
        return view.getLeft() + getRelativeLeft((View) view.getParent());
    }

    public static int getRelativeTop(View view) {
        if (!(view.getParent() instanceof View) || view.getParent() == view.getRootView()) {
            return view.getTop();
        }
        // Same as getRelativeLeft, summing tops instead.
        return view.getTop() + getRelativeTop((View) view.getParent());
    }
}
