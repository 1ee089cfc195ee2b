/*
 * Covers the mobile quit application: the employee page opened with an app id for the current
 * user, its tabs, expand and collapse ops and field defaults, saving, submitting and deleting a
 * bill, the edit lock between two sessions, the superior approval page and the hiding of the
 * parent's withdraw button. Tests switch users with user() and seed extra rows with copyRow before
 * reopening the page. They then read labels, visibility, page cache and shown forms. id() reads
 * reference ids from the loaded entity, and shown() finds the newest form of a given key.
 */
package kd.hr.htm.formplugin.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Store;
import kd.hr.htm.FormTestBase;

/** Mobile employee application, mobile superior approval and the withdraw button of the mobile page. */
class QuitApplyMobileJobTest extends FormTestBase {

    private static long id(FormView v, String field) {
        // Reads a long, such as a reference path like "org.id", straight from the loaded data
        // entity.
        return v.getModel().getDataEntity().getLong(field);
    }

    private static FormShowParameter shown(FormView v, String formId) {
        // reduce((a, b) -> b) keeps the last match, so repeated openings of the same form return
        // the newest; with no match the result is null.
        return v.getShownForms().stream().filter(p -> formId.equals(p.getFormId())).reduce((a, b) -> b).orElse(null);
    }

    /** Stores a copy of a seed row with other values. */
    private static void copyRow(String table, long from, Object... kv) {
        DynamicObject row = stored(table, from);
        row.set("id", 0L);
        // Arguments are read as name/value pairs; an odd count fails on the missing value, and a
        // non-string name fails the cast.
        for (int i = 0; i < kv.length; i += 2) {
            row.set((String) kv[i], kv[i + 1]);
        }
        Store.get().save(row);
    }

    @Test
    void employeeSeesOwnBillWithActivities() {
        user(1003L);
        FormView v = open("htm_quitapplyemp_mob", "app", "hssc");
        // The app passed on open is kept as the custom param checkRightAppId.
        assertEquals("hssc", v.getFormShowParameter().getCustomParam("checkRightAppId"));
        assertEquals(List.of("张伟的离职申请单", "HTM_QUITAPPLY-5003", "2026-12-31", "张伟", "P0003"), List.of(v.getLabelText("lbltitle"),
            v.getLabelText("lblbillno"), v.getLabelText("lblexpectquitdate"), v.getLabelText("applyname"), v.getLabelText("applynumber")));
        assertEquals("已提交", ((Map<?, ?>) v.getState("lblauditstatus", "metadata")).get("name"));
        assertTrue(v.isVisible("flex_apply") && v.isVisible("paneldown") && !v.isVisible("personreason"));
        // Opening an existing bill marks the apply section open in the page cache and opens one
        // activity panel per tab target, plus a second all-tab panel that starts hidden.
        assertEquals("1", v.getPageCache().get("cache_apply_open"));
        assertEquals(List.of("panel_all_show0", "panel_all_other1", "panel_pending_show0", "panel_finish_show0"), v.getShownForms().stream()
            .filter(p -> "htm_activitypanelmob".equals(p.getFormId())).map(p -> p.getOpenStyle().getTargetKey()).collect(Collectors.toList()));
        assertEquals(2, ((List<?>) ((Map<?, ?>) v.getState("panel_estimate_show", "metadata")).get("items")).size());
        // The cached counts are strings: two activities overall, one pending, one finished and two
        // estimated.
        assertEquals(List.of("2", "1", "1", "2"), List.of(v.getPageCache().get("cache_all_size"), v.getPageCache().get("cache_pending_size"),
            v.getPageCache().get("cache_finish_size"), v.getPageCache().get("cache_estimate_size")));
        assertTrue(!v.isVisible("panel_all_other") && !v.isVisible("task_estimate") && v.isVisible("panel_handledown"));
        assertTrue(v.isVisible("defaultflex") && !v.isVisible("attachmentpanel"));
        // Loading the bill and filling the labels must not mark the model as changed.
        assertFalse(v.getModel().getDataChanged());
    }

