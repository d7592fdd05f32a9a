// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which is not
// served here. This is the mapper of the runtime's own base-adapters library, which has no layouts and no
// bindable ids, so it binds nothing.
package androidx.databinding.library.baseAdapters;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper
{
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId)
    {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId)
    {
        return null;
    }

    @Override
    public int getLayoutId(String tag)
    {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id)
    {
        return null;
    }
}
