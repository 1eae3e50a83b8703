/*
 * Runs the photo editor: it loads a starting bitmap, shows it behind a frame layout, lets the user
 * stack sticker and text overlays on that layout, and saves the composed frame as a JPEG. onCreate
 * decodes the image either from the shared Best_Photo_CustomUtils.selectedImageUri or from
 * temp.jpg, then FIND_VIEW_BY_ID wires the save, back and opacity controls. Child screens return
 * through onActivityResult, and each overlay result inflates a new Best_Photo_SingleFingerView
 * into flEditor, appends it to viewsList and makes it the static tsfv, which the opacity seek bar
 * then drives. Saving snapshots flEditor through its drawing cache, trims fully transparent edges,
 * writes the file and registers it with the media store. Static fields (tsfv, selectedImg,
 * selectedPos) and Best_Photo_CustomUtils values are visible to other screens.
 */
package best.edtphoto.eyebrowmakeupphotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.customImageView.Best_Photo_ZoomableImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.stickers.Best_Photo_AddStickerActivity;
import com.stickers.Best_Photo_SingleFingerView;
import com.thuytrinh.android.collageviews.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class Best_Photo_Image_EditorActivity extends Activity implements View.OnClickListener {

	String Tag = Best_Photo_Image_EditorActivity.class.getSimpleName();
	ImageView btnaddtext, btnaddsticker;
	/**
	 * croppedImage is the bitmap shown in ivPhotoImages. A successful BACK_FROM_ACTIVITY result
	 * replaces it.
	 */
	Bitmap croppedImage, croppedEditImage = null;
	ImageButton ib_seekbar_Close;
	ZoomControls ZoomControls;
	Matrix matrix = new Matrix();
	FrameLayout.LayoutParams params;
	/**
	 * h and w hold the screen size in pixels, read in onCreate, and h bounds the size of decoded
	 * images. The BitWidth and BitHeight pairs hold the sizes of the decoded bitmaps.
	 */
	int h, w, BitHeight, BitWidth, BitHeight2, BitWidth2;

	Button btnShare;

	TextView textViewTitle;

	ImageView ivPhotoImages;
	ImageView btnback, btnSave, btnCrown, btnOpacity, btnGallery;
	Animation Anim;
	LinearLayout ll_container, Include_LL_Seekbar, llseekbar;
	public ImageView mPushView;
	public ImageView mPushDelete;

	Uri selectedImageUri, selectedImageUri2;
	private ArrayList<View> mViews;

	Best_Photo_ZoomableImageView CustomZoomView;
	Button btnEditGallery, btnEditSticker, btnEditStickerOpacity;
	FrameLayout flEditor;
	SeekBar Opacity_seekBar;

	String[] StickerFolder;
	String path;
	String pathsign;
	Best_Photo_SingleFingerView sfv;
	File mFileTemp, mFileTemp2;
	LinearLayout ll_bottom;
	ImageView iv_close_cat, cat1, cat2, cat3, cat4, cat5, cat6;
	HorizontalScrollView hsv_cat;

	/**
	 * The newest overlay. The opacity seek bar changes only this view, and it is replaced each
	 * time an overlay result arrives.
	 */
	public static Best_Photo_SingleFingerView tsfv;
	/**
	 * The last composed and trimmed image that saveImage wrote.
	 */
	public static Bitmap selectedImg;
	int count = 0;
	DisplayMetrics Dm;
	Uri screenshotUri;
	File mGalleryFolder;
	File file;
	private Uri mImageSavedUri;
	Uri mImageUri;
	private ProgressDialog pd;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. The sticker grid and
	 * the text screen use the literals 501 and 502 instead.
	 */
	public static final int RESULT_FROM_CAMERA = 1;
	public static final int RESULT_FROM_GALLERY = 2;
	public static final int RESULT_FROM_STICKER = 4;
	public static final int BACK_FROM_ACTIVITY = 98;
	public static final int RESULT_FROM_BACK_GRID = 7;

	private InterstitialAd iad;
	String applicationName;
	/**
	 * Index in viewsList of the overlay added last. For example, after three overlays it is 2.
	 */
	public static int selectedPos;
	/**
	 * This editor's stickers. Not static, so a new editor starts with none.
	 */
	public ArrayList<Best_Photo_SingleFingerView> viewsList = new ArrayList<Best_Photo_SingleFingerView>();

	@Override
	protected void onResume() {
		super.onResume();
		// onStop and onDestroy clear this flag, so it is set again each time the screen returns to
		// the foreground.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_photo_image_editor_activity);

		// The interstitial is requested once here. Every place that shows it checks isLoaded
		// first, so taps made before loading finishes show no ad.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		Log.d(Tag, "Name Of Tag is : " + Tag);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(Dm);
		h = Dm.heightPixels;
		w = Dm.widthPixels;
		mViews = new ArrayList<View>();

		iv_close_cat = (ImageView) findViewById(R.id.iv_close_cat);
		cat1 = (ImageView) findViewById(R.id.cat1);
		cat2 = (ImageView) findViewById(R.id.cat2);
		cat3 = (ImageView) findViewById(R.id.cat3);
		cat4 = (ImageView) findViewById(R.id.cat4);
		cat5 = (ImageView) findViewById(R.id.cat5);
		cat6 = (ImageView) findViewById(R.id.cat6);
		hsv_cat = (HorizontalScrollView) findViewById(R.id.hsv_cat);

		iv_close_cat.setOnClickListener(this);
		cat1.setOnClickListener(this);
		cat2.setOnClickListener(this);
		cat3.setOnClickListener(this);
		cat4.setOnClickListener(this);
		cat5.setOnClickListener(this);
		cat6.setOnClickListener(this);

		btnaddtext = (ImageView) findViewById(R.id.btnaddtext);
		btnaddsticker = (ImageView) findViewById(R.id.btnaddsticker);

		btnaddtext.setOnClickListener(this);
		btnaddsticker.setOnClickListener(this);

		applicationName = getResources().getString(R.string.app_name);
		mGalleryFolder = createFolders();
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

		// When external storage is not mounted, the file falls back to internal app storage.
		// BACK_FROM_ACTIVITY reads temp2.jpg when no shared URI is set.
		String state2 = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state2))
			mFileTemp2 = new File(Environment.getExternalStorageDirectory(), "temp2.jpg");
		else
			mFileTemp2 = new File(getFilesDir(), "temp2.jpg");

		// The same rule applies to temp.jpg. selectPhoto recomputes this path and hands it to the
		// camera as its output file.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
			mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		else
			mFileTemp = new File(getFilesDir(), "temp.jpg");
		// A URI left by another screen takes priority over the temp.jpg file.
		if (Best_Photo_CustomUtils.selectedImageUri != null) {
			selectedImageUri = Best_Photo_CustomUtils.selectedImageUri;
			try {
				// If this throws IOException, croppedImage stays null, and FIND_VIEW_BY_ID then
				// gives the image view a null bitmap.
				croppedImage = Best_Photo_ImageCompression.getCorrectlyOrientedImage(getApplicationContext(), selectedImageUri, h);
				BitWidth = croppedImage.getWidth();
				BitHeight = croppedImage.getHeight();
				Log.d(Tag, "bit width" + BitWidth);
				Log.d(Tag, "bit height" + BitHeight);
				// Scaling to the bitmap's own width and height keeps its size. The copy that
				// follows yields a mutable ARGB_8888 bitmap.
				croppedImage = Bitmap.createScaledBitmap(croppedImage, BitWidth, BitHeight, false);
				croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// This path decodes temp.jpg within the screen bounds h by w, then applies the file's
			// orientation.
			croppedImage = Best_Photo_ImageCompression.decodeFile(mFileTemp, h, w);
			croppedImage = Best_Photo_ImageCompression.adjustImageOrientation(mFileTemp, croppedImage);
			BitWidth = croppedImage.getWidth();
			BitHeight = croppedImage.getHeight();
			croppedImage = Bitmap.createScaledBitmap(croppedImage, BitWidth, BitHeight, false);
			croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);
		}
		try {
			// If the asset listing fails, StickerFolder stays null.
			StickerFolder = getAssets().list("stickers");
		} catch (IOException e) {
		}

		// This must run after croppedImage is set, because it places that bitmap in ivPhotoImages.
		FIND_VIEW_BY_ID();


	}

	/**
	 * Writes a PNG snapshot of flEditor to the app's folder under Android/data on external storage
	 * and records its path in pathsign. Errors are only printed.
	 */
	private void savesign() {
		String root = Environment.getExternalStorageDirectory() + "/Android/data/" + getApplicationContext().getPackageName();
		File myDir = new File(root);
		myDir.mkdirs();
		Random generator = new Random();
		// nextInt(100) yields 0 to 99, so at most 100 names exist. For example, n = 42 gives
		// sign42.png, and an earlier file with that name is deleted first.
		int n = generator.nextInt(100);
		String fname1 = "sign" + n + ".png";
		File file = new File(myDir, fname1);
		pathsign = root + "/" + fname1;
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out1 = new FileOutputStream(file);
			Bitmap bmnew = getFrameBitmap();
			bmnew.compress(Bitmap.CompressFormat.PNG, 100, out1);
			out1.flush();
			out1.close();

		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Binds the editor views and installs their listeners. It is called once, from onCreate.
	 */
	private void FIND_VIEW_BY_ID() {

		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		flEditor = (FrameLayout) findViewById(R.id.flEditor);
		ivPhotoImages = (ImageView) findViewById(R.id.ivPhotoImage);
		ivPhotoImages.setImageBitmap(croppedImage);
		ivPhotoImages.setOnTouchListener(new MultiTouchListener());
		// Before the first layout pass a view reports width and height 0, so these logs show 0
		// here.
		Log.d(Tag, "ivPhotoImages width" + ivPhotoImages.getWidth());
		Log.d(Tag, "ivPhotoImages height" + ivPhotoImages.getHeight());


		btnSave = (ImageView) findViewById(R.id.btnOk);
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// Every overlay's handle is hidden before the snapshot so the handles do not
					// appear in the saved image. sfv is set whenever an overlay is added, so it is
					// non-null once the list has entries.
					if (viewsList.size() > 0) {
						for (int i = 0; i < viewsList.size(); i++) {

							viewsList.get(i).hidePushView();
							sfv.hidePushView();
						}
					}

					// saveImage catches its own errors and returns false on failure. Then no
					// success toast and no navigation follow.
					if (!saveImage())
						throw new IOException("Image Not Saved");

					Toast.makeText(Best_Photo_Image_EditorActivity.this.getApplicationContext(), "Image Saved Successfully", Toast.LENGTH_SHORT).show();

					// The field file is assigned by saveImage, so this path points at the JPEG
					// just written.
					Intent nv = new Intent(getApplicationContext(), Best_Photo_ShareDeleteImageActivity.class);
					nv.putExtra("ImagePath", file.getAbsolutePath());
					startActivity(nv);
					finish();


				} catch (Exception e) {
					Log.e("err", e.getMessage() + "-");
					Toast.makeText(getApplicationContext(), "Image Not Saved", Toast.LENGTH_SHORT).show();
				}

				// The ad check runs after the save attempt whether it succeeded or not.
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});

		btnback = (ImageView) findViewById(R.id.imageViewBack);
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen's onBackPressed opens the start screen and finishes, and then the ad
				// may be shown.
				onBackPressed();

				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});
		btnCrown = (ImageView) findViewById(R.id.btnCrown);
		btnCrown.setOnClickListener(this);

		btnOpacity = (ImageView) findViewById(R.id.btnOpacity);
		btnOpacity.setOnClickListener(this);

		btnGallery = (ImageView) findViewById(R.id.btnGallery);
		btnGallery.setOnClickListener(this);

		CustomZoomView = (Best_Photo_ZoomableImageView) findViewById(R.id.ZoomableImageView);
		// Layout params sized to the full screen (w by h), anchored at the origin and centered.
		params = new FrameLayout.LayoutParams(w, h);
		params.leftMargin = 0;
		params.topMargin = 0;
		params.gravity = Gravity.CENTER;

		ib_seekbar_Close = (ImageButton) findViewById(R.id.ib_seekbar_Close);
		ib_seekbar_Close.setOnClickListener(this);
		Include_LL_Seekbar = (LinearLayout) findViewById(R.id.Include_opacitySliderview);

		llseekbar = (LinearLayout) findViewById(R.id.ll_slider_view);
		Opacity_seekBar = (SeekBar) findViewById(R.id.slider_view_seek_bar);
		// The progress is set before the listener is attached, so this starting value of 70
		// changes no sticker.
		Opacity_seekBar.setProgress(70);
		Opacity_seekBar.setMax(100);
		Opacity_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress maps linearly to alpha: 70 gives 0.7 and 0 gives fully transparent.
				// Nothing changes until an overlay exists.
				if (tsfv != null) {
					float value = progress / 100f;
					tsfv.setStickerAlpha(value);
					Best_Photo_CustomUtils.StickerOpaProgsVal = progress;
				}
			}
		});


 	}




	@Override
	public void onClick(View v) {
		// Handles each view registered with this activity as its click listener. Save and back
		// have their own listeners.
		switch (v.getId()) {

			case R.id.btnGallery:

				Include_LL_Seekbar.setVisibility(View.GONE);
				selectPhoto();


				break;

			case R.id.iv_close_cat:
				hsv_cat.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.VISIBLE);
				break;

			// Each category opens the sticker picker on one asset folder under
			// RESULT_FROM_STICKER. The chosen bitmap comes back through
			// Best_Photo_AddStickerActivity.bmp.
			case R.id.cat1:
				Intent it = new Intent(Best_Photo_Image_EditorActivity.this, Best_Photo_AddStickerActivity.class);
				it.putExtra("folderName", "best_photo_eyebrow");
				startActivityForResult(it, RESULT_FROM_STICKER);

				if (iad.isLoaded()) {
					iad.show();
				}
				break;

			case R.id.cat2:
				Intent it2 = new Intent(Best_Photo_Image_EditorActivity.this, Best_Photo_AddStickerActivity.class);
				it2.putExtra("folderName", "best_photo_eyelashes");
				startActivityForResult(it2, RESULT_FROM_STICKER);
				if (iad.isLoaded()) {
					iad.show();
				}
				break;

			case R.id.cat3:
				Intent it3 = new Intent(Best_Photo_Image_EditorActivity.this, Best_Photo_AddStickerActivity.class);
				it3.putExtra("folderName", "best_photo_eyes");
				startActivityForResult(it3, RESULT_FROM_STICKER);
				if (iad.isLoaded()) {
					iad.show();
				}
				break;

			case R.id.cat4:
				Intent it4 = new Intent(Best_Photo_Image_EditorActivity.this, Best_Photo_AddStickerActivity.class);
				it4.putExtra("folderName", "best_photo_lips");
				startActivityForResult(it4, RESULT_FROM_STICKER);
				if (iad.isLoaded()) {
					iad.show();
				}
				break;

			case R.id.cat5:
				Intent it5 = new Intent(Best_Photo_Image_EditorActivity.this, Best_Photo_AddStickerActivity.class);
				it5.putExtra("folderName", "best_photo_hairstyle");
				startActivityForResult(it5, RESULT_FROM_STICKER);
				if (iad.isLoaded()) {
					iad.show();
				}
				break;

			case R.id.cat6:
				Intent it6 = new Intent(Best_Photo_Image_EditorActivity.this, Best_Photo_AddStickerActivity.class);
				it6.putExtra("folderName", "best_photo_piercing");
				startActivityForResult(it6, RESULT_FROM_STICKER);
				if (iad.isLoaded()) {
					iad.show();
				}
				break;

			// Swaps the bottom bar for the category strip. iv_close_cat swaps them back.
			case R.id.btnCrown:
				Include_LL_Seekbar.setVisibility(View.GONE);
				hsv_cat.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.GONE);

				break;

			// The bottom bar stays hidden until ib_seekbar_Close restores it. Toggling the panel
			// off with this button again leaves the bar hidden.
			case R.id.btnOpacity:
				ll_bottom.setVisibility(View.GONE);
				Opacity_seekbar_open_close();

				break;

			case R.id.btnaddtext:

				Intent iAddText = new Intent(this, Best_Photo_AddTextActivity.class);
				startActivityForResult(iAddText, 502);
				break;

			case R.id.btnaddsticker:

				Intent iAddEmoji = new Intent(this, Best_Photo_StickerGridActivity.class);
				startActivityForResult(iAddEmoji, 501);
				if (iad.isLoaded()) {
					iad.show();
				}
				break;

			case R.id.ib_seekbar_Close:

				// This acts only when the panel is visible. The close animation runs after the
				// panel is set to GONE.
				if (Include_LL_Seekbar.getVisibility() == View.VISIBLE) {
					Include_LL_Seekbar.setVisibility(View.GONE);
					Anim = AnimationUtils.loadAnimation(this, R.anim.close_menu);
					Anim.setDuration(200);
					Include_LL_Seekbar.startAnimation(Anim);
					ll_bottom.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Toggles the seek bar panel with a 200 ms animation. A panel that is INVISIBLE, not GONE,
	 * takes the closing branch.
	 */
	private void Opacity_seekbar_open_close() {

		if (Include_LL_Seekbar.getVisibility() == View.GONE) {
			Include_LL_Seekbar.setVisibility(View.VISIBLE);
			Anim = AnimationUtils.loadAnimation(this, R.anim.open_menu);
			Anim.setDuration(200);
			Include_LL_Seekbar.startAnimation(Anim);

		} else {
			Include_LL_Seekbar.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this, R.anim.close_menu);
			Anim.setDuration(200);
			Include_LL_Seekbar.startAnimation(Anim);
		}
	}

	/**
	 * Returns a folder named after the app under external storage and creates it if it is missing.
	 * If the base is null or mkdirs fails, it returns the external storage root.
	 */
	private File createFolders() {
		File baseDir;
		if (android.os.Build.VERSION.SDK_INT < 8) {
			baseDir = Environment.getExternalStorageDirectory();
		} else {
			baseDir = Environment.getExternalStorageDirectory();
		}

		File appFolder;
		if (baseDir == null) {
			appFolder = Environment.getExternalStorageDirectory();
		} else {
			appFolder = new File(baseDir, applicationName);
			if (!appFolder.exists() && !appFolder.mkdirs())
				appFolder = Environment.getExternalStorageDirectory();
		}
		return appFolder;
	}

	/**
	 * Renders flEditor, with the photo and every overlay, into a bitmap. postInvalidate only
	 * schedules a redraw, while buildDrawingCache draws now. The cache is destroyed after it is
	 * read, so each call rebuilds it from the current overlays.
	 */
	public Bitmap getFrameBitmap() {
		Bitmap bm;
		flEditor.postInvalidate();

		flEditor.setDrawingCacheEnabled(true);

		flEditor.buildDrawingCache();
		bm = Bitmap.createBitmap(flEditor.getDrawingCache());

		flEditor.destroyDrawingCache();
		return bm;
	}


	/**
	 * Crops away the rows and columns at the edges whose pixels are all 0, meaning fully
	 * transparent black. Each scan stops at the first index holding a non-zero pixel. For example,
	 * in a 100x50 bitmap with content from x=10 to 89 and y=5 to 44, the crop starts at (10,5) and
	 * is 80x40.
	 */
	public static Bitmap TrimBitmap(Bitmap bmp) {
		int imgHeight = bmp.getHeight();
		int imgWidth = bmp.getWidth();

		// Find the bounds of the non-transparent area on each side
		int smallX = -1;
		int largeX = 0;
		int smallY = -1;
		int largeY = 0;
		int i, j;

		for (i = 0; i < imgWidth; i++) {
			if (smallX == -1) {
				for (j = 0; j < imgHeight; j++) {
					if ((bmp.getPixel(i, j)) != 0) {
						smallX = i;
						break;
					}
				}

			} else break;
		}

		// Scans columns from the right.
		for (i = (imgWidth - 1); i >= 0; i--) {
			if (largeX == 0) {
				for (j = 0; j < imgHeight; j++) {
					if ((bmp.getPixel(i, j)) != 0) {
						largeX = i;
						break;
					}
				}

			} else break;
		}

		// Scans rows from the top for the first row with any non-zero pixel.
		for (j = 0; j < imgHeight; j++) {
			if (smallY == -1) {
				for (i = 0; i < imgWidth; i++) {
					if ((bmp.getPixel(i, j)) != 0) {
						smallY = j;
						break;
					}
				}

			} else break;
		}
		// Scans rows from the bottom. As with largeX, 0 marks "not found yet".
		for (j = (imgHeight - 1); j >= 0; j--) {
			if (largeY == 0) {
				for (i = 0; i < imgWidth; i++) {
					if ((bmp.getPixel(i, j)) != 0) {
						largeY = j;
						break;
					}
				}

			} else break;
		}

		// The found indices are inclusive. In an all-transparent bitmap smallX stays -1, which
		// createBitmap rejects with an exception. saveImage catches that exception.
		return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
	}

	/**
	 * Builds a new timestamped path, deletes any file already there, snapshots flEditor, trims it,
	 * writes a JPEG at quality 80 and registers it with the gallery. It returns true only after
	 * every step succeeds. path and file stay in fields that refreshGallery and the save button
	 * read.
	 */
	private boolean saveImage() {
		path = getOutPutPath();

		file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		try {

			selectedImg = getFrameBitmap();
			mImageSavedUri = Uri.parse("file://" + file.getPath());
			FileOutputStream fos = new FileOutputStream(file);

			// Trimming runs after the stream is opened. If it throws, the empty file stays on disk
			// and the method returns false.
			selectedImg = TrimBitmap(selectedImg);

			selectedImg.compress(Bitmap.CompressFormat.JPEG, 80, fos);

			fos.flush();
			fos.close();
			refreshGallery(file);
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Inserts a media store row whose DATA is the field path, not the argument, and then
	 * broadcasts a scan request for the given file.
	 */
	private void refreshGallery(File file) {

		ContentValues values = new ContentValues();
		ContentResolver contentResolver = getContentResolver();
		values.put(MediaStore.Images.Media.DATA, path);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}

	public String getOutPutPath() {
		// The folder matches the one createFolders creates. The millisecond clock makes the name
		// differ for saves made at least 1 ms apart.
		return Environment.getExternalStorageDirectory() + "/" + applicationName + "/Crown_" + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * Shows a dialog offering camera or gallery. Each choice dismisses the dialog before starting
	 * its activity.
	 */
	private void selectPhoto() {
		final Dialog d = new Dialog(Best_Photo_Image_EditorActivity.this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.best_photo_choose_photo_popup);
		ImageView close_popup = (ImageView) d.findViewById(R.id.close_popup);
		ImageView btnCamera = (ImageView) d.findViewById(R.id.btnCamera);
		ImageView btnGallery = (ImageView) d.findViewById(R.id.btnGallery);

		close_popup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});

		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state))
					mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
				else
					mFileTemp = new File(getFilesDir(), "temp.jpg");

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to mFileTemp instead of returning a thumbnail.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
				startActivityForResult(intent, RESULT_FROM_CAMERA);
			}
		});

		btnGallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
				Intent it_gallary = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				it_gallary.setType("image/*");
				startActivityForResult(it_gallary, RESULT_FROM_GALLERY);

				Log.d(Tag, "RESULT_FROM_GALLERY");
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});

		d.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled pick or capture leaves the
		// editor unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case RESULT_FROM_CAMERA:
					// Clears the shared URI. onCreate reads it when this screen is created again,
					// and a null value makes it load temp.jpg.
					Best_Photo_CustomUtils.selectedImageUri = null;
					Intent newIntent1 = new Intent(Best_Photo_Image_EditorActivity.this, Best_Photo_CropPhotoActivity.class);
					newIntent1.putExtra("isFromMain", true);
					startActivity(newIntent1);

					break;

				case RESULT_FROM_GALLERY:

					// The picked URI is shared through Best_Photo_CustomUtils, and the cut
					// screen's result comes back as BACK_FROM_ACTIVITY.
					selectedImageUri2 = data.getData();
					Best_Photo_CustomUtils.selectedImageUri2 = selectedImageUri2;
					Intent intent2 = new Intent(getApplicationContext(),
							Best_Photo_CutPhotoActivity.class);
					intent2.putExtra("isFromMain2", true);
					startActivityForResult(intent2, BACK_FROM_ACTIVITY);
					Log.d(Tag, "BACK_FROM_ACTIVITY");
					break;

				case RESULT_FROM_STICKER:
					LayoutInflater inflater = LayoutInflater.from(this);
					// Inflating with flEditor as root attaches the layout and returns flEditor
					// itself, so its last child is the view just added.
					FrameLayout frame = (FrameLayout) inflater.inflate(R.layout.best_photo_image_sticker, flEditor);
					sfv = (Best_Photo_SingleFingerView) frame.getChildAt(frame.getChildCount() - 1);
					// The tag is the overlay's index in viewsList. For example, the third overlay
					// gets tag 2.
					sfv.setTag(viewsList.size());
					viewsList.add(sfv);
					selectedPos = viewsList.size() - 1;

					if (requestCode == RESULT_FROM_STICKER) {
						sfv.setDrawable(new BitmapDrawable(Best_Photo_AddStickerActivity.bmp));
						// New stickers take their starting opacity from
						// Best_Photo_CustomUtils.StickerOpacity. Overlays from 501 and 502 skip
						// this step.
						sfv.setStickerAlpha(Best_Photo_CustomUtils.StickerOpacity);
					} else {

						Best_Photo_AddStickerActivity.bmp = null;
					}
					// Hiding every handle and then showing the new one leaves exactly one overlay
					// with visible handles.
					for (int i = 0; i < viewsList.size(); i++) {
						viewsList.get(i).hidePushView();
					}
					if (sfv != null)
						sfv.hidePushView();

					sfv.showPushView();
					// Makes the opacity seek bar control the overlay just added.
					tsfv = sfv;
					break;

				case BACK_FROM_ACTIVITY:
					Log.d(Tag, "In BACK_FROM_ACTIVITY Yes*****");

					if (Best_Photo_CustomUtils.selectedImageUri2 != null) {
						Log.d(Tag, "Utils.selectedImageUri2 " + Best_Photo_CustomUtils.selectedImageUri2);
						selectedImageUri2 = Best_Photo_CustomUtils.selectedImageUri2;
						Log.d(Tag, "selectedImageUri2 " + selectedImageUri2);
						// On failure, the previous croppedImage stays on screen and a toast says so.
						try {

							croppedEditImage = Best_Photo_ImageCompression.getCorrectlyOrientedImage(getApplicationContext(), selectedImageUri2, h);
							BitWidth2 = croppedEditImage.getWidth();
							BitHeight2 = croppedEditImage.getHeight();
							croppedEditImage = Bitmap.createScaledBitmap(croppedEditImage, BitWidth2, BitHeight2, false);
							croppedEditImage = croppedEditImage.copy(Bitmap.Config.ARGB_8888, true);
							croppedImage = croppedEditImage;
							Log.d(Tag, "croppedEditImage " + croppedEditImage);
							ivPhotoImages.setImageBitmap(null);
							ivPhotoImages.setImageBitmap(croppedImage);

						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "Image Not Loaded", Toast.LENGTH_SHORT).show();
						}

					} else {
						// Without a shared URI, the edited image is read from temp2.jpg within the
						// screen bounds.
						croppedEditImage = Best_Photo_ImageCompression.decodeFile(mFileTemp2, h, w);
						croppedEditImage = Best_Photo_ImageCompression.adjustImageOrientation(mFileTemp2, croppedEditImage);
						BitWidth2 = croppedEditImage.getWidth();
						BitHeight2 = croppedEditImage.getHeight();
						croppedEditImage = Bitmap.createScaledBitmap(croppedEditImage, BitWidth2, BitHeight2, false);
						croppedEditImage = croppedEditImage.copy(Bitmap.Config.ARGB_8888, true);
						croppedImage = croppedEditImage;
						ivPhotoImages.setImageBitmap(croppedImage);
					}


					break;

				// Adds an overlay from the sticker grid the same way, using
				// Best_Photo_StickerGridActivity.stickerbitmap.
				case 501:
					LayoutInflater inflater1 = LayoutInflater.from(this);
					FrameLayout frame1 = (FrameLayout) inflater1.inflate(R.layout.best_photo_image_sticker, flEditor);
					sfv = (Best_Photo_SingleFingerView) frame1.getChildAt(frame1.getChildCount() - 1);
					sfv.setTag(viewsList.size());
					viewsList.add(sfv);
					selectedPos = viewsList.size() - 1;

					sfv.setDrawable(new BitmapDrawable(Best_Photo_StickerGridActivity.stickerbitmap));
					for (int i = 0; i < viewsList.size(); i++) {
						viewsList.get(i).hidePushView();

					}
					if (sfv != null)
						sfv.hidePushView();

					sfv.showPushView();
					tsfv = sfv;

					break;

				// Adds an overlay whose bitmap is the text rendered by Best_Photo_AddTextActivity.
				case 502:
					LayoutInflater inflater2 = LayoutInflater.from(this);
					FrameLayout frame2 = (FrameLayout) inflater2.inflate(R.layout.best_photo_image_sticker, flEditor);
					sfv = (Best_Photo_SingleFingerView) frame2.getChildAt(frame2.getChildCount() - 1);
					sfv.setTag(viewsList.size());
					viewsList.add(sfv);
					selectedPos = viewsList.size() - 1;

					sfv.setDrawable(new BitmapDrawable(Best_Photo_AddTextActivity.textbitmap2));
					for (int i = 0; i < viewsList.size(); i++) {
						viewsList.get(i).hidePushView();

					}
					if (sfv != null)
						sfv.hidePushView();

					sfv.showPushView();
					tsfv = sfv;

					break;
			}
		}

	}

	/**
	 * Example: a 200x100 source into 100x100 gives xScale 0.5, yScale 1 and scale 1. The scaled
	 * size is 200x100 with left -50 and top 0, so the middle 100 columns remain.
	 */
	public Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();

		// Compute the scaling factors to fit the new height and width, respectively.
		// To cover the final image, the final scaling will be the bigger
		// of these two.
		float xScale = (float) newWidth / sourceWidth;
		float yScale = (float) newHeight / sourceHeight;
		float scale = Math.max(xScale, yScale);

		// Now get the size of the source bitmap when scaled
		float scaledWidth = scale * sourceWidth;
		float scaledHeight = scale * sourceHeight;

		// Let's find out the upper left coordinates if the scaled bitmap
		// should be centered in the new size give by the parameters
		float left = (newWidth - scaledWidth) / 2;
		float top = (newHeight - scaledHeight) / 2;

		// The target rectangle for the new, scaled version of the source bitmap
		RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

		// Finally, we create a new bitmap of the specified size and draw our new,
		// scaled bitmap onto it.
		Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(source, null, targetRect, null);

		return dest;
	}


	@Override
	public void onBackPressed() {
		// CLEAR_TOP removes any activities above an existing start screen in the task. Finishing
		// this screen also drops it.
		Intent newIntent = new Intent(Best_Photo_Image_EditorActivity.this, Best_Photo_AppStartActivity.class);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(newIntent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	/**
	 * Shows a blocking progress dialog, runs saveImage off the main thread, then requests a media
	 * scan and shows a toast.
	 */
	private class saveTask extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(Best_Photo_Image_EditorActivity.this);
			pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_dialogue));
			pd.setInverseBackgroundForced(true);
			pd.setMessage("Progress......");
			pd.setCanceledOnTouchOutside(false);
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			saveImage();

			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// From KitKat on, a scan is requested for the single file. Older versions get a
			// MEDIA_MOUNTED broadcast for the whole external storage.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(file);
				mediaScanIntent.setData(contentUri);
				sendBroadcast(mediaScanIntent);
			} else {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			}
			Toast.makeText(getApplicationContext(), "Image Saved Successfully", Toast.LENGTH_LONG).show();
			pd.dismiss();

		}

	}

	/**
	 * Runs saveImage in the background, then opens a share chooser for the file at mImageUri's
	 * path with type image/jpg.
	 */
	private class shareTask extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			saveImage();
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			screenshotUri = Uri.fromFile(new File(mImageUri.getPath()));

			sharingIntent.setType("image/jpg");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			startActivity(Intent.createChooser(sharingIntent, "Share Image"));
		}
	}
}
