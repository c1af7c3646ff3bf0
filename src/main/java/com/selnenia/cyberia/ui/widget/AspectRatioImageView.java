/*
 * Sizes an image view so its measured height follows the drawable's aspect ratio at the width it
 * is given.
 */
package com.selnenia.cyberia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public AspectRatioImageView(Context context) {
		super(context);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		Drawable d = getDrawable();

		if(d!=null && d.getIntrinsicWidth() > 0){
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Uses integer math: a 400x300 drawable at width 1080 gives 300 * 1080 / 400 = 810,
			// and the height spec is ignored.
			int height = d.getIntrinsicHeight() * width / d.getIntrinsicWidth();
			setMeasuredDimension(width, height);
		}else{
			// A missing drawable, or one with no positive intrinsic width, falls back to normal
			// measuring.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
