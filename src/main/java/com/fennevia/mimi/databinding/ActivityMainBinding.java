/*
 * Keeps typed references to the main screen's drawer root, exposed twice, and five child views.
 * bind walks the required views in a fixed order and sets id before each lookup. On the first miss
 * it leaves the labelled block, so the code after the block reports that ID; when every view is
 * found it returns a binding built by the private constructor. Both inflate overloads end in bind,
 * so an inflated binding is either complete or not returned at all.
 */
package com.fennevia.mimi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.fennevia.mimi.R;

/**
 * Binding for activity_main: the drawer root with its toolbar, menu grid, progress indicator,
 * no-content text and navigation view.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Refers to the same DrawerLayout as rootView, under the layout's own ID for it.
   */
  @NonNull
  public final DrawerLayout navigationDrawer;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final LinearProgressIndicator progressHorizontal;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final TextView textViewNoContent;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so only bind constructs a binding, and only after every lookup has succeeded.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout navigationDrawer, @NonNull NavigationView navigationView,
      @NonNull LinearProgressIndicator progressHorizontal, @NonNull RecyclerView recyclerview,
      @NonNull TextView textViewNoContent, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.navigationDrawer = navigationDrawer;
    this.navigationView = navigationView;
    this.progressHorizontal = progressHorizontal;
    this.recyclerview = recyclerview;
    this.textViewNoContent = textViewNoContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left unattached and gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The drawer is the root itself, so it is cast rather than looked up.
      DrawerLayout navigationDrawer = (DrawerLayout) rootView;

      // The lookup order decides which ID is reported when several views are absent:
      // navigationView is checked first and toolbar last.
      id = R.id.navigationView;
      // findChildViewById searches beneath rootView rather than the root itself, so nested views
      // are found as well.
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, so both fields hold the same object.
      return new ActivityMainBinding((DrawerLayout) rootView, navigationDrawer, navigationView,
          progressHorizontal, recyclerview, textViewNoContent, toolbar);
    }
    // getResourceName turns the failed id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
