/*
 * ImageView that clips its drawing to a rounded rectangle covering its whole bounds, with corner
 * radii taken from the roundWidth and roundHeight attributes.
 */
package monsters.zmq.wzg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import monsters.zmq.wzg.R;

/** 圆角ImageView，圆角大小为roundWidth*roundHeight */
public class RoundAngleImageView extends ImageView {
    private int roundWidth = 5;
    private int roundHeight = 5;
    private final Path path = new Path();

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
        float density = context.getResources().getDisplayMetrics().density;
        // Without the attribute, the default of 5 is scaled by screen density; a density of 2
        // gives 10 pixels.
        roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, (int) (roundWidth * density));
        roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, (int) (roundHeight * density));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset on every draw so the path holds only the current bounds, which change with the
        // view size.
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), roundWidth, roundHeight, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        // Restore drops the clip so later drawing on this canvas is not confined to the rounded
        // shape.
        canvas.restore();
    }
}
