package com.elnelor.sanzijing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnelor.sanzijing.R;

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

    protected ActivityExamTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout, Button btnBack, ListView examList, TextView textTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
        this.btnBack = btnBack;
        this.examList = examList;
        this.textTitle = textTitle;
    }

    @NonNull
    public static ActivityExamTestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityExamTestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityExamTestBinding>inflateInternal(inflater, R.layout.activity_exam_test, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityExamTestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityExamTestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityExamTestBinding>inflateInternal(inflater, R.layout.activity_exam_test, null, false, component);
    }

    public static ActivityExamTestBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityExamTestBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityExamTestBinding)bind(component, view, R.layout.activity_exam_test);
    }
}
