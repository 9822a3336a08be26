// Ads stand-in: a banner's view. It keeps the request it was given to load; there is no ad to
// give, so it shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
  private AdRequest adRequest;

  public AdView(Context context) {
    super(context);
  }

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void loadAd(AdRequest adRequest) {
    this.adRequest = adRequest;
  }

  public AdRequest getAdRequest() {
    return adRequest;
  }
}
