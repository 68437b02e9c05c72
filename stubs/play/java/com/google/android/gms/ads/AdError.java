/* Stand-in for Google Mobile Ads (not served by the registries here): only what the game calls. */
package com.google.android.gms.ads;

public class AdError {
}
