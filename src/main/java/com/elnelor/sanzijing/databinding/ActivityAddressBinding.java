/*
 * Holds typed, final references to the root and ten child views of activity_address, so callers
 * reach them without looking views up by id. A subclass resolves the views from the inflated tree
 * and hands them to the constructor, which only stores them. No other state is kept.
 */
package com.elnelor.sanzijing.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Typed access to the id-bearing views of activity_address, with backLayout as the root.
 */
public abstract class ActivityAddressBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout backLayout;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final Button btnProvince;

    @NonNull
    public final Button btnScanPay;

    @NonNull
    public final EditText editAddress;

    @NonNull
    public final EditText editCity;

    @NonNull
    public final EditText editPhoneNum;

    @NonNull
    public final EditText editRealName;

    @NonNull
    public final EditText editWeChat;

    /**
     * The only RecyclerView in this binding; the implementation fills it from slot 10.
     */
    @NonNull
    public final RecyclerView provinceList;

    /**
     * Typed as EditText, so the view in its slot must be an EditText or the subclass's cast fails.
     */
    @NonNull
    public final EditText textHint;

    /**
     * This parameter order fixes the order of the cast arguments in the subclass's super call.
     * Reordering one without the other puts views into the wrong fields or throws
     * ClassCastException.
     */
    protected ActivityAddressBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout, Button btnBack, Button btnProvince, Button btnScanPay,
        EditText editAddress, EditText editCity, EditText editPhoneNum, EditText editRealName,
        EditText editWeChat, RecyclerView provinceList, EditText textHint) {
        // The local field count goes to the base class, which sizes its table of watched
        // observables from it.
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
        this.btnBack = btnBack;
        this.btnProvince = btnProvince;
        this.btnScanPay = btnScanPay;
        this.editAddress = editAddress;
        this.editCity = editCity;
        this.editPhoneNum = editPhoneNum;
        this.editRealName = editRealName;
        this.editWeChat = editWeChat;
        this.provinceList = provinceList;
        this.textHint = textHint;
    }
}
