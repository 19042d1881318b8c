/*
 * Text watcher that only defers to SimpleTextWatcher.afterTextChanged; it keeps the fragment
 * reference but never reads it.
 */
package com.pelvinex.internal;

import android.text.Editable;

final class NoOpTextWatcher extends SimpleTextWatcher
{
    private AddPaymentFragment fragment;

    NoOpTextWatcher(AddPaymentFragment addpaymentfragment)
    {
        fragment = addpaymentfragment;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        super.afterTextChanged(editable);
    }
}
