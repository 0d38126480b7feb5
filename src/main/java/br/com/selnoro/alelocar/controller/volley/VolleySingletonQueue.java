/*
 * Lazily builds one process-wide Volley RequestQueue and hands it out through getInstance. The
 * queue caches to a "volley" folder in the app's cache directory and sends requests through a
 * HurlStack. Callers use getInstance(context) and then addToRequestQueue(request); only the first
 * context passed is used.
 */
package br.com.selnoro.alelocar.controller.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's one Volley request queue, built on the application context so it outlives the
 * screens that queue requests.
 */
public class VolleySingletonQueue {

    private static VolleySingletonQueue mInstance;
    private RequestQueue mRequestQueue;
    private Context mContext;

    private VolleySingletonQueue(Context context) {
        mContext = context.getApplicationContext();
        // mContext must be set before this call, because getRequestQueue reads its cache
        // directory.
        mRequestQueue = getRequestQueue();
    }

    public static synchronized VolleySingletonQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingletonQueue(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(mContext.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            // The queue is started once, right after it is built, so requests added later are
            // dispatched without a separate start call.
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
