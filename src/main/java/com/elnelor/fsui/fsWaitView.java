/*
 * Draws a spinner. Each onDraw raises frameIndex, passes it to anUtils.rotateBitmap along with the
 * loaded bitmap and its size, and draws the returned bitmap centered on the view's center point.
 */
package com.elnelor.fsui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.elnelor.common.CGRect;
import com.elnelor.common.anUtils;

public class fsWaitView extends fsView
{
    private Bitmap spinnerBitmap;
    private int frameIndex = 0;

    int centerX;
    int centerY;

    public fsWaitView(String imgFile, CGRect frame)
    {
        super(frame);
        spinnerBitmap = anUtils.loadBitmap(imgFile, 0.0f, 0.0f);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        frameIndex++;

        Bitmap image = anUtils.rotateBitmap(spinnerBitmap, spinnerBitmap.getWidth(), spinnerBitmap.getHeight(), frameIndex);

        // centerX and centerY are the top-left corner of the drawn image, not its center: with
        // center.x 100 and a 40-pixel-wide image, centerX is 80.
        centerX = center.x - image.getWidth() / 2;
        centerY = center.y - image.getHeight() / 2;

        drawBitmap(canvas, image, centerX, centerY);
    }
}
