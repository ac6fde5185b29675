/* Stand-in for the XCL-Charts library (org.xclcharts), written from this app's calls: the legend, one coloured square and key
 * per entry in a column, placed left or right and at the top or middle of the chart range. */
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.XEnum;

import java.util.List;

public class PlotLegend {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private XEnum.LegendType type = XEnum.LegendType.COLUMN;
    private XEnum.HorizontalAlign horizontalAlign = XEnum.HorizontalAlign.LEFT;
    private XEnum.VerticalAlign verticalAlign;
    private float rowSpan = 10;
    private float colSpan = 10;
    private boolean visible = true;
    private boolean boxVisible = true;

    public PlotLegend() {
        paint.setColor(Color.BLACK);
        paint.setTextSize(24);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.GRAY);
    }

    public void setType(XEnum.LegendType type) {
        this.type = type;
    }

    public void setHorizontalAlign(XEnum.HorizontalAlign horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public void setVerticalAlign(XEnum.VerticalAlign verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public void setRowSpan(float rowSpan) {
        this.rowSpan = rowSpan;
    }

    public void setColSpan(float colSpan) {
        this.colSpan = colSpan;
    }

    public Paint getPaint() {
        return paint;
    }

    public void show() {
        visible = true;
    }

    public void hide() {
        visible = false;
    }

    public void hideBox() {
        boxVisible = false;
    }

    public boolean isShow() {
        return visible;
    }

    /** Draws the keys with their colours inside area, when the legend is shown. */
    public void draw(Canvas canvas, RectF area, List<String> keys, List<Integer> colors) {
        if (!visible || keys.isEmpty()) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float marker = paint.getTextSize();
        float width = 0;
        for (String key : keys) {
            width = Math.max(width, marker + colSpan + paint.measureText(key));
        }
        float height = keys.size() * textHeight + (keys.size() - 1) * rowSpan;
        float left = horizontalAlign == XEnum.HorizontalAlign.RIGHT
                ? area.right - colSpan - width : area.left + colSpan;
        float top = verticalAlign == XEnum.VerticalAlign.MIDDLE
                ? area.centerY() - height / 2 : area.top + rowSpan;
        if (boxVisible) {
            canvas.drawRect(left - colSpan / 2, top - rowSpan / 2, left + width + colSpan / 2,
                    top + height + rowSpan / 2, boxPaint);
        }
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < keys.size(); i++) {
            float rowTop = top + i * (textHeight + rowSpan);
            float markerTop = rowTop + (textHeight - marker) / 2;
            markerPaint.setColor(colors.get(i));
            canvas.drawRect(left, markerTop, left + marker, markerTop + marker, markerPaint);
            canvas.drawText(keys.get(i), left + marker + colSpan, rowTop - fm.ascent, paint);
        }
        paint.setTextAlign(align);
    }
}
