// Stand-in for the host platform: shows the workflow chart of a bill on a page.
package kd.bos.servicehelper.workflow;

import kd.bos.mvc.form.FormView;

public class WorkflowServiceHelper {
    public static void viewFlowchartWithEntityNumber(String pageId, String entityNumber, Object pk) {
        FormView view = FormView.byPageId(pageId);
        if (view != null) {
            view.record("flowchart " + entityNumber + " " + pk);
        }
    }
}
