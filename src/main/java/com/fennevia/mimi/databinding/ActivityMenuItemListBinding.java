/*
 * Binds the activity_menu_item_list layout to typed fields: an app bar, a toolbar with a favourite
 * button, a TabLayout, a ViewPager2 and a LinearLayout container, all under a RelativeLayout root.
 * Calls to inflate create the views and delegate to bind. bind resolves the children in a fixed
 * order and throws on the first absent ID. The private constructor only ever receives views that
 * bind has already found.
 */
package com.fennevia.mimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.fennevia.mimi.R;

public final class ActivityMenuItemListBinding implements ViewBinding {
  /**
   * Root passed to bind and returned by getRoot; it is not looked up by ID.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * A child LinearLayout resolved from R.id.fragmentContainer; bind requires it just as strictly
   * as the other children.
   */
  @NonNull
  public final LinearLayout fragmentContainer;

  @NonNull
  public final AppCompatImageView imageViewFavMenuToolbar;

  @NonNull
  public final TabLayout tabsLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The field name is derived from the underscored ID R.id.view_pager, unlike the other fields,
   * which match their IDs exactly.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private ActivityMenuItemListBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull LinearLayout fragmentContainer,
      @NonNull AppCompatImageView imageViewFavMenuToolbar, @NonNull TabLayout tabsLayout,
      @NonNull Toolbar toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.fragmentContainer = fragmentContainer;
    this.imageViewFavMenuToolbar = imageViewFavMenuToolbar;
    this.tabsLayout = tabsLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuItemListBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree with no parent to supply LayoutParams for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to generate LayoutParams; attaching is done separately below, so the
    // method always returns the new root rather than the parent.
    View root = inflater.inflate(R.layout.activity_menu_item_list, parent, false);
    // A true flag with a null parent fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuItemListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in declaration order, so when several views are missing only the first, starting
    // with appBarLayout, is reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      LinearLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.imageViewFavMenuToolbar;
      AppCompatImageView imageViewFavMenuToolbar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFavMenuToolbar == null) {
        break missingId;
      }

      id = R.id.tabsLayout;
      TabLayout tabsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabsLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Casting assumes the root element of the layout is a RelativeLayout; any other root type
      // throws ClassCastException.
      return new ActivityMenuItemListBinding((RelativeLayout) rootView, appBarLayout,
          fragmentContainer, imageViewFavMenuToolbar, tabsLayout, toolbar, viewPager);
    }
    // Only reached through a break, so id is the ID of the failed lookup and getResourceName
    // yields its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
