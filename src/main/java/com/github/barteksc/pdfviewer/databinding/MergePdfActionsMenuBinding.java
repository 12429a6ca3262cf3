/*
 * Holds typed references to the action-menu views that a merge layout adds directly into a
 * caller's container, so callers use fields instead of repeated id lookups. inflate adds the
 * layout's children to the given parent and then hands that same parent to bind. bind looks up
 * thirteen ids beneath it in a fixed order. The first id that is not found stops the lookup and is
 * reported by resource name in a NullPointerException, so a binding is only ever built with every
 * field filled.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.R;

public final class MergePdfActionsMenuBinding implements ViewBinding {
  /**
   * The view the lookups ran against. After inflate this is the caller's container, not a view
   * created from the layout, so it can also hold unrelated views.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout actionsContainer;

  @NonNull
  public final AppCompatImageView bookmarksItemIconView;

  @NonNull
  public final AppCompatTextView bookmarksItemTitleView;

  /**
   * Each of the four actions appears as three fields: an item view, its icon and its title. All
   * are found by id anywhere beneath the root, so how they are nested is not checked here.
   */
  @NonNull
  public final LinearLayoutCompat bookmarksItemView;

  @NonNull
  public final AppCompatImageView extractTextItemIconView;

  @NonNull
  public final AppCompatTextView extractTextItemTitleView;

  @NonNull
  public final LinearLayoutCompat extractTextItemView;

  @NonNull
  public final AppCompatImageView settingsItemIconView;

  @NonNull
  public final AppCompatTextView settingsItemTitleView;

  @NonNull
  public final LinearLayoutCompat settingsItemView;

  @NonNull
  public final AppCompatImageView thumbnailsItemIconView;

  @NonNull
  public final AppCompatTextView thumbnailsItemTitleView;

  @NonNull
  public final LinearLayoutCompat thumbnailsItemView;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private MergePdfActionsMenuBinding(@NonNull View rootView, @NonNull LinearLayout actionsContainer,
      @NonNull AppCompatImageView bookmarksItemIconView,
      @NonNull AppCompatTextView bookmarksItemTitleView,
      @NonNull LinearLayoutCompat bookmarksItemView,
      @NonNull AppCompatImageView extractTextItemIconView,
      @NonNull AppCompatTextView extractTextItemTitleView,
      @NonNull LinearLayoutCompat extractTextItemView,
      @NonNull AppCompatImageView settingsItemIconView,
      @NonNull AppCompatTextView settingsItemTitleView,
      @NonNull LinearLayoutCompat settingsItemView,
      @NonNull AppCompatImageView thumbnailsItemIconView,
      @NonNull AppCompatTextView thumbnailsItemTitleView,
      @NonNull LinearLayoutCompat thumbnailsItemView) {
    this.rootView = rootView;
    this.actionsContainer = actionsContainer;
    this.bookmarksItemIconView = bookmarksItemIconView;
    this.bookmarksItemTitleView = bookmarksItemTitleView;
    this.bookmarksItemView = bookmarksItemView;
    this.extractTextItemIconView = extractTextItemIconView;
    this.extractTextItemTitleView = extractTextItemTitleView;
    this.extractTextItemView = extractTextItemView;
    this.settingsItemIconView = settingsItemIconView;
    this.settingsItemTitleView = settingsItemTitleView;
    this.settingsItemView = settingsItemView;
    this.thumbnailsItemIconView = thumbnailsItemIconView;
    this.thumbnailsItemTitleView = thumbnailsItemTitleView;
    this.thumbnailsItemView = thumbnailsItemView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the container given to inflate or bind; hiding or removing it affects everything
    // else inside it as well.
    return rootView;
  }

  /**
   * A parent is required because a merge layout has no root of its own: its children are attached
   * to parent at once and cannot be inflated detached.
   */
  @NonNull
  public static MergePdfActionsMenuBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only an annotation, so a null parent is rejected here with a
    // NullPointerException naming the parameter, before the inflater is used.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The return value is ignored: when a parent is given and attached, inflate returns that
    // parent, which is exactly what the next line binds.
    inflater.inflate(R.layout.merge_pdf_actions_menu, parent);
    // bind searches the whole parent, so it sees the views just added and also any views that were
    // already there.
    return bind(parent);
  }

  /**
   * Can also be called on a container whose merge children were inflated elsewhere; it only looks
   * views up and adds nothing to the view tree.
   */
  @NonNull
  public static MergePdfActionsMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The labelled block lets every failed lookup jump to the one shared error path below. The
    // local String declared later can reuse the name because Java keeps labels in a separate
    // namespace.
    missingId: {
      // Lookups run in this order, so when several views are missing only the earliest is
      // reported. For example, if both bookmarksItemTitleView and settingsItemView are absent, the
      // message names bookmarksItemTitleView.
      id = R.id.actionsContainer;
      LinearLayout actionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionsContainer == null) {
        break missingId;
      }

      id = R.id.bookmarksItemIconView;
      AppCompatImageView bookmarksItemIconView = ViewBindings.findChildViewById(rootView, id);
      if (bookmarksItemIconView == null) {
        break missingId;
      }

      id = R.id.bookmarksItemTitleView;
      AppCompatTextView bookmarksItemTitleView = ViewBindings.findChildViewById(rootView, id);
      if (bookmarksItemTitleView == null) {
        break missingId;
      }

      id = R.id.bookmarksItemView;
      LinearLayoutCompat bookmarksItemView = ViewBindings.findChildViewById(rootView, id);
      if (bookmarksItemView == null) {
        break missingId;
      }

      id = R.id.extractTextItemIconView;
      AppCompatImageView extractTextItemIconView = ViewBindings.findChildViewById(rootView, id);
      if (extractTextItemIconView == null) {
        break missingId;
      }

      id = R.id.extractTextItemTitleView;
      AppCompatTextView extractTextItemTitleView = ViewBindings.findChildViewById(rootView, id);
      if (extractTextItemTitleView == null) {
        break missingId;
      }

      id = R.id.extractTextItemView;
      LinearLayoutCompat extractTextItemView = ViewBindings.findChildViewById(rootView, id);
      if (extractTextItemView == null) {
        break missingId;
      }

      id = R.id.settingsItemIconView;
      AppCompatImageView settingsItemIconView = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemIconView == null) {
        break missingId;
      }

      id = R.id.settingsItemTitleView;
      AppCompatTextView settingsItemTitleView = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemTitleView == null) {
        break missingId;
      }

      id = R.id.settingsItemView;
      LinearLayoutCompat settingsItemView = ViewBindings.findChildViewById(rootView, id);
      if (settingsItemView == null) {
        break missingId;
      }

      id = R.id.thumbnailsItemIconView;
      AppCompatImageView thumbnailsItemIconView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailsItemIconView == null) {
        break missingId;
      }

      id = R.id.thumbnailsItemTitleView;
      AppCompatTextView thumbnailsItemTitleView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailsItemTitleView == null) {
        break missingId;
      }

      id = R.id.thumbnailsItemView;
      LinearLayoutCompat thumbnailsItemView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailsItemView == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeeded.
      return new MergePdfActionsMenuBinding(rootView, actionsContainer, bookmarksItemIconView,
          bookmarksItemTitleView, bookmarksItemView, extractTextItemIconView,
          extractTextItemTitleView, extractTextItemView, settingsItemIconView,
          settingsItemTitleView, settingsItemView, thumbnailsItemIconView, thumbnailsItemTitleView,
          thumbnailsItemView);
    }
    // id still holds the value from the failing step; getResourceName turns it into the full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partial binding, so none of the public fields is ever null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
