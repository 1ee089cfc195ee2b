/*
 * Handles a file transfer letter by rereading it from storage. It refuses when the letter is no
 * longer pending or its quit bill is terminated. Otherwise it marks the linked activity instance
 * finished and saves it. A second method lists the ids of activity instances whose handler is a
 * given user, defaulting to the current one.
 */
package kd.hr.htm.business.domain.service.filetransletter.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.htm.business.domain.repository.FileTransLetterRepository;
import kd.hr.htm.business.domain.service.filetransletter.IFileTransLetterHandleService;
import kd.hr.htm.common.enums.ActivityStatusEnum;
import kd.hr.htm.common.enums.QuitStatusEnum;

public class FileTransLetterHandleServiceImpl implements IFileTransLetterHandleService {
    private final HRBaseServiceHelper activityInsHelper = new HRBaseServiceHelper("htm_activityins");

    @Override
    public Tuple<Boolean, String> dealSubmit(DynamicObject letter) {
        // The letter is reloaded by id instead of using the passed object's fields, so a letter
        // handled elsewhere since the page loaded is caught.
        DynamicObject stored = FileTransLetterRepository.getInstance().queryOne("id,filetranstatus,quitapply,activityins",
            letter.getLong("id"));
        // A letter that no longer exists and one that is not pending get the same already-handled
        // message.
        if (stored == null || !ActivityStatusEnum.PENDING.getStatus().equals(stored.getString("filetranstatus"))) {
            return Tuple.create(Boolean.FALSE, ResManager.loadKDString("调档函已办理，请刷新页面。",
                "FileTransLetterHandleService_0", "hr-htm-business"));
        }
        if (QuitStatusEnum.TERMINATED.getStatus().equals(stored.getString("quitapply.quitstatus"))) {
            return Tuple.create(Boolean.FALSE, ResManager.loadKDString("离职单已终止，无法办理。",
                "FileTransLetterHandleService_1", "hr-htm-business"));
        }
        DynamicObject activityIns = activityInsHelper.queryOne("id,activitystatus", stored.getLong("activityins.id"));
        // If no activity instance is found, nothing is saved and success is still returned.
        if (activityIns != null) {
            activityIns.set("activitystatus", ActivityStatusEnum.FINISHED.getStatus());
            activityInsHelper.saveOne(activityIns);
        }
        return Tuple.create(Boolean.TRUE, null);
    }

    @Override
    public List<Long> getActivityInsOfUser(Long userId) {
        long handler = userId == null ? RequestContext.get().getCurrUserId() : userId;
        List<Long> ids = new ArrayList<>();
        for (DynamicObject row : activityInsHelper.query("id", new QFilter[] {new QFilter("handler", "=", handler)})) {
            ids.add(row.getLong("id"));
        }
        return ids;
    }
}
