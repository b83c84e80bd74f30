// Stands in for the SmileyRatingView library (com.yugansh.tyagi:smileyrating), which no reachable registry serves.
// A plain View that keeps the value given to setSmiley and draws a circle coloured by it.
package com.yugansh.tyagi.smileyrating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SmileyRatingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float smiley;

    public SmileyRatingView(Context context) {
        super(context);
    }

    public SmileyRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSmiley(float smiley) {
        this.smiley = smiley;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Red for a low rating, amber in the middle, green for a high one (a 0..5 bar).
        if (smiley < 2f) {
            paint.setColor(Color.rgb(229, 57, 53));
        } else if (smiley < 4f) {
            paint.setColor(Color.rgb(255, 179, 0));
        } else {
            paint.setColor(Color.rgb(67, 160, 71));
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
