/*
 * Hosts a drawing view sized from the starting intent's "w" and "h" extras and routes user input
 * to it: options menu, D-pad keys, trackball and the back key. The toolbar service bound in
 * showToolBar and other classes reach the activity through the static mainInstance. They call
 * sendMsg, whose Message is handled by MyHandler to change pen style, colour, width, preview or
 * orientation lock. The gallery and effect screens are started for a result with request codes 0
 * and 1, and onActivityResult opens the chosen file or applies the chosen effect. Unsaved-canvas
 * dialogs guard leaving and opening.
 */
package com.BelreTro.Penman;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.admogo.AdMogoManager;

import java.io.File;

public class Penman_main extends Activity {
	/**
	 * Assigned in onCreate, so it refers to the latest created instance and is null before that.
	 */
	public static Penman_main mainInstance=null;// The instance of this class
	public int selectedColor=Color.BLACK; // A integer which records current selected color
	public int origColor=Color.BLACK;
	public int strokeWidth=0; // record current brush width
	public int origWidth=0;
	public boolean isDirty=false;
	public boolean isEraser=false; 
	public boolean isMove=false;
	private Penman_view penmanView=null;
	/**
	 * Set by mkDataDir, so openImage tries the storage check and directory creation only once per
	 * activity instance, whatever the result.
	 */
	private boolean isDirChecked=false;
	private MyHandler myHandler=null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// set up the basic layout
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mainInstance=this;
		// Created before the toolbar is bound, so a sendMsg call that dereferences myHandler has a
		// target.
		myHandler=new MyHandler();		
		// get picture width and height from the starting intent
		Intent in=getIntent();
		// Without the extras the canvas defaults to 320 by 480.
		penmanView=new Penman_view(this,in.getIntExtra("w", 320),in.getIntExtra("h", 480));
		//default pen style
		penmanView.setPenStyle(Const.PEN_STYLE_STROKE);
		setTitle(getString(R.string.noTitle));
		
		LinearLayout ll =(LinearLayout)findViewById(R.id.penmanMyView);
		// the network check result is not used
		try {
			isNetworkAvailable();
		} catch (Exception e) {
			e.printStackTrace();
		}

		ll.addView(penmanView);
		
