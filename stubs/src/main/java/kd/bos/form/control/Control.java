// Stand-in for the host platform: a control on a form: its key, its view and its click listeners; what it shows goes to the view's effects and state.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.mvc.form.FormView;

public class Control {
    protected String key;
    protected FormView view;
    private final List<ClickListener> clickListeners = new ArrayList<>();

    public Control() {
    }

    public Control(String key, FormView view) {
        this.key = key;
        this.view = view;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setView(IFormView view) {
        this.view = (FormView) view;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    // A person clicks the control: beforeClick of every listener, then click unless one cancelled.
    public void click() {
        BeforeClickEvent before = new BeforeClickEvent(this);
        for (ClickListener listener : new ArrayList<>(clickListeners)) {
            listener.beforeClick(before);
        }
        if (!before.isCancel()) {
            for (ClickListener listener : new ArrayList<>(clickListeners)) {
                listener.click(new EventObject(this));
            }
        }
    }

    protected void show(String what, Object value, String effect) {
        if (view != null) {
            view.putState(key, what, value);
            view.record(effect);
        }
    }
}
