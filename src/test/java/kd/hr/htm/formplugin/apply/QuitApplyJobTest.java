/*
 * Tests the HR resignation forms as user 1001: defaults on a new bill, save and submit with the
 * edit hold between two views, header labels and approval visibility, the termination dialog,
 * flowchart links, quick submit-and-effect, and the must-input and prefill rules of the audit
 * pages. Each test drives views through user operations and then reads the model, the effects log,
 * shown-form parameters or rows reloaded from Store. QuitApplyRulesTest reuses newBill and value.
 */
package kd.hr.htm.formplugin.apply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Forms;
import kd.bos.stub.Store;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.htm.FormTestBase;

/** One test per job of the HR resignation application, quick resignation, approval pages and termination. */
class QuitApplyJobTest extends FormTestBase {

    /**
     * A blank application in ADDNEW with no pk.
     */
    static FormView newBill() {
        return open("htm_quitapply", "status", "ADDNEW");
    }

    /**
     * The most recently shown child form; it throws if none has been shown.
     */
    static FormShowParameter last(FormView view) {
        return view.getShownForms().get(view.getShownForms().size() - 1);
    }

    static Object value(FormView view, String field) {
        Object v = view.getModel().getValue(field);
        // Reference values are reduced to their pk so assertions compare plain ids; other values,
        // null included, are returned as they are.
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }

    @Test
    void choosingErmanfileFillsPersonAndDefaults() {
        FormView bill = newBill();
        // Org comes first, because the ermanfile F7 is cancelled until an org is set.
        bill.userSet("org", 100001L);
        bill.userSet("ermanfile", 4005L);
        // Choosing file 4005 fills person, name, employee, relation and before-change org fields,
        // phone and applier, and b_ermanfile mirrors the file.
        assertEquals(List.of(2005L, "王芳", 3005L, 381L, 1020L, 1090L, 200003L, 100001L, 351L, "13800000005", 2005L, 4005L),
            List.of(value(bill, "person"), value(bill, "name"), value(bill, "employee"), value(bill, "managescope"),
                value(bill, "laborreltype"), value(bill, "alaborrelstatus"), value(bill, "aaffiliateadminorg"),
                value(bill, "ahrbu"), value(bill, "aempgroup"), value(bill, "aphone"), value(bill, "quitapplier"),
                value(bill, "b_ermanfile")));
        // BigDecimal.equals also compares scale, so the expected value is written as 1.2, with one
        // decimal place.
        assertEquals(new BigDecimal("1.2"), value(bill, "companylen"));
        DynamicObject o = bill.getModel().getDataEntity();
        // expectquitdate defaults to the apply date plus 30 days.
        assertEquals(HRDateTimeUtils.addDay(o.getDate("quitapplydate"), 30L), o.getDate("expectquitdate"));
        FormShowParameter card = last(bill);
        // The chosen person's card is shown in the personcardapadd container.
        assertEquals(List.of("htm_personalcard", "personcardapadd", 2005L),
            List.of(card.getFormId(), card.getOpenStyle().getTargetKey(), card.getCustomParam("person")));
    }

    @Test
    void savedApplicationIsSubmittedAndLockReleased() {
        FormView bill = newBill();
        bill.userSet("org", 100001L);
        bill.userSet("ermanfile", 4005L);
        bill.userSet("contractenddate", "2027-01-20");
        // Save gives the row an id and moves the view to VIEW.
        bill.userOp("save", null);
        long id = bill.getModel().getDataEntity().getLong("id");
        assertEquals(OperationStatus.VIEW, bill.getStatus());
        bill.userOp("donothing_submit", null);
        // Submit stores billstatus B.
        assertEquals("B", stored("htm_quitapply", id).getString("billstatus"));

        FormView quick = open("htm_quitapply", "pk", 5011L);
        // While the first view holds bill 5011 in modify, a second view cannot reach EDIT.
        quick.userOp("modify", null);
        FormView other = open("htm_quitapply", "pk", 5011L);
        other.userOp("modify", null);
        assertEquals(OperationStatus.VIEW, other.getStatus());
        // Submitting from the first view releases the hold, so the second view's retry reaches
        // EDIT.
        quick.userOp("donothing_submit", null);
        assertSaw(quick, "success: 提交成功");
        other.userOp("modify", null);
        assertEquals(OperationStatus.EDIT, other.getStatus());
    }

