/*
 * Holds the views of a settings picker with two groups, page direction and scroll mode, each made
 * of a header text and two SettingsModePickerItem options. The views come from a merge layout
 * inflated into a caller's container. inflate attaches the children to the given parent and binds
 * that parent. bind finds the six ids beneath it, in header-then-options order, and throws, naming
 * the first absent id, before creating a binding.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.R;
import com.github.barteksc.pdfviewer.view.SettingsModePickerItem;

public final class MergePdfSettingsPickerBinding implements ViewBinding {
  /**
   * The caller's container rather than a layout-owned view, since the layout merges into it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView pageDirectionHeaderView;

  /**
   * Found by id like the platform views, so the view with this id must be a SettingsModePickerItem
   * or a subclass; any other class fails the cast in bind.
   */
  @NonNull
  public final SettingsModePickerItem pageDirectionHorizontalView;

  @NonNull
  public final SettingsModePickerItem pageDirectionVerticalView;

  @NonNull
  public final AppCompatTextView scrollModeHeaderView;

  @NonNull
  public final SettingsModePickerItem scrollModeScrollView;

  @NonNull
  public final SettingsModePickerItem scrollModeSwipeView;

  private MergePdfSettingsPickerBinding(@NonNull View rootView,
      @NonNull AppCompatTextView pageDirectionHeaderView,
      @NonNull SettingsModePickerItem pageDirectionHorizontalView,
      @NonNull SettingsModePickerItem pageDirectionVerticalView,
      @NonNull AppCompatTextView scrollModeHeaderView,
      @NonNull SettingsModePickerItem scrollModeScrollView,
      @NonNull SettingsModePickerItem scrollModeSwipeView) {
    this.rootView = rootView;
    this.pageDirectionHeaderView = pageDirectionHeaderView;
    this.pageDirectionHorizontalView = pageDirectionHorizontalView;
    this.pageDirectionVerticalView = pageDirectionVerticalView;
    this.scrollModeHeaderView = scrollModeHeaderView;
    this.scrollModeScrollView = scrollModeScrollView;
    this.scrollModeSwipeView = scrollModeSwipeView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MergePdfSettingsPickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit null check, since @NonNull is not enforced at runtime and the merge children need a
    // parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the picker's headers and options to parent at once.
    inflater.inflate(R.layout.merge_pdf_settings_picker, parent);
    // Binds parent itself, because it now contains the merged views.
    return bind(parent);
  }

  @NonNull
  public static MergePdfSettingsPickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // A failed lookup exits this block with id pointing at the missing view.
    missingId: {
      // The page-direction header is checked first, so it is reported ahead of any other missing
      // view.
      id = R.id.pageDirectionHeaderView;
      AppCompatTextView pageDirectionHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (pageDirectionHeaderView == null) {
        break missingId;
      }

      id = R.id.pageDirectionHorizontalView;
      // If a view with this id exists but is not a SettingsModePickerItem, this line throws
      // ClassCastException rather than reaching the missing-view path.
      SettingsModePickerItem pageDirectionHorizontalView = ViewBindings.findChildViewById(rootView, id);
      if (pageDirectionHorizontalView == null) {
        break missingId;
      }

      id = R.id.pageDirectionVerticalView;
      SettingsModePickerItem pageDirectionVerticalView = ViewBindings.findChildViewById(rootView, id);
      if (pageDirectionVerticalView == null) {
        break missingId;
      }

      id = R.id.scrollModeHeaderView;
      AppCompatTextView scrollModeHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (scrollModeHeaderView == null) {
        break missingId;
      }

      id = R.id.scrollModeScrollView;
      SettingsModePickerItem scrollModeScrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollModeScrollView == null) {
        break missingId;
      }

      id = R.id.scrollModeSwipeView;
      SettingsModePickerItem scrollModeSwipeView = ViewBindings.findChildViewById(rootView, id);
      if (scrollModeSwipeView == null) {
        break missingId;
      }

      // Reached only when all six views exist, so no field can be null.
      return new MergePdfSettingsPickerBinding(rootView, pageDirectionHeaderView,
          pageDirectionHorizontalView, pageDirectionVerticalView, scrollModeHeaderView,
          scrollModeScrollView, scrollModeSwipeView);
    }
    // getResourceName gives the full package:type/entry form of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
