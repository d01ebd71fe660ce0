// Small working replacement for the hellocharts chart library (not served): one bar of a column.
// setTarget sets its height at once (no animation).
package lecho.lib.hellocharts.model;

import android.graphics.Color;

public class SubcolumnValue {
    private float value;
    private int color = Color.GRAY;
    private String label;

    public SubcolumnValue() {
    }

    public SubcolumnValue(float value, int color) {
        this.value = value;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public SubcolumnValue setTarget(float value) {
        this.value = value;
        return this;
    }

    public int getColor() {
        return color;
    }

    public SubcolumnValue setColor(int color) {
        this.color = color;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public SubcolumnValue setLabel(String label) {
        this.label = label;
        return this;
    }
}
