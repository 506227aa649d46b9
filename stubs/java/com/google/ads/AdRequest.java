/*
 * Stand-in for the ad service's request, not the real ad SDK: it carries nothing, since the
 * stand-in banner shows the same placeholder for test and live requests.
 */
package com.google.ads;

public class AdRequest {

	public void setTesting(boolean testing) {
	}
}
