/*
 * Callback that receives each ModelUpdate a model publishes.
 */
package com.pelvinex.internal;

public interface ModelObserver {
    void update(ModelUpdate update);
}
