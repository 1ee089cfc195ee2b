/*
 * Provides the file transfer letter values to the shared activity form logic: the status read from
 * filetranstatus on the current bill, the activity type and a localized task name. On the
 * donothing_submit operation it marks the bill finished with the current time and passes it to the
 * handle service. Only if the service succeeds is the bill saved, and only if the save succeeds too
 * is the form set to view mode and the quit activity message sent. Otherwise the form reloads the
 * stored bill and the service's message is shown as an error.
 */
package kd.hr.htm.formplugin.filetransletter;

import java.util.Date;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.hr.htm.business.domain.service.filetransletter.IFileTransLetterHandleService;
import kd.hr.htm.business.domain.service.quit.IQuitStaffService;
import kd.hr.htm.common.enums.ActivityStatusEnum;
import kd.hr.htm.common.enums.ActivityTypeEnum;
import kd.hr.htm.formplugin.activity.ActivityCommonPlugin;

public class FileTransLetterCommonPlugin extends ActivityCommonPlugin {
    @Override
    protected String getActivityStatus() {
        DynamicObject billDy = this.getModel().getDataEntity();
        return billDy.getString("filetranstatus");
    }

    @Override
    protected String getActivityType() {
        return ActivityTypeEnum.FILETRANSLETTER.getType();
    }

    @Override
    protected String getTaskName() {
        return ResManager.loadKDString("调档函", "FileTransLetterCommonPlugin_0", "hr-htm-formplugin");
    }

    @Override
    protected void handleSubmit(String key) {
        // Every other operation key is left to the base class and the platform.
        if (!"donothing_submit".equals(key)) {
            return;
        }
        IDataModel model = this.getModel();
        // Status and finish date are set before dealSubmit, so the service receives a bill that
        // already looks finished. If it fails, the stored bill is reloaded, so a later save does
        // not keep them.
        model.setValue("filetranstatus", ActivityStatusEnum.FINISHED.getStatus());
        model.setValue("finishdate", new Date());

        DynamicObject letter = model.getDataEntity();
        IFormView view = this.getView();
        Tuple<Boolean, String> result = IFileTransLetterHandleService.getInstance().dealSubmit(letter);
        if (result.item1) {
            OperationResult saveResult = view.invokeOperation("save");
            if (saveResult == null || !saveResult.isSuccess()) {
                return;
            }
            this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
            // Needs both quitapply and activity to be filled on the bill. A missing reference
            // makes getValue return null, which throws here.
            IQuitStaffService.getInstance().sendQuitActivityMsg(((DynamicObject) model.getValue("quitapply")).getLong("id"), ((DynamicObject) model.getValue("activity")).getString("number"));

        } else {
            view.invokeOperation("refresh");
            view.showErrorNotification(result.item2);
        }
    }
}
