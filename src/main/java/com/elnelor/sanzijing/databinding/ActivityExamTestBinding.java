/*
 * Holds typed, final references to the root, a back button, a title TextView and a ListView from
 * activity_exam_test. The constructor sets them once from views a subclass resolves.
 */
package com.elnelor.sanzijing.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the id-bearing views of activity_exam_test, with backLayout as the root.
 */
public abstract class ActivityExamTestBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout backLayout;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final ListView examList;

    @NonNull
    public final TextView textTitle;

    /**
     * The subclass passes examList from slot 3 before textTitle from slot 2, since arguments
     * follow this parameter order, not slot order.
     */
    protected ActivityExamTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout, Button btnBack, ListView examList, TextView textTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
        this.btnBack = btnBack;
        this.examList = examList;
        this.textTitle = textTitle;
    }
}
