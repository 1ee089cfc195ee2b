/*
 * Tests the employee's own resignation form htm_quitapplyemp, its mobile pages and
 * QuitApplyEmpServiceHelper, checking status, caption, bound ids, panel visibility, page-cache
 * flags and the effects log. The user set before opening decides which bill loads: user 1003 gets
 * bill 5003, 1002 gets a new bill, and 1004 is refused. Some tests change rows through Store
 * before opening, so the form reads the changed data. FormTestBase resets the platform and
 * restores user 1001 before each test.
 */
package kd.hr.htm.formplugin.apply;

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
import kd.bos.mvc.form.FormView;
import kd.bos.stub.Store;
import kd.hr.htm.FormTestBase;
import kd.hr.htm.common.bean.dto.ActivityBean;
import kd.hr.htm.formplugin.apply.helper.QuitApplyEmpServiceHelper;

/** Employee self-service application on the PC (QuitApplyEmpPlugin) and the QuitApplyEmpServiceHelper calls. */
class QuitApplyEmpJobTest extends FormTestBase {

    /**
     * A dotted path such as org.id reads the id of a referenced object; when no row is bound the
     * result is 0.
     */
    private static long id(FormView v, String field) {
        return v.getModel().getDataEntity().getLong(field);
    }

    @Test
    void employeeOpensOwnBillWithActivityPanels() {
        // User 1003's bill 5003 is found without passing any pk.
        user(1003L);
        FormView v = open("htm_quitapplyemp", "app", "hssc");
        // The app argument is copied into the checkRightAppId custom parameter.
        assertEquals("hssc", v.getFormShowParameter().getCustomParam("checkRightAppId"));
        assertEquals(OperationStatus.VIEW, v.getStatus());
        // An existing bill's caption carries a suffix after the apply type, unlike the plain
        // caption of a new bill in openRules.
        assertEquals("员工离职申请-张伟", v.getFormShowParameter().getCaption());
        assertEquals(5003L, id(v, "id"));
        // Binding defaults and panels on load must leave the model unchanged.
        assertFalse(v.getModel().getDataChanged());
        assertSaw(v, "expand panel_person");
        assertSaw(v, "expand panel_quitinfo");
        assertTrue(v.isVisible("rightpanel") && v.isVisible("bar_viewflowchart"));
        // Pairs each shown activity panel's target container with the id of the ActivityBean
        // passed as activityInfo; the targets are numbered by position, so order matters.
        List<String> panels = v.getShownForms().stream().filter(p -> "htm_activitypanel".equals(p.getFormId()))
            .map(p -> p.getOpenStyle().getTargetKey() + ":" + ((ActivityBean) p.getCustomParam("activityInfo")).getId())
            .collect(Collectors.toList());
        assertEquals(List.of("handle_panel0:8101", "handle_panel1:8102", "handle_panel2:8103", "handle_panel3:8104"), panels);
        // The handle_panel metadata holds one item per activity panel, four here.
        assertEquals(4, ((List<?>) ((Map<?, ?>) v.getState("handle_panel", "metadata")).get("items")).size());
    }

    @Test
    void quickBillBindsWithoutFlowchartPanelsAndWithAfterFields() {
        // Clears two after-change fields in storage so the open has to refill them.
        DynamicObject row = stored("htm_quitapply", 5011L);
        row.set("ahrbu", null);
        row.set("adependency", null);
        Store.get().save(row);
        FormView v = open("htm_quitapplyemp", "pk", 5011L);
        // A quick bill hides both the flowchart button and the right panel.
        assertFalse(v.isVisible("bar_viewflowchart") || v.isVisible("rightpanel"));
        // No activity panels are built, so no handle_panel metadata is stored.
        assertNull(v.getState("handle_panel", "metadata"));
        // The cleared fields come back as 100001 and 361 when the form opens.
        assertEquals(100001L, id(v, "ahrbu.id"));
        assertEquals(361L, id(v, "adependency.id"));
        // A SCENE parameter (here x) hides the right panel that bill 5012 otherwise shows.
        assertFalse(open("htm_quitapplyemp", "pk", 5012L, "SCENE", "x").isVisible("rightpanel"));
        assertTrue(open("htm_quitapplyemp", "pk", 5012L).isVisible("rightpanel"));
    }

    @Test
    void openRules() {
        // User 1004 has no personnel file, so the open is cancelled with a single error effect and
        // the view closes.
        user(1004L);
        FormView v = open("htm_quitapplyemp", "app", "hssc");
        assertTrue(v.isClosed());
        assertEquals(List.of("cancelled: 未找到您的人事档案，无法发起离职申请。 (操作失败)"), v.getEffects());
        user(1002L);
        // User 1002 has no bill to load, so a new one starts in ADDNEW with org, file and person
        // taken from that user's file.
        v = open("htm_quitapplyemp", "app", "hssc");
        assertEquals(OperationStatus.ADDNEW, v.getStatus());
        assertEquals("员工离职申请", v.getFormShowParameter().getCaption());
        assertEquals(List.of(100001L, 4002L, 2002L), List.of(id(v, "org.id"), id(v, "ermanfile.id"), id(v, "person.id")));
        assertTrue(v.getModel().getDataEntity().getBoolean("isviewflow"));
        user(1003L);
        // A bizId parameter opens that bill directly.
        assertEquals(5003L, id(open("htm_quitapplyemp", "app", "hssc", "bizId", 5003L), "id"));
        // Passing type=id with a pk and status EDIT opens the given bill for editing and sets no
        // caption.
        v = open("htm_quitapplyemp", "app", "hssc", "type", "id", "pk", 5003L, "status", "EDIT");
        assertEquals(OperationStatus.EDIT, v.getStatus());
        assertEquals(5003L, id(v, "id"));
        assertNull(v.getFormShowParameter().getCaption());
        // Opened under either the list or the approval page, bill 5012 shows read-only with its
        // own file, and checkRightAppId is still passed on.
        for (String parent : new String[] {"htm_quitapplylist", "wf_approval"}) {
            v = open("htm_quitapplyemp", "app", "hssc", "pk", 5012L, "parent", open(parent));
            assertEquals(OperationStatus.VIEW, v.getStatus());
            assertEquals(4015L, id(v, "ermanfile.id"));
            assertEquals("hssc", v.getFormShowParameter().getCustomParam("checkRightAppId"));
        }
    }

