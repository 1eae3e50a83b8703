/*
 * Static fields that screens share: the picked photo URIs and the sticker opacity.
 */
package best.edtphoto.eyebrowmakeupphotoeditor;

import android.net.Uri;

public class Best_Photo_CustomUtils {

	public static Uri selectedImageUri, selectedImageUri2;
	/**
	 * A new makeup sticker starts where the opacity slider starts, at 70.
	 */
	public static float StickerOpacity = 0.7f;
	public static int StickerOpaProgsVal;
}