    @Test
    void reopenedBillShowsHeaderAndHidesPanelsInApproval() {
        ListView list = (ListView) open("htm_quitapplylist");
        // Opened from the list, a finished bill fills its header labels with bill number, creator,
        // org, action and apply type.
        FormView done = open("htm_quitapply", "pk", 5010L, "parent", list);
        assertEquals(List.of("HTM_QUITAPPLY-5010", "李明", "星海科技有限公司", "离职", "员工离职申请"),
            List.of(done.getLabelText("lblbillno"), done.getLabelText("lblcreator"), done.getLabelText("lblorg"),
                done.getLabelText("lblaffaction"), done.getLabelText("lblquittype")));
        // lblquitstatus receives label metadata with the terminated status name.
        assertSaw(done, "metadata lblquitstatus: {\"key\":\"lblquitstatus\",\"type\":\"label\",\"name\":\"已终止\"");
        // The person and attachment panels start collapsed.
        assertTrue(saw(done, "collapse panel_person") && saw(done, "collapse attachmentPanel"));
        int before = list.getEffects().size();
        // Closing the child form reloads the parent list, which is logged as rows 7.
        done.userClose();
        assertTrue(list.getEffects().subList(before, list.getEffects().size()).contains("rows 7"));

        // Under the approval page both bills hide the right panel, and only 5005 shows the title
        // panel.
        FormView wf = open("wf_approval");
        FormView sent = open("htm_quitapply", "pk", 5005L, "parent", wf);
        FormView pending = open("htm_quitapply", "pk", 5012L, "parent", wf);
        assertEquals(List.of(false, true, false, false),
            List.of(sent.isVisible("rightpanel"), sent.isVisible("titlepanel"), pending.isVisible("rightpanel"),
                pending.isVisible("titlepanel")));
    }

    @Test
    @SuppressWarnings("unchecked")
    void terminationDialogReturnsReasonAndOperationRunsAgain() {
        FormView bill = open("htm_quitapply", "pk", 5012L);
        // Termination opens htm_termquitapply as a modal, with the bill pk in pkIds.
        bill.userOp("donothing_termination", null);
        FormShowParameter p = last(bill);
        assertEquals(List.of("htm_termquitapply", ShowType.Modal, List.of(5012L)),
            List.of(p.getFormId(), p.getOpenStyle().getShowType(), p.getCustomParam("pkIds")));
        // Forms.current is the dialog that was just opened.
        FormView dialog = Forms.current();
        dialog.userSet("terminationreason", 9901L);
        dialog.userSet("terminationdetail", "个人原因");
        int before = bill.getEffects().size();
        // OK closes the dialog and returns the reason id, the detail and the operation key.
        dialog.userClick("btnok");
        assertTrue(dialog.isClosed());
        assertEquals(Map.of("terminationreason.id", 9901L, "terminationdetail", "个人原因", "operation", "btnok"),
            dialog.getReturnData());
        // The returned data runs the termination on the parent, which re-renders its header and
        // raises no notification.
        assertTrue(bill.getEffects().subList(before, bill.getEffects().size()).contains("label lblbillno: HTM_QUITAPPLY-5012"));
        assertTrue(bill.getNotifications().isEmpty());
        DynamicObject row = stored("htm_quitapply", 5012L);
        // The stored row gets quitstatus 3, the reason, the detail and user 1001 as terminator,
        // plus a termination time.
        assertEquals(List.of("3", 9901L, "个人原因", 1001L), List.of(row.getString("quitstatus"),
            row.getLong("terminationreason.id"), row.getString("terminationdetail"), row.getLong("terminator.id")));
        assertTrue(row.getDate("terminationtime") != null);
        // A fresh open shows the terminated status label.
        assertSaw(open("htm_quitapply", "pk", 5012L), "metadata lblquitstatus: {\"key\":\"lblquitstatus\",\"type\":\"label\",\"name\":\"已终止\"");
    }

