// Stand-in for the host platform: a label; the text set on it is what a person reads.
package kd.bos.form.control;

import kd.bos.mvc.form.FormView;

public class Label extends Control {
    public Label() {
    }

    public Label(String key, FormView view) {
        super(key, view);
    }

    public void setText(String text) {
        show("text", text, "label " + key + ": " + text);
    }
}
