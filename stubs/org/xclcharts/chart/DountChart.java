/* Stand-in for the XCL-Charts library (org.xclcharts), written from this app's calls: a donut chart; each slice an arc of
 * percentage * 3.6 degrees from the initial angle, the hole filled with the inner paint, the legend beside. */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.XChart;

import java.util.ArrayList;
import java.util.List;

public class DountChart extends XChart {
    private List<PieData> dataSet = new ArrayList<PieData>();
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float initialAngle;
    private float innerRadius = 0.5f;

    public DountChart() {
        innerPaint.setColor(Color.WHITE);
        arcBorderPaint.setColor(Color.WHITE);
        arcBorderPaint.setStyle(Paint.Style.STROKE);
        arcBorderPaint.setStrokeWidth(2);
    }

    public void setDataSource(List<PieData> dataSet) {
        this.dataSet = dataSet;
    }

    public Paint getInnerPaint() {
        return innerPaint;
    }

    public Paint getArcBorderPaint() {
        return arcBorderPaint;
    }

    public void setInitialAngle(float initialAngle) {
        this.initialAngle = initialAngle;
    }

    /** The hole's radius as a share of the donut's radius. */
    public void setInnerRadius(float innerRadius) {
        this.innerRadius = innerRadius;
    }

    @Override
    public boolean render(Canvas canvas) {
        RectF area = plotArea();
        float radius = Math.min(area.width(), area.height()) / 2;
        if (radius <= 0) {
            return false;
        }
        RectF oval = new RectF(area.centerX() - radius, area.centerY() - radius,
                area.centerX() + radius, area.centerY() + radius);
        Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float angle = initialAngle;
        List<String> keys = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        for (PieData slice : dataSet) {
            float sweep = (float) (slice.getPercentage() * 3.6);
            slicePaint.setColor(slice.getSliceColor());
            canvas.drawArc(oval, angle, sweep, true, slicePaint);
            canvas.drawArc(oval, angle, sweep, true, arcBorderPaint);
            angle += sweep;
            keys.add(slice.getKey());
            colors.add(slice.getSliceColor());
        }
        canvas.drawCircle(area.centerX(), area.centerY(), radius * innerRadius, innerPaint);
        getPlotLegend().draw(canvas, range, keys, colors);
        return true;
    }
}
