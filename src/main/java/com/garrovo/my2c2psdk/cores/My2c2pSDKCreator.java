/*
 * Parcelable creator that rebuilds My2c2pSDK through its Parcel constructor and allocates typed
 * My2c2pSDK arrays.
 */
package com.garrovo.my2c2psdk.cores;

import android.os.Parcel;
import android.os.Parcelable;

final class My2c2pSDKCreator
        implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel in)
    {
        return new My2c2pSDK(in);
    }


    @Override
    public final Object[] newArray(int size)
    {
        return new My2c2pSDK[size];
    }
}
