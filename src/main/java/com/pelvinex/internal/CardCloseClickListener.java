/*
 * Handles a click on a page's close button: it collapses that page's error message into the short
 * bar through the adapter's slide animations and marks the card as collapsed, so a rebuilt page
 * shows the bar. It keeps the adapter, both layouts, the button and the page position it was built
 * with.
 */
package com.pelvinex.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;

final class CardCloseClickListener implements View.OnClickListener
{

	private CardCarouselAdapter parent;
	private int position;
	private RelativeLayout notAcceptedLayout;
	private RelativeLayout notAvailableLayout;
	private ImageView closeButton;

	/**
	 * Constructor
	 * 
	 * @param parentReference
	 *            - {@link CardCarouselAdapter}
	 * @param close
	 *            - {@link ImageView}
	 * @param notaccepted
	 *            - {@link RelativeLayout}
	 * @param notAvailable
	 *            - {@link RelativeLayout}
	 * @param pos
	 *            - {@link Integer}
	 */
	CardCloseClickListener(final CardCarouselAdapter parentReference, final ImageView close, final RelativeLayout notaccepted, final RelativeLayout notAvailable,
	        final int pos)
	{
		this.parent = parentReference;
		this.closeButton = close;
		this.notAcceptedLayout = notaccepted;
		this.notAvailableLayout = notAvailable;
		this.position = pos;
	}

	public void onClick(View v)
	{
		// Disabled so repeated taps cannot restart the animation; only a later reopen enables it
		// again, in slideLayoutsDown.
		closeButton.setEnabled(false);
		parent.slideLayoutsUp(notAcceptedLayout, notAvailableLayout, true);
		((PaymentCard) parent.cards.get(position)).setErrorMsgCollapsed(true);
	}
}
