/*
 * Exercises the quit handle list and its dialogs through the stub forms: which rows show, the
 * retry button, certify and revoke with their single-row rules, the revoke dialog's confirm and
 * close, the planned-date edit forms and the static validateIfCanSave helper. Most tests open a
 * fresh list with list() and read the outcome from its notifications and shown forms. last() and
 * lastNote() look at the newest entry, and day() reads stored dates back as text. Retry records
 * deleted within a test stay deleted for the later steps of that test.
 */
package kd.hr.htm.formplugin.handle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Forms;
import kd.bos.stub.MessageQueue;
import kd.bos.stub.Store;
import kd.hr.htm.FormTestBase;
import kd.hr.htm.formplugin.handle.helper.QuitHandModifyServicehelper;

/** The quit handle list, the revoke dialog, the planned-date change and validateIfCanSave. */
class QuitHandleJobTest extends FormTestBase {

    private static ListView list() {
        return (ListView) open("htm_quithandlelist");
    }

    /**
     * Newest form opened from the view; with none shown, get(-1) throws IndexOutOfBoundsException.
     */
    private static FormShowParameter last(FormView view) {
        return view.getShownForms().get(view.getShownForms().size() - 1);
    }

    /**
     * Newest notification text, with the same failure when the view has none.
     */
    private static String lastNote(FormView view) {
        return view.getNotifications().get(view.getNotifications().size() - 1);
    }

