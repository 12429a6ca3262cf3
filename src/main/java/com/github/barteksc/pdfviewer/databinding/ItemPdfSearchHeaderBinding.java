/*
 * Wraps R.layout.item_pdf_search_header, whose root is a single AppCompatTextView. bind just casts
 * the root and uses it for both getRoot and title.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.github.barteksc.pdfviewer.R;

public final class ItemPdfSearchHeaderBinding implements ViewBinding {

    @NonNull

    private final AppCompatTextView rootView;

    @NonNull

    public final AppCompatTextView title;

    private ItemPdfSearchHeaderBinding(

            @NonNull AppCompatTextView rootView,

            @NonNull AppCompatTextView title) {

        this.rootView = rootView;

        this.title = title;

    }

    @Override

    @NonNull

    public AppCompatTextView getRoot() {

        return rootView;

    }

    @NonNull

    public static ItemPdfSearchHeaderBinding inflate(@NonNull LayoutInflater inflater) {

        return inflate(inflater, null, false);

    }

    /**
     * An attachToParent of true calls addView on parent after inflation, so it needs a non-null
     * parent. With false, the parent only supplies layout params.
     */
    @NonNull

    public static ItemPdfSearchHeaderBinding inflate(@NonNull LayoutInflater inflater,

                                                     @Nullable ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.item_pdf_search_header, parent, false);

        if (attachToParent) {

            parent.addView(root);

        }

        return bind(root);

    }

    @NonNull

    public static ItemPdfSearchHeaderBinding bind(@NonNull View rootView) {

        // A null root fails here with the message rootView, before the cast.
        if (rootView == null) {

            throw new NullPointerException("rootView");

        }

        // There is no lookup: title is the root itself, and a root of another type throws
        // ClassCastException.
        AppCompatTextView title = (AppCompatTextView) rootView;

        return new ItemPdfSearchHeaderBinding((AppCompatTextView) rootView, title);

    }

}
