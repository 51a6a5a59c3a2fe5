package com.u2.sdk.domain;

/**
 * 支付渠道: z 渠道 id, c 渠道说明, b 渠道扩展, d 渠道图标.
 */
public class ChannelMessage {

    public int channelId;
    public String channelDes;
    public String channelExt;
    public String channelIcon;

    public ChannelMessage(int channelId, String channelDes, String channelExt, String channelIcon) {
        this.channelId = channelId;
        this.channelDes = channelDes;
        this.channelExt = channelExt;
        this.channelIcon = channelIcon;
    }
}
