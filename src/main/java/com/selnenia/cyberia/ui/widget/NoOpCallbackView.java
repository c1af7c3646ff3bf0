package com.selnenia.cyberia.ui.widget;

import android.content.Context;

public class NoOpCallbackView extends b.c.a.c_2 {

  /**
   * a(boolean) is overridden with an empty body, so calls to it do nothing.
   */
  public NoOpCallbackView(Context context, b.c.a.a_2 callback) {
    super(context, callback);
  }

  @Override
  public void a(boolean savePassword) {

  }
}
