package com.pelvinex.internal;

import android.os.Build;

public final class FingerprintAuthManager extends SdkCore {

	/*
	 * instance
	 */
	private static FingerprintAuthManager instance = null;

	/*
	 * available
	 */
	private boolean available = false;

	/*
	 * Singleton
	 */
	public static FingerprintAuthManager getInstance() {
		// Lazy creation has no locking, so concurrent first calls can each build an instance.
		if (instance == null) {
			instance = new FingerprintAuthManager();
		}

		return instance;
	}

	private FingerprintAuthenticator sensor;

	// check whether fingerprint auth is available
	public final boolean isAvailable() {
		// initialize the sensor on the fly if it hasn't been initialized
		try {
			// The sensor is only created once, on API 23 or later; on older releases available
			// stays false unless set earlier.
			if (sensor == null && android.os.Build.VERSION.SDK_INT >= 23) {

				sensor = new FingerprintAuthenticator();

				available = sensor.init(getContext());

				// if init fails, then dispose the object
				if (!available) {
					sensor.dispose();
					sensor = null;
				}
			}
		} catch (Exception e) {

			// clean up the sensor object
			sensor = null;

			// false for sure
			available = false;
		}

		// Authentication state overrides the init result: an authenticated sensor always reports
		// true, otherwise false.
		if (sensor != null && !sensor.isAuthenticated()) {
			available = false;
		} else if (sensor != null && sensor.isAuthenticated()) {
			available = true;
			return true;
		}

		// return the value
		return available;
	}

	// enable/disable fingerprint
	public final void setEnabled(boolean enable) {
		if (isAvailable()) {
			sensor.showFingerprintDialog(enable);
		}
	}

	public final int getStatus() {
		// Reports 2 whenever a sensor object exists, authenticated or not.
		return (sensor != null) ? 2
				: -1;
	}

	@Override
	public final void release() {
		if (sensor != null) {
			sensor.dispose();
		}

		sensor = null;
		// Clearing the singleton makes the next getInstance build a fresh manager.
		instance = null;
	}
}
