/*
 * A touch drawing surface that keeps the picture in a bitmap that can be larger than the screen
 * and shows part of it at an offset the user can pan. Touch points become picture coordinates by
 * adding xx/yy. drawShape previews each MOVE on a screen-sized temporary bitmap, and drawShapeOver
 * commits the result to the picture on UP. initRect must run again whenever the offset, screen
 * size or picture size changes, because previews copy the visible area through its two rectangles.
 * The picture can also be shown scaled as a read-only preview, saved as PNG through a dialog, or
 * replaced by a decoded file.
 */
package com.BelreTro.Penman;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * Penman_view is a 2D custom view , created by this application.
 * 
 * Part of the Penman package.
 */
public class Penman_view extends View {
	/**
	 * Whether the canvas has changes that were not saved yet
	 */
	public boolean IS_CANVAS_DIRTY = false;

	/**
	 * When true, onDraw shows tempBitmap (screen coordinates) instead of the picture.
	 */
	private boolean isTempDraw = false;

	/**
	 * False while the scaled preview is shown; touches and panning are ignored then.
	 */
	private boolean canDraw = true;

	/**
	 * Pen paint used for strokes, lines, rectangles and ovals; width, color, style and mask filter
	 * are changed on it in place.
	 */
	private Paint myPaint = null;

	/**
	 * White paint that overwrites picture pixels.
	 */
	private Paint myEraser = null;

	/**
	 * The full picture, widthPixels x heightPixels; all committed drawing and saving use it.
	 */
	private Bitmap myBitmap = null;

	/**
	 * Screen-sized bitmap for previews, redrawn from scratch on most MOVE events.
	 */
	private Bitmap tempBitmap = null;

	private Canvas myCanvas = null;

	private Canvas tempCanvas = null;

	/**
	 * Anchor point in picture coordinates: the DOWN point for shapes and lines, the previous point
	 * for free strokes and erasing.
	 */
	private float oldX = 0, oldY = 0;

	/**
	 * Latest touch point in picture coordinates.
	 */
	private float newX = 0, newY = 0;

	/**
	 * Always the negation of the accumulated pan, so screen point plus xx/yy gives the picture
	 * pixel under the finger.
	 */
	private float xx = 0, yy = 0;

	private RectF myRect = new RectF();

	/**
	 * Screen area where the visible part of the picture appears.
	 */
	private RectF ttRect = new RectF();

	/**
	 * Region of the picture that is visible, same size as ttRect.
	 */
	private Rect tempRect = new Rect();

	/**
	 * Compared with the Const.PEN_STYLE_* values; any other value draws nothing.
	 */
	private int penStyle = 0;

	private int strokeWidth = 0;

	private int widthPixels = 0;

	private int heightPixels = 0;

	/**
	 * Screen size; these defaults are replaced from the display by the three-argument constructor.
	 */
	private int normalW = 320;

	private int normalH = 480;

	/**
	 * Free stroke in picture coordinates, committed on UP.
	 */
	private Path path = new Path();

	/**
	 * The same stroke in screen coordinates, for the preview.
	 */
	private Path tpath = new Path();

	/**
	 * Where the picture's top-left corner is drawn on screen.
	 */
	private float origX = 0, origY = 0;

	private float[] embossDirection = { 1.0f, 1.0f, 1.0f };

	/**
	 * @param context
	 *            Context
	 */
	public Penman_view(Context context) {
		// Paints, bitmaps and canvases stay null here; only the three-argument constructor creates
		// them.
		super(context);
	}

