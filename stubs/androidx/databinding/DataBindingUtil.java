// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which is not
// served here. Bindings come from the app's generated mapper, com.elnelor.sanzijing.DataBinderMapperImpl,
// which (as in the real runtime) checks the root's "layout/<name>_0" tag that the layout carries.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil
{
    private static final DataBinderMapper sMapper = new com.elnelor.sanzijing.DataBinderMapperImpl();

    // No default component is ever set in this app (setDefaultComponent is not part of this stand-in).
    public static DataBindingComponent getDefaultComponent()
    {
        return null;
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId)
    {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return bind(getDefaultComponent(), content.getChildAt(0), layoutId);
    }

    static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent bindingComponent)
    {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null)
        {
            // inflate returned the parent; the new layout is its last child
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(bindingComponent, view, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId)
    {
        return (T) sMapper.getDataBinder(bindingComponent, root, layoutId);
    }
}
