/*
 * Builds the movie payment binding by scanning an already inflated view tree once and handing the
 * views it finds to the abstract parent. The public constructor has mapBindings fill a 22-slot
 * array: the root goes in slot 0, and each id-bearing view goes in the slot that sViewsWithIds
 * gives it. The private constructor casts every slot to its field type and then marks the binding
 * dirty. Since the layout binds no data, a pass only clears mDirtyFlags, and neither setVariable
 * nor onFieldChange touches a view.
 */
package com.elnelor.sanzijing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elnelor.sanzijing.R;

/**
 * The layout has no variables or expressions. This class only resolves views.
 */
public class ActivityMoviePayBindingImpl extends ActivityMoviePayBinding {

    /**
     * Null because no other binding layout is included, so mapBindings resolves every view from
     * the id table alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 1 to 21. Slot 0 holds the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnBack, 1);
        sViewsWithIds.put(R.id.textTitle, 2);
        sViewsWithIds.put(R.id.btnRecord, 3);
        sViewsWithIds.put(R.id.textBook, 4);
        sViewsWithIds.put(R.id.textLimitDay, 5);
        sViewsWithIds.put(R.id.textPrice, 6);
        sViewsWithIds.put(R.id.textDevice, 7);
        sViewsWithIds.put(R.id.textBind, 8);
        sViewsWithIds.put(R.id.textBind2, 9);
        sViewsWithIds.put(R.id.btnPayCode, 10);
        sViewsWithIds.put(R.id.textTime, 11);
        sViewsWithIds.put(R.id.btnUnlock, 12);
        sViewsWithIds.put(R.id.textHint, 13);
        sViewsWithIds.put(R.id.confirmLayout, 14);
        sViewsWithIds.put(R.id.confirmTitle, 15);
        sViewsWithIds.put(R.id.confirmHint, 16);
        sViewsWithIds.put(R.id.editAlipay, 17);
        sViewsWithIds.put(R.id.editRealName, 18);
        sViewsWithIds.put(R.id.editNickName, 19);
        sViewsWithIds.put(R.id.btnCancel, 20);
        sViewsWithIds.put(R.id.btnOK, 21);
    }

    public ActivityMoviePayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is one root slot plus 21 id slots. Every slot number in sViewsWithIds must stay below
        // this count, or mapBindings would index past the end of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityMoviePayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the parent's parameter order, so the indices jump. For example,
        // btnCancel is registered as slot 20 and arrives here as the third view argument. A view
        // whose class does not match its cast throws ClassCastException while the binding is
        // built.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[21]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.EditText) bindings[17]
            , (android.widget.EditText) bindings[19]
            , (android.widget.EditText) bindings[18]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.EditText) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the root's plain tag once mapping is done. setRootTag then registers this binding
        // on the root so it can be found from that view. invalidateAll comes last, after every
        // field is set.
        this.backLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with a single bit. Any nonzero value counts
                // as pending work.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True after construction or invalidateAll until executeBindings zeroes the flags. The
            // lock keeps this read consistent with those writes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