    @Test
    void employeeSavesAndSubmitsNewBill() {
        user(1002L);
        FormView v = open("htm_quitapplyemp_mob", "app", "hssc");
        // A new bill for user 1002 is prefilled with org, employee file, person and change action
        // ids.
        assertEquals(List.of(100001L, 4002L, 2002L, 1002L),
            List.of(id(v, "org.id"), id(v, "ermanfile.id"), id(v, "person.id"), id(v, "affaction.id")));
        assertTrue(v.isVisible("attachmentpanel"));
        v.userSet("personreason", 391L);
        v.userOp("save", null);
        long billId = id(v, "id");
        // Saving with change action 1002 fills the labour relation status 1080.
        assertEquals(1080L, stored("htm_quitapply", billId).getLong("alaborrelstatus.id"));
        assertEquals(OperationStatus.VIEW, v.getStatus());
        assertSaw(v, "visible defaultflex");
        // Submit turns the bill to "B" and opens a success page in view mode with the new bill id
        // and a url.
        v.userOp("submit", null);
        assertEquals("B", stored("htm_quitapply", billId).getString("billstatus"));
        FormShowParameter ok = shown(v, "htm_operatesuccess");
        assertEquals(List.of("view", billId, "您的离职申请已成功提交。"),
            List.of(ok.getCustomParam("type"), ok.getCustomParam("id"), ok.getCustomParam("content")));
        assertTrue(ok.getCustomParam("url") != null);
    }

    @Test
    void mobileActionRules() {
        user(1003L);
        FormView v = open("htm_quitapplyemp_mob", "app", "hssc");
        v.userTab("tab_pending");
        // The handle control shows only on the all tab.
        assertFalse(v.isVisible("panel_handle_control"));
        v.userTab("tab_all");
        assertTrue(v.isVisible("panel_handle_control"));
        v.userTab("tab_finish");
        assertFalse(v.isVisible("panel_handle_control"));
        v.userOp("donothing_handledown", null);
        // Handle-down shows the extra all-tab panel and the estimate task and hides the down
        // arrow; handle-up reverses this.
        assertTrue(v.isVisible("panel_all_other") && v.isVisible("task_estimate") && !v.isVisible("panel_handledown"));
        v.userOp("donothing_handleup", null);
        assertTrue(!v.isVisible("panel_all_other") && v.isVisible("panel_handledown"));
        v.userOp("donothing_applydown", null);
        // applydown and a click on applyflex toggle between the expanded apply fields and the
        // collapsed arrow.
        assertTrue(v.isVisible("personreason") && !v.isVisible("paneldown"));
        v.userClick("applyflex");
        assertTrue(!v.isVisible("personreason") && v.isVisible("paneldown"));
        v.userClick("applyvec");
        assertTrue(v.isVisible("aemail"));
        v.userSet("contractenddate", "2027-02-01");
        // The expected quit date label follows contractenddate as soon as it is set.
        assertEquals("2027-02-01", v.getLabelText("lblexpectquitdate"));

        // one started and three planned activities: the all tab still shows the control
        copyRow("htm_activityins", 8101L, "quitapply", 5012L);
        for (int i = 0; i < 3; i++) {
            copyRow("htm_activityins", 8103L, "quitapply", 5012L);
        }
        v = open("htm_quitapplyemp_mob", "pk", 5012L);
        // With the copied rows, the second estimate panel holds one item.
        assertEquals(1, ((List<?>) ((Map<?, ?>) v.getState("panel_estimate_other", "metadata")).get("items")).size());
        v.userTab("tab_all");
        assertTrue(v.isVisible("panel_handle_control"));

        // a person is filled as on the PC, without a personal card
        user(1002L);
        v = open("htm_quitapplyemp_mob", "app", "hssc");
        v.userSet("ermanfile", 4005L);
        v.userSet("person", 2005L);
        // Setting file and person fills employee, labour relation type and name, and opens no
        // personal card.
        assertEquals(List.of(3005L, 1020L), List.of(id(v, "employee.id"), id(v, "laborreltype.id")));
        assertEquals("王芳", v.getModel().getDataEntity().getString("name"));
        assertNull(shown(v, "htm_personalcard"));

        // change-action default: an old action or several mapped values leave the status empty
        v = open("htm_quitapplyemp_mob", "app", "hssc");
        v.userSet("personreason", 391L);
        v.userSet("affaction", 1003L);
        v.userOp("save", null);
        assertEquals(0L, stored("htm_quitapply", id(v, "id")).getLong("alaborrelstatus.id"));
        // A second mapping row for rule 1201 gives change action 1002 more than one value.
        copyRow("hpfs_chgrulemap", 1201L, "valueid", 1090L);
        v.userSet("affaction", 1002L);
        v.userOp("submit", null);
        DynamicObject submitted = stored("htm_quitapply", id(v, "id"));
        assertEquals(List.of("B", 0L), List.of(submitted.getString("billstatus"), submitted.getLong("alaborrelstatus.id")));
        // Opening by pk in EDIT with type "id" allows delete; the success page then points to a
        // new application.
        v = open("htm_quitapplyemp_mob", "app", "hssc", "type", "id", "pk", 5009L, "status", "EDIT");
        v.userOp("delete", null);
        assertNull(stored("htm_quitapply", 5009L));
        FormShowParameter deleted = shown(v, "htm_operatesuccess");
        assertEquals(List.of("new", "您的离职申请已成功删除。"), List.of(deleted.getCustomParam("type"), deleted.getCustomParam("content")));
    }

