/*
 * Wraps R.layout.fr_thumbnails_overview, a ConstraintLayout root with a CircularProgressIndicator
 * and a RecyclerView below it, as typed final fields. inflate creates the tree and hands its root
 * to bind. bind finds both children by id, progressView before thumbnailsView. It stops at the
 * first absent one with a NullPointerException that carries that view's resource name.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FrThumbnailsOverviewBinding implements ViewBinding {

    @NonNull

    private final ConstraintLayout rootView;

    @NonNull

    public final CircularProgressIndicator progressView;

    @NonNull

    public final RecyclerView thumbnailsView;

    private FrThumbnailsOverviewBinding(

            @NonNull ConstraintLayout rootView,

            @NonNull CircularProgressIndicator progressView,

            @NonNull RecyclerView thumbnailsView) {

        this.rootView = rootView;

        this.progressView = progressView;

        this.thumbnailsView = thumbnailsView;

    }

    @Override

    @NonNull

    public ConstraintLayout getRoot() {

        return rootView;

    }

    /**
     * Same as inflate(inflater, null, false): the root is detached and has no layout params from a
     * parent.
     */
    @NonNull

    public static FrThumbnailsOverviewBinding inflate(@NonNull LayoutInflater inflater) {

        return inflate(inflater, null, false);

    }

    @NonNull

    public static FrThumbnailsOverviewBinding inflate(@NonNull LayoutInflater inflater,

                                                      @Nullable ViewGroup parent, boolean attachToParent) {

        // Passing the parent with false lets it supply layout params without the inflater adding
        // the view. An attachToParent of true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.fr_thumbnails_overview, parent, false);

        if (attachToParent) {

            parent.addView(root);

        }

        return bind(root);

    }

    @NonNull

    public static FrThumbnailsOverviewBinding bind(@NonNull View rootView) {

        // Each lookup stores its id first, so a missing view leaves the block with that id.

        int id;

        missingId:
        {

            // findChildViewById returns null when no matching view exists, and that leads to the
            // error path below.
            id = R.id.progressView;

            CircularProgressIndicator progressView = ViewBindings.findChildViewById(rootView, id);

            if (progressView == null) {

                break missingId;

            }

            id = R.id.thumbnailsView;

            RecyclerView thumbnailsView = ViewBindings.findChildViewById(rootView, id);

            if (thumbnailsView == null) {

                break missingId;

            }

            // The cast comes after the lookups; a root that is not a ConstraintLayout throws
            // ClassCastException.
            return new FrThumbnailsOverviewBinding((ConstraintLayout) rootView, progressView,

                    thumbnailsView);

        }

        // Reached only through break missingId, when id holds the id of the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }

}
