/*
 * ImageView that takes a default and an error drawable from styled XML attributes or from setters,
 * and shows the default once constructed. getActivity lazily returns the constructing context when
 * that context is an Activity, and null otherwise.
 */
package app.ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.Styleables;

public class LazyImageView extends ImageView {

    protected Drawable defaultDrawable;
    /**
     * Stored only; nothing in this class displays it.
     */
    protected Drawable errorDrawable;

    protected boolean loaded;

    /**
     * Caches the cast on first success; with a non-Activity context, such as an application
     * context, it returns null on every call.
     */
    public Activity getActivity() {
        if (activity == null) {

            if (context instanceof Activity) {
                activity = (Activity) context;
            }
        }
        return activity;
    }

    protected Bitmap loadedBitmap;

    protected Activity activity;
    protected Context context;

    public void setListener(OnImageLoadListener listener) {
    }

    public LazyImageView(Context context) {
        this(context, null);
    }

    public Bitmap getLoadedBitmap() {
        return loadedBitmap;
    }

    /**
     * Replaces the stored default without changing the image currently shown.
     */
    public void setDefaultResource(int rId) {
        defaultDrawable = getResources().getDrawable(rId);
    }

    public void setErrorResource(int rId) {
        errorDrawable = getResources().getDrawable(rId);
    }

    public LazyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // attrs is null through the one-argument constructor; then both drawables stay null and
        // the resource id read below is 0, leaving no image.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.LazyImage);

        try {
            defaultDrawable = a.getDrawable(Styleables.LazyImage_default_icon);
            errorDrawable = a.getDrawable(Styleables.LazyImage_error_icon);
            setImageResource(a.getResourceId(Styleables.LazyImage_default_icon, 0));
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            a.recycle();
        }

        // Shows the parsed drawable object itself, replacing the image set from the resource id
        // above, so the displayed drawable is the same instance as defaultDrawable.
        if (defaultDrawable != null) {
            setImageDrawable(defaultDrawable);
        }
    }


    public static interface OnImageLoadListener {
    }
}
