// Stand-in for the host platform: the message queue API; hands each message to the stand-in's queue, which prints it.
package kd.bos.mq;

import kd.bos.stub.MessageQueue;

public class MQPublisher {
    public static void publish(String queue, Object message) {
        MessageQueue.publish(queue, message);
    }
}
