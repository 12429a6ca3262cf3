/*
 * Gives typed access to the views of R.layout.item_bookmark: a FrameLayout root with a
 * MaterialButton and an AppCompatImageButton. inflate builds the tree and passes its root to bind.
 * bind resolves bookmarkView, then deleteBookmarkButton, and throws on the first missing id.
 * Passing a parent with attachToParent false gives a view sized by that parent's layout params but
 * left detached.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.R;
import com.google.android.material.button.MaterialButton;

public final class ItemBookmarkBinding implements ViewBinding {

    @NonNull

    private final FrameLayout rootView;

    @NonNull

    public final MaterialButton bookmarkView;

    @NonNull

    public final AppCompatImageButton deleteBookmarkButton;

    private ItemBookmarkBinding(

            @NonNull FrameLayout rootView,

            @NonNull MaterialButton bookmarkView,

            @NonNull AppCompatImageButton deleteBookmarkButton) {

        this.rootView = rootView;

        this.bookmarkView = bookmarkView;

        this.deleteBookmarkButton = deleteBookmarkButton;

    }

    @Override

    @NonNull

    public FrameLayout getRoot() {

        return rootView;

    }

    @NonNull

    public static ItemBookmarkBinding inflate(@NonNull LayoutInflater inflater) {

        return inflate(inflater, null, false);

    }

    /**
     * An attachToParent of true needs a non-null parent, because addView is called on it after
     * inflation.
     */
    @NonNull

    public static ItemBookmarkBinding inflate(@NonNull LayoutInflater inflater,

                                              @Nullable ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.item_bookmark, parent, false);

        if (attachToParent) {

            parent.addView(root);

        }

        return bind(root);

    }

    @NonNull

    public static ItemBookmarkBinding bind(@NonNull View rootView) {

        // Each lookup stores its id first, so a missing view leaves the block with that id.

        int id;

        missingId:
        {

            // bookmarkView is looked up first; if both ids are missing, the message names
            // bookmarkView.
            id = R.id.bookmarkView;

            MaterialButton bookmarkView = ViewBindings.findChildViewById(rootView, id);

            if (bookmarkView == null) {

                break missingId;

            }

            id = R.id.deleteBookmarkButton;

            AppCompatImageButton deleteBookmarkButton = ViewBindings.findChildViewById(rootView, id);

            if (deleteBookmarkButton == null) {

                break missingId;

            }

            // A root that is not a FrameLayout throws ClassCastException here, after both lookups
            // pass.
            return new ItemBookmarkBinding((FrameLayout) rootView, bookmarkView, deleteBookmarkButton);

        }

        // getResourceName turns the stored numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }

}
