/*
 * Static helpers for the employee-service resignation bill page. They fill the header labels,
 * toggle three collapsible groups of fields, copy default values into the resignation info, mark
 * fields required, copy the erman before-values to the after-fields, and set captions on the F7
 * lists of the after-fields. Each toggle keeps its state in the page cache under its own key, so
 * the state lasts across requests on the same page. The click methods filter by operation key and
 * then call the matching handle method, which the page can also call directly to set the first
 * layout.
 */
package kd.hr.htm.formplugin.apply.helper;

import java.text.MessageFormat;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.common.enums.LabelStyleEnum;
import kd.hr.htm.common.enums.YesNo;
import kd.hr.htm.common.utils.EnumValueUtils;
import kd.hr.htm.formplugin.common.QuitPageUtils;

/**
 * 离职申请单（员工服务）用的辅助类
 * 
 */
public class QuitApplyEmpServiceHelper {

    private static final Log LOGGER = LogFactory.getLog(QuitApplyEmpServiceHelper.class);
    
    /**
     * Label keys in the page header that setBillHeader fills.
     */
    private static final String LBL_TITLE = "lbltitle";
    
    private static final String LBL_EXPECT_QUIT_DATE = "lblexpectquitdate";

    private static final String LBL_AUDIT_STATUS = "lblauditstatus";
    
    // 附件的flex名称
    private static final String PANEL_ATTACH = "attachap";
    
    // 申请信息的flex（缓存）名称
    private static final String CACHE_APPLY_OPEN = "cache_apply_open";
    
    // 上方（收起）的flex名称
    private static final String PANEL_UP = "panelup";
    
    // 下方（展开）的flex名称
    private static final String PANEL_DOWN = "paneldown";

    // 下方（展开）点击的操作名称
    private static final String OP_APPLY_DOWN = "donothing_applydown";

    // 上方（收起）点击的操作名称
    private static final String OP_APPLY_UP= "donothing_applyup";
    
    // 下方（展开）点击的操作名称
    private static final String OP_QUITINFO_DOWN = "donothing_quitinfodown";

    // 上方（收起）点击的操作名称
    private static final String OP_QUITINFO_UP= "donothing_quitinfoup";
    
 // quitinfo下方（展开）的flex名称
    private static final String QUITINFO_PANEL_DOWN = "quitinfopaneldown";

 // quitinfo上方（收起）的flex名称
    private static final String QUITINFO_PANEL_UP = "quitinfopanelup";
    
 // quitinfo申请详情的flex（缓存）名称
    private static final String CACHE_QUITINFO_OPEN = "quitinfoopen";
    
    // erman下方（展开）点击的操作名称
    private static final String OP_ERMAN_DOWN = "donothing_ermandown";

    // erman上方（收起）点击的操作名称
    private static final String OP_ERMAN_UP= "donothing_ermanup";
    
 // erman下方（展开）的flex名称
    private static final String ERMAN_PANEL_DOWN = "ermanpaneldown";

 // erman上方（收起）的flex名称
    private static final String ERMAN_PANEL_UP = "ermanpanelup";
    
 // erman申请详情的flex（缓存）名称
    private static final String CACHE_ERMAN_OPEN = "ermanopen";
    
    /**
     * Erman panes shown and hidden by the erman toggle together with its fields.
     */
    private static final String A_ERMAN_HEAD_PANE = "aermanheadpane";
    
    private static final String A_ERMAN_PANE = "aermanpane";
    
    private static final String ATTACHMENT_PANELAP = "attachmentpanelap";
    
    private static final String APPLY_IMG = "applyimg";
    
    private static final String APPLY_NAME = "applyname";

