/*
 * Gives typed access to app-bar views that a merge layout places directly into a caller's
 * container: the app bar and its container, a page-number text, search and overflow icons, an
 * anchor view and a toolbar. inflate attaches the layout's children to the parent and binds that
 * parent. bind looks up seven ids beneath the root in a fixed order and throws, naming the first
 * id that is absent, before any binding exists.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class MergePdfAppBarBinding implements ViewBinding {
  /**
   * The container passed to inflate or bind; the merge layout has no view of its own to act as the
   * root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayoutCompat appBarContainer;

  @NonNull
  public final AppCompatTextView pageNumberView;

  @NonNull
  public final AppCompatImageView searchItemView;

  @NonNull
  public final AppCompatImageView settingsActionsOverflowView;

  /**
   * Typed as a plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View settingsAnchorView;

  @NonNull
  public final MaterialToolbar toolBar;

  private MergePdfAppBarBinding(@NonNull View rootView, @NonNull AppBarLayout appBar,
      @NonNull LinearLayoutCompat appBarContainer, @NonNull AppCompatTextView pageNumberView,
      @NonNull AppCompatImageView searchItemView,
      @NonNull AppCompatImageView settingsActionsOverflowView, @NonNull View settingsAnchorView,
      @NonNull MaterialToolbar toolBar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appBarContainer = appBarContainer;
    this.pageNumberView = pageNumberView;
    this.searchItemView = searchItemView;
    this.settingsActionsOverflowView = settingsActionsOverflowView;
    this.settingsAnchorView = settingsAnchorView;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MergePdfAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit check because the annotation does not stop a null at runtime, and the merge
    // children need a parent to go into.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The children are attached now; calling inflate twice on one parent adds a second set of
    // views with the same ids.
    inflater.inflate(R.layout.merge_pdf_app_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static MergePdfAppBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each failed check breaks out to the shared error path with id set to that view's id.
    missingId: {
      // Checked first, so a missing appBar is reported even when later views are also absent.
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.appBarContainer;
      LinearLayoutCompat appBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (appBarContainer == null) {
        break missingId;
      }

      id = R.id.pageNumberView;
      AppCompatTextView pageNumberView = ViewBindings.findChildViewById(rootView, id);
      if (pageNumberView == null) {
        break missingId;
      }

      id = R.id.searchItemView;
      AppCompatImageView searchItemView = ViewBindings.findChildViewById(rootView, id);
      if (searchItemView == null) {
        break missingId;
      }

      id = R.id.settingsActionsOverflowView;
      AppCompatImageView settingsActionsOverflowView = ViewBindings.findChildViewById(rootView, id);
      if (settingsActionsOverflowView == null) {
        break missingId;
      }

      id = R.id.settingsAnchorView;
      View settingsAnchorView = ViewBindings.findChildViewById(rootView, id);
      if (settingsAnchorView == null) {
        break missingId;
      }

      id = R.id.toolBar;
      MaterialToolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // Reachable only after all seven views were found, so every field is non-null.
      return new MergePdfAppBarBinding(rootView, appBar, appBarContainer, pageNumberView,
          searchItemView, settingsActionsOverflowView, settingsAnchorView, toolBar);
    }
    // The name comes from rootView's resources and turns the numeric id into a readable
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
