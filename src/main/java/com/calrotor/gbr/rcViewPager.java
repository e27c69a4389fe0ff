/*
 * Touch handling is gated by pagingEnabled, which starts true and is switched by setPagingEnabled.
 */
package com.calrotor.gbr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

//view pager whose swiping between pages can be turned off
public class rcViewPager extends ViewPager {
	private boolean pagingEnabled = true;

	public rcViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With paging off this returns false without calling super, so the pager neither consumes
		// touches nor intercepts them from children; page changes made from code are not gated by
		// the flag.
		return pagingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}
}
