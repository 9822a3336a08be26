// Ads stand-in: the callback that MobileAds.initialize answers.
package com.google.android.gms.ads;

public interface OnInitializationCompleteListener {
  void onInitializationComplete();
}