	/**
	 * Constructor of Penman_view
	 * 
	 * @param context
	 *            this
	 * @param wPixels
	 *            the width of the created-picture
	 * @param hPixels
	 *            the height of the created-picture
	 */
	public Penman_view(Context context, int wPixels, int hPixels) {
		super(context);
		this.widthPixels = wPixels;
		this.heightPixels = hPixels;
		// With width 0, free drawing goes straight into the picture instead of through a path
		// preview.
		myPaint = new Paint(); // the real painter
		myPaint.setColor(Color.BLACK); // default color
		myPaint.setStrokeWidth(strokeWidth); // default strokeWidth:0
		// setFlags replaces every flag with anti-aliasing alone.
		myPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		myPaint.setAntiAlias(true);
		myPaint.setStrokeCap(Cap.ROUND);

		myEraser = new Paint();
		myEraser.setStrokeCap(Cap.ROUND);
		// MOVE lines use this width, while a tap erases a fixed 30-pixel square.
		myEraser.setStrokeWidth(Const.ERASER_WIDTH);
		myEraser.setColor(Color.WHITE); // default color white

		myBitmap = Bitmap.createBitmap(widthPixels, heightPixels,
				Bitmap.Config.ARGB_8888);

		// Must run before tempBitmap is created, since tempBitmap is sized from normalW/normalH.
		getNormalSize(context);
		tempBitmap = Bitmap.createBitmap(normalW, normalH,
				Bitmap.Config.ARGB_8888);

		myCanvas = new Canvas(myBitmap);
		// A new picture starts opaque white rather than transparent.
		myCanvas.drawColor(Color.WHITE);

		tempCanvas = new Canvas(tempBitmap);
		tempCanvas.drawColor(Color.WHITE);

		setFocusable(true);
	}

