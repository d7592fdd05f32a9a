/*
 * Holds final, public references to the views of the movie payment screen so that activity code
 * can reach them without searching the view tree. A subclass resolves each view from the inflated
 * hierarchy and passes it through the protected constructor, which assigns every field once.
 * backLayout is the root view itself, and the other fields are views inside it that carry ids. No
 * layout variables are declared, so the binding carries views and nothing else.
 */
package com.elnelor.sanzijing.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the id-bearing views of activity_movie_pay, with backLayout as the root.
 */
public abstract class ActivityMoviePayBinding extends ViewDataBinding {

    /**
     * Filled from slot 0 of the implementation's lookup array, which holds the root, rather than
     * through the id table.
     */
    @NonNull
    public final ConstraintLayout backLayout;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnOK;

    @NonNull
    public final ImageButton btnPayCode;

    @NonNull
    public final Button btnRecord;

    @NonNull
    public final Button btnUnlock;

    @NonNull
    public final TextView confirmHint;

    @NonNull
    public final ConstraintLayout confirmLayout;

    @NonNull
    public final TextView confirmTitle;

    @NonNull
    public final EditText editAlipay;

    @NonNull
    public final EditText editNickName;

    @NonNull
    public final EditText editRealName;

    @NonNull
    public final TextView textBind;

    @NonNull
    public final TextView textBind2;

    @NonNull
    public final TextView textBook;

    @NonNull
    public final TextView textDevice;

    @NonNull
    public final EditText textHint;

    @NonNull
    public final TextView textLimitDay;

    @NonNull
    public final TextView textPrice;

    @NonNull
    public final TextView textTime;

    @NonNull
    public final TextView textTitle;

    /**
     * Parameters come in the alphabetical order of the field names, not in layout order. A
     * subclass must therefore pair each slot with the matching position. Swapping two arguments of
     * the same type, such as editNickName and editRealName, still compiles but wires the wrong
     * view.
     */
    protected ActivityMoviePayBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout, Button btnBack, Button btnCancel, Button btnOK, ImageButton btnPayCode,
        Button btnRecord, Button btnUnlock, TextView confirmHint, ConstraintLayout confirmLayout,
        TextView confirmTitle, EditText editAlipay, EditText editNickName, EditText editRealName,
        TextView textBind, TextView textBind2, TextView textBook, TextView textDevice, EditText textHint,
        TextView textLimitDay, TextView textPrice, TextView textTime, TextView textTitle) {
        // ViewDataBinding is constructed first with the observed-field count, before any field
        // here is assigned. The implementation in this package passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
        this.btnBack = btnBack;
        this.btnCancel = btnCancel;
        this.btnOK = btnOK;
        this.btnPayCode = btnPayCode;
        this.btnRecord = btnRecord;
        this.btnUnlock = btnUnlock;
        this.confirmHint = confirmHint;
        this.confirmLayout = confirmLayout;
        this.confirmTitle = confirmTitle;
        this.editAlipay = editAlipay;
        this.editNickName = editNickName;
        this.editRealName = editRealName;
        this.textBind = textBind;
        this.textBind2 = textBind2;
        this.textBook = textBook;
        this.textDevice = textDevice;
        this.textHint = textHint;
        this.textLimitDay = textLimitDay;
        this.textPrice = textPrice;
        this.textTime = textTime;
        this.textTitle = textTitle;
    }
}
