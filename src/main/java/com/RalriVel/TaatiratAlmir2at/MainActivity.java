/*
 * Start screen of the app: one button opens the gallery and the other opens the camera, both
 * through EasyImage. The picked picture comes back in onActivityResult, which starts EditActivity
 * with that picture's file as the intent's data URI.
 */
package com.RalriVel.TaatiratAlmir2at;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;

import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * The start: picks a photo from the gallery or the camera and opens it in the editor.
 */
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btgallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera button below passes the same 0, so both pickers use the same value.
				EasyImage.openGallery(MainActivity.this, 0);
			}
		});
		findViewById(R.id.btcamera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyImage.openCamera(MainActivity.this, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only onImagePicked is overridden, so this screen acts only when a picture file arrives.
		EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callback() {
			@Override
			public void onImagePicked(File imageFile) {
				Intent intent = new Intent(MainActivity.this, EditActivity.class);
				intent.setData(Uri.fromFile(imageFile));
				startActivity(intent);
			}
		});
	}
}
