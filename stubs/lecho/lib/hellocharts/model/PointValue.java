// Small working replacement for the hellocharts chart library (not served): a point of a line.
// set and setTarget both move it at once (no animation).
package lecho.lib.hellocharts.model;

public class PointValue {
    private float x, y;
    private String label;

    public PointValue() {
    }

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public PointValue set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public PointValue setTarget(float x, float y) {
        return set(x, y);
    }

    public String getLabel() {
        return label;
    }

    public PointValue setLabel(String label) {
        this.label = label;
        return this;
    }
}
