/*
 * Holds typed references to the views of R.layout.fr_bookmarks, so callers need no repeated id
 * lookups. inflate builds the view tree, attaches it if asked, and hands the root to bind. bind
 * finds five children by id in a fixed order and stops at the first one that is absent. The
 * ConstraintLayout root is exposed both through getRoot and through the public bookmarksRootView
 * field, and both give the same object.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class FrBookmarksBinding implements ViewBinding {

    @NonNull

    private final ConstraintLayout rootView;

    @NonNull

    public final FloatingActionButton addBookmarkButton;

    /**
     * This is not a child found by lookup: bind fills it with the root view itself, so it is
     * always the same object that getRoot returns.
     */
    @NonNull

    public final ConstraintLayout bookmarksRootView;

    @NonNull

    public final RecyclerView bookmarksView;

    @NonNull

    public final AppCompatTextView emptyBookmarksView;

    @NonNull

    public final Guideline guidelineHorizontal;

    @NonNull

    public final LinearProgressIndicator progressView;

    private FrBookmarksBinding(

            @NonNull ConstraintLayout rootView,

            @NonNull FloatingActionButton addBookmarkButton,

            @NonNull ConstraintLayout bookmarksRootView,

            @NonNull RecyclerView bookmarksView,

            @NonNull AppCompatTextView emptyBookmarksView,

            @NonNull Guideline guidelineHorizontal,

            @NonNull LinearProgressIndicator progressView) {

        this.rootView = rootView;

        this.addBookmarkButton = addBookmarkButton;

        this.bookmarksRootView = bookmarksRootView;

        this.bookmarksView = bookmarksView;

        this.emptyBookmarksView = emptyBookmarksView;

        this.guidelineHorizontal = guidelineHorizontal;

        this.progressView = progressView;

    }

    @Override

    @NonNull

    public ConstraintLayout getRoot() {

        return rootView;

    }

    /**
     * Inflates with no parent, so the root gets no layout params from a parent and is not attached
     * to anything.
     */
    @NonNull

    public static FrBookmarksBinding inflate(@NonNull LayoutInflater inflater) {

        return inflate(inflater, null, false);

    }

    /**
     * The inflater gets false, so it only uses the parent to build layout params; attaching is
     * done apart, below. An attachToParent of true needs a non-null parent, because addView is
     * called on it.
     */
    @NonNull

    public static FrBookmarksBinding inflate(@NonNull LayoutInflater inflater,

                                             @Nullable ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.fr_bookmarks, parent, false);

        if (attachToParent) {

            parent.addView(root);

        }

        return bind(root);

    }

    @NonNull

    public static FrBookmarksBinding bind(@NonNull View rootView) {

        // Each lookup stores its id first, so a missing view leaves the block with that id.

        int id;

        // break missingId skips the return and lands on the error path. The String local below may
        // reuse the name because labels and variables are looked up in separate namespaces.
        missingId:
        {

            // The lookups run in this order, so if several ids are absent the message names
            // addBookmarkButton first.
            id = R.id.addBookmarkButton;

            FloatingActionButton addBookmarkButton = ViewBindings.findChildViewById(rootView, id);

            if (addBookmarkButton == null) {

                break missingId;

            }

            id = R.id.bookmarksView;

            RecyclerView bookmarksView = ViewBindings.findChildViewById(rootView, id);

            if (bookmarksView == null) {

                break missingId;

            }

            id = R.id.emptyBookmarksView;

            AppCompatTextView emptyBookmarksView = ViewBindings.findChildViewById(rootView, id);

            if (emptyBookmarksView == null) {

                break missingId;

            }

            id = R.id.guideline_horizontal;

            Guideline guidelineHorizontal = ViewBindings.findChildViewById(rootView, id);

            if (guidelineHorizontal == null) {

                break missingId;

            }

            id = R.id.progressView;

            LinearProgressIndicator progressView = ViewBindings.findChildViewById(rootView, id);

            if (progressView == null) {

                break missingId;

            }

            // The root is cast twice, once for rootView and once for bookmarksRootView. A root of
            // any other type throws ClassCastException here, and only after every lookup has
            // succeeded.
            return new FrBookmarksBinding((ConstraintLayout) rootView, addBookmarkButton,

                    (ConstraintLayout) rootView, bookmarksView, emptyBookmarksView,

                    guidelineHorizontal, progressView);

        }

        // Reached only through a break. getResourceName turns the stored numeric id into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }

}
