package com.elnelor.sanzijing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnelor.sanzijing.databinding.ActivityAboutBinding;
import com.elnelor.sanzijing.databinding.ActivityLoginBinding;
import com.elnelor.sanzijing.databinding.ActivityRegisterBinding;
import com.elnelor.sanzijing.databinding.ActivityVipBinding;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
    @Test
    public void everyMappedLayoutBindsTheViewOfEachFieldsId() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(Robolectric.buildActivity(Activity.class).setup().get());
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        int mapped = 0;
        for (Field layout : R.layout.class.getFields()) {
            int layoutId = layout.getInt(null);
            if (mapper.getLayoutId("layout/" + layout.getName() + "_0") != layoutId) {
                continue;
            }
            View root = inflater.inflate(layoutId, null);
            ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
            // field name = view id; backLayout is the root itself
            for (Field field : binding.getClass().getFields()) {
                View view = root.findViewById(R.id.class.getField(field.getName()).getInt(null));
                assertSame(layout.getName() + "." + field.getName(), view, field.get(binding));
            }
            mapped++;
        }
        assertEquals(22, mapped);
    }

    @Test
    public void dataBindingUtilBindsTheLayoutItPuts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityVipBinding vip = DataBindingUtil.setContentView(activity, R.layout.activity_vip);
        assertSame(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), vip.backLayout);
        assertSame(activity.findViewById(R.id.btnShare), vip.btnShare);

        // Inflated into a parent, the binding is for the layout added last.
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(new View(activity));
        ActivityLoginBinding login = ActivityLoginBinding.inflate(activity.getLayoutInflater(), parent, true);
        assertSame(parent.getChildAt(1), login.backLayout);

        // bind takes only the layout that the root's tag names.
        View register = activity.getLayoutInflater().inflate(R.layout.activity_register, null);
        try {
            ActivityAboutBinding.bind(register);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("注 册", ActivityRegisterBinding.bind(register).btnRegister.getText().toString());
    }
}
