/* Stand-in for the XCL-Charts library (org.xclcharts), written from this app's calls: what every chart keeps: its range on the
 * view, the padding around its plot area and its legend. */
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.xclcharts.renderer.plot.PlotLegend;

public abstract class XChart {
    protected final RectF range = new RectF();
    private float paddingLeft;
    private float paddingTop;
    private float paddingRight;
    private float paddingBottom;
    private final PlotLegend plotLegend = new PlotLegend();

    public void setChartRange(float width, float height) {
        range.set(0, 0, width, height);
    }

    public void setChartRange(float startX, float startY, float width, float height) {
        range.set(startX, startY, startX + width, startY + height);
    }

    public void setPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public PlotLegend getPlotLegend() {
        return plotLegend;
    }

    /** The range less the padding. */
    protected RectF plotArea() {
        return new RectF(range.left + paddingLeft, range.top + paddingTop,
                range.right - paddingRight, range.bottom - paddingBottom);
    }

    public abstract boolean render(Canvas canvas);
}
