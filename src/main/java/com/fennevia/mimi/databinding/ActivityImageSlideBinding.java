/*
 * Gives typed, non-null handles to the views of the activity_image_slide layout: a RelativeLayout
 * root holding an app bar, a toolbar, a ViewPager2 and three image buttons for download, favourite
 * and share. Both inflate overloads build the view tree and pass its root to bind. bind looks up
 * each child by ID, stops at the first one it cannot find, and only builds the holder once all six
 * are found. Callers therefore get either a fully populated instance or an exception.
 */
package com.fennevia.mimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.fennevia.mimi.R;

public final class ActivityImageSlideBinding implements ViewBinding {
  /**
   * The same view object that was passed to bind, cast to RelativeLayout; getRoot hands it back
   * for setContentView or attachment.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ViewPager2 idViewPager;

  @NonNull
  public final AppCompatImageView imageViewDownloadMenuToolbar;

  @NonNull
  public final AppCompatImageView imageViewFavMenuToolbar;

  @NonNull
  public final AppCompatImageView imageViewShareMenuToolbar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so the only way to get an instance is bind, which guarantees that every argument has
   * already been checked for null.
   */
  private ActivityImageSlideBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ViewPager2 idViewPager,
      @NonNull AppCompatImageView imageViewDownloadMenuToolbar,
      @NonNull AppCompatImageView imageViewFavMenuToolbar,
      @NonNull AppCompatImageView imageViewShareMenuToolbar, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.idViewPager = idViewPager;
    this.imageViewDownloadMenuToolbar = imageViewDownloadMenuToolbar;
    this.imageViewFavMenuToolbar = imageViewFavMenuToolbar;
    this.imageViewShareMenuToolbar = imageViewShareMenuToolbar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root's layout_ attributes are not resolved against any container, and
   * the returned view stays detached until the caller places it.
   */
  @NonNull
  public static ActivityImageSlideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when attachToParent is true, so
    // LayoutInflater returns the inflated root rather than the parent; the parent is still passed
    // so that its LayoutParams type is used for the root.
    View root = inflater.inflate(R.layout.activity_image_slide, parent, false);
    // If attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageSlideBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup leaves the block with id still holding the ID that failed; for example,
    // if the ViewPager2 is absent, id equals R.id.idViewPager when control reaches the message
    // code.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.idViewPager;
      ViewPager2 idViewPager = ViewBindings.findChildViewById(rootView, id);
      if (idViewPager == null) {
        break missingId;
      }

      id = R.id.imageViewDownloadMenuToolbar;
      AppCompatImageView imageViewDownloadMenuToolbar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDownloadMenuToolbar == null) {
        break missingId;
      }

      id = R.id.imageViewFavMenuToolbar;
      AppCompatImageView imageViewFavMenuToolbar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFavMenuToolbar == null) {
        break missingId;
      }

      id = R.id.imageViewShareMenuToolbar;
      AppCompatImageView imageViewShareMenuToolbar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewShareMenuToolbar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views; the cast throws ClassCastException if
      // the root passed to bind is not a RelativeLayout.
      return new ActivityImageSlideBinding((RelativeLayout) rootView, appBarLayout, idViewPager,
          imageViewDownloadMenuToolbar, imageViewFavMenuToolbar, imageViewShareMenuToolbar,
          toolbar);
    }
    // getResourceName turns the numeric ID into its readable resource name, so the exception names
    // the view that is missing instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
