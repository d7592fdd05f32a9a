/*
 * Concrete binding for activity_mall_pay: it finds the root and the 17 mapped views in one walk
 * over the inflated tree and passes them to the parent's fields. The layout has no variables and
 * no observed fields. Because of that, the dirty-flag methods just set or clear mDirtyFlags, and
 * executeBindings writes nothing to any view. The constructor ends with invalidateAll so that one
 * rebind is requested.
 */
package com.elnelor.sanzijing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnelor.sanzijing.R;

public class ActivityMallPayBindingImpl extends ActivityMallPayBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // The values are indices into the bindings array that the private constructor reads. For
    // example, textTitle maps to 1, arrives as bindings[1] and is the last constructor argument.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.textTitle, 1);
    sViewsWithIds.put(R.id.textBook, 2);
    sViewsWithIds.put(R.id.btnBack, 3);
    sViewsWithIds.put(R.id.guideline39, 4);
    sViewsWithIds.put(R.id.textPrice, 5);
    sViewsWithIds.put(R.id.textExplain, 6);
    sViewsWithIds.put(R.id.btnPayCode, 7);
    sViewsWithIds.put(R.id.textHint, 8);
    sViewsWithIds.put(R.id.btnFinish, 9);
    sViewsWithIds.put(R.id.guideline40, 10);
    sViewsWithIds.put(R.id.guideline41, 11);
    sViewsWithIds.put(R.id.confirmLayout, 12);
    sViewsWithIds.put(R.id.textBind2, 13);
    sViewsWithIds.put(R.id.textBind3, 14);
    sViewsWithIds.put(R.id.editAlipay, 15);
    sViewsWithIds.put(R.id.editRealName, 16);
    sViewsWithIds.put(R.id.editPayTime, 17);
  }

  public ActivityMallPayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 18 is the array size: slot 0 holds the root backLayout, and slots 1 to 17 come from the map.
    // mapBindings walks root and puts each matching view in its slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }
  private ActivityMallPayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the parent's parameter order, not slot order: btnBack is slot 3 but the
    // second argument. A slot holding a different view type would throw ClassCastException here.
    // The 0 means no observed fields.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.Button) bindings[3]
        , (android.widget.Button) bindings[9]
        , (android.widget.ImageButton) bindings[7]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
        , (android.widget.EditText) bindings[15]
        , (android.widget.EditText) bindings[17]
        , (android.widget.EditText) bindings[16]
        , (androidx.constraintlayout.widget.Guideline) bindings[4]
        , (androidx.constraintlayout.widget.Guideline) bindings[10]
        , (androidx.constraintlayout.widget.Guideline) bindings[11]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[6]
        , (android.widget.EditText) bindings[8]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[1]
        );
    // Clears the tag that marked the root, then setRootTag stores this binding on the root so a
    // later bind for the same view can find it.
    this.backLayout.setTag(null);
    setRootTag(root);
    // The field initializer has already set mDirtyFlags to all ones; this call sets it to 1 and
    // schedules a rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero value counts as pending, including the initial all-ones.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for any id and stores nothing, since this class has no field to hold a
    // variable.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returning false tells the base class no observed field changed, so no rebind follows from
    // it.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flag is the whole rebind here; after it, hasPendingBindings reports false.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
