/*
 * Exposes each id-bearing view of the activity_mall_pay layout as a final field, and offers static
 * ways to inflate that layout or attach to a root that is already inflated. Every inflate and bind
 * overload ends in ViewDataBinding with R.layout.activity_mall_pay. The concrete subclass created
 * there hands the views to the protected constructor. Each reference is fixed once at
 * construction, so callers read the fields directly instead of looking views up by id.
 */
package com.elnelor.sanzijing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnelor.sanzijing.R;

/**
 * Abstract: callers get instances from inflate or bind, which return a concrete subclass that
 * fills these fields.
 */
public abstract class ActivityMallPayBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout backLayout;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnFinish;

  @NonNull
  public final ImageButton btnPayCode;

  @NonNull
  public final ConstraintLayout confirmLayout;

  @NonNull
  public final EditText editAlipay;

  @NonNull
  public final EditText editPayTime;

  @NonNull
  public final EditText editRealName;

  @NonNull
  public final Guideline guideline39;

  @NonNull
  public final Guideline guideline40;

  @NonNull
  public final Guideline guideline41;

  @NonNull
  public final TextView textBind2;

  @NonNull
  public final TextView textBind3;

  @NonNull
  public final TextView textBook;

  @NonNull
  public final TextView textExplain;

  @NonNull
  public final EditText textHint;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textTitle;

  /**
   * Each argument goes to the field of the same name, so a subclass must pass views in this order;
   * swapping two views of the same type, such as btnBack and btnFinish, would still compile but
   * point each field at the other view.
   */
  protected ActivityMallPayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout backLayout, Button btnBack, Button btnFinish, ImageButton btnPayCode,
      ConstraintLayout confirmLayout, EditText editAlipay, EditText editPayTime,
      EditText editRealName, Guideline guideline39, Guideline guideline40, Guideline guideline41,
      TextView textBind2, TextView textBind3, TextView textBook, TextView textExplain,
      EditText textHint, TextView textPrice, TextView textTitle) {
    // _localFieldCount is the number of observed fields the base class tracks; the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.backLayout = backLayout;
    this.btnBack = btnBack;
    this.btnFinish = btnFinish;
    this.btnPayCode = btnPayCode;
    this.confirmLayout = confirmLayout;
    this.editAlipay = editAlipay;
    this.editPayTime = editPayTime;
    this.editRealName = editRealName;
    this.guideline39 = guideline39;
    this.guideline40 = guideline40;
    this.guideline41 = guideline41;
    this.textBind2 = textBind2;
    this.textBind3 = textBind3;
    this.textBook = textBook;
    this.textExplain = textExplain;
    this.textHint = textHint;
    this.textPrice = textPrice;
    this.textTitle = textTitle;
  }

  @NonNull
  public static ActivityMallPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null when none has been set. With attachToRoot false, a
    // non-null root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMallPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_mall_pay and returns the binding for its root, cast to this type.
    return ViewDataBinding.<ActivityMallPayBinding>inflateInternal(inflater, R.layout.activity_mall_pay, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMallPayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root has no parent layout params until the caller adds
    // it to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMallPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMallPayBinding>inflateInternal(inflater, R.layout.activity_mall_pay, null, false, component);
  }

  @NonNull
  public static ActivityMallPayBinding bind(@NonNull View view) {
    // The view must be the root of an activity_mall_pay inflation; the binding for it is returned,
    // cast to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMallPayBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMallPayBinding)bind(component, view, R.layout.activity_mall_pay);
  }
}
