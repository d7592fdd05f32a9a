/*
 * Holds typed, final references to the root and eight child views of activity_get_pass: two
 * buttons, five EditTexts and a Guideline. A subclass resolves the views and hands them to the
 * constructor, which stores each once.
 */
package com.elnelor.sanzijing.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the id-bearing views of activity_get_pass, with backLayout as the root.
 */
public abstract class ActivityGetPassBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout backLayout;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final EditText editInfo0;

    @NonNull
    public final EditText editInfo1;

    @NonNull
    public final EditText editInfo2;

    @NonNull
    public final EditText editPassword;

    @NonNull
    public final EditText editPassword2;

    /**
     * A Guideline is a ConstraintLayout positioning helper with no drawn content, yet it takes a
     * slot like any other id-bearing view.
     */
    @NonNull
    public final Guideline guidelinePass;

    /**
     * The subclass supplies cast arguments in this exact order, so the Guideline, last here, comes
     * from slot 5. Changing the order here without changing it there misassigns views or throws
     * ClassCastException.
     */
    protected ActivityGetPassBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout, Button btnBack, Button btnSubmit, EditText editInfo0, EditText editInfo1,
        EditText editInfo2, EditText editPassword, EditText editPassword2, Guideline guidelinePass) {
        // The base class sizes its table of watched observables from the local field count.
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
        this.btnBack = btnBack;
        this.btnSubmit = btnSubmit;
        this.editInfo0 = editInfo0;
        this.editInfo1 = editInfo1;
        this.editInfo2 = editInfo2;
        this.editPassword = editPassword;
        this.editPassword2 = editPassword2;
        this.guidelinePass = guidelinePass;
    }
}
