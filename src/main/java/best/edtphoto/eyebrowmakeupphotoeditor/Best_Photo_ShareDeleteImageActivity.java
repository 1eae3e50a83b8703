/*
 * Reads a file path from the ImagePath extra, shows the file, and wires two buttons to it. Share
 * wraps an ACTION_SEND of type image/jpeg with the file URI in a chooser. Delete removes the file,
 * shows a toast and closes the screen.
 */
package best.edtphoto.eyebrowmakeupphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

/**
 * Shows the saved image named by the extra ImagePath, and shares or deletes it.
 */
public class Best_Photo_ShareDeleteImageActivity extends Activity implements View.OnClickListener {

	File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_photo_share_delete_activity);
		// The extra must be present, because a null path makes the File constructor throw.
		file = new File(getIntent().getStringExtra("ImagePath"));
		((ImageView) findViewById(R.id.ivImage)).setImageURI(Uri.fromFile(file));
		findViewById(R.id.btnShare).setOnClickListener(this);
		findViewById(R.id.btnDelete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnShare) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("image/jpeg");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(Intent.createChooser(sharingIntent, "Share Image"));
		} else {
			file.delete();
			Toast.makeText(this, "Image Deleted", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