	/**
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 */
	public Penman_view(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Reads the display size in pixels and recomputes the visible rectangles; the cast requires
	 * the context to be a Penman_main.
	 */
	private void getNormalSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Penman_main) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		normalW = dm.widthPixels;
		normalH = dm.heightPixels;
		initRect();
	}

	/**
	 * Example: origX -50, an 800-pixel-wide picture and a 480-pixel screen give ttRect 0..480 and
	 * tempRect 50..530. With origX above 0 the picture starts at origX on screen and at 0 in the
	 * picture.
	 */
	private void initRect() {
		ttRect.left = origX < 0 ? 0 : origX;
		if ((widthPixels + origX) > normalW) {
			ttRect.right = ttRect.left + normalW;
		} else {
			ttRect.right = ttRect.left + widthPixels;
		}
		ttRect.top = origY < 0 ? 0 : origY;
		if ((heightPixels + origY) > normalH) {
			ttRect.bottom = ttRect.top + normalH;
		} else {
			ttRect.bottom = ttRect.top + heightPixels;
		}
		tempRect.left = origX > 0 ? 0 : (int) (-origX);
		tempRect.right = (int) (tempRect.left + ttRect.width());
		tempRect.top = origY > 0 ? 0 : (int) (-origY);
		tempRect.bottom = (int) (tempRect.top + ttRect.height());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The preview already holds the visible part in screen coordinates, so it goes at 0,0; the
		// picture itself is shifted by the pan.
		if (isTempDraw) {
			canvas.drawBitmap(tempBitmap, 0, 0, null);
		} else {
			canvas.drawBitmap(myBitmap, origX, origY, null);
		}
	}

	/**
	 * get the Bitmap instance of this view
	 * 
	 * @return Bitmap myBitmap
	 */
	public Bitmap save() {
		// The live bitmap is returned, so later drawing changes what the caller holds.
		return myBitmap;
	}

	/**
	 * swaps the screen width and height and resets the view offsets.
	 * 
	 * @param bm
	 *            not used
	 */
	public void restore(Bitmap bm) {
		oldX = oldY = 0;
		newX = newY = 0;
		xx = yy = 0;
		origX = origY = 0;

		// After the stored screen size is swapped, tempBitmap is recreated, because a bitmap's
		// dimensions can't change.
		int tmp = normalH;
		normalH = normalW;
		normalW = tmp;

		initRect();
		if (!tempBitmap.isRecycled()) {
			tempBitmap.recycle();
		}
		tempBitmap = Bitmap.createBitmap(normalW, normalH,
				Bitmap.Config.ARGB_8888);
		tempCanvas = new Canvas(tempBitmap);
		tempCanvas.drawColor(Color.WHITE);
		// In preview mode the scaled picture is redrawn into the new, otherwise blank, temporary
		// bitmap.
		if (!canDraw) {
			preview(true);
		}
	}

	/**
	 * the method performs as the trackball.
	 * 
	 * @param dx
	 *            horizontal offset
	 * @param dy
	 *            vertical offset
	 */
	public void trackBall(float dx, float dy) {
		// origX/origY move with the finger while xx/yy move the other way, so the same screen
		// point keeps naming the same picture pixel.
		if (canDraw) {
			origX += dx;
			origY += dy;
			xx -= dx;
			yy -= dy;
			initRect();
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (canDraw) {
			// oldX stays at the DOWN point, and trackBall shifts xx by each delta, so every MOVE
			// pans by the step since the last one. Example: DOWN at 100 gives oldX 100; MOVE at
			// 110 pans 10 and sets xx to -10; MOVE at 120 gives newX 110 and pans another 10, 20
			// in total.
			if (Penman_main.mainInstance.isMove) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					oldX = event.getX() + xx;
					oldY = event.getY() + yy;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					newX = event.getX() + xx;
					newY = event.getY() + yy;
					trackBall(newX - oldX, newY - oldY);
				}
			} else {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					oldX = event.getX() + xx;
					oldY = event.getY() + yy;
					// A tap clears a 30x30 square centred on the touch, in picture coordinates,
					// with no preview.
					if (penStyle == Const.PEN_STYLE_ERASER) { // eraser
						Rect r = new Rect();
						r.left = (int) (oldX - 15);
						r.top = (int) (oldY - 15);
						r.right = (int) (oldX + 15);
						r.bottom = (int) (oldY + 15);
						myCanvas.drawRect(r, myEraser);
						isTempDraw = false;
						invalidate();
					}
					if (penStyle == Const.PEN_STYLE_STROKE) { // free draw
						path.moveTo(oldX, oldY);
						// Above width 0 the stroke is built twice, in picture and in screen
						// coordinates, and the preview bitmap is cleared first.
						if (strokeWidth > 0) {
							tempBitmap.eraseColor(Color.TRANSPARENT);
							myPaint.setStyle(Style.STROKE);
							path.moveTo(oldX, oldY);
							tpath.moveTo(oldX - xx, oldY - yy);
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					newX = event.getX() + xx;
					newY = event.getY() + yy;
					drawShape();
					// Any MOVE marks the picture unsaved, even for styles that only commit on UP.
					IS_CANVAS_DIRTY = true;
					invalidate();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					newX = event.getX() + xx;
					newY = event.getY() + yy;
					drawShapeOver();
					invalidate();
				}
			}
		}
		// Events are consumed even during preview, so no other handler receives them.
		return true;
	}

	/**
	 * Handles one MOVE: hairline strokes and erasing go straight into the picture, and the other
	 * styles rebuild the preview from a copy of the visible picture.
	 */
	private void drawShape() {
		switch (penStyle) {
		case Const.PEN_STYLE_STROKE: // free draw
			if (strokeWidth > 0) {
				tempCanvas.drawBitmap(myBitmap, tempRect, ttRect, null);
				path.lineTo(newX, newY);
				tpath.lineTo(newX - xx, newY - yy);
				tempCanvas.drawPath(tpath, myPaint);
				oldX = newX;
				oldY = newY;
				isTempDraw = true;
			} else {
				// Each segment runs from the previous point and is drawn at once, so nothing is
				// left to commit on UP.
				myCanvas.drawLine(oldX, oldY, newX, newY, myPaint);
				oldX = newX;
				oldY = newY;
				isTempDraw = false;
			}
			break;
		case Const.PEN_STYLE_RECT: // rectangular stroke
		case Const.PEN_STYLE_RECT_FILL: // rectangular solid
		case Const.PEN_STYLE_CIRCLE: // ellipse stroke
		case Const.PEN_STYLE_CIRCLE_FILL: // ellipse solid
			// This also replaces the STROKE style set for free drawing.
			if ((penStyle == Const.PEN_STYLE_RECT_FILL) || (penStyle == Const.PEN_STYLE_RECT)) {
				myPaint.setStyle((penStyle == Const.PEN_STYLE_RECT_FILL) ? Style.FILL : Style.STROKE);
			} else {
				myPaint.setStyle((penStyle == Const.PEN_STYLE_CIRCLE_FILL) ? Style.FILL : Style.STROKE);
			}
			// oldX stays at the DOWN point here, and the box is normalised and moved to screen
			// coordinates. Example: DOWN at picture x 80 and the finger at 30 with xx 10 give left
			// 20 and right 70.
			if (newX >= oldX) {
				myRect.left = oldX - xx;
				myRect.right = newX - xx;
			} else {
				myRect.left = newX - xx;
				myRect.right = oldX - xx;
			}
			if (newY >= oldY) {
				myRect.top = oldY - yy;
				myRect.bottom = newY - yy;
			} else {
				myRect.top = newY - yy;
				myRect.bottom = oldY - yy;
			}
			tempBitmap.eraseColor(Color.TRANSPARENT);
			tempCanvas.drawBitmap(myBitmap, tempRect, ttRect, null);
			if ((penStyle == Const.PEN_STYLE_RECT_FILL) || (penStyle == Const.PEN_STYLE_RECT)) {
				tempCanvas.drawRect(myRect, myPaint);
			} else {
				tempCanvas.drawOval(myRect, myPaint);
			}
			isTempDraw = true;
			break;
		case Const.PEN_STYLE_LINE: // free line
			// The line runs from the fixed DOWN point to the finger, redrawn on a fresh copy each
			// MOVE.
			tempBitmap.eraseColor(Color.TRANSPARENT);
			tempCanvas.drawBitmap(myBitmap, tempRect, ttRect, null);
			tempCanvas.drawLine(oldX - xx, oldY - yy, newX - xx, newY - yy,
					myPaint);
			isTempDraw = true;
			break;
		case Const.PEN_STYLE_ERASER: // eraser
			myCanvas.drawLine(oldX, oldY, newX, newY, myEraser);
			oldX = newX;
			oldY = newY;
			isTempDraw = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Commits the gesture on UP and always turns preview drawing off, so onDraw shows the picture
	 * again.
	 */
	private void drawShapeOver() {
		switch (penStyle) {
		case Const.PEN_STYLE_STROKE: // free draw
			if (strokeWidth > 0) {
				// path is already in picture coordinates; both paths are reset so the next stroke
				// starts fresh.
				myCanvas.drawPath(path, myPaint);
				path.reset();
				tpath.reset();
			}
			break;
		case Const.PEN_STYLE_RECT: // rectangular stroke
		case Const.PEN_STYLE_RECT_FILL: // rectangular solid
		case Const.PEN_STYLE_CIRCLE: // ellipse stroke
		case Const.PEN_STYLE_CIRCLE_FILL: // ellipse solid
			// myRect was built in screen coordinates during MOVE; shifting it by xx/yy places it
			// in bitmap coordinates before it is committed. A tap without a MOVE drew no preview,
			// and myRect still holds the last shape, so nothing is committed.
			if (!isTempDraw) {
				break;
			}
			myRect.left += xx;
			myRect.right += xx;
			myRect.top += yy;
			myRect.bottom += yy;
			if ((penStyle == Const.PEN_STYLE_RECT) || (penStyle == Const.PEN_STYLE_RECT_FILL)) {
				myCanvas.drawRect(myRect, myPaint);
			} else {
				myCanvas.drawOval(myRect, myPaint);
			}
			break;
		case Const.PEN_STYLE_LINE: // free line
			// Both points are already in picture coordinates; the line runs from the DOWN point to
			// the UP point, even with no MOVE in between.
			myCanvas.drawLine(oldX, oldY, newX, newY, myPaint);
			break;
		case Const.PEN_STYLE_ERASER: // eraser
			break;
		default:
			break;
		}
		isTempDraw = false;
	}

	/**
	 * @return strokeWidth
	 */
	public float getPenWidth() {
		return strokeWidth;
	}

	/**
	 * @return radius
	 */
	public float getRadius() {
		// Half the distance between anchor and latest point; (0,0) to (30,40) is 50, giving 25.
		double ww = Math.pow(Math.abs(newX - oldX), 2);
		double hh = Math.pow(Math.abs(newY - oldY), 2);
		return (float) Math.sqrt(ww + hh) / 2;
	}

	/**
	 * set the pen's color
	 * 
	 * @param color
	 *            the pen's color
	 */
	public void setPenColor(int color) {
		myPaint.setColor(color);
	}

	/**
	 * set the pen's width
	 * 
	 * @param Width
	 *            the pen's width
	 */
	public void setPenWidth(int Width) {
		strokeWidth = Width;
		myPaint.setStrokeWidth(Width);
	}

	/**
	 * @return strokeWidth
	 */
	public int getStrokeWidth() {
		return strokeWidth;
	}

	/**
	 * set the style of the painter
	 * 
	 * @param style
	 *            the style of the painter
	 */
	public void setPenStyle(int style) {
		// Read on every touch event, so changing it mid-gesture changes how the remaining MOVE and
		// UP events are drawn.
		this.penStyle = style;
	}

	/**
	 * set the effect of the painter
	 * 
	 * @param effect
	 *            the effect
	 */
	public void setPenEffect(int effect) {
		// Blurs use radius 9; emboss gets light direction, ambient 0.5, specular 6 and blur radius
		// 5. Unlisted values leave the filter unchanged, and the eraser is never affected.
		switch (effect) {
		case Const.PEN_EFFECT_BLUR_INER:
			myPaint.setMaskFilter(new BlurMaskFilter(9, BlurMaskFilter.Blur.INNER));
			break;
		case Const.PEN_EFFECT_BLUR_OUTER:
			myPaint.setMaskFilter(new BlurMaskFilter(9, BlurMaskFilter.Blur.OUTER));
			break;
		case Const.PEN_EFFECT_BLUR_NORMAL:
			myPaint.setMaskFilter(new BlurMaskFilter(9, BlurMaskFilter.Blur.NORMAL));
			break;
		case Const.PEN_EFFECT_BLUR_SOLID:
			myPaint.setMaskFilter(new BlurMaskFilter(9, BlurMaskFilter.Blur.SOLID));
			break;
		case Const.PEN_EFFECT_EMBOSS:
			myPaint.setMaskFilter(new EmbossMaskFilter(embossDirection, 0.5f, 6, 5));
			break;
		case Const.PEN_EFFECT_RESTORE:
			myPaint.setMaskFilter(null);
			break;
		}
	}

	/**
	 * @param pm
	 *            Penman_main
	 * @param style
	 *            the style of the save's end
	 */
	public void saveImage(final Penman_main pm, final int style) {
		// style 2 exits the activity and style 3 opens the gallery, each after a successful save
		// or on Cancel; other values only save.
		final Context context = pm;
		AlertDialog.Builder saveDialog = new AlertDialog.Builder(context);
		saveDialog.setTitle(pm.getString(R.string.saveDialogTitle));
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(context);
		final EditText te = new EditText(context);
		ll.addView(tv, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ll.addView(te, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setText(pm.getString(R.string.saveFileEditText));
		saveDialog.setView(ll);

		saveDialog.setPositiveButton(pm.getString(R.string.save),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each rejected case clears canExit, so style 2 does not exit then.
						String strName = te.getText().toString().trim();
						boolean canExit = true;
						if (strName.compareTo("") != 0) { // fileName can't be
															// empty
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {// SD card  mount state
								File pmDir = new File(Const.PENMAN_DATA_DIR); // file path
								if (!pmDir.exists()) {
									pmDir.mkdir();
								}
								File svFile = null;
								// .png is appended unless the name already ends with it in any
								// case; a name of exactly ".png" is too short to count and becomes
								// ".png.png".
								if (strName.length() > 4) {
									String suffix = strName.substring(strName.length() - 4);
									if (suffix.toLowerCase().compareTo(".png") == 0) {
										svFile = new File(Const.PENMAN_DATA_DIR + strName);
									} else {
										svFile = new File(Const.PENMAN_DATA_DIR + strName + ".png");
									}
								} else {
									svFile = new File(Const.PENMAN_DATA_DIR + strName + ".png");
								}
								// An existing file is not overwritten; the user gets a toast and
								// must save again.
								if (svFile.exists()) {
									Toast.makeText(context, pm
											.getString(R.string.fileExist), Toast.LENGTH_SHORT).show();
									canExit = false;
								} else {
									try {
										svFile.createNewFile();
										FileOutputStream fs = new FileOutputStream(svFile);
										try {
											// PNG is lossless, so quality 0 has no effect; a false
											// return becomes an exception so it reaches the
											// failure toast.
											if (!(myBitmap.compress(CompressFormat.PNG, 0, fs))) {
												throw new IOException("compress failed");
											}
											fs.flush();
										} finally {
											fs.close();
										}
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(context, pm
												.getString(R.string.saveFailed), Toast.LENGTH_SHORT).show(); // save failed
										// Returning skips the success steps and style 2's exit,
										// so the drawing stays on screen.
										return;
									}
									Toast.makeText(context, pm
											.getString(R.string.saveSuccess), Toast.LENGTH_SHORT).show(); // save success
									IS_CANVAS_DIRTY = false;
									// The media scanner is handed the new file so that it picks it
									// up.
									startScan(svFile);
									pm.mySetTitle(svFile.getName()); // show the file name as title
									if (style == 3) {
										pm.startGallery();
									}
								}
							} else {
								Toast.makeText(context, pm
										.getString(R.string.sdCardMiss), Toast.LENGTH_LONG).show(); // sdCard is not exist
								canExit = false;
							}
						} else {
							Toast.makeText(context, pm
									.getString(R.string.fileNameCannotBeNull), Toast.LENGTH_SHORT).show();
							canExit = false;
						}
						if ((style == 2) && canExit) {
							pm.finish(); // Exit App
						}
					}
				});
		saveDialog.setNegativeButton(pm.getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel still carries out the follow-up without saving.
						if (style == 2) {
							pm.finish();
						}
						if (style == 3) {
							pm.startGallery();
						}
					}
				});

		saveDialog.show();
	}

	/**
	 * @param fileName
	 *            the name of the file that want to open
	 */
	public void openImage(String fileName) {
		// On a missing or undecodable file the current picture is kept; running out of memory
		// closes the main activity.
		FileInputStream fs = null;
		try {
			System.gc();
			try {
				fs = new FileInputStream(fileName);
			} catch (FileNotFoundException e) {
				Toast.makeText(getContext(),
						getContext().getString(R.string.openError), Toast.LENGTH_SHORT).show();
				return;
			}
			Bitmap b = BitmapFactory.decodeStream(fs);

			if (b != null) {
				oldX = oldY = 0;
				newX = newY = 0;
				origX = origY = 0;
				xx = yy = 0;
				if (!myBitmap.isRecycled()) {
					myBitmap.recycle();
				}
				myBitmap = null;
				// The decoded image is copied into a new bitmap so myCanvas draws on a mutable
				// one; decodeStream returns an immutable bitmap by default.
				myBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
						b.getConfig());
				myCanvas = new Canvas(myBitmap);
				myCanvas.drawBitmap(b, 0, 0, null);
				// The picture size now follows the file, so the visible rectangles are recomputed.
				widthPixels = myBitmap.getWidth();
				heightPixels = myBitmap.getHeight();
				initRect();
				IS_CANVAS_DIRTY = false;
				canDraw = true;
				isTempDraw = false;
				if (!b.isRecycled()) {
					b.recycle();
				}
				invalidate();
			} else {
				Toast.makeText(this.getContext(),
						getContext().getString(R.string.openError), Toast.LENGTH_SHORT).show();
			}
		} catch (OutOfMemoryError e) {
			Toast.makeText(this.getContext(),
					getContext().getString(R.string.openErrorHeap), Toast.LENGTH_SHORT).show();
			Penman_main.mainInstance.finish();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * clear canvas to white background
	 */
	public void clearCanvas() {
		// The dirty flag is left as it was.
		myCanvas.drawColor(Color.WHITE);
		invalidate();
	}

	/**
	 * @param show
	 *            preview
	 */
	public void preview(boolean show) {
		// false returns to editing; true draws the whole picture scaled into tempBitmap with
		// 20-pixel margins and blocks drawing and panning.
		if (!show) {
			canDraw = true;
			isTempDraw = false;
			invalidate();
		} else {
			tempBitmap.eraseColor(Color.TRANSPARENT);
			Rect r = new Rect();
			Rect r1 = new Rect();
			r.left = 0;
			r.right = widthPixels;
			r.top = 0;
			r.bottom = heightPixels;
			// A wider picture fills the width and is centred vertically, otherwise it fills the
			// height. Example: 800x600 on a 480x800 screen gives height 600*440/800 = 330 and
			// target 20, 235, 460, 565.
			if (widthPixels > heightPixels) {
				int hh = heightPixels * (normalW - 40) / widthPixels;
				r1.left = 20;
				r1.top = (normalH - hh) / 2;
				r1.right = normalW - 20;
				r1.bottom = r1.top + hh;
			} else {
				int ww = widthPixels * (normalH - 40) / heightPixels;
				r1.left = (normalW - ww) / 2;
				r1.top = 20;
				r1.right = r1.left + ww;
				r1.bottom = normalH - 20;
			}
			tempCanvas.drawBitmap(myBitmap, r, r1, null);
			isTempDraw = true;
			canDraw = false;
			invalidate();
		}
	}

	private void startScan(File file) {
		// The saved path goes to the media scanner with no MIME type and no callback.
		MediaScannerConnection.scanFile(Penman_main.mainInstance,
				new String[] { file.getPath() }, null, null);
	}
}
