/*
 * Holds the user name and password given at construction. The new-user flag starts false, and
 * markNewUser can only set it, never clear it.
 */
package com.pelvinex.internal;

public final class CheckoutCallback
{
  private String password;
  private String userName;
  private boolean isNewUser;
  
  public CheckoutCallback(String userName, String password)
  {
    this.userName = userName;
    this.password = password;
  }
  
  public final String getUserName()
  {
    return this.userName;
  }
  
  public final String getPassword()
  {
    return this.password;
  }
  
  public final boolean isNewUser()
  {
    return this.isNewUser;
  }
  
  public final void markNewUser()
  {
    this.isNewUser = true;
  }
}
