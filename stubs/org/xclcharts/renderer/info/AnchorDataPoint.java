/* Stand-in for the XCL-Charts library (org.xclcharts), written from this app's calls: a mark drawn around one point of one
 * series. */
package org.xclcharts.renderer.info;

import android.graphics.Color;

import org.xclcharts.renderer.XEnum;

public class AnchorDataPoint {
    private final int dataSeriesID;
    private final int dataChildID;
    private final XEnum.AnchorStyle anchorStyle;
    private int bgColor = Color.BLACK;
    private float radius = 10;
    private XEnum.DataAreaStyle areaStyle;

    public AnchorDataPoint(int dataSeriesID, int dataChildID, XEnum.AnchorStyle anchorStyle) {
        this.dataSeriesID = dataSeriesID;
        this.dataChildID = dataChildID;
        this.anchorStyle = anchorStyle;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setAreaStyle(XEnum.DataAreaStyle areaStyle) {
        this.areaStyle = areaStyle;
    }

    public int getDataSeriesID() {
        return dataSeriesID;
    }

    public int getDataChildID() {
        return dataChildID;
    }

    public XEnum.AnchorStyle getAnchorStyle() {
        return anchorStyle;
    }

    public int getBgColor() {
        return bgColor;
    }

    public float getRadius() {
        return radius;
    }

    /** null draws a filled mark. */
    public XEnum.DataAreaStyle getAreaStyle() {
        return areaStyle;
    }
}
