/*
 * Collects the views of a search bar from a merge layout that lives inside a caller's container:
 * an input field, hint and message texts, previous, next and cancel icons, a circular progress
 * indicator and a results container. inflate adds the layout's children to the parent and binds
 * that parent. bind looks up eight ids in declaration order and fails with a NullPointerException
 * naming the first one it does not find.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class MergePdfSearchBinding implements ViewBinding {
  /**
   * The container the lookups ran in, not a view inflated from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView cancelView;

  @NonNull
  public final AppCompatTextView hintMessageView;

  @NonNull
  public final AppCompatEditText inputView;

  @NonNull
  public final AppCompatTextView messageView;

  @NonNull
  public final AppCompatImageView nextView;

  @NonNull
  public final AppCompatImageView prevView;

  @NonNull
  public final CircularProgressIndicator progressView;

  @NonNull
  public final LinearLayout resultsContainer;

  private MergePdfSearchBinding(@NonNull View rootView, @NonNull AppCompatImageView cancelView,
      @NonNull AppCompatTextView hintMessageView, @NonNull AppCompatEditText inputView,
      @NonNull AppCompatTextView messageView, @NonNull AppCompatImageView nextView,
      @NonNull AppCompatImageView prevView, @NonNull CircularProgressIndicator progressView,
      @NonNull LinearLayout resultsContainer) {
    this.rootView = rootView;
    this.cancelView = cancelView;
    this.hintMessageView = hintMessageView;
    this.inputView = inputView;
    this.messageView = messageView;
    this.nextView = nextView;
    this.prevView = prevView;
    this.progressView = progressView;
    this.resultsContainer = resultsContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MergePdfSearchBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects null here because the annotation is not enforced at runtime, and merge children
    // cannot be inflated without a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Adds the search views to parent right away; the inflater's return value, which is parent
    // itself, is not needed.
    inflater.inflate(R.layout.merge_pdf_search, parent);
    // Binding the parent works because the merge children are now its descendants.
    return bind(parent);
  }

  @NonNull
  public static MergePdfSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Any missing view breaks out of this block with id naming it.
    missingId: {
      // Checked first; the lookup order decides which id the error names when several are missing.
      id = R.id.cancelView;
      AppCompatImageView cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.hintMessageView;
      AppCompatTextView hintMessageView = ViewBindings.findChildViewById(rootView, id);
      if (hintMessageView == null) {
        break missingId;
      }

      id = R.id.inputView;
      // If a view with this id exists but is not an AppCompatEditText, this assignment fails with
      // ClassCastException instead of the missing-view error.
      AppCompatEditText inputView = ViewBindings.findChildViewById(rootView, id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.messageView;
      AppCompatTextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.nextView;
      AppCompatImageView nextView = ViewBindings.findChildViewById(rootView, id);
      if (nextView == null) {
        break missingId;
      }

      id = R.id.prevView;
      AppCompatImageView prevView = ViewBindings.findChildViewById(rootView, id);
      if (prevView == null) {
        break missingId;
      }

      id = R.id.progressView;
      CircularProgressIndicator progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.resultsContainer;
      LinearLayout resultsContainer = ViewBindings.findChildViewById(rootView, id);
      if (resultsContainer == null) {
        break missingId;
      }

      // All eight lookups succeeded, so the binding is created with non-null fields only.
      return new MergePdfSearchBinding(rootView, cancelView, hintMessageView, inputView,
          messageView, nextView, prevView, progressView, resultsContainer);
    }
    // Converts the failing id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
