/*
 * Runs a service that floats a draggable toolbar window above other apps and turns taps on its
 * buttons into pen commands for Penman_main.mainInstance. The window is built once, on the first
 * start or bind, and removed on unbind or destroy. Dragging on the toolbar or its buttons adds
 * each touch movement to myX/myY, and updateWindow pushes that position into the shared layout
 * params. The shape, colour and width buttons open a sub-row at index 0 of the root LinearLayout.
 * Only one sub-row is shown at a time, tracked by isFirstShow and currentMenu.
 */
package com.BelreTro.Penman;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class PenmanToolBar extends Service implements View.OnTouchListener,
		View.OnClickListener {

	private WindowManager myManager = null;
	/**
	 * Root of the toolbar layout, cast to LinearLayout when sub-rows are added or removed; null
	 * means no window is attached, which onStart and onBind check before building one.
	 */
	private View myView = null;
	/**
	 * One params object is reused by every updateWindow call, so position changes only touch its x
	 * and y.
	 */
	private WindowManager.LayoutParams myParams = null;
	private LayoutInflater myInflater = null;

	/** current location of window **/
	private float myX = 0.0f;
	private float myY = 0.0f;

	/** old location of current touch **/
	private float oldX = 0.0f;
	private float oldY = 0.0f;

	/**
	 * True while a sub-row sits at index 0 of the root; currentMenu then holds the id of the
	 * button that opened it, and is 0 when none is open.
	 */
	private boolean isFirstShow = false;
	private boolean isScreenLocked = false;
	/**
	 * Read and written only through setMove/isMove; the move button in onClick flips the flag on
	 * Penman_main.mainInstance instead.
	 */
	private boolean isMove = false;
	/**
	 * Starts true; the preview button flips it and picks the message and icon from it.
	 */
	private boolean canDraw = true;

	private int currentMenu = 0;

	/** current pencil width **/
	private int penW = 0;

	/**
	 * Built once in init and handed to each colour grid that showFirstRow creates.
	 */
	private MyAdapter<Integer> myAdapter = null;

	private GridView myColorGrid = null;

	/**
	 * Tool button with the yellow highlight; only one at a time, swapped by setSelected.
	 */
	private ImageView selectedView = null;
	/**
	 * Grid cell showing the check image, swapped by setSelectedColor.
	 */
	private ImageView selectedColorView = null;
	/**
	 * Shape button, highlighted whenever any item of its sub-row is chosen.
	 */
	private ImageView circleView = null;

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Guards against a second window when the service is started again while already showing.
		if (myView == null) {
			createWindow();
			init();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Bind builds the window the same way, and returns null so no binder is offered.
		if (myView == null) {
			createWindow();
			init();
		}
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {

		// Removes the view added in createWindow; onDestroy removes it when the service was only
		// started.
		myManager.removeView(myView);
		myView = null;
		return super.onUnbind(intent);

	}

	@Override
	public void onDestroy() {
		// onUnbind may already have removed the view and set it to null.
		if (myView != null) {
			myManager.removeView(myView);
		}
		super.onDestroy();
	}

	public void createWindow() {

		this.myManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		this.myInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.myView = myInflater.inflate(R.layout.toolbar, null);
		// set window size,type,position
		this.myParams = new WindowManager.LayoutParams();
		this.myParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		this.myParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// A system alert window draws above other apps.
		this.myParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		this.myParams.format = PixelFormat.TRANSPARENT;
		// Not focusable, so key input keeps going to the window behind the toolbar.
		this.myParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// With centre gravity, x and y are offsets from the screen centre, so myX = myY = 0 places
		// the toolbar in the middle.
		this.myParams.gravity = Gravity.CENTER;
		this.myManager.addView(myView, myParams);
		// add touch action
		myView.setOnTouchListener(this);

	}

	public void init() {
		ImageView item = (ImageView) myView.findViewById(R.id.tbCircle);
		// Every button gets the touch listener as well as the click listener, so a drag can start
		// on any button.
		item.setOnTouchListener(this);
		item.setClickable(true);
		item.setOnClickListener(this);
		circleView = item;

		item = (ImageView) myView.findViewById(R.id.tbColor);
		item.setOnTouchListener(this);
		item.setClickable(true);
		item.setOnClickListener(this);

		item = (ImageView) myView.findViewById(R.id.tbEraser);
		item.setOnTouchListener(this);
		item.setClickable(true);
		item.setOnClickListener(this);

		item = (ImageView) myView.findViewById(R.id.tbStroke);
		item.setOnTouchListener(this);
		item.setOnClickListener(this);
		// The stroke tool starts highlighted as the default.
		setSelected(item);
		item = (ImageView) myView.findViewById(R.id.tbWidth);
		item.setOnTouchListener(this);
		item.setOnClickListener(this);
		item = (ImageView) myView.findViewById(R.id.tbPreview);
		item.setOnTouchListener(this);
		item.setOnClickListener(this);
		item = (ImageView) myView.findViewById(R.id.tbLock);
		item.setOnTouchListener(this);
		item.setOnClickListener(this);
		item = (ImageView) myView.findViewById(R.id.tbMove);
		item.setOnTouchListener(this);
		item.setOnClickListener(this);

		// One cell per entry of Const.colorGroup. Tapping a cell sends MSG_SETPEN_COLOR
		// with that colour and marks the cell as the chosen colour.
		myAdapter = new MyAdapter<Integer>(this, Const.colorGroup) {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// Reuses a recycled cell when the grid passes one in.
				if (convertView == null) {
					convertView = new ImageView(PenmanToolBar.this);
				}
				// Minimum size keeps a plain coloured cell visible, as it has no image yet.
				convertView.setMinimumHeight(32);
				convertView.setMinimumWidth(24);
				convertView.setBackgroundColor(myList[position]);
				// Copied to a final local so the anonymous listener can read the position.
				final int p = position;
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PenmanToolBar.this.sendMsg(Const.MSG_SETPEN_COLOR, Const.colorGroup[p]);
						PenmanToolBar.this.setSelectedColor((ImageView) v);
					}
				});
				return convertView;
			}

			@Override
			public int getCount() {
				return myList.length;
			}

			@Override
			public Object getItem(int pos) {
				return myList[pos];
			}

		};
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN stores the touch point inside the view, and ACTION_MOVE adds the change
		// since then; a press at x=10 followed by a move event at x=25 adds 15 to myX.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// remember where the touch started
			this.oldX = event.getX();
			this.oldY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			updateWindow();
			break;
		case MotionEvent.ACTION_MOVE:
			// update
			this.myX += event.getX() - oldX;
			this.myY += event.getY() - oldY;
			updateWindow();
			break;
		default:
			break;
		}

		// Returning false lets the view's own touch handling run, so taps still reach onClick.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tbStroke:
			setSelected(v);
			hideFirstRow();
			sendMsg(Const.MSG_SETPEN_STROKE, null);
			break;
		case R.id.tbCircle:
			// Opens the shape sub-row, or closes it if it is already open.
			showFirstRow(R.id.tbCircle);
			break;
		case R.id.tbEraser:
			setSelected(v);
			hideFirstRow();
			sendMsg(Const.MSG_SETPEN_ERASER, null);
			break;
		case R.id.tbColor:
			showFirstRow(R.id.tbColor);
			break;
		case R.id.tbWidth:
			showFirstRow(R.id.tbWidth);
			break;
		case R.id.tbPreview:
			hideFirstRow();
			// The code is picked from the state before the toggle, so MSG_PREVIEW is sent when
			// drawing was enabled.
			sendMsg(canDraw ? Const.MSG_PREVIEW : Const.MSG_NO_PREVIEW, null);
			canDraw = !canDraw;
			((ImageView) v).setImageResource(canDraw ? R.drawable.preview
					: R.drawable.previewno);
			break;
		case R.id.tbLock:
			hideFirstRow();
			sendMsg(Const.MSG_LOCK_SCREEN, null);
			// The same message is sent for lock and unlock; only the local flag, icon and toast
			// tell them apart.
			isScreenLocked = !isScreenLocked;
			((ImageView) v).setImageResource(isScreenLocked ? R.drawable.lock
					: R.drawable.unlock);
			Toast.makeText(
					this,
					getString(isScreenLocked ? R.string.lockSreen
							: R.string.unlockSreen), Toast.LENGTH_SHORT).show();
			break;
		case R.id.tbMove:
			// The icon is chosen from the flag's value after the toggle.
			Penman_main.mainInstance.isMove = !Penman_main.mainInstance.isMove;
			((ImageView) v)
					.setImageResource(Penman_main.mainInstance.isMove ? R.drawable.draw_model
							: R.drawable.move_model);
			break;

		case R.id.subCircleFill:
			// Sub-row choices highlight the shape button, which owns the sub-row, then close the
			// row.
			setSelected(circleView);
			hideFirstRow();
			sendMsg(Const.MSG_SETPEN_CIRCLE_FILL, null);
			break;
		case R.id.subCircleEmpty:
			setSelected(circleView);
			hideFirstRow();
			sendMsg(Const.MSG_SETPEN_CIRCLE, null);
			break;
		case R.id.subRectFill:
			setSelected(circleView);
			hideFirstRow();
			sendMsg(Const.MSG_SETPEN_RECT_FILL, null);
			break;
		case R.id.subRectEmpty:
			setSelected(circleView);
			hideFirstRow();
			sendMsg(Const.MSG_SETPEN_RECT, null);
			break;
		case R.id.tbLine:
			setSelected(circleView);
			hideFirstRow();
			sendMsg(Const.MSG_SETPEN_LINE, null);
			break;
		case R.id.subColorMore:
			hideFirstRow();
			// The custom colour screen is opened only after the row is hidden.
			getCustomColor();
			break;
		case R.id.subWidthOK:
			hideFirstRow();
			// penW keeps the last seek bar value, and is 0 if the bar has not moved since the
			// service started.
			sendMsg(Const.MSG_SETPEN_WIDTH, penW);
			break;
		default:
			break;
		}

	}

	private void showFirstRow(int menuID) {
		// Tapping the button of the open sub-row closes it; tapping another button replaces it, so
		// opening width while colour is open removes colour and then adds width.
		if (isFirstShow) {
			if (menuID == currentMenu) {
				hideFirstRow();
				return;
			} else {
				hideFirstRow();
			}
		}
		LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		switch (menuID) {
		case R.id.tbCircle:
			View circle = inf.inflate(R.layout.subcircle, null);
			((LinearLayout) myView).addView(circle, 0);
			// Looked up through myView because the inflated sub-row is now part of the root.
			myView.findViewById(R.id.subCircleFill).setOnClickListener(this);
			myView.findViewById(R.id.subCircleEmpty).setOnClickListener(this);
			myView.findViewById(R.id.subRectEmpty).setOnClickListener(this);
			myView.findViewById(R.id.subRectFill).setOnClickListener(this);
			myView.findViewById(R.id.tbLine).setOnClickListener(this);
			break;
		case R.id.tbColor:
			View subColor = inf.inflate(R.layout.subcolor, null);
			((LinearLayout) myView).addView(subColor, 0);

			LinearLayout subGridColor = ((LinearLayout) subColor
					.findViewById(R.id.subColorColor));
			// A new grid is made each time, with one column per colour so all colours fit in a
			// single row.
			myColorGrid = new GridView(this);
			myColorGrid.setNumColumns(Const.colorGroup.length);
			myColorGrid.setAdapter(myAdapter);
			subGridColor.addView(myColorGrid);
			subColor.findViewById(R.id.subColorMore)
					.setOnClickListener(this);
			break;
		case R.id.tbWidth:
			View subWidth = inf.inflate(R.layout.subwidth, null);
			((LinearLayout) myView).addView(subWidth, 0);
			myView.findViewById(R.id.subWidthOK).setOnClickListener(this);
			SeekBar seek = (SeekBar) myView.findViewById(R.id.subWidthSeek);
			((TextView) myView.findViewById(R.id.subWidthText))
					.setText(Integer.toString(Penman_main.mainInstance
							.getStrokeWidth()));
			((StrokeWidthView) myView.findViewById(R.id.subWidthView))
					.setPenWidth(Penman_main.mainInstance.getStrokeWidth());
			// The bar, label and preview all start from the main instance's current stroke width.
			seek.setProgress(Penman_main.mainInstance.getStrokeWidth());
			seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					((TextView) myView.findViewById(R.id.subWidthText))
							.setText(Integer.toString(progress));
					((StrokeWidthView) myView.findViewById(R.id.subWidthView))
							.setPenWidth(progress);
					penW = progress;
					// Each bar change is sent at once; the OK button only closes the row and
					// resends the same value.
					sendMsg(Const.MSG_SETPEN_WIDTH, penW);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			break;
		default:
			// An unknown id returns before the state fields change, so no sub-row is recorded as
			// open.
			return;
		}
		isFirstShow = true;
		currentMenu = menuID;
		// Re-lays out the window so its wrap-content size grows to hold the new row.
		updateWindow();
	}

	private void hideFirstRow() {
		if (isFirstShow) {
			((LinearLayout) myView).removeViewAt(0);
			updateWindow();
			isFirstShow = false;
			currentMenu = 0;
		}
	}

	private void setSelected(View cur) {
		if (selectedView != null) {
			selectedView.setBackgroundColor(Color.TRANSPARENT);
		}
		selectedView = (ImageView) cur;
		selectedView.setBackgroundColor(Color.YELLOW);
	}

	private void setSelectedColor(ImageView cur) {
		if (selectedColorView != null) {
			selectedColorView.setImageResource(R.drawable.trans);
		}
		selectedColorView = cur;
		selectedColorView.setImageResource(R.drawable.right);
	}

	private void sendMsg(int what, Object obj) {
		// Every message goes through Penman_main.mainInstance, so that field must be set before
		// any button is used.
		Penman_main.mainInstance.sendMsg(what, obj);
	}

	/** get the custom color with user **/
	private void getCustomColor() {
		Intent in = new Intent(PenmanToolBar.this, PenmanColor.class);
		// A service has no activity task of its own, so the activity needs a new one.
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(in);
		// Clears the check mark, since a custom colour matches no grid cell.
		if (selectedColorView != null) {
			selectedColorView.setImageResource(R.drawable.trans);
		}
	}

	public void updateWindow() {
		// The float position is cut to whole pixels; the fractions stay in myX/myY for the next
		// move.
		this.myParams.x = (int) this.myX;
		this.myParams.y = (int) this.myY;
		myManager.updateViewLayout(myView, myParams);
	}

	public void setMove(boolean isMove) {
		this.isMove = isMove;
	}

	public boolean isMove() {
		return isMove;
	}

}
