/*
 * Handles the funding-option alert: for a card that already has a funding type it moves the
 * spinner back to the stored index, and in every case it reopens the spinner so the user can
 * choose again.
 */
package com.pelvinex.internal;

import android.content.DialogInterface;
import android.widget.Spinner;

final class FundingOptionDialogListener implements DialogInterface.OnClickListener
{

	private CardCarouselAdapter parent;
	private  boolean revertSelection;
	private   Spinner spinner;
	private int position;
	/**
	 * Constructor
	 * 
	 * @param parentReference
	 *            - {@link CardCarouselAdapter}
	 * @param selection
	 *            - {@link Boolean}
	 * @param fundingOptionSpinner
	 *            - {@link Spinner}
	 * @param pos
	 *            - {@link Integer}
	 */
	FundingOptionDialogListener(final CardCarouselAdapter parentReference, final boolean selection, final Spinner fundingOptionSpinner, final int pos)
	{
		this.parent = parentReference;
		this.revertSelection = selection;
		this.spinner = fundingOptionSpinner;
		this.position = pos;
	}

	public void onClick(DialogInterface dialog, int which)
	{

		if (revertSelection)
		{
			// position is 1 after a DEBIT_ONLY alert and 0 after a CREDIT_ONLY alert, as
			// CardCarouselAdapter passes it.
			spinner.setSelection(position);
		}
		spinner.performClick();

	}
}