    private static String day(String table, long id, String field) {
        java.util.Date d = stored(table, id).getDate(field);
        // Formats in the JVM default time zone, so a stored date renders as its calendar day
        // there; a missing date yields null.
        return d == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    @Test
    void userWorksQuitHandleList() {
        ListView l = list();
        // Bills 5006, 5007 and 5010 are not among the rows, yet later steps select them directly.
        assertEquals(List.of(5003L, 5004L, 5005L, 5008L, 5012L), l.getRows().stream().map(r -> r.get("id")).collect(Collectors.toList()));
        assertTrue(l.isVisible("donothing_retry"));
        l.userOp("donothing_retry", null);
        // Retry reloads the list, and the last effect reports the five rows shown.
        assertEquals("rows 5", l.getEffects().get(l.getEffects().size() - 1));
        l.userSelect(5006L);
        l.userOp("opencertify", null);
        assertSaw(l, "confirm htm_certifydialog_callbackid:");
        // Accepting the certify prompt opens certify bill 7001 for quit bill 5006.
        l.userAnswer(true);
        assertEquals(List.of("htm_certify", 7001L), List.of(last(l).getFormId(), ((BillShowParameter) last(l)).getPkId()));
        l.userSelect(5003L);
        l.userLink("name");
        assertEquals(List.of("htm_quithandle", "离职办理单-张伟", 5003L), List.of(last(l).getFormId(), last(l).getCaption(),
            ((BillShowParameter) last(l)).getPkId()));
    }

    @Test
    void certifyRevokeAndRetryRefuseWhatTheyMayNot() {
        ListView l = list();
        l.userSelect(5006L, 5007L);
        l.userOp("opencertify", null);
        // Two selected rows are refused with an error before anything opens.
        assertEquals("error: 每次只能处理一条数据。", lastNote(l));
        l.userSelect(5005L);
        l.userOp("opencertify", null);
        // Bill 5005 has been sent back for resubmission, so certify is refused.
        assertEquals("error: 离职申请已被驳回至“待重新提交”阶段，不允许操作。", lastNote(l));
        l.userSelect(5007L);
        l.userOp("opencertify", null);
        // For 5007 the certify form opens with the quit bill id passed as the custom param
        // quitapply rather than as a bill pk.
        assertEquals(List.of("htm_certify", 5007L), List.of(last(l).getFormId(), last(l).getCustomParam("quitapply")));
        int shown = l.getShownForms().size();
        l.userSelect(5008L, 5006L);
        l.userOp("donothing_revoke", null);
        assertEquals("tip: 为防止误操作，不支持批量操作“撤回”。", lastNote(l));
        // Batch revoke is refused with a tip and opens no dialog, which the unchanged shown-form
        // count proves.
        assertEquals(shown, l.getShownForms().size());
        Store.get().delete("htm_retryrecord", 9501L);
        Store.get().delete("htm_retryrecord", 9502L);
        // With both retry records gone, a newly opened list hides the retry button.
        assertFalse(list().isVisible("donothing_retry"));
    }

    @Test
    void userRevokesOneBillThroughDialog() {
        ListView l = list();
        l.userSelect(5006L);
        l.userOp("donothing_revoke", null);
        FormShowParameter p = last(l);
        assertEquals(List.of("htm_revokequitapply", ShowType.Modal, List.of(5006L)),
            List.of(p.getFormId(), p.getOpenStyle().getShowType(), p.getCustomParam("pkIds")));
        FormView dialog = Forms.current();
        dialog.userSet("reason", "个人原因");
        dialog.userSet("detail", "继续留任");
        dialog.userOp("donothing_confirm", null);
        // Confirming opens hpfs_blackinfotip on the list, with pkIds holding the id as a string,
        // shows success and closes the dialog.
        assertEquals(List.of("hpfs_blackinfotip", List.of("9801")), List.of(last(l).getFormId(), last(l).getCustomParam("pkIds")));
        assertSaw(l, "success: 撤回成功");
        assertTrue(dialog.isClosed());
        DynamicObject row = stored("htm_quitapply", 5006L);
        // The bill moves to status "3", reason and detail are joined into terminationdetail, and
        // the current user 1001 is recorded as terminator.
        assertEquals(List.of("3", "个人原因：继续留任", 1001L),
            List.of(row.getString("quitstatus"), row.getString("terminationdetail"), row.getLong("terminator.id")));
        // The rollback action message must be the first one published.
        assertTrue(MessageQueue.published().get(0).matches("htm_actionmessage \\{.*\"actionid\":\"htm_quit_rollback\".*"));
        l.userOp("donothing_revoke", null);
        // Revoking the same bill again is refused because it is now terminated.
        assertEquals("error: 离职单“HTM_QUITAPPLY-5006”已终止，不能撤回。", lastNote(l));
    }

    @Test
    void refusedRevokeKeepsDialogAndCloseAsksAfterEdit() {
        ListView l = list();
        // The dialog is opened straight on bill 5010 with the list as parent, so its notifications
        // land on the list.
        FormView d = open("htm_revokequitapply", "parent", l, "pkIds", List.of(5010L));
        d.userSet("reason", "重复");
        d.userOp("donothing_confirm", null);
        assertTrue(lastNote(l).startsWith("error: HTM_QUITAPPLY-5010："));
        // A refused confirm leaves the dialog open and shows no success on the list.
        assertFalse(d.isClosed() || saw(l, "success"));
        d.userClose();
        // Because a field was edited, closing asks for confirmation; declining keeps the dialog
        // open, accepting closes it.
        assertSaw(d, "confirm cancel:");
        d.userAnswer(false);
        assertFalse(d.isClosed());
        d.userClose();
        d.userAnswer(true);
        assertTrue(d.isClosed());
    }

    @Test
    void userChangesPlannedQuitDate() {
        ListView l = list();
        FormView m = open("htm_quithandlemodify", "pk", 5008L, "status", "EDIT", "parent", l);
        m.userSet("contractenddate", null);
        m.userSet("lastworkdate", "2027-01-20");
        m.userSet("contractenddate", "2027-01-15");
        // A contract end date earlier than the last work date is rejected, and the field stays
        // empty.
        assertNull(m.getModel().getValue("contractenddate"));
        m.userSet("lastworkdate", "2027-01-10");
        m.userSet("contractenddate", "2027-01-15");
        m.userOp("save", null);
        assertTrue(m.isClosed());
        assertEquals("success: 修改信息成功", lastNote(l));
        // Save closes the form and stores the entered contract end date, while bcontractenddate
        // holds a different day set by the save.
        assertEquals(List.of("2027-01-15", "2026-12-28"), List.of(day("htm_quitapply", 5008, "contractenddate"),
            day("htm_quitapply", 5008, "bcontractenddate")));
        m = open("htm_quitfileinfo", "pk", 6001L, "status", "EDIT", "parent", l);
        m.userSet("contractenddate", "2026-12-05");
        m.userOp("save", null);
        // Saving the quit file info also sets its bcontractenddate, to a day other than the
        // entered contract end date.
        assertEquals("2026-11-30", day("htm_quitfileinfo", 6001, "bcontractenddate"));
        m = open("htm_quithandlemodify", "pk", 5004L, "status", "EDIT", "parent", l);
        m.userSet("lastworkdate", "2026-12-24");
        m.userOp("save", null);
        // List.of rejects nulls, so the missing bcontractenddate goes through String.valueOf as
        // "null"; changing only the last work date leaves it unset.
        assertEquals(List.of("2026-12-24", "null"), List.of(day("htm_quitapply", 5004, "lastworkdate"),
            String.valueOf(day("htm_quitapply", 5004, "bcontractenddate"))));
    }

    @Test
    void validateIfCanSaveCancelsForClosedOrSentBackBills() {
        FormView v = open("htm_quithandle", "pk", 5003L);
        // Empty text means the save must go ahead and add no notification.
        Map<Long, String> tips = Map.of(5010L, "tip: 操作失败：当前单据已终止，请刷新页面。", 5005L, "tip: 操作失败：当前单据已变更为待重新提交，请刷新页面。",
            5006L, "tip: 操作失败：当前单据已生效离职，请刷新页面。", 5004L, "", 5003L, "");
        tips.forEach((id, tip) -> {
            // Map.of has no fixed iteration order, so each case counts notifications from its own
            // starting size.
            int before = v.getNotifications().size();
            BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(new FormOperate("save", OperateOption.create(), "保存", v));
            QuitHandModifyServicehelper.validateIfCanSave(stored("htm_quitapply", id), v, args);
            assertEquals(!tip.isEmpty(), args.isCancel(), "bill " + id);
            assertEquals(tip.isEmpty() ? before : before + 1, v.getNotifications().size());
            if (!tip.isEmpty()) {
                assertEquals(tip, lastNote(v));
            }
        });
    }
}
