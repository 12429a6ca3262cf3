/*
 * Holds typed references into R.layout.item_more_issues: a ConstraintLayout root plus an image
 * view, a text view and a plain overlay View. inflate builds the tree and passes the root to bind.
 * bind uses the root itself as containerView, then looks up the other three ids in order and
 * throws on the first one missing. containerView and getRoot therefore return the same object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.R;

public final class ItemMoreIssuesBinding implements ViewBinding {

    @NonNull

    private final ConstraintLayout rootView;

    @NonNull

    public final ConstraintLayout containerView;

    @NonNull

    public final AppCompatImageView coverView;

    @NonNull

    public final TextView nameView;

    /**
     * Typed only as View, so callers get only the View API for it.
     */
    @NonNull

    public final View overlayView;

    private ItemMoreIssuesBinding(

            @NonNull ConstraintLayout rootView,

            @NonNull ConstraintLayout containerView,

            @NonNull AppCompatImageView coverView,

            @NonNull TextView nameView,

            @NonNull View overlayView) {

        this.rootView = rootView;

        this.containerView = containerView;

        this.coverView = coverView;

        this.nameView = nameView;

        this.overlayView = overlayView;

    }

    @Override

    @NonNull

    public ConstraintLayout getRoot() {

        return rootView;

    }

    @NonNull

    public static ItemMoreIssuesBinding inflate(@NonNull LayoutInflater inflater) {

        return inflate(inflater, null, false);

    }

    /**
     * The parent only supplies layout params to the inflater. An attachToParent of true adds the
     * view afterwards and needs a non-null parent.
     */
    @NonNull

    public static ItemMoreIssuesBinding inflate(@NonNull LayoutInflater inflater,

                                                @Nullable ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.item_more_issues, parent, false);

        if (attachToParent) {

            parent.addView(root);

        }

        return bind(root);

    }

    @NonNull

    public static ItemMoreIssuesBinding bind(@NonNull View rootView) {

        // Each lookup stores its id first, so a missing view leaves the block with that id.

        int id;

        missingId:
        {

            // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
            // ClassCastException before any missing-id check.
            ConstraintLayout containerView = (ConstraintLayout) rootView;

            // The order is coverView, nameView, overlayView; if all three are missing, the message
            // names coverView.
            id = R.id.coverView;

            AppCompatImageView coverView = ViewBindings.findChildViewById(rootView, id);

            if (coverView == null) {

                break missingId;

            }

            id = R.id.nameView;

            TextView nameView = ViewBindings.findChildViewById(rootView, id);

            if (nameView == null) {

                break missingId;

            }

            id = R.id.overlayView;

            View overlayView = ViewBindings.findChildViewById(rootView, id);

            if (overlayView == null) {

                break missingId;

            }

            // The root is passed twice, once as rootView and once as containerView.
            return new ItemMoreIssuesBinding((ConstraintLayout) rootView, containerView, coverView,

                    nameView, overlayView);

        }

        // Reached only by a break, when id holds the id whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }

}
