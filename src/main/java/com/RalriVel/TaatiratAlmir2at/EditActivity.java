/*
 * Builds a mirror-collage editor around one photo. The picture named by the launching intent is
 * loaded, scaled to fit a square one screen wide, and copied, plain or flipped, into two or four
 * tiles inside rlgrid; each tile is a PhotoView that is handed its sibling tiles through
 * setListener. A horizontal RecyclerView switches between asset lists (mirror layouts, effects,
 * frames, stickers, text images), and a tap is routed by substrings of the asset path to the code
 * that rebuilds the grid, recolours the tiles through a lookup image, sets a frame or adds a
 * StickerView to rlphoto. kindEdit holds the mode (0 normal, 1 text panel, 2 camera/gallery
 * chooser), and the back and done buttons, the back key and touch dispatch all branch on it.
 * Saving writes rlphoto's drawing cache to a JPEG, registers it with MediaStore and opens
 * SaveActivity, either directly or after an interstitial ad closes, with Util.KIND_REQUEST
 * recording which action resumes once the storage permission is granted.
 */
package com.RalriVel.TaatiratAlmir2at;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RalriVel.TaatiratAlmir2at.adapter.ColorAdapter;
import com.RalriVel.TaatiratAlmir2at.adapter.EffectAdapter;
import com.RalriVel.TaatiratAlmir2at.adapter.FontAdapter;
import com.RalriVel.TaatiratAlmir2at.adapter.GalleryAdapter;
import com.RalriVel.TaatiratAlmir2at.bitmap.BitmapLoader;
import com.RalriVel.TaatiratAlmir2at.bitmap.BitmapProcessing;
import com.RalriVel.TaatiratAlmir2at.other.ComponentFactory;
import com.RalriVel.TaatiratAlmir2at.other.DisplayUtil;
import com.RalriVel.TaatiratAlmir2at.other.PhotoView;
import com.RalriVel.TaatiratAlmir2at.other.StickerView;
import com.RalriVel.TaatiratAlmir2at.other.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

import pl.aprilapps.easyphotopicker.EasyImage;

public class EditActivity extends BaseFragmentActivity {

	/**
	 * Tile source bitmaps. Each layout builds bm1 from bmOriginal and builds bm2..bm4 from bm1 or
	 * bmOriginal; slots a layout does not use stay null, and the effect and mirror code skip null
	 * slots. bmOriginal is kept for the activity's lifetime, so every layout rebuild starts from
	 * the same scaled photo.
	 */
	private Bitmap bm1, bm2, bm3, bm4, bmOriginal;
	/**
	 * Tile containers inside rlgrid, numbered like the bm slots. Each holds a single PhotoView as
	 * child 0, which the effect and mirror code reach through getChildAt(0) and cast.
	 */
	private FrameLayout flayout1, flayout2, flayout3, flayout4;
	/**
	 * rlgrid holds the tiles, rltop carries the chosen frame as its background, and rlphoto is the
	 * square view whose children include the stickers and whose drawing cache becomes the saved
	 * image.
	 */
	private RelativeLayout rlgrid, rltop, rlphoto;
	/**
	 * Screen width in pixels. It is the side of the square rlphoto, the bound the photo is scaled
	 * to, and twice the target size of image stickers.
	 */
	private int widthScreen;

	/**
	 * Absolute path of the last saved JPEG, or empty when the save failed; the interstitial close
	 * handler reads it to open SaveActivity.
	 */
	private String savePath;
	private InterstitialAd mInterstitialAd;
	/**
	 * Tells the interstitial close handler what to do: true after done, which goes on to
	 * SaveActivity, and false after back, which finishes the activity.
	 */
	private boolean isNext;
	private Context ct;
	/**
	 * listItem is reused by every asset loader as the list currently shown; listfont holds font
	 * asset paths with the fonts/ prefix.
	 */
	private String[] listItem, listfont;
	/**
	 * Effect thumbnail paths under effects/, filled once in onCreate; loadEffect shows them and
	 * setRandomEffect indexes into them.
	 */
	private List<String> listEffect;

	/**
	 * ivalign and ivcircle store their current state as an Integer tag (alignment 1..3, circle 0
	 * or 1), which is copied onto text stickers and restored from them.
	 */
	private ImageView icframe, icmirror, iceffect, icsticker, ictext, icrandom, icabc , ivalign, ivcircle, icimage;

	private RecyclerView rvselect, rvtext;

	private RelativeLayout rltext, rlcamera;
	private AutofitTextView afltext;
	private EditText edtext;
	/**
	 * Current text panel values (text, font asset path, colour string), copied onto a text sticker
	 * when done is pressed.
	 */
	private String textsample, fontsample, colorsample;

	private EffectAdapter effectAdapter;
	private GalleryAdapter galleryAdapter;

	/**
	 * True while the tile views show lookup-filtered bitmaps instead of bmN; the effect code
	 * recycles the tile backgrounds only while it is set.
	 */
	private boolean isEffectApplied;
	private Random random = new Random();
	/**
	 * Text colour swatches for the colour picker. Each entry goes straight to Color.parseColor
	 * through loadSampleText, so every entry must be in a form it accepts, such as a # followed by
	 * six hex digits.
	 */
	private String[] listColor = { "#ffffff", "#000000", "#e60012", "#499157", "#f44444", "#d38f23", "#0099cc",
			"#f9d1fa", "#c3e2cc","#50e3c2","#f24c4c", "#ffa0f5","#3ebde0", "#f8d9f7","#e3ac55","#00cc9e", "#cc5200","#8b00cc",
			"#cc008b","#a3cc00"};
	/**
	 * Editing mode: 0 normal editing, 1 text panel open, 2 camera/gallery chooser open.
	 */
	private int kindEdit = 0;
	private int full20 = 0, half10 = 0;
	private String gridType;

	private TextView toolbarTitle;
	/**
	 * checkTouch records whether the last ACTION_DOWN hit a sticker; firstTouch and timetouch
	 * together detect a second tap within 300 ms.
	 */
	private boolean checkTouch;
	private boolean firstTouch = false;
	private long timetouch = 0;
	private int mToolBarHeight;

	/**
	 * Sets up the screen in a fixed order: the photo is decoded and scaled, the views and click
	 * handlers are bound, the effect list is cached, the first layout is deferred until rlgrid has
	 * been measured, and the mirror list and interstitial are prepared. The intent must carry data
	 * whose path points to a readable image file.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		Intent i = getIntent();
		setupAppBar();
		isNext = false;
		widthScreen = DisplayUtil.getDisplayWidthPixels(this);

		ct = this;
		// Decodes the photo from the intent's data path with BitmapLoader, bounded by 1440x1440;
		// getData() must not be null.
		bmOriginal = BitmapLoader.load(this, new int[] { 1440, 1440 },
				new File(i.getData().getPath()).getAbsolutePath());
		bm1 = null;
		bm2 = null;
		bm3 = null;
		bm4 = null;
		// Shrinks the photo so its longer side equals the screen width and keeps the aspect ratio.
		// Example: with widthScreen 1080, a 1440x960 photo becomes 1080x(1080*960/1440)=1080x720,
		// and a 960x1440 photo becomes 720x1080. A square photo takes the else branch and becomes
		// 1080x1080; photos already within the width are kept at their size.
		if (bmOriginal.getWidth() > widthScreen || bmOriginal.getHeight() > widthScreen) {
			if (bmOriginal.getWidth() > bmOriginal.getHeight()) {
				bmOriginal = BitmapProcessing.resizeBitmap(bmOriginal, widthScreen,
						widthScreen * bmOriginal.getHeight() / bmOriginal.getWidth());
			} else {
				bmOriginal = BitmapProcessing.resizeBitmap(bmOriginal,
						widthScreen * bmOriginal.getWidth() / bmOriginal.getHeight(), widthScreen);
			}
		}
		flayout1 = null;
		flayout2 = null;
		flayout3 = null;
		flayout4 = null;
		isEffectApplied = false;

		rlphoto = (RelativeLayout) findViewById(R.id.rlphoto);
		// rlphoto is forced into a widthScreen x widthScreen square, centred under the toolbar, so
		// every layout splits a square area.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthScreen, widthScreen);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
		rlphoto.setLayoutParams(layoutParams);
		rlgrid = (RelativeLayout) findViewById(R.id.rlgrid);
		rltop = (RelativeLayout) findViewById(R.id.rltop);
		gridType = getIntent().getStringExtra("GridType");
		rvselect = (RecyclerView) findViewById(R.id.rvselect);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		rvselect.setLayoutManager(layoutManager);
		// setMenuClick binds back and done. loadListEffect must run here, before loadEffect or
		// setRandomEffect read listEffect.
		setMenuClick();
		loadListEffect();

		AdView adView = (AdView) findViewById(R.id.adView);
		// The banner is requested only when ads are enabled; debug builds register the emulator
		// and this device as test devices.
		if (Util.IS_DISPLAY_ADS) {
			if (Util.IS_DEBUG) {
				String deviceId = Util.getDeviceID(EditActivity.this);
				AdRequest request = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(deviceId).build();
				adView.loadAd(request);
			} else {
				AdRequest request = new AdRequest.Builder().build();
				adView.loadAd(request);
			}
		}

		icmirror = (ImageView) findViewById(R.id.icmirror);
		icmirror.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMirror();
			}
		});
		// The mirror icon's tag holds the asset path of the current mirror layout, which
		// changeMirror compares with to skip rebuilding the same one. This starting value contains
		// 00001, which matches loadLayout1, the layout built first by the global layout listener
		// below.
		icmirror.setTag("mirrors/mirror_00001.jpg");
		icframe = (ImageView) findViewById(R.id.icframe);
		icframe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadFrame();
			}
		});
		icrandom = (ImageView) findViewById(R.id.icrandom);
		icrandom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRandomEffect();
			}
		});
		iceffect = (ImageView) findViewById(R.id.iceffect);
		iceffect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadEffect();
			}
		});
		icsticker = (ImageView) findViewById(R.id.icsticker);
		icsticker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSticker();
			}
		});
		icabc = (ImageView) findViewById(R.id.icabc);
		icabc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadABC();
			}
		});
		ictext = (ImageView) findViewById(R.id.ictext);
		ictext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the text panel for a new text. The alignment tag goes back to 1 (centre)
				// and the circle tag to 0 (no shadow), the preview and input are cleared, and the
				// toolbar icons are disabled until back or done.
				kindEdit = 1;
				toolbarTitle.setText(getResources().getString(R.string.addtext));
				rltext.setVisibility(View.VISIBLE);
				rvtext.setVisibility(View.GONE);
				edtext.setVisibility(View.VISIBLE);
				edtext.requestFocus();
				afltext.setText("");
				edtext.setText("");
				ivalign.setTag(1);
				ivalign.setImageResource(R.drawable.iccentertextalignment);
				ivcircle.setTag(0);
				ivcircle.setImageResource(R.drawable.iccircle);
				afltext.setShadowLayer(0.0f, 0f, 0f, Color.WHITE);
				clickable(false);
				// Sets the default preview colour and font; the empty text argument leaves
				// textsample unchanged, so the text is taken from the preview on done.
				loadSampleText("#ffffff", "fonts/Barrio_Regular.otf", "");
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);

			}
		});

		icimage = (ImageView) findViewById(R.id.icimage);
		icimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the camera/gallery chooser; a chosen picture comes back through
				// onActivityResult and becomes an image sticker.
				kindEdit = 2;
				rlcamera.setVisibility(View.VISIBLE);
				clickable(false);
			}
		});

		rlcamera = (RelativeLayout) findViewById(R.id.rlcamera);
		ImageView ivgallery = (ImageView) findViewById(R.id.ivgallery);
		ivgallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The chooser closes and normal mode returns before the picker opens.
                // Util.KIND_REQUEST=1 lets onRequestPermissionsResult open the gallery once the
                // storage permission is granted, when it has to be requested first.
                rlcamera.setVisibility(View.GONE);
				kindEdit = 0;
				toolbarTitle.setText(getResources().getString(R.string.editphoto));
				clickable(true);
                try {
                    Util.KIND_REQUEST = 1;
                    if (ActivityCompat.checkSelfPermission(EditActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale), 102);
                    }else {
                        EasyImage.openGallery(EditActivity.this, 0);
                    }
                } catch (Exception e) {
                    // Any exception from the permission check or the picker is only logged; the
                    // editor stays in normal mode.
                    Log.i("Photos to Collage",e.getMessage());
                }
			}
		});
		ImageView ivcamera = (ImageView) findViewById(R.id.ivcamera);
		ivcamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Same flow as the gallery button, with KIND_REQUEST=2 so a granted permission
                // opens the camera.
                rlcamera.setVisibility(View.GONE);
				kindEdit = 0;
				toolbarTitle.setText(getResources().getString(R.string.editphoto));
				clickable(true);
                try {
                    Util.KIND_REQUEST = 2;
                    if (ActivityCompat.checkSelfPermission(EditActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale), 102);
                    }else {
                        EasyImage.openCamera(EditActivity.this, 0);
                    }
                } catch (Exception e) {
                    Log.i("Photos to Collage",e.getMessage());
                }

			}
		});

		rltext = (RelativeLayout) findViewById(R.id.rltext);
		rvtext = (RecyclerView) findViewById(R.id.rvtext);
		afltext = (AutofitTextView)findViewById(R.id.afltext);
		edtext = (EditText) findViewById(R.id.edtext);
		ImageView ivchangetext = (ImageView) findViewById(R.id.ivchangetext);
		// Goes back from the font or colour list to the text input and shows the keyboard again.
		ivchangetext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rvtext.setVisibility(View.GONE);
				edtext.setVisibility(View.VISIBLE);
				edtext.requestFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		Typeface faceAppname = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light.ttf");
		edtext.setTypeface(faceAppname);
		// Copies every keystroke into the autofit preview; the preview's rendering, not the input,
		// becomes the sticker bitmap on done.
		edtext.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				afltext.setText(s.toString());
			}
		});
		ImageView ivchangefont = (ImageView) findViewById(R.id.ivchangefont);
		ivchangefont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the input for the font list and hides the keyboard; a fresh horizontal
				// layout manager is set because rvtext is shared with the colour list.
				rvtext.setVisibility(View.VISIBLE);
				edtext.setVisibility(View.GONE);
				closeKeyboard();
				LinearLayoutManager fontlayoutManager = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
				rvtext.setLayoutManager(fontlayoutManager);
				loadFont();
			}
		});
		ImageView ivchangecolor = (ImageView) findViewById(R.id.ivchangecolor);
		ivchangecolor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the input for the colour list. A tap passes only the colour to
				// loadSampleText, so the current font and text stay as they are.
				rvtext.setVisibility(View.VISIBLE);
				edtext.setVisibility(View.GONE);
				closeKeyboard();
				LinearLayoutManager colorlayoutManager = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
				rvtext.setLayoutManager(colorlayoutManager);
				ColorAdapter colorAdapter = new ColorAdapter(listColor,EditActivity.this);
				rvtext.setAdapter(colorAdapter);
				colorAdapter.setOnItemClickListener(new ColorAdapter.OnRecyclerViewItemClickListener() {
					@Override
					public void onItemClick(View view, String resId) {
						loadSampleText(resId,"","");
					}
				});
			}
		});

		ivalign = (ImageView) findViewById(R.id.ivalign);
		ivalign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAlignText();
			}
		});
		ivcircle = (ImageView) findViewById(R.id.ivcircle);
		ivcircle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCircleText();
			}
		});


		// The layouts size the tiles from rlgrid's measured width and height, which are 0 before
		// the first layout pass, so the first layout is built in a one-shot global layout
		// listener. It removes itself first, using the older method name below Jelly Bean, so
		// later layout passes do not add more tiles.
		rlgrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					rlgrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					rlgrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				loadLayout1();
			}
		});

        // The mirror list is shown first, and the interstitial is created and preloaded so it can
        // be ready by the time the user leaves or saves.
        loadMirror();
		loadPopup();
	}


	/**
	 * Cycles the alignment tag 1 → 2 → 3 → 1, that is centre → left → right → centre, and sets the
	 * preview gravity and icon to match. The tag is an Integer, so equals compares boxed values;
	 * any other tag value changes nothing.
	 */
	private void setAlignText() {
		if(ivalign.getTag().equals(1)){
			afltext.setGravity(Gravity.LEFT);
			ivalign.setImageResource(R.drawable.icalignleft);
			ivalign.setTag(2);
		}else if(ivalign.getTag().equals(2)){
			afltext.setGravity(Gravity.RIGHT);
			ivalign.setImageResource(R.drawable.icalignright);
			ivalign.setTag(3);
		}else if(ivalign.getTag().equals(3)){
			afltext.setGravity(Gravity.CENTER);
			ivalign.setImageResource(R.drawable.iccentertextalignment);
			ivalign.setTag(1);
		}

	}

