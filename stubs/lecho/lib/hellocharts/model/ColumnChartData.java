// Small working replacement for the hellocharts chart library (not served): the columns of a column
// chart.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

public class ColumnChartData extends AbstractChartData {
    private List<Column> columns;

    public ColumnChartData(List<Column> columns) {
        this.columns = columns != null ? columns : new ArrayList<Column>();
    }

    public List<Column> getColumns() {
        return columns;
    }
}
