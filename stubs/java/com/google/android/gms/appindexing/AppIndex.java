/*
 * Stand-in for Google Play services app indexing (com.google.android.gms:play-services-appindexing,
 * which Maven Central does not serve). It offers only the member the app calls: AppIndex.API, an
 * API that a GoogleApiClient can be built with. Its client is a plain Play services client with no
 * service of its own: it connects only where Play services answers, and indexes nothing.
 */
package com.google.android.gms.appindexing;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class AppIndex {

    private static final Api.ClientKey<AppIndexClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<AppIndexClient, Api.ApiOptions.NoOptions>() {
                @Override
                public AppIndexClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                  Api.ApiOptions.NoOptions options,
                                                  GoogleApiClient.ConnectionCallbacks callbacks,
                                                  GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new AppIndexClient(context, looper, settings, callbacks, failedListener);
                }
            }, CLIENT_KEY);

    private AppIndex() {
    }

    static final class AppIndexClient extends GmsClient<IInterface> {
        private static final int SERVICE_ID = 0;

        AppIndexClient(Context context, Looper looper, ClientSettings settings,
                       GoogleApiClient.ConnectionCallbacks callbacks,
                       GoogleApiClient.OnConnectionFailedListener failedListener) {
            super(context, looper, SERVICE_ID, settings, callbacks, failedListener);
        }

        @Override
        protected String getStartServiceAction() {
            return AppIndex.class.getName();
        }

        @Override
        protected String getServiceDescriptor() {
            return AppIndex.class.getName();
        }

        @Override
        protected IInterface createServiceInterface(IBinder binder) {
            return null;
        }
    }
}
