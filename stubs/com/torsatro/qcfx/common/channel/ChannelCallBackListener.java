// Stand-in for the aggregator framework's listener that receives a channel's results.
package com.torsatro.qcfx.common.channel;

import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

public interface ChannelCallBackListener {

    void onInitResult(boolean success);

    void onLogout();

    void onLoginResult(LoginResult result);

    void onPayResult(PayResult result);

    void onExit();
}
