/*
 * Custom view that draws a red needle and a shaded hub, rotated about the view's centre according
 * to the current speed. setValue stores the speed and asks for a redraw only when the value
 * changes. onSizeChanged supplies the centre, and onDraw translates to that centre, rotates and
 * paints.
 */
package com.example.speeddetector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class SpeedometerView extends View {

    private double value = 0;
    private int centerX = 0, centerY = 0;
    private Paint linePaint, needleScrewPaint;
    private Path linePath;
    
    public SpeedometerView(Context context) {
        this(context, null);
    }
    public SpeedometerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SpeedometerView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public double getValue() {
    	return value;
    }

    private void init() {

        linePaint = new Paint();
        linePaint.setColor(Color.RED);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(5);
        linePaint.setShadowLayer(8.0f, 0.1f, 0.1f, Color.GRAY);

        // The needle is built once in local coordinates with its pivot at the origin: a line from
        // (-20,-40) to (100,160) plus a circle of radius 20 at (3,0).
        linePath = new Path();
        linePath.moveTo(-20, -40);
        linePath.lineTo(100, 160);
        linePath.addCircle(3, 0, 20, Path.Direction.CW);
		linePath.close();
		
        needleScrewPaint = new Paint();
        needleScrewPaint.setColor(Color.BLACK);
        needleScrewPaint.setAntiAlias(true);
        needleScrewPaint.setShader(new RadialGradient(3, 0, 10,
        		Color.DKGRAY, Color.BLACK, Shader.TileMode.CLAMP));
    }


    public void setValue(double speed_value) {
    	double last = value;
        this.value = speed_value;
        
        // Repeated identical readings skip the redraw.
        if (last != value) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        canvas.translate(centerX, centerY);
        
        double speed_value = 0;
        // Negative values draw as 0, and anything above 205 is clamped to 205.
        if (value > 0) {
        	speed_value = value > 205 ? 205 : value;
        }
        
        // Angle in degrees clockwise equals 30 + round(v × 1.5). A value of 0 gives 30°, 100 gives
        // 180°, and 205 gives 30 + round(307.5) = 338°.
        canvas.rotate(30 + Math.round(speed_value * 1.5));
        canvas.drawPath(linePath, linePaint);
        
        canvas.drawCircle(3, 0, 16, needleScrewPaint);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer halves of the new size, used as the rotation centre on the next onDraw.
        centerX = w / 2;
        centerY = h / 2;
    }

}
