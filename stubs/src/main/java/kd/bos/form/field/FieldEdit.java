// Stand-in for the host platform: the edit control of a field, which a person sees as required or not.
package kd.bos.form.field;

import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public class FieldEdit extends Control {
    public FieldEdit() {
    }

    public FieldEdit(String key, FormView view) {
        super(key, view);
    }

    public void setMustInput(boolean mustInput) {
        show("mustinput", mustInput, (mustInput ? "mustinput " : "optional ") + key);
    }
}
