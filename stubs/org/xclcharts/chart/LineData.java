/* Stand-in for the XCL-Charts library (org.xclcharts), written from this app's calls: one line series, its values, colour, dots
 * and labels. */
package org.xclcharts.chart;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotLabel;

import java.util.List;

public class LineData {
    private final String lineKey;
    private final List<Double> linePoint;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PlotLabel labelOptions = new PlotLabel();
    private XEnum.DotStyle dotStyle = XEnum.DotStyle.DOT;
    private float dotRadius = 5;
    private boolean labelVisible;

    public LineData(String key, List<Double> dataSeries, int color) {
        lineKey = key;
        linePoint = dataSeries;
        linePaint.setColor(color);
        linePaint.setStrokeWidth(3);
        dotPaint.setColor(color);
        dotLabelPaint.setColor(Color.BLACK);
        dotLabelPaint.setTextSize(18);
    }

    public String getLineKey() {
        return lineKey;
    }

    public List<Double> getLinePoint() {
        return linePoint;
    }

    public Paint getLinePaint() {
        return linePaint;
    }

    public Paint getDotPaint() {
        return dotPaint;
    }

    public Paint getDotLabelPaint() {
        return dotLabelPaint;
    }

    public PlotLabel getLabelOptions() {
        return labelOptions;
    }

    public void setDotStyle(XEnum.DotStyle dotStyle) {
        this.dotStyle = dotStyle;
    }

    public XEnum.DotStyle getDotStyle() {
        return dotStyle;
    }

    public void setDotRadius(float dotRadius) {
        this.dotRadius = dotRadius;
    }

    public float getDotRadius() {
        return dotRadius;
    }

    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    public boolean getLabelVisible() {
        return labelVisible;
    }
}
