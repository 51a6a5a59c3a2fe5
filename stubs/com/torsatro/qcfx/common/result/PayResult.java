// Stand-in for the aggregator framework's pay result.
package com.torsatro.qcfx.common.result;

public class PayResult {

    public enum Type { SUCCESS, FAILED }

    private final Type type;

    public PayResult(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return "PayResult{type=" + type + "}";
    }
}
