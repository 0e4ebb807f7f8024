/*
 * Start screen that picks the canvas size and opens the drawing screen. init fills the width and
 * height boxes with the display size; Default starts at once with that size. Custom reveals the
 * entry area, and Start checks the typed size before launching. startPaint passes w and h as
 * intent extras and closes this screen.
 */
package com.BelreTro.Penman;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class PenmanStart extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startview1);
		init();
	}
	
	private void init(){
		View bt = findViewById(R.id.btDefaultSize);
		bt.setOnClickListener(this);
		bt = findViewById(R.id.btStart);
		bt.setOnClickListener(this);
		bt = findViewById(R.id.btCustomSize);
		bt.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// This always overwrites the 320x480 field defaults with the real display size.
		w=dm.widthPixels;
		h=dm.heightPixels;
		EditText text = (EditText)findViewById(R.id.startW);
		text.setText(Integer.toString(w));
		text.setOnClickListener(this);
		text = (EditText)findViewById(R.id.startH);
		text.setText(Integer.toString(h));
		text.setOnClickListener(this);
	}
	
	private void startPaint(){
		Intent in = new Intent(this, Penman_main.class);
		// The drawing screen receives the size under the keys "w" and "h".
		in.putExtra("w", w);
		in.putExtra("h", h);
		startActivity(in);
		// Finishing removes the start screen, so going back from the drawing screen does not
		// return here.
		finish();
	}
	
	/**
	 * Returns false and shows a toast if either box is not an integer or is zero or negative, e.g.
	 * "0" or "abc"; trim allows spaces around the digits.
	 */
	private boolean getSize(){
		int ww=w,hh=h;
		try{
			ww = Integer.parseInt(((EditText)findViewById(R.id.startW)).getText().toString().trim());
			hh = Integer.parseInt(((EditText)findViewById(R.id.startH)).getText().toString().trim());
			if(ww<=0 || hh<=0){
				Toast.makeText(this, getString(R.string.invalidSize), Toast.LENGTH_SHORT).show();
				return false;
			}
		}catch(NumberFormatException nfe){
			Toast.makeText(this, getString(R.string.invalidSize), Toast.LENGTH_SHORT).show();
			return false;
		}
		// w and h change only after both values are valid, so a failed attempt leaves the last
		// good size.
		w=ww;
		h=hh;
		return true;
	}
	
	public void onClick(View v){
		switch(v.getId()){
		case R.id.btDefaultSize:
			startPaint();
			break;
		case R.id.btCustomSize:
			// Custom only shows the entry fields; drawing starts from Start after the size is
			// checked.
			findViewById(R.id.customView).setVisibility(View.VISIBLE);
			break;
		case R.id.startW:
			((EditText)v).selectAll();
			break;
		case R.id.startH:
			((EditText)v).selectAll();
			break;
		case R.id.btStart:
			if(getSize())
				startPaint();
			break;
		}
	}
	
	private int w=320, h=480;
}
