/*
 * Fixes the folder to stickers instead of reading it from the intent extra. It stores the pick in
 * its own static stickerbitmap, so the base class's bmp is left as it was.
 */
package best.edtphoto.eyebrowmakeupphotoeditor;

import android.graphics.Bitmap;

import com.stickers.Best_Photo_AddStickerActivity;

/**
 * The sticker picker on the emoji stickers in assets/stickers.
 */
public class Best_Photo_StickerGridActivity extends Best_Photo_AddStickerActivity {

	public static Bitmap stickerbitmap;

	@Override
	protected String getFolderName() {
		return "stickers";
	}

	@Override
	protected void setPicked(Bitmap bitmap) {
		stickerbitmap = bitmap;
	}
}
