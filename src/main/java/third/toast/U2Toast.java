/*
 * Forwards each message to Toaster. The error, success and warning variants show the same short
 * toast as showShort; only showLong differs.
 */
package third.toast;

/**
 * SDK 提示, 可在任意线程调用 (Toaster posts to the main thread).
 */
public class U2Toast {

    public void showShort(String msg) {
        Toaster.show(msg);
    }

    public void showLong(String msg) {
        Toaster.showLong(msg);
    }

    public void switchToastStyleToError(String msg) {
        Toaster.show(msg);
    }

    public void switchToastStyleToSuccess(String msg) {
        Toaster.show(msg);
    }

    public void switchToastStyleToWarn(String msg) {
        Toaster.show(msg);
    }
}
