/*
 * Management view of file transfer letters. It reuses the handle list's caption, column and
 * selected-row logic, but marks its source as "manager". Instead of the per-user activity filter,
 * it limits rows to quit applications in organizations where the current user holds permission on
 * htm_filetranslettermanage.
 */
package kd.hr.htm.formplugin.filetransletter;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 调档函管理 列表插件
 */
public class FileTransLetterManageListPlugin extends FileTransLetterHandleListPlugin {
    private static final Log logger = LogFactory.getLog(FileTransLetterManageListPlugin.class);

    @Override
    protected void addFilter(List<QFilter> qFilters) {
        //filetranslettermanage视图按当前授权组织过滤
        HasPermOrgResult hasPermOrgResult = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), "htm", "htm_filetranslettermanage", "47150e89000000ac");
        // The parent's activity filter is not applied here. With no permission result, no
        // organization filter is added either.
        if (hasPermOrgResult == null) {
            return;
        }
        logger.info("FileTransLetterManageListPlugin addFilter hasPermOrgResult：{}", SerializationUtils.toJsonString(hasPermOrgResult));
        // Users with permission on all organizations get no filter; everyone else sees only their
        // permitted organizations.
        if (!hasPermOrgResult.hasAllOrgPerm()) {
            qFilters.add(new QFilter("quitapply.org", "in", hasPermOrgResult.getHasPermOrgs()));
        }
    }

    @Override
    protected String getSource() {
        return "manager";
    }
}
