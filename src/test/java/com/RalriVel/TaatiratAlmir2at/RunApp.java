package com.RalriVel.TaatiratAlmir2at;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host (Robolectric) the way a user does: the launcher, a gallery pick
 * answered with the photo given as -Dphoto, then the activity it starts; writes a screenshot to
 * target/screenshot.png. Run: mvn -q test -Dtest=RunApp -Dphoto=src/test/resources/photo.jpg
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Without -Dphoto the sample photo is used.
        File photo = new File(System.getProperty("photo", "src/test/resources/photo.jpg"));
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(R.id.btgallery).performClick();
        ShadowActivity shadow = shadowOf(launcher);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // Absolute, so the URI holds a full path whatever the working directory.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo.getAbsoluteFile())));
        Intent started = shadow.getNextStartedActivity();
        // The launcher's started activity is only recorded, not run, so the editor is built from
        // the captured intent.
        Activity screen = Robolectric.buildActivity(EditActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        // The size comes from setup's layout. createBitmap throws if the width or height is 0.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/screenshot.png");
        // FileOutputStream throws if target/ does not exist.
        FileOutputStream stream = new FileOutputStream(out);
        shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