    @Test
    void employeeWithdrawsAndModifies() {
        user(1003L);
        FormView v = open("htm_quitapplyemp", "app", "hssc");
        // Withdrawal writes billstatus A back to the stored row.
        v.userOp("donothing_unsubmit", null);
        assertSaw(v, "success: 撤销成功");
        assertEquals("A", stored("htm_quitapply", 5003L).getString("billstatus"));
        // Once the bill is withdrawn, modify is allowed and switches the view to EDIT.
        v.userOp("modify", null);
        assertEquals(OperationStatus.EDIT, v.getStatus());
    }

    @Test
    void changeAndEditRules() {
        user(1003L);
        FormView v = open("htm_quitapplyemp", "app", "hssc");
        // Setting expectquitdate copies it into contractenddate, and clearing it clears that field
        // too.
        v.userSet("expectquitdate", "2027-01-20");
        assertEquals(v.getModel().getValue("expectquitdate"), v.getModel().getValue("contractenddate"));
        assertTrue(v.getModel().getValue("contractenddate") != null);
        v.userSet("expectquitdate", null);
        assertNull(v.getModel().getValue("contractenddate"));
        user(1001L);
        v = open("htm_quitapplyemp", "pk", 5010L);
        // Records the effect count so that only effects from this edit are inspected.
        int seen = v.getEffects().size();
        // Edit on bill 5010 is refused with a null result and the view stays VIEW; the refresh
        // that follows hides rightpanel again.
        assertNull(v.userOp("edit", null));
        assertEquals(OperationStatus.VIEW, v.getStatus());
        assertTrue(v.getEffects().subList(seen, v.getEffects().size()).contains("hidden rightpanel"), "refreshed");
        v = open("htm_quitapplyemp", "pk", 5009L);
        // Deleting the row after opening leaves the edit nothing to load, so the model ends with
        // id 0.
        Store.get().delete("htm_quitapply", 5009L);
        assertNull(v.userOp("edit", null));
        assertEquals(0L, id(v, "id"));
        v = open("htm_quitapplyemp", "pk", 5012L);
        // Bill 5012 accepts edit: the result reports success and the status becomes EDIT.
        assertTrue(v.userOp("edit", null).isSuccess());
        assertEquals(OperationStatus.EDIT, v.getStatus());
    }

    @Test
    void empServiceHelperRules() {
        FormView v = open("htm_quitapplyemp_mob", "pk", 5012L);
        // A key other than the two erman toggles leaves ermanopen unset.
        QuitApplyEmpServiceHelper.clickErmanFlex(v, "donothing_applyup");
        assertNull(v.getPageCache().get("ermanopen"));
        // ermanup shows aermanpane, hides the down panel and caches 0; ermandown does the reverse,
        // also hides bempgroup, and caches 1.
        QuitApplyEmpServiceHelper.clickErmanFlex(v, "donothing_ermanup");
        assertTrue(v.isVisible("aermanpane") && !v.isVisible("ermanpaneldown"));
        assertEquals("0", v.getPageCache().get("ermanopen"));
        QuitApplyEmpServiceHelper.clickErmanFlex(v, "donothing_ermandown");
        assertTrue(!v.isVisible("aermanpane") && !v.isVisible("bempgroup") && v.isVisible("ermanpaneldown"));
        assertEquals("1", v.getPageCache().get("ermanopen"));
        FormView w = open("htm_quitapplysupmob", "pk", 5012L);
        // Passing FALSE on htm_quitapplysupmob collapses aermanheadpane and caches 1.
        QuitApplyEmpServiceHelper.handleErmanFlexOpen(w, Boolean.FALSE);
        assertTrue(!w.isVisible("aermanheadpane") && "1".equals(w.getPageCache().get("ermanopen")));

        // Registers F7 listeners that set each selection list's caption from its field: the five
        // listed fields get their captions, while person gets none.
        QuitApplyEmpServiceHelper.addF7SelectListners(v, QuitApplyEmpServiceHelper::setBaseDataListCaption);
        Map.of("aaffiliateadminorg", "挂靠行政组织", "ahrbu", "人事管理组织", "aempgroup", "人事人员组", "adependency", "人事管理属地",
            "adependencytype", "属地员工类别").forEach((f, c) -> assertEquals(c, v.userF7(f).getFormShowParameter().getCaption()));
        assertNull(v.userF7("person").getFormShowParameter().getCaption());
    }
}
