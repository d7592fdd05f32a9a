/*
 * Holds direct references to the ten views of the activity_movie layout: the root backLayout,
 * foreLayout, a VideoView, five buttons and two labels. It also provides static factories that
 * inflate that layout or bind to an existing root. Every factory ends in ViewDataBinding with
 * R.layout.activity_movie, and the subclass that call creates feeds the views to the protected
 * constructor.
 */
package com.elnelor.sanzijing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnelor.sanzijing.R;

public abstract class ActivityMovieBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout backLayout;

  @NonNull
  public final Button btnDownH;

  @NonNull
  public final Button btnDownY;

  @NonNull
  public final Button btnSubtitle;

  @NonNull
  public final Button btnUpH;

  @NonNull
  public final Button btnUpY;

  @NonNull
  public final TextView chMaskLabel;

  @NonNull
  public final TextView enMaskLabel;

  @NonNull
  public final ConstraintLayout foreLayout;

  @NonNull
  public final VideoView videoView;

  /**
   * Each view lands in the field of the same name. The five Button parameters share a type, so
   * swapping two would compile and leave, for example, btnUpH referring to the wrong button.
   */
  protected ActivityMovieBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout backLayout, Button btnDownH, Button btnDownY, Button btnSubtitle,
      Button btnUpH, Button btnUpY, TextView chMaskLabel, TextView enMaskLabel,
      ConstraintLayout foreLayout, VideoView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backLayout = backLayout;
    this.btnDownH = btnDownH;
    this.btnDownY = btnDownY;
    this.btnSubtitle = btnSubtitle;
    this.btnUpH = btnUpH;
    this.btnUpY = btnUpY;
    this.chMaskLabel = chMaskLabel;
    this.enMaskLabel = enMaskLabel;
    this.foreLayout = foreLayout;
    this.videoView = videoView;
  }

  @NonNull
  public static ActivityMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The tree is attached to root only when attachToRoot is true; otherwise a non-null root only
    // sizes the layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component is passed through unchanged; the overloads without it supply
    // DataBindingUtil.getDefaultComponent().
    return ViewDataBinding.<ActivityMovieBinding>inflateInternal(inflater, R.layout.activity_movie, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMovieBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached, so the caller must add the returned root to a hierarchy, for example
    // through setContentView.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMovieBinding>inflateInternal(inflater, R.layout.activity_movie, null, false, component);
  }

  @NonNull
  public static ActivityMovieBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMovieBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be a root inflated from activity_movie; the binding for it is cast to this type.
    return (ActivityMovieBinding)bind(component, view, R.layout.activity_movie);
  }
}
