/*
 * An image view that sizes itself to its drawable's aspect ratio, using the width measure size as
 * the length of the drawable's longer side.
 */
package de.sellebex.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaledImageView extends AppCompatImageView {

	public ScaledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();

		if(d != null) {
			float h = d.getIntrinsicHeight();
			float w = d.getIntrinsicWidth();

			int s = View.MeasureSpec.getSize(widthMeasureSpec);

			// Landscape: width s, height scaled; for example, s=300 with a 400x200 drawable gives
			// 300x150. Otherwise height s; a 200x400 drawable gives 150x300.
			if (h < w) {
				setMeasuredDimension(s, (int) Math.ceil((s * h) / w));
			} else {
				setMeasuredDimension((int) Math.ceil((w / h) * s), s);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
