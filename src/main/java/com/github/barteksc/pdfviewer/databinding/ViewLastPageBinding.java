/*
 * Binds the view_last_page layout to typed fields so callers can reach its child views without
 * their own lookups. The inflate overloads turn the layout resource into a detached view tree,
 * optionally add it to a parent, and then hand it to bind. bind finds each required child by ID
 * and builds the immutable holder. Callers may instead pass an already inflated tree straight to
 * bind, which leads to the same lookups and the same exception when a child is missing. The root
 * must be a ConstraintLayout, and it is exposed both through getRoot and the public rootView
 * field.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.github.barteksc.pdfviewer.R;
import com.google.android.material.button.MaterialButton;

/**
 * Every field is set once in the private constructor, so instances come only from bind.
 */
public final class ViewLastPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final ConstraintLayout containerView;

  @NonNull
  public final ViewPager2 moreIssuesView;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  /**
   * This is the same ConstraintLayout as rootView_, produced by the cast in bind, so getRoot() and
   * this field return one object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final AppCompatImageView fenrivexIconView;

  private ViewLastPageBinding(@NonNull ConstraintLayout rootView_, @NonNull MaterialButton backButton,
      @NonNull ConstraintLayout containerView, @NonNull ViewPager2 moreIssuesView,
      @NonNull ContentLoadingProgressBar progressBar, @NonNull ConstraintLayout rootView,
      @NonNull TextView titleView, @NonNull AppCompatImageView fenrivexIconView) {
    this.rootView_ = rootView_;
    this.backButton = backButton;
    this.containerView = containerView;
    this.moreIssuesView = moreIssuesView;
    this.progressBar = progressBar;
    this.rootView = rootView;
    this.titleView = titleView;
    this.fenrivexIconView = fenrivexIconView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ViewLastPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent from which to build layout params for the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLastPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view afterwards keeps the return value equal to the inflated
    // root; inflating with attach set to true would return the parent instead, which bind cannot
    // use. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.view_last_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLastPageBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Before each lookup, id is set to the ID being tried, so a break leaves it naming the missing
    // child for the message after the block.
    missingId: {
      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.containerView;
      ConstraintLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.moreIssuesView;
      ViewPager2 moreIssuesView = ViewBindings.findChildViewById(rootView, id);
      if (moreIssuesView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ContentLoadingProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast happens midway through the lookups. A root that is not a ConstraintLayout fails
      // with ClassCastException before titleView and fenrivexIconView are looked up.
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.fenrivexIconView;
      AppCompatImageView fenrivexIconView = ViewBindings.findChildViewById(rootView, id);
      if (fenrivexIconView == null) {
        break missingId;
      }

      return new ViewLastPageBinding((ConstraintLayout) rootView, backButton, containerView,
          moreIssuesView, progressBar, rootView2, titleView, fenrivexIconView);
    }
    // This line is reached only through a break; the numeric ID is turned into its resource name
    // so that the exception names the view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
