/*
 * Offers two ways to get a photo. Gallery sends a pick request and, on RESULT_OK, puts the
 * returned URI in Best_Photo_CustomUtils.selectedImageUri and opens the editor. Camera asks the
 * camera app to write temp.jpg at the path tempFile gives, then opens the crop screen with
 * isFromMain set. The request codes are the editor's constants, so both screens tell results apart
 * the same way.
 */
package best.edtphoto.eyebrowmakeupphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

public class Best_Photo_AppStartActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_photo_app_start_activity);
		findViewById(R.id.btnGallery).setOnClickListener(this);
		findViewById(R.id.btnCamera).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnGallery) {
			Intent it_gallary = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			it_gallary.setType("image/*");
			startActivityForResult(it_gallary, Best_Photo_Image_EditorActivity.RESULT_FROM_GALLERY);
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// This is the same file the crop screen's getPhoto reads, so both resolve it through
			// the same tempFile call.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Best_Photo_CropPhotoActivity.tempFile(this, "temp.jpg")));
			startActivityForResult(intent, Best_Photo_Image_EditorActivity.RESULT_FROM_CAMERA);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or capture does nothing, and no screen opens.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == Best_Photo_Image_EditorActivity.RESULT_FROM_GALLERY) {
			Best_Photo_CustomUtils.selectedImageUri = data.getData();
			startActivity(new Intent(this, Best_Photo_Image_EditorActivity.class));
		} else {
			// The URI is cleared so that no earlier gallery pick remains in it when the camera
			// route opens the editor.
			Best_Photo_CustomUtils.selectedImageUri = null;
			Intent newIntent1 = new Intent(this, Best_Photo_CropPhotoActivity.class);
			newIntent1.putExtra("isFromMain", true);
			startActivity(newIntent1);
		}
	}
}
