/*
 * mMonth always holds the first day of the shown month. A size change or a month step rebuilds the
 * 42 cells from it, and onDraw paints the weekday header and then each cell. The grid has seven
 * rows, each a seventh of the height: row zero holds the header and rows one to six hold the
 * weeks. Touch handling reads the same cells and may step the month itself, which rebuilds the
 * list it is walking.
 */
package com.zendenix.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zendenix.mobile.view.Cell;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One month as a grid of Cells, six weeks from Sunday, the neighbouring months' days included.
 * Touches go to the gesture detector first; a tap it does not take reaches the cell listener,
 * after a neighbouring month's cell has turned the page to that month.
 */
public class CalendarView extends View {
	public interface OnCellTouchListener {
		void onTouch(Cell cell);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private final Calendar mMonth = Calendar.getInstance();
	private final ArrayList<Cell> mCells = new ArrayList<Cell>();
	private final Paint mWeekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GestureDetector mGesture;
	private OnCellTouchListener mListener;
	private float mDownX, mDownY;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Pinning the first of the month stops month steps from clamping the day, and gives
		// buildCells its starting point.
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		mWeekPaint.setColor(Color.GRAY);
		mWeekPaint.setTextAlign(Paint.Align.CENTER);
	}

	public int getYear() {
		return mMonth.get(Calendar.YEAR);
	}

	public int getMonth() {
		return mMonth.get(Calendar.MONTH);
	}

	public void nextMonth() {
		mMonth.add(Calendar.MONTH, 1);
		buildCells();
	}

	public void previousMonth() {
		mMonth.add(Calendar.MONTH, -1);
		buildCells();
	}

	public void setGesture(GestureDetector gesture) {
		mGesture = gesture;
	}

	public void setOnCellTouchListener(OnCellTouchListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		buildCells();
	}

	private void buildCells() {
		mCells.clear();
		int width = getWidth() / 7, height = getHeight() / 7;
		// Before layout the size is zero, so the cells stay empty until onSizeChanged supplies a
		// real size.
		if (width == 0 || height == 0) {
			invalidate();
			return;
		}
		mWeekPaint.setTextSize(height / 3f);
		Calendar today = Calendar.getInstance();
		Calendar day = (Calendar) mMonth.clone();
		// DAY_OF_WEEK counts from Sunday as 1, so the grid steps back by that value minus one. A
		// month that begins on a Wednesday (4) starts the grid three days earlier, on the Sunday
		// before.
		day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
		for (int i = 0; i < 42; i++) {
			// Cell 9, for example, lands in column 2 and row 2, since the header takes row 0.
			int left = (i % 7) * width, top = (i / 7 + 1) * height;
			Cell cell = new Cell(day.get(Calendar.DAY_OF_MONTH),
					new Rect(left, top, left + width, top + height), height / 3f,
					day.get(Calendar.MONTH) == getMonth(), left);
			cell.month = day.get(Calendar.MONTH);
			// mIsSelected marks the cell that matches today's year and day of year, whichever
			// month that cell belongs to.
			cell.mIsSelected = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
			mCells.add(cell);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() / 7, height = getHeight() / 7;
		for (int i = 0; i < 7; i++) {
			// Weekday labels sit at 0.6 of the header row's height, centred in each column.
			canvas.drawText(WEEK[i], i * width + width / 2f, height * 0.6f, mWeekPaint);
		}
		for (Cell cell : mCells) {
			cell.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event, and a gesture it takes on release suppresses the tap.
		boolean taken = mGesture != null && mGesture.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mDownY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && !taken && mListener != null) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// A release that moves beyond touch slop from the press on either axis counts as a
			// drag, not a tap.
			if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
				for (Cell cell : mCells) {
					if (cell.hitTest((int) event.getX(), (int) event.getY())) {
						// The modulo makes a January cell count as the next month while December
						// is shown, since (11 + 1) % 12 is 0. The listener runs after the step, so
						// getMonth already gives the cell's month. The break must follow because
						// the step rebuilds mCells while it is being iterated.
						if (cell.month == (getMonth() + 1) % 12) nextMonth();
						else if (cell.month != getMonth()) previousMonth();
						mListener.onTouch(cell);
						break;
					}
				}
			}
		}
		// Returning true for every event, the press included, keeps the rest of the gesture coming
		// to this view.
		return true;
	}
}
