/*
 * A small working replacement of the SlidingMenu UI library (not served by any registry), with only
 * the members the program calls: a menu laid behind the activity's content, which slides aside to
 * show it and back to hide it, telling the open, opened and closed listeners.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int behindWidth = -1;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private float fadeDegree;
    private boolean menuShowing;
    private OnOpenListener openListener;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The touch mode is only stored: the SlidingMenu library uses it to decide where a swipe can
     * drag the menu open, but this class handles no touches, so only showMenu() opens it.
     */
    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    /**
     * The shadow width and drawable, like the behind offset's partner fadeDegree, are stored but
     * never drawn, whereas the library draws the shadow beside the content and fades the menu
     * while it slides.
     */
    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behind.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /** Puts the activity's content above the menu: call after setContentView. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View content = contentParent.getChildAt(0);
            contentParent.removeViewAt(0);
            above.addView(content);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, behind, false));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** Slides the content aside to show the menu behind it. */
    public void showMenu() {
        if (menuShowing) {
            return;
        }
        if (openListener != null) {
            openListener.onOpen();
        }
        behind.setVisibility(View.VISIBLE);
        int width = behindWidth >= 0 ? behindWidth : getWidth() - behindOffset;
        // The content jumps straight to its place, and onOpen and onOpened both fire within this
        // call; the library animates the slide and calls onOpened only when it ends.
        above.setTranslationX(mode == LEFT ? width : -width);
        menuShowing = true;
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    /** Slides the content back over the menu. */
    public void showContent() {
        if (!menuShowing) {
            return;
        }
        above.setTranslationX(0);
        behind.setVisibility(View.INVISIBLE);
        menuShowing = false;
        if (closedListener != null) {
            closedListener.onClosed();
        }
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }
}
