// Stand-in for the host platform: a filter column on a reference field, with its choices (value = id).
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.ComboItem;

public class CommonBaseDataFilterColumn extends FilterColumn {
    private final List<ComboItem> comboItems = new ArrayList<>();

    public CommonBaseDataFilterColumn(String fieldName) {
        super(fieldName);
    }

    public List<ComboItem> getComboItems() {
        return comboItems;
    }
}
