/*
 * Tests the field rules and refusals of the application form, termination and
 * QuitApplyServicehelper, observed as notifications and reset values. Fields depend on one another
 * in order: first the change action, then the org, then the personnel file, then dates and other
 * fields; a change whose prerequisite is missing is refused with an error and reset. Termination
 * re-checks rights and the stored row on each dialog OK, so status changes saved while the dialog
 * is open are caught. Empty must-input fields stop submit-and-effect, approval and every
 * confirming dialog tested here.
 */
package kd.hr.htm.formplugin.apply;

import static kd.hr.htm.formplugin.apply.QuitApplyJobTest.newBill;
import static kd.hr.htm.formplugin.apply.QuitApplyJobTest.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Forms;
import kd.bos.stub.Store;
import kd.hr.htm.FormTestBase;
import kd.hr.htm.formplugin.apply.helper.QuitApplyServicehelper;

/** Rules and error paths of the application form, termination and the helpers;
 *  empty must-input fields stop submit-and-effect, approval and the dialogs' confirmation. */
class QuitApplyRulesTest extends FormTestBase {

    /**
     * A new bill with org 100001 and the given file, the prerequisites for the later fields.
     */
    private static FormView billOf(long ermanfile) {
        FormView bill = newBill();
        bill.userSet("org", 100001L);
        bill.userSet("ermanfile", ermanfile);
        return bill;
    }

    /**
     * Compares the newest notifications with the expected ones in order; it throws if there are
     * fewer notifications than expected.
     */
    private static void assertLast(FormView view, String... notes) {
        List<String> all = view.getNotifications();
        assertEquals(Arrays.asList(notes), all.subList(all.size() - notes.length, all.size()));
    }

    @Test
    void fieldsWaitForChangeActionPersonAndOrg() {
        FormView bill = newBill();
        // With affaction cleared, both the person and the file are refused and stay empty.
        bill.userSet("affaction", null);
        bill.userSet("person", 2005L);
        bill.userSet("ermanfile", 4005L);
        assertEquals(List.of("error: 请先选择事务变动操作。", "error: 请先选择事务变动操作。"), bill.getNotifications());
        assertTrue(value(bill, "person") == null && value(bill, "ermanfile") == null);
        bill.userSet("affaction", 1001L);
        // With an action set but no person, lastworkdate is refused and reset.
        bill.userSet("lastworkdate", "2026-12-20");
        assertLast(bill, "error: 请先选择离职人员。");
        assertNull(value(bill, "lastworkdate"));
        // The ermanfile F7 is cancelled until an org is set; after that it lists eight files.
        BeforeF7SelectEvent f7 = bill.userF7("ermanfile");
        assertTrue(f7.isCancel());
        assertLast(bill, "error: 请先选择组织");
        bill.userSet("org", 100001L);
        bill.userF7("ermanfile");
        assertSaw(bill, "f7 ermanfile rows [4002, 4003, 4005, 4006, 4007, 4010, 4012, 4014]");
        bill.userSet("ermanfile", 4005L);
        assertEquals(2005L, value(bill, "person"));
        // Clearing the action also clears the person that the file filled in.
        bill.userSet("affaction", null);
        assertNull(value(bill, "person"));
    }

    @Test
    void ermanfileOfOpenBillIsRefusedAndNewActionKeepsAfterStatus() {
        // File 4006 is already in open bill 5001, so it is refused and person stays empty.
        FormView dup = billOf(4006L);
        assertEquals(List.of("error: 所选人员“刘洋”已经存在于离职单据“HTM_QUITAPPLY-5001”中。"), dup.getNotifications());
        assertNull(value(dup, "person"));
        FormView bill = newBill();
        // Action 1002 still fills person and relation type but leaves alaborrelstatus empty.
        bill.userSet("affaction", 1002L);
        bill.userSet("org", 100001L);
        bill.userSet("ermanfile", 4005L);
        assertEquals(List.of(1020L, 2005L), List.of(value(bill, "laborreltype"), value(bill, "person")));
        assertNull(value(bill, "alaborrelstatus"));
        // a saved bill is no duplicate of itself
        FormView saved = billOf(4005L);
        saved.userSet("contractenddate", "2027-01-20");
        saved.userOp("save", null);
        saved.userOp("modify", null);
        // Reselecting 4005 after 4002 fills person 2005 again, with no duplicate error from the
        // bill's own row.
        saved.userSet("ermanfile", 4002L);
        saved.userSet("ermanfile", 4005L);
        assertEquals(2005L, value(saved, "person"));
        assertFalse(saw(saved, "已经存在于离职单据"));
    }

