/*
 * Stand-in for the AdMogo ad SDK, which can't be had here: it holds only the member that Penman
 * calls and shows no ads.
 */
package com.admogo;

public class AdMogoManager {

	/** The SDK frees its ad views here; the stand-in has none to free. */
	public static void clear() {
	}
}
