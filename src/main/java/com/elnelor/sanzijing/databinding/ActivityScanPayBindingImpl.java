/*
 * Concrete binding for activity_scan_pay: it finds the layout's views, hands them to the abstract
 * parent and runs the base class's dirty-flag cycle, though the layout has no variables or
 * expressions to evaluate. On construction, mapBindings walks the view tree once and fills a
 * 25-slot array using the static id-to-slot table. The private constructor then casts each slot to
 * its view type, clears the root tag, records the binding on the root and marks itself dirty.
 * invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under the object's lock,
 * so a rebind request and its execution only set and clear one bit.
 */
package com.elnelor.sanzijing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elnelor.sanzijing.R;

public class ActivityScanPayBindingImpl extends ActivityScanPayBinding {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is left out because
        // mapBindings gives it to the root, which is why the array has 25 slots for 24 entries;
        // for example R.id.btnOK maps to 24, and bindings[24] becomes btnOK.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnUnlock, 1);
        sViewsWithIds.put(R.id.textHint, 2);
        sViewsWithIds.put(R.id.textTitle, 3);
        sViewsWithIds.put(R.id.textBook, 4);
        sViewsWithIds.put(R.id.btnRecord, 5);
        sViewsWithIds.put(R.id.btnBack, 6);
        sViewsWithIds.put(R.id.guideline39, 7);
        sViewsWithIds.put(R.id.textPrice, 8);
        sViewsWithIds.put(R.id.textDevice, 9);
        sViewsWithIds.put(R.id.textBind, 10);
        sViewsWithIds.put(R.id.btnPayCode, 11);
        sViewsWithIds.put(R.id.textTime, 12);
        sViewsWithIds.put(R.id.textBind2, 13);
        sViewsWithIds.put(R.id.guideline40, 14);
        sViewsWithIds.put(R.id.guideline41, 15);
        sViewsWithIds.put(R.id.confirmLayout, 16);
        sViewsWithIds.put(R.id.imageView5, 17);
        sViewsWithIds.put(R.id.confirmTitle, 18);
        sViewsWithIds.put(R.id.confirmHint, 19);
        sViewsWithIds.put(R.id.editAlipay, 20);
        sViewsWithIds.put(R.id.editRealName, 21);
        sViewsWithIds.put(R.id.editNickName, 22);
        sViewsWithIds.put(R.id.btnCancel, 23);
        sViewsWithIds.put(R.id.btnOK, 24);
    }

    /**
     * mapBindings searches under root for every id in sViewsWithIds and returns the views by slot,
     * so each view is looked up once, before any field is assigned.
     */
    public ActivityScanPayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityScanPayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order, so each index
        // must match its id in the table; for instance editNickName takes bindings[22] while
        // editRealName takes bindings[21]. A local field count of 0 means no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[23]
            , (android.widget.Button) bindings[24]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[1]
            , (android.widget.TextView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.EditText) bindings[20]
            , (android.widget.EditText) bindings[22]
            , (android.widget.EditText) bindings[21]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tag that mapBindings used to recognise the root view.
        this.backLayout.setTag(null);
        // Stores this binding on the root so a later lookup on the same view returns it instead of
        // building a new one.
        setRootTag(root);
        // The field initialiser has already set every flag bit by this point; this call narrows
        // the flags to bit 0 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked because the same flag is read by hasPendingBindings and cleared by
        // executeBindings, possibly from another thread; requestRebind runs outside the lock.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from invalidateAll until executeBindings clears the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored, and the call returns true
        // whatever id it receives.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 there is no observed field whose change could need a
        // rebind, so the flags are left alone.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so running the bindings only clears the flags,
        // which makes hasPendingBindings return false again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
