/*
 * Holds typed, final references to the root and eight child views of activity_login: four buttons,
 * a CheckBox and three EditTexts. A subclass resolves the views and passes them to the
 * constructor, which stores each once.
 */
package com.elnelor.sanzijing.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the id-bearing views of activity_login, with backLayout as the root.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout backLayout;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final Button btnGetPass;

    @NonNull
    public final Button btnLogin;

    @NonNull
    public final Button btnRegister;

    /**
     * The only CheckBox bound here; the implementation fills it from slot 4.
     */
    @NonNull
    public final CheckBox checkChangeDevice;

    @NonNull
    public final EditText editAccount;

    @NonNull
    public final EditText editPassword;

    /**
     * Typed as EditText, so the view at slot 8 must be one or the subclass's cast fails.
     */
    @NonNull
    public final EditText textHint;

    /**
     * This parameter order fixes the order of the subclass's cast arguments. Moving a parameter
     * here without moving its argument there assigns views to the wrong fields or throws
     * ClassCastException.
     */
    protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout, Button btnBack, Button btnGetPass, Button btnLogin, Button btnRegister,
        CheckBox checkChangeDevice, EditText editAccount, EditText editPassword, EditText textHint) {
        // The local field count sizes the base class's table of watched observables; the subclass
        // passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
        this.btnBack = btnBack;
        this.btnGetPass = btnGetPass;
        this.btnLogin = btnLogin;
        this.btnRegister = btnRegister;
        this.checkChangeDevice = checkChangeDevice;
        this.editAccount = editAccount;
        this.editPassword = editPassword;
        this.textHint = textHint;
    }
}
