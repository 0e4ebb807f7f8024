package com.BelreTro.Penman;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Plays the device's part for the tests: a mounted card at /sdcard, the painter started from
 * PenmanStart's intent and the toolbar service bound as the host would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PenmanTestCase {

	protected ActivityController<Penman_main> painter = null;
	protected Penman_main main = null;
	protected View toolView = null;
	protected Intent bound = null;

	@Before
	public void mountCard() {
		new File("/sdcard").mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void removePictures() {
		File[] files = new File(Const.PENMAN_DATA_DIR).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().startsWith("test")) {
					f.delete();
				}
			}
		}
		new File(Const.PENMAN_DATA_DIR).delete();
	}

	/** PenmanStart with Custom size W x H, then Start: the intent it gives. */
	protected Intent startIntent(String w, String h) {
		PenmanStart start = Robolectric.setupActivity(PenmanStart.class);
		start.findViewById(R.id.btCustomSize).performClick();
		((EditText) start.findViewById(R.id.startW)).setText(w);
		((EditText) start.findViewById(R.id.startH)).setText(h);
		start.findViewById(R.id.btStart).performClick();
		return shadowOf(start).getNextStartedActivity();
	}

	/** The painter opened from PenmanStart with its toolbar bound. */
	protected Penman_main openPainter(int w, int h) {
		painter = Robolectric.buildActivity(Penman_main.class,
				startIntent(Integer.toString(w), Integer.toString(h))).setup();
		main = painter.get();
		bound = shadowOf(main).getNextStartedService();
		PenmanToolBar toolBar = Robolectric.buildService(PenmanToolBar.class, bound).create().bind().get();
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
				toolBar.getSystemService("window"))).getViews();
		toolView = views.get(views.size() - 1);
		return main;
	}

	protected Penman_view canvas() {
		return (Penman_view) ((LinearLayout) main.findViewById(R.id.penmanMyView)).getChildAt(0);
	}

	protected void click(int id) {
		toolView.findViewById(id).performClick();
		idle();
	}

	/** An item of the painter's options menu, as the user picks it. */
	protected void menu(int id) {
		shadowOf(main).getOptionsMenu().performIdentifierAction(id, 0);
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One touch on the canvas: down, moves through the points, up at the last. */
	protected void drag(float... xy) {
		Penman_view v = canvas();
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		for (int i = 2; i < xy.length; i += 2) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
	}

	/** The toolbar's width row: the bar moved to w, then OK. */
	protected void setWidth(int w) {
		click(R.id.tbWidth);
		((SeekBar) toolView.findViewById(R.id.subWidthSeek)).setProgress(w);
		click(R.id.subWidthOK);
	}

	/** What view v shows on a w x h screen. */
	protected static Bitmap screen(View v, int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	protected static int icon(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	protected int pixel(int x, int y) {
		return canvas().save().getPixel(x, y);
	}
}
