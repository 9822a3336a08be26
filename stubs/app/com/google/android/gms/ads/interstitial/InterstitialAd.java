// Ads stand-in: a full-screen ad. There is no ad service, so every load fails with "no fill" and
// no ad is ever shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
  public static void load(Context context, String adUnitId, AdRequest adRequest,
      InterstitialAdLoadCallback callback) {
    callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL,
        "No ad to show for " + adUnitId + ": this build has no ad service"));
  }

  public abstract void show(Activity activity);
}