    /**
     * 设置离职申请单据的表头
     * 
     * @param dataModel
     * @param view
     */
    public static void setBillHeader(IDataModel dataModel, IFormView view) {
        // The header reads name, billno, contractenddate and billstatus straight from the bill's
        // data entity.
        DynamicObject billDy = dataModel.getDataEntity();
        //设置标题
        QuitPageUtils.setLblText(view, LBL_TITLE,
            MessageFormat.format(ResManager.loadKDString("{0}的离职申请单", "QuitApplyAuditMobPlugin_0", "hr-htm-formplugin", new Object[0]),
                    billDy.getString("name")));
        //设置申请单号
        String billNo = billDy.getString("billno");
        QuitPageUtils.setLblText(view, "lblbillno", billNo);
        //设置离职日期
        if (billDy.getDate("contractenddate") != null) {
            QuitPageUtils.setLblText(view, LBL_EXPECT_QUIT_DATE, HRDateTimeUtils.format(billDy.getDate("contractenddate"), "yyyy-MM-dd"));
        }
        //设置申请状态
        String billStatus = billDy.getString("billstatus");
        // Both the style and the text of the status label are derived from the bill status and
        // passed to the page utility for the mobile client.
        QuitPageUtils.createLabelAp(view, LBL_AUDIT_STATUS, LabelStyleEnum.getBillStatusStyle(billStatus), EnumValueUtils.getBillStatusValue(billStatus), "mobile");
    }
    
    /**
     * 点击了申请详情的flex下拉或上拉框
     * 
     * @param view
     * @param key
     */
    public static void clickApplyFlex(IFormView view, String key) {
        // Any other operation key is ignored, so this can be called for every click on the page.
        if ((!OP_APPLY_DOWN.equals(key))
            && (!OP_APPLY_UP.equals(key))) {
            return;
        }
        handleApplyFlexOpen(view);
    }

    /**
     * 根据之前缓存的打开状态，打开或关闭申请信息的flex
     * 
     * @param view
     */
    public static void handleApplyFlexOpen(IFormView view) {
        IPageCache cache = view.getPageCache();
            
        String isOpen = cache.get(CACHE_APPLY_OPEN);
        // The cached value is the state to switch to on this call, not the current one. Reading
        // "no", or nothing, collapses the group and stores "yes" so the next call expands it.
        // Example: on the first call with an empty cache, the detail fields, the attachment panel
        // and the up panel are hidden, the down panel is shown, and "yes" is cached.
        if (HRStringUtils.isEmpty(isOpen)) {
            isOpen = YesNo.NO.getValue();
        }
        //离职申请信息的
        if (YesNo.NO.getValue().equals(isOpen)) {
            view.setVisible(false, new String[] {"personreason", "personreasondetail", "personwhereabouts", "aphone","aemail", PANEL_ATTACH, PANEL_UP});

            view.setVisible(true, new String[] {PANEL_DOWN});
            cache.put(CACHE_APPLY_OPEN, YesNo.YES.getValue());
        } else {

            view.setVisible(true, new String[] {"personreason", "personreasondetail", "personwhereabouts", "aphone","aemail", PANEL_ATTACH, PANEL_UP});

            view.setVisible(false, new String[] {PANEL_DOWN});
            cache.put(CACHE_APPLY_OPEN, YesNo.NO.getValue());
        }
    }
    
    /**
     * 点击了离职信息的flex下拉或上拉框
     * 
     * @param view
     * @param key
     */
    public static void clickQuitInfoFlex(IFormView view, String key) {
        if ((!OP_QUITINFO_DOWN.equals(key))
            && (!OP_QUITINFO_UP.equals(key))) {
            return;
        }
        // Passing TRUE only matters while nothing is cached yet for this group.
        handleQuitInfoFlexOpen(view,Boolean.TRUE);
    }

    /**
     * 根据之前缓存的打开状态，打开或关闭离职信息的flex
     * 
     * @param view
     */
    public static void handleQuitInfoFlexOpen(IFormView view,Boolean defaultOpen) {
        IPageCache cache = view.getPageCache();
        
        String isOpen = cache.get(CACHE_QUITINFO_OPEN);
        if (HRStringUtils.isEmpty(isOpen)) {
            // Unlike the apply group, an empty cache here defaults to defaultOpen. With TRUE, the
            // first call takes the else branch: it shows quitreason, quitreasondetail, whereabouts
            // and the up panel, hides the down panel and caches "no".
            isOpen = (defaultOpen.booleanValue() ? YesNo.YES.getValue()
                : YesNo.NO.getValue());
        }
        //员工离职信息flex
        if (YesNo.NO.getValue().equals(isOpen)) {
            view.setVisible(false, new String[] {"quitreason", "quitreasondetail", "whereabouts", QUITINFO_PANEL_UP});

            view.setVisible(true, new String[] {QUITINFO_PANEL_DOWN});
            cache.put(CACHE_QUITINFO_OPEN, YesNo.YES.getValue());
        } else {

            view.setVisible(true, new String[] {"quitreason", "quitreasondetail", "whereabouts", QUITINFO_PANEL_UP});

            view.setVisible(false, new String[] {QUITINFO_PANEL_DOWN});
            cache.put(CACHE_QUITINFO_OPEN, YesNo.NO.getValue());
        }
    }
    
