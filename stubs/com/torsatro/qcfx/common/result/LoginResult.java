// Stand-in for the aggregator framework's login result.
package com.torsatro.qcfx.common.result;

public class LoginResult {

    public enum Type { SUCCESS, FAILED }

    private final Type type;
    private final String uid;
    private final String token;
    private final String data;

    public LoginResult(Type type) {
        this(type, "", "", "");
    }

    /** data is the channel's login payload, JSON text. */
    public LoginResult(Type type, String uid, String token, String data) {
        this.type = type;
        this.uid = uid;
        this.token = token;
        this.data = data;
    }

    public Type getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "LoginResult{type=" + type + ", uid=" + uid + ", token=" + token + ", data=" + data + "}";
    }
}
