// Stand-in for the host platform: base of form plugins; its hooks do nothing until a plugin overrides them.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;

public abstract class AbstractFormPlugin implements IFormPlugin, ClickListener {
    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public IPageCache getPageCache() {
        return view.getPageCache();
    }

    public Control getControl(String key) {
        return view.getControl(key);
    }

    public void addClickListeners(String... keys) {
        for (String key : keys) {
            Control control = view.getControl(key);
            if (control != null) {
                control.addClickListener(this);
            }
        }
    }

    public void preOpenForm(PreOpenFormEventArgs e) {
    }

    public void initialize() {
    }

    public void registerListener(EventObject e) {
    }

    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
    }

    public void getEntityType(GetEntityTypeEventArgs e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void afterLoadData(EventObject e) {
    }

    public void beforeBindData(EventObject e) {
    }

    public void afterBindData(EventObject e) {
    }

    public void onGetControl(OnGetControlArgs e) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs e) {
    }

    public void afterDoOperation(AfterDoOperationEventArgs e) {
    }

    @Override
    public void beforeClick(BeforeClickEvent e) {
    }

    @Override
    public void click(EventObject e) {
    }

    public void confirmCallBack(MessageBoxClosedEvent e) {
    }

    public void beforeClosed(BeforeClosedEvent e) {
    }

    public void closedCallBack(ClosedCallBackEvent e) {
    }
}
