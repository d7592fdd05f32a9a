/*
 * Holds typed handles for the views of the activity_vip_mod_pass layout and the static calls that
 * create a binding for it. Each inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.activity_vip_mod_pass. Each bind overload ends in the inherited bind(component, view,
 * layoutId). The overloads that take no component pass DataBindingUtil.getDefaultComponent().
 * ActivityVipModPassBindingImpl passes the found views to the protected constructor, which stores
 * them in final fields that callers read directly.
 */
package com.elnelor.sanzijing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnelor.sanzijing.R;

public abstract class ActivityVipModPassBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout backLayout;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText editOldPass;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final EditText editPassword2;

  @NonNull
  public final Guideline guideline42;

  @NonNull
  public final Guideline guidelineInfo;

  @NonNull
  public final TextView textTitle;

  /**
   * _localFieldCount goes straight to ViewDataBinding, and the Impl passes 0. Every view argument
   * is kept in a final field, so a binding refers to the same views for its whole life.
   */
  protected ActivityVipModPassBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout backLayout, Button btnBack, Button btnSubmit, EditText editOldPass,
      EditText editPassword, EditText editPassword2, Guideline guideline42, Guideline guidelineInfo,
      TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backLayout = backLayout;
    this.btnBack = btnBack;
    this.btnSubmit = btnSubmit;
    this.editOldPass = editOldPass;
    this.editPassword = editPassword;
    this.editPassword2 = editPassword2;
    this.guideline42 = guideline42;
    this.guidelineInfo = guidelineInfo;
    this.textTitle = textTitle;
  }

  @NonNull
  public static ActivityVipModPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Only adds the default component, so this gives the same result as the four-argument overload
    // called with DataBindingUtil's global component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVipModPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the inflated tree is returned
    // unattached; with true, it is added to root.
    return ViewDataBinding.<ActivityVipModPassBinding>inflateInternal(inflater, R.layout.activity_vip_mod_pass, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVipModPassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVipModPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false means the new root gets no layout params from a parent until it is
    // added somewhere.
    return ViewDataBinding.<ActivityVipModPassBinding>inflateInternal(inflater, R.layout.activity_vip_mod_pass, null, false, component);
  }

  public static ActivityVipModPassBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVipModPassBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated activity_vip_mod_pass layout, since the layout id picks
    // the binding that is cast here.
    return (ActivityVipModPassBinding)bind(component, view, R.layout.activity_vip_mod_pass);
  }
}
