/*
 * Gives typed, final access to each id-bearing view of the activity_test layout: three containers,
 * a row of control buttons, four answer-choice buttons, a guideline, several images and text
 * views. Instances come from the static inflate methods, which create the view tree from the
 * layout resource, or from bind, which wraps a tree that already exists. Each path passes the
 * layout id to ViewDataBinding, which builds the concrete subclass and hands the located views to
 * the protected constructor. Being abstract, the class leaves how the views are found and how
 * pending bindings run to that subclass.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elnelor.sanzijing.R;

public abstract class ActivityTestBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout answerLayout;

    /**
     * Outer container; the concrete subclass fills it from slot 0, the root view of the layout.
     */
    @NonNull
    public final ConstraintLayout backLayout;

    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final Button btnAudio;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final Button btnCard;

    @NonNull
    public final Button btnMark;

    @NonNull
    public final Button btnNext;

    @NonNull
    public final Button btnPrev;

    /**
     * The four answer-choice buttons are separate fields numbered 0 to 3, so code that handles a
     * choice by index has to map that index to the right field itself.
     */
    @NonNull
    public final Button btnSelAnswer0;

    @NonNull
    public final Button btnSelAnswer1;

    @NonNull
    public final Button btnSelAnswer2;

    @NonNull
    public final Button btnSelAnswer3;

    @NonNull
    public final Button btnShowAnswer;

    /**
     * A ConstraintLayout guideline draws nothing; holding it lets code move the line the other
     * views are constrained to.
     */
    @NonNull
    public final Guideline guidelineQuest;

    @NonNull
    public final ImageView imageView11;

    @NonNull
    public final ImageView imageView7;

    @NonNull
    public final ImageView imageView8;

    @NonNull
    public final ImageView imgError;

    @NonNull
    public final ImageView imgMark;

    @NonNull
    public final ImageView imgResult;

    @NonNull
    public final TextView textBook;

    @NonNull
    public final TextView textCount;

    @NonNull
    public final TextView textGroup;

    @NonNull
    public final TextView textQuest;

    @NonNull
    public final TextView textResult;

    @NonNull
    public final TextView textTitle;

    /**
     * Stores each received view in its final field; as every field is final, this constructor is
     * the only place they are set. _localFieldCount is forwarded so the base class can size its
     * tracking of observed fields.
     */
    protected ActivityTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout answerLayout, ConstraintLayout backLayout, ConstraintLayout bottomLayout,
        Button btnAudio, Button btnBack, Button btnCard, Button btnMark, Button btnNext,
        Button btnPrev, Button btnSelAnswer0, Button btnSelAnswer1, Button btnSelAnswer2,
        Button btnSelAnswer3, Button btnShowAnswer, Guideline guidelineQuest, ImageView imageView11,
        ImageView imageView7, ImageView imageView8, ImageView imgError, ImageView imgMark,
        ImageView imgResult, TextView textBook, TextView textCount, TextView textGroup,
        TextView textQuest, TextView textResult, TextView textTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.answerLayout = answerLayout;
        this.backLayout = backLayout;
        this.bottomLayout = bottomLayout;
        this.btnAudio = btnAudio;
        this.btnBack = btnBack;
        this.btnCard = btnCard;
        this.btnMark = btnMark;
        this.btnNext = btnNext;
        this.btnPrev = btnPrev;
        this.btnSelAnswer0 = btnSelAnswer0;
        this.btnSelAnswer1 = btnSelAnswer1;
        this.btnSelAnswer2 = btnSelAnswer2;
        this.btnSelAnswer3 = btnSelAnswer3;
        this.btnShowAnswer = btnShowAnswer;
        this.guidelineQuest = guidelineQuest;
        this.imageView11 = imageView11;
        this.imageView7 = imageView7;
        this.imageView8 = imageView8;
        this.imgError = imgError;
        this.imgMark = imgMark;
        this.imgResult = imgResult;
        this.textBook = textBook;
        this.textCount = textCount;
        this.textGroup = textGroup;
        this.textQuest = textQuest;
        this.textResult = textResult;
        this.textTitle = textTitle;
    }

    /**
     * Binds with the default component from DataBindingUtil; when attachToRoot is false,
     * LayoutInflater uses root only to produce layout parameters and does not add the view.
     */
    @NonNull
    public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal uses the layout resource id both to inflate activity_test and to choose
        // the binding subclass for the result.
        return ViewDataBinding.<ActivityTestBinding>inflateInternal(inflater, R.layout.activity_test, root, attachToRoot, component);
    }

    /**
     * No parent is given, so the returned root has no container layout parameters until the caller
     * adds it somewhere.
     */
    @NonNull
    public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Equivalent to the four-argument form with a null parent and no attachment.
        return ViewDataBinding.<ActivityTestBinding>inflateInternal(inflater, R.layout.activity_test, null, false, component);
    }

    /**
     * Wraps a view tree already inflated from activity_test, using the default component.
     */
    public static ActivityTestBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTestBinding bind(@NonNull View view, @Nullable Object component) {
        // The base-class bind returns the general ViewDataBinding type, hence the cast; the layout
        // id it receives selects which subclass is built.
        return (ActivityTestBinding)bind(component, view, R.layout.activity_test);
    }
}
