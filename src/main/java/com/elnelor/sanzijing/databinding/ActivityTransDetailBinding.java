package com.elnelor.sanzijing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnelor.sanzijing.R;

/**
 * Typed access to the id-bearing views of activity_trans_detail, with backLayout as the root.
 */
public abstract class ActivityTransDetailBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout backLayout;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final Button btnRecieve;

    @NonNull
    public final Button btnRefund;

    @NonNull
    public final EditText textHint;

    protected ActivityTransDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout, Button btnBack, Button btnRecieve, Button btnRefund, EditText textHint) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
        this.btnBack = btnBack;
        this.btnRecieve = btnRecieve;
        this.btnRefund = btnRefund;
        this.textHint = textHint;
    }

    @NonNull
    public static ActivityTransDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTransDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityTransDetailBinding>inflateInternal(inflater, R.layout.activity_trans_detail, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityTransDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTransDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityTransDetailBinding>inflateInternal(inflater, R.layout.activity_trans_detail, null, false, component);
    }

    public static ActivityTransDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTransDetailBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityTransDetailBinding)bind(component, view, R.layout.activity_trans_detail);
    }
}
