/*
 * Holds the views of one image_slider_item layout: a zoomable PhotoView and a name label under a
 * RelativeLayout root. inflate creates the tree and bind resolves both children by ID. An instance
 * exists only if both are found; otherwise bind throws, naming the first missing ID.
 */
package com.fennevia.mimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.fennevia.mimi.R;

public final class ImageSliderItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A PhotoView from the chrisbanes photoview library, bound to R.id.imageView; the layout must
   * declare that type for the assignment to hold.
   */
  @NonNull
  public final PhotoView imageView;

  @NonNull
  public final TextView textViewImageName;

  private ImageSliderItemBinding(@NonNull RelativeLayout rootView, @NonNull PhotoView imageView,
      @NonNull TextView textViewImageName) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textViewImageName = textViewImageName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageSliderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageSliderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the inflated root is returned for bind; with attachToParent
    // true the parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.image_slider_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageSliderItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The image is checked before the label, so if both are absent the message names imageView.
    missingId: {
      id = R.id.imageView;
      PhotoView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textViewImageName;
      TextView textViewImageName = ViewBindings.findChildViewById(rootView, id);
      if (textViewImageName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; otherwise ClassCastException is
      // thrown instead of the missing-view error.
      return new ImageSliderItemBinding((RelativeLayout) rootView, imageView, textViewImageName);
    }
    // id is the ID of the lookup that returned null; getResourceName gives its name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
