/*
 * Base for Robolectric tests of the app's screens. Before each test it registers a fake media
 * provider under the MediaStore authority, clears its rows, and resets the static fields that
 * screens share, because statics persist from one test to the next. The helpers write two-colour
 * JPEGs, start activities and drain the main looper, relay activity results, compare colours with
 * a tolerance, and build touch events.
 */
package best.edtphoto.eyebrowmakeupphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.stickers.Best_Photo_AddStickerActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the tests, which run the app's activities as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The device's media provider, which this host lacks: a scanned file keeps its file URI, and rows are kept. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * The rows are static so that tests can read what the app inserted. They are cleared
		 * before each test.
		 */
		static final List<ContentValues> rows = new ArrayList<>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * Returns a file URI for the path given as arg, under the EXTRA_STREAM key.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Stores the values and returns the URI it was given.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return uri;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void resetStatics() {
		// The provider is registered again for each test, before its rows are cleared.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		MediaProvider.rows.clear();
		Best_Photo_CustomUtils.selectedImageUri = null;
		Best_Photo_CustomUtils.selectedImageUri2 = null;
		Best_Photo_CustomUtils.StickerOpacity = 0.7f;
		Best_Photo_Image_EditorActivity.tsfv = null;
		Best_Photo_AddStickerActivity.bmp = null;
	}

	/** A w by h JPEG, red on its left half and blue on its right half. */
	static File jpeg(String name, int w, int h) throws IOException {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		// Columns from w/2 to the end are blue. With w of 5, columns 2, 3 and 4 are blue.
		for (int x = w / 2; x < w; x++)
			for (int y = 0; y < h; y++)
				b.setPixel(x, y, Color.BLUE);
		// The file is written to the app's files folder, and a second call with the same name
		// overwrites it.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Quality 100 still shifts colours a little, which is why assertColor allows a
			// tolerance.
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return f;
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs create through resume and makes the activity visible. Draining the looper
		// then runs posted work such as layout.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** The editor opened on a gallery photo, as the start screen opens it. */
	static Best_Photo_Image_EditorActivity editorOn(File photo) {
		Best_Photo_CustomUtils.selectedImageUri = Uri.fromFile(photo);
		return start(Best_Photo_Image_EditorActivity.class, null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Starts what {@code from} started for a result, lets {@code act} run in it, and hands its result back. */
	static <T extends Activity> T roundTrip(Activity from, Class<T> cls, java.util.function.Consumer<T> act) {
		// Each call takes the next intent started for a result, so it has to follow the step that
		// started it and match the order of those starts.
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		T to = start(cls, started);
		act.accept(to);
		// Hands the started screen's result code and intent back to onActivityResult of the screen
		// that started it.
		shadowOf(from).receiveResult(started, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		idle();
		return to;
	}

	/** Asserts that each channel of the colour is within 12 of the expected one (PNG and JPEG round them). */
	static void assertColor(int expected, int actual) {
		for (int shift = 0; shift < 32; shift += 8)
			assertEquals(Integer.toHexString(actual), expected >>> shift & 255, actual >>> shift & 255, 12);
	}

	static Bitmap shown(ImageView v) {
		// The cast fails if the view's drawable is not a BitmapDrawable.
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/** Dispatches a touch with one pointer per x, y pair. */
	static boolean touch(View v, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Both times are 0, precision is 1 and the other fields are 0. A new event is built for
		// each call.
		return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * A second finger's down puts pointer index 1 into the index bits, which gives 5 | 256 = 261.
	 * It is meant to be used with two x, y pairs.
	 */
	static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
}
