/*
 * Draws one day number in its rectangle under a gray top separator, adding a filled circle behind
 * the number and white text when mIsSelected is set. The text offsets are measured once in the
 * constructor from the normal paint, and hitTest maps a touch point to the cell.
 */
package com.zendenix.mobile.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class Cell { 

	private static final String TAG = "Cell";
	protected Rect mBound = null;
	protected int mDayOfMonth = 1;
	protected Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);    
	protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private Paint mCirclePaint = new Paint();
	private Paint mLinePaint = new Paint();// 分隔线画笔
	private float mTop;
	
	public String mSubject;
	public int month;
   
	public boolean mIsSelected = false;
	
	public int mId = -1;

	public Cell(int dayOfMon, Rect rect, float textSize, boolean bold,
			float left) {  
		mDayOfMonth = dayOfMon;
		mBound = rect;
		mNormalPaint.setTextSize(textSize);
		mNormalPaint.setColor(Color.BLACK);
		mSelectedPaint.setTextSize(textSize);
		mSelectedPaint.setColor(Color.WHITE);
		mCirclePaint.setColor(Color.argb(255, 175, 15, 1));

		if (bold)
			mNormalPaint.setFakeBoldText(true);

		// Half the text width, truncated to int before halving: a width of 21.6 gives 21, then dx
		// = 10, so the number starts 10 px left of the centre.
		dx = (int) mNormalPaint.measureText(String.valueOf(mDayOfMonth)) / 2;
		// ascent() is negative, so this is half the full text height, and the baseline is placed
		// that far below the centre.
		dy = (int) (-mNormalPaint.ascent() + mNormalPaint.descent()) / 2;
		
		mLinePaint.setColor(Color.GRAY);
	}

	public Cell(int dayOfMon, Rect rect, float textSize, float left) {       
		this(dayOfMon, rect, textSize, false, left);
	}

	public void draw(Canvas canvas) {
		// 分隔线x从mBound的左侧画到右侧，y为mBound的顶部    
		canvas.drawLine(mBound.left, mBound.top, mBound.right, mBound.top,  mLinePaint);
		if (mIsSelected) {
			canvas.drawCircle(mBound.centerX(), mBound.centerY(),
					mBound.width() / 4, mCirclePaint);
			canvas.drawText(String.valueOf(mDayOfMonth), mBound.centerX() - dx,
					mBound.centerY() + dy, mSelectedPaint);
		} else {
			canvas.drawText(String.valueOf(mDayOfMonth), mBound.centerX() - dx,
					mBound.centerY() + dy, mNormalPaint);
		}
	}
	 
	public int getDayOfMonth(){
		return mDayOfMonth;
	}
	
	public boolean hitTest(int x, int y) {
		// Rect.contains counts the left and top edges as inside but the right and bottom edges as
		// outside, so a point on the edge shared by two abutting cells matches only one of them.
		return mBound.contains(x, y);
	}

	public Rect getBound() {
		return mBound;
	}

	int dx;
	int dy;

	@Override
	public String toString() {
		return String.valueOf(mDayOfMonth) + "(" + mBound.toString() + ")";
	}
}
