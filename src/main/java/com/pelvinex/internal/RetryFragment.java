package com.pelvinex.internal;

/**
 * A screen kind the activity treats apart (Retry screens); no screen of this kind is
 * shown by the flows that exist.
 */
public abstract class RetryFragment extends BaseFragment {
}
