package com.dordarex.insect.app.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo with the system camera, keeps it in a file and opens IdentifyActivity with its
 * path as "imagePath". A cancelled photo closes this page.
 */
public class CameraSystemActivity extends Activity {

	private static final int REQUEST_CAMERA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			// The camera hands back the photo itself under "data".
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				Intent intent = new Intent(this, IdentifyActivity.class);
				intent.putExtra("imagePath", file.getPath());
				startActivity(intent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
