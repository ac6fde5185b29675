/* Stand-in for the XCL-Charts library (org.xclcharts), written from this app's calls: the value axis, its bounds and step. */
package org.xclcharts.renderer.axis;

public class DataAxis extends Axis {
    private double axisMax;
    private double axisMin;
    private double axisSteps;

    public void setAxisMax(double axisMax) {
        this.axisMax = axisMax;
    }

    public void setAxisMin(double axisMin) {
        this.axisMin = axisMin;
    }

    public void setAxisSteps(double axisSteps) {
        this.axisSteps = axisSteps;
    }

    public double getAxisMax() {
        return axisMax;
    }

    public double getAxisMin() {
        return axisMin;
    }
}
