/*
 * Exposes four MaterialButtons (copy, select all, share and web search) that a merge layout adds
 * to a caller's container. inflate attaches them to the parent and passes that parent to bind.
 * bind finds each button by id in a fixed order and throws a NullPointerException with the
 * resource name of the first button that is missing.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.R;
import com.google.android.material.button.MaterialButton;

public final class MergePdfSelectionMenuBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton copyView;

  @NonNull
  public final MaterialButton selectAllView;

  @NonNull
  public final MaterialButton shareView;

  @NonNull
  public final MaterialButton webSearchView;

  private MergePdfSelectionMenuBinding(@NonNull View rootView, @NonNull MaterialButton copyView,
      @NonNull MaterialButton selectAllView, @NonNull MaterialButton shareView,
      @NonNull MaterialButton webSearchView) {
    this.rootView = rootView;
    this.copyView = copyView;
    this.selectAllView = selectAllView;
    this.shareView = shareView;
    this.webSearchView = webSearchView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MergePdfSelectionMenuBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone does not block null, so the parent is checked before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The buttons become children of parent immediately, because a merge layout cannot stand on
    // its own.
    inflater.inflate(R.layout.merge_pdf_selection_menu, parent);
    return bind(parent);
  }

  @NonNull
  public static MergePdfSelectionMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // A failed lookup leaves this block with id set to the missing button.
    missingId: {
      // Checked first; if, say, both copyView and shareView are absent, only copyView is named.
      id = R.id.copyView;
      MaterialButton copyView = ViewBindings.findChildViewById(rootView, id);
      if (copyView == null) {
        break missingId;
      }

      id = R.id.selectAllView;
      MaterialButton selectAllView = ViewBindings.findChildViewById(rootView, id);
      if (selectAllView == null) {
        break missingId;
      }

      id = R.id.shareView;
      MaterialButton shareView = ViewBindings.findChildViewById(rootView, id);
      if (shareView == null) {
        break missingId;
      }

      id = R.id.webSearchView;
      MaterialButton webSearchView = ViewBindings.findChildViewById(rootView, id);
      if (webSearchView == null) {
        break missingId;
      }

      // Only reached when all four buttons were found.
      return new MergePdfSelectionMenuBinding(rootView, copyView, selectAllView, shareView,
          webSearchView);
    }
    // Turns the numeric id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
