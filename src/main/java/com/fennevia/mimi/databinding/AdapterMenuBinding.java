/*
 * Wraps one inflated adapter_menu layout, a RelativeLayout with an image and a name label, in
 * typed fields. The inflate methods create that tree and bind locates the two children by ID. The
 * layout root is exposed twice, through getRoot and through the public rootView field, and both
 * hold the same object. Creation fails with an exception if either child ID is absent.
 */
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

public final class AdapterMenuBinding implements ViewBinding {
  /**
   * Backs getRoot; this is the same object as the public rootView field.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final AppCompatImageView imageview;

  @NonNull
  public final TextView name;

  /**
   * Not a looked-up child but the root itself, cast from the view given to bind.
   */
  @NonNull
  public final RelativeLayout rootView;

  private AdapterMenuBinding(@NonNull RelativeLayout root, @NonNull AppCompatImageView imageview,
      @NonNull TextView name, @NonNull RelativeLayout rootView) {
    this.root = root;
    this.imageview = imageview;
    this.name = name;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static AdapterMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the return value is the root, which bind needs; a true flag
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.adapter_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // A null from either lookup breaks out with id holding the failed ID, which is then turned
    // into a resource name for the exception.
    missingId: {
      id = R.id.imageview;
      AppCompatImageView imageview = ViewBindings.findChildViewById(rootView, id);
      if (imageview == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Both constructor arguments for the root come from this one cast, so root and rootView
      // always refer to the same instance.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      return new AdapterMenuBinding((RelativeLayout) rootView, imageview, name, rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
