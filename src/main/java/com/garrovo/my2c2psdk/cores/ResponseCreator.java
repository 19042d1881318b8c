/*
 * Parcelable creator that rebuilds My2c2pResponse through its Parcel constructor and allocates
 * My2c2pResponse arrays of the requested size.
 */
package com.garrovo.my2c2psdk.cores;

import android.os.Parcel;
import android.os.Parcelable;

final class ResponseCreator
        implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new My2c2pResponse(source);
    }


    @Override
    public final Object[] newArray(int size)
    {
        return new My2c2pResponse[size];
    }
}
