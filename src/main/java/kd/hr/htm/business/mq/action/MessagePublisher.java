/*
 * Packs an action message's number, code, title, action id and parameter list into an ordered map
 * and publishes it to the htm_actionmessage topic.
 */
package kd.hr.htm.business.mq.action;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mq.MQPublisher;

/**
 * 动作消息发布
 */
public class MessagePublisher {
    public static final String TOPIC_ACTION = "htm_actionmessage";

    public static void sendActionMessage(String msgNumber, String msgCode, String title, String actionId,
        List<Map<String, Object>> params) {
        // Insertion order fixes the payload key order, and a capacity of 8 holds the five keys
        // without resizing.
        Map<String, Object> message = new LinkedHashMap<>(8);
        message.put("number", msgNumber);
        message.put("msgcode", msgCode);
        message.put("title", title);
        message.put("actionid", actionId);
        message.put("params", params);
        MQPublisher.publish(TOPIC_ACTION, message);
    }
}
