/*
 * Screen for mixing a custom pen color from alpha, red, green and blue seek bars. Each bar change
 * stores its channel in a field, shows the number and repaints the preview swatch. OK packs the
 * four fields into one ARGB int, sends it to the main screen through its static instance, and
 * closes; any other click just closes.
 */
package com.BelreTro.Penman;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class PenmanColor extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customcolor);
		init();
	}
	
	private void init(){
		ImageView bt = (ImageView)findViewById(R.id.ccBtOK);
		bt.setOnClickListener(this);
		bt = (ImageView)findViewById(R.id.ccBtCancel);
		bt.setOnClickListener(this);
		SeekBar sk = (SeekBar)findViewById(R.id.ccRed);
		sk.setOnSeekBarChangeListener(this);
		sk = (SeekBar)findViewById(R.id.ccGreen);
		sk.setOnSeekBarChangeListener(this);
		sk = (SeekBar)findViewById(R.id.ccBlue);
		sk.setOnSeekBarChangeListener(this);
		sk = (SeekBar)findViewById(R.id.ccAlpha);
		sk.setOnSeekBarChangeListener(this);
		tvRedT = (TextView)findViewById(R.id.ccRedText);
		tvGreenT = (TextView)findViewById(R.id.ccGreenText);
		tvBlueT = (TextView)findViewById(R.id.ccBlueText);
		tvAlphaT = (TextView)findViewById(R.id.ccAlphaText);
		ImageView iV = (ImageView)findViewById(R.id.ccShow);
		// The first preview uses the field defaults, giving opaque black.
		iV.setBackgroundColor(Color.argb(alpha, red, green, blue));
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ccBtOK:
			// For example, alpha 255, red 255 and green and blue 0 pack to 0xffff0000.
			sendMsg(Const.MSG_SETPEN_COLOR, Color.argb(alpha, red, green, blue));
			finish();
			break;
		// Cancel, or any other view that uses this listener, closes without sending a color.
		default:finish();
		}
	}
	
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch(seekBar.getId()){
		// Progress is used directly as the channel value, so Color.argb gets whatever range the
		// layout gives each bar.
		case R.id.ccAlpha:alpha=progress;
			tvAlphaT.setText(Integer.toString(alpha));
			break;
		case R.id.ccRed:red=progress;
			tvRedT.setText(Integer.toString(red));
			break;
		case R.id.ccBlue:blue=progress;
			tvBlueT.setText(Integer.toString(blue));
			break;
		case R.id.ccGreen:green=progress;
			tvGreenT.setText(Integer.toString(green));
			break;
		}
		// The swatch is repainted after every change, whichever bar moved.
		ImageView iV = (ImageView)findViewById(R.id.ccShow);
		iV.setBackgroundColor(Color.argb(alpha, red, green, blue));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {	}
	public void onStopTrackingTouch(SeekBar seekBar) {}
	
	public void sendMsg(int msg, Object obj){
		// Relies on Penman_main.mainInstance already holding the running main screen.
		Penman_main.mainInstance.sendMsg(msg, obj);
	}

	/**
	 * Channels start at opaque black so the swatch is visible before any bar moves.
	 */
	private int red=0,green=0,blue=0,alpha=255;
	private TextView tvRedT = null;
	private TextView tvGreenT = null;
	private TextView tvBlueT = null;
	private TextView tvAlphaT = null;
}
