package com.elnelor.fsui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.elnelor.common.CGRect;
import com.elnelor.common.INT_POINT;

/**
 * A lightweight drawable element: it occupies frame on the canvas it is drawn into, and center
 * is the middle of that frame in the same coordinates.
 */
public class fsView
{
    public CGRect frame;
    public INT_POINT center = new INT_POINT();

    public fsView(CGRect frame)
    {
        this.frame = (frame != null) ? frame : new CGRect();
        center.x = this.frame.x + this.frame.width / 2;
        center.y = this.frame.y + this.frame.height / 2;
    }

    public void onDraw(Canvas canvas)
    {
    }

    public void drawBitmap(Canvas canvas, Bitmap bitmap, int x, int y)
    {
        if (canvas != null && bitmap != null)
            canvas.drawBitmap(bitmap, x, y, null);
    }
}
