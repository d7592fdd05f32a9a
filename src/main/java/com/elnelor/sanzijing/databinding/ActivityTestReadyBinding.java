/*
 * Provides typed, final references to the seven id-bearing views of the activity_test_ready
 * layout: the root container, one button, two images and three text views. The static inflate
 * methods create that tree from the layout resource, while bind wraps one that already exists.
 * Both pass the layout id to ViewDataBinding, which builds the concrete subclass and feeds the
 * found views into the protected constructor.
 */
package com.elnelor.sanzijing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnelor.sanzijing.R;

public abstract class ActivityTestReadyBinding extends ViewDataBinding {

    /**
     * Root container, filled from slot 0 of the subclass's bindings array.
     */
    @NonNull
    public final ConstraintLayout backLayout;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final ImageView imageView7;

    @NonNull
    public final ImageView imageView8;

    @NonNull
    public final TextView textBook;

    @NonNull
    public final TextView textGroup;

    @NonNull
    public final TextView textTitle;

    /**
     * Stores each view in its final field, so this constructor is the only place they are
     * assigned; _localFieldCount goes to the base class.
     */
    protected ActivityTestReadyBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout backLayout, Button btnBack, ImageView imageView7, ImageView imageView8,
        TextView textBook, TextView textGroup, TextView textTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backLayout = backLayout;
        this.btnBack = btnBack;
        this.imageView7 = imageView7;
        this.imageView8 = imageView8;
        this.textBook = textBook;
        this.textGroup = textGroup;
        this.textTitle = textTitle;
    }

    /**
     * Uses DataBindingUtil's default component; with attachToRoot false the view is not added to
     * root, which only supplies layout parameters.
     */
    @NonNull
    public static ActivityTestReadyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTestReadyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id selects both the layout to inflate and the binding subclass that wraps it.
        return ViewDataBinding.<ActivityTestReadyBinding>inflateInternal(inflater, R.layout.activity_test_ready, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root carries no container layout parameters yet.
     */
    @NonNull
    public static ActivityTestReadyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTestReadyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityTestReadyBinding>inflateInternal(inflater, R.layout.activity_test_ready, null, false, component);
    }

    /**
     * Wraps a tree already inflated from activity_test_ready using the default component.
     */
    public static ActivityTestReadyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTestReadyBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast narrows the general ViewDataBinding returned by the base-class bind.
        return (ActivityTestReadyBinding)bind(component, view, R.layout.activity_test_ready);
    }
}
