// Small working replacement for the hellocharts chart library (not served): what every chart's data
// has: its bottom and left axes.
package lecho.lib.hellocharts.model;

public abstract class AbstractChartData {
    private Axis axisXBottom;
    private Axis axisYLeft;

    public Axis getAxisXBottom() {
        return axisXBottom;
    }

    public void setAxisXBottom(Axis axis) {
        this.axisXBottom = axis;
    }

    public Axis getAxisYLeft() {
        return axisYLeft;
    }

    public void setAxisYLeft(Axis axis) {
        this.axisYLeft = axis;
    }
}
