// Stand-in for the host platform: a list's filter column: its field and the default values that pre-select the rows.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

public class FilterColumn {
    private final String fieldName;
    private List<Object> defaultValues = new ArrayList<>();

    public FilterColumn(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public List<Object> getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(List<Object> defaultValues) {
        this.defaultValues = new ArrayList<>(defaultValues);
    }

    public void setDefaultValue(String defaultValue) {
        defaultValues = new ArrayList<>();
        if (defaultValue != null) {
            defaultValues.add(defaultValue);
        }
    }
}
