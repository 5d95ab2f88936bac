/*
 * Shows a just-saved image and offers ways to share it. onCreate styles the toolbar from intent
 * extras, loads a banner ad when the utility flags allow, and previews the file named by the
 * intent's data URI. It then asks the package manager for every activity that accepts an image
 * ACTION_SEND, moves those whose package names contain one of a fixed set of fragments to the
 * front, and binds the first three to the icon slots. The last slot opens the system chooser, and
 * every slot sends the same file URI.
 */
package com.RalriVel.TaatiratAlmir2at;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalriVel.TaatiratAlmir2at.bitmap.BitmapLoader;
import com.RalriVel.TaatiratAlmir2at.other.DisplayUtil;
import com.RalriVel.TaatiratAlmir2at.other.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveActivity extends AppCompatActivity {

    /**
     * Activities that can receive an image share; after mergeAll it holds the preferred packages
     * first and the rest in their original query order, and the three share slots read indices 0
     * to 2.
     */
    private List<ResolveInfo> listResolve;

    /**
     * Package names already moved to the front by addPackage, checked by mergeAll so they are not
     * appended a second time; set to null once merging ends.
     */
    private List<String> listPlaced;
    /**
     * Working list in the new order, built by addPackage and then mergeAll, and nulled afterwards.
     */
    private List<ResolveInfo> listOrdered;
    /**
     * Absolute path of the saved image, used by the preview and by every share intent.
     */
    private String pathSaved;
    /**
     * Title for the custom toolbar text; falls back to the savephoto string when the extra is
     * missing or empty.
     */
    private String mToolbarTitle;
    /**
     * Toolbar background, and below it the color for the title text and navigation icon; both come
     * from intent extras with resource defaults.
     */
    @ColorInt
    private int mToolbarColor;
    @ColorInt
    private int mToolbarWidgetColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        Intent intent = getIntent();
        // Toolbar setup runs first because it reads the intent extras and needs the inflated
        // layout.
        setupViews(intent);
        AdView adView = (AdView) findViewById(R.id.adView);
        // Ads are requested only when the display flag is on; debug builds register the emulator
        // and this device as test devices.
        if (Util.IS_DISPLAY_ADS) {
            if (Util.IS_DEBUG) {
                String deviceId = Util.getDeviceID(this);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice(deviceId).build();
                adView.loadAd(adRequest);
            } else {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            }
        }
        // The preview is a square one third of the display width, placed under the toolbar with a
        // 10 dp top margin; on a 1080 px wide screen it is 360 by 360 px.
        final int displayWidth = DisplayUtil.getDisplayWidthPixels(this);
        int pixelValue = DisplayUtil.dip2px(this, 10);
        Typeface faceAppname = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        ImageView ivsharephoto = (ImageView) findViewById(R.id.ivsharephoto);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayWidth / 3, displayWidth / 3);
        params.addRule(RelativeLayout.BELOW, R.id.toolbar);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.setMargins(0, pixelValue, 0, 0);
        ivsharephoto.setLayoutParams(params);
        // The intent must carry a data URI with a file path; the path is made absolute so the
        // preview and all share intents point at the same file.
        pathSaved = (new File(intent.getData().getPath())).getAbsolutePath();
        // The preview is decoded through BitmapLoader with a 720 by 720 size argument.
        ivsharephoto.setImageBitmap(BitmapLoader.load(this, new int[]{720, 720}, pathSaved));
        TextView tvshare = (TextView) findViewById(R.id.tvshare);
        faceAppname = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        tvshare.setTypeface(faceAppname);
        final PackageManager pm = getPackageManager();
        // This intent is used only to query matching activities; each click builds its own intent.
        final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathSaved)));

        // Results are reordered before any slot reads them: each addPackage call pulls its matches
        // to the front in call order, and mergeAll appends the rest.
        listResolve = pm.queryIntentActivities(sendIntent, 0);
        listPlaced = new ArrayList<String>();
        listOrdered = new ArrayList<ResolveInfo>();
        addPackage("facebook.katana");
        addPackage("instagram.android");
        addPackage("facebook.orca");
        addPackage("snapchat.android");
        addPackage("whatsapp");
        addPackage("pinterest");
        addPackage("twitter.android");
        addPackage("naver.line.android");
        addPackage("viber.voip");
        addPackage("linkedin.android");
        addPackage("android.imoim");
        mergeAll();
        // A slot is filled only when enough targets exist; with a single target only the first
        // slot gets an icon, label and click handler, and the others keep their layout defaults.
        if (listResolve.size() > 0) {
            ImageView ivshare1 = (ImageView) findViewById(R.id.ivshare1);
            TextView tvshare1 = (TextView) findViewById(R.id.tvshare1);
            // Declared final so the click listener captures this exact target.
            final ResolveInfo info = listResolve.get(0);
            Drawable icon = info.loadIcon(pm);
            ivshare1.setImageDrawable(icon);
            tvshare1.setText(info.loadLabel(pm));
            tvshare1.setTypeface(faceAppname);
            ivshare1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    movetoApp(info);
                }
            });
        }
        if (listResolve.size() > 1) {
            ImageView ivshare2 = (ImageView) findViewById(R.id.ivshare2);
            TextView tvshare2 = (TextView) findViewById(R.id.tvshare2);
            final ResolveInfo info = listResolve.get(1);
            Drawable icon = info.loadIcon(pm);
            ivshare2.setImageDrawable(icon);
            tvshare2.setText(info.loadLabel(pm));
            tvshare2.setTypeface(faceAppname);
            ivshare2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    movetoApp(info);
                }
            });
        }
        if (listResolve.size() > 2) {
            ImageView ivshare3 = (ImageView) findViewById(R.id.ivshare3);
            TextView tvshare3 = (TextView) findViewById(R.id.tvshare3);
            final ResolveInfo info = listResolve.get(2);
            Drawable icon = info.loadIcon(pm);
            ivshare3.setImageDrawable(icon);
            tvshare3.setText(info.loadLabel(pm));
            tvshare3.setTypeface(faceAppname);
            ivshare3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    movetoApp(info);
                }
            });
        }
        // The last slot is always wired and opens the system chooser, which lists every target,
        // not only the three shown.
        ImageView ivsharemore = (ImageView) findViewById(R.id.ivsharemore);
        TextView tvsharemore = (TextView) findViewById(R.id.tvsharemore);
        tvsharemore.setTypeface(faceAppname);
        ivsharemore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathSaved)));
                Intent intent = Intent.createChooser(sendIntent, "Share");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
    }

    /**
     * Sends the image straight to one chosen activity; the component built from the target's
     * package and activity name makes the intent explicit, so no chooser appears.
     */
    private void movetoApp(ResolveInfo info) {
        ActivityInfo activity = info.activityInfo;
        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.setClassName(activity.packageName, activity.name);
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathSaved)));
        // setComponent runs after setClassName, so the component built from the application's
        // package name is the one that takes effect.
        sendIntent.setComponent(name);
        startActivity(sendIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation icon arrives as the home item and acts as back; super still
        // runs and supplies the return value.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("PrivateResource")
    private void setupViews(@NonNull Intent intent) {
        // Colors and title come from extras whose keys use a cropping library's namespace; absent
        // colors default to the crop toolbar color resources.
        mToolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        mToolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        mToolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");

        // A null or empty title falls back to R.string.savephoto.
        mToolbarTitle = !TextUtils.isEmpty(mToolbarTitle) ? mToolbarTitle : getResources().getString(R.string.savephoto);

        // setupAppBar must follow, since it reads the three fields set here.
        setupAppBar();
    }

    /**
     * Configures app bar: sets its color, its title's color, title itself and back button drawable.
     */
    private void setupAppBar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setBackgroundColor(mToolbarColor);
        toolbar.setTitleTextColor(mToolbarWidgetColor);

        // The title is drawn by a TextView inside the toolbar, which is why the action bar's own
        // title is hidden at the end.
        final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(mToolbarWidgetColor);
        toolbarTitle.setText(mToolbarTitle);
        Typeface faceAppname = Typeface.createFromAsset(getAssets(), Util.FONT_MAIN);
        toolbarTitle.setTypeface(faceAppname);
        // Color buttons inside the Toolbar
        Drawable stateButtonDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        // mutate gives this drawable its own state, so the SRC_ATOP tint recolors only this icon
        // and not other users of the same resource.
        stateButtonDrawable.setColorFilter(mToolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(stateButtonDrawable);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Appends, in query order, every target whose package name contains the fragment as a
     * substring, and records its package in listPlaced; a package matching several fragments is
     * appended once per fragment. Must run before mergeAll, which nulls both lists.
     */
    private void addPackage(String name) {
        for (int i = 0; i < listResolve.size(); i++) {
            ResolveInfo ri = listResolve.get(i);
            String packageName = ri.activityInfo.packageName;
            if (packageName.contains(name)) {
                listPlaced.add(packageName);
                listOrdered.add(ri);
            }
        }
    }

    /**
     * Appends each target not yet placed, keeping query order, then copies the result back into
     * listResolve. Example: query [A, B, C] where only B matches a fragment gives listOrdered [B]
     * after addPackage, then [B, A, C]. Runs once: the helper lists are nulled at the end, so a
     * later addPackage or mergeAll call would fail.
     */
    private void mergeAll() {


        for (int i = 0; i < listResolve.size(); i++) {
            ResolveInfo ri = listResolve.get(i);
            String packageName = ri.activityInfo.packageName;
            if (!listPlaced.contains(packageName)) {
                listOrdered.add(ri);
            }
        }
        // listResolve is refilled in place rather than replaced, so the same list object keeps
        // serving the slots.
        listResolve.clear();

        listResolve.addAll(listOrdered);
        listPlaced.clear();
        listOrdered.clear();
        listPlaced = null;
        listOrdered = null;

    }
}