    /**
     * 点击了erman信息的flex下拉或上拉框
     * 
     * @param view
     * @param key
     */
    public static void clickErmanFlex(IFormView view, String key) {
        if ((!OP_ERMAN_DOWN.equals(key))
            && (!OP_ERMAN_UP.equals(key))) {
            return;
        }
        handleErmanFlexOpen(view,Boolean.TRUE);
    }

    /**
     * 根据之前缓存的打开状态，打开或关闭erman信息的flex
     * 
     * @param view
     */
    public static void handleErmanFlexOpen(IFormView view,Boolean defaultOpen) {
        IPageCache cache = view.getPageCache();
        
        String isOpen = cache.get(CACHE_ERMAN_OPEN);
        if (HRStringUtils.isEmpty(isOpen)) {
            // An empty cache with defaultOpen FALSE means the first call collapses the erman group
            // and caches "yes" for the next one.
            isOpen = (defaultOpen.booleanValue() ? YesNo.YES.getValue()
                : YesNo.NO.getValue());
        }
        //erman信息flex
        if (YesNo.NO.getValue().equals(isOpen)) {
            view.setVisible(false, new String[] {A_ERMAN_HEAD_PANE,A_ERMAN_PANE,"bdependencytype","bdependency","bempgroup", ERMAN_PANEL_UP});

            view.setVisible(true, new String[] {ERMAN_PANEL_DOWN});
            cache.put(CACHE_ERMAN_OPEN, YesNo.YES.getValue());
        } else {

            view.setVisible(true, new String[] {A_ERMAN_HEAD_PANE,A_ERMAN_PANE, "bdependencytype","bdependency","bempgroup", ERMAN_PANEL_UP});

            view.setVisible(false, new String[] {ERMAN_PANEL_DOWN});
            cache.put(CACHE_ERMAN_OPEN, YesNo.NO.getValue());
        }
    }
    
    /**
     * 设置离职信息默认值
     * @param model
     */
    public static void setQuitInfoDefaultValue(IDataModel model) {
        // Each field is filled only while it is still empty, so values already entered are never
        // overwritten. The two date fields take expectquitdate, and the reason fields take their
        // person-prefixed counterparts.
        Object contractEndDate = model.getValue("contractenddate");
        if (Objects.isNull(contractEndDate)) {
            model.setValue("contractenddate", model.getValue("expectquitdate"));
        }
        Object lastWorkDate = model.getValue("lastworkdate");
        if(Objects.isNull(lastWorkDate)) {
            model.setValue("lastworkdate", model.getValue("expectquitdate"));
        }
        
        DynamicObject quitReason = (DynamicObject)model.getValue("quitreason");
        // A reason whose id is 0 is treated the same as no reason.
        if (Objects.isNull(quitReason)|| quitReason.getLong("id") == 0L) {
            model.setValue("quitreason", model.getValue("personreason"));
        }
        OrmLocaleValue quitReasonDetail = (OrmLocaleValue)model.getValue("quitreasondetail");
        // Localized text counts as empty when it has no entries or every language entry is empty.
        // A text with even one non-empty language is kept.
        if (CollectionUtils.isEmpty(quitReasonDetail)||quitReasonDetail.values().stream().allMatch(HRStringUtils::isEmpty)) {
            model.setValue("quitreasondetail", model.getValue("personreasondetail"));
        }
        OrmLocaleValue whereabouts = (OrmLocaleValue)model.getValue("whereabouts");
        if (CollectionUtils.isEmpty(whereabouts)||whereabouts.values().stream().allMatch(HRStringUtils::isEmpty)) {
            model.setValue("whereabouts", model.getValue("personwhereabouts"));
        }
    }
    
    /**
     * Only contractenddate is marked required here; other resignation info fields keep their own
     * setting.
     */
    public static void setQuitInfoFiledMustInput(IFormView view) {
    	FieldEdit contractdateEdit = (FieldEdit) view.getControl("contractenddate");
    	contractdateEdit.setMustInput(true);
    }
    
