// Stand-in for the host platform: an operation run on a form view.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;

public class FormOperate extends AbstractOperate {
    private final String name;
    private final IFormView view;

    public FormOperate(String operateKey, OperateOption option, String name, IFormView view) {
        super(operateKey, option);
        this.name = name;
        this.view = view;
    }

    public LocaleString getOperateName() {
        return new LocaleString(name);
    }

    public IFormView getView() {
        return view;
    }
}