    @Test
    void blacklistBoxNeedsPersonThenTogglesReason() {
        FormView empty = newBill();
        // Without a person the box is reset to false and the reason field stays hidden.
        empty.userSet("istoblacklist", true);
        assertEquals(List.of(false, false), List.of(value(empty, "istoblacklist"), empty.isVisible("toblacklistid")));
        assertNull(value(empty, "toblacklistoperator"));
        FormView bill = billOf(4005L);
        // With a person, ticking the box shows both reason fields, makes toblacklistid must-input
        // and records user 1001 as operator.
        bill.userSet("istoblacklist", true);
        assertEquals(List.of(true, true, true, 1001L),
            List.of(bill.isVisible("toblacklistid"), bill.isVisible("toblacklistreasondes"), bill.isMustInput("toblacklistid"),
                value(bill, "toblacklistoperator")));
        bill.userSet("toblacklistreasondes", "违纪");
        // Unticking hides the fields again and clears the operator and the description.
        bill.userSet("istoblacklist", false);
        assertEquals(List.of(false, false, false),
            List.of(bill.isVisible("toblacklistid"), bill.isVisible("toblacklistreasondes"), bill.isMustInput("toblacklistid")));
        assertTrue(value(bill, "toblacklistoperator") == null && value(bill, "toblacklistreasondes") == null);
    }

    @Test
    void datesAreCheckedAndAfterOrgSetsHrOrg() {
        FormView bill = billOf(4005L);
        // These four sets raise three errors: each early date conflicts with the entry date, and
        // 12-25 is after the 12-20 end date; only the valid end date is kept.
        bill.userSet("contractenddate", "2020-01-01");
        bill.userSet("lastworkdate", "2020-01-01");
        bill.userSet("contractenddate", "2026-12-20");
        bill.userSet("lastworkdate", "2026-12-25");
        assertLast(bill, "error: “劳动关系结束日期”应晚于或等于“入职日期”。", "error: 最后工作日应晚于或等于入职日期。",
            "error: 最后工作日应早于或等于劳动关系结束日。");
        assertEquals("2026-12-20", String.format("%tF", value(bill, "contractenddate")));
        assertNull(value(bill, "lastworkdate"));
        // A past apply date shows delayreason; going back to today hides and clears it and sets
        // expectquitdate to today plus 30 days.
        bill.userSet("quitapplydate", LocalDate.now().minusDays(1).toString());
        bill.userSet("delayreason", "补录");
        assertTrue(bill.isVisible("delayreason"));
        bill.userSet("quitapplydate", LocalDate.now().toString());
        assertFalse(bill.isVisible("delayreason"));
        assertNull(value(bill, "delayreason"));
        assertEquals(LocalDate.now().plusDays(30).toString(), String.format("%tF", value(bill, "expectquitdate")));
        // Choosing the after-change affiliate org derives ahrbu from it: 200004 gives 100002.
        bill.userSet("aaffiliateadminorg", 200004L);
        assertEquals(100002L, value(bill, "ahrbu"));
    }

    @Test
    void terminationIsRefusedForClosedBillsMissingRightAndStaleStatus() {
        FormView approved = open("htm_quitapply", "pk", 5006L);
        // A bill in status C is refused before any dialog opens.
        approved.userOp("donothing_termination", null);
        assertLast(approved, "error: HTM_QUITAPPLY-5006：billstatus为“C”，不能执行“终止离职”。");
        assertTrue(approved.getShownForms().stream().noneMatch(p -> "htm_termquitapply".equals(p.getFormId())));
        // lblbillno is rendered twice: once on open and once more after the refusal.
        assertEquals(2, approved.getEffects().stream().filter(e -> e.startsWith("label lblbillno")).count());

        // User 1006 can open the dialog, but OK is refused for lack of the termination right and
        // the dialog stays open.
        user(1006L);
        open("htm_quitapply", "pk", 5012L).userOp("donothing_termination", null);
        FormView dialog = Forms.current();
        dialog.userSet("terminationreason", 9901L);
        dialog.userClick("btnok");
        assertLast(dialog, "error: 您没有“终止离职“操作的功能权限。");
        assertFalse(dialog.isClosed());

        user(1001L);
        // Stored changes are checked on each OK; once both are changed, the quit-status error
        // appears, so quitstatus is checked before billstatus.
        DynamicObject row = stored("htm_quitapply", 5012L);
        row.set("billstatus", "C");
        Store.get().save(row);
        dialog.userClick("btnok");
        assertLast(dialog, "error: 单据状态已变更，请退出后重新操作。");
        row.set("quitstatus", "3");
        Store.get().save(row);
        dialog.userClick("btnok");
        assertLast(dialog, "error: 离职状态已变更，请退出后重新操作。");
        // No refusal closes the dialog or returns data.
        assertTrue(!dialog.isClosed() && dialog.getReturnData() == null);
    }

