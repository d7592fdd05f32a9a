/*
 * Holds typed, final references to the root and fifteen child views of activity_book_list: a
 * GridView, a RecyclerView, two LinearLayout bars, an EditText, a TextView and nine buttons. A
 * subclass resolves the views and passes them to the constructor, which stores each one once. No
 * state beyond these references is kept.
 */
package com.elnelor.sanzijing.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Typed access to the id-bearing views of activity_book_list, with backLayout as the root.
 */
public abstract class ActivityBookListBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout backLayout;

    /**
     * A GridView, so it takes a ListAdapter rather than a RecyclerView adapter; the implementation
     * fills it from slot 7.
     */
    @NonNull
    public final GridView bookList;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final Button btnBalance;

    @NonNull
    public final Button btnDel;

    @NonNull
    public final Button btnDelAll;

    @NonNull
    public final Button btnFind;

    @NonNull
    public final Button btnRecord;

    @NonNull
    public final Button btnScanPay;

    @NonNull
    public final Button btnTaobao;

    @NonNull
    public final Button btnWeChat;

    /**
     * A LinearLayout like bottomBar; it comes from slot 8 while bottomBar comes from slot 10.
     */
    @NonNull
    public final LinearLayout deleteBar;

    @NonNull
    public final EditText editKeyword;

    /**
     * A RecyclerView, unlike bookList; it is filled from slot 14.
     */
    @NonNull
    public final RecyclerView fastFindList;

    @NonNull
    public final TextView textTitle;

    /**
     * The subclass passes its cast arguments in exactly this order, so adding, removing or moving
     * a parameter here has to be mirrored there. Otherwise a view lands in the wrong field or the
     * cast throws ClassCastException.
     */
    protected ActivityBookListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout, GridView bookList, LinearLayout bottomBar, Button btnBack, Button btnBalance, Button btnDel,
        Button btnDelAll, Button btnFind, Button btnRecord, Button btnScanPay, Button btnTaobao,
        Button btnWeChat, LinearLayout deleteBar, EditText editKeyword, RecyclerView fastFindList,
        TextView textTitle) {
        // The base class uses the local field count to size its table of watched observables; the
        // subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
        this.bookList = bookList;
        this.bottomBar = bottomBar;
        this.btnBack = btnBack;
        this.btnBalance = btnBalance;
        this.btnDel = btnDel;
        this.btnDelAll = btnDelAll;
        this.btnFind = btnFind;
        this.btnRecord = btnRecord;
        this.btnScanPay = btnScanPay;
        this.btnTaobao = btnTaobao;
        this.btnWeChat = btnWeChat;
        this.deleteBar = deleteBar;
        this.editKeyword = editKeyword;
        this.fastFindList = fastFindList;
        this.textTitle = textTitle;
    }
}
