// Stand-in for the Google Mobile Ads SDK (not served): the base of the SDK's own mediation
// adapters. Nothing in the app creates one.
package com.google.ads.mediation;

public abstract class AbstractAdViewAdapter {
}
