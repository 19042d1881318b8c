/*
 * Callback pair for network results: a received response or an error, each with a model and two
 * untyped values.
 */
package com.solmelor.interfaces;

import com.solmelor.models.BaseModel;

public interface INetworkListener {

    void onResponseReceive(BaseModel baseModel, Object o, Object o2);

    void onError(BaseModel baseModel, Object o, Object o2);
}
