/*
 * Binds the view_thumnails_slider layout, whose root is a LinearLayout, to typed references for
 * its two thumbnail images with their page labels and containers, and for a seek bar with its
 * container. inflate produces a detached view tree from the layout resource, attaches it to the
 * given parent only on request, and passes it to bind. bind checks eight required children in a
 * fixed order and stops at the first one absent, naming it in a NullPointerException. The
 * resulting holder never changes, so a caller that needs fresh views must inflate or bind again.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.R;

/**
 * Instances exist only through bind, which guarantees that every public field refers to a child
 * found under the root.
 */
public final class ViewThumnailsSliderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView firstThumbnailPageView;

  @NonNull
  public final ImageView firstThumbnailView;

  @NonNull
  public final LinearLayout imageContainerView;

  @NonNull
  public final AppCompatTextView secondThumbnailPageView;

  @NonNull
  public final ImageView secondThumbnailView;

  @NonNull
  public final FrameLayout secondThumbnailViewContainer;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final FrameLayout seekBarContainer;

  private ViewThumnailsSliderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView firstThumbnailPageView, @NonNull ImageView firstThumbnailView,
      @NonNull LinearLayout imageContainerView, @NonNull AppCompatTextView secondThumbnailPageView,
      @NonNull ImageView secondThumbnailView,
      @NonNull FrameLayout secondThumbnailViewContainer, @NonNull AppCompatSeekBar seekBar,
      @NonNull FrameLayout seekBarContainer) {
    this.rootView = rootView;
    this.firstThumbnailPageView = firstThumbnailPageView;
    this.firstThumbnailView = firstThumbnailView;
    this.imageContainerView = imageContainerView;
    this.secondThumbnailPageView = secondThumbnailPageView;
    this.secondThumbnailView = secondThumbnailView;
    this.secondThumbnailViewContainer = secondThumbnailViewContainer;
    this.seekBar = seekBar;
    this.seekBarContainer = seekBarContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewThumnailsSliderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the caller to attach getRoot() and to supply layout params
    // if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewThumnailsSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view the slider root rather than the
    // parent; when attachToParent is true, parent must be non-null for the following addView.
    View root = inflater.inflate(R.layout.view_thumnails_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewThumnailsSliderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // id is updated before every lookup, so whichever check breaks out leaves id holding the ID of
    // the child that was not found, which is used for the exception after the block.
    missingId: {
      id = R.id.firstThumbnailPageView;
      AppCompatTextView firstThumbnailPageView = ViewBindings.findChildViewById(rootView, id);
      if (firstThumbnailPageView == null) {
        break missingId;
      }

      id = R.id.firstThumbnailView;
      ImageView firstThumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (firstThumbnailView == null) {
        break missingId;
      }

      id = R.id.imageContainerView;
      LinearLayout imageContainerView = ViewBindings.findChildViewById(rootView, id);
      if (imageContainerView == null) {
        break missingId;
      }

      id = R.id.secondThumbnailPageView;
      AppCompatTextView secondThumbnailPageView = ViewBindings.findChildViewById(rootView, id);
      if (secondThumbnailPageView == null) {
        break missingId;
      }

      id = R.id.secondThumbnailView;
      ImageView secondThumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (secondThumbnailView == null) {
        break missingId;
      }

      id = R.id.secondThumbnailViewContainer;
      FrameLayout secondThumbnailViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondThumbnailViewContainer == null) {
        break missingId;
      }

      id = R.id.seekBar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seekBarContainer;
      FrameLayout seekBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (seekBarContainer == null) {
        break missingId;
      }

      // The cast runs only after all eight children are found, so a missing child is reported
      // first; a root that is not a LinearLayout fails here with ClassCastException.
      return new ViewThumnailsSliderBinding((LinearLayout) rootView, firstThumbnailPageView,
          firstThumbnailView, imageContainerView, secondThumbnailPageView, secondThumbnailView,
          secondThumbnailViewContainer, seekBar, seekBarContainer);
    }
    // This line is reached only through a break; the resource name, not the raw integer ID, goes
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
