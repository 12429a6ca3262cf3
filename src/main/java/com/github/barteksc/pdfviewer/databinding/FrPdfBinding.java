/*
 * Gives typed access to the views of R.layout.fr_pdf: a FrameLayout root with a child container, a
 * PdfAppBar and a PDFView below it. inflate creates the tree and passes its root to bind. bind
 * finds the three children by id in order and throws on the first one that is absent. The private
 * rootView_ and the public rootView field both end up pointing at the inflated root.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.R;
import com.github.barteksc.pdfviewer.view.PdfAppBar;

public final class FrPdfBinding implements ViewBinding {

    /**
     * Backing field for getRoot. Despite the names, it holds the same root object as the public
     * rootView field.
     */
    @NonNull

    private final FrameLayout rootView_;

    @NonNull

    public final FrameLayout childContainer;

    @NonNull

    public final PdfAppBar pdfAppBar;

    @NonNull

    public final PDFView pdfView;

    @NonNull

    public final FrameLayout rootView;

    private FrPdfBinding(

            @NonNull FrameLayout rootView_,

            @NonNull FrameLayout childContainer,

            @NonNull PdfAppBar pdfAppBar,

            @NonNull PDFView pdfView,

            @NonNull FrameLayout rootView) {

        this.rootView_ = rootView_;

        this.childContainer = childContainer;

        this.pdfAppBar = pdfAppBar;

        this.pdfView = pdfView;

        this.rootView = rootView;

    }

    @Override

    @NonNull

    public FrameLayout getRoot() {

        return rootView_;

    }

    @NonNull

    public static FrPdfBinding inflate(@NonNull LayoutInflater inflater) {

        return inflate(inflater, null, false);

    }

    /**
     * Passing false stops the inflater from attaching, so the parent only supplies layout params.
     * An attachToParent of true needs a non-null parent.
     */
    @NonNull

    public static FrPdfBinding inflate(@NonNull LayoutInflater inflater,

                                       @Nullable ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.fr_pdf, parent, false);

        if (attachToParent) {

            parent.addView(root);

        }

        return bind(root);

    }

    @NonNull

    public static FrPdfBinding bind(@NonNull View rootView) {

        // Each lookup stores its id first, so a missing view leaves the block with that id.

        int id;

        missingId:
        {

            id = R.id.childContainer;

            FrameLayout childContainer = ViewBindings.findChildViewById(rootView, id);

            if (childContainer == null) {

                break missingId;

            }

            id = R.id.pdfAppBar;

            PdfAppBar pdfAppBar = ViewBindings.findChildViewById(rootView, id);

            if (pdfAppBar == null) {

                break missingId;

            }

            id = R.id.pdfView;

            PDFView pdfView = ViewBindings.findChildViewById(rootView, id);

            if (pdfView == null) {

                break missingId;

            }

            // The parameter rootView is cast once into the local rootView_ and once inline. The
            // constructor gets them in swapped-name positions, but both are the same FrameLayout,
            // so the swap changes nothing. A root that is not a FrameLayout throws
            // ClassCastException here.
            FrameLayout rootView_ = (FrameLayout) rootView;

            return new FrPdfBinding((FrameLayout) rootView, childContainer, pdfAppBar,

                    pdfView, rootView_);

        }

        // getResourceName gives the full resource name of the id, which is used only in the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }

}
