package com.RalriVel.TaatiratAlmir2at;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the editor: asks for a run-time permission, explaining it first when the system says so.
 * The answer arrives in onRequestPermissionsResult with the given request code.
 */
public class BaseFragmentActivity extends AppCompatActivity {

	/**
	 * Nothing is requested until OK is tapped. The dialog has no other button, so dismissing it
	 * asks nothing and no result arrives for requestCode.
	 */
	protected void requestPermission(final String permission, String rationale, final int requestCode) {
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
			new AlertDialog.Builder(this)
					.setMessage(rationale)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(BaseFragmentActivity.this, new String[] { permission }, requestCode);
						}
					})
					.show();
		} else {
			ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
		}
	}
}
