/*
 * Shows saved images in a Gallery and returns the chosen path to the caller with result code 1,
 * under the extra key "File Name". The selection the Gallery reports is kept in selectedIndex,
 * which the menu items and buttons use. A long press returns the pressed item directly. Deleting
 * from the menu acts at once and shows a toast with the result, while the Delete button asks for
 * confirmation first.
 */
package com.BelreTro.Penman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

public class Penman_Gallery extends Activity implements View.OnClickListener {

	/**
	 * Stays -1 until the Gallery reports a selection; it is passed unchanged to getFile and
	 * deleteFile.
	 */
	int selectedIndex = -1;

	private ImageAdapter imageAdapter = null;
	private TextView title = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		setContentView(R.layout.mygellary);
		imageAdapter = new ImageAdapter(this);
		init();
	}

	/**
	 * create option menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0, 1 and 2 match the cases in onOptionsItemSelected.
		menu.add(1, 0, 0, getString(R.string.galleryOpen));
		menu.add(1, 1, 0, getString(R.string.galleryDelete));
		menu.add(1, 2, 0, getString(R.string.galleryBack));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent myIntent = new Intent();
			Bundle b = new Bundle();
			b.putString("File Name", imageAdapter.getFile(selectedIndex));
			myIntent.putExtras(b);
			setResult(1, myIntent);
			this.finish();
			break;
		case 1:
			// The menu deletes without confirmation, and the toast depends on deleteFile's boolean
			// result.
			if (imageAdapter.deleteFile(selectedIndex)) {
				Toast.makeText(this,
						getString(R.string.galleryDeleteSuccess),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						getString(R.string.galleryDeleteFailed),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public void init() {
		Button button = (Button) findViewById(R.id.subGalleryMenuOpen);
		button.setOnClickListener(this);
		button = (Button) findViewById(R.id.subGalleryMenuDelete);
		button.setOnClickListener(this);
		button = (Button) findViewById(R.id.subGalleryMenuBack);
		button.setOnClickListener(this);
		title = (TextView) findViewById(R.id.subGalleryTitle);
		Gallery gallery = (Gallery) this.findViewById(R.id.subGalleryView);
		gallery.setWillNotCacheDrawing(true);
		gallery.setAdapter(imageAdapter);
		// set the selectlistener
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				selectedIndex = position;
				// The title drops the first PENMAN_DATA_DIR.length() characters of the path, so a
				// path starting with that directory shows only the part after it.
				String showName = imageAdapter
						.getFile(position).substring(
								Const.PENMAN_DATA_DIR.length());
				title.setText(showName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		gallery.setFocusableInTouchMode(true);
		// A long press returns the pressed position, even if it differs from selectedIndex.
		gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent myIntent = new Intent();
				Bundle b = new Bundle();
				b.putString("File Name", imageAdapter.getFile(position));
				myIntent.putExtras(b);
				setResult(1, myIntent);
				Penman_Gallery.this.finish();
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subGalleryMenuOpen:
			Intent myIntent = new Intent();
			Bundle b = new Bundle();
			b.putString("File Name", imageAdapter.getFile(selectedIndex));
			myIntent.putExtras(b);
			setResult(1, myIntent);
			Penman_Gallery.this.finish();
			break;
		case R.id.subGalleryMenuDelete:
			deleteImage();
			break;
		case R.id.subGalleryMenuBack:
			finish();
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	private void deleteImage() {
		// Stops when the adapter has no file for the current selection, so no dialog opens.
		if (imageAdapter.getFile(selectedIndex) == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Tips");
		builder.setMessage(getString(R.string.confirmDelImage)
				+ imageAdapter.getFile(selectedIndex).substring(
						Const.PENMAN_DATA_DIR.length()) + "?");
		builder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads selectedIndex when Yes is pressed, not when the dialog was built.
						imageAdapter.deleteFile(selectedIndex);
					}
				});
		builder.setNegativeButton(getString(R.string.No),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}
}
