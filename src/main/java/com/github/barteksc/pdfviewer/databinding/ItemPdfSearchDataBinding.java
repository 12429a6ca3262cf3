/*
 * Binds R.layout.item_pdf_search_data to typed fields: a ConstraintLayout root with one
 * AppCompatImageView and two AppCompatTextViews. inflate creates the tree and hands its root to
 * bind. bind resolves coverView, pageNumberView and textView in that order and throws a
 * NullPointerException naming the first id it cannot find. Every field is final and set once in
 * the private constructor, which only bind calls.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.R;

public final class ItemPdfSearchDataBinding implements ViewBinding {

    @NonNull

    private final ConstraintLayout rootView;

    @NonNull

    public final AppCompatImageView coverView;

    @NonNull

    public final AppCompatTextView pageNumberView;

    @NonNull

    public final AppCompatTextView textView;

    private ItemPdfSearchDataBinding(

            @NonNull ConstraintLayout rootView,

            @NonNull AppCompatImageView coverView,

            @NonNull AppCompatTextView pageNumberView,

            @NonNull AppCompatTextView textView) {

        this.rootView = rootView;

        this.coverView = coverView;

        this.pageNumberView = pageNumberView;

        this.textView = textView;

    }

    @Override

    @NonNull

    public ConstraintLayout getRoot() {

        return rootView;

    }

    /**
     * Shorthand for inflate(inflater, null, false); the result is detached and has no layout
     * params from a parent.
     */
    @NonNull

    public static ItemPdfSearchDataBinding inflate(@NonNull LayoutInflater inflater) {

        return inflate(inflater, null, false);

    }

    /**
     * Passing false stops the inflater from attaching. When attachToParent is true the root is
     * added below, which needs a non-null parent.
     */
    @NonNull

    public static ItemPdfSearchDataBinding inflate(@NonNull LayoutInflater inflater,

                                                   @Nullable ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.item_pdf_search_data, parent, false);

        if (attachToParent) {

            parent.addView(root);

        }

        return bind(root);

    }

    @NonNull

    public static ItemPdfSearchDataBinding bind(@NonNull View rootView) {

        // Each lookup stores its id first, so a missing view leaves the block with that id.

        int id;

        missingId:
        {

            id = R.id.coverView;

            AppCompatImageView coverView = ViewBindings.findChildViewById(rootView, id);

            if (coverView == null) {

                break missingId;

            }

            id = R.id.pageNumberView;

            AppCompatTextView pageNumberView = ViewBindings.findChildViewById(rootView, id);

            if (pageNumberView == null) {

                break missingId;

            }

            // For example, if coverView and pageNumberView resolve but textView does not, id stays
            // R.id.textView and the error names it.
            id = R.id.textView;

            AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);

            if (textView == null) {

                break missingId;

            }

            // The root type is checked only here; a root that is not a ConstraintLayout throws
            // ClassCastException after the lookups.
            return new ItemPdfSearchDataBinding((ConstraintLayout) rootView, coverView,

                    pageNumberView, textView);

        }

        // getResourceName turns the numeric id into a readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }

}
