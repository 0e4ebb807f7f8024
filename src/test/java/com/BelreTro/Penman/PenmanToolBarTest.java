/*
 * Checks drawing through the floating toolbar: freehand and its width, the shape row, the eraser,
 * preset and custom colours, the width row, and how many windows the toolbar service owns. Every
 * assertion reads the canvas bitmap, so colours and widths are measured in picture pixels.
 */
package com.BelreTro.Penman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Pen, shapes, eraser, colours and width from the floating toolbar. */
public class PenmanToolBarTest extends PenmanTestCase {

	@Test
	public void freehandHairlineLandsAtOnceAndAWideStrokeOnUp() {
		openPainter(400, 300);
		long t = SystemClock.uptimeMillis();
		canvas().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		canvas().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 50, 0));
		// With the default width, the line appears during the move, before the finger is lifted,
		// and row 53 is still untouched.
		assertNotEquals(Color.WHITE, pixel(100, 50));
		assertEquals(Color.WHITE, pixel(100, 53));
		canvas().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 50, 0));
		assertTrue(canvas().IS_CANVAS_DIRTY);

		setWidth(10);
		canvas().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 150, 0));
		canvas().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 150, 0));
		// At width 10 nothing appears while moving; the stroke is drawn on up, black 4 rows off
		// the centre and white at 7, within the 5 px half-width.
		assertEquals(Color.WHITE, pixel(100, 150));
		canvas().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 150, 0));
		assertEquals(Color.BLACK, pixel(100, 154));
		assertEquals(Color.WHITE, pixel(100, 157));
	}

	@Test
	public void shapeRowDrawsLinesAndFilledOrEmptyShapes() {
		openPainter(400, 300);
		setWidth(4);
		// Each shape gets its own 100-px column, dragged from x+10, 10 to x+90, 90.
		int[][] shapes = { { R.id.subRectFill, 0 }, { R.id.subRectEmpty, 100 },
				{ R.id.subCircleFill, 200 }, { R.id.subCircleEmpty, 300 } };
		for (int[] s : shapes) {
			click(R.id.tbCircle);
			click(s[0]);
			// The shape button is marked yellow after a shape is picked.
			assertEquals(Color.YELLOW, ((ColorDrawable) toolView.findViewById(R.id.tbCircle)
					.getBackground()).getColor());
			drag(s[1] + 10, 10, s[1] + 90, 90);
		}
		// Filled rectangle: centre and corner (12, 12) are black. Empty shapes leave the centre
		// white with a black edge, and the circles leave the corner at 12, 12 white.
		assertEquals(Color.BLACK, pixel(50, 50));
		assertEquals(Color.BLACK, pixel(12, 12));
		assertEquals(Color.WHITE, pixel(150, 50));
		assertEquals(Color.BLACK, pixel(110, 50));
		assertEquals(Color.BLACK, pixel(250, 50));
		assertEquals(Color.WHITE, pixel(212, 12));
		assertEquals(Color.WHITE, pixel(350, 50));
		assertEquals(Color.BLACK, pixel(310, 50));
		assertEquals(Color.WHITE, pixel(312, 12));
		click(R.id.tbColor);
		((ViewGroup) ((ViewGroup) toolView.findViewById(R.id.subColorColor)).getChildAt(0)).getChildAt(2).performClick();
		// Picks cell 2 (red); the tap below must leave the earlier empty circle black, so a colour
		// change does not repaint old shapes.
		idle();
		drag(200, 250);
		assertEquals(Color.BLACK, pixel(310, 50));

		click(R.id.tbCircle);
		// The line choice sits in the same row, so the shape button stays yellow.
		click(R.id.tbLine);
		assertEquals(Color.YELLOW, ((ColorDrawable) toolView.findViewById(R.id.tbCircle)
				.getBackground()).getColor());
		// Only the down and up points count: the line runs straight along row 200 and skips the
		// middle point (50, 220).
		drag(10, 200, 50, 220, 390, 200);
		assertEquals(Color.RED, pixel(200, 200));
		assertEquals(Color.WHITE, pixel(50, 220));
	}

	@Test
	public void eraserTapClearsASquareAndDragAThickLine() {
		openPainter(400, 300);
		click(R.id.tbCircle);
		click(R.id.subRectFill);
		drag(50, 50, 350, 250);
		click(R.id.tbEraser);
		drag(100, 100);
		// On the filled black rectangle, a tap clears a square whose half-side lies between 14 and
		// 17 px.
		assertEquals(Color.WHITE, pixel(114, 114));
		assertEquals(Color.BLACK, pixel(117, 100));
		drag(200, 200, 300, 200);
		// A drag clears a band at least 14 px above the row; 18 below stays black.
		assertEquals(Color.WHITE, pixel(250, 186));
		assertEquals(Color.BLACK, pixel(250, 218));
	}

	@Test
	public void presetColourSetsThePenAndMarksItsCell() {
		openPainter(400, 300);
		setWidth(10);
		click(R.id.tbColor);
		ViewGroup grid = (ViewGroup) ((ViewGroup) toolView.findViewById(R.id.subColorColor)).getChildAt(0);
		// One cell per Const.colorGroup entry.
		assertEquals(Const.colorGroup.length, grid.getChildCount());
		grid.getChildAt(2).performClick();
		idle();
		assertEquals(R.drawable.right, icon(grid.getChildAt(2)));
		drag(50, 50, 150, 50);
		assertEquals(Color.RED, pixel(100, 50));
		grid.getChildAt(4).performClick();
		idle();
		// Choosing another cell moves the tick: the old cell goes back to trans.
		assertEquals(R.drawable.trans, icon(grid.getChildAt(2)));
		assertEquals(R.drawable.right, icon(grid.getChildAt(4)));
		drag(50, 100, 150, 100);
		assertEquals(Color.BLUE, pixel(100, 100));
	}

	@Test
	public void customColourSendsTheChosenArgbOnOkAndNothingOnCancel() {
		openPainter(400, 300);
		setWidth(10);
		click(R.id.tbColor);
		click(R.id.subColorMore);
		PenmanColor pc = Robolectric.buildActivity(PenmanColor.class,
				shadowOf(main.getApplication()).getNextStartedActivity()).setup().get();
		((SeekBar) pc.findViewById(R.id.ccRed)).setProgress(255);
		((SeekBar) pc.findViewById(R.id.ccGreen)).setProgress(128);
		// Red 255, green 128 and blue 0 show as 0xffff8000, which OK then sends to the pen.
		assertEquals("128", ((TextView) pc.findViewById(R.id.ccGreenText)).getText().toString());
		assertEquals(0xffff8000, ((ColorDrawable) pc.findViewById(R.id.ccShow).getBackground()).getColor());
		pc.findViewById(R.id.ccBtOK).performClick();
		idle();
		drag(50, 50, 150, 50);
		assertEquals(0xffff8000, pixel(100, 50));

		// Built with no intent; Cancel must leave the pen at 0xffff8000.
		pc = Robolectric.setupActivity(PenmanColor.class);
		((SeekBar) pc.findViewById(R.id.ccBlue)).setProgress(255);
		pc.findViewById(R.id.ccBtCancel).performClick();
		idle();
		drag(50, 100, 150, 100);
		assertEquals(0xffff8000, pixel(100, 100));
	}

	@Test
	public void widthRowStartsAtTheWidthAndSetsPreviewAndStroke() {
		openPainter(400, 300);
		setWidth(3);
		click(R.id.tbWidth);
		SeekBar seek = (SeekBar) toolView.findViewById(R.id.subWidthSeek);
		// The row opens at the current width.
		assertEquals(3, seek.getProgress());
		assertEquals(Const.MAX_WIDTH, seek.getMax());
		seek.setProgress(12);
		assertEquals("12", ((TextView) toolView.findViewById(R.id.subWidthText)).getText().toString());
		View preview = toolView.findViewById(R.id.subWidthView);
		preview.layout(0, 0, 60, 50);
		Bitmap b = screen(preview, 60, 50);
		// In the 60 x 50 preview, 12 px wide, row 11 is painted and row 13 is not.
		assertEquals(Color.RED, b.getPixel(30, 11));
		assertEquals(0, b.getPixel(30, 13));
		idle();
		drag(50, 100, 150, 100);
		// The new width applies before OK: black 5 rows off the centre, white at 8.
		assertEquals(Color.BLACK, pixel(100, 105));
		assertEquals(Color.WHITE, pixel(100, 108));
		canvas().setPenWidth(1);
		click(R.id.subWidthOK);
		// OK reports the seek bar's 12, not the 1 just set on the canvas.
		assertEquals(12, main.getStrokeWidth());
	}

	@Test
	public void startingTheToolbarAgainKeepsOneWindowAndStoppingRemovesIt() {
		openPainter(400, 300);
		ServiceController<PenmanToolBar> started = Robolectric.buildService(PenmanToolBar.class, bound).create();
		ShadowWindowManagerImpl windows = Shadow.extract(started.get().getSystemService("window"));
		// Counted after create, so create adds no window.
		int count = windows.getViews().size();
		started.startCommand(0, 1).startCommand(0, 2);
		// Two start commands add exactly one window view.
		assertEquals(count + 1, windows.getViews().size());
		started.destroy();
		assertEquals(count, windows.getViews().size());
	}
}
