/*
 * Concrete binding for activity_movie: it collects the root and nine mapped views in one tree walk
 * and assigns them through the parent's constructor. There are no variables or observed fields. A
 * rebind just clears a dirty flag and changes no view.
 */
package com.elnelor.sanzijing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnelor.sanzijing.R;

public class ActivityMovieBindingImpl extends ActivityMovieBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // The values are slots in the bindings array. videoView is 1 and becomes the last constructor
    // argument; foreLayout is 2 and becomes the second-to-last.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.videoView, 1);
    sViewsWithIds.put(R.id.foreLayout, 2);
    sViewsWithIds.put(R.id.btnUpH, 3);
    sViewsWithIds.put(R.id.btnUpY, 4);
    sViewsWithIds.put(R.id.btnDownH, 5);
    sViewsWithIds.put(R.id.btnDownY, 6);
    sViewsWithIds.put(R.id.btnSubtitle, 7);
    sViewsWithIds.put(R.id.chMaskLabel, 8);
    sViewsWithIds.put(R.id.enMaskLabel, 9);
  }

  public ActivityMovieBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // There are 10 slots: slot 0 is the root backLayout, and slots 1 to 9 come from the map above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ActivityMovieBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow the parent's field order, not slot order, so btnDownH reads bindings[5]
    // while btnUpH reads bindings[3].
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.Button) bindings[5]
        , (android.widget.Button) bindings[6]
        , (android.widget.Button) bindings[7]
        , (android.widget.Button) bindings[3]
        , (android.widget.Button) bindings[4]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (android.widget.VideoView) bindings[1]
        );
    // The root's tag is cleared before setRootTag stores this binding on the root view.
    this.backLayout.setTag(null);
    setRootTag(root);
    // Replaces the all-ones initial flag with 1 and requests the first rebind.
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
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // Returns true for every id and keeps nothing.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resets the flag, so hasPendingBindings stays false until invalidateAll runs again.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