    @Test
    void submitReleasesTheLock() {
        user(1003L);
        FormView v = open("htm_quitapplyemp_mob", "app", "hssc", "type", "id", "pk", 5009L, "status", "EDIT");
        FormView other = open("htm_quitapplyemp_mob", "pk", 5009L);
        other.userOp("modify", null);
        // While v edits 5009, modify in the second session stays in VIEW; submit releases the
        // lock, so modify then enters EDIT.
        assertEquals(OperationStatus.VIEW, other.getStatus());
        v.userOp("submit", null);
        other.userOp("modify", null);
        assertEquals(OperationStatus.EDIT, other.getStatus());
    }

    @Test
    void superiorApprovesInEditWithDefaults() {
        DynamicObject row = stored("htm_quitapply", 5012L);
        row.set("quitreason", null);
        row.set("lastworkdate", null);
        row.set("personreason", 391L);
        // The stored bill now lacks quit reason and last work date but has a personal reason, so
        // the page's defaulting can be seen.
        Store.get().save(row);
        FormView v = open("htm_quitapplysupmob", "pk", 5012L, "parent", open("wf_approvalmob", "type", "toHandle"));
        assertEquals(OperationStatus.EDIT, v.getStatus());
        assertEquals("胡军的离职申请单", v.getLabelText("lbltitle"));
        assertTrue(v.isVisible("quitreason") && !v.isVisible("quitinfopaneldown") && !v.isVisible("personreason"));
        assertTrue(v.isMustInput("contractenddate"));
        // Under a to-handle approval parent the page copies the personal reason into the quit
        // reason and sets the last work date equal to the contract end date.
        assertEquals(List.of(391L, 5012L), List.of(id(v, "quitreason.id"), id(v, "id")));
        assertEquals(v.getModel().getValue("contractenddate"), v.getModel().getValue("lastworkdate"));
        assertTrue(v.isVisible("defaultflex") && "胡军".equals(v.getLabelText("applyname")));
        v.userOp("donothing_quitinfoup", null);
        assertFalse(v.isVisible("quitreason"));
        v.userClick("applyvec");
        assertTrue(v.isVisible("personreason"));

        FormView alone = open("htm_quitapplysupmob", "pk", 5012L);
        assertEquals(OperationStatus.EDIT, alone.getStatus());
        // Opened without that parent, the page is still editable but fills no quit reason.
        assertEquals(0L, id(alone, "quitreason.id"));
    }

    @Test
    void mobilePageHidesParentWithdrawButton() {
        FormView parent = open("wf_approvalmob");
        open("htm_quitapplymob", "parent", parent);
        assertFalse(parent.isVisible("mtoolbarap_withdraw"));
        // Three hide effects are recorded on the parent, and the page opened without a parent
        // hides nothing.
        assertEquals(3, parent.getEffects().stream().filter("hidden mtoolbarap_withdraw"::equals).count());
        assertTrue(open("htm_quitapplymob").getHidden().isEmpty());
    }
}
