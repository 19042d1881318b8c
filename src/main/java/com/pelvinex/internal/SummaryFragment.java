package com.pelvinex.internal;

/**
 * A screen kind the activity treats apart (Summary screens); no screen of this kind is
 * shown by the flows that exist.
 */
public abstract class SummaryFragment extends BaseFragment {
}
