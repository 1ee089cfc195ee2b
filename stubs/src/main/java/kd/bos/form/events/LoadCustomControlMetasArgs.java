// Stand-in for the host platform: what loadCustomControlMetas gets: the show parameter (source) and the list that takes added control metadata.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

public class LoadCustomControlMetasArgs extends EventObject {
    private final List<Map<String, Object>> items;

    public LoadCustomControlMetasArgs(Object source, List<Map<String, Object>> items) {
        super(source);
        this.items = items;
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }
}
