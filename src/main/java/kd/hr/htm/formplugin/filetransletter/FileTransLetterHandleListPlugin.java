/*
 * Lists the file transfer letters to be handled, built on the shared activity list. Rows are
 * limited to the activity instances that the handle service returns. The remaining-days column is
 * filled for pending rows. When a bill is opened, the list passes it a source marker and a caption
 * that contains the applicant's name. The manage list subclasses this and changes only the source
 * and the filter, so the caption, column and selected-row loading are shared by both lists.
 */
package kd.hr.htm.formplugin.filetransletter;

import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.domain.repository.FileTransLetterRepository;
import kd.hr.htm.business.domain.service.filetransletter.IFileTransLetterHandleService;
import kd.hr.htm.common.enums.ActivityStatusEnum;
import kd.hr.htm.common.enums.ActivityTypeEnum;
import kd.hr.htm.common.utils.QuitDateUtils;
import kd.hr.htm.formplugin.activity.ActivityListPlugin;

/**
 * 调档函 列表插件
 */
public class FileTransLetterHandleListPlugin extends ActivityListPlugin {
    @Override
    public void beforeShowBill(BeforeShowBillFormEvent evt) {
        BillShowParameter parameter = evt.getParameter();
        HashMap<String, Object> customs = new HashMap<>(16);
        // getSource is overridden in the manage list, so the same code passes "handle" or
        // "manager" to the opened bill.
        customs.put("source", this.getSource());
        parameter.setCustomParams(customs);

        // 动态设置单据标题
        DynamicObject letter = FileTransLetterRepository.getInstance().queryOne("id,quitapply.name", this.getFocusRowPkId());
        parameter.setCaption(MessageFormat.format(ResManager.loadKDString("调档函 - {0}", "FileTransLetterHandleListPlugin_0", "hr-htm-formplugin"), new Object[]{letter.getString("quitapply.name")}));
    }

    @Override
    protected void addFilter(List<QFilter> qFilters) {
        // Rows are kept only when their activity instance is among those the service returns when
        // called with null.
        qFilters.add(new QFilter("activityins", "in", IFileTransLetterHandleService.getInstance().getActivityInsOfUser(null)));
    }

    /**
     * 剩余天数：待办理状态下显示当前时间到截止时间的差值
     */
    public void packageData(PackageDataEvent event) {
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) event.getSource();
        String fieldKey = columnDesc.getFieldKey();
        DynamicObject rowDy = event.getRowData();

        //剩余天数
        if (HRStringUtils.equals(fieldKey, "daysremaining")) {
            Date deadLine = rowDy.getDate("deadline");
            String status = rowDy.getString(this.getStatusField());
            // Rows that have no deadline or are not pending keep their default display, so the
            // countdown appears only for letters still waiting to be handled.
            if (deadLine != null && HRStringUtils.equals(status, ActivityStatusEnum.PENDING.getStatus())) {
                event.setFormatValue(QuitDateUtils.getDateDiff(new Date(), deadLine));
            }
        }
    }

    @Override
    protected String getSource() {
        // Overridden to "manager" by the manage list.
        return "handle";
    }

    @Override
    protected String getActivityType() {
        return ActivityTypeEnum.FILETRANSLETTER.getType();
    }

    @Override
    protected String getStatusName() {
        return ResManager.loadKDString("处理状态", "InterviewHandleListPlugin_1", "hr-htm-formplugin");
    }

    @Override
    protected String getStatusField() {
        return "filetranstatus";
    }

    @Override
    protected DynamicObject[] getSelectedData(Object[] ids) {
        // Loads the applicant's contract end date, person number, name and quit status, together
        // with the activity links and status, for the ids the base list asks for.
        return FileTransLetterRepository.getInstance().query("id,quitapply.contractenddate,person,quitapply.personnumber,quitapply.name,quitapply.quitstatus,activity,filetranstatus,activityins", new QFilter[]{new QFilter("id", "in", ids)});
    }
}
