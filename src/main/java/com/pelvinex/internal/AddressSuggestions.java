/*
 * Adds a changed string array to Address2. The setter stores the caller's array itself, so later
 * edits by the caller show through.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;

public final class AddressSuggestions
  extends Address2
{
  private String[] changed;
  
  public final String[] getChanged()
  {
    return this.changed;
  }
  
  public final void setChanged(String[] changed)
  {
    this.changed = changed;
  }
}
