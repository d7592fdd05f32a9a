/*
 * Holds a typed, final reference to each id-bearing view of the activity_scan_pay layout, so
 * callers reach those views directly instead of searching the tree. An instance comes from one of
 * the static inflate methods, which build the view tree from the layout resource, or from bind,
 * which wraps a tree that already exists. Both routes end in ViewDataBinding, which builds the
 * concrete subclass for this layout id and passes the found views to the protected constructor.
 * The class is abstract, so that subclass decides how the views are located and when pending
 * bindings run.
 */
package com.elnelor.sanzijing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnelor.sanzijing.R;

public abstract class ActivityScanPayBinding extends ViewDataBinding {

    /**
     * Outermost container of the layout; the concrete subclass fills it from slot 0 of its
     * bindings array, the slot held by the root view.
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

    /**
     * Guidelines are ConstraintLayout positioning aids that draw nothing; holding them lets code
     * move them at run time, for example with setGuidelinePercent.
     */
    @NonNull
    public final Guideline guideline39;

    @NonNull
    public final Guideline guideline40;

    @NonNull
    public final Guideline guideline41;

    @NonNull
    public final ImageView imageView5;

    @NonNull
    public final TextView textBind;

    @NonNull
    public final TextView textBind2;

    @NonNull
    public final TextView textBook;

    @NonNull
    public final TextView textDevice;

    /**
     * Typed as EditText rather than TextView, so unlike the other text fields it can take user
     * input.
     */
    @NonNull
    public final EditText textHint;

    @NonNull
    public final TextView textPrice;

    @NonNull
    public final TextView textTime;

    @NonNull
    public final TextView textTitle;

    /**
     * Receives views already cast to their types and stores each in its matching final field;
     * since every field is final, this is the only place they are set and none can later point to
     * another view. _localFieldCount goes to the base class, which uses it to size its tracking of
     * observed fields.
     */
    protected ActivityScanPayBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout, Button btnBack, Button btnCancel, Button btnOK,
        ImageButton btnPayCode, Button btnRecord, Button btnUnlock, TextView confirmHint,
        ConstraintLayout confirmLayout, TextView confirmTitle, EditText editAlipay,
        EditText editNickName, EditText editRealName, Guideline guideline39, Guideline guideline40,
        Guideline guideline41, ImageView imageView5, TextView textBind, TextView textBind2,
        TextView textBook, TextView textDevice, EditText textHint, TextView textPrice,
        TextView textTime, TextView textTitle) {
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
        this.guideline39 = guideline39;
        this.guideline40 = guideline40;
        this.guideline41 = guideline41;
        this.imageView5 = imageView5;
        this.textBind = textBind;
        this.textBind2 = textBind2;
        this.textBook = textBook;
        this.textDevice = textDevice;
        this.textHint = textHint;
        this.textPrice = textPrice;
        this.textTime = textTime;
        this.textTitle = textTitle;
    }

    /**
     * Uses the default component held by DataBindingUtil; with attachToRoot false, LayoutInflater
     * uses root only for layout parameters and the caller must add the view itself.
     */
    @NonNull
    public static ActivityScanPayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityScanPayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout resource id tells inflateInternal which layout to inflate and which binding
        // subclass to create for the resulting tree.
        return ViewDataBinding.<ActivityScanPayBinding>inflateInternal(inflater, R.layout.activity_scan_pay, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the new root gets no layout parameters from a container until it
     * is added to one.
     */
    @NonNull
    public static ActivityScanPayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityScanPayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Same route as the four-argument overload, with the parent fixed to null and attachment
        // off.
        return ViewDataBinding.<ActivityScanPayBinding>inflateInternal(inflater, R.layout.activity_scan_pay, null, false, component);
    }

    /**
     * Wraps a view tree that was inflated from activity_scan_pay elsewhere, using the default
     * component.
     */
    public static ActivityScanPayBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityScanPayBinding bind(@NonNull View view, @Nullable Object component) {
        // The base-class bind receives the layout id, which selects the subclass to build; the
        // cast is needed because that method returns the general ViewDataBinding type.
        return (ActivityScanPayBinding)bind(component, view, R.layout.activity_scan_pay);
    }
}