    /**
     * Unlike addF7SelectListners, these controls are used with no null check, so all four must
     * exist on the page.
     */
    public static void setErmanInfoFiledMustInput(IFormView view) {
    	FieldEdit ahrbuEdit = (FieldEdit) view.getControl("ahrbu");
    	FieldEdit aaffiliateadminorgEdit = (FieldEdit) view.getControl("aaffiliateadminorg");
    	FieldEdit empGroupEdit = (FieldEdit) view.getControl("aempgroup");
    	FieldEdit affactionEdit = (FieldEdit) view.getControl("affaction");
    	ahrbuEdit.setMustInput(true);
    	aaffiliateadminorgEdit.setMustInput(true);
    	empGroupEdit.setMustInput(true);
    	affactionEdit.setMustInput(true);
    	
    }
    
    /**
     * Overwrites the after-values without checking them, unlike setQuitInfoDefaultValue, which
     * only fills empty fields. affaction is not among the copied fields, so it keeps its value.
     */
    public static void copyBeforeErmanInfoToAfter(IDataModel model) {
    	model.setValue("aaffiliateadminorg",model.getValue("baffiliateadminorg"));
    	model.setValue("ahrbu",model.getValue("bhrbu"));
    	model.setValue("aempgroup",model.getValue("bempgroup"));
    	model.setValue("adependency",model.getValue("bdependency"));
    	model.setValue("adependencytype",model.getValue("bdependencytype"));
    }
    
    /**
     * Each control is registered only if the page has it, so the same listener can serve layouts
     * that lack some of the five fields. Its F7 events can then go to setBaseDataListCaption to
     * title the list.
     */
    public static void addF7SelectListners(IFormView view,BeforeF7SelectListener listener) {
    	BasedataEdit adminorg = view.getControl("aaffiliateadminorg");
    	BasedataEdit aHrbu = view.getControl("ahrbu");
    	BasedataEdit aEmpGroup = view.getControl("aempgroup");
    	BasedataEdit aDependency = view.getControl("adependency");
    	BasedataEdit aDependencyType = view.getControl("adependencytype");
    	
    	if (adminorg!=null) {
    		adminorg.addBeforeF7SelectListener(listener);
		}
    	if (aHrbu!=null) {
    		aHrbu.addBeforeF7SelectListener(listener);
		}
    	if (aEmpGroup!=null) {
    		aEmpGroup.addBeforeF7SelectListener(listener);
		}
    	if (aDependency!=null) {
    		aDependency.addBeforeF7SelectListener(listener);
		}
    	if (aDependencyType!=null) {
    		aDependencyType.addBeforeF7SelectListener(listener);
		}
    }
    
    public static void setBaseDataListCaption(BeforeF7SelectEvent beforeF7SelectEvent) {
    	 // The caption is chosen by the property name of the field being selected. Fields other
    	 // than the five after-fields keep the default caption, and a name matches at most one of
    	 // the independent checks.
    	 String fieldKey = beforeF7SelectEvent.getProperty().getName();
    	    if ("aaffiliateadminorg".equals(fieldKey)) {
    	    	beforeF7SelectEvent.getFormShowParameter().setCaption(ResManager.loadKDString("挂靠行政组织", "QuitApplyEmpServiceHelper_0", "hr-htm-formplugin", new Object[0]));
    	    }
    	    if ("ahrbu".equals(fieldKey)) {
    	       beforeF7SelectEvent.getFormShowParameter().setCaption(ResManager.loadKDString("人事管理组织", "QuitApplyEmpServiceHelper_1", "hr-htm-formplugin", new Object[0]));
    	    }
    	    if ("aempgroup".equals(fieldKey)) {
    	       beforeF7SelectEvent.getFormShowParameter().setCaption(ResManager.loadKDString("人事人员组", "QuitApplyEmpServiceHelper_2", "hr-htm-formplugin", new Object[0]));
    	    }
    	    if ("adependency".equals(fieldKey)) {
    	       beforeF7SelectEvent.getFormShowParameter().setCaption(ResManager.loadKDString("人事管理属地", "QuitApplyEmpServiceHelper_3", "hr-htm-formplugin", new Object[0]));
    	    }
    	    if ("adependencytype".equals(fieldKey)) {
    	       beforeF7SelectEvent.getFormShowParameter().setCaption(ResManager.loadKDString("属地员工类别", "QuitApplyEmpServiceHelper_4", "hr-htm-formplugin", new Object[0]));
    	    }
    }
}
