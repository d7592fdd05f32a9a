/*
 * Gives typed access to the 24 views of the activity_movie_book layout: the root backLayout,
 * partLayout, bottomBar, buttons, images, labels, an EditText and three Guidelines. The static
 * inflate and bind methods go through ViewDataBinding with R.layout.activity_movie_book. The
 * concrete subclass they produce supplies each view to the protected constructor. Every reference
 * is set once at construction, so callers use the fields directly instead of searching by id.
 */
package com.elnelor.sanzijing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnelor.sanzijing.R;

/**
 * Abstract: instances come only from the static factories below, which return a concrete subclass.
 */
public abstract class ActivityMovieBookBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout backLayout;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnBalance;

  @NonNull
  public final Button btnPlay;

  /**
   * Unlike btnPlay, this is an ImageButton rather than a Button, so the two share only the View
   * API.
   */
  @NonNull
  public final ImageButton btnPlay2;

  @NonNull
  public final Button btnScanPay;

  @NonNull
  public final Button btnTaobao;

  @NonNull
  public final Button btnWeChat;

  @NonNull
  public final TextView chTitle;

  @NonNull
  public final TextView enTitle;

  @NonNull
  public final Guideline guideline39;

  @NonNull
  public final Guideline guideline45;

  @NonNull
  public final Guideline guideline46;

  @NonNull
  public final ImageView imageLock;

  @NonNull
  public final ImageView imageMovie;

  @NonNull
  public final ConstraintLayout partLayout;

  @NonNull
  public final TextView textAgeLimit;

  /**
   * Declared as an EditText, so getText() returns an Editable rather than a plain CharSequence.
   */
  @NonNull
  public final EditText textHint;

  @NonNull
  public final TextView textLimitDate;

  @NonNull
  public final TextView textReleaseDate;

  @NonNull
  public final TextView textRunTime;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textWait;

  /**
   * Parameters follow field-name order. There are six Button and eight TextView parameters, so
   * swapping two of the same type compiles and silently misassigns both fields.
   */
  protected ActivityMovieBookBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout backLayout, LinearLayout bottomBar, Button btnBack, Button btnBalance, Button btnPlay,
      ImageButton btnPlay2, Button btnScanPay, Button btnTaobao, Button btnWeChat, TextView chTitle,
      TextView enTitle, Guideline guideline39, Guideline guideline45, Guideline guideline46,
      ImageView imageLock, ImageView imageMovie, ConstraintLayout partLayout, TextView textAgeLimit,
      EditText textHint, TextView textLimitDate, TextView textReleaseDate, TextView textRunTime,
      TextView textSubtitle, TextView textWait) {
    // _localFieldCount sets how many observed fields the base class tracks; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.backLayout = backLayout;
    this.bottomBar = bottomBar;
    this.btnBack = btnBack;
    this.btnBalance = btnBalance;
    this.btnPlay = btnPlay;
    this.btnPlay2 = btnPlay2;
    this.btnScanPay = btnScanPay;
    this.btnTaobao = btnTaobao;
    this.btnWeChat = btnWeChat;
    this.chTitle = chTitle;
    this.enTitle = enTitle;
    this.guideline39 = guideline39;
    this.guideline45 = guideline45;
    this.guideline46 = guideline46;
    this.imageLock = imageLock;
    this.imageMovie = imageMovie;
    this.partLayout = partLayout;
    this.textAgeLimit = textAgeLimit;
    this.textHint = textHint;
    this.textLimitDate = textLimitDate;
    this.textReleaseDate = textReleaseDate;
    this.textRunTime = textRunTime;
    this.textSubtitle = textSubtitle;
    this.textWait = textWait;
  }

  @NonNull
  public static ActivityMovieBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which may be null. root receives the inflated tree only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMovieBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_movie_book and returns the binding created for its root.
    return ViewDataBinding.<ActivityMovieBookBinding>inflateInternal(inflater, R.layout.activity_movie_book, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMovieBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the returned root has no parent layout params yet.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMovieBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // component is passed through unchanged; the overloads without it supply the default
    // component.
    return ViewDataBinding.<ActivityMovieBookBinding>inflateInternal(inflater, R.layout.activity_movie_book, null, false, component);
  }

  @NonNull
  public static ActivityMovieBookBinding bind(@NonNull View view) {
    // The view must be the root of an activity_movie_book inflation.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMovieBookBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind finds or creates the binding for view; the cast assumes it was made for this
    // layout.
    return (ActivityMovieBookBinding)bind(component, view, R.layout.activity_movie_book);
  }
}
