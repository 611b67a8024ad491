/*
 * Draws a translucent blue circle at a given position with white arrows and text labels for
 * whichever directions currently have a tip text. parser fills the tip strings one direction per
 * call, and an arrow is drawn only while its string is non-empty; showTip(false) and reset both
 * empty them. A working sequence is the constructor or reset, parser for each direction,
 * setPostion, showTip(true), then draw from the host's drawing code. draw does nothing until
 * showing is on and both coordinates are non-negative. All arrow geometry is derived from the
 * radius m_nR and the line width m_nLineWidth.
 */
package com.raltenex.haier.tvrc.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class CircleTip {

	/**
	 * Approximates sin 45° to project the diagonal arrows onto the x and y axes; 0.7 is a little
	 * below the exact value, so diagonals come out slightly shorter than the straight ones.
	 */
	public static double SIN45  = 0.7;
	/**
	 * parser searches its arrow argument for these substrings; each one selects one tip field
	 * below.
	 */
	public static String STRING_UP = "up";
	public static String STRING_DOWN = "down";
	public static String STRING_LEFT = "left";
	public static String STRING_RIGHT = "right";
	public static String STRING_LEFTDOWN = "you";
	public static String STRING_RIGHTUP = "xia";
	public static String STRING_RIGHTDOWN = "zuo";
	
	private Paint mPaint = new Paint();
	private int m_nR = 60;
	private int m_nArrowLength = 15;
	
	private String string_up_tip="";
	private String string_down_tip="";
	private String string_left_tip="";
	private String string_right_tip="";
	private String string_leftdown="";
	private String string_rightup="";
	private String string_rightdown="";
	private boolean m_bShow = false;
	/**
	 * -1 marks an unset position; draw skips everything while either coordinate is negative.
	 */
	private int m_x=-1;
	private int m_y=-1;
	/**
	 * Alpha on the 0–255 scale taken by Paint.setAlpha, so 50 leaves the circle and arrows mostly
	 * transparent.
	 */
	private int m_nOpacity=50; //transparency
	private int m_nLineWidth=8;
	
	public CircleTip(){
		reset(m_nR, m_nArrowLength, m_nLineWidth);
	}
	
	/**
	 * Clears every tip, hides the tip and unsets the position, so after a reset nothing is drawn
	 * until setPostion and showTip(true) are called again.
	 */
	public void reset(int r, int arrowLen, int nLineWidth){
		string_up_tip="";
		string_down_tip="";
		string_right_tip="";
		string_left_tip="";
		string_leftdown="";
		string_rightup="";
		string_rightdown="";
		m_nR = r;
		m_nArrowLength = arrowLen;
		m_x=-1;
		m_y=-1;
		m_bShow = false;
		m_nLineWidth = nLineWidth;
	}
	/**
	 * Hiding also erases every tip text, so showing again displays no arrows until parser is
	 * called again; showTip(true) keeps existing texts.
	 */
	public void showTip(boolean bShow){
		m_bShow = bShow;
		if (!m_bShow){
			string_up_tip="";
			string_down_tip="";
			string_right_tip="";
			string_left_tip="";
			string_leftdown="";
			string_rightup="";
			string_rightdown="";
		}
	}
	
	public void setPostion(int x, int y){
		m_x = x;
		m_y = y;
	}
	
	/**
	 * Tests the keys in a fixed order, up, down, right, left and then the three diagonal keys, and
	 * gives displayTip to the first one found at or after index start, returning false when none
	 * matches. Only one field changes per call: "upleft" sets only the up tip. An empty displayTip
	 * leaves that direction undrawn, since draw checks length.
	 */
	public boolean parser(int start, String strArrow, String displayTip){
		boolean bret = true;
		 if (strArrow.indexOf(STRING_UP,start)!=-1) {
			    string_up_tip = displayTip;
			}
			else if (strArrow.indexOf(STRING_DOWN,start)!=-1) {
				string_down_tip = displayTip; 
			}
			else if (strArrow.indexOf(STRING_RIGHT,start)!=-1) {
				string_right_tip = displayTip;
			}
			else if (strArrow.indexOf(STRING_LEFT,start)!=-1) {
				string_left_tip = displayTip;
			}
			else if (strArrow.indexOf(STRING_LEFTDOWN,start)!=-1) {
				string_leftdown = displayTip;
			}
			else if (strArrow.indexOf(STRING_RIGHTUP,start)!=-1) {
				string_rightup = displayTip;
			}
			else if (strArrow.indexOf(STRING_RIGHTDOWN,start)!=-1) {
				string_rightdown = displayTip;
			}
			else{
			bret = false;
			}
			
		return bret;
	}
	public void draw(Canvas canvas) {
		if ((!m_bShow)||(m_x<0)||(m_y<0)){
			return;
		}
		
		// 设置画笔颜色
		mPaint.setColor(Color.BLUE);
		// Alpha is set after setColor because setColor replaces the whole ARGB value, alpha
		// included; with the order reversed the circle would be drawn opaque.
		mPaint.setAlpha(m_nOpacity);
		// 以(m_x, m_y)为圆心，画一个半径为m_nR的圆
		canvas.drawCircle(m_x, m_y, m_nR, mPaint);
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(m_nOpacity);
		mPaint.setColor(Color.WHITE);
		//上下左右
		if (string_left_tip.length()>0){
			drawLeftArrow(canvas);
		}
		
		if (string_right_tip.length()>0){
			drawRightArrow(canvas);
		}
		
		if (string_up_tip.length()>0){
			drawUpArrow(canvas);
		}
		
		if (string_down_tip.length()>0){
			drawDownArrow(canvas);
		}
		
		if (string_leftdown.length()>0){
			drawLeftDownArrow(canvas);
		}
		
		if (string_rightup.length()>0){
			drawRightUpArrow(canvas);
		}
		
		if (string_rightdown.length()>0){
			drawRightDownArrow(canvas);
		}
		
	}
	
	
	/**
	 * Draws a horizontal shaft starting 2w left of centre (w is the line width), a triangular head
	 * beyond it and the label to the left of the head.
	 */
	private void drawLeftArrow(Canvas canvas) {
		//	       起始X	起始y		中止X
		int nStartX=m_x-m_nLineWidth*2, nStartY=m_y-m_nLineWidth/2;
		int nStopX = nStartX -(m_nR-m_nLineWidth*3);
		// The stroke width only affects drawLine; the head Path uses the Paint's style, FILL by
		// default on Android, so the triangle comes out solid.
		mPaint.setStrokeWidth(m_nLineWidth);
		canvas.drawLine(nStartX, nStartY, nStopX, nStartY, mPaint);
		//左
		int angleX1=nStopX, angleY1=nStartY-m_nLineWidth;
		int angleX2=nStopX, angleY2=nStartY+m_nLineWidth;
		int angleX3=nStopX-m_nLineWidth, angleY3=m_y-m_nLineWidth/2;

		Path pathAngle = new Path();
		pathAngle.moveTo(angleX1, angleY1);
		pathAngle.lineTo(angleX2, angleY2);
		pathAngle.lineTo(angleX3, angleY3);
		pathAngle.close();
		canvas.drawPath(pathAngle, mPaint);
		
		int textSize,textX, textY;
		// The label width is estimated as 2w per character, so the text can end just left of the
		// tip. With r=60, w=8 and centre (100,100): the shaft runs from x=84 to 84-(60-24)=48 at
		// y=96, the head corners are (48,88), (48,104) and (40,96), and a two-character label
		// starts at x=40-4-32=4.
		textSize = m_nLineWidth*2*string_left_tip.length();//text width
		textX = angleX3-m_nLineWidth/2-textSize;
		textY = m_y;
		mPaint.setTextSize(m_nLineWidth*2);
		canvas.drawText(string_left_tip, textX, textY, mPaint);
	}
	
	
	private void drawRightArrow(Canvas canvas) {
		//	      起始X      	起始y
		int nStartX=m_x+m_nLineWidth*2,  nStartY=m_y-m_nLineWidth/2;
		int nStopX = nStartX +(m_nR-m_nLineWidth*3);
		mPaint.setStrokeWidth(m_nLineWidth);
		canvas.drawLine(nStartX,  nStartY,   nStopX, nStartY, mPaint);
		//右
		int angleX1=nStopX,  angleY1=nStartY-m_nLineWidth;
		int angleX2=nStopX,  angleY2=nStartY+m_nLineWidth;
		int angleX3=nStopX+m_nLineWidth,  angleY3=m_y-m_nLineWidth/2;

		Path pathAngle = new Path();
		pathAngle.moveTo(angleX1, angleY1);
		pathAngle.lineTo(angleX2, angleY2);
		pathAngle.lineTo(angleX3, angleY3);
		pathAngle.close();
		canvas.drawPath(pathAngle, mPaint);
		
		// Text grows rightwards from its start x, so no width estimate is needed: the label simply
		// starts half a line width past the tip.
		int textX = angleX3+(m_nLineWidth)/2;
		int textY = m_y;
		mPaint.setTextSize(m_nLineWidth*2);
		canvas.drawText(string_right_tip, textX, textY, mPaint);
	}
	
	
	/**
	 * With r=60, w=8 and centre (100,100): the shaft runs from y=84 up to y=48, the head apex is
	 * at (100,40) and the label baseline at y=32.
	 */
	private void drawUpArrow(Canvas canvas) {
		int nStartX=m_x,  nStartY=m_y-m_nLineWidth*2;
		int nStopX = nStartX,  nStopY=nStartY-(m_nR-m_nLineWidth*3);
		mPaint.setStrokeWidth(m_nLineWidth);
		canvas.drawLine(nStartX, nStartY,  nStopX, nStopY, mPaint);
		//上
		int angleX1=nStopX-m_nLineWidth,  angleY1=nStopY;
		int angleX2=nStopX+m_nLineWidth,  angleY2=nStopY;
		int angleX3=nStopX, angleY3=nStopY-m_nLineWidth;

		Path pathAngle =new Path();
		pathAngle.moveTo(angleX1, angleY1);
		pathAngle.lineTo(angleX2, angleY2);
		pathAngle.lineTo(angleX3, angleY3);
		pathAngle.close();
		canvas.drawPath(pathAngle, mPaint);
		
		// Centres the label on the shaft by taking each character to be 2w wide, the text size, so
		// half the label is w times its length; "OK" starts at 100-16+4=88.
		int textX = angleX3-(m_nLineWidth*(string_up_tip.length()))+m_nLineWidth/2;
		int textY = nStopY-m_nLineWidth*2;
		mPaint.setTextSize(m_nLineWidth*2);
		canvas.drawText(string_up_tip, textX, textY, mPaint);
	}
	
	
	private void drawDownArrow(Canvas canvas) {
		//	                                 起始X						起始y						中止X	              中止y
		int nStartX=m_x,  nStartY=m_y+m_nLineWidth;
		// This shaft starts only w below centre and its length term is r-2w, not r-3w. With r=60
		// and w=8 it runs from y=108 to 152, with the apex at 160.
		int nStopX = nStartX ,  nStopY=nStartY +(m_nR-m_nLineWidth*2);
		mPaint.setStrokeWidth(m_nLineWidth);
		canvas.drawLine(nStartX, nStartY,  nStopX, nStopY, mPaint);
		//下
		int angleX1=nStopX+m_nLineWidth,  angleY1=nStopY;
		int angleX2=nStopX-m_nLineWidth,  angleY2=nStopY;
		int angleX3=nStopX, angleY3=nStopY+m_nLineWidth;

		Path pathAngle =new Path();
		pathAngle.moveTo(angleX1, angleY1);
		pathAngle.lineTo(angleX2, angleY2);
		pathAngle.lineTo(angleX3, angleY3);
		pathAngle.close();
		canvas.drawPath(pathAngle, mPaint);
		
		int textX = angleX3-(m_nLineWidth*(string_down_tip.length()))+m_nLineWidth/2;  //形成文字标签中心
		// drawText takes y as the baseline, so the baseline is put 3w below the shaft end, at 176
		// in the example, to keep the glyphs clear of the apex at 160.
		int textY = nStopY+m_nLineWidth*3;
		mPaint.setTextSize(m_nLineWidth*2);
		canvas.drawText(string_down_tip, textX, textY, mPaint);
	}

	private void drawLeftDownArrow(Canvas canvas) {
		//	        起始X      	       起始y      中止X								中止y
		int nStartX=m_x-m_nLineWidth,   nStartY=m_y+m_nLineWidth;
		// The length r-2w=44 is scaled by 0.7 to 30.8 per axis, and (int) truncates toward zero;
		// from start (92,108) the stop point becomes (61,138).
		int nStopX = (int)(nStartX -SIN45*(m_nR-m_nLineWidth*2));
		int nStopY = (int)(nStartY +SIN45*(m_nR-m_nLineWidth*2));
		mPaint.setStrokeWidth(m_nLineWidth);
		canvas.drawLine(nStartX, nStartY, nStopX, nStopY, mPaint);
		//左下
		int angleX1=nStopX-m_nLineWidth,  angleY1=nStopY-m_nLineWidth;
		int angleX2=nStopX-m_nLineWidth,  angleY2=nStopY+m_nLineWidth;
		int angleX3=nStopX+m_nLineWidth,  angleY3=nStopY+m_nLineWidth;

		Path pathAngle = new Path();
		pathAngle.moveTo(angleX1, angleY1);
		pathAngle.lineTo(angleX2, angleY2);
		pathAngle.lineTo(angleX3, angleY3);
		pathAngle.close();
		canvas.drawPath(pathAngle, mPaint);
	
		int textSize,textX, textY;
		textSize = m_nLineWidth*(string_leftdown.length());
		// Places the label 3w further left and 3w further down from that corner so the text clears
		// the head.
		textX = angleX2-m_nLineWidth*3;
		textY = angleY2+m_nLineWidth*3;
		mPaint.setTextSize(m_nLineWidth*2);
		canvas.drawText(string_leftdown, textX, textY, mPaint);
	}

	private void drawRightUpArrow(Canvas canvas) {
		//	               起始X			起始y			中止X                              中止y
		int nStartX=m_x+m_nLineWidth,  nStartY=m_y-m_nLineWidth;
		// Mirrors the down-left case: x grows and y shrinks, so the right angle of the head lands
		// at the upper-right corner (stopX+w, stopY-w).
		int nStopX = (int)(nStartX +SIN45*(m_nR-m_nLineWidth*2));
		int nStopY = (int)(nStartY -SIN45*(m_nR-m_nLineWidth*2));
		mPaint.setStrokeWidth(m_nLineWidth);
		canvas.drawLine(nStartX, nStartY, nStopX, nStopY, mPaint);
		//右上
		int angleX1=nStopX-m_nLineWidth,  angleY1=nStopY-m_nLineWidth;
		int angleX2=nStopX+m_nLineWidth,  angleY2=nStopY-m_nLineWidth;
		int angleX3=nStopX+m_nLineWidth,  angleY3=nStopY+m_nLineWidth;

		Path pathAngle = new Path();
		pathAngle.moveTo(angleX1, angleY1);
		pathAngle.lineTo(angleX2, angleY2);
		pathAngle.lineTo(angleX3, angleY3);
		pathAngle.close();
		canvas.drawPath(pathAngle, mPaint);
		
		int textSize,textX, textY;
		textSize = m_nLineWidth*(string_rightup.length());
		// Offsets the label one line width right of and above that corner so it does not overlap
		// the head.
		textX = angleX2+m_nLineWidth;
		textY = angleY2-m_nLineWidth;
		mPaint.setTextSize(m_nLineWidth*2);
		canvas.drawText(string_rightup, textX, textY, mPaint);
	}

	private void drawRightDownArrow(Canvas canvas) {
		//	    	 起始X			起始y	    中止X	                                中止y
		int nStartX=m_x+m_nLineWidth,  nStartY=m_y+m_nLineWidth;
		// Both coordinates grow here; with r=60, w=8 and centre (100,100) the shaft runs from
		// (108,108) to (138,138).
		int nStopX = (int)(nStartX +SIN45*(m_nR-m_nLineWidth*2));
		int nStopY = (int)(nStartY +SIN45*(m_nR-m_nLineWidth*2));
		mPaint.setStrokeWidth(m_nLineWidth);
		canvas.drawLine(nStartX, nStartY, nStopX, nStopY, mPaint);
		//右下
		int angleX1=nStopX-m_nLineWidth,  angleY1=nStopY+m_nLineWidth;
		int angleX2=nStopX+m_nLineWidth,  angleY2=nStopY+m_nLineWidth;
		int angleX3=nStopX+m_nLineWidth,  angleY3=nStopY-m_nLineWidth;

		Path pathAngle = new Path();
		pathAngle.moveTo(angleX1, angleY1);
		pathAngle.lineTo(angleX2, angleY2);
		pathAngle.lineTo(angleX3, angleY3);
		pathAngle.close();
		canvas.drawPath(pathAngle, mPaint);
		
		int textSize,textX, textY;
		textSize = m_nLineWidth*string_rightdown.length();
		// The label starts one line width beyond the head's lower-right corner, so it sits clear
		// of the arrow tip.
		textX = angleX2+m_nLineWidth;
		textY = angleY2+m_nLineWidth;
		mPaint.setTextSize(m_nLineWidth*2);
		canvas.drawText(string_rightdown, textX, textY, mPaint);
	}

}
