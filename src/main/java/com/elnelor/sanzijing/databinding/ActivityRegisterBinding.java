/*
 * Holds final references to the registration screen's views: the root, two buttons, a title, nine
 * text inputs and two LinearLayout groups. A subclass locates each view and passes it to the
 * protected constructor, which stores every field once. backLayout is the root view, and the
 * public fields let activity code read the inputs directly.
 */
package com.elnelor.sanzijing.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the id-bearing views of activity_register, with backLayout as the root.
 */
public abstract class ActivityRegisterBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout backLayout;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final Button btnRegister;

    @NonNull
    public final EditText editAccount;

    @NonNull
    public final EditText editEmail;

    @NonNull
    public final EditText editNickName;

    @NonNull
    public final EditText editPassword;

    @NonNull
    public final EditText editPassword2;

    @NonNull
    public final EditText editPhoneNum;

    @NonNull
    public final EditText editQQ;

    @NonNull
    public final EditText editRecommend;

    @NonNull
    public final EditText editWW;

    @NonNull
    public final LinearLayout groupInfo;

    @NonNull
    public final LinearLayout groupReg;

    @NonNull
    public final TextView textTitle;

    /**
     * Parameters arrive in alphabetical field order. Nine of them share the EditText type, so
     * mixing up editPassword and editPassword2 would compile and silently bind each field to the
     * other's view.
     */
    protected ActivityRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout, Button btnBack, Button btnRegister, EditText editAccount,
        EditText editEmail, EditText editNickName, EditText editPassword, EditText editPassword2,
        EditText editPhoneNum, EditText editQQ, EditText editRecommend, EditText editWW,
        LinearLayout groupInfo, LinearLayout groupReg, TextView textTitle) {
        // ViewDataBinding receives the observed-field count before any field is assigned. The
        // implementation passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
        this.btnBack = btnBack;
        this.btnRegister = btnRegister;
        this.editAccount = editAccount;
        this.editEmail = editEmail;
        this.editNickName = editNickName;
        this.editPassword = editPassword;
        this.editPassword2 = editPassword2;
        this.editPhoneNum = editPhoneNum;
        this.editQQ = editQQ;
        this.editRecommend = editRecommend;
        this.editWW = editWW;
        this.groupInfo = groupInfo;
        this.groupReg = groupReg;
        this.textTitle = textTitle;
    }
}
