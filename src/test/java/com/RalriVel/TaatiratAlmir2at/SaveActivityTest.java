/*
 * Tests the share screen's target buttons against share handlers registered in Robolectric's
 * package manager. targets adds each package as an image ACTION_SEND handler whose label is its
 * package name and whose activity is that name plus ".Share", and open starts SaveActivity with
 * the sample photo's file URI. A share button sends an explicit ACTION_SEND with the photo as
 * EXTRA_STREAM to its target's activity; the more button wraps an untargeted send in a chooser.
 */
package com.RalriVel.TaatiratAlmir2at;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    private static final File PHOTO = EditorTestBase.PHOTO;

    /** Registers share targets, in query order. */
    private static void targets(String... packages) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String name : packages) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = name;
            info.activityInfo.name = name + ".Share";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = name;
            info.nonLocalizedLabel = name;
            pm.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), info);
        }
    }

    private static SaveActivity open(Intent intent) {
        // Extras already in the passed intent are kept; only its data is set.
        return Robolectric.buildActivity(SaveActivity.class, intent.setData(Uri.fromFile(PHOTO))).setup().get();
    }

    private static String label(SaveActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void preferredAppsComeFirstAndAShareButtonSendsStraightToItsApp() {
        // Four targets in query order, two of them preferred: the labels show the two preferred
        // packages in the screen's own order rather than query order, then the first other one,
        // and the fourth target gets no button.
        targets("org.other.one", "com.whatsapp", "com.facebook.katana", "org.other.two");
        SaveActivity activity = open(new Intent());
        assertEquals(activity.getString(R.string.savephoto), label(activity, R.id.toolbar_title));
        assertEquals("com.facebook.katana", label(activity, R.id.tvshare1));
        assertEquals("com.whatsapp", label(activity, R.id.tvshare2));
        assertEquals("org.other.one", label(activity, R.id.tvshare3));

        // The second button uses the second label's target, so the send is explicit to that
        // package and its .Share activity.
        activity.findViewById(R.id.ivshare2).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getComponent().getPackageName());
        assertEquals("com.whatsapp.Share", sent.getComponent().getClassName());
        assertEquals(Uri.fromFile(PHOTO), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void fewerTargetsLeaveTheirButtonsAloneAndMoreOpensTheChooser() {
        targets("org.other.one");
        // The title extra replaces the default save-photo title.
        SaveActivity activity = open(new Intent().putExtra("com.yalantis.ucrop.UcropToolbarTitleText", "Saved"));
        assertEquals("Saved", label(activity, R.id.toolbar_title));
        assertEquals("org.other.one", label(activity, R.id.tvshare1));
        // With one target, the later labels stay empty and their buttons get no click listener.
        assertEquals("", label(activity, R.id.tvshare2));
        assertFalse(activity.findViewById(R.id.ivshare2).hasOnClickListeners());
        assertFalse(activity.findViewById(R.id.ivshare3).hasOnClickListeners());

        activity.findViewById(R.id.ivsharemore).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // No component is set, so the chooser, not a fixed app, decides where the send goes.
        assertTrue(send.getComponent() == null);
    }
}
