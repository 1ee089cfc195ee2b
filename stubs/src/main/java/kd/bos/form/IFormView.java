// Stand-in for the host platform: what plugins can do with the form they run in.
package kd.bos.form;

import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {
    void close();

    void createControlIndex(List<Control> controls);

    void download(String url);

    <T extends Control> T getControl(String key);

    String getEntityId();

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    IPageCache getPageCache();

    String getPageId();

    IFormView getParentView();

    IFormView getViewNoPlugin(String pageId);

    OperationResult invokeOperation(String key);

    OperationResult invokeOperation(String key, OperateOption option);

    void returnDataToParent(Object data);

    void sendFormAction(IFormView view);

    void setEnable(Boolean enable, String... keys);

    void setStatus(OperationStatus status);

    void setVisible(Boolean visible, String... keys);

    void showConfirm(String msg, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showErrorNotification(String msg);

    void showForm(FormShowParameter parameter);

    void showOperationResult(OperationResult result);

    void showSuccessNotification(String msg);

    void showTipNotification(String msg);

    void updateControlMetadata(String key, Map<String, Object> meta);

    void updateView();

    void updateView(String key);
}
