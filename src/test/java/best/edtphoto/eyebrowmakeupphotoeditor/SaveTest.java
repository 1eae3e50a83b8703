/*
 * Covers saving from the editor and the share and delete screen. The tests check where the file
 * goes and what it is called, and that its pixels match the trimmed frame with no sticker handle.
 * They also check that the media row is recorded, that a second editor can save, that a failed
 * save reports itself and stays open, that TrimBitmap crops exactly to opaque pixels, and what the
 * share and delete buttons do.
 */
package best.edtphoto.eyebrowmakeupphotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.stickers.Best_Photo_AddStickerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SaveTest extends AppTestBase {

	/** Saves the editor and returns the file that it hands to the share screen. */
	static File save(Best_Photo_Image_EditorActivity editor) {
		// Saving finishes the editor and opens the share screen, which carries the saved path in
		// the ImagePath extra.
		click(editor, R.id.btnOk);
		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(Best_Photo_ShareDeleteImageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(editor.isFinishing());
		return new File(next.getStringExtra("ImagePath"));
	}

	@Test
	public void saveWritesTheTrimmedFrameWithoutHandlesAndOpensShareScreen() throws Exception {
		Best_Photo_Image_EditorActivity editor = editorOn(jpeg("p.jpg", 400, 200));
		// A sticker is placed before saving, so the saved image must leave its handle out.
		click(editor, R.id.cat4);
		StickerTest.pick(editor, Best_Photo_AddStickerActivity.class, 0);
		File saved = save(editor);

		// The folder is named after the app name and sits under external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)), saved.getParentFile());
		assertTrue(saved.getName().matches("Crown_\\d+\\.jpg"));
		// The photo fits the frame's width; the handle below the sticker's corner would reach past it.
		Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
		int width = editor.findViewById(R.id.flEditor).getWidth();
		// A 400x200 photo at the frame's width keeps its 2:1 shape.
		assertEquals(width, jpeg.getWidth());
		assertEquals(width / 2, jpeg.getHeight());
		assertColor(Color.RED, jpeg.getPixel(5, 5));
		// This pixel is 5 in from the bottom-right corner, in the blue half.
		assertColor(Color.BLUE, jpeg.getPixel(width - 5, width / 2 - 5));
		assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
		// The first row the app inserts must carry the saved path in its DATA column.
		assertEquals(saved.getPath(), MediaProvider.rows.get(0).getAsString(MediaStore.Images.Media.DATA));
	}

	@Test
	public void secondEditorSavesToo() throws Exception {
		Best_Photo_Image_EditorActivity first = editorOn(jpeg("p.jpg", 40, 20));
		click(first, R.id.cat4);
		StickerTest.pick(first, Best_Photo_AddStickerActivity.class, 0);
		save(first);
		// The second editor starts after the first has saved, so this checks that a second save
		// still writes a file.
		assertTrue(save(editorOn(jpeg("p.jpg", 40, 20))).exists());
	}

	@Test
	public void failedSaveSaysSoAndStays() throws Exception {
		Best_Photo_Image_EditorActivity editor = editorOn(jpeg("p.jpg", 40, 20));
		File folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
		// A plain file replaces the save folder, so writing inside it fails. The delete succeeds
		// only if the editor has already made the folder.
		assertTrue(folder.delete() && folder.createNewFile());
		click(editor, R.id.btnOk);
		assertEquals("Image Not Saved", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void trimKeepsExactlyTheOpaquePart() {
		Bitmap inner = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
		inner.eraseColor(Color.GREEN);
		Bitmap margins = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		// A transparent 100x50 bitmap with the green block at (10, 5) has margins of 10 at the
		// sides and 5 at the top and bottom, so the trim leaves 80x40.
		new Canvas(margins).drawBitmap(inner, 10, 5, null);
		Bitmap trimmed = Best_Photo_Image_EditorActivity.TrimBitmap(margins);
		assertEquals(80, trimmed.getWidth());
		assertEquals(40, trimmed.getHeight());
		assertEquals(Color.GREEN, trimmed.getPixel(0, 0));

		// A bitmap that is opaque to its edges keeps its full size.
		inner = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		inner.eraseColor(Color.GREEN);
		trimmed = Best_Photo_Image_EditorActivity.TrimBitmap(inner);
		assertEquals(100, trimmed.getWidth());
		assertEquals(50, trimmed.getHeight());
	}

	@Test
	public void shareSendsTheImageAndDeleteRemovesIt() throws Exception {
		File saved = jpeg("saved.jpg", 40, 20);
		Best_Photo_ShareDeleteImageActivity screen = start(Best_Photo_ShareDeleteImageActivity.class,
				new Intent().putExtra("ImagePath", saved.getPath()));
		click(screen, R.id.btnShare);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent in its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

		click(screen, R.id.btnDelete);
		// Delete removes the file and closes the screen.
		assertFalse(saved.exists());
		assertTrue(screen.isFinishing());
	}
}
