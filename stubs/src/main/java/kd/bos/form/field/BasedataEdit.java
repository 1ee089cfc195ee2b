// Stand-in for the host platform: the edit control of a reference field, whose picker (F7) asks its listeners first and keeps their filters and caption.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.mvc.form.FormView;

public class BasedataEdit extends FieldEdit {
    private final List<BeforeF7SelectListener> beforeF7SelectListeners = new ArrayList<>();

    public BasedataEdit(String key, FormView view) {
        super(key, view);
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        beforeF7SelectListeners.add(listener);
    }

    // A person opens the picker: every listener runs; unless one cancelled, the picker's caption and
    // filters are kept (states "caption", "qfilters") and shown. Returns whether the picker opens.
    public boolean showF7(BeforeF7SelectEvent evt) {
        for (BeforeF7SelectListener listener : new ArrayList<>(beforeF7SelectListeners)) {
            listener.beforeF7Select(evt);
        }
        if (evt.isCancel()) {
            if (view != null) {
                view.record("f7 " + key + " not opened");
            }
            return false;
        }
        String caption = evt.getFormShowParameter() == null ? null : evt.getFormShowParameter().getCaption();
        if (view != null) {
            view.putState(key, "caption", caption);
        }
        show("qfilters", evt.getCustomQFilters(), "f7 " + key + (caption == null ? "" : " [" + caption + "]")
            + " filters " + evt.getCustomQFilters());
        return true;
    }
}
