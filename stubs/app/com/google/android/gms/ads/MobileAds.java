// Ads stand-in: play-services-ads is not served here and an ad service is not rebuilt. There is
// nothing to initialise, so initialize reports completion at once.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
  private MobileAds() {}

  public static void initialize(Context context, OnInitializationCompleteListener listener) {
    listener.onInitializationComplete();
  }
}
