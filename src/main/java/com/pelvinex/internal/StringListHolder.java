/*
 * Lazily supplies one string list: getStrings creates it on the first call and returns that same
 * list afterwards, so additions persist.
 */
package com.pelvinex.internal;

import java.util.ArrayList;
import java.util.List;

public final class StringListHolder {

    private List<String> mcom, qr;

    public final List<String> getStrings() {
        if (mcom == null) {
            mcom = new ArrayList<>();
        }
        return mcom;
    }

}
