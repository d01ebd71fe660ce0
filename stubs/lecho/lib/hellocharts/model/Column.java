// Small working replacement for the hellocharts chart library (not served): a column: bars side by
// side at one x position.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

public class Column {
    private List<SubcolumnValue> values;
    private boolean hasLabels, hasLabelsOnlyForSelected;

    public Column(List<SubcolumnValue> values) {
        this.values = values != null ? values : new ArrayList<SubcolumnValue>();
    }

    public List<SubcolumnValue> getValues() {
        return values;
    }

    public boolean hasLabels() {
        return hasLabels;
    }

    public Column setHasLabels(boolean has) {
        this.hasLabels = has;
        return this;
    }

    /**
     * Never read here; hellocharts shows such labels on touch.
     */
    public Column setHasLabelsOnlyForSelected(boolean has) {
        this.hasLabelsOnlyForSelected = has;
        return this;
    }
}
