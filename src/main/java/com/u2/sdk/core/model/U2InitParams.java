/*
 * Init parameters; both ids must be positive.
 */
package com.u2.sdk.core.model;

/**
 * 初始化参数
 */
public class U2InitParams extends U2Params {

    public int gameID;
    public int appID;

    public U2InitParams(int gameID, int appID) {
        this.gameID = gameID;
        this.appID = appID;
    }

    @Override
    public U2Pair<Boolean, String> checkResult() {
        // gameID is checked first, so gameID 0 with appID 0 reports only the gameID error. Success
        // carries an empty message.
        if (gameID <= 0) {
            return new U2Pair<>(false, "gameID 错误");
        }
        if (appID <= 0) {
            return new U2Pair<>(false, "appID 错误");
        }
        return new U2Pair<>(true, "");
    }
}
