// Stand-in for the cloud-game message channel client: delivers messages to the handler and records what is sent.
package com.bytedance.vemsgchannel.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Not a cloud runtime unless cloudRuntime is set. deliver(text) hands a message from the client to
 * the registered handler; every message the SDK sends is appended to sent and acknowledged.
 */
public class VeMessageChannelClient {

    public static final int SEND_OK = 0;
    public static final int ERROR_NOT_CLOUD_RUNTIME = -1;

    private static final VeMessageChannelClient INSTANCE = new VeMessageChannelClient();

    /** Whether the code runs inside a cloud-game runtime; false by default. */
    public volatile boolean cloudRuntime = false;
    /** Every message sent to the client, in order. */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    private final AtomicLong nextId = new AtomicLong(1);
    private volatile IMessageHandler handler;

    public static VeMessageChannelClient getInstance() {
        return INSTANCE;
    }

    public boolean isCloudRuntime() {
        return cloudRuntime;
    }

    /** Keeps the handler; reports init success inside a cloud runtime, a failure outside one. */
    public void init(Context context, String clientId, String md5PkgName, IMessageHandler handler) {
        this.handler = handler;
        if (handler == null) {
            return;
        }
        if (cloudRuntime) {
            handler.onInitSuccess();
        } else {
            handler.onFailed(ERROR_NOT_CLOUD_RUNTIME, "not running in a cloud runtime");
        }
    }

    public String sendMessageToClient(String text, boolean needAck) {
        return sendMessageToClient(text, needAck, 0L);
    }

    public String sendMessageToClient(String text, boolean needAck, long timeoutMs) {
        String mid = String.valueOf(nextId.getAndIncrement());
        sent.add(text);
        IMessageHandler target = handler;
        if (target != null) {
            target.onSendResult(SEND_OK, mid);
        }
        return mid;
    }

    /** Hands a message from the client to the handler; false when none is registered. */
    public boolean deliver(String text) {
        IMessageHandler target = handler;
        if (target == null) {
            return false;
        }
        String mid = String.valueOf(nextId.getAndIncrement());
        target.onReceivedMessage(mid, new VeMessage(mid, text));
        return true;
    }

    /** Back to the first state: no handler, nothing sent, not a cloud runtime. */
    public void reset() {
        handler = null;
        sent.clear();
        cloudRuntime = false;
    }
}
