/*
 * Holds typed handles for the twelve views of the activity_vip_modify layout: the back layout,
 * three buttons, five text fields, two guidelines and a title. The inflate overloads pass
 * R.layout.activity_vip_modify to ViewDataBinding.inflateInternal. The bind overloads pass the
 * same id to the inherited bind. The overloads without a component use
 * DataBindingUtil.getDefaultComponent(). ActivityVipModifyBindingImpl supplies the found views to
 * the protected constructor, whose final fields are the only way callers reach the views.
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

public abstract class ActivityVipModifyBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout backLayout;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnModPass;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText editEmail;

  @NonNull
  public final EditText editNickName;

  @NonNull
  public final EditText editPhoneNum;

  @NonNull
  public final EditText editQQ;

  @NonNull
  public final EditText editWW;

  @NonNull
  public final Guideline guideline42;

  @NonNull
  public final Guideline guidelineInfo;

  @NonNull
  public final TextView textTitle;

  /**
   * Parameters come in alphabetical field order, not layout order; the Impl reorders its slots to
   * fit, so adding a view means changing both lists together.
   */
  protected ActivityVipModifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout backLayout, Button btnBack, Button btnModPass, Button btnSubmit,
      EditText editEmail, EditText editNickName, EditText editPhoneNum, EditText editQQ,
      EditText editWW, Guideline guideline42, Guideline guidelineInfo, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backLayout = backLayout;
    this.btnBack = btnBack;
    this.btnModPass = btnModPass;
    this.btnSubmit = btnSubmit;
    this.editEmail = editEmail;
    this.editNickName = editNickName;
    this.editPhoneNum = editPhoneNum;
    this.editQQ = editQQ;
    this.editWW = editWW;
    this.guideline42 = guideline42;
    this.guidelineInfo = guidelineInfo;
    this.textTitle = textTitle;
  }

  @NonNull
  public static ActivityVipModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Only adds the default component before calling the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVipModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout params and the tree is returned
    // unattached.
    return ViewDataBinding.<ActivityVipModifyBinding>inflateInternal(inflater, R.layout.activity_vip_modify, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVipModifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVipModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root carries no parent layout params until it is added
    // to a container.
    return ViewDataBinding.<ActivityVipModifyBinding>inflateInternal(inflater, R.layout.activity_vip_modify, null, false, component);
  }

  public static ActivityVipModifyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVipModifyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is correct only for a view inflated from activity_vip_modify, because that layout
    // id selects the binding.
    return (ActivityVipModifyBinding)bind(component, view, R.layout.activity_vip_modify);
  }
}
