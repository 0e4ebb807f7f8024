/*
 * Checks that PenmanStart turns its size choice into the painter's "w" and "h" extras and that the
 * painter opens with a white canvas of that size and the toolbar service bound. Default uses the
 * display metrics and finishes the launcher. Custom sizes that are empty, zero, negative or not a
 * number toast "Invalid size" and start no activity.
 */
package com.BelreTro.Penman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The launcher picks the size, and the painter opens with it. */
public class PenmanStartTest extends PenmanTestCase {

	@Test
	public void defaultSizeStartsThePainterAtTheScreenSize() {
		PenmanStart start = Robolectric.setupActivity(PenmanStart.class);
		start.findViewById(R.id.btDefaultSize).performClick();
		Intent in = shadowOf(start).getNextStartedActivity();
		DisplayMetrics dm = new DisplayMetrics();
		start.getWindowManager().getDefaultDisplay().getMetrics(dm);
		assertEquals(Penman_main.class.getName(), in.getComponent().getClassName());
		assertEquals(dm.widthPixels, in.getIntExtra("w", 0));
		assertEquals(dm.heightPixels, in.getIntExtra("h", 0));
		// The launcher closes once the painter is started.
		assertTrue(start.isFinishing());
	}

	@Test
	public void customSizeOpensAWhiteCanvasOfThatSizeWithTheToolbar() {
		Intent in = startIntent("400", "300");
		assertEquals(400, in.getIntExtra("w", 0));
		assertEquals(300, in.getIntExtra("h", 0));
		openPainter(400, 300);
		Bitmap b = canvas().save();
		assertEquals(400, b.getWidth());
		assertEquals(300, b.getHeight());
		assertEquals(Color.WHITE, b.getPixel(0, 0));
		assertEquals(Color.WHITE, b.getPixel(399, 299));
		// A new canvas has the noTitle title until it is saved.
		assertEquals(main.getString(R.string.noTitle), main.getTitle());
		assertEquals(PenmanToolBar.class.getName(), bound.getComponent().getClassName());
		assertTrue(toolView.findViewById(R.id.tbStroke) != null);
	}

	@Test
	public void emptyZeroNegativeOrTextSizeShowsInvalidSizeAndStartsNothing() {
		String[][] sizes = { { "", "300" }, { "0", "300" }, { "400", "-5" }, { "abc", "300" } };
		for (String[] s : sizes) {
			ShadowToast.reset();
			// A null intent means nothing was started.
			assertNull(startIntent(s[0], s[1]));
			assertEquals("Invalid size", ShadowToast.getTextOfLatestToast());
		}
	}
}
