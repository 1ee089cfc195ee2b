// Stand-in for the host platform: hides the file-edit buttons that the form's metadata lists.
package kd.sdk.hr.hpfs.common.util;

import kd.bos.form.IFormView;
import kd.bos.mvc.form.FormView;

public class FileBusUtils {
    public static void dealFileView(IFormView view) {
        if (view instanceof FormView && !((FormView) view).getMeta().fileEdits.isEmpty()) {
            view.setVisible(Boolean.FALSE, ((FormView) view).getMeta().fileEdits.toArray(new String[0]));
        }
    }
}
