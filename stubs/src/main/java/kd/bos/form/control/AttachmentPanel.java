// Stand-in for the host platform: the attachment area of a bill, a panel that can be collapsed. The stand-in stores no
// files, so a panel holds no attachments.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.container.Container;
import kd.bos.mvc.form.FormView;

public class AttachmentPanel extends Container {
    public AttachmentPanel(String key, FormView view) {
        super(key, view);
    }

    /** The attachments held for this panel, one map each. */
    public List<Map<String, Object>> getAttachmentData() {
        return new ArrayList<>();
    }
}
