/* Stand-in for the XCL-Charts library (org.xclcharts), written from this app's calls: an axis line with its tick labels, which
 * can be hidden. */
package org.xclcharts.renderer.axis;

import android.graphics.Color;
import android.graphics.Paint;

public class Axis {
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean visible = true;

    public Axis() {
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(2);
        tickLabelPaint.setColor(Color.DKGRAY);
        tickLabelPaint.setTextSize(20);
    }

    public Paint getAxisPaint() {
        return axisPaint;
    }

    public Paint getTickLabelPaint() {
        return tickLabelPaint;
    }

    public void hide() {
        visible = false;
    }

    public boolean isShow() {
        return visible;
    }
}
