// Stand-in for the host platform: the edit control of a text field.
package kd.bos.form.field;

import kd.bos.mvc.form.FormView;

public class TextEdit extends FieldEdit {
    public TextEdit() {
    }

    public TextEdit(String key, FormView view) {
        super(key, view);
    }
}
