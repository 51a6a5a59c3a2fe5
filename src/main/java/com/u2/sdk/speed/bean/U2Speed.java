/*
 * Holds three feature flags, all false by default, for U2SpeedHelper.init. init goes ahead only if
 * at least one flag is true, and it passes clock and time on to the native hook.
 */
package com.u2.sdk.speed.bean;

public class U2Speed {

    public boolean engine=false;

    public boolean clock =false;

    public boolean time=false;


    public boolean isEngine() {
        return engine;
    }

    public void setEngine(boolean engine) {
        this.engine = engine;
    }

    public boolean isClock() {
        return clock;
    }

    public void setClock(boolean clock) {
        this.clock = clock;
    }

    public boolean isTime() {
        return time;
    }

    public void setTime(boolean time) {
        this.time = time;
    }

    public U2Speed() {
        engine=false;
        clock=false;
        time=false;
    }

    public U2Speed(boolean engine, boolean clock, boolean time) {
        this.engine = engine;
        this.clock = clock;
        this.time = time;
    }
}
