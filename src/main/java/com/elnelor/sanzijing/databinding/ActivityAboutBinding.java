/*
 * Holds a final reference to each view of the about layout; the protected constructor fills every
 * one of them. The class is abstract, so a subclass has to supply the views by calling that
 * constructor.
 */
package com.elnelor.sanzijing.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the id-bearing views of activity_about, with backLayout as the root.
 */
public abstract class ActivityAboutBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout backLayout;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnOK;

    @NonNull
    public final Button btnRegister;

    @NonNull
    public final Button btnTaobao;

    /**
     * confirmLayout is a second ConstraintLayout besides backLayout.
     */
    @NonNull
    public final ConstraintLayout confirmLayout;

    @NonNull
    public final EditText editCost;

    @NonNull
    public final EditText editNickName;

    @NonNull
    public final EditText editPayTime;

    @NonNull
    public final EditText editSN;

    @NonNull
    public final ImageView imgLight;

    @NonNull
    public final TextView textBook;

    @NonNull
    public final TextView textDeviceId;

    /**
     * textHint is declared as an EditText, not as a TextView.
     */
    @NonNull
    public final EditText textHint;

    @NonNull
    public final TextView textVer;

    /**
     * Passes the binding component, root view and local field count to ViewDataBinding, then
     * stores each view argument in the field of the same name, so callers must pass the views in
     * this order.
     */
    protected ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout, Button btnBack, Button btnCancel, Button btnOK, Button btnRegister,
        Button btnTaobao, ConstraintLayout confirmLayout, EditText editCost, EditText editNickName,
        EditText editPayTime, EditText editSN, ImageView imgLight, TextView textBook, TextView textDeviceId,
        EditText textHint, TextView textVer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
        this.btnBack = btnBack;
        this.btnCancel = btnCancel;
        this.btnOK = btnOK;
        this.btnRegister = btnRegister;
        this.btnTaobao = btnTaobao;
        this.confirmLayout = confirmLayout;
        this.editCost = editCost;
        this.editNickName = editNickName;
        this.editPayTime = editPayTime;
        this.editSN = editSN;
        this.imgLight = imgLight;
        this.textBook = textBook;
        this.textDeviceId = textDeviceId;
        this.textHint = textHint;
        this.textVer = textVer;
    }
}
