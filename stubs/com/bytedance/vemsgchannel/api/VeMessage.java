// Stand-in for the cloud-game message channel's message: an id and its text.
package com.bytedance.vemsgchannel.api;

public class VeMessage {

    public String mid;
    public String text;

    public VeMessage(String mid, String text) {
        this.mid = mid;
        this.text = text;
    }

    @Override
    public String toString() {
        return "VeMessage{mid=" + mid + ", text=" + text + "}";
    }
}
