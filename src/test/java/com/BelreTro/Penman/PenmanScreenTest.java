/*
 * Checks the toolbar's screen controls: the preview that fits the picture, the orientation lock,
 * move mode with dragging, D-pad and trackball, and dragging the toolbar window itself. screen()
 * draws the canvas view into a 320 x 470 bitmap, while pixel() reads the saved picture, so each
 * test can tell the displayed offset apart from the bitmap's content.
 */
package com.BelreTro.Penman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Preview, lock, moving the canvas and moving the toolbar. */
public class PenmanScreenTest extends PenmanTestCase {

	private int icon(int id) {
		// The drawable resource id the toolbar button currently shows.
		return icon(toolView.findViewById(id));
	}

	/** What the painter shows on the 320 x 470 screen. */
	private Bitmap screen() {
		return screen(canvas(), 320, 470);
	}

	@Test
	public void previewFitsThePictureAndStopsDrawingUntilTurnedOff() {
		openPainter(400, 300);
		setWidth(10);
		drag(0, 150, 399, 150);
		click(R.id.tbPreview);
		assertEquals(R.drawable.previewno, icon(R.id.tbPreview));
		// 400 x 300 fitted into 280 px: rows 130 to 340, the line at row 235
		Bitmap s = screen();
		// 0 is transparent, above the fitted picture.
		assertEquals(0, s.getPixel(160, 100));
		assertEquals(Color.WHITE, s.getPixel(160, 200));
		assertNotEquals(Color.WHITE, s.getPixel(160, 235));
		drag(50, 50, 150, 50);
		// While preview is on, touches draw nothing.
		assertEquals(Color.WHITE, pixel(100, 50));

		click(R.id.tbPreview);
		assertEquals(R.drawable.preview, icon(R.id.tbPreview));
		// With preview off, the picture is shown 1:1 again and drawing works.
		assertEquals(Color.BLACK, screen().getPixel(100, 150));
		drag(50, 50, 150, 50);
		assertEquals(Color.BLACK, pixel(100, 50));
	}

	@Test
	public void lockFixesTheDisplaysOrientationAndUnlockGivesItBack() {
		openPainter(400, 300);
		click(R.id.tbLock);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		assertEquals(R.drawable.lock, icon(R.id.tbLock));
		assertEquals(main.getString(R.string.lockSreen), ShadowToast.getTextOfLatestToast());
		click(R.id.tbLock);
		// Unlocking hands orientation back to the sensor.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, main.getRequestedOrientation());
		assertEquals(R.drawable.unlock, icon(R.id.tbLock));
		assertEquals(main.getString(R.string.unlockSreen), ShadowToast.getTextOfLatestToast());

		RuntimeEnvironment.setQualifiers("+land");
		click(R.id.tbLock);
		// Lock fixes whatever orientation is current, here landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
	}

	@Test
	public void moveModeScrollsTheCanvasAndDrawingLandsAtTheBitmapPoint() {
		openPainter(400, 300);
		setWidth(10);
		click(R.id.tbMove);
		assertEquals(R.drawable.draw_model, icon(R.id.tbMove));
		// a drag of 10 then 25 px scrolls by 25 px, not 35
		long t = SystemClock.uptimeMillis();
		canvas().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		canvas().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 110, 100, 0));
		canvas().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 125, 140, 0));
		// Move mode shifts only the view; the bitmap is not drawn on.
		assertEquals(Color.WHITE, pixel(0, 0));
		// The move left the screen's top-left uncovered (transparent), while (30, 50) now shows
		// bitmap point (5, 10).
		assertEquals(0, screen().getPixel(10, 10));
		assertEquals(Color.WHITE, screen().getPixel(30, 50));
		click(R.id.tbMove);
		assertEquals(R.drawable.move_model, icon(R.id.tbMove));
		// With the canvas at offset 25 x 40, a screen drag from (125, 140) lands on bitmap row
		// 100.
		drag(125, 140, 125, 140, 175, 140);
		assertEquals(Color.BLACK, pixel(100, 100));
		assertEquals(Color.WHITE, pixel(100, 140));

		main.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		main.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		main.onTrackballEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, 0, 0));
		drag(125, 140, 125, 140, 175, 140);
		// After the two keys and the trackball, the same screen row lands on bitmap row 130, so
		// the vertical offset fell from 40 to 10.
		assertEquals(Color.BLACK, pixel(100, 130));
	}

	@Test
	public void draggingTheToolbarMovesItsWindow() {
		openPainter(400, 300);
		long t = SystemClock.uptimeMillis();
		toolView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		toolView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 25, 30, 0));
		toolView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 25, 30, 0));
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) toolView.getLayoutParams();
		// The window ends at the 15 x 20 difference between the down and move points.
		assertEquals(15, p.x);
		assertEquals(20, p.y);
	}
}
