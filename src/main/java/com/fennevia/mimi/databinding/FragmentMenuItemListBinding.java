/*
 * Binds the fragment_menu_item_list layout, which is a RelativeLayout holding a horizontal
 * progress indicator, a RecyclerView and a text view for the no-content state. The inflate methods
 * create the tree and hand it to bind. bind finds the three children by ID and constructs the
 * holder only when all are present; otherwise it throws naming the first missing ID. The resulting
 * fields are final and never reassigned.
 */
package com.fennevia.mimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.fennevia.mimi.R;

public final class FragmentMenuItemListBinding implements ViewBinding {
  /**
   * Root view handed to bind, cast to RelativeLayout and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound to R.id.progressHorizontal; typed as the Material LinearProgressIndicator, so the layout
   * must declare that class or a subclass for the lookup result to be assignable.
   */
  @NonNull
  public final LinearProgressIndicator progressHorizontal;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final TextView textViewNoContent;

  private FragmentMenuItemListBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearProgressIndicator progressHorizontal, @NonNull RecyclerView recyclerview,
      @NonNull TextView textViewNoContent) {
    this.rootView = rootView;
    this.progressHorizontal = progressHorizontal;
    this.recyclerview = recyclerview;
    this.textViewNoContent = textViewNoContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuItemListBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent, so layout_ attributes on the root element are not applied
    // until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the call returns the inflated root; when attachToParent is
    // true the view is added manually, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_menu_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuItemListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run progressHorizontal, recyclerview, then textViewNoContent; the first null exits
    // the block with id set to that view's ID.
    missingId: {
      id = R.id.progressHorizontal;
      LinearProgressIndicator progressHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressHorizontal == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.textViewNoContent;
      TextView textViewNoContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoContent == null) {
        break missingId;
      }

      // Only reached after all three checks pass, so the constructor never sees null; the cast
      // fails if the layout root is not a RelativeLayout.
      return new FragmentMenuItemListBinding((RelativeLayout) rootView, progressHorizontal,
          recyclerview, textViewNoContent);
    }
    // Converts the failed numeric ID to its resource name so the exception identifies the view by
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
