/*
 * Lists the asset names in the folder once into names. The grid then decodes the asset for a cell
 * each time that cell is drawn, and decodes it again when it is tapped. The tapped bitmap goes to
 * setPicked, and the screen finishes with RESULT_OK. Subclasses change the folder through
 * getFolderName and where the pick is kept through setPicked.
 */
package com.stickers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import best.edtphoto.eyebrowmakeupphotoeditor.R;

/**
 * A grid of the sticker images in assets/<folderName>. The tapped one is decoded into bmp.
 */
public class Best_Photo_AddStickerActivity extends Activity implements AdapterView.OnItemClickListener {

	public static Bitmap bmp;
	String[] names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_photo_sticker_grid);
		try {
			names = getAssets().list(getFolderName());
		} catch (IOException e) {
			// A folder that cannot be listed gives an empty grid.
			names = new String[0];
		}
		GridView gvStickers = (GridView) findViewById(R.id.gvStickers);
		// The layout id 0 is never inflated, because getView builds every cell itself.
		gvStickers.setAdapter(new ArrayAdapter<String>(this, 0, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView iv = new ImageView(getContext());
				iv.setImageBitmap(getSticker(position));
				return iv;
			}
		});
		gvStickers.setOnItemClickListener(this);
	}

	protected String getFolderName() {
		return getIntent().getStringExtra("folderName");
	}

	protected void setPicked(Bitmap bitmap) {
		bmp = bitmap;
	}

	Bitmap getSticker(int position) {
		try {
			InputStream is = getAssets().open(getFolderName() + "/" + names[position]);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			// A failed decode yields null, which leaves the cell empty or is handed to setPicked
			// as the pick.
			return null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setPicked(getSticker(position));
		setResult(RESULT_OK);
		finish();
	}
}
