/*
 * Concrete binding for activity_test: it locates the layout's views, passes them to the abstract
 * parent and keeps the base class's dirty-flag cycle running, although the layout has no variables
 * or expressions. Construction begins with mapBindings, which walks the tree once and fills a
 * 27-slot array from the static id-to-slot table; the private constructor casts the slots into the
 * parent's fields, clears the root tag, stores the binding on the root and requests a first pass.
 * The methods below share mDirtyFlags under the object's lock, and a pass only clears the single
 * bit that invalidateAll sets.
 */
package com.elnelor.sanzijing.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elnelor.sanzijing.R;

public class ActivityTestBindingImpl extends ActivityTestBinding {

    /**
     * No included layouts, so no nested bindings are created during mapping.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Id-to-slot table for mapBindings; slot 0 is reserved for the root, so 26 entries need 27
        // slots. The answer buttons take consecutive slots: btnSelAnswer0 is 14 and btnSelAnswer3
        // is 17.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textCount, 1);
        sViewsWithIds.put(R.id.imageView7, 2);
        sViewsWithIds.put(R.id.imageView8, 3);
        sViewsWithIds.put(R.id.imageView11, 4);
        sViewsWithIds.put(R.id.textTitle, 5);
        sViewsWithIds.put(R.id.textGroup, 6);
        sViewsWithIds.put(R.id.textBook, 7);
        sViewsWithIds.put(R.id.btnBack, 8);
        sViewsWithIds.put(R.id.btnAudio, 9);
        sViewsWithIds.put(R.id.imgMark, 10);
        sViewsWithIds.put(R.id.imgError, 11);
        sViewsWithIds.put(R.id.guidelineQuest, 12);
        sViewsWithIds.put(R.id.answerLayout, 13);
        sViewsWithIds.put(R.id.btnSelAnswer0, 14);
        sViewsWithIds.put(R.id.btnSelAnswer1, 15);
        sViewsWithIds.put(R.id.btnSelAnswer2, 16);
        sViewsWithIds.put(R.id.btnSelAnswer3, 17);
        sViewsWithIds.put(R.id.textQuest, 18);
        sViewsWithIds.put(R.id.textResult, 19);
        sViewsWithIds.put(R.id.imgResult, 20);
        sViewsWithIds.put(R.id.bottomLayout, 21);
        sViewsWithIds.put(R.id.btnPrev, 22);
        sViewsWithIds.put(R.id.btnMark, 23);
        sViewsWithIds.put(R.id.btnCard, 24);
        sViewsWithIds.put(R.id.btnShowAnswer, 25);
        sViewsWithIds.put(R.id.btnNext, 26);
    }

    /**
     * mapBindings finds every id listed in sViewsWithIds under root once and returns the views
     * indexed by slot.
     */
    public ActivityTestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ActivityTestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order rather than slot order, so answerLayout
        // takes bindings[13] while backLayout, the root, takes bindings[0]; each index must match
        // its table entry. A local field count of 0 means nothing is observed.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[24]
            , (android.widget.Button) bindings[23]
            , (android.widget.Button) bindings[26]
            , (android.widget.Button) bindings[22]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[25]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[5]
            );
        // Removes the tag mapBindings used to recognise the root.
        this.backLayout.setTag(null);
        // Records this binding on the root view so a later lookup on that view finds it.
        setRootTag(root);
        // Field initialisation has just set every flag bit; this call narrows the flags to bit 0
        // and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards the flag that the next two methods also read and clear; requestRebind is
        // called after the lock is released.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True only while a bit is set, that is between invalidateAll and the next
        // executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist in this layout, so nothing is stored; any id gets true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change reported here can call for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to evaluate, so a pass only clears the flags and ends the pending
        // state.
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
