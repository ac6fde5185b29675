/* Stand-in for the XCL-Charts library (org.xclcharts), written from this app's calls: the styles and alignments the app sets. */
package org.xclcharts.renderer;

public class XEnum {
    public enum AnchorStyle {
        CIRCLE
    }

    public enum DataAreaStyle {
        STROKE
    }

    public enum DotStyle {
        DOT
    }

    public enum LabelBoxStyle {
        TEXT
    }

    public enum HorizontalAlign {
        LEFT, RIGHT
    }

    public enum VerticalAlign {
        MIDDLE
    }

    public enum LegendType {
        COLUMN
    }
}
