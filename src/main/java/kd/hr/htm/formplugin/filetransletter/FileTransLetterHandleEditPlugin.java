/*
 * Before a file transfer letter bill opens, reloads its processing status from
 * htm_filetransletterbase and sets the open status: editable while the stored status is "0",
 * read-only otherwise.
 */
package kd.hr.htm.formplugin.filetransletter;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.htm.common.enums.ActivityStatusEnum;

/**
 * @description 调档函办理-单据编辑类
 */
public class FileTransLetterHandleEditPlugin extends HRDataBaseEdit {
    /**
     * 打开界面时，设置单据是否可编辑
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs e){
        super.preOpenForm(e);
        BillShowParameter baseShowParameter = (BillShowParameter)e.getFormShowParameter();
        // Assumes the form is opened for an existing bill; a null or non-numeric pk id throws
        // here.
        Long pkId = Long.parseLong(baseShowParameter.getPkId().toString());
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("htm_filetransletterbase");
        // The status comes from the stored record, so a letter finished in another session opens
        // read-only. If no record exists, letter is null.
        DynamicObject letter = serviceHelper.queryOne("filetranstatus", pkId);
        String state = letter.getString("filetranstatus");
        if(ActivityStatusEnum.PENDING.getStatus().equals(state)){//待办理
            baseShowParameter.setStatus(OperationStatus.EDIT);
        }else {//已办理
            baseShowParameter.setStatus(OperationStatus.VIEW);
        }
    }
}
