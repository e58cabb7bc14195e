/*
 * Draws an ImageView through a rounded-rectangle clip whose corner radii come from the roundWidth
 * and roundHeight layout attributes.
 */
package Util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.lanrono_driver.R;

/**
 * An ImageView with rounded corners of roundWidth by roundHeight pixels.
 */
public class RoundAngleImageView extends ImageView {
	private int roundWidth = 5;
	private int roundHeight = 5;

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		// Layout dimensions are converted to pixels; an attribute left out keeps the default of 5.
		roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
		roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), roundWidth,
				roundHeight, Path.Direction.CW);
		// Save and restore keep the clip to this view's own drawing, so nothing drawn on the
		// canvas afterwards is cut to the rounded shape.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
