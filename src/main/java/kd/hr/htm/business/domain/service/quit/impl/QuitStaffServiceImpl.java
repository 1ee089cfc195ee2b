/*
 * Publishes a two-key map naming the quit apply bill and the activity number to the
 * htm_quitactivity message-queue topic.
 */
package kd.hr.htm.business.domain.service.quit.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.mq.MQPublisher;
import kd.hr.htm.business.domain.service.quit.IQuitStaffService;

public class QuitStaffServiceImpl implements IQuitStaffService {
    public static final String TOPIC_ACTIVITY = "htm_quitactivity";

    @Override
    public void sendQuitActivityMsg(long billId, String activityNumber) {
        // LinkedHashMap keeps the payload keys in the order quitapply, then activity.
        Map<String, Object> message = new LinkedHashMap<>(4);
        message.put("quitapply", billId);
        message.put("activity", activityNumber);
        MQPublisher.publish(TOPIC_ACTIVITY, message);
    }
}
