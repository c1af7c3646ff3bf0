/*
 * Provides a placeholder panel, inflated from loading_view, that shows either progress or a
 * message with an optional button. A ViewSwitcher flips between the two states. Callers set the
 * message, the button's visibility and its click listener, and hide the panel once content is
 * ready.
 */
package com.selnenia.cyberia.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selnenia.cyberia.R;

public class LoadingView extends FrameLayout {

  private ViewSwitcher switcher;
  private TextView messageView;
  private Button button;

  public LoadingView(Context context) {
    super(context);
    initViews();
  }

  /**
   * Inflates into this FrameLayout itself, so the lookups below find the layout's own children.
   */
  private void initViews() {
    inflate(getContext(), R.layout.loading_view, this);
    switcher = findViewById(R.id.loading_view_switcher);
    messageView = findViewById(R.id.loading_view_message);
    button = findViewById(R.id.loading_view_button);
  }

  public void hide() {
    // INVISIBLE keeps the view's space in the layout, unlike GONE.
    setVisibility(View.INVISIBLE);
  }

  public void setButtonOnClickListener(OnClickListener listener) {
    button.setOnClickListener(listener);
  }

  public void setDisplayButton(boolean display) {
    // GONE removes the button from the layout entirely.
    button.setVisibility(display ? View.VISIBLE: View.GONE);
  }

  public void setLoading(boolean loading) {
    // Child 0 of the switcher is the loading state and child 1 is the message state.
    switcher.setDisplayedChild(loading ? 0 : 1);
  }

  public void setMessage(String message) {
    messageView.setText(message);
  }

  /**
   * Idle state for a list with nothing in it: the message says so and there is nothing to retry.
   */
  public void showEmpty() {
    setLoading(false);
    setMessage(getContext().getString(R.string.no_data));
    setDisplayButton(false);
  }
}
