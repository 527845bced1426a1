/*
 * Stand-in for the ad SDK's error: there is no ad service here (see README).
 */
package com.amazon.device.ads;

public class AdError {
	private final String message;

	public AdError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
