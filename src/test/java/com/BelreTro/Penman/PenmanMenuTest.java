/*
 * Drives the options menu's pen effect and clear, rotation and teardown through PenmanTestCase's
 * helpers. effect() starts the PenmanEffect list from menu 6, chooses an item or Cancel, and hands
 * only the result code back to the painter.
 */
package com.BelreTro.Penman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Pen effect and clear from the menu, rotation and close. */
public class PenmanMenuTest extends PenmanTestCase {

	/** Menu Effect, then the list's item at position, or Cancel for -1. */
	private void effect(int position) {
		menu(6);
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		PenmanEffect pe = Robolectric.buildActivity(PenmanEffect.class, asked.intent).setup().get();
		ListView list = (ListView) pe.findViewById(R.id.effect_list);
		// Six entries, so positions 0 to 5 are valid.
		assertEquals(6, list.getCount());
		if (position < 0) {
			pe.findViewById(R.id.effect_cancel).performClick();
		} else {
			list.performItemClick(null, position, position);
		}
		assertTrue(pe.isFinishing());
		// No data intent is sent back, only the result code.
		shadowOf(main).receiveResult(asked.intent, shadowOf(pe).getResultCode(), null);
	}

	@Test
	public void effectSetsTheMaskFilterCancelKeepsItRestoreRemovesIt() {
		openPainter(400, 300);
		setWidth(10);
		effect(2);
		drag(50, 50, 350, 50);
		// Width 10 gives a half-width of 5, so row 62, 12 rows below the line, turns non-white
		// only because effect 2 spreads the stroke.
		assertNotEquals(Color.WHITE, pixel(200, 62));
		// Cancel keeps the effect: the next line spreads as well.
		effect(-1);
		drag(50, 150, 350, 150);
		assertNotEquals(Color.WHITE, pixel(200, 162));
		effect(5);
		drag(50, 250, 350, 250);
		// Item 5 brings back a plain stroke: 12 rows off stays white and the line's centre is
		// black.
		assertEquals(Color.WHITE, pixel(200, 262));
		assertEquals(Color.BLACK, pixel(200, 250));
	}

	@Test
	public void clearMakesTheCanvasWhite() {
		openPainter(400, 300);
		setWidth(10);
		drag(50, 50, 350, 50);
		// Menu 2 clears the whole canvas to white.
		menu(2);
		assertEquals(Color.WHITE, pixel(200, 50));
	}

	@Test
	public void rotationKeepsTheCanvasAndRedrawsThePreviewForTheNewScreen() {
		openPainter(200, 300);
		setWidth(10);
		drag(0, 150, 199, 150);
		click(R.id.tbPreview);
		Penman_view view = canvas();
		RuntimeEnvironment.setQualifiers("+land");
		// The activity is not recreated, so the same view and its drawing survive.
		painter.configurationChange();
		assertSame(view, canvas());
		assertEquals(Color.BLACK, pixel(100, 150));
		// 200 x 300 fitted into 280 px of the 470 x 320 screen: columns 142 to 328
		Bitmap b = screen(view, 470, 320);
		// 0 is transparent, the screen area outside the fitted picture.
		assertEquals(0, b.getPixel(100, 100));
		assertEquals(Color.WHITE, b.getPixel(200, 100));
		assertNotEquals(Color.WHITE, b.getPixel(200, 160));
	}

	@Test
	public void closingDestroysThePainter() {
		openPainter(40, 30);
		// The painter runs the rest of its lifecycle, ending destroyed.
		painter.pause().stop().destroy();
		assertTrue(main.isDestroyed());
	}
}
