/*
 * Holds final references to the reading screen's views: three buttons, a page image, two text
 * views and a second ConstraintLayout beneath the root. A subclass resolves the views and passes
 * them through the protected constructor, which assigns each field once. backLayout is the root of
 * the hierarchy.
 */
package com.elnelor.sanzijing.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the id-bearing views of activity_read, with backLayout as the root.
 */
public abstract class ActivityReadBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout backLayout;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final Button btnNext;

    @NonNull
    public final Button btnPrev;

    @NonNull
    public final ConstraintLayout hotLayout;

    @NonNull
    public final ImageView imgPage;

    @NonNull
    public final TextView textHot;

    @NonNull
    public final TextView textTitle;

    /**
     * Arguments follow alphabetical field order, not layout order. The subclass therefore passes
     * btnNext before btnPrev, even though the id table puts them in slots 7 and 6.
     */
    protected ActivityReadBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout, Button btnBack, Button btnNext, Button btnPrev,
        ConstraintLayout hotLayout, ImageView imgPage, TextView textHot, TextView textTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
        this.btnBack = btnBack;
        this.btnNext = btnNext;
        this.btnPrev = btnPrev;
        this.hotLayout = hotLayout;
        this.imgPage = imgPage;
        this.textHot = textHot;
        this.textTitle = textTitle;
    }
}
