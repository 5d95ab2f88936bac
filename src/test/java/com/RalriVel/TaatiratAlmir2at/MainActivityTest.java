/*
 * Checks the launcher's gallery path end to end: its gallery button starts an image pick for
 * result, and a returned file URI makes it start EditActivity with a file: URI of its own. The
 * photo has to reach the editor by content, so the check at the end compares bytes rather than
 * paths, which holds whether the launcher hands on the same file or a copy.
 */
package com.RalriVel.TaatiratAlmir2at;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aPickedPhotoOpensTheEditorWithItsFile() throws Exception {
        File photo = EditorTestBase.PHOTO;
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(R.id.btgallery).performClick();
        ShadowActivity shadow = shadowOf(launcher);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("file", edit.getData().getScheme());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(edit.getData().getPath()).toPath()));
    }
}
