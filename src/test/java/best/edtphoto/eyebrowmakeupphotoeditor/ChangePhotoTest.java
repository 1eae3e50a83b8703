/*
 * Covers the editor's change-photo popup. It checks that the popup opens and closes. The gallery
 * route goes through the cut screen and back, replacing the photo, or leaving it when the cut is
 * cancelled. The camera route goes through the crop screen, which reopens the editor with
 * CLEAR_TOP.
 */
package best.edtphoto.eyebrowmakeupphotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChangePhotoTest extends AppTestBase {

	/** Opens the editor's popup and picks a 300x300 photo from the gallery there. */
	static Best_Photo_Image_EditorActivity editorAfterGalleryPick() throws Exception {
		Best_Photo_Image_EditorActivity editor = editorOn(jpeg("p.jpg", 40, 20));
		click(editor, R.id.btnGallery);
		// The popup has its own button with the same id as the editor's button that opened it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		// The picked 300x300 photo comes back as a file URI in the result's data.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("new.jpg", 300, 300))));
		return editor;
	}

	static Bitmap photo(Activity editor) {
		return shown((ImageView) editor.findViewById(R.id.ivPhotoImage));
	}

	@Test
	public void popupShowsAndCloseDismissesIt() throws Exception {
		Best_Photo_Image_EditorActivity editor = editorOn(jpeg("p.jpg", 40, 20));
		click(editor, R.id.btnGallery);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		popup.findViewById(R.id.close_popup).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void galleryPhotoGoesThroughCutScreenAndReplacesThePhoto() throws Exception {
		Best_Photo_Image_EditorActivity editor = editorAfterGalleryPick();
		Best_Photo_CutPhotoActivity cut = roundTrip(editor, Best_Photo_CutPhotoActivity.class, c -> click(c, R.id.btnDone));
		// The cut screen's onSaved clears this URI after Done.
		assertNull(Best_Photo_CustomUtils.selectedImageUri2);
		// The square photo fills the cut frame's width.
		int side = cut.findViewById(R.id.flEditor).getWidth();
		assertEquals(side, photo(editor).getWidth());
		assertEquals(side, photo(editor).getHeight());
		// x of 10 lies in the left half, which is red.
		assertColor(Color.RED, photo(editor).getPixel(10, side / 2));
	}

	@Test
	public void cancelledCutLeavesThePhoto() throws Exception {
		Best_Photo_Image_EditorActivity editor = editorAfterGalleryPick();
		Bitmap before = photo(editor);
		// Back finishes the screen without setting a result, so the editor gets a cancelled
		// result.
		roundTrip(editor, Best_Photo_CutPhotoActivity.class, Activity::onBackPressed);
		assertSame(before, photo(editor));
	}

	@Test
	public void cameraPhotoGoesThroughCropScreenIntoTheEditor() throws Exception {
		Best_Photo_Image_EditorActivity editor = editorOn(jpeg("p.jpg", 40, 20));
		click(editor, R.id.btnGallery);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
		Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
		// A 200x100 photo is written before the capture result arrives, so the crop screen has
		// something to load.
		jpeg("temp.jpg", 200, 100);
		shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);

		// The crop screen is opened with a plain start, not for a result, so it is read with
		// getNextStartedActivity.
		Best_Photo_CropPhotoActivity crop = start(Best_Photo_CropPhotoActivity.class, shadowOf(editor).getNextStartedActivity());
		click(crop, R.id.btnDone);
		Intent next = shadowOf(crop).getNextStartedActivity();
		// Only the CLEAR_TOP bit is compared, so any other flags on the intent are allowed.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(crop.isFinishing());
		// The new editor shows what the crop frame held: the photo at the frame's width.
		int width = crop.findViewById(R.id.flEditor).getWidth();
		Bitmap shown = photo(start(Best_Photo_Image_EditorActivity.class, next));
		assertEquals(width, shown.getWidth());
		// A 2:1 photo at the frame's width is half as tall. A width of 480 gives 480x240.
		assertEquals(width / 2, shown.getHeight());
	}
}
