/*
 * Turns an inflated activity_about view tree into typed view references and runs a binding cycle
 * that writes nothing into the views. The public constructor has mapBindings walk the tree from
 * the root and place each view whose id appears in sViewsWithIds into a 16-entry array. The
 * private constructor then casts those entries into the superclass fields. A single dirty bit in
 * mDirtyFlags, guarded by synchronized(this), records whether a pass is pending: invalidateAll
 * sets it and executeBindings clears it.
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
public class ActivityAboutBindingImpl extends ActivityAboutBinding {

    /**
     * Null because the layout has no include tags, so mapBindings maps no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 1 to 15. Slot 0 holds the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnBack, 1);
        sViewsWithIds.put(R.id.imgLight, 2);
        sViewsWithIds.put(R.id.textBook, 3);
        sViewsWithIds.put(R.id.textVer, 4);
        sViewsWithIds.put(R.id.textDeviceId, 5);
        sViewsWithIds.put(R.id.editSN, 6);
        sViewsWithIds.put(R.id.btnRegister, 7);
        sViewsWithIds.put(R.id.btnTaobao, 8);
        sViewsWithIds.put(R.id.textHint, 9);
        sViewsWithIds.put(R.id.confirmLayout, 10);
        sViewsWithIds.put(R.id.editCost, 11);
        sViewsWithIds.put(R.id.editPayTime, 12);
        sViewsWithIds.put(R.id.editNickName, 13);
        sViewsWithIds.put(R.id.btnCancel, 14);
        sViewsWithIds.put(R.id.btnOK, 15);
    }

    public ActivityAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 16 is the array length: 15 mapped ids plus the root. Giving a new id slot 16 also
        // means raising this to 17, or the store past the end of the array throws
        // ArrayIndexOutOfBoundsException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order, so slot 1
        // (btnBack) goes second but slot 14 (btnCancel) third. Each cast must match the view found
        // in that slot, or construction throws ClassCastException. The 0 means no observable
        // fields are watched.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[13]
            , (android.widget.EditText) bindings[12]
            , (android.widget.EditText) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[9]
            , (android.widget.TextView) bindings[4]
            );
        // backLayout is slot 0, the root, so this clears the plain tag that marked it during
        // mapping. setRootTag then attaches this binding to the root so it can be found from that
        // view.
        this.backLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and asks for a rebind, which schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used because nothing else can change; any nonzero value means a
                // pass is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is already true before invalidateAll runs, since the field starts with every
            // bit set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored; every id and value, null included, is reported as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so a field change never marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass, since there are no expressions to push into
            // views. After it, hasPendingBindings reports false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
