/*
 * Holds final references to the transaction detail screen's root, back button, two action buttons
 * and an EditText. A subclass supplies them once through the protected constructor. backLayout is
 * the root view.
 */
package com.elnelor.sanzijing.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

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

    /**
     * Parameters are in alphabetical field order, so btnRecieve precedes btnRefund even though the
     * id table gives them slots 4 and 3.
     */
    protected ActivityTransDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout, Button btnBack, Button btnRecieve, Button btnRefund, EditText textHint) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
        this.btnBack = btnBack;
        this.btnRecieve = btnRecieve;
        this.btnRefund = btnRefund;
        this.textHint = textHint;
    }
}
