package com.fennevia.mimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennevia.mimi.R;

/**
 * Exposes the views of one adapter_menu_item layout: a RelativeLayout root, a main image, a
 * favourite image and a name label. inflate builds the tree and passes the root to bind, which
 * resolves the three children in order and throws on the first that is absent. As in the other
 * adapter binding, the root is available both from getRoot and from the public rootView field.
 */
public final class AdapterMenuItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as rootView.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final AppCompatImageView imageview;

  /**
   * A second image view, bound to R.id.imageviewFav; bind treats it as required, so a layout
   * without it cannot be bound.
   */
  @NonNull
  public final AppCompatImageView imageviewFav;

  @NonNull
  public final TextView name;

  /**
   * Holds the root RelativeLayout itself rather than a child view.
   */
  @NonNull
  public final RelativeLayout rootView;

  private AdapterMenuItemBinding(@NonNull RelativeLayout root,
      @NonNull AppCompatImageView imageview, @NonNull AppCompatImageView imageviewFav,
      @NonNull TextView name, @NonNull RelativeLayout rootView) {
    this.root = root;
    this.imageview = imageview;
    this.imageviewFav = imageviewFav;
    this.name = name;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static AdapterMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so that the new root, not the parent, comes back for bind;
    // attachToParent true with a null parent throws NullPointerException on the next line.
    View root = inflater.inflate(R.layout.adapter_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMenuItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The order of the lookups decides which ID is reported: if both imageviewFav and name are
    // absent, the message names imageviewFav.
    missingId: {
      id = R.id.imageview;
      AppCompatImageView imageview = ViewBindings.findChildViewById(rootView, id);
      if (imageview == null) {
        break missingId;
      }

      id = R.id.imageviewFav;
      AppCompatImageView imageviewFav = ViewBindings.findChildViewById(rootView, id);
      if (imageviewFav == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Same cast as the first constructor argument, so root and rootView end up identical.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      return new AdapterMenuItemBinding((RelativeLayout) rootView, imageview, imageviewFav, name,
          rootView_);
    }
    // id still holds the ID whose lookup returned null, and getResourceName converts it for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
