/*
 * Previews a pen width as a red horizontal line across the full view width: setPenWidth stores the
 * width and requests a redraw, and onDraw paints the line at that thickness.
 */
package com.BelreTro.Penman;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StrokeWidthView extends View {
    private float strokeWidth = 0.0f;

    public StrokeWidthView(Context context) {
        super(context);
    }

    public StrokeWidthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeWidthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(this.strokeWidth);
        paint.setColor(Color.RED);
        // Placing the line at half the stroke width keeps the whole stroke below the top edge;
        // width 10 covers y 0 to 10.
        canvas.drawLine(0.0f, this.strokeWidth / 2.0f, getWidth(), this.strokeWidth / 2.0f, paint);
        super.onDraw(canvas);
    }

    public void setPenWidth(int width) {
        this.strokeWidth = width;
        invalidate();
    }
}
