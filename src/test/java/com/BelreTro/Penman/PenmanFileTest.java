/*
 * Checks the painter's file handling against the shadowed card: saving through the name dialog,
 * opening pictures through the gallery activity and its result, deleting from the gallery, and the
 * save prompt that Back or Open raises on a dirty canvas. The helpers click the newest
 * AlertDialog, write single-colour PNG fixtures into the data directory, and build the gallery
 * from the intent the painter started. Every fixture and saved name starts with "test" because
 * PenmanTestCase's cleanup deletes only such files. Fixtures are written before Open, so the
 * gallery built from that intent can list them.
 */
package com.BelreTro.Penman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Save, open from the gallery, delete, and Back with unsaved changes. */
public class PenmanFileTest extends PenmanTestCase {

	/**
	 * No separator is added, so file("") names the data directory itself, which picture and the
	 * empty-gallery test rely on.
	 */
	private static File file(String name) {
		return new File(Const.PENMAN_DATA_DIR + name);
	}

	/** Types name into the open save dialog and presses Save. */
	private void typeName(String name) {
		// The dialog's view is treated as a group whose child at index 1 is the name field, so
		// moving the EditText in that layout breaks every save here.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(1)).setText(name);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted to the main looper, so toasts, the title and any follow-up
		// start exist before the test asserts.
		idle();
	}

	private void answer(int button) {
		// button is a DialogInterface.BUTTON_* constant, and it acts on whichever dialog was shown
		// last.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private String lastStarted() {
		// Peeks without removing, so repeated calls keep reading the same entry; the tests compare
		// it with Penman_main or Penman_Gallery to tell whether the gallery was started.
		return shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName();
	}

