/* Stand-in for the XCL-Charts library (org.xclcharts), written from this app's calls: the axis of the category labels. */
package org.xclcharts.renderer.axis;

public class CategoryAxis extends Axis {
}
