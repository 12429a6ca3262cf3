/*
 * Wraps a dialog title layout whose root is a FrameLayout holding one text view. Unlike the merge
 * bindings, it can be inflated detached: the one-argument inflate passes a null parent, and the
 * three-argument form adds the root to parent itself only when asked. bind then checks the single
 * id and casts the root.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.R;

public final class PlayerDialogCustomTitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView dialogTitleView;

  private PlayerDialogCustomTitleBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView dialogTitleView) {
    this.rootView = rootView;
    this.dialogTitleView = dialogTitleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerDialogCustomTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent; the caller decides where the title view goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerDialogCustomTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attach set to false so the root can take layout params from parent
    // without being added; the addView below attaches it at most once.
    View root = inflater.inflate(R.layout.player_dialog_custom_title, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerDialogCustomTitleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the view that is missing.
    int id;
    missingId: {
      id = R.id.dialogTitleView;
      AppCompatTextView dialogTitleView = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleView == null) {
        break missingId;
      }

      // The cast runs only after the title is found, so a root that is not a FrameLayout fails
      // with ClassCastException rather than the missing-view message.
      return new PlayerDialogCustomTitleBinding((FrameLayout) rootView, dialogTitleView);
    }
    // Turns the missing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
