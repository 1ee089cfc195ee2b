// Stand-in for the host platform: HR base of base-data edit plugins.
package kd.hr.hbp.formplugin.web;

import kd.bos.bill.AbstractBillPlugIn;

public class HRDataBaseEdit extends AbstractBillPlugIn {
    public Object getModelVal(String key) {
        return getModel().getValue(key);
    }
}
