// Stand-in for the host platform: a panel holding controls, which a person can see collapsed or expanded.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public class Container extends Control {
    private final List<Control> items = new ArrayList<>();

    public Container() {
    }

    public Container(String key, FormView view) {
        super(key, view);
    }

    public List<Control> getItems() {
        return items;
    }

    public void setCollapse(boolean collapse) {
        show("collapse", collapse, (collapse ? "collapse " : "expand ") + key);
    }
}
