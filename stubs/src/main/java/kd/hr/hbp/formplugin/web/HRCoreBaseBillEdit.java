// Stand-in for the host platform: HR base of bill edit plugins.
package kd.hr.hbp.formplugin.web;

import kd.bos.bill.AbstractBillPlugIn;

public class HRCoreBaseBillEdit extends AbstractBillPlugIn {
}
