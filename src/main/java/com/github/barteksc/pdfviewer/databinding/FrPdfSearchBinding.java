/*
 * Binds R.layout.fr_pdf_search to typed fields: a FrameLayout root with a message TextView, an
 * inner FrameLayout container and a RecyclerView. inflate builds the tree and passes it to bind.
 * bind resolves the three ids in a fixed order and throws a NullPointerException naming the first
 * one that is absent. The binding keeps no other state, and each call to bind returns a new
 * instance over the given tree.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.R;

public final class FrPdfSearchBinding implements ViewBinding {

    @NonNull

    private final FrameLayout rootView;

    @NonNull

    public final TextView messageView;

    @NonNull

    public final FrameLayout pdfSearchContainerView;

    @NonNull

    public final RecyclerView searchRecyclerView;

    private FrPdfSearchBinding(

            @NonNull FrameLayout rootView,

            @NonNull TextView messageView,

            @NonNull FrameLayout pdfSearchContainerView,

            @NonNull RecyclerView searchRecyclerView) {

        this.rootView = rootView;

        this.messageView = messageView;

        this.pdfSearchContainerView = pdfSearchContainerView;

        this.searchRecyclerView = searchRecyclerView;

    }

    @Override

    @NonNull

    public FrameLayout getRoot() {

        return rootView;

    }

    /**
     * With no parent, the root gets no layout params from a parent and is not attached.
     */
    @NonNull

    public static FrPdfSearchBinding inflate(@NonNull LayoutInflater inflater) {

        return inflate(inflater, null, false);

    }

    /**
     * An attachToParent of true calls addView on parent, so parent must then be non-null; the
     * inflater itself never attaches.
     */
    @NonNull

    public static FrPdfSearchBinding inflate(@NonNull LayoutInflater inflater,

                                             @Nullable ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.fr_pdf_search, parent, false);

        if (attachToParent) {

            parent.addView(root);

        }

        return bind(root);

    }

    @NonNull

    public static FrPdfSearchBinding bind(@NonNull View rootView) {

        // Each lookup stores its id first, so a missing view leaves the block with that id.

        int id;

        missingId:
        {

            // messageView is checked first, so if every id is missing the error names messageView.
            id = R.id.messageView;

            TextView messageView = ViewBindings.findChildViewById(rootView, id);

            if (messageView == null) {

                break missingId;

            }

            id = R.id.pdfSearchContainerView;

            FrameLayout pdfSearchContainerView = ViewBindings.findChildViewById(rootView, id);

            if (pdfSearchContainerView == null) {

                break missingId;

            }

            id = R.id.searchRecyclerView;

            RecyclerView searchRecyclerView = ViewBindings.findChildViewById(rootView, id);

            if (searchRecyclerView == null) {

                break missingId;

            }

            // The root is cast only after all lookups pass, so a wrong root type shows up as
            // ClassCastException rather than as the missing-id error.
            return new FrPdfSearchBinding((FrameLayout) rootView, messageView,

                    pdfSearchContainerView, searchRecyclerView);

        }

        // For example, if only searchRecyclerView is absent, id holds R.id.searchRecyclerView and
        // the message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }

}
