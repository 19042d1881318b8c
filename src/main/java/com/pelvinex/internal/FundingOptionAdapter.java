package com.pelvinex.internal;

import android.widget.ArrayAdapter;

import com.pelvinex.checkout.VisaActivity;

/**
 * Spinner adapter that leaves the last string out of the list so it can serve as a hint shown only
 * as the current selection.
 */
final class FundingOptionAdapter extends ArrayAdapter<String>
{
	private CardCarouselAdapter     parent;

	/**
	 * Constructor
	 * 
	 * @param parentReference
	 *            - {@link CardCarouselAdapter}
	 * @param context
	 *            - {@link VisaActivity}
	 * @param strings
	 *            - array of {@link String}
	 */
	FundingOptionAdapter(final CardCarouselAdapter parentReference, final VisaActivity context, final String[] strings)
	{
		super(context, android.R.layout.simple_spinner_item, strings);
		this.parent = parentReference;
	}

	@Override
	public int getCount()
	{
		// Requires at least one string; an empty array would give a count of -1.
		return super.getCount() - 1;
	}
}
