package br.com.selnoro.alelocar.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. A null message is logged as the text "null", since
 * callers pass e.getMessage() directly.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
