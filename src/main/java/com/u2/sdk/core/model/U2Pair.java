/*
 * Mutable two-value tuple; toString prints f=s, for example (true, "") prints as true=.
 */
package com.u2.sdk.core.model;

public class U2Pair<F, S> {

    public F f;
    public S s;

    public U2Pair(F f, S s) {
        this.f = f;
        this.s = s;
    }

    @Override
    public String toString() {
        return f + "=" + s;
    }
}
