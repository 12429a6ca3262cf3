/*
 * Binds the icon and the label of one settings-picker option, inflated from a merge layout into a
 * caller's container. inflate attaches the two views to parent and binds parent. bind requires
 * both ids and throws, naming whichever is missing first, checking iconView before labelView.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.R;

public final class MergePdfSettingsPickerItemBinding implements ViewBinding {
  /**
   * The container the option was merged into, not a view of its own.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatTextView labelView;

  private MergePdfSettingsPickerItemBinding(@NonNull View rootView,
      @NonNull AppCompatImageView iconView, @NonNull AppCompatTextView labelView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MergePdfSettingsPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the annotation does not prevent a null at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The icon and label become direct children of parent here; the inflater's return value is
    // parent and is not used.
    inflater.inflate(R.layout.merge_pdf_settings_picker_item, parent);
    return bind(parent);
  }

  @NonNull
  public static MergePdfSettingsPickerItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Leaves with id set to iconView's id if the icon is absent, otherwise with labelView's.
    missingId: {
      id = R.id.iconView;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.labelView;
      AppCompatTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      // Both views were found, so the binding is complete.
      return new MergePdfSettingsPickerItemBinding(rootView, iconView, labelView);
    }
    // Resolves the missing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