	private static void picture(String name, int w, int h, int color) throws Exception {
		// The directory is made first because the cleanup deletes it after each test.
		file("").mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file(name));
		// PNG is lossless, so the quality argument 0 is ignored and every pixel keeps color.
		b.compress(Bitmap.CompressFormat.PNG, 0, out);
		out.close();
	}

	/** Menu Open on a clean canvas: the intent of the gallery it starts. */
	private Intent openMenu() {
		menu(5);
		// Unlike peek, get removes the intent, so a second call returns the next one started.
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	/** The gallery started by asked, with name selected. */
	private Penman_Gallery gallery(Intent asked, String name) {
		// setup runs create, start and resume, so the list reflects the files present at this
		// moment.
		Penman_Gallery g = Robolectric.buildActivity(Penman_Gallery.class, asked).setup().get();
		Gallery view = (Gallery) g.findViewById(R.id.subGalleryView);
		for (int i = 0; i < view.getCount(); i++) {
			// Matching "/" plus the name avoids hitting a longer name with the same ending; if
			// nothing matches, nothing is selected and the title assertion below fails.
			if (((ImageAdapter) view.getAdapter()).getFile(i).endsWith("/" + name)) {
				view.setSelection(i);
			}
		}
		idle();
		assertEquals(name, ((TextView) g.findViewById(R.id.subGalleryTitle)).getText().toString());
		return g;
	}

	@Test
	public void saveWritesThePngAddsTheEndingAndTitlesThePainter() throws Exception {
		openPainter(40, 30);
		click(R.id.tbCircle);
		click(R.id.subRectFill);
		// Filled rectangle from x 0 to 20 over the full height of the 40 x 30 canvas: (5, 15) is
		// inside it and black, (35, 15) is outside and white.
		drag(0, 0, 20, 30);
		// Menu 4 opens the save dialog; "test1" is written as test1.png.
		menu(4);
		typeName("test1");
		Bitmap b = BitmapFactory.decodeStream(new FileInputStream(file("test1.png")));
		assertEquals(40, b.getWidth());
		assertEquals(30, b.getHeight());
		assertEquals(Color.BLACK, b.getPixel(5, 15));
		assertEquals(Color.WHITE, b.getPixel(35, 15));
		assertEquals(main.getString(R.string.saveSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("test1.png", main.getTitle());
		assertFalse(canvas().IS_CANVAS_DIRTY);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file("test1.png").getPath()));
		// A name already ending in ".PNG", upper case, is written under exactly that name.
		menu(4);
		typeName("test2.PNG");
		assertTrue(file("test2.PNG").exists());
	}

	@Test
	public void saveRefusesAnEmptyNameATakenNameAndAMissingCardAndOpenTheMissingCard() {
		openPainter(40, 30);
		menu(4);
		// A blank name made only of spaces is refused like an empty one.
		typeName("  ");
		assertEquals(main.getString(R.string.fileNameCannotBeNull), ShadowToast.getTextOfLatestToast());
		menu(4);
		typeName("test3");
		menu(4);
		// test3 was saved as test3.png, so the typed "test3.png" collides with it.
		typeName("test3.png");
		assertEquals(main.getString(R.string.fileExist), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		menu(4);
		typeName("test4");
		assertEquals(main.getString(R.string.sdCardMiss), ShadowToast.getTextOfLatestToast());
		assertFalse(file("test4.png").exists());
		// Cleared so the toast checked next must come from Open, not from the refused save.
		ShadowToast.reset();
		menu(5);
		assertEquals(main.getString(R.string.sdCardMiss), ShadowToast.getTextOfLatestToast());
		// With the card missing, Open starts no gallery.
		assertEquals(Penman_main.class.getName(), lastStarted());
	}

	@Test
	public void saveAndExitStaysOpenWhenNothingIsSaved() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		openPainter(40, 30);
		drag(0, 0, 20, 20);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		answer(DialogInterface.BUTTON_POSITIVE);
		// The missing subdirectory makes the write fail, so the canvas stays dirty and the painter
		// does not close.
		typeName("nodir/test7");
		assertEquals(main.getString(R.string.saveFailed), ShadowToast.getTextOfLatestToast());
		assertTrue(canvas().IS_CANVAS_DIRTY);
		assertFalse(main.isFinishing());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		answer(DialogInterface.BUTTON_POSITIVE);
		typeName("test8");
		assertEquals(main.getString(R.string.sdCardMiss), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aGalleryWithNoPicturesOrFolderOpensAndDeletesNothing() {
		openPainter(40, 30);
		// This first Open is discarded, and the directory is removed before the second one, so the
		// gallery is built with no folder.
		openMenu();
		file("").delete();
		Intent asked = openMenu();
		Penman_Gallery g = Robolectric.buildActivity(Penman_Gallery.class, asked).setup().get();
		assertEquals(0, ((Gallery) g.findViewById(R.id.subGalleryView)).getCount());
		// With nothing listed, both the delete button and options item 1 find nothing to delete.
		g.findViewById(R.id.subGalleryMenuDelete).performClick();
		shadowOf(g).getOptionsMenu().performIdentifierAction(1, 0);
		assertEquals(g.getString(R.string.galleryDeleteFailed), ShadowToast.getTextOfLatestToast());
		g.findViewById(R.id.subGalleryMenuOpen).performClick();
		// The gallery's result with nothing selected leaves the 40-wide canvas unchanged.
		shadowOf(main).receiveResult(asked, 1, shadowOf(g).getResultIntent());
		assertEquals(40, canvas().save().getWidth());
	}

	@Test
	public void galleryOpensTheSelectedPictureAtItsSize() throws Exception {
		picture("test_a.png", 60, 20, Color.RED);
		picture("test_b.png", 30, 50, Color.BLUE);
		openPainter(400, 300);
		Intent asked = openMenu();
		Penman_Gallery g = gallery(asked, "test_b.png");
		g.findViewById(R.id.subGalleryMenuOpen).performClick();
		assertEquals(1, shadowOf(g).getResultCode());
		shadowOf(main).receiveResult(asked, 1, shadowOf(g).getResultIntent());
		// The opened picture sets the canvas size: 30 x 50 replaces 400 x 300.
		assertEquals(30, canvas().save().getWidth());
		assertEquals(50, canvas().save().getHeight());
		assertEquals(Color.BLUE, pixel(15, 25));
		assertEquals("test_b.png", main.getTitle());

		g = gallery(asked, "test_a.png");
		// Options item 0 returns the selected picture's full path in the "File Name" extra.
		shadowOf(g).getOptionsMenu().performIdentifierAction(0, 0);
		assertEquals(file("test_a.png").getPath(), shadowOf(g).getResultIntent().getStringExtra("File Name"));
		g = gallery(asked, "test_a.png");
		Gallery view = (Gallery) g.findViewById(R.id.subGalleryView);
		// With exactly the two fixtures listed, 1 minus the selected position is the other item.
		int other = 1 - view.getSelectedItemPosition();
		view.getOnItemLongClickListener().onItemLongClick(view, view.getChildAt(other), other, other);
		assertEquals(file("test_b.png").getPath(), shadowOf(g).getResultIntent().getStringExtra("File Name"));
		assertTrue(g.isFinishing());
	}

	@Test
	public void openOnADirtyCanvasOffersToSaveFirst() {
		openPainter(40, 30);
		drag(0, 0, 20, 20);
		menu(5);
		assertEquals(Penman_main.class.getName(), lastStarted());
		assertEquals(main.getString(R.string.havenotSave),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Positive on the unsaved-changes prompt opens the save dialog first; the gallery starts
		// only after the save.
		answer(DialogInterface.BUTTON_POSITIVE);
		typeName("test5");
		assertTrue(file("test5.png").exists());
		assertEquals(Penman_Gallery.class.getName(), lastStarted());
	}

	@Test
	public void unreadableOrMissingPicturesShowOpenError() throws Exception {
		openPainter(40, 30);
		Intent asked = openMenu();
		FileOutputStream out = new FileOutputStream(file("test_bad.png"));
		out.write("not a picture".getBytes());
		out.close();
		for (String name : new String[] { "test_bad.png", "test_none.png" }) {
			// Reset on each pass so the second name cannot pass on the first one's toast.
			ShadowToast.reset();
			// One file holds bytes that are not an image; the other does not exist. Both must show
			// openError and keep the 40-wide canvas.
			Intent data = new Intent().putExtra("File Name", file(name).getPath());
			shadowOf(main).receiveResult(asked, 1, data);
			assertEquals(main.getString(R.string.openError), ShadowToast.getTextOfLatestToast());
			assertEquals(40, canvas().save().getWidth());
		}
	}

	@Test
	public void deleteAsksFirstTheMenuDeletesAtOnceAndBackCloses() throws Exception {
		picture("test_a.png", 20, 20, Color.RED);
		picture("test_b.png", 20, 20, Color.BLUE);
		openPainter(40, 30);
		Intent asked = openMenu();
		Penman_Gallery g = gallery(asked, "test_a.png");
		Gallery view = (Gallery) g.findViewById(R.id.subGalleryView);
		int count = view.getCount();
		// The delete button asks first; Negative keeps the file, and Positive deletes it and drops
		// one item from the adapter.
		g.findViewById(R.id.subGalleryMenuDelete).performClick();
		assertEquals("Delete test_a.png?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(file("test_a.png").exists());
		g.findViewById(R.id.subGalleryMenuDelete).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(file("test_a.png").exists());
		assertEquals(count - 1, view.getAdapter().getCount());

		g = gallery(asked, "test_b.png");
		// Options item 1 deletes at once, with no dialog, and toasts success.
		shadowOf(g).getOptionsMenu().performIdentifierAction(1, 0);
		assertFalse(file("test_b.png").exists());
		assertEquals(g.getString(R.string.galleryDeleteSuccess), ShadowToast.getTextOfLatestToast());
		g.findViewById(R.id.subGalleryMenuBack).performClick();
		assertTrue(g.isFinishing());
	}

	@Test
	public void backOnADirtyCanvasAsksToSaveAndACleanOneCloses() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		openPainter(40, 30);
		drag(0, 0, 20, 20);
		// Back on a dirty canvas is consumed and only shows the prompt; Negative then closes
		// without saving.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(main.isFinishing());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());

		openPainter(40, 30);
		drag(0, 0, 20, 20);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		answer(DialogInterface.BUTTON_POSITIVE);
		typeName("test6");
		assertTrue(file("test6.png").exists());
		assertTrue(main.isFinishing());

		openPainter(40, 30);
		// A full down and up pass through the normal key path, so a clean canvas closes with no
		// prompt.
		main.dispatchKeyEvent(back);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
