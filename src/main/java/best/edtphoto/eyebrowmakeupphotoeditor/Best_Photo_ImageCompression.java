/*
 * Helpers that decode a photo at reduced size and turn it upright. Both decoders make two passes.
 * A bounds-only decode fills outWidth and outHeight, sampleSize turns these into a power-of-two
 * step, and a second decode reads the pixels at that step. rotate then reads the EXIF orientation
 * and turns the bitmap by 90, 180 or 270 degrees.
 */
package best.edtphoto.eyebrowmakeupphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Best_Photo_ImageCompression {

	/**
	 * Decodes the image with a power-of-two sample size that brings its longer side down to at
	 * most maxSide, then turns it upright by its EXIF orientation.
	 */
	public static Bitmap getCorrectlyOrientedImage(Context context, Uri uri, int maxSide) throws IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		InputStream is = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(is, null, o);
		is.close();
		// The same limit applies to width and height, so the longer side sets the step.
		o.inSampleSize = sampleSize(o, maxSide, maxSide);
		o.inJustDecodeBounds = false;
		is = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, o);
		is.close();
		is = context.getContentResolver().openInputStream(uri);
		ExifInterface exif = new ExifInterface(is);
		is.close();
		return rotate(bitmap, exif);
	}

	/**
	 * Decodes the file with a power-of-two sample size so that it fits in h by w.
	 */
	public static Bitmap decodeFile(File f, int h, int w) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		// sampleSize takes width before height, so w and h are swapped relative to this method's
		// own parameters.
		o.inSampleSize = sampleSize(o, w, h);
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), o);
	}

	/**
	 * Turns the bitmap upright by the EXIF orientation of the file it came from.
	 */
	public static Bitmap adjustImageOrientation(File f, Bitmap bitmap) {
		try {
			return rotate(bitmap, new ExifInterface(f.getAbsolutePath()));
		} catch (IOException e) {
			e.printStackTrace();
			return bitmap;
		}
	}

	private static int sampleSize(BitmapFactory.Options o, int maxWidth, int maxHeight) {
		// The step doubles until both sides fit. For a 4000x3000 image with limits 1080 by 1920,
		// step 2 gives a width of 2000, which is still too wide, and step 4 gives 1000x750, which
		// fits, so the result is 4.
		int sample = 1;
		while (o.outWidth / sample > maxWidth || o.outHeight / sample > maxHeight)
			sample *= 2;
		return sample;
	}

	private static Bitmap rotate(Bitmap bitmap, ExifInterface exif) {
		int degrees;
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			// Normal, undefined, flipped and transposed orientations return the bitmap unchanged.
			default:
				return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// A filtered copy is made through the rotation matrix, so a 90 or 270 degree turn swaps
		// the width and height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
