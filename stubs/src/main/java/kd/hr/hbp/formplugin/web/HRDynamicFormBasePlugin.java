// Stand-in for the host platform: HR base of dynamic form plugins.
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

public class HRDynamicFormBasePlugin extends AbstractFormPlugin {
}
