/*
 * Gives typed access to R.layout.item_thumbnail_overview: a CardView root with an
 * AppCompatTextView and an AppCompatImageView. inflate builds the tree and passes its root to
 * bind. bind finds pageView, then thumbnailView, and throws a NullPointerException with the
 * resource name of the first one missing.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.R;

public final class ItemThumbnailOverviewBinding implements ViewBinding {

    @NonNull

    private final CardView rootView;

    @NonNull

    public final AppCompatTextView pageView;

    @NonNull

    public final AppCompatImageView thumbnailView;

    private ItemThumbnailOverviewBinding(

            @NonNull CardView rootView,

            @NonNull AppCompatTextView pageView,

            @NonNull AppCompatImageView thumbnailView) {

        this.rootView = rootView;

        this.pageView = pageView;

        this.thumbnailView = thumbnailView;

    }

    @Override

    @NonNull

    public CardView getRoot() {

        return rootView;

    }

    /**
     * Inflates without a parent, so the root is detached and gets no layout params from a parent.
     */
    @NonNull

    public static ItemThumbnailOverviewBinding inflate(@NonNull LayoutInflater inflater) {

        return inflate(inflater, null, false);

    }

    /**
     * The inflater never attaches; an attachToParent of true adds the root here and needs a
     * non-null parent.
     */
    @NonNull

    public static ItemThumbnailOverviewBinding inflate(@NonNull LayoutInflater inflater,

                                                       @Nullable ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.item_thumbnail_overview, parent, false);

        if (attachToParent) {

            parent.addView(root);

        }

        return bind(root);

    }

    @NonNull

    public static ItemThumbnailOverviewBinding bind(@NonNull View rootView) {

        // Each lookup stores its id first, so a missing view leaves the block with that id.

        int id;

        missingId:
        {

            // pageView is resolved first, so if both ids are missing the message names pageView.
            id = R.id.pageView;

            AppCompatTextView pageView = ViewBindings.findChildViewById(rootView, id);

            if (pageView == null) {

                break missingId;

            }

            id = R.id.thumbnailView;

            AppCompatImageView thumbnailView = ViewBindings.findChildViewById(rootView, id);

            if (thumbnailView == null) {

                break missingId;

            }

            // A root that is not a CardView throws ClassCastException here, only after both
            // lookups succeed.
            return new ItemThumbnailOverviewBinding((CardView) rootView, pageView, thumbnailView);

        }

        // Reached only by break missingId, when id holds the id of the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }

}
