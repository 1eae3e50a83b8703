/*
 * Robolectric tests that drive the photo editor's sticker features: the category bar, makeup and
 * emoji pickers, typed text, the opacity slider, and moving, turning and growing a sticker by
 * touch. Each test opens the editor on a small JPEG and presses its buttons by id. pick finishes
 * the picker the editor started and returns the newest entry of viewsList, whose shown bitmap is
 * compared by identity with the picker's static field.
 */
package best.edtphoto.eyebrowmakeupphotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.stickers.Best_Photo_AddStickerActivity;
import com.stickers.Best_Photo_SingleFingerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StickerTest extends AppTestBase {

	/** Picks the grid's item at position in the picker that the editor started, and returns the editor's newest sticker. */
	static Best_Photo_SingleFingerView pick(Best_Photo_Image_EditorActivity editor, Class<? extends Activity> picker, int position) {
		roundTrip(editor, picker, p -> {
			GridView grid = (GridView) p.findViewById(R.id.gvStickers);
			// The one number serves as child index, position and id, so it must be a laid-out
			// child of the grid.
			grid.performItemClick(grid.getChildAt(position), position, position);
		});
		// Reading the end of viewsList after roundTrip returns relies on the editor appending each
		// new sticker there.
		return editor.viewsList.get(editor.viewsList.size() - 1);
	}

	static ImageView image(Best_Photo_SingleFingerView sticker) {
		// Child 0 is the picture; child 1, whose visibility the makeup test checks, is the handle.
		return (ImageView) sticker.getChildAt(0);
	}

	@Test
	public void crownShowsCategoriesAndCloseHidesThem() throws Exception {
		Best_Photo_Image_EditorActivity editor = editorOn(jpeg("p.jpg", 40, 20));
		click(editor, R.id.btnCrown);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.hsv_cat).getVisibility());
		assertEquals(View.GONE, editor.findViewById(R.id.ll_bottom).getVisibility());
		click(editor, R.id.iv_close_cat);
		assertEquals(View.GONE, editor.findViewById(R.id.hsv_cat).getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_bottom).getVisibility());
	}

	@Test
	public void pickedMakeupIsLaidOnThePhotoAtSliderOpacityWithOnlyItsHandle() throws Exception {
		Best_Photo_Image_EditorActivity editor = editorOn(jpeg("p.jpg", 40, 20));
		click(editor, R.id.cat1);
		// The first sticker is kept so its handle can be checked after a second sticker arrives.
		Best_Photo_SingleFingerView older = pick(editor, Best_Photo_AddStickerActivity.class, 0);
		click(editor, R.id.cat4);
		assertEquals("best_photo_lips", shadowOf(editor).peekNextStartedActivityForResult().intent.getStringExtra("folderName"));
		Best_Photo_SingleFingerView sticker = pick(editor, Best_Photo_AddStickerActivity.class, 1);

		Bitmap shown = shown(image(sticker));
		// The sticker shows the very bitmap left in the picker's static bmp field, not a copy.
		assertSame(Best_Photo_AddStickerActivity.bmp, shown);
		assertColor(0xFFF06292, shown.getPixel(60, 60));
		// A new sticker takes the slider's starting opacity, 0.7.
		assertEquals(0.7f, image(sticker).getAlpha(), 0.001);
		assertEquals(View.VISIBLE, sticker.getChildAt(1).getVisibility());
		// Only the newest sticker shows its handle; adding one hid the older sticker's.
		assertEquals(View.GONE, older.getChildAt(1).getVisibility());
	}

	@Test
	public void sliderSetsNewestStickerOpacityAndCloseBringsBottomBarBack() throws Exception {
		Best_Photo_Image_EditorActivity editor = editorOn(jpeg("p.jpg", 40, 20));
		click(editor, R.id.cat4);
		Best_Photo_SingleFingerView sticker = pick(editor, Best_Photo_AddStickerActivity.class, 0);
		click(editor, R.id.btnOpacity);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.Include_opacitySliderview).getVisibility());
		((SeekBar) editor.findViewById(R.id.slider_view_seek_bar)).setProgress(30);
		// Progress counts as a percent: 30 gives alpha 0.3 on the newest sticker's picture.
		assertEquals(0.3f, image(sticker).getAlpha(), 0.001);
		click(editor, R.id.ib_seekbar_Close);
		assertEquals(View.GONE, editor.findViewById(R.id.Include_opacitySliderview).getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_bottom).getVisibility());
	}

	@Test
	public void typedTextComesBackAsStickerAndEmptyTextStays() throws Exception {
		Best_Photo_Image_EditorActivity editor = editorOn(jpeg("p.jpg", 40, 20));
		click(editor, R.id.btnaddtext);
		roundTrip(editor, Best_Photo_AddTextActivity.class, text -> {
			click(text, R.id.btnDone);
			// Done with empty text keeps the activity open and warns with a toast instead of
			// returning.
			assertFalse(text.isFinishing());
			assertEquals("Enter some text", ShadowToast.getTextOfLatestToast());
			((EditText) text.findViewById(R.id.etText)).setText("Hi");
			click(text, R.id.btnDone);
		});
		Bitmap textBitmap = Best_Photo_AddTextActivity.textbitmap2;
		// Wider than tall and under 60 pixels high, as a single short line of text would be.
		assertTrue(textBitmap.getWidth() > textBitmap.getHeight() && textBitmap.getHeight() < 60);
		assertSame(textBitmap, shown(image(editor.viewsList.get(0))));
	}

	@Test
	public void pickedEmojiComesBackAsSticker() throws Exception {
		Best_Photo_Image_EditorActivity editor = editorOn(jpeg("p.jpg", 40, 20));
		click(editor, R.id.btnaddsticker);
		Bitmap shown = shown(image(pick(editor, Best_Photo_StickerGridActivity.class, 0)));
		assertSame(Best_Photo_StickerGridActivity.stickerbitmap, shown);
		assertColor(0xFFFFEB3B, shown.getPixel(60, 60));
	}

	@Test
	public void stickerMovesUnderOneFingerAndItsHandleTurnsAndGrowsIt() throws Exception {
		Best_Photo_Image_EditorActivity editor = editorOn(jpeg("p.jpg", 40, 20));
		click(editor, R.id.cat4);
		Best_Photo_SingleFingerView sticker = pick(editor, Best_Photo_AddStickerActivity.class, 0);
		View frame = editor.findViewById(R.id.flEditor);
		// The sticker's midpoint; the 120-pixel picture starts centred here, so its left edge is
		// at x - 60.
		float x = sticker.getWidth() / 2f, y = sticker.getHeight() / 2f;
		// A touch 100 right of and below the midpoint lies past the picture and its handle, and
		// the sticker itself declines it; the gestures below go through the frame.
		assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, x + 100, y + 100));

		touch(frame, MotionEvent.ACTION_DOWN, x, y);
		touch(frame, MotionEvent.ACTION_MOVE, x + 40, y + 10);
		touch(frame, MotionEvent.ACTION_UP, x + 40, y + 10);
		// The picture follows the finger: 40 right and 10 down from x - 60, y - 60.
		assertEquals(x + 40 - 60, image(sticker).getX(), 0.01);
		assertEquals(y + 10 - 60, image(sticker).getY(), 0.01);

		// The handle sits on the corner, 60 right of and 60 below the centre; it is turned a
		// quarter and pulled twice as far out.
		touch(frame, MotionEvent.ACTION_DOWN, x + 100, y + 70);
		// Seen from the new centre (x + 40, y + 10), the handle goes from (60, 60) to (-120, 120):
		// from 45 to 135 degrees, and from 60 to 120 times root 2 in length.
		touch(frame, MotionEvent.ACTION_MOVE, x + 40 - 120, y + 10 + 120);
		assertEquals(90, image(sticker).getRotation(), 0.01);
		assertEquals(2, image(sticker).getScaleX(), 0.01);
	}
}
