// Replacement for the toast library: shows platform Toasts with the Application context on the main thread.
package third.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class Toaster {

    private static volatile Application sApplication;

    private Toaster() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    /** A short toast; callable from any thread. Does nothing before init or for empty text. */
    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /** A long toast; callable from any thread. Does nothing before init or for empty text. */
    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        final Application application = sApplication;
        if (application == null || text == null || text.length() == 0) {
            return;
        }
        Runnable task = () -> Toast.makeText(application, text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
