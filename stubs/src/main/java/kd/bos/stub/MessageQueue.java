// Stand-in for the host platform: the message queue; keeps and prints each published message.
package kd.bos.stub;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;

public class MessageQueue {
    private static final List<String> PUBLISHED = new ArrayList<>();

    public static void publish(String topic, Object message) {
        String line = topic + " " + (message instanceof String ? message : JSON.toJSONString(message));
        PUBLISHED.add(line);
        System.out.println("[mq] " + line);
    }

    /** "topic message" lines, oldest first; Store.reset() clears them. */
    public static List<String> published() {
        return PUBLISHED;
    }
}