    @Test
    void emptyMustInputFieldsStopSubmitEffectApprovalAndDialogs() {
        ListView list = (ListView) open("htm_quitapplylist");
        list.userOp("donothing_quick", null);
        FormView quick = Forms.current();
        // Submit-and-effect on a blank quick bill stops at the empty personnel file and saves
        // nothing, leaving id 0.
        quick.userOp("donothing_submiteffect", null);
        assertSaw(quick, "请填写“人事档案”。");
        assertEquals(0L, quick.getModel().getDataEntity().getLong("id"));

        FormView approval = open("htm_quitapplysuperaudit", "pk", 5012L, "parent", open("wf_approval"));
        approval.userSet("contractenddate", null);
        // Audit is refused once contractenddate is cleared.
        approval.userOp("audit", null);
        assertLast(approval, "error: 请填写“劳动关系结束日期”。");

        FormView bill = open("htm_quitapply", "pk", 5012L);
        bill.userOp("donothing_termination", null);
        FormView dialog = Forms.current();
        // OK without a reason leaves both termination dialogs open with no return data.
        dialog.userClick("btnok");
        assertLast(dialog, "error: 请填写“终止原因”。");
        assertTrue(!dialog.isClosed() && dialog.getReturnData() == null);

        list.userSelect(5012L, 5001L, 5004L);
        list.userOp("list_termination", null);
        FormView batch = Forms.current();
        batch.userClick("btnok");
        assertLast(batch, "error: 请填写“终止原因”。");
        assertTrue(!batch.isClosed() && batch.getReturnData() == null);

        // The revoke dialog opened from the handling list also requires a reason before
        // donothing_confirm.
        FormView handleList = open("htm_quithandlelist");
        ((ListView) handleList).userSelect(5008L);
        handleList.userOp("donothing_revoke", null);
        FormView revoke = Forms.current();
        revoke.userOp("donothing_confirm", null);
        assertLast(revoke, "error: 请填写“撤回原因”。");
        assertFalse(revoke.isClosed());
        // None of the stopped actions changed the stored bills.
        assertEquals(List.of("B:1", "D:1", "C:1"), Stream.of(5012L, 5004L, 5008L).map(id -> stored("htm_quitapply", id))
            .map(r -> r.getString("billstatus") + ":" + r.getString("quitstatus")).collect(Collectors.toList()));
        // No row 900001 was created either.
        assertNull(Store.get().load("htm_quitapply", 900001L));
    }

    @Test
    void emailAndLabelHelpers() {
        FormView bill = open("htm_quitapply", "pk", 5012L, "status", "EDIT");
        // A 51-character address (45 plus 6) is refused as too long and the old value is restored.
        QuitApplyServicehelper.emailCheck(bill, "aemail", "x".repeat(45) + "@a.com", "old@a.com", false);
        assertEquals("old@a.com", value(bill, "aemail"));
        // When the last argument is true, the old value is restored silently, so only two errors
        // come out of three calls.
        QuitApplyServicehelper.emailCheck(bill, "aemail", "bad-mail", "old2@a.com", true);
        assertEquals("old2@a.com", value(bill, "aemail"));
        QuitApplyServicehelper.emailCheck(bill, "aemail", "bad-mail", "old@a.com", false);
        assertEquals(List.of("error: 输入内容过长，请重新输入。", "error: 邮箱格式不正确。"), bill.getNotifications());
        // Empty text hides a label, and the unknown key nolabel is accepted without an exception.
        QuitApplyServicehelper.setLabelValue(bill, "lblorg", "");
        QuitApplyServicehelper.setLabelValue(bill, "lblquittype", "快速离职申请");
        QuitApplyServicehelper.setLabelValue(bill, "nolabel", "x");
        assertEquals(List.of(false, "快速离职申请"), List.of(bill.isVisible("lblorg"), bill.getLabelText("lblquittype")));
    }

    @Test
    void empSaveAndAuditLoadHelpers() {
        FormView bill = newBill();
        // Sets ermanfile directly on the entity, so no change rules run.
        bill.getModel().getDataEntity().set("ermanfile", 4003L);
        BeforeDoOperationEventArgs save = new BeforeDoOperationEventArgs(new FormOperate("save", OperateOption.create(), "保存", bill));
        // File 4003 makes empSaveValidate cancel the save with a changed-information error; file
        // 4006 passes.
        QuitApplyServicehelper.empSaveValidate(save, bill);
        assertTrue(save.isCancel());
        assertLast(bill, "error: 申请信息已变更，请退出后重新操作。");
        bill.getModel().getDataEntity().set("ermanfile", 4006L);
        save = new BeforeDoOperationEventArgs(new FormOperate("save", OperateOption.create(), "保存", bill));
        QuitApplyServicehelper.empSaveValidate(save, bill);
        assertFalse(save.isCancel());

        user(1003L);
        BillShowParameter p = new BillShowParameter();
        // An empty pk is filled with the current user's bill, 5003, and a pk that is already set
        // is kept.
        QuitApplyServicehelper.handleEmpApplyAuditLoad(new PreOpenFormEventArgs(p, p));
        assertEquals(5003L, p.getPkId());
        p.setPkId(5009L);
        QuitApplyServicehelper.handleEmpApplyAuditLoad(new PreOpenFormEventArgs(p, p));
        assertEquals(5009L, p.getPkId());
    }
}
