/*
 * Extends ViewPager with slower page transitions and a switch that turns off swiping. The
 * constructor uses reflection to replace the pager's internal scroller with a FixedSpeedScroller,
 * which runs every scroll over its own fixed duration.
 */
package com.selnenia.cyberia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class PagingViewPager extends ViewPager {

  private boolean pagingEnabled = true;

  public PagingViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Replace ViewPager's internal scroller to slow down page transitions
    try {
      Field mScroller;
      // Relies on the private ViewPager field named mScroller; if the lookup or assignment fails,
      // the exceptions are swallowed and the default scroller stays.
      mScroller = ViewPager.class.getDeclaredField("mScroller");
      mScroller.setAccessible(true);
      FixedSpeedScroller scroller = new FixedSpeedScroller(context, new DecelerateInterpolator());
      scroller.setDuration(600);
      mScroller.set(this, scroller);
    } catch (NoSuchFieldException e) {
    } catch (IllegalArgumentException e) {
    } catch (IllegalAccessException e) {
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // When paging is disabled, both touch methods return false, so swipes are ignored, while
    // setCurrentItem calls such as AdGallery's rotation still move pages.
    return pagingEnabled && super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return pagingEnabled && super.onTouchEvent(event);
  }

  public void setPagingEnabled(boolean enabled) {
    pagingEnabled = enabled;
  }

  class FixedSpeedScroller extends Scroller {

    /**
     * Default length in milliseconds, which the pager's constructor replaces with 600.
     */
    private int duration = 1000;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
      super(context, interpolator);
    }

    public void setDuration(int time) {
      duration = time;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
      // Discards the requested duration, so every scroll, whether a swipe or a programmatic move,
      // lasts the same time.
      super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
      super.startScroll(startX, startY, dx, dy, duration);
    }
  }
}
