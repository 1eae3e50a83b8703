/*
 * Takes the text the user types and, on Done, draws it in red at text size 60 into a bitmap cut to
 * the text's own bounds. The bitmap is stored in the static textbitmap2, and the screen finishes
 * with RESULT_OK so the screen that opened it can read that field.
 */
package best.edtphoto.eyebrowmakeupphotoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class Best_Photo_AddTextActivity extends Activity implements View.OnClickListener {

	/**
	 * The typed text drawn into a bitmap just big enough for it. The editor lays it on the photo.
	 */
	public static Bitmap textbitmap2;
	EditText etText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_photo_add_text_activity);
		etText = (EditText) findViewById(R.id.etText);
		findViewById(R.id.btnDone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String text = etText.getText().toString();
		// Blank text has no bounds to draw into.
		if (text.trim().length() == 0) {
			Toast.makeText(this, "Enter some text", Toast.LENGTH_SHORT).show();
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		paint.setTextSize(60);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		textbitmap2 = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
		// Text bounds are measured from the baseline origin, so top is negative and left may be
		// nonzero. Drawing at (-left, -top) moves the glyphs' top-left corner to (0, 0). For
		// example, bounds left 3 and top -44 draw at (-3, 44).
		new Canvas(textbitmap2).drawText(text, -bounds.left, -bounds.top, paint);
		setResult(RESULT_OK);
		finish();
	}
}
