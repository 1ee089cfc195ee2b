// Stand-in for the host platform: what a form is opened with (form id, status, caption, params, callback).
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;

public class FormShowParameter {
    private String formId;
    private String appId;
    private String caption;
    private OperationStatus status;
    private String parentPageId;
    private String parentFormId;
    private CloseCallBack closeCallBack;
    private final OpenStyle openStyle = new OpenStyle();
    private Map<String, Object> customParams = new HashMap<>();

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public String getParentPageId() {
        return parentPageId;
    }

    public void setParentPageId(String parentPageId) {
        this.parentPageId = parentPageId;
    }

    public String getParentFormId() {
        return parentFormId;
    }

    public void setParentFormId(String parentFormId) {
        this.parentFormId = parentFormId;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public void setCustomParams(Map<String, Object> params) {
        customParams = new HashMap<>(params);
    }
}
