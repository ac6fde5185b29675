/* Stand-in for the XCL-Charts library (org.xclcharts), written from this app's calls: a line chart; categories spread evenly
 * along the plot area, values placed between the data axis bounds, drawn as lines, dots, value labels and
 * anchor marks. */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.axis.CategoryAxis;
import org.xclcharts.renderer.axis.DataAxis;
import org.xclcharts.renderer.info.AnchorDataPoint;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends XChart {
    private final CategoryAxis categoryAxis = new CategoryAxis();
    private final DataAxis dataAxis = new DataAxis();
    private List<String> categories = new ArrayList<String>();
    private List<LineData> dataSet = new ArrayList<LineData>();
    private List<AnchorDataPoint> anchorSet = new ArrayList<AnchorDataPoint>();
    private boolean highPrecision = true;
    private boolean panMode = true;
    private boolean lineAxisIntersectVisible = true;

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setDataSource(List<LineData> dataSet) {
        this.dataSet = dataSet;
    }

    public CategoryAxis getCategoryAxis() {
        return categoryAxis;
    }

    public DataAxis getDataAxis() {
        return dataAxis;
    }

    public void setAnchorDataPoint(List<AnchorDataPoint> anchorSet) {
        this.anchorSet = anchorSet;
    }

    public void disableHighPrecision() {
        highPrecision = false;
    }

    public void disablePanMode() {
        panMode = false;
    }

    /** Whether the lines are drawn down to the category axis at their ends. */
    public void setLineAxisIntersectVisible(boolean visible) {
        lineAxisIntersectVisible = visible;
    }

    @Override
    public boolean render(Canvas canvas) {
        RectF area = plotArea();
        int count = categories.size();
        for (LineData line : dataSet) {
            count = Math.max(count, line.getLinePoint().size());
        }
        if (count == 0 || area.width() <= 0 || area.height() <= 0) {
            return false;
        }
        if (categoryAxis.isShow()) {
            canvas.drawLine(area.left, area.bottom, area.right, area.bottom, categoryAxis.getAxisPaint());
        }
        if (dataAxis.isShow()) {
            canvas.drawLine(area.left, area.top, area.left, area.bottom, dataAxis.getAxisPaint());
        }
        Paint tickPaint = categoryAxis.getTickLabelPaint();
        for (int i = 0; i < categories.size(); i++) {
            canvas.drawText(categories.get(i), x(area, i, count), area.bottom + tickPaint.getTextSize() + 8, tickPaint);
        }
        for (LineData line : dataSet) {
            List<Double> values = line.getLinePoint();
            for (int i = 0; i < values.size(); i++) {
                float x = x(area, i, count);
                float y = y(area, values.get(i));
                if (i > 0) {
                    canvas.drawLine(x(area, i - 1, count), y(area, values.get(i - 1)), x, y, line.getLinePaint());
                }
                if (lineAxisIntersectVisible && (i == 0 || i == values.size() - 1)) {
                    canvas.drawLine(x, y, x, area.bottom, line.getLinePaint());
                }
                if (line.getDotStyle() == XEnum.DotStyle.DOT) {
                    canvas.drawCircle(x, y, line.getDotRadius(), line.getDotPaint());
                }
                if (line.getLabelVisible()) {
                    canvas.drawText(label(values.get(i)), x, y - line.getDotRadius() - 6, line.getDotLabelPaint());
                }
            }
        }
        Paint anchorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (AnchorDataPoint anchor : anchorSet) {
            if (anchor.getDataSeriesID() >= dataSet.size()) {
                continue;
            }
            List<Double> values = dataSet.get(anchor.getDataSeriesID()).getLinePoint();
            if (anchor.getDataChildID() >= values.size()) {
                continue;
            }
            anchorPaint.setColor(anchor.getBgColor());
            anchorPaint.setStyle(anchor.getAreaStyle() == XEnum.DataAreaStyle.STROKE
                    ? Paint.Style.STROKE : Paint.Style.FILL);
            anchorPaint.setStrokeWidth(3);
            canvas.drawCircle(x(area, anchor.getDataChildID(), count),
                    y(area, values.get(anchor.getDataChildID())), anchor.getRadius(), anchorPaint);
        }
        List<String> keys = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        for (LineData line : dataSet) {
            keys.add(line.getLineKey());
            colors.add(line.getLinePaint().getColor());
        }
        getPlotLegend().draw(canvas, range, keys, colors);
        return true;
    }

    private float x(RectF area, int index, int count) {
        return count == 1 ? area.centerX() : area.left + area.width() * index / (count - 1);
    }

    private float y(RectF area, double value) {
        double max = dataAxis.getAxisMax();
        double min = dataAxis.getAxisMin();
        if (max <= min) {
            return area.centerY();
        }
        return (float) (area.bottom - area.height() * (value - min) / (max - min));
    }

    /** Whole values without decimals; others with two decimals in high precision, else one. */
    private String label(double value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format(highPrecision ? "%.2f" : "%.1f", value);
    }
}