		showToolBar();
	}
	public void showToolBar()
	{
		// BIND_AUTO_CREATE starts the toolbar service if needed; both connection callbacks are
		// empty, so the returned binder is not used here.
		bindService(new Intent(Penman_main.this,PenmanToolBar.class), new ServiceConnection(){
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {}
			@Override
			public void onServiceDisconnected(ComponentName name) {}
		}, Service.BIND_AUTO_CREATE);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        // Feeding save() straight into restore() redraws the existing picture for the new
        // orientation.
        if ((newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE) ||
        	(newConfig.orientation== Configuration.ORIENTATION_PORTRAIT))
        	// redraw the canvas after rotation
			penmanView.restore(penmanView.save());
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The Const.MENU_* item ids must match the cases in onOptionsItemSelected.
		menu.add(0,Const.MENU_CLEAR,Const.MENU_CLEAR,getString(R.string.menuClear)).setIcon(R.drawable.clear);
		menu.add(0,Const.MENU_SAVE,Const.MENU_SAVE,getString(R.string.menuSave)).setIcon(R.drawable.save);
		menu.add(0,Const.MENU_OPEN,Const.MENU_OPEN,getString(R.string.menuOpen)).setIcon(R.drawable.open);
		menu.add(0, Const.MENU_EFFECT, Const.MENU_EFFECT, getString(R.string.menuEffect)).setIcon(R.drawable.effect);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Unknown ids fall to default and still report the item as handled.
		switch(item.getItemId())
		{
		case Const.MENU_CLEAR: penmanView.clearCanvas();break;
		case Const.MENU_SAVE:
		{
			// The second argument tags the caller: 1 from this menu, 2 from the back-key dialog, 3
			// from the open-file dialog.
			penmanView.saveImage(this,1);
		}
		break;
		case Const.MENU_OPEN: openImage();break;
		case Const.MENU_EFFECT: showPenEffect();break;
		default: break;
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Each D-pad press moves by 30 units, the same scale onTrackballEvent applies to one
			// unit of trackball motion.
			penmanView.trackBall(-30, 0);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			penmanView.trackBall(30,0);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			penmanView.trackBall(0,-30);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			penmanView.trackBall(0, 30 );
			break;
		case KeyEvent.KEYCODE_BACK:
		{
			
			// With unsaved work the key is consumed and the activity stays. Yes saves with tag 2
			// but does not finish here, and No finishes without saving.
			if (penmanView.IS_CANVAS_DIRTY)
			{
				AlertDialog.Builder ad=new AlertDialog.Builder(this);
				ad.setMessage(getString(R.string.havenotSave));
				ad.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						penmanView.saveImage(Penman_main.this,2);
					}
				});
				ad.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				ad.show();
				return true;
			}
		}
		}
		// Other keys, and back on a clean canvas, get the default handling, which for back closes
		// the activity.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// requestCode tells which Activity the result comes from
		// resultCode is the result code set by that Activity

		if (requestCode==0) //come from penman_gallery
		{
			// Any result code other than 1 from the gallery is ignored.
			if (resultCode==1) //selected a picture
			{
				String s=data.getExtras().getString("File Name");
				if (s==null)
				{
					Log.v("open error","s");
					return;
				}
				penmanView.openImage(s);
				// The title drops the data-directory prefix, so if the directory is "D/" and the
				// file is "D/a.png" the title becomes "a.png".
				setTitle(data.getExtras().getString("File Name").substring(Const.PENMAN_DATA_DIR.length()));
			}
			
		}
		else if (requestCode==1)
		{
			// if come from PenmanEffect
			setPenEffect(resultCode);
		}
		// For requestCode 1 the result code itself is the effect id handed to the view.
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void startGallery()
	{
		//go to another "com.BelreTro.Penman.Penman_Gallery" and select a picture
		Intent glIntent=new Intent();
		glIntent.setClass(this,Penman_Gallery.class);
		// Request code 0 selects the gallery branch in onActivityResult.
		startActivityForResult(glIntent,0);
	}
	
	private void showPenEffect()
	{
		Intent in=new Intent(this,PenmanEffect.class);
		// Request code 1 makes onActivityResult treat the result code as an effect id.
		startActivityForResult(in,1);
	}
	private void setPenEffect(int e)
	{
		// apply the selected pen effect
		penmanView.setPenEffect(e);
	}
	public void mySetTitle(CharSequence title)
	{
		setTitle(title);
	}
	/**
	 * Returns 0 when the directory was created, 1 when mkdir failed, 2 when it already existed and
	 * 3 when external storage is not mounted.
	 */
	public int mkDataDir()
	{
		// make a dir: /sdcard/PenmanData/
		int ret=0;
		isDirChecked=true;
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
			File pmDir=new File(Const.PENMAN_DATA_DIR);
			if (!pmDir.exists())
			{
				// mkdir creates only the last path component, so it fails if the parent is absent.
				if (pmDir.mkdir())
					ret=0;
				else ret=1; // folder make error
			
			}
			else ret=2;
		}
		else ret=3; // no sdcard
		return ret;
	}
	/** Check whether network is available */
	public boolean isNetworkAvailable() {  
	    // Returns true at the first network in the CONNECTED state. It returns false when the
	    // service or the network list is null, or when nothing is connected.
	    ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);    
	    if(connectivity == null) {  
	      return false;  
	    }   
	    else {  
	      
	      NetworkInfo[] info = connectivity.getAllNetworkInfo();  
	      if(info != null) {  
	        for(int i =0;i<info.length;i++) {  
	          if(info[i].getState() == NetworkInfo.State.CONNECTED) {  
	            return true;  
	          }  
	        }  
	      }  
	    }  
	    return false;  
	}  	
	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		// Only moves are used; their relative x and y are scaled by 30, and every trackball event
		// is consumed.
		if (event.getAction()==MotionEvent.ACTION_MOVE)
			penmanView.trackBall(event.getX()*30,event.getY()*30);
		return true;
	}
	public void openImage()
	{
		// make sure we have the dir
		if (!isDirChecked)
		{
			// Codes 0 and 2 both mean the directory is usable, so only 3 and 1 stop the open.
			int x=mkDataDir();
			if (x==3)
			{
				Toast.makeText(this, getString(R.string.sdCardMiss), Toast.LENGTH_SHORT).show();
				return;
			}
			else if (x==1)
			{
				Toast.makeText(this, getString(R.string.makeDirError), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// With unsaved work, Save saves with tag 3 and does not open the gallery itself, while No
		// discards the work and opens the gallery.
		if (penmanView.IS_CANVAS_DIRTY)
		{
			AlertDialog.Builder ad=new AlertDialog.Builder(Penman_main.this);
			ad.setTitle(getString(R.string.warning));
			ad.setMessage(getString(R.string.havenotSave));
			ad.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					penmanView.saveImage(Penman_main.this,3);
				}
			});
			ad.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startGallery();
				}
			});
			ad.show();
		}
		else startGallery();
	}

	public void setPenStyle(int style)
	{
		penmanView.setPenStyle(style);
	}
	/**
	 * Created in onCreate, so it handles messages on the thread that ran onCreate. The pen
	 * messages map to the pen styles of the same name.
	 */
	class MyHandler extends Handler{
		/**
		 * Messages with an unknown what are ignored after the base handling.
		 */
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case Const.MSG_SETPEN_ERASER:
				penmanView.setPenStyle(Const.PEN_STYLE_ERASER);
				break;
			case Const.MSG_SETPEN_STROKE:
				penmanView.setPenStyle(Const.PEN_STYLE_STROKE);
				break;
			case Const.MSG_SETPEN_LINE:
				penmanView.setPenStyle(Const.PEN_STYLE_LINE);
				break;
			case Const.MSG_SETPEN_RECT:
				penmanView.setPenStyle(Const.PEN_STYLE_RECT);
				break;
			case Const.MSG_SETPEN_RECT_FILL:
				penmanView.setPenStyle(Const.PEN_STYLE_RECT_FILL);
				break;
			case Const.MSG_SETPEN_CIRCLE:
				penmanView.setPenStyle(Const.PEN_STYLE_CIRCLE);
				break;
			case Const.MSG_SETPEN_CIRCLE_FILL:
				penmanView.setPenStyle(Const.PEN_STYLE_CIRCLE_FILL);
				break;
			case Const.MSG_SETPEN_COLOR:
				// Colour and width need a non-null Integer in obj; sendMsg leaves obj unset when
				// given null, and unboxing then throws.
				penmanView.setPenColor((Integer)msg.obj);
				break;
			case Const.MSG_SETPEN_WIDTH:
				penmanView.setPenWidth((Integer)msg.obj);
				break;
			case Const.MSG_LOCK_SCREEN:
				// MSG_LOCK_SCREEN toggles the lock, so each send flips between the current fixed
				// orientation and sensor rotation.
				lockScreen(!isScreenLocked());
				break;
			case Const.MSG_PREVIEW:
				penmanView.preview(true);
				break;
			case Const.MSG_NO_PREVIEW:
				penmanView.preview(false);
				break;
			}
		}
	}
	public int getStrokeWidth() {
		return penmanView.getStrokeWidth();
	}
	
	public void sendMsg(Message msg)
	{
		myHandler.sendMessage(msg);
	}
	public void sendMsg(int what,Object obj)
	{
		// A fresh Message is built for each call; what and the optional obj are the only fields
		// set.
		Message msg=new Message();
		msg.what=what;
		if (obj!=null)
			msg.obj=obj;
		myHandler.sendMessage(msg);
	}
	public void lockScreen(boolean b)
	{
		// false returns control to the sensor. true fixes the orientation matching the current
		// display shape, e.g. 480x800 gives portrait, while a square or wider display gives
		// landscape.
		if (!b) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		else{
            Display dp=((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int w=dp.getWidth();
            int h=dp.getHeight();
            if (h>w)
			        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏显示
			    else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	public boolean isScreenLocked()
	{
		int x=this.getRequestedOrientation();
		// Only fixed landscape or portrait count as locked; sensor or any other requested value
		// reads as unlocked, which is what the lock toggle in MyHandler relies on.
		return x== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE||x==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}
	@Override
	public void onDestroy()
	{
		// The ad library is cleared before the activity's own teardown.
		AdMogoManager.clear();
		super.onDestroy();
	}
}
