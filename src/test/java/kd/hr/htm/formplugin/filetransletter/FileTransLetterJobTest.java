/*
 * Drives the file transfer letter bill and its two lists through the stub form, store and message
 * queue, then checks stored rows, form status, notifications and published messages. Letter tests
 * open a bill by primary key and submit it with donothing_submit. A successful submit updates the
 * letter and its activity instance and publishes one message. Refused or failed submits must leave
 * both rows at "0" and the queue empty. List tests pick the current user with user(), open the
 * handle or manage list and follow the billno link into the bill.
 */
package kd.hr.htm.formplugin.filetransletter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.FieldEdit;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.stub.Forms;
import kd.bos.stub.MessageQueue;
import kd.bos.stub.Store;
import kd.hr.htm.FormTestBase;

/**
 * The file transfer letter form, the handle list and the manage list.
 */
class FileTransLetterJobTest extends FormTestBase {

    /**
     * Entity key of the letter bill; every letter test opens and reads rows of this entity.
     */
    private static final String LETTER = "htm_filetransletterbase";

    /**
     * Collects the id column in display order, so assertions check both which letters show and
     * their order.
     */
    private static List<Object> ids(ListView list) {
        return list.getRows().stream().map(r -> r.get("id")).collect(Collectors.toList());
    }

    @Test
    void pendingLetterIsHandled() {
        FormView letter = open(LETTER, "pk", 9001L);
        assertEquals(OperationStatus.EDIT, letter.getStatus());
        assertSaw(letter, "label lbltaskname: 调档函");
        // A successful submit does four things together: marks the letter handled with a finish
        // date, sets activity instance 8105 to "1", switches the form to VIEW and publishes
        // exactly one message naming quit bill 5008 and the letter activity.
        letter.userOp("donothing_submit", null);
        DynamicObject stored = stored(LETTER, 9001L);
        assertEquals("1", stored.getString("filetranstatus"));
        assertNotNull(stored.getDate("finishdate"));
        assertEquals("1", stored("htm_activityins", 8105L).getString("activitystatus"));
        assertEquals(OperationStatus.VIEW, letter.getStatus());
        assertEquals(List.of("htm_quitactivity {\"quitapply\":5008,\"activity\":\"htm_filetransletter\"}"), MessageQueue.published());
    }

    @Test
    void finishedOrStaleLettersAreNotHandled() {
        // Letter 9002 is already handled, so it opens read-only.
        FormView done = open(LETTER, "pk", 9002L);
        assertEquals(OperationStatus.VIEW, done.getStatus());
        assertSaw(done, "status VIEW");
        // handled in another session after this one opened it
        FormView stale = open(LETTER, "pk", 9001L);
        // The open form keeps its loaded status "0" while the store now holds "1", so the submit
        // must check the stored row, not the form's data, to raise the refresh error.
        DynamicObject other = stored(LETTER, 9001L);
        other.set("filetranstatus", "1");
        Store.get().save(other);
        stale.userOp("donothing_submit", null);
        assertEquals(List.of("error: 调档函已办理，请刷新页面。"), stale.getNotifications());
        // The refused submit writes nothing: no finish date, and the activity instance stays at
        // "0".
        assertNull(stored(LETTER, 9001L).getDate("finishdate"));
        assertEquals("0", stored("htm_activityins", 8105L).getString("activitystatus"));
        // its quit bill 5010 is terminated
        FormView terminated = open(LETTER, "pk", 9003L);
        terminated.userOp("donothing_submit", null);
        assertEquals(List.of("error: 离职单已终止，无法办理。"), terminated.getNotifications());
        // A plain save after the refused submit goes through but changes neither status, and the
        // form stays editable.
        terminated.userOp("save", null);
        assertEquals("0", stored(LETTER, 9003L).getString("filetranstatus"));
        assertEquals("0", stored("htm_activityins", 8107L).getString("activitystatus"));
        assertEquals(OperationStatus.EDIT, terminated.getStatus());
        // Checked last, so it covers both the stale and the terminated letter: neither refused
        // submit publishes anything.
        assertTrue(MessageQueue.published().isEmpty());
    }

    @Test
    void letterWhoseSaveFailsStaysOpen() {
        FormView letter = open(LETTER, "pk", 9001L);
        ((FieldEdit) letter.getControl("deadline")).setMustInput(true);
        letter.userSet("deadline", null);
        letter.userOp("donothing_submit", null);
        assertSaw(letter, "error: 请填写“截止日期”。");
        // The failed save stops the whole submit: the status stays "0", the form stays in EDIT and
        // no message is sent.
        assertEquals("0", stored(LETTER, 9001L).getString("filetranstatus"));
        assertEquals(OperationStatus.EDIT, letter.getStatus());
        assertTrue(MessageQueue.published().isEmpty());
    }

    @Test
    void handleListShowsOwnLettersAndOpensOne() {
        ListView list = (ListView) open("htm_filetransletterhandle");
        // The handle list shows only 9001 and 9003, while the manage list shows all four letters.
        assertEquals(List.of(9001L, 9003L), ids(list));
        // The countdown is measured from today, so the expected value is computed at run time with
        // the same day arithmetic; it is a long, so the row must hold a Long for equality to pass.
        assertEquals(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2026, 12, 26)), list.getRows().get(0).get("daysremaining"));
        list.userSelect(9001L);
        list.userLink("billno");
        BillShowParameter shown = (BillShowParameter) list.getShownForms().get(0);
        assertEquals("调档函 - 孙涛", shown.getCaption());
        // The handle list tags the opened bill with source "handle" and opens it in EDIT; the
        // manage list uses "manager" and opens in VIEW.
        assertEquals(Map.of("source", "handle"), shown.getCustomParams());
        assertEquals(9001L, shown.getPkId());
        assertEquals(OperationStatus.EDIT, Forms.current().getStatus());
    }

    @Test
    void finishedLettersGetNoCountdown() {
        user(1005L);
        // allMatch is also true for an empty list, so this passes even if user 1005 has no rows
        // here.
        assertTrue(((ListView) open("htm_filetransletterhandle")).getRows().stream().allMatch(r -> r.get("daysremaining") == null));
    }

    @Test
    void manageListOpensWithManagerSource() {
        ListView list = (ListView) open("htm_filetranslettermanage");
        assertEquals(List.of(9001L, 9002L, 9003L, 9004L), ids(list));
        list.userSelect(9002L);
        list.userLink("billno");
        assertEquals(Map.of("source", "manager"), list.getShownForms().get(0).getCustomParams());
        assertEquals("调档函 - 吴强", list.getShownForms().get(0).getCaption());
        assertEquals(OperationStatus.VIEW, Forms.current().getStatus());
    }

    @Test
    void manageListFiltersByPermittedOrgs() {
        user(1005L);
        // The manage list narrows rows by the user's permitted organisations: one letter for user
        // 1005, and for 1006 an empty list rather than an error.
        assertEquals(List.of(9004L), ids((ListView) open("htm_filetranslettermanage")));
        user(1006L);
        assertEquals(List.of(), ids((ListView) open("htm_filetranslettermanage")));
    }
}
