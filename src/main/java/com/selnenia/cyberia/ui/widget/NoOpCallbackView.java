package com.selnenia.cyberia.ui.widget;

import android.content.Context;

import com.hudomju.swipe.OnItemClickListener;
import com.hudomju.swipe.SwipeableItemClickListener;

public class NoOpCallbackView extends SwipeableItemClickListener {

  /**
   * onRequestDisallowInterceptTouchEvent(boolean) is overridden with an empty body, so calls to it do nothing.
   */
  public NoOpCallbackView(Context context, OnItemClickListener callback) {
    super(context, callback);
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

  }
}
