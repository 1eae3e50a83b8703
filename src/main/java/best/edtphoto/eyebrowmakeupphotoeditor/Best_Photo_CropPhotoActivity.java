/*
 * Three hooks, getPhoto, getOutputFile and onSaved, carry all the file-specific steps, and the cut
 * screen overrides them to reuse this flow. onCreate loads the photo scaled to fit the screen and
 * lets the user move and scale it with a multi-touch listener. Done snapshots the frame's drawing
 * cache, trims its transparent margins with TrimBitmap, writes the result as JPEG at quality 90 to
 * getOutputFile, and then calls onSaved.
 */
package best.edtphoto.eyebrowmakeupphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.thuytrinh.android.collageviews.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the camera photo temp.jpg in a frame where the user places it. Done writes what the frame
 * shows back to temp.jpg and opens the editor on it.
 */
public class Best_Photo_CropPhotoActivity extends Activity implements View.OnClickListener {

	FrameLayout flEditor;

	/**
	 * The temp file as the editor places it: on external storage when mounted, else in the app's
	 * files folder.
	 */
	public static File tempFile(Context context, String name) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return new File(Environment.getExternalStorageDirectory(), name);
		return new File(context.getFilesDir(), name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_photo_crop_photo_activity);
		flEditor = (FrameLayout) findViewById(R.id.flEditor);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ImageView ivPhotoImage = (ImageView) findViewById(R.id.ivPhotoImage);
		// The screen's height is passed first and its width second, which is the order getPhoto
		// and decodeFile take them in.
		ivPhotoImage.setImageBitmap(getPhoto(dm.heightPixels, dm.widthPixels));
		ivPhotoImage.setOnTouchListener(new MultiTouchListener());
		findViewById(R.id.btnDone).setOnClickListener(this);
	}

	protected Bitmap getPhoto(int h, int w) {
		File photo = tempFile(this, "temp.jpg");
		return Best_Photo_ImageCompression.adjustImageOrientation(photo, Best_Photo_ImageCompression.decodeFile(photo, h, w));
	}

	protected File getOutputFile() {
		return tempFile(this, "temp.jpg");
	}

	protected void onSaved() {
		Intent intent = new Intent(this, Best_Photo_Image_EditorActivity.class);
		// CLEAR_TOP makes an editor that is already in the back stack come to the top, and the
		// screens above it are finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		flEditor.setDrawingCacheEnabled(true);
		// The copy and the trim are taken before the cache is destroyed on the next line.
		Bitmap bm = Best_Photo_Image_EditorActivity.TrimBitmap(Bitmap.createBitmap(flEditor.getDrawingCache()));
		flEditor.destroyDrawingCache();
		// If writing fails, the stack trace is printed and onSaved still runs, so the editor opens
		// on whatever the output file already holds.
		try {
			FileOutputStream fos = new FileOutputStream(getOutputFile());
			bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		onSaved();
	}
}
