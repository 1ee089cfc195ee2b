// Stand-in for the host platform: metadata of a label; its name is the text shown.
package kd.bos.metadata.form.control;

import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.metadata.form.ControlAp;

public class LabelAp extends ControlAp {
    public LabelAp() {
        super("label");
    }

    @Override
    public Control buildRuntimeControl() {
        return keyed(new Label());
    }
}
