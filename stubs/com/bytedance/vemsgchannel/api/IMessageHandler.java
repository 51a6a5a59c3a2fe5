// Stand-in for the cloud-game message channel's handler interface.
package com.bytedance.vemsgchannel.api;

public interface IMessageHandler {

    void onConnectionStateChanged(int state);

    void onFailed(int code, String message);

    void onInitSuccess();

    void onReceivedMessage(String mid, VeMessage message);

    void onSendResult(int code, String mid);
}
