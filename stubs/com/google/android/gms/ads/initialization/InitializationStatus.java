// Stand-in for the Google Mobile Ads SDK's InitializationStatus (passed to the listener only).
package com.google.android.gms.ads.initialization;

/**
 * The SDK's interface declares getAdapterStatusMap; this one declares nothing.
 */
public interface InitializationStatus {
}
