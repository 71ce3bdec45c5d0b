/*
 * Two-child horizontal container that slides its second child (content) right to reveal the first
 * (menu), by button or by finger. toggleMenu and the release branch of handleTouch start the
 * Scroller and post ScrollUpdateRunnable, which calls onScrollComputed every 16 ms until the
 * scroll ends; finishStateChange then settles the state. contentOffset is the shared record of how
 * far the content has moved, used by onLayout, drags and new scrolls alike. While state is SHOWING
 * or HIDING, toggles and touches are ignored.
 */
package com.valnovik.slide;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class MainLayout extends LinearLayout {

	/**
	 * Width kept free of the menu so part of the content stays visible; onMeasure sets it to 10%
	 * of the width, e.g. 1080 px gives 108. Being static, it is shared by every MainLayout.
	 */
	private static int slideMargin = 15;
	private int layoutWidth;
	public Scroller scroller = new Scroller(getContext(), new EaseOutQuintInterpolator(
			this));
	private View menuView;
	private View contentView;
	private SlideState state = SlideState.HIDDEN;
	/**
	 * Current horizontal shift of the content in pixels, 0 when closed; every move updates it so
	 * onLayout and new scrolls start from the real position.
	 */
	private int contentOffset;
	private Runnable scrollRunnable = new ScrollUpdateRunnable(this);
	private Handler handler = new Handler();
	private int lastX = 0;
	private boolean dragging = false;
	private int lastStep = 0;

	public MainLayout(Context context) {
		super(context);
	}

	public MainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void onScrollComputed(boolean scrolling) {
		int newX = this.scroller.getCurrX();
		// Moves the content by the difference from the last position, e.g. offset 300 with the
		// scroller at 420 shifts it 120 px.
		this.contentView.offsetLeftAndRight(newX - this.contentOffset);
		this.contentOffset = newX;
		this.invalidate();
		if (scrolling) {
			// 16 ms is about one frame at 60 Hz; reposting keeps stepping until
			// computeScrollOffset reports the scroll done.
			handler.postDelayed(scrollRunnable, 16);
		} else {
			this.finishStateChange();
		}
	}

	private void finishStateChange() {
		switch (state) {
		case HIDING:
			state = SlideState.HIDDEN;
			// The menu is hidden only once fully closed, so it stays drawn during the closing
			// slide.
			menuView.setVisibility(View.GONE);
			break;
		case SHOWING:
			state = SlideState.SHOWN;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Expects the menu as child 0 and the content as child 1; the menu starts hidden to match
		// the initial HIDDEN state.
		this.menuView = this.getChildAt(0);
		this.contentView = this.getChildAt(1);
		this.menuView.setVisibility(View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			LayoutParams lpContent = (LayoutParams) contentView.getLayoutParams();
			lpContent.height = this.getHeight();
			lpContent.width = this.getWidth();
			LayoutParams lpMenu = (LayoutParams) menuView.getLayoutParams();
			lpMenu.height = this.getHeight();
			// This width is the open target that toggleMenu scrolls to.
			lpMenu.width = this.getWidth() - slideMargin;
		}
		menuView.layout(0, 0, r - l - slideMargin, b - t);
		// Laying the content out at contentOffset keeps an open or half-open menu in place across
		// relayouts.
		contentView.layout(contentOffset, 0, r - l + contentOffset, b - t);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
		slideMargin = (layoutWidth * 10) / 100;
	}

	public void toggleMenu() 
	{
		if ((state == SlideState.HIDING) || (state == SlideState.SHOWING)) {
			return;
		}
		switch (state) {
		case HIDDEN:
			state = SlideState.SHOWING;
			menuView.setVisibility(View.VISIBLE);
			scroller.startScroll(0, 0, menuView.getLayoutParams().width, 0, 500);
			break;
		case SHOWN:
			state = SlideState.HIDING;
			scroller.startScroll(this.contentOffset, 0, -this.contentOffset, 0, 500);
			break;
		default:
			break;
		}
		// This first post starts the ScrollUpdateRunnable loop that drives the animation.
		handler.postDelayed(scrollRunnable, 16);
		this.invalidate();
	}

	/**
	 * Drags the content along with the finger while no animation runs. On release the scroll goes
	 * on the way the last step points.
	 */
	public boolean handleTouch(View view, MotionEvent event) {
		if ((state == SlideState.HIDING) || (state == SlideState.SHOWING)) {
			return false;
		}
		int x = (int) event.getRawX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				dragging = true;
				menuView.setVisibility(View.VISIBLE);
			}
			// The content stays between closed (0) and open (the width less slideMargin).
			int step = Math.max(-contentOffset, Math.min(x - lastX, layoutWidth - slideMargin - contentOffset));
			// E.g. width 1080, margin 108, offset 900 and a 200 px move give step min(200, 72) =
			// 72, stopping exactly at 972.
			contentView.offsetLeftAndRight(step);
			contentOffset += step;
			lastX = x;
			lastStep = step;
			this.invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// The last move's direction decides the end: a final rightward step opens, anything
			// else, including a tap with no move, closes.
			if (lastStep > 0) {
				state = SlideState.SHOWING;
				scroller.startScroll(contentOffset, 0, menuView.getLayoutParams().width - contentOffset, 0, 500);
			} else {
				state = SlideState.HIDING;
				scroller.startScroll(contentOffset, 0, -contentOffset, 0, 500);
			}
			dragging = false;
			lastStep = 0;
			handler.postDelayed(scrollRunnable, 16);
			this.invalidate();
			return true;
		default:
			return false;
		}
	}
}
