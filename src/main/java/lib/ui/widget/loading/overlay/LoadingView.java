/*
 * Full-screen overlay, added to an activity's content view, that blocks touches and keys while it
 * is shown. show switches to the loading look and notifies the LoadingViewListener.
 * setState(false, style) switches to the idle look, where a tap calls the IdleStateListener, whose
 * default simply calls show again. Back is consumed while the overlay has focus: a listener may
 * claim it, and otherwise a cancelable overlay hides itself and reports the cancel.
 */
package lib.ui.widget.loading.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selnenia.cyberia.R;

/**
 * A loading overlay laid over a whole activity. While loading it shows a progress bar and a text;
 * in the idle state (after an error) it shows the style's text, and a tap on it hands the overlay
 * to the IdleStateListener to try again. Back cancels it when it is cancelable.
 */
public class LoadingView extends FrameLayout {

    /**
     * Told when the overlay is tapped in the idle state. The default goes back to loading;
     * subclasses call super and then retry.
     */
    public static class IdleStateListener {
        public void onIdle(LoadingView view) {
            view.show();
        }
    }

    public interface LoadingViewListener {
        void onLoadingShown(LoadingView view);

        void onLoadingCancelled(LoadingView view);

        /**
         * Returns true when the listener has handled back itself.
         */
        boolean onLoadingBackPressed(LoadingView view);
    }

    private final boolean cancelable;
    private final View progress;
    private final TextView textView;
    /**
     * Set only by setState(false, ...) and cleared by show; it gates the tap handler and stops
     * setLoadingText from overwriting the idle text.
     */
    private boolean idle;
    private IdleStateListener idleStateListener;
    private LoadingViewListener loadingViewListener;

    private LoadingView(Context context, boolean cancelable) {
        super(context);
        this.cancelable = cancelable;
        LayoutInflater.from(context).inflate(R.layout.loading_overlay, this, true);
        progress = findViewById(R.id.loading_overlay_progress);
        textView = (TextView) findViewById(R.id.loading_overlay_text);
        // Clickable so that touches stop here and do not reach the screen below; focusable in
        // touch mode so that requestFocus in show can take key events.
        setClickable(true);
        setFocusableInTouchMode(true);
        setVisibility(GONE);
        setOnClickListener(v -> {
            if (idle && idleStateListener != null)
                idleStateListener.onIdle(this);
        });
        setOnKeyListener((v, keyCode, event) -> {
            // Every back event except ACTION_UP, such as the key-down, is consumed with no action,
            // so only the release acts; all other keys return false and pass on.
            if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP)
                return keyCode == KeyEvent.KEYCODE_BACK;
            if (loadingViewListener != null && loadingViewListener.onLoadingBackPressed(this))
                return true;
            if (cancelable) {
                hide();
                if (loadingViewListener != null)
                    loadingViewListener.onLoadingCancelled(this);
            }
            // Back is consumed even when the overlay is not cancelable, so the activity never sees
            // it while the overlay has focus.
            return true;
        });
    }

    /**
     * Lays a new, hidden overlay over the activity's content.
     */
    public static LoadingView attach(Activity activity, boolean cancelable) {
        LoadingView view = new LoadingView(activity, cancelable);
        // Each call adds one more overlay; match_parent makes it cover all of the activity's
        // content.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setIdleStateListener(IdleStateListener listener) {
        idleStateListener = listener;
    }

    public void setLoadingViewListener(LoadingViewListener listener) {
        loadingViewListener = listener;
    }

    public void setLoadingText(String text) {
        if (!idle)
            textView.setText(text);
    }

    public void show() {
        idle = false;
        progress.setVisibility(VISIBLE);
        // Clears any old idle or loading text; callers set new text with setLoadingText after
        // calling show.
        textView.setText("");
        setVisibility(VISIBLE);
        requestFocus();
        if (loadingViewListener != null)
            loadingViewListener.onLoadingShown(this);
    }

    public void hide() {
        // Leaves idle as it is; the next show resets it.
        setVisibility(GONE);
    }

    /**
     * loading true shows the progress again; false is the idle state, with the text that the style
     * gives as android:text.
     */
    public void setState(boolean loading, int styleRes) {
        if (loading) {
            show();
            return;
        }
        // This path never calls onLoadingShown, so listeners are not told when the overlay goes
        // idle.
        idle = true;
        progress.setVisibility(GONE);
        // Reads android:text from the style: the single-entry attribute array puts it at index 0,
        // and recycle returns the TypedArray once the text has been read.
        TypedArray a = getContext().obtainStyledAttributes(styleRes, new int[]{android.R.attr.text});
        textView.setText(a.getText(0));
        a.recycle();
        setVisibility(VISIBLE);
    }
}
