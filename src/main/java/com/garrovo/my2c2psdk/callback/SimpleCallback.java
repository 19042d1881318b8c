package com.garrovo.my2c2psdk.callback;

/**
 * Super simple callback method.
 * 
 *
 */
public interface SimpleCallback {
	/**
	 * Signals that an operation finished, with no result.
	 */
	void onComplete();
}
