// Stand-in for the host platform: the attachment area of a bill, a panel that can be collapsed.
package kd.bos.form.control;

import kd.bos.form.container.Container;
import kd.bos.mvc.form.FormView;

public class AttachmentPanel extends Container {
    public AttachmentPanel(String key, FormView view) {
        super(key, view);
    }
}
