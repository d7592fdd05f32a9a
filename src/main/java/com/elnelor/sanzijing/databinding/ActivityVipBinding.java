/*
 * Holds final references to the membership screen's views: the root, four ConstraintLayout
 * sections in total, five buttons, an image button, two text views, a password EditText and a list
 * view. A subclass resolves them and passes them to the protected constructor, which assigns each
 * field once. backLayout is the root view.
 */
package com.elnelor.sanzijing.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the id-bearing views of activity_vip, with backLayout as the root.
 */
public abstract class ActivityVipBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout backLayout;

    @NonNull
    public final ConstraintLayout bindLayout;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnLogout;

    @NonNull
    public final Button btnModify;

    @NonNull
    public final Button btnOK;

    @NonNull
    public final ImageButton btnShare;

    @NonNull
    public final TextView confirmHint;

    @NonNull
    public final ConstraintLayout confirmLayout;

    @NonNull
    public final TextView confirmTitle;

    @NonNull
    public final EditText editPassword;

    @NonNull
    public final ConstraintLayout operateLayout;

    @NonNull
    public final ListView vipInfoList;

    /**
     * Parameters follow alphabetical field order, so bindLayout is second, although the
     * implementation reads it from slot 7. Several Button arguments share a type, so a swap
     * between them would compile unnoticed.
     */
    protected ActivityVipBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout, ConstraintLayout bindLayout, Button btnBack, Button btnCancel,
        Button btnLogout, Button btnModify, Button btnOK, ImageButton btnShare, TextView confirmHint,
        ConstraintLayout confirmLayout, TextView confirmTitle, EditText editPassword,
        ConstraintLayout operateLayout, ListView vipInfoList) {
        // The base class is constructed with the observed-field count before any view field is
        // stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
        this.bindLayout = bindLayout;
        this.btnBack = btnBack;
        this.btnCancel = btnCancel;
        this.btnLogout = btnLogout;
        this.btnModify = btnModify;
        this.btnOK = btnOK;
        this.btnShare = btnShare;
        this.confirmHint = confirmHint;
        this.confirmLayout = confirmLayout;
        this.confirmTitle = confirmTitle;
        this.editPassword = editPassword;
        this.operateLayout = operateLayout;
        this.vipInfoList = vipInfoList;
    }
}
