/*
 * Binds the view_over_blurred_page layout to typed fields. inflate creates a detached tree from
 * the layout resource, adds it to the parent only when asked, and passes it to bind. bind resolves
 * four required children by ID and wraps them, together with the root, in an immutable holder; the
 * first child it cannot find ends the lookups with an exception.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.R;
import com.google.android.material.button.MaterialButton;

public final class ViewOverBlurredPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buyView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView coverView;

  @NonNull
  public final TextView messageView;

  private ViewOverBlurredPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buyView, @NonNull LinearLayout container,
      @NonNull ImageView coverView, @NonNull TextView messageView) {
    this.rootView = rootView;
    this.buyView = buyView;
    this.container = container;
    this.coverView = coverView;
    this.messageView = messageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOverBlurredPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is not attached anywhere and the caller decides where
    // to add getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOverBlurredPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the layout root itself; the manual
    // addView then requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_over_blurred_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOverBlurredPageBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // id always holds the ID tried last, which lets the code after the block report exactly which
    // child was absent.
    missingId: {
      id = R.id.buyView;
      MaterialButton buyView = ViewBindings.findChildViewById(rootView, id);
      if (buyView == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.coverView;
      ImageView coverView = ViewBindings.findChildViewById(rootView, id);
      if (coverView == null) {
        break missingId;
      }

      id = R.id.messageView;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      // The root is cast only after all four children are found, so a missing child is reported
      // before a wrong root type; a root that is not a ConstraintLayout throws ClassCastException
      // here.
      return new ViewOverBlurredPageBinding((ConstraintLayout) rootView, buyView, container,
          coverView, messageView);
    }
    // Resolves the failing ID to its resource name for a readable NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