	/**
	 * Toggles the circle tag between 0 and 1. At 1 the preview gets a white shadow of radius 1.6
	 * at offset (4, 4); at 0 the shadow is removed.
	 */
	private void setCircleText() {
		if(ivcircle.getTag().equals(0)){
			ivcircle.setImageResource(R.drawable.iccirclepressed);
			ivcircle.setTag(1);
			afltext.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
		}else if(ivcircle.getTag().equals(1)){
			ivcircle.setTag(0);
			ivcircle.setImageResource(R.drawable.iccircle);
			afltext.setShadowLayer(0.0f, 0f, 0f, Color.WHITE);
		}
	}

	/**
	 * Creates the interstitial and its close handler. After a save (isNext true), closing it
	 * requests the next ad and opens SaveActivity with savePath. After back, closing it finishes
	 * the activity.
	 */
	private void loadPopup() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitialads));
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				if (isNext) {
					requestNewInterstitial();
					Intent intent = new Intent().setClass(EditActivity.this, SaveActivity.class);
					intent.setData(Uri.parse(savePath));
					startActivity(intent);
				} else
					finish();
			}
		});

		requestNewInterstitial();
	}

	/**
	 * Loads an interstitial only when ads are enabled, with the same test-device setup as the
	 * banner in debug builds.
	 */
	private void requestNewInterstitial() {
		if (Util.IS_DISPLAY_ADS) {
			if (Util.IS_DEBUG) {
				String deviceId = Util.getDeviceID(EditActivity.this);
				AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(deviceId).build();
				mInterstitialAd.loadAd(adRequest);
			} else {
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitialAd.loadAd(adRequest);
			}
		}
	}

	/**
	 * Routes taps on gallery items by their asset path; taps are ignored while the text panel or
	 * the chooser is visible. The checks run in order and the first match wins, so a frame
	 * thumbnail is caught before the sticker test. Sticker and snap items both go to addSnap, text
	 * items to addABC, and mirror items to changeMirror.
	 */
	private void setClick() {
		galleryAdapter.setOnItemClickListener(new GalleryAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, String resId) {
				if (rltext.getVisibility() == View.GONE && rlcamera.getVisibility() == View.GONE) {
					if (resId.contains("thumb_frame_")) {
						addFrame(resId);
					} else if (resId.contains("sticker_")) {
						addSnap(resId);
					} else if (resId.contains("text_")) {
						addABC(resId);
					} else if (resId.contains("snap_")) {
						addSnap(resId);
					} else if (resId.contains("mirror_")) {
						changeMirror(resId);
					}
				}
			}
		});
	}

	/**
	 * Routes taps on effect and mirror items, again ignored while a panel is open: effect
	 * thumbnails go to addEffect, and mirror assets go to changeMirror.
	 */
	private void effectClick() {
		effectAdapter.setOnItemClickListener(new EffectAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, String resId) {
				if (rltext.getVisibility() == View.GONE && rlcamera.getVisibility() == View.GONE) {
					if (resId.contains("thumb_effect_")) {

						addEffect(resId);


					} else if (resId.contains("mirror_")) {
						changeMirror(resId);
					}

				}

			}
		});
	}

	/**
	 * Binds the toolbar back and done buttons. Both branch on kindEdit, and in modes 1 and 2 both
	 * close the open panel and restore normal mode.
	 */
	public void setMenuClick() {
		ImageView ivback = (ImageView) findViewById(R.id.ivback);
		ImageView ivdone = (ImageView) findViewById(R.id.ivdone);
		ivback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In normal mode back shows the interstitial when one has loaded, and its close
				// handler then finishes the activity; with no ad loaded it finishes at once.
				if (kindEdit == 0) {
					isNext = false;
					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					} else {
						finish();
					}
				} else if (kindEdit == 1) {
					// Cancelling the text panel clears the edit flag on every sticker, so a
					// sticker opened by double tap is not changed by a later done.
					resetEditSticker();
					rltext.setVisibility(View.GONE);
					kindEdit = 0;
					toolbarTitle.setText(getResources().getString(R.string.editphoto));
					clickable(true);
					closeKeyboard();
				} else if (kindEdit == 2) {
					rlcamera.setVisibility(View.GONE);
					kindEdit = 0;
					toolbarTitle.setText(getResources().getString(R.string.editphoto));
					clickable(true);
				}
			}
		});
		ivdone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (kindEdit == 0) {
					// isNext tells the interstitial close handler, if an ad is shown after saving,
					// to continue to SaveActivity.
					isNext = true;
					clickSave();
				} else if (kindEdit == 1) {

					// The preview text decides the outcome. If it is empty, nothing is added or
					// changed, but the panel still closes and an edited sticker leaves edit mode.
					textsample = afltext.getText().toString();
					if (!textsample.equals("")) {
						// The preview is drawn into its drawing cache and copied with
						// Bitmap.createBitmap before the cache is turned off, so the copy stays
						// usable as the sticker image afterwards.
						afltext.setDrawingCacheEnabled(true);
						afltext.setDrawingCacheQuality(RelativeLayout.DRAWING_CACHE_QUALITY_HIGH);
						Bitmap bitmap = Bitmap.createBitmap((afltext).getDrawingCache());
						afltext.setDrawingCacheEnabled(false);
						boolean checkEdit = false;
						// A sticker opened by double tap has its edit flag set. The first such
						// sticker takes the new text, colour, font, alignment, circle flag and
						// bitmap and leaves edit mode. If none is found, a new text sticker is
						// added instead.
						for (int i = 0; i < rlphoto.getChildCount(); i++) {
							try {
								if ((rlphoto.getChildAt(i) instanceof StickerView)
										&& (((StickerView) rlphoto.getChildAt(i)).isEdit())) {
									checkEdit = true;
									((StickerView) rlphoto.getChildAt(i)).setEdit(false);
									((StickerView) rlphoto.getChildAt(i)).setText(textsample);
									((StickerView) rlphoto.getChildAt(i)).setColor(colorsample);
									((StickerView) rlphoto.getChildAt(i)).setFont(fontsample);
									((StickerView) rlphoto.getChildAt(i)).setAlign((int) ivalign.getTag());
									((StickerView) rlphoto.getChildAt(i)).setCircle((int) ivcircle.getTag());
									((StickerView) rlphoto.getChildAt(i)).setWaterMark(bitmap, false);
									break;
								}
							} catch (Exception e) {
                                Log.i("Photos to Collage",e.getMessage());
							}
						}
						if (!checkEdit) {
							addText(bitmap);
						}
					}
					// Runs whether or not text was entered: any edit flags are cleared, the panel
					// closes, normal mode and the toolbar title come back and the keyboard is
					// hidden.
					resetEditSticker();
					rltext.setVisibility(View.GONE);
					kindEdit = 0;
					toolbarTitle.setText(getResources().getString(R.string.editphoto));
					clickable(true);
					closeKeyboard();
				} else if (kindEdit == 2) {
					rlcamera.setVisibility(View.GONE);
					kindEdit = 0;
					toolbarTitle.setText(getResources().getString(R.string.editphoto));
					clickable(true);
				}
			}
		});
	}

	/**
	 * Handles the back key like the back button. In normal mode with a loaded ad it consumes the
	 * key and shows the ad; with no ad it finishes and still passes the key to super. In modes 1
	 * and 2 it closes the panel and returns false, so the key is not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (kindEdit == 0) {
				isNext = false;
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
					return true;
				} else {
					finish();
				}

			} else if (kindEdit == 1) {
				resetEditSticker();
				kindEdit = 0;
				rltext.setVisibility(View.GONE);
				toolbarTitle.setText(getResources().getString(R.string.editphoto));
				clickable(true);
				return false;
			} else if (kindEdit == 2) {
				kindEdit = 0;
				rlcamera.setVisibility(View.GONE);
				clickable(true);
				return false;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Applies the Util.FONT_MAIN typeface from assets to the toolbar title.
	 */
	private void setupAppBar() {

		toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		Typeface faceAppname = Typeface.createFromAsset(getAssets(), Util.FONT_MAIN);
		toolbarTitle.setTypeface(faceAppname);



	}

    /**
     * KIND_REQUEST=3 lets a permission granted later resume the save. When the permission is
     * already held, saveAndGo runs straight away.
     */
    private void clickSave() {
    try {
        Util.KIND_REQUEST = 3;
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale), 102);
        }else {
            new saveAndGo().execute();
        }
    } catch (Exception e) {
        Log.i("Photos to Collage",e.getMessage());
    }
}

    /**
     * doInBackground does no work and returns an empty string, so the whole save runs in
     * onPostExecute on the UI thread, where rlphoto's drawing cache is read.
     */
    class saveAndGo extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {
			return "";
		}

        @Override
        protected void onPostExecute(String result) {
            // An empty path means savePhoto failed, and only a toast is shown. Otherwise, with a
            // loaded ad, SaveActivity is opened by the ad's close handler because done set isNext
            // to true; with no ad it is opened here and a new ad is requested.
            savePath = savePhoto();
            if (!savePath.equals("")) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    requestNewInterstitial();
                    Intent intent = new Intent().setClass(EditActivity.this, SaveActivity.class);
                    intent.setData(Uri.parse(savePath));
                    startActivity(intent);

                }
            } else {
                Toast.makeText(EditActivity.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
            }
        }
	}

	/**
	 * Draws rlphoto and everything drawn inside it into its drawing cache and writes that as a
	 * quality-100 JPEG into the album folder. It returns the file's absolute path, or an empty
	 * string if any step throws; the cache is turned off in every case.
	 */
	private String savePhoto() {
		String filesave = "";
		rlphoto.setDrawingCacheEnabled(true);
		rlphoto.setDrawingCacheQuality(RelativeLayout.DRAWING_CACHE_QUALITY_HIGH);
		Bitmap bm = rlphoto.getDrawingCache();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String currentDateandTime = sdf.format(new Date());
		String currentSeconds = String.valueOf(System.currentTimeMillis());
		// The file name is an 8-digit date followed by the 13-digit epoch millisecond count and
		// .jpg, so two saves in the same millisecond would share a name.
		String filename = currentDateandTime + currentSeconds + ".jpg";

		// If the folder cannot be created, creating or writing the file below throws, and the
		// method returns an empty path.
		File root = new File(pathtoSave());
		if (!root.exists()) {
			root.mkdirs();
		}
        try {
            // The JPEG is compressed into memory first and then written in one call; the stream is
            // closed even when the write fails.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File f = new File(root.getAbsolutePath() + File.separator + filename);
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
                fo.flush();
            } finally {
                fo.close();
            }
            // The path is set only after the bytes have been written and the stream closed, so a
            // write failure leaves it empty. A failure to register the file with the gallery is
            // logged on its own and keeps the path.
            filesave = root.getAbsolutePath() + File.separator + filename;
            try {
                addImageGallery(filesave);
            } catch (Exception e) {
                Log.i("Photos to Collage",e.getMessage());
            }
        } catch (Exception e) {
            Log.i("Photos to Collage",e.getMessage());
        }finally {
            rlphoto.setDrawingCacheEnabled(false);
        }
		
		return filesave;
	}

	/**
	 * Registers the file in MediaStore by its path and JPEG MIME type, so gallery apps can list it
	 * without a media scan.
	 */
	private void addImageGallery(String url) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, url);
		values.put("mime_type", "image/jpeg");
		EditActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Picks the Pictures/<album> folder on external storage when it is mounted, falls back to
	 * <external root>/<album> if building that path throws, and uses the app's internal files
	 * folder/<album> when external storage is not mounted.
	 */
	private String pathtoSave() {
		String dirname = "";
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try {
				dirname = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES
						+ File.separator + Util.ALBUM;
			} catch (Exception e) {
				dirname = Environment.getExternalStorageDirectory() + File.separator + Util.ALBUM;
			}
		} else {
			dirname = getFilesDir() + File.separator + Util.ALBUM;
		}

		return dirname;
	}

    /**
     * Handles only request code 102. When the first result is granted, the action stored in
     * Util.KIND_REQUEST resumes: 1 opens the gallery, 2 the camera and 3 the save. A denial does
     * nothing, and other codes go to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 102:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if (Util.KIND_REQUEST==1){
                        EasyImage.openGallery(EditActivity.this, 0);
                    } else if (Util.KIND_REQUEST==2){
                        EasyImage.openCamera(EditActivity.this, 0);
                    }else if (Util.KIND_REQUEST==3){
                        new saveAndGo().execute();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A photo picked or taken from the camera/gallery panel is added as a sticker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // EasyImage decodes the camera or gallery result and calls onImagePicked with the file.
        // The 720x720 decode bound keeps the source small before addImage scales it to half the
        // screen width.
        super.onActivityResult(requestCode, resultCode, data);
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callback() {
            @Override
            public void onImagePicked(File imageFile) {
                addImage(BitmapLoader.load(EditActivity.this, new int[] { 720, 720 }, imageFile.getAbsolutePath()));
            }
        });
    }

    /**
     * Replaces rltop's frame background, recycling the previous bitmap background first. A path
     * containing 00000 clears the frame. Any other thumbnail is loaded without its thumb_ prefix,
     * bounded by 1440x1440, so a path such as frames/thumb_frame_00003 loads frames/frame_00003;
     * setBackgroundDrawable is used below Jelly Bean.
     */
    private void addFrame(String resId) {
		if (rltop.getBackground() != null) {
			Drawable d = rltop.getBackground();
			if (d instanceof BitmapDrawable) {
				BitmapDrawable bmpDrawable = (BitmapDrawable) d;
				Bitmap bmp = bmpDrawable.getBitmap();
				bmp.recycle();
			}
		}

		if (resId.contains("00000")) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				rltop.setBackgroundDrawable(null);
			} else {
				rltop.setBackground(null);
			}
		} else {
			BitmapDrawable bmframe = new BitmapDrawable(getResources(), BitmapLoader.loadFromAsset(this,
					new int[] { 1440, 1440 }, resId.replace("thumb_", "")));
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				rltop.setBackgroundDrawable(bmframe);
			} else {
				rltop.setBackground(bmframe);
			}
		}

	}

	/**
	 * Sets a tiled background on rlgrid from an asset decoded within 300x300 and repeated in both
	 * directions, after recycling any previous bitmap background.
	 */
	private void addPattern(String resId) {
		if (rlgrid.getBackground() != null) {
			Drawable d = rlgrid.getBackground();
			if (d instanceof BitmapDrawable) {
				BitmapDrawable bmpDrawable = (BitmapDrawable) d;
				Bitmap bmp = bmpDrawable.getBitmap();
				bmp.recycle();
			}
		}
		final BitmapDrawable tileMe = new BitmapDrawable(getResources(),
				BitmapLoader.loadFromAsset(this, new int[] { 300, 300 }, resId));
		tileMe.setTileModeX(Shader.TileMode.REPEAT);
		tileMe.setTileModeY(Shader.TileMode.REPEAT);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			rlgrid.setBackgroundDrawable(tileMe);
		} else {
			rlgrid.setBackground(tileMe);
		}

	}

	/**
	 * Adds a sticker from a texts/ asset. The StickerView fills rlphoto and is aligned top and
	 * bottom with the view whose id is image. The asset, minus its thumb_ prefix, is scaled so its
	 * longer side is half the screen width: with widthScreen 1080, a 600x300 image becomes 540x270
	 * and a 300x600 image becomes 270x540. The tag keeps the asset path.
	 */
	private void addABC(String resId) {
		StickerView sticker = new StickerView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
		rlphoto.addView(sticker, params);
		Bitmap bitmap = BitmapLoader.loadFromAsset(this, new int[] { 720, 720 },
				resId.replace("thumb_", ""));

		if (bitmap.getWidth() >= bitmap.getHeight()) {
			bitmap = BitmapProcessing.resizeBitmap(bitmap, widthScreen / 2,
					(widthScreen / 2) * bitmap.getHeight() / bitmap.getWidth());
		} else {
			bitmap = BitmapProcessing.resizeBitmap(bitmap, (widthScreen / 2) * bitmap.getWidth() / bitmap.getHeight(),
					widthScreen / 2);
		}
		sticker.setWaterMark(bitmap, true);
		sticker.setTag(resId);

	}

	/**
	 * Adds a picked photo as a sticker with the same placement and half-width scaling as addABC.
	 * setEffect(true) is called before the image is set, and the tag isimage marks it.
	 */
	private void addImage(Bitmap bitmap) {
		StickerView sticker = new StickerView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
		rlphoto.addView(sticker, params);

		if (bitmap.getWidth() >= bitmap.getHeight()) {
			bitmap = BitmapProcessing.resizeBitmap(bitmap, widthScreen / 2,
					(widthScreen / 2) * bitmap.getHeight() / bitmap.getWidth());
		} else {
			bitmap = BitmapProcessing.resizeBitmap(bitmap, (widthScreen / 2) * bitmap.getWidth() / bitmap.getHeight(),
					widthScreen / 2);
		}
		sticker.setEffect(true);
		sticker.setWaterMark(bitmap, true);
		sticker.setTag("isimage");
	}

	/**
	 * Adds a sticker or snap asset with the same placement and scaling as addABC, but decodes the
	 * path as given, without removing thumb_, and within 512x512.
	 */
	private void addSnap(String resId) {
		StickerView sticker = new StickerView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
		rlphoto.addView(sticker, params);
		Bitmap bitmap = BitmapLoader.loadFromAsset(this, new int[] { 512, 512 },
				resId);
		if (bitmap.getWidth() >= bitmap.getHeight()) {
			bitmap = BitmapProcessing.resizeBitmap(bitmap, widthScreen / 2,
					(widthScreen / 2) * bitmap.getHeight() / bitmap.getWidth());
		} else {
			bitmap = BitmapProcessing.resizeBitmap(bitmap, (widthScreen / 2) * bitmap.getWidth() / bitmap.getHeight(),
					widthScreen / 2);
		}
		sticker.setWaterMark(bitmap, true);
		sticker.setTag(resId);
	}

	/**
	 * effect_00001 selects no filter and brings back the unfiltered tiles. Any other thumbnail
	 * gives its lookup image path by dropping thumb_ and replacing jpg with png, so
	 * effects/thumb_effect_00007.jpg loads effects/effect_00007.png within 512x512.
	 */
	private void addEffect(String resId) {
		if (resId.contains("effect_00001")) {
			applyEffect(null);
		} else {
			applyEffect(BitmapLoader.loadFromAsset(this, new int[] { 512, 512 },
					resId.replace("thumb_", "").replace("jpg", "png")));
		}
	}

	private void applyEffect(Bitmap lookup) {
		// Backgrounds are recycled only while an effect is applied. Slots with
		// a null bitmap are skipped, which covers layouts that use only two tiles.
		if (bm1 != null) {
			if (isEffectApplied) {
				if(flayout1.getChildCount() != 0){
					Drawable d = flayout1.getChildAt(0).getBackground();
					if (d instanceof BitmapDrawable) {
						BitmapDrawable bmpDrawable = (BitmapDrawable) d;
						Bitmap bmp = bmpDrawable.getBitmap();
						bmp.recycle();
					}
				}

			}
		}
		if (bm2 != null) {
			if (isEffectApplied) {
				if(flayout2.getChildCount() != 0) {
					Drawable d = flayout2.getChildAt(0).getBackground();
					if (d instanceof BitmapDrawable) {
						BitmapDrawable bmpDrawable = (BitmapDrawable) d;
						Bitmap bmp = bmpDrawable.getBitmap();
						bmp.recycle();
					}
				}

			}
		}
		if (bm3 != null) {
			if (isEffectApplied) {
				if(flayout3.getChildCount() != 0) {
					Drawable d = flayout3.getChildAt(0).getBackground();
					if (d instanceof BitmapDrawable) {
						BitmapDrawable bmpDrawable = (BitmapDrawable) d;
						Bitmap bmp = bmpDrawable.getBitmap();
						bmp.recycle();
					}
				}

			}
		}
		if (bm4 != null) {
			if (isEffectApplied) {
				if(flayout4.getChildCount() != 0) {
					Drawable d = flayout4.getChildAt(0).getBackground();
					if (d instanceof BitmapDrawable) {
						BitmapDrawable bmpDrawable = (BitmapDrawable) d;
						Bitmap bmp = bmpDrawable.getBitmap();
						bmp.recycle();
					}
				}

			}
		}
		// A null lookup puts the stored bmN bitmaps back on the tiles. Otherwise each tile gets a
		// fresh result of BitmapProcessing.LookupImage on its bmN, so a new effect starts from the
		// unfiltered source each time instead of being stacked on the previous one.
		if (lookup == null) {
			isEffectApplied = false;
			if (bm1 != null)
				((PhotoView) flayout1.getChildAt(0)).setImage(bm1);
			if (bm2 != null)
				((PhotoView) flayout2.getChildAt(0)).setImage(bm2);
			if (bm3 != null)
				((PhotoView) flayout3.getChildAt(0)).setImage(bm3);
			if (bm4 != null)
				((PhotoView) flayout4.getChildAt(0)).setImage(bm4);
		} else {
			isEffectApplied = true;
			if (bm1 != null)
				((PhotoView) flayout1.getChildAt(0)).setImage(BitmapProcessing.LookupImage(this, bm1, lookup));
			if (bm2 != null)
				((PhotoView) flayout2.getChildAt(0)).setImage(BitmapProcessing.LookupImage(this, bm2, lookup));
			if (bm3 != null)
				((PhotoView) flayout3.getChildAt(0)).setImage(BitmapProcessing.LookupImage(this, bm3, lookup));
			if (bm4 != null)
				((PhotoView) flayout4.getChildAt(0)).setImage(BitmapProcessing.LookupImage(this, bm4, lookup));
		}
	}

	/**
	 * Does the same recycling as applyEffect and then gives each tile its own lookup image, picked
	 * independently. random.nextInt(25)+1 yields indexes 1..25, so entry 0 of listEffect is never
	 * picked and listEffect needs at least 26 entries. The lookup path is derived as in addEffect,
	 * and isEffectApplied is set before the tiles change.
	 */
	private void setRandomEffect() {
		if (bm1 != null) {
			if (isEffectApplied) {
				if(flayout1.getChildCount() != 0) {
					Drawable d = flayout1.getChildAt(0).getBackground();
					if (d instanceof BitmapDrawable) {
						BitmapDrawable bmpDrawable = (BitmapDrawable) d;
						Bitmap bmp = bmpDrawable.getBitmap();
						bmp.recycle();
					}
				}

			}
		}
		if (bm2 != null) {
			if (isEffectApplied) {
				if(flayout2.getChildCount() != 0) {
					Drawable d = flayout2.getChildAt(0).getBackground();
					if (d instanceof BitmapDrawable) {
						BitmapDrawable bmpDrawable = (BitmapDrawable) d;
						Bitmap bmp = bmpDrawable.getBitmap();
						bmp.recycle();
					}
				}

			}
		}
		if (bm3 != null) {
			if (isEffectApplied) {
				if(flayout3.getChildCount() != 0) {
					Drawable d = flayout3.getChildAt(0).getBackground();
					if (d instanceof BitmapDrawable) {
						BitmapDrawable bmpDrawable = (BitmapDrawable) d;
						Bitmap bmp = bmpDrawable.getBitmap();
						bmp.recycle();
					}
				}

			}
		}
		if (bm4 != null) {
			if (isEffectApplied) {
				if(flayout4.getChildCount() != 0) {
					Drawable d = flayout4.getChildAt(0).getBackground();
					if (d instanceof BitmapDrawable) {
						BitmapDrawable bmpDrawable = (BitmapDrawable) d;
						Bitmap bmp = bmpDrawable.getBitmap();
						bmp.recycle();
					}
				}

			}
		}
		isEffectApplied = true;
		if (bm1 != null) {
			((PhotoView) flayout1.getChildAt(0)).setImage(BitmapProcessing.LookupImage(this, bm1,
					BitmapLoader.loadFromAsset(this, new int[] { 512, 512 },
							listEffect.get((random.nextInt(25) + 1)).replace("thumb_", "").replace("jpg", "png"))));
		}
		if (bm2 != null) {
			((PhotoView) flayout2.getChildAt(0)).setImage(BitmapProcessing.LookupImage(this, bm2,
					BitmapLoader.loadFromAsset(this, new int[] { 512, 512 },
							listEffect.get((random.nextInt(25) + 1)).replace("thumb_", "").replace("jpg", "png"))));
		}
		if (bm3 != null) {
			((PhotoView) flayout3.getChildAt(0)).setImage(BitmapProcessing.LookupImage(this, bm3,
					BitmapLoader.loadFromAsset(this, new int[] { 512, 512 },
							listEffect.get((random.nextInt(25) + 1)).replace("thumb_", "").replace("jpg", "png"))));
		}
		if (bm4 != null) {
			((PhotoView) flayout4.getChildAt(0)).setImage(BitmapProcessing.LookupImage(this, bm4,
					BitmapLoader.loadFromAsset(this, new int[] { 512, 512 },
							listEffect.get((random.nextInt(25) + 1)).replace("thumb_", "").replace("jpg", "png"))));
		}

	}

	/**
	 * Adds the rendered preview bitmap, at its rendered size, as a new sticker tagged text. It
	 * stores the text, colour, font, alignment and circle values on the sticker, so a later double
	 * tap can reopen the panel with the same settings.
	 */
	private void addText(Bitmap bm) {
		StickerView sticker = new StickerView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
		rlphoto.addView(sticker, params);

		sticker.setWaterMark(bm, true);
		sticker.setTag("text");
		sticker.setColor(colorsample);
		sticker.setFont(fontsample);
		sticker.setText(textsample);
		sticker.setAlign((int) ivalign.getTag());
		sticker.setCircle((int) ivcircle.getTag());
	}

	/**
	 * Rebuilds the grid for another mirror layout unless resId equals the current path held in
	 * icmirror's tag. The tile backgrounds and all bmN are recycled and set to null, rlgrid's
	 * children and the flayout fields are cleared, and the number in the path, 00001 to 00014,
	 * picks loadLayout1 to loadLayout14; the first matching number wins. A path with none of them
	 * leaves the grid empty but still becomes the current tag.
	 */
	private void changeMirror(String resId) {
		if (!icmirror.getTag().toString().equals(resId)) {

			if (bm1 != null && flayout1.getChildCount() != 0) {
				Drawable d = flayout1.getChildAt(0).getBackground();
				if (d instanceof BitmapDrawable) {
					BitmapDrawable bmpDrawable = (BitmapDrawable) d;
					Bitmap bmp = bmpDrawable.getBitmap();
					bmp.recycle();
				}
			}
			if (bm2 != null && flayout2.getChildCount() != 0) {
				Drawable d = flayout2.getChildAt(0).getBackground();
				if (d instanceof BitmapDrawable) {
					BitmapDrawable bmpDrawable = (BitmapDrawable) d;
					Bitmap bmp = bmpDrawable.getBitmap();
					bmp.recycle();
				}
			}
			if (bm3 != null && flayout3.getChildCount() != 0) {
				Drawable d = flayout3.getChildAt(0).getBackground();
				if (d instanceof BitmapDrawable) {
					BitmapDrawable bmpDrawable = (BitmapDrawable) d;
					Bitmap bmp = bmpDrawable.getBitmap();
					bmp.recycle();
				}
			}
			if (bm4 != null && flayout4.getChildCount() != 0) {
				Drawable d = flayout4.getChildAt(0).getBackground();
				if (d instanceof BitmapDrawable) {
					BitmapDrawable bmpDrawable = (BitmapDrawable) d;
					Bitmap bmp = bmpDrawable.getBitmap();
					bmp.recycle();
				}
			}
            // The bmN sources are recycled only after the tile backgrounds have been handled; the
            // layout method below then builds new ones from bmOriginal.
            if (bm1 != null) {
                bm1.recycle();
                bm1 = null;
            }
            if(bm2 != null) {
                bm2.recycle();
                bm2 = null;
            }
            if(bm3 != null) {
                bm3.recycle();
                bm3 = null;
            }
            if(bm4 != null) {
                bm4.recycle();
                bm4 = null;
            }

			rlgrid.removeAllViews();
			flayout1 = null;
			flayout2 = null;
			flayout3 = null;
			flayout4 = null;

			if (resId.contains("00001")) {
				loadLayout1();
			} else if (resId.contains("00002")) {
				loadLayout2();
			} else if (resId.contains("00003")) {
				loadLayout3();
			} else if (resId.contains("00004")) {
				loadLayout4();
			} else if (resId.contains("00005")) {
				loadLayout5();
			} else if (resId.contains("00006")) {
				loadLayout6();
			} else if (resId.contains("00007")) {
				loadLayout7();
			} else if (resId.contains("00008")) {
				loadLayout8();
			} else if (resId.contains("00009")) {
				loadLayout9();
			} else if (resId.contains("00010")) {
				loadLayout10();
			} else if (resId.contains("00011")) {
				loadLayout11();
			} else if (resId.contains("00012")) {
				loadLayout12();
			} else if (resId.contains("00013")) {
				loadLayout13();
			} else if (resId.contains("00014")) {
				loadLayout14();
			}
			// The new tiles show unfiltered bitmaps, so the effect flag is cleared to stop the
			// next effect from recycling them as filtered copies.
			isEffectApplied = false;
			icmirror.setTag(resId);
		}
	}

	/**
	 * Clears the focusable flag on every sticker; dispatchTouchEvent uses that flag as the
	 * selected mark. An exception for one child is logged, and the loop goes on.
	 */
	private void resetStickersFocus() {
		for (int i = 0; i < rlphoto.getChildCount(); i++) {
			try {
				if ((rlphoto.getChildAt(i) instanceof StickerView)) {
					(rlphoto.getChildAt(i)).setFocusable(false);
				}
			} catch (Exception e) {
                Log.i("Photos to Collage",e.getMessage());
			}

		}
	}

	/**
	 * Clears the edit flag on every sticker, so the next done in text mode adds a new sticker
	 * instead of updating an existing one.
	 */
	private void resetEditSticker() {
		for (int i = 0; i < rlphoto.getChildCount(); i++) {
			try {
				if ((rlphoto.getChildAt(i) instanceof StickerView)) {
					((StickerView) rlphoto.getChildAt(i)).setEdit(false);
				}
			} catch (Exception e) {
                Log.i("Photos to Collage",e.getMessage());
			}

		}
	}

	/**
	 * Selects stickers and detects double taps before normal dispatch. It acts only while neither
	 * panel is open, and in every case it passes the event on to super.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (rltext.getVisibility() == View.GONE && rlcamera.getVisibility() == View.GONE) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				checkTouch = false;
				// Event coordinates are made relative to rlphoto by subtracting its left and top
				// offsets, as computed by Util.
				int x = (int) ev.getX() - Util.getRelativeLeft(rlphoto);
				int y = (int) ev.getY() - Util.getRelativeTop(rlphoto);
				// Children are scanned from last to first, so the topmost sticker wins. The delete
				// and controller handles count only on the focused sticker. A hit on a sticker's
				// content area selects it, clearing focus on the others and bringing it to the
				// front when it was not already selected.
				for (int i = rlphoto.getChildCount() - 1; i >= 0; i--) {
					try {
						if (rlphoto.getChildAt(i) instanceof StickerView) {
							final StickerView sticker = (StickerView) rlphoto.getChildAt(i);
							if (sticker.isInDelete(x, y) && sticker.isFocusable()) {
								checkTouch = true;
								break;
							} else if (sticker.isInController(x, y) && sticker.isFocusable()) {
								checkTouch = true;
								break;
							} else if (sticker.getContentRect().contains(x, y)) {
								checkTouch = true;

								if (!sticker.isFocusable()) {
									resetStickersFocus();
									sticker.setFocusable(true);
									sticker.bringToFront();
								}

								// second tap within 300 ms opens the text sticker for editing
								if (firstTouch && (System.currentTimeMillis() - timetouch) <= 300) {
									firstTouch = false;
									// Only a sticker with non-empty text opens the editor; a quick
									// second tap on an image sticker just ends the double-tap
									// window. The panel is filled from the sticker: alignment tag
									// 1, 2 and 3 map to centre, left and right, and circle tag 1
									// turns the shadow on.
									if (!sticker.getText().equals("")) {
										toolbarTitle.setText(getResources().getString(R.string.edittext));
										kindEdit = 1;
										sticker.setEdit(true);
										rltext.setVisibility(View.VISIBLE);
										rvtext.setVisibility(View.GONE);
										edtext.setVisibility(View.VISIBLE);
										ivalign.setTag(sticker.getAlign());
										edtext.requestFocus();
										if(ivalign.getTag().equals(1)){
											afltext.setGravity(Gravity.CENTER);
											ivalign.setImageResource(R.drawable.iccentertextalignment);
										}else if(ivalign.getTag().equals(2)){
											afltext.setGravity(Gravity.LEFT);
											ivalign.setImageResource(R.drawable.icalignleft);
										}else if(ivalign.getTag().equals(3)){
											afltext.setGravity(Gravity.RIGHT);
											ivalign.setImageResource(R.drawable.icalignright);
										}
										ivcircle.setTag(sticker.getCircle());
										if(ivcircle.getTag().equals(0)){
											ivcircle.setImageResource(R.drawable.iccircle);
											afltext.setShadowLayer(0.0f, 0f, 0f, Color.WHITE);
										}else if(ivcircle.getTag().equals(1)){
											ivcircle.setImageResource(R.drawable.iccirclepressed);
											afltext.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
										}
										loadSampleText(sticker.getColor(), sticker.getFont(), sticker.getText());
										InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
										imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
									}
									break;
								} else {
									// A first tap, or one more than 300 ms after the last, starts
									// the window: taps at t=1000 and t=1250 ms open the editor,
									// while taps at 1000 and 1400 only restart it. The window is
									// not tied to one sticker, so a quick tap on a different
									// sticker also counts as the second tap.
									firstTouch = true;
									timetouch = System.currentTimeMillis();
									break;
								}
							}
						}

					} catch (Exception e) {
                        Log.i("Photos to Collage",e.getMessage());
					}

				}
			}
			// An ACTION_UP that follows a down which hit no sticker deselects all stickers.
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (!checkTouch) {
					resetStickersFocus();
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Two side-by-side tiles, each half of rlgrid's width and its full height. The left shows a
	 * copy of the photo and the right a flip of that copy with flags (true, false). rlgrid must
	 * already be measured; onCreate's layout listener and later taps on mirror items are the only
	 * callers shown.
	 */
	public void loadLayout1() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight()));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight());
		// The second tile starts at half the grid width; both tiles are direct children of rlgrid.
		lp2.leftMargin = rlgrid.getWidth() / 2;
		lp2.topMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(lp2);
		rlgrid.addView(flayout2);

		PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
		PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);

		// Each view keeps the photo's aspect at full grid height. Example: with rlgrid 1080x1080
		// and a 1080x720 photo, wlayout = 1080*1080/720 = 1620.
		int wlayout = (rlgrid.getHeight()) * bm1.getWidth() / bm1.getHeight();

		// Mode 1 and the half-overflow are passed with the sibling view. With the numbers above,
		// (1620 - 540) / 2 = 540.
		ip1.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip2, null, null);
		ip1.setImage(bm1);
		RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight());
		ip1.setLayoutParams(paramsPi1);
		flayout1.removeAllViews();
		flayout1.addView(ip1);
		// Shifts the wide view left by half its overflow so the middle of the photo lies in the
		// tile: -540 in the example, and -90 for a 720x1080 photo, where wlayout is 720.
		ip1.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
		ip1.setTag("1");
		bm2 = BitmapProcessing.flip(bm1, true, false);
		ip2.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip1, null, null);
		ip2.setImage(bm2);
		RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight());
		ip2.setLayoutParams(paramsPi2);
		flayout2.removeAllViews();
		flayout2.addView(ip2);
		ip2.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
		ip2.setTag("2");

	}

	/**
	 * Same geometry as loadLayout1, but bm1 is first flipped with (true, false), and bm2 is
	 * flipped again with the same flags from that result.
	 */
	public void loadLayout2() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight()));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight());
		lp2.leftMargin = rlgrid.getWidth() / 2;
		lp2.topMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(lp2);
		rlgrid.addView(flayout2);

		PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
		PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);
		bm1 = BitmapProcessing.flip(bm1, true, false);
		int wlayout = (rlgrid.getHeight()) * bm1.getWidth() / bm1.getHeight();

		ip1.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip2, null, null);
		ip1.setImage(bm1);
		RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight());
		ip1.setLayoutParams(paramsPi1);
		flayout1.removeAllViews();
		flayout1.addView(ip1);
		ip1.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
		ip1.setTag("1");

		bm2 = BitmapProcessing.flip(bm1, true, false);
		ip2.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip1, null, null);
		ip2.setImage(bm2);
		RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight());
		ip2.setLayoutParams(paramsPi2);
		flayout2.removeAllViews();
		flayout2.addView(ip2);
		ip2.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
		ip2.setTag("2");

	}

	/**
	 * Same geometry as loadLayout1, with the right tile flipped with flags (true, true) from the
	 * unflipped copy.
	 */
	public void loadLayout3() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight()));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight());
		lp2.leftMargin = rlgrid.getWidth() / 2;
		lp2.topMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(lp2);
		rlgrid.addView(flayout2);

		PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
		PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);

		int wlayout = (rlgrid.getHeight()) * bm1.getWidth() / bm1.getHeight();

		ip1.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip2, null, null);
		ip1.setImage(bm1);
		RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight());
		ip1.setLayoutParams(paramsPi1);
		flayout1.removeAllViews();
		flayout1.addView(ip1);
		ip1.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
		ip1.setTag("1");

		bm2 = BitmapProcessing.flip(bm1, true, true);
		ip2.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip1, null, null);
		ip2.setImage(bm2);
		RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight());
		ip2.setLayoutParams(paramsPi2);
		flayout2.removeAllViews();
		flayout2.addView(ip2);
		ip2.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
		ip2.setTag("2");

	}

	/**
	 * Same geometry as loadLayout2: bm1 is flipped with (true, false), and the right tile is
	 * flipped from it with (true, true).
	 */
	public void loadLayout4() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight()));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight());
		lp2.leftMargin = rlgrid.getWidth() / 2;
		lp2.topMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(lp2);
		rlgrid.addView(flayout2);

		PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
		PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);
		bm1 = BitmapProcessing.flip(bm1, true, false);
		int wlayout = (rlgrid.getHeight()) * bm1.getWidth() / bm1.getHeight();

		ip1.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip2, null, null);
		ip1.setImage(bm1);
		RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight());
		ip1.setLayoutParams(paramsPi1);
		flayout1.removeAllViews();
		flayout1.addView(ip1);
		ip1.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
		ip1.setTag("1");

		bm2 = BitmapProcessing.flip(bm1, true, true);
		ip2.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip1, null, null);
		ip2.setImage(bm2);
		RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight());
		ip2.setLayoutParams(paramsPi2);
		flayout2.removeAllViews();
		flayout2.addView(ip2);
		ip2.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
		ip2.setTag("2");

	}

	/**
	 * Two side-by-side tiles that each show an unflipped copy of bmOriginal. The sibling is passed
	 * in setListener's second sibling position instead of the first, and the right view is tagged
	 * 4 instead of 2.
	 */
	public void loadLayout5() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight()));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight());
		lp2.leftMargin = rlgrid.getWidth() / 2;
		lp2.topMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(lp2);
		rlgrid.addView(flayout2);

		PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
		PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);
		int wlayout = (rlgrid.getHeight()) * bm1.getWidth() / bm1.getHeight();

		ip1.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, null, ip2, null);
		ip1.setImage(bm1);
		RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight());
		ip1.setLayoutParams(paramsPi1);
		flayout1.removeAllViews();
		flayout1.addView(ip1);
		ip1.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
		ip1.setTag("1");

		bm2 = BitmapProcessing.createBitmap(bmOriginal);
		ip2.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, null, ip1, null);
		ip2.setImage(bm2);
		RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight());
		ip2.setLayoutParams(paramsPi2);
		flayout2.removeAllViews();
		flayout2.addView(ip2);
		ip2.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
		ip2.setTag("4");

	}

	/**
	 * Stacked counterpart of loadLayout1: two tiles of full width and half height, the top one a
	 * copy and the bottom one flipped with (false, true). Mode 2 is passed to setListener.
	 */
	public void loadLayout6() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2);
		lp2.topMargin = rlgrid.getHeight() / 2;
		lp2.leftMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(lp2);
		rlgrid.addView(flayout2);

		PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
		PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);
		// The view height keeps the photo's aspect at full grid width. Example: with rlgrid
		// 1080x1080 and a 720x1080 photo, hlayout = 1080*1080/720 = 1620, the half-overflow is
		// (1620 - 540) / 2 = 540, and the view sits at y = -540.
		int hlayout = (rlgrid.getWidth()) * bm1.getHeight() / bm1.getWidth();

		ip1.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip2, null, null);
		ip1.setImage(bm1);
		RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout);
		ip1.setLayoutParams(paramsPi1);
		flayout1.removeAllViews();
		flayout1.addView(ip1);
		ip1.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
		ip1.setTag("1");

		bm2 = BitmapProcessing.flip(bm1, false, true);
		ip2.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip1, null, null);
		ip2.setImage(bm2);
		RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout);
		ip2.setLayoutParams(paramsPi2);
		flayout2.removeAllViews();
		flayout2.addView(ip2);
		ip2.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
		ip2.setTag("2");

	}

	/**
	 * Stacked version of loadLayout2: bm1 is flipped with (false, true), and bm2 is flipped again
	 * with the same flags from it.
	 */
	public void loadLayout7() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2);
		lp2.topMargin = rlgrid.getHeight() / 2;
		lp2.leftMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(lp2);
		rlgrid.addView(flayout2);

		PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
		PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);
		bm1 = BitmapProcessing.flip(bm1, false, true);
		int hlayout = (rlgrid.getWidth()) * bm1.getHeight() / bm1.getWidth();

		ip1.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip2, null, null);
		ip1.setImage(bm1);
		RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout);
		ip1.setLayoutParams(paramsPi1);
		flayout1.removeAllViews();
		flayout1.addView(ip1);
		ip1.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
		ip1.setTag("1");

		bm2 = BitmapProcessing.flip(bm1, false, true);
		ip2.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip1, null, null);
		ip2.setImage(bm2);
		RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout);
		ip2.setLayoutParams(paramsPi2);
		flayout2.removeAllViews();
		flayout2.addView(ip2);
		ip2.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
		ip2.setTag("2");

	}

	/**
	 * Stacked version of loadLayout3: the bottom tile is flipped with (true, true) from the
	 * unflipped copy.
	 */
	public void loadLayout8() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2);
		lp2.topMargin = rlgrid.getHeight() / 2;
		lp2.leftMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(lp2);
		rlgrid.addView(flayout2);

		PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
		PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);
		int hlayout = (rlgrid.getWidth()) * bm1.getHeight() / bm1.getWidth();

		ip1.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip2, null, null);
		ip1.setImage(bm1);
		RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout);
		ip1.setLayoutParams(paramsPi1);
		flayout1.removeAllViews();
		flayout1.addView(ip1);
		ip1.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
		ip1.setTag("1");

		bm2 = BitmapProcessing.flip(bm1, true, true);
		ip2.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip1, null, null);
		ip2.setImage(bm2);
		RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout);
		ip2.setLayoutParams(paramsPi2);
		flayout2.removeAllViews();
		flayout2.addView(ip2);
		ip2.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
		ip2.setTag("2");

	}

	/**
	 * Stacked version of loadLayout4: bm1 is flipped with (false, true), and the bottom tile is
	 * flipped from it with (true, true).
	 */
	public void loadLayout9() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2);
		lp2.topMargin = rlgrid.getHeight() / 2;
		lp2.leftMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(lp2);
		rlgrid.addView(flayout2);

		PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
		PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);
		bm1 = BitmapProcessing.flip(bm1, false, true);
		int hlayout = (rlgrid.getWidth()) * bm1.getHeight() / bm1.getWidth();

		ip1.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip2, null, null);
		ip1.setImage(bm1);
		RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout);
		ip1.setLayoutParams(paramsPi1);
		flayout1.removeAllViews();
		flayout1.addView(ip1);
		ip1.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
		ip1.setTag("1");

		bm2 = BitmapProcessing.flip(bm1, true, true);
		ip2.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip1, null, null);
		ip2.setImage(bm2);
		RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout);
		ip2.setLayoutParams(paramsPi2);
		flayout2.removeAllViews();
		flayout2.addView(ip2);
		ip2.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
		ip2.setTag("2");

	}

	/**
	 * Stacked counterpart of loadLayout5: two unflipped copies, with the sibling in the second
	 * sibling position and the bottom view tagged 4.
	 */
	public void loadLayout10() {
		rlgrid.setBackgroundColor(Color.WHITE);
		flayout1 = new FrameLayout(this);
		flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2));
		rlgrid.addView(flayout1);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2);
		lp2.topMargin = rlgrid.getHeight() / 2;
		lp2.leftMargin = 0;
		flayout2 = new FrameLayout(this);
		flayout2.setLayoutParams(lp2);
		rlgrid.addView(flayout2);

		PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
		PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

		bm1 = BitmapProcessing.createBitmap(bmOriginal);
		int hlayout = (rlgrid.getWidth()) * bm1.getHeight() / bm1.getWidth();

		ip1.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, null, ip2, null);
		ip1.setImage(bm1);
		RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout);
		ip1.setLayoutParams(paramsPi1);
		flayout1.removeAllViews();
		flayout1.addView(ip1);
		ip1.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
		ip1.setTag("1");

		bm2 = BitmapProcessing.createBitmap(bmOriginal);
		ip2.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, null, ip1, null);
		ip2.setImage(bm2);
		RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout);
		ip2.setLayoutParams(paramsPi2);
		flayout2.removeAllViews();
		flayout2.addView(ip2);
		ip2.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
		ip2.setTag("4");

	}

	/**
	 * Four quarter tiles, arranged according to the photo's orientation. Each view gets the other
	 * three as siblings. In every orientation the top-right tile uses flags (true, false), the
	 * bottom-left (false, true) and the bottom-right (true, true); only the frame numbering
	 * changes.
	 */
	public void loadLayout11() {
		rlgrid.setBackgroundColor(Color.WHITE);
		if (bmOriginal.getWidth() > bmOriginal.getHeight()) {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp2.leftMargin = rlgrid.getWidth() / 2;
			lp2.topMargin = 0;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(lp2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp3.leftMargin = 0;
			lp3.topMargin = rlgrid.getHeight() / 2;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(lp3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp4.leftMargin = rlgrid.getWidth() / 2;
			lp4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(lp4);
			rlgrid.addView(flayout4);

			PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);
			// Landscape branch: frames run left to right, then top to bottom. Each view is wlayout
			// wide at quarter height. Example: with rlgrid 1080 and a 1080x720 photo, wlayout =
			// 540*1080/720 = 810, the half-overflow is (810 - 540) / 2 = 135, and x = -135 with
			// mode 1.
			int wlayout = (rlgrid.getHeight() / 2) * bm1.getWidth() / bm1.getHeight();

			ip1.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip2, ip3, ip4);
			ip1.setImage(bm1);
			RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2);
			ip1.setLayoutParams(paramsPi1);
			flayout1.removeAllViews();
			flayout1.addView(ip1);
			ip1.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
			ip1.setTag("1");

			bm2 = BitmapProcessing.flip(bm1, true, false);
			ip2.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip1, ip3, ip4);
			ip2.setImage(bm2);
			RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2);
			ip2.setLayoutParams(paramsPi2);
			flayout2.removeAllViews();
			flayout2.addView(ip2);
			ip2.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
			ip2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, false, true);
			ip3.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip1, ip2, ip4);
			ip3.setImage(bm3);
			RelativeLayout.LayoutParams paramsPi3 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2);
			ip3.setLayoutParams(paramsPi3);
			flayout3.removeAllViews();
			flayout3.addView(ip3);
			ip3.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
			ip3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, true, true);
			ip4.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip1, ip2, ip3);
			ip4.setImage(bm4);
			RelativeLayout.LayoutParams paramsPi4 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2);
			ip4.setLayoutParams(paramsPi4);
			flayout4.removeAllViews();
			flayout4.addView(ip4);
			ip4.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
			ip4.setTag("4");
		} else if (bmOriginal.getWidth() < bmOriginal.getHeight()) {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp2.leftMargin = 0;
			lp2.topMargin = rlgrid.getHeight() / 2;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(lp2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp3.leftMargin = rlgrid.getWidth() / 2;
			lp3.topMargin = 0;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(lp3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp4.leftMargin = rlgrid.getWidth() / 2;
			lp4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(lp4);
			rlgrid.addView(flayout4);

			PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);
			int hlayout = (rlgrid.getWidth() / 2) * bm1.getHeight() / bm1.getWidth();

			ip1.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip2, ip3, ip4);
			ip1.setImage(bm1);
			RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout);
			ip1.setLayoutParams(paramsPi1);
			flayout1.removeAllViews();
			flayout1.addView(ip1);
			ip1.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
			ip1.setTag("1");

			bm2 = BitmapProcessing.flip(bm1, false, true);
			ip2.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip1, ip3, ip4);
			ip2.setImage(bm2);
			RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout);
			ip2.setLayoutParams(paramsPi2);
			flayout2.removeAllViews();
			flayout2.addView(ip2);
			ip2.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
			ip2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, true, false);
			ip3.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip1, ip2, ip4);
			ip3.setImage(bm3);
			RelativeLayout.LayoutParams paramsPi3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout);
			ip3.setLayoutParams(paramsPi3);
			flayout3.removeAllViews();
			flayout3.addView(ip3);
			ip3.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
			ip3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, true, true);
			ip4.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip1, ip2, ip3);
			ip4.setImage(bm4);
			RelativeLayout.LayoutParams paramsPi4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout);
			ip4.setLayoutParams(paramsPi4);
			flayout4.removeAllViews();
			flayout4.addView(ip4);
			ip4.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
			ip4.setTag("4");

		} else {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp2.leftMargin = rlgrid.getWidth() / 2;
			lp2.topMargin = 0;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(lp2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp3.leftMargin = 0;
			lp3.topMargin = rlgrid.getHeight() / 2;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(lp3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp4.leftMargin = rlgrid.getWidth() / 2;
			lp4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(lp4);
			rlgrid.addView(flayout4);

			PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);

			ip1.setListener(this, 3, 0, ip2, ip3, ip4);
			ip1.setImage(bm1);
			RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2);
			ip1.setLayoutParams(paramsPi1);
			flayout1.removeAllViews();
			flayout1.addView(ip1);
			ip1.setXY(0, 0);
			ip1.setTag("1");

			bm2 = BitmapProcessing.flip(bm1, true, false);
			ip2.setListener(this, 3, 0, ip1, ip3, ip4);
			ip2.setImage(bm2);
			RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2);
			ip2.setLayoutParams(paramsPi2);
			flayout2.removeAllViews();
			flayout2.addView(ip2);
			ip2.setXY(0, 0);
			ip2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, false, true);
			ip3.setListener(this, 3, 0, ip1, ip2, ip4);
			ip3.setImage(bm3);
			RelativeLayout.LayoutParams paramsPi3 = new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2);
			ip3.setLayoutParams(paramsPi3);
			flayout3.removeAllViews();
			flayout3.addView(ip3);
			ip3.setXY(0, 0);
			ip3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, true, true);
			ip4.setListener(this, 3, 0, ip1, ip2, ip3);
			ip4.setImage(bm4);
			RelativeLayout.LayoutParams paramsPi4 = new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2);
			ip4.setLayoutParams(paramsPi4);
			flayout4.removeAllViews();
			flayout4.addView(ip4);
			ip4.setXY(0, 0);
			ip4.setTag("4");

		}

	}

	/**
	 * Same four-tile geometry as loadLayout11, but bm1 is first flipped with (true, false) and the
	 * other tiles are derived from that flipped copy. In the landscape and square branches bm2
	 * uses (true, false), bm3 (false, true) and bm4 (true, true); in the portrait branch bm2
	 * (bottom-left) uses (false, true) and bm3 (top-right) uses (true, false).
	 */
	public void loadLayout12() {
		rlgrid.setBackgroundColor(Color.WHITE);
		if (bmOriginal.getWidth() > bmOriginal.getHeight()) {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp2.leftMargin = rlgrid.getWidth() / 2;
			lp2.topMargin = 0;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(lp2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp3.leftMargin = 0;
			lp3.topMargin = rlgrid.getHeight() / 2;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(lp3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp4.leftMargin = rlgrid.getWidth() / 2;
			lp4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(lp4);
			rlgrid.addView(flayout4);

			PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);
			bm1 = BitmapProcessing.flip(bm1, true, false);
			int wlayout = (rlgrid.getHeight() / 2) * bm1.getWidth() / bm1.getHeight();

			ip1.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip2, ip3, ip4);
			ip1.setImage(bm1);
			RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2);
			ip1.setLayoutParams(paramsPi1);
			flayout1.removeAllViews();
			flayout1.addView(ip1);
			ip1.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
			ip1.setTag("1");

			bm2 = BitmapProcessing.flip(bm1, true, false);
			ip2.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip1, ip3, ip4);
			ip2.setImage(bm2);
			RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2);
			ip2.setLayoutParams(paramsPi2);
			flayout2.removeAllViews();
			flayout2.addView(ip2);
			ip2.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
			ip2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, false, true);
			ip3.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip1, ip2, ip4);
			ip3.setImage(bm3);
			RelativeLayout.LayoutParams paramsPi3 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2);
			ip3.setLayoutParams(paramsPi3);
			flayout3.removeAllViews();
			flayout3.addView(ip3);
			ip3.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
			ip3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, true, true);
			ip4.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip1, ip2, ip3);
			ip4.setImage(bm4);
			RelativeLayout.LayoutParams paramsPi4 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2);
			ip4.setLayoutParams(paramsPi4);
			flayout4.removeAllViews();
			flayout4.addView(ip4);
			ip4.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
			ip4.setTag("4");

		} else if (bmOriginal.getWidth() < bmOriginal.getHeight()) {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp2.leftMargin = 0;
			lp2.topMargin = rlgrid.getHeight() / 2;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(lp2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp3.leftMargin = rlgrid.getWidth() / 2;
			lp3.topMargin = 0;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(lp3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp4.leftMargin = rlgrid.getWidth() / 2;
			lp4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(lp4);
			rlgrid.addView(flayout4);

			PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);
			bm1 = BitmapProcessing.flip(bm1, true, false);
			int hlayout = (rlgrid.getWidth() / 2) * bm1.getHeight() / bm1.getWidth();

			ip1.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip2, ip3, ip4);
			ip1.setImage(bm1);
			RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout);
			ip1.setLayoutParams(paramsPi1);
			flayout1.removeAllViews();
			flayout1.addView(ip1);
			ip1.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
			ip1.setTag("1");

			bm2 = BitmapProcessing.flip(bm1, false, true);
			ip2.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip1, ip3, ip4);
			ip2.setImage(bm2);
			RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout);
			ip2.setLayoutParams(paramsPi2);
			flayout2.removeAllViews();
			flayout2.addView(ip2);
			ip2.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
			ip2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, true, false);
			ip3.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip1, ip2, ip4);
			ip3.setImage(bm3);
			RelativeLayout.LayoutParams paramsPi3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout);
			ip3.setLayoutParams(paramsPi3);
			flayout3.removeAllViews();
			flayout3.addView(ip3);
			ip3.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
			ip3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, true, true);
			ip4.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip1, ip2, ip3);
			ip4.setImage(bm4);
			RelativeLayout.LayoutParams paramsPi4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout);
			ip4.setLayoutParams(paramsPi4);
			flayout4.removeAllViews();
			flayout4.addView(ip4);
			ip4.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
			ip4.setTag("4");

		} else {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp2.leftMargin = rlgrid.getWidth() / 2;
			lp2.topMargin = 0;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(lp2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp3.leftMargin = 0;
			lp3.topMargin = rlgrid.getHeight() / 2;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(lp3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp4.leftMargin = rlgrid.getWidth() / 2;
			lp4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(lp4);
			rlgrid.addView(flayout4);

			PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);
			bm1 = BitmapProcessing.flip(bm1, true, false);

			ip1.setListener(this, 3, 0, ip2, ip3, ip4);
			ip1.setImage(bm1);
			RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2);
			ip1.setLayoutParams(paramsPi1);
			flayout1.removeAllViews();
			flayout1.addView(ip1);
			ip1.setXY(0, 0);
			ip1.setTag("1");

			bm2 = BitmapProcessing.flip(bm1, true, false);
			ip2.setListener(this, 3, 0, ip1, ip3, ip4);
			ip2.setImage(bm2);
			RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2);
			ip2.setLayoutParams(paramsPi2);
			flayout2.removeAllViews();
			flayout2.addView(ip2);
			ip2.setXY(0, 0);
			ip2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, false, true);
			ip3.setListener(this, 3, 0, ip1, ip2, ip4);
			ip3.setImage(bm3);
			RelativeLayout.LayoutParams paramsPi3 = new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2);
			ip3.setLayoutParams(paramsPi3);
			flayout3.removeAllViews();
			flayout3.addView(ip3);
			ip3.setXY(0, 0);
			ip3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, true, true);
			ip4.setListener(this, 3, 0, ip1, ip2, ip3);
			ip4.setImage(bm4);
			RelativeLayout.LayoutParams paramsPi4 = new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2);
			ip4.setLayoutParams(paramsPi4);
			flayout4.removeAllViews();
			flayout4.addView(ip4);
			ip4.setXY(0, 0);
			ip4.setTag("4");
		}

	}

	/**
	 * Same four-tile geometry as loadLayout11, but all four tiles are unflipped copies of
	 * bmOriginal, and every view is tagged 5.
	 */
	public void loadLayout13() {
		rlgrid.setBackgroundColor(Color.WHITE);
		if (bmOriginal.getWidth() > bmOriginal.getHeight()) {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp2.leftMargin = rlgrid.getWidth() / 2;
			lp2.topMargin = 0;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(lp2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp3.leftMargin = 0;
			lp3.topMargin = rlgrid.getHeight() / 2;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(lp3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp4.leftMargin = rlgrid.getWidth() / 2;
			lp4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(lp4);
			rlgrid.addView(flayout4);

			PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);
			int wlayout = (rlgrid.getHeight() / 2) * bm1.getWidth() / bm1.getHeight();

			ip1.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip2, ip3, ip4);
			ip1.setImage(bm1);
			RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2);
			ip1.setLayoutParams(paramsPi1);
			flayout1.removeAllViews();
			flayout1.addView(ip1);
			ip1.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
			ip1.setTag("5");

			bm2 = BitmapProcessing.createBitmap(bmOriginal);
			ip2.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip1, ip3, ip4);
			ip2.setImage(bm2);
			RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2);
			ip2.setLayoutParams(paramsPi2);
			flayout2.removeAllViews();
			flayout2.addView(ip2);
			ip2.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
			ip2.setTag("5");

			bm3 = BitmapProcessing.createBitmap(bmOriginal);
			ip3.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip1, ip2, ip4);
			ip3.setImage(bm3);
			RelativeLayout.LayoutParams paramsPi3 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2);
			ip3.setLayoutParams(paramsPi3);
			flayout3.removeAllViews();
			flayout3.addView(ip3);
			ip3.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
			ip3.setTag("5");

			bm4 = BitmapProcessing.createBitmap(bmOriginal);
			ip4.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip1, ip2, ip3);
			ip4.setImage(bm4);
			RelativeLayout.LayoutParams paramsPi4 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2);
			ip4.setLayoutParams(paramsPi4);
			flayout4.removeAllViews();
			flayout4.addView(ip4);
			ip4.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
			ip4.setTag("5");

		} else if (bmOriginal.getWidth() < bmOriginal.getHeight()) {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp2.leftMargin = 0;
			lp2.topMargin = rlgrid.getHeight() / 2;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(lp2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp3.leftMargin = rlgrid.getWidth() / 2;
			lp3.topMargin = 0;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(lp3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp4.leftMargin = rlgrid.getWidth() / 2;
			lp4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(lp4);
			rlgrid.addView(flayout4);

			PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);
			int hlayout = (rlgrid.getWidth() / 2) * bm1.getHeight() / bm1.getWidth();

			ip1.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip2, ip3, ip4);
			ip1.setImage(bm1);
			RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout);
			ip1.setLayoutParams(paramsPi1);
			flayout1.removeAllViews();
			flayout1.addView(ip1);
			ip1.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
			ip1.setTag("5");

			bm2 = BitmapProcessing.createBitmap(bmOriginal);
			ip2.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip1, ip3, ip4);
			ip2.setImage(bm2);
			RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout);
			ip2.setLayoutParams(paramsPi2);
			flayout2.removeAllViews();
			flayout2.addView(ip2);
			ip2.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
			ip2.setTag("5");

			bm3 = BitmapProcessing.createBitmap(bmOriginal);
			ip3.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip1, ip2, ip4);
			ip3.setImage(bm3);
			RelativeLayout.LayoutParams paramsPi3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout);
			ip3.setLayoutParams(paramsPi3);
			flayout3.removeAllViews();
			flayout3.addView(ip3);
			ip3.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
			ip3.setTag("5");

			bm4 = BitmapProcessing.createBitmap(bmOriginal);
			ip4.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip1, ip2, ip3);
			ip4.setImage(bm4);
			RelativeLayout.LayoutParams paramsPi4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout);
			ip4.setLayoutParams(paramsPi4);
			flayout4.removeAllViews();
			flayout4.addView(ip4);
			ip4.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
			ip4.setTag("5");
		} else {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp2.leftMargin = rlgrid.getWidth() / 2;
			lp2.topMargin = 0;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(lp2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp3.leftMargin = 0;
			lp3.topMargin = rlgrid.getHeight() / 2;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(lp3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp4.leftMargin = rlgrid.getWidth() / 2;
			lp4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(lp4);
			rlgrid.addView(flayout4);

			PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);
			ip1.setListener(this, 3, 0, ip2, ip3, ip4);
			ip1.setImage(bm1);
			RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2);
			ip1.setLayoutParams(paramsPi1);
			flayout1.removeAllViews();
			flayout1.addView(ip1);
			ip1.setXY(0, 0);
			ip1.setTag("5");

			bm2 = BitmapProcessing.createBitmap(bmOriginal);
			ip2.setListener(this, 3, 0, ip1, ip3, ip4);
			ip2.setImage(bm2);
			RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2);
			ip2.setLayoutParams(paramsPi2);
			flayout2.removeAllViews();
			flayout2.addView(ip2);
			ip2.setXY(0, 0);
			ip2.setTag("5");

			bm3 = BitmapProcessing.createBitmap(bmOriginal);
			ip3.setListener(this, 3, 0, ip1, ip2, ip4);
			ip3.setImage(bm3);
			RelativeLayout.LayoutParams paramsPi3 = new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2);
			ip3.setLayoutParams(paramsPi3);
			flayout3.removeAllViews();
			flayout3.addView(ip3);
			ip3.setXY(0, 0);
			ip3.setTag("5");

			bm4 = BitmapProcessing.createBitmap(bmOriginal);
			ip4.setListener(this, 3, 0, ip1, ip2, ip3);
			ip4.setImage(bm4);
			RelativeLayout.LayoutParams paramsPi4 = new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2);
			ip4.setLayoutParams(paramsPi4);
			flayout4.removeAllViews();
			flayout4.addView(ip4);
			ip4.setXY(0, 0);
			ip4.setTag("5");
		}

	}

	/**
	 * Same geometry as loadLayout12, starting from a bm1 flipped with (true, false). Landscape and
	 * square: bm2 uses (true, false), bm3 (true, true) and bm4 (false, true). Portrait: bm2 at
	 * bottom-left uses (true, true), bm3 at top-right (true, false) and bm4 (false, true).
	 */
	public void loadLayout14() {
		rlgrid.setBackgroundColor(Color.WHITE);
		if (bmOriginal.getWidth() > bmOriginal.getHeight()) {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp2.leftMargin = rlgrid.getWidth() / 2;
			lp2.topMargin = 0;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(lp2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp3.leftMargin = 0;
			lp3.topMargin = rlgrid.getHeight() / 2;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(lp3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp4.leftMargin = rlgrid.getWidth() / 2;
			lp4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(lp4);
			rlgrid.addView(flayout4);

			PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);
			bm1 = BitmapProcessing.flip(bm1, true, false);
			int wlayout = (rlgrid.getHeight() / 2) * bm1.getWidth() / bm1.getHeight();

			ip1.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip2, ip3, ip4);
			ip1.setImage(bm1);
			RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2);
			ip1.setLayoutParams(paramsPi1);
			flayout1.removeAllViews();
			flayout1.addView(ip1);
			ip1.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
			ip1.setTag("1");

			bm2 = BitmapProcessing.flip(bm1, true, false);
			ip2.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip1, ip3, ip4);
			ip2.setImage(bm2);
			RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2);
			ip2.setLayoutParams(paramsPi2);
			flayout2.removeAllViews();
			flayout2.addView(ip2);
			ip2.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
			ip2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, true, true);
			ip3.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip1, ip2, ip4);
			ip3.setImage(bm3);
			RelativeLayout.LayoutParams paramsPi3 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2);
			ip3.setLayoutParams(paramsPi3);
			flayout3.removeAllViews();
			flayout3.addView(ip3);
			ip3.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
			ip3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, false, true);
			ip4.setListener(this, 1, (wlayout - (rlgrid.getWidth() / 2)) / 2, ip1, ip2, ip3);
			ip4.setImage(bm4);
			RelativeLayout.LayoutParams paramsPi4 = new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2);
			ip4.setLayoutParams(paramsPi4);
			flayout4.removeAllViews();
			flayout4.addView(ip4);
			ip4.setXY(-(wlayout - (rlgrid.getWidth() / 2)) / 2, 0);
			ip4.setTag("4");

		} else if (bmOriginal.getWidth() < bmOriginal.getHeight()) {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp2.leftMargin = 0;
			lp2.topMargin = rlgrid.getHeight() / 2;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(lp2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp3.leftMargin = rlgrid.getWidth() / 2;
			lp3.topMargin = 0;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(lp3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp4.leftMargin = rlgrid.getWidth() / 2;
			lp4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(lp4);
			rlgrid.addView(flayout4);

			PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);
			bm1 = BitmapProcessing.flip(bm1, true, false);
			int hlayout = (rlgrid.getWidth()/2) * bm1.getHeight() / bm1.getWidth();

			ip1.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip2, ip3, ip4);
			ip1.setImage(bm1);
			RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout);
			ip1.setLayoutParams(paramsPi1);
			flayout1.removeAllViews();
			flayout1.addView(ip1);
			ip1.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
			ip1.setTag("1");

			bm2 = BitmapProcessing.flip(bm1, true, true);
			ip2.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip1, ip3, ip4);
			ip2.setImage(bm2);
			RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout);
			ip2.setLayoutParams(paramsPi2);
			flayout2.removeAllViews();
			flayout2.addView(ip2);
			ip2.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
			ip2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, true, false);
			ip3.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip1, ip2, ip4);
			ip3.setImage(bm3);
			RelativeLayout.LayoutParams paramsPi3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout);
			ip3.setLayoutParams(paramsPi3);
			flayout3.removeAllViews();
			flayout3.addView(ip3);
			ip3.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
			ip3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, false, true);
			ip4.setListener(this, 2, (hlayout - (rlgrid.getHeight() / 2)) / 2, ip1, ip2, ip3);
			ip4.setImage(bm4);
			RelativeLayout.LayoutParams paramsPi4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout);
			ip4.setLayoutParams(paramsPi4);
			flayout4.removeAllViews();
			flayout4.addView(ip4);
			ip4.setXY(0, -(hlayout - (rlgrid.getHeight() / 2)) / 2);
			ip4.setTag("4");
		} else {
			flayout1 = new FrameLayout(this);
			flayout1.setLayoutParams(
					new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
			rlgrid.addView(flayout1);

			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp2.leftMargin = rlgrid.getWidth() / 2;
			lp2.topMargin = 0;
			flayout2 = new FrameLayout(this);
			flayout2.setLayoutParams(lp2);
			rlgrid.addView(flayout2);

			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp3.leftMargin = 0;
			lp3.topMargin = rlgrid.getHeight() / 2;
			flayout3 = new FrameLayout(this);
			flayout3.setLayoutParams(lp3);
			rlgrid.addView(flayout3);

			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2,
					rlgrid.getHeight() / 2);
			lp4.leftMargin = rlgrid.getWidth() / 2;
			lp4.topMargin = rlgrid.getHeight() / 2;
			flayout4 = new FrameLayout(this);
			flayout4.setLayoutParams(lp4);
			rlgrid.addView(flayout4);

			PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
			PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

			bm1 = BitmapProcessing.createBitmap(bmOriginal);
			bm1 = BitmapProcessing.flip(bm1, true, false);

			ip1.setListener(this, 3, 0, ip2, ip3, ip4);
			ip1.setImage(bm1);
			RelativeLayout.LayoutParams paramsPi1 = new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2);
			ip1.setLayoutParams(paramsPi1);
			flayout1.removeAllViews();
			flayout1.addView(ip1);
			ip1.setXY(0, 0);
			ip1.setTag("1");

			bm2 = BitmapProcessing.flip(bm1, true, false);
			ip2.setListener(this, 3, 0, ip1, ip3, ip4);
			ip2.setImage(bm2);
			RelativeLayout.LayoutParams paramsPi2 = new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2);
			ip2.setLayoutParams(paramsPi2);
			flayout2.removeAllViews();
			flayout2.addView(ip2);
			ip2.setXY(0, 0);
			ip2.setTag("2");

			bm3 = BitmapProcessing.flip(bm1, true, true);
			ip3.setListener(this, 3, 0, ip1, ip2, ip4);
			ip3.setImage(bm3);
			RelativeLayout.LayoutParams paramsPi3 = new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2);
			ip3.setLayoutParams(paramsPi3);
			flayout3.removeAllViews();
			flayout3.addView(ip3);
			ip3.setXY(0, 0);
			ip3.setTag("3");

			bm4 = BitmapProcessing.flip(bm1, false, true);
			ip4.setListener(this, 3, 0, ip1, ip2, ip3);
			ip4.setImage(bm4);
			RelativeLayout.LayoutParams paramsPi4 = new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2,
					rlgrid.getHeight() / 2);
			ip4.setLayoutParams(paramsPi4);
			flayout4.removeAllViews();
			flayout4.addView(ip4);
			ip4.setXY(0, 0);
			ip4.setTag("4");

		}

	}

	/**
	 * Lists assets/frames, keeps only names containing thumb_, prefixes them with frames/ and
	 * shows them in a GalleryAdapter whose taps go through setClick; frame thumbnails reach
	 * addFrame. Listing errors are only printed.
	 */
	private void loadFrame() {
        AssetManager assets = getAssets();
        try {
            listItem = assets.list("frames");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listItem != null) {
            List<String> tmplist = new ArrayList<String>();
            for (int i = 0; i < listItem.length; i++) {
                if (listItem[i].contains("thumb_")) {
                    tmplist.add("frames/" + listItem[i]);
                }
            }
            listItem = tmplist.toArray(new String[tmplist.size()]);
            galleryAdapter = new GalleryAdapter(listItem, this);
            rvselect.setAdapter(galleryAdapter);
            setClick();

        }


	}

	/**
	 * Shows every file under mirrors/, with no thumbnail filter, in an EffectAdapter given a
	 * height argument of 0. Taps go through effectClick, which sends mirror_ paths to
	 * changeMirror.
	 */
	private void loadMirror() {

        AssetManager assets = getAssets();
        try {
            listItem = assets.list("mirrors");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listItem != null) {
            for (int i = 0; i < listItem.length; i++) {
                listItem[i] = "mirrors/" + listItem[i];
            }
            effectAdapter = new EffectAdapter(listItem, this, 0);
            rvselect.setAdapter(effectAdapter);
            effectClick();
        }


	}

	/**
	 * Shows every file under texts/ in a GalleryAdapter; setClick sends names containing text_ to
	 * addABC.
	 */
	private void loadABC() {

        AssetManager assets = getAssets();
        try {
            listItem = assets.list("texts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listItem != null) {
            for (int i = 0; i < listItem.length; i++) {
                listItem[i] = "texts/" + listItem[i];
            }
            galleryAdapter = new GalleryAdapter(listItem, this);
            rvselect.setAdapter(galleryAdapter);
			setClick();

        }


	}

	/**
	 * Shows every file under stickers/ in a GalleryAdapter; setClick sends names containing
	 * sticker_ or snap_ to addSnap.
	 */
	private void loadSticker() {

        AssetManager assets = getAssets();
        try {
            listItem = assets.list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listItem != null) {
            for (int i = 0; i < listItem.length; i++) {
                listItem[i] = "stickers/" + listItem[i];
            }
            galleryAdapter = new GalleryAdapter(listItem, this);
            rvselect.setAdapter(galleryAdapter);
            setClick();
        }

	}

	/**
	 * Shows the cached effect thumbnails in an EffectAdapter sized by rvselect's current height;
	 * listEffect must already be filled by loadListEffect.
	 */
	private void loadEffect() {
        listItem = listEffect.toArray(new String[listEffect.size()]);
        effectAdapter = new EffectAdapter(listItem, EditActivity.this, rvselect.getHeight());
        rvselect.setAdapter(effectAdapter);
        effectClick();
	}

	/**
	 * Collects the names under effects/ that contain thumb_, each with the effects/ prefix, once
	 * at start-up. If listing fails while listItem is still null, listEffect stays null.
	 */
	private void loadListEffect() {

        AssetManager assets = getAssets();
        try {
            listItem = assets.list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listItem != null) {
            listEffect = new ArrayList<String>();
            for (int i = 0; i < listItem.length; i++) {
                if (listItem[i].contains("thumb_")) {
                    listEffect.add("effects/" + listItem[i]);
                }
            }
        }

	}

	/**
	 * Lists fonts/ into listfont with the folder prefix and shows them in rvtext. A tap passes
	 * only the font path to loadSampleText, so colour and text are kept.
	 */
	private void loadFont() {

        AssetManager assets = getAssets();
        try {
            listfont = assets.list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listfont != null) {
            for (int i = 0; i < listfont.length; i++) {
                listfont[i] = "fonts/" + listfont[i];
            }
            FontAdapter fontAdapter = new FontAdapter(listfont, this);
            rvtext.setAdapter(fontAdapter);
			fontAdapter.setOnItemClickListener(new FontAdapter.OnRecyclerViewItemClickListener() {
				@Override
				public void onItemClick(View view, String resId) {
					loadSampleText("",resId,"");
				}
			});
        }


	}

	/**
	 * Applies only the non-empty arguments, so callers can change one attribute at a time:
	 * ("#ffffff", "", "") changes the colour only. Each applied value is kept in textsample,
	 * colorsample or fontsample for addText and for updating a sticker on done. Text goes to both
	 * the preview and the input, whose watcher writes it to the preview again.
	 */
	private void loadSampleText(String color, String font, String text) {
		if (!text.equals("")) {
			afltext.setText(text);
			edtext.setText(text);
			textsample = text;
		}
		if (!color.equals("")) {
			afltext.setTextColor(Color.parseColor(color));
			colorsample = color;
		}
		if (!font.equals("")) {
			afltext.setTypeface(Typeface.createFromAsset(getAssets(), font));
			fontsample = font;
		}
	}

    /**
     * Hides the soft keyboard for whichever view has focus; with no focused view it does nothing.
     */
    private void closeKeyboard() {
        View view = this.getCurrentFocus();
        if(view!=null){
            InputMethodManager imm=(InputMethodManager)getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

	/**
	 * Enables or disables most toolbar icons and rlphoto together while a panel is open; icrandom
	 * is not in this set.
	 */
	private void clickable(boolean clickable) {
		icmirror.setClickable(clickable);
		icframe.setClickable(clickable);
		iceffect.setClickable(clickable);
		icsticker.setClickable(clickable);
		ictext.setClickable(clickable);
		icabc.setClickable(clickable);
		icimage.setClickable(clickable);
		rlphoto.setClickable(clickable);
	}

}