    @Test
    void flowchartOfOtherApplyTypeIsShown() {
        FormView apply = open("htm_quitapply", "pk", 5003L);
        // Each form's flowchart opens under the other apply type's form id: the HR bill 5003 uses
        // htm_quitapplyemp, and the employee form for 5012 uses htm_quitapply.
        apply.userOp("viewflowchart", null);
        assertSaw(apply, "flowchart htm_quitapplyemp 5003");
        user(1003L);
        FormView emp = open("htm_quitapplyemp", "pk", 5012L, "type", "id");
        emp.userOp("viewflowchart", null);
        assertSaw(emp, "flowchart htm_quitapply 5012");
    }

    @Test
    void quickResignationSubmitsAndTakesEffectOnlyWhenAccepted() {
        FormView quick = open("htm_quitapplyfast", "pk", 5011L, "status", "EDIT");
        // Submit-and-effect stores billstatus C and returns the view to VIEW.
        quick.userOp("donothing_submiteffect", null);
        assertSaw(quick, "success: 提交并生效成功");
        assertEquals(List.of("C", OperationStatus.VIEW), List.of(stored("htm_quitapply", 5011L).getString("billstatus"), quick.getStatus()));
        // Records the notification count so that only the second run's output is checked.
        int notes = quick.getNotifications().size();
        // Repeating the operation on a bill already in C is refused with exactly one error naming
        // the bill and its status.
        quick.userOp("donothing_submiteffect", null);
        assertEquals(List.of("error: HTM_QUITAPPLY-5011：billstatus为“C”，不能执行“提交并生效”。"),
            quick.getNotifications().subList(notes, quick.getNotifications().size()));
    }

    @Test
    void hrAuditRequiresAfterFieldsAndCopiesBeforeFields() {
        // Clears aempgroup and sets aaffiliateadminorg to 200003 in storage, to see what the HR
        // audit page refills.
        DynamicObject row = stored("htm_quitapply", 5004L);
        row.set("aempgroup", null);
        row.set("aaffiliateadminorg", 200003L);
        Store.get().save(row);
        FormView page = open("htm_quitapplyhraudit", "pk", 5004L, "parent", open("wf_approval"));
        // All five fields are must-input on the HR audit page.
        assertTrue(List.of("contractenddate", "ahrbu", "aaffiliateadminorg", "aempgroup", "affaction").stream().allMatch(page::isMustInput));
        // On open the page refills aempgroup with 351 and replaces the stored 200003 with 200004,
        // which gives ahrbu 100002.
        assertEquals(List.of(351L, 200004L, 100002L),
            List.of(value(page, "aempgroup"), value(page, "aaffiliateadminorg"), value(page, "ahrbu")));
        // Choosing 200003 again derives ahrbu 100001 from it.
        page.userSet("aaffiliateadminorg", 200003L);
        assertEquals(100001L, value(page, "ahrbu"));
    }

    @Test
    void superiorFillsEmptyQuitInfoFromEmployee() {
        // Clears the quit-info fields in storage so the superior's page has to fill them.
        DynamicObject row = stored("htm_quitapply", 5003L);
        for (String f : List.of("contractenddate", "lastworkdate", "quitreason", "quitreasondetail", "whereabouts")) {
            row.set(f, null);
        }
        Store.get().save(row);
        FormView page = open("htm_quitapplysupaudit", "pk", 5003L);
        DynamicObject o = page.getModel().getDataEntity();
        assertTrue(page.isMustInput("contractenddate"));
        // Both dates, the reason, the detail and the whereabouts are filled in again on open.
        assertEquals(List.of("2026-12-31", "2026-12-31", 391L, "寻求新的发展机会", "其他公司"),
            List.of(String.format("%tF", o.getDate("contractenddate")), String.format("%tF", o.getDate("lastworkdate")),
                o.getLong("quitreason.id"), o.getString("quitreasondetail"), o.getString("whereabouts")));
    }

    @Test
    void superiorsSuperiorRequiresEndDateAndAffaction() {
        FormView page = open("htm_quitapplysuperaudit", "pk", 5003L);
        // ahrbu, which is must-input on the HR audit page, is optional here.
        assertTrue(page.isMustInput("contractenddate") && page.isMustInput("affaction"));
        assertFalse(page.isMustInput("ahrbu"));
    }
}
