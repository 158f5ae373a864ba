/*
 * Single-method callback that receives one string result.
 */
package com.rentebex.sdk;

public abstract interface CCCallback
{
  public abstract void onCallback(String paramString);
}
