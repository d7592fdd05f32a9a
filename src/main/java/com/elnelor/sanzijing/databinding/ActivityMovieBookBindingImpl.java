/*
 * Concrete binding for activity_movie_book. One walk over the inflated tree fills a 24-slot array,
 * and the private constructor passes the slots to the parent's fields in field-name order. The
 * layout has no variables or observed fields. For that reason the overrides below just move
 * mDirtyFlags between set and cleared and never write to a view. The constructor ends with
 * invalidateAll, which sets the flag and schedules the first rebind.
 */
package com.elnelor.sanzijing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnelor.sanzijing.R;

public class ActivityMovieBookBindingImpl extends ActivityMovieBookBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each id to its slot. Slot 0 is the root backLayout, so the ids run from 1 to 23.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.chTitle, 1);
    sViewsWithIds.put(R.id.enTitle, 2);
    sViewsWithIds.put(R.id.btnBack, 3);
    sViewsWithIds.put(R.id.guideline39, 4);
    sViewsWithIds.put(R.id.guideline45, 5);
    sViewsWithIds.put(R.id.textRunTime, 6);
    sViewsWithIds.put(R.id.guideline46, 7);
    sViewsWithIds.put(R.id.textSubtitle, 8);
    sViewsWithIds.put(R.id.textAgeLimit, 9);
    sViewsWithIds.put(R.id.textReleaseDate, 10);
    sViewsWithIds.put(R.id.imageMovie, 11);
    sViewsWithIds.put(R.id.btnPlay2, 12);
    sViewsWithIds.put(R.id.textLimitDate, 13);
    sViewsWithIds.put(R.id.btnPlay, 14);
    sViewsWithIds.put(R.id.partLayout, 15);
    sViewsWithIds.put(R.id.textHint, 16);
    sViewsWithIds.put(R.id.bottomBar, 17);
    sViewsWithIds.put(R.id.btnScanPay, 18);
    sViewsWithIds.put(R.id.btnWeChat, 19);
    sViewsWithIds.put(R.id.btnTaobao, 20);
    sViewsWithIds.put(R.id.imageLock, 21);
    sViewsWithIds.put(R.id.textWait, 22);
    sViewsWithIds.put(R.id.btnBalance, 23);
  }

  public ActivityMovieBookBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 24 slots are the root plus the 23 ids above. Adding an id means raising this count as well
    // as adding a map entry.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
  }
  private ActivityMovieBookBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts pick slots in the parent's parameter order. For example, bottomBar is slot 17 and
    // the second argument, and btnBalance is slot 23 and the fourth. A slot holding another view
    // type would throw ClassCastException here, and the 0 means no observed fields.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[17]
        , (android.widget.Button) bindings[3]
        , (android.widget.Button) bindings[23]
        , (android.widget.Button) bindings[14]
        , (android.widget.ImageButton) bindings[12]
        , (android.widget.Button) bindings[18]
        , (android.widget.Button) bindings[20]
        , (android.widget.Button) bindings[19]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (androidx.constraintlayout.widget.Guideline) bindings[4]
        , (androidx.constraintlayout.widget.Guideline) bindings[5]
        , (androidx.constraintlayout.widget.Guideline) bindings[7]
        , (android.widget.ImageView) bindings[21]
        , (android.widget.ImageView) bindings[11]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
        , (android.widget.TextView) bindings[9]
        , (android.widget.EditText) bindings[16]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[22]
        );
    // Clears the tag used to identify the root; setRootTag then stores this binding there so a
    // later bind on that view finds it.
    this.backLayout.setTag(null);
    setRootTag(root);
    // The field initializer has left mDirtyFlags at all ones, which this call replaces with 1
    // before requesting a rebind.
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
      // Any nonzero value is pending, including the initial all-ones and the 1 set by
      // invalidateAll.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true whatever the id and discards the value, since there is no field to hold it.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // False tells the base class nothing observed changed, so no rebind is triggered.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The rebind only clears the flag, after which hasPendingBindings returns false.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
