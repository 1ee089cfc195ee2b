// Stand-in for the host platform: metadata of a field placed in a panel (key = field, name = caption).
package kd.bos.metadata.form.control;

import kd.bos.form.control.Control;
import kd.bos.form.field.FieldEdit;
import kd.bos.metadata.form.ControlAp;

public class FieldAp extends ControlAp {
    public FieldAp() {
        super("field");
    }

    @Override
    public Control buildRuntimeControl() {
        return keyed(new FieldEdit());
    }
}
