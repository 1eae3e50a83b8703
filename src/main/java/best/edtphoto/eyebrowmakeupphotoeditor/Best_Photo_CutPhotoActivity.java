/*
 * Reuses the crop flow with its three hooks swapped. It reads the gallery URI instead of temp.jpg,
 * writes temp2.jpg, and returns a result instead of opening the editor.
 */
package best.edtphoto.eyebrowmakeupphotoeditor;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * The crop screen on the gallery photo selectedImageUri2. Done writes temp2.jpg, where the
 * editor's mFileTemp2 points, and returns RESULT_OK.
 */
public class Best_Photo_CutPhotoActivity extends Best_Photo_CropPhotoActivity {

	@Override
	protected Bitmap getPhoto(int h, int w) {
		try {
			// h caps both sides. If reading fails, the result is null and the frame shows no
			// image.
			return Best_Photo_ImageCompression.getCorrectlyOrientedImage(this, Best_Photo_CustomUtils.selectedImageUri2, h);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected File getOutputFile() {
		return tempFile(this, "temp2.jpg");
	}

	@Override
	protected void onSaved() {
		// The URI is cleared once it has been used, so a later cut screen cannot read a stale
		// pick.
		Best_Photo_CustomUtils.selectedImageUri2 = null;
		setResult(RESULT_OK);
		finish();
	}
}
