/*
 * Posted from the country dialog to scroll its list to the fragment's selectedCountryIndex. The
 * field is read when the task runs, not when it is posted.
 */
package com.garrovo.my2c2psdk.payment;

import android.widget.ListView;

final class ListScrollTask implements Runnable {

    private final ListView listView;
    private CardPaymentFragment fragment;

    ListScrollTask(CardPaymentFragment fragment, ListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }
    @Override
    public void run() {
        listView.setSelection(this.fragment.selectedCountryIndex);
    }
}
