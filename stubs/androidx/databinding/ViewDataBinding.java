// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which is not
// served here. Only what the generated bindings call: view mapping by id, inflate/bind, and rebinding,
// which runs executeBindings at once instead of on the next frame.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding
{
    public static class IncludedLayouts
    {
    }

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount)
    {
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    protected void requestRebind()
    {
        executeBindings();
    }

    // The real runtime stores the binding on the root for DataBindingUtil.getBinding, which nothing here calls.
    protected void setRootTag(View view)
    {
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent)
    {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) bindingComponent);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId)
    {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    // Slot 0 is the root; every descendant whose id is in viewsWithIds goes to that id's slot (the first one found).
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds)
    {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        if (viewsWithIds != null)
        {
            mapChildren(root, bindings, viewsWithIds);
        }
        return bindings;
    }

    private static void mapChildren(View view, Object[] bindings, SparseIntArray viewsWithIds)
    {
        if (!(view instanceof ViewGroup))
        {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++)
        {
            View child = group.getChildAt(i);
            int slot = viewsWithIds.get(child.getId(), -1);
            if (slot > 0 && bindings[slot] == null)
            {
                bindings[slot] = child;
            }
            mapChildren(child, bindings, viewsWithIds);
        }
    }
}
