/*
 * Wraps R.layout.fr_extract_text, whose root is itself the ViewPager2. bind therefore does no
 * child lookup, and getRoot and extractTextPager return that same pager.
 */
package com.github.barteksc.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.github.barteksc.pdfviewer.R;

public final class FrExtractTextBinding implements ViewBinding {

    @NonNull

    private final ViewPager2 rootView;

    @NonNull

    public final ViewPager2 extractTextPager;

    private FrExtractTextBinding(

            @NonNull ViewPager2 rootView,

            @NonNull ViewPager2 extractTextPager) {

        this.rootView = rootView;

        this.extractTextPager = extractTextPager;

    }

    @Override

    @NonNull

    public ViewPager2 getRoot() {

        return rootView;

    }

    @NonNull

    public static FrExtractTextBinding inflate(@NonNull LayoutInflater inflater) {

        return inflate(inflater, null, false);

    }

    /**
     * The inflater never attaches; when attachToParent is true the root is added here, which needs
     * a non-null parent.
     */
    @NonNull

    public static FrExtractTextBinding inflate(@NonNull LayoutInflater inflater,

                                               @Nullable ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.fr_extract_text, parent, false);

        if (attachToParent) {

            parent.addView(root);

        }

        return bind(root);

    }

    @NonNull

    public static FrExtractTextBinding bind(@NonNull View rootView) {

        // This check makes a null root fail with the message rootView rather than at the cast
        // below.
        if (rootView == null) {

            throw new NullPointerException("rootView");

        }

        // A root that is not a ViewPager2 throws ClassCastException here.
        ViewPager2 extractTextPager = (ViewPager2) rootView;

        return new FrExtractTextBinding((ViewPager2) rootView, extractTextPager);

    }

}
