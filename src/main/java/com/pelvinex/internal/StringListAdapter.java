/*
 * Lists strings from a list set separately through setItems instead of ArrayAdapter's own storage;
 * with no list set, the count is 0.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public final class StringListAdapter extends ArrayAdapter
{
	private ArrayList items;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param resource
	 */
	public StringListAdapter(final Context context, final int resource)
	{
		super(context, resource);
	}

	@Override
	public int getCount()
	{
		int count = 0;
		if (this.items != null)
		{
			count = this.items.size();
		}
		return count;
	}

	public void setItems(final ArrayList<String> items)
	{
		this.items = items;
		// The list is kept by reference, and notifying lets attached views pick up the new count
		// at once.
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(final int position)
	{
		String item = null;
		if (this.items != null)
		{
			// position must be below getCount, because the list's get throws for an out-of-range
			// index.
			item = (String) this.items.get(position);
		}
		return item;
	}
}
