package com.pelvinex.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.pelvinex.checkout.VisaActivity;

import java.lang.ref.WeakReference;

/**
 * The Class SdkCore.
 */
public abstract class SdkCore {

    /** components in main thread. */
    public static volatile SparseArray<BaseFragment> components = new SparseArray<BaseFragment>();

    /** The context reference. */
    private static WeakReference<Context> contextRef;

    /** init counter. */
    private static volatile int initCount = 0;

    /**
     * Gets the context associated with this activity.
     *
     * @return the context
     */
    public static Context getContext() {
        // first check to see if the activity is there and update the context ref if so
        if (VisaActivity.getInstance() != null) {
            // Refreshes the weak reference from the live activity so a collected context is
            // replaced when possible.
            contextRef = new WeakReference<Context>(VisaActivity.getInstance().getApplicationContext());
        }
        // Returns null when the activity is gone and the referent was collected or cleared;
        // callers must handle that.
        return contextRef != null ? contextRef.get() : null;
    }

    /**
     * * Sets the context.
     *
     * @param context the new context
     */
    public static void setContext(final Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * Release.
     */
    public void release() {
    }

    /**
     * Creates the RequestContext.
     *
     * @param flowContext the flow context
     * @param apiKey      the api key
     * @return the request context
     */
    protected static RequestContext createRequestContext(final FlowContext flowContext,
            final String apiKey) {
        // Every request context built here is tagged as a mobile SDK request on the LightboxTW
        // source.
        RequestContext context = new RequestContext();
        // use the dfp session id from the session manager
        context.setDfpSessionId(SessionManager.getInstance().getThmid());
        context.setContext(flowContext);
        context.setChannel(Channel.MobileSdk);
        context.setSubContext(ContextType.MOBILE_SDK);
        context.setEventSource(EventSource.LightboxTW);
        // An empty or null key is skipped so the field stays null instead of an empty string.
        if (!TextUtils.isEmpty(apiKey)) {
            context.setMerchantApiKey(apiKey);
        }
        return context;
    }

    /**
     * Clear context.
     */
    public static void clearContext() {
        // Keeps contextRef non-null, so getContext returns null rather than throwing after a
        // clear.
        contextRef = new WeakReference<Context>(null);
    }
}
