/* Stand-in for the XCL-Charts library (org.xclcharts), written from this app's calls: how data labels are boxed. */
package org.xclcharts.renderer.plot;

import org.xclcharts.renderer.XEnum;

public class PlotLabel {
    private XEnum.LabelBoxStyle labelBoxStyle = XEnum.LabelBoxStyle.TEXT;

    public void setLabelBoxStyle(XEnum.LabelBoxStyle labelBoxStyle) {
        this.labelBoxStyle = labelBoxStyle;
    }

    public XEnum.LabelBoxStyle getLabelBoxStyle() {
        return labelBoxStyle;
    }
}
