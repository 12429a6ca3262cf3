/*
 * Wraps R.layout.item_extract_text, whose root is a single TextView. bind does no child lookup, so
 * pageTextView and getRoot return that same view.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.barteksc.pdfviewer.R;

public final class ItemExtractTextBinding implements ViewBinding {

    @NonNull

    private final TextView rootView;

    @NonNull

    public final TextView pageTextView;

    private ItemExtractTextBinding(

            @NonNull TextView rootView,

            @NonNull TextView pageTextView) {

        this.rootView = rootView;

        this.pageTextView = pageTextView;

    }

    @Override

    @NonNull

    public TextView getRoot() {

        return rootView;

    }

    /**
     * With no parent, the root gets no layout params from a parent.
     */
    @NonNull

    public static ItemExtractTextBinding inflate(@NonNull LayoutInflater inflater) {

        return inflate(inflater, null, false);

    }

    /**
     * The inflater never attaches; an attachToParent of true adds the root here and needs a
     * non-null parent.
     */
    @NonNull

    public static ItemExtractTextBinding inflate(@NonNull LayoutInflater inflater,

                                                 @Nullable ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.item_extract_text, parent, false);

        if (attachToParent) {

            parent.addView(root);

        }

        return bind(root);

    }

    @NonNull

    public static ItemExtractTextBinding bind(@NonNull View rootView) {

        // A null root gets a NullPointerException with the message rootView, before the cast
        // below.
        if (rootView == null) {

            throw new NullPointerException("rootView");

        }

        // A root of any other type throws ClassCastException; the same object fills both fields.
        TextView pageTextView = (TextView) rootView;

        return new ItemExtractTextBinding((TextView) rootView, pageTextView);

    }

}
