/*
 * Binds the fragment_video_info layout and exposes its views as typed final fields. They include
 * the name, description and genre, label-and-value text pairs for cast, creators, director,
 * duration, live and published, a progress bar and the containers that arrange them. No bindable
 * variables are declared, so the binding gives typed access to the views, and callers fill them in
 * directly. The static inflate and bind factories pass the layout resource id to ViewDataBinding's
 * helpers, using DataBindingUtil's default component when none is given.
 */
package co.cytero.videoapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.view.CyteroTextView;

/**
 * Abstract; instances are obtained only through inflate or bind.
 */
public abstract class FragmentVideoInfoBinding extends ViewDataBinding {
  /**
   * Each view field is non-null and assigned once in the constructor.
   */
  @NonNull
  public final ConstraintLayout baseLt;

  /**
   * The value text beside castLabel; each field ending in Label below is paired with the field of
   * the same stem in the same way.
   */
  @NonNull
  public final CyteroTextView cast;

  @NonNull
  public final CyteroTextView castLabel;

  @NonNull
  public final CyteroTextView creators;

  @NonNull
  public final CyteroTextView creatorsLabel;

  @NonNull
  public final CyteroTextView description;

  @NonNull
  public final CyteroTextView directedBy;

  @NonNull
  public final CyteroTextView directedByLabel;

  @NonNull
  public final CyteroTextView duration;

  @NonNull
  public final CyteroTextView durationLabel;

  @NonNull
  public final CyteroTextView genre;

  @NonNull
  public final ConstraintLayout horizontalInfoLt;

  /**
   * ScrollView wrapping the info content, so long text such as the description can scroll.
   */
  @NonNull
  public final ScrollView infoScrollLt;

  @NonNull
  public final CyteroTextView live;

  @NonNull
  public final CyteroTextView liveLabel;

  @NonNull
  public final CyteroTextView name;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final CyteroTextView published;

  @NonNull
  public final CyteroTextView publishedLabel;

  @NonNull
  public final RelativeLayout subtitle;

  /**
   * A ConstraintLayout Barrier, which positions itself from the views it references; it is held
   * here only as a typed field.
   */
  @NonNull
  public final Barrier topBarrier;

  /**
   * Each view argument is stored in the field of the same name, so the argument order must match
   * this parameter list.
   */
  protected FragmentVideoInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout baseLt, CyteroTextView cast, CyteroTextView castLabel,
      CyteroTextView creators, CyteroTextView creatorsLabel, CyteroTextView description,
      CyteroTextView directedBy, CyteroTextView directedByLabel, CyteroTextView duration,
      CyteroTextView durationLabel, CyteroTextView genre, ConstraintLayout horizontalInfoLt,
      ScrollView infoScrollLt, CyteroTextView live, CyteroTextView liveLabel, CyteroTextView name,
      ProgressBar progress, CyteroTextView published, CyteroTextView publishedLabel,
      RelativeLayout subtitle, Barrier topBarrier) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseLt = baseLt;
    this.cast = cast;
    this.castLabel = castLabel;
    this.creators = creators;
    this.creatorsLabel = creatorsLabel;
    this.description = description;
    this.directedBy = directedBy;
    this.directedByLabel = directedByLabel;
    this.duration = duration;
    this.durationLabel = durationLabel;
    this.genre = genre;
    this.horizontalInfoLt = horizontalInfoLt;
    this.infoScrollLt = infoScrollLt;
    this.live = live;
    this.liveLabel = liveLabel;
    this.name = name;
    this.progress = progress;
    this.published = published;
    this.publishedLabel = publishedLabel;
    this.subtitle = subtitle;
    this.topBarrier = topBarrier;
  }

  /**
   * Inflates with no parent and the default binding component.
   */
  @NonNull
  public static FragmentVideoInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentVideoInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root's layout params are not resolved against
    // any parent.
    return ViewDataBinding.<FragmentVideoInfoBinding>inflateInternal(inflater, R.layout.fragment_video_info, null, false, component);
  }

  /**
   * root supplies layout params, and attachToRoot decides whether the inflated view is added to
   * it.
   */
  @NonNull
  public static FragmentVideoInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentVideoInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVideoInfoBinding>inflateInternal(inflater, R.layout.fragment_video_info, root, attachToRoot, component);
  }

  /**
   * The view must be the root of an inflated fragment_video_info layout.
   */
  @NonNull
  public static FragmentVideoInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentVideoInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is checked against the fragment_video_info layout id, and its result is cast
    // to this type.
    return (FragmentVideoInfoBinding)bind(component, view, R.layout.fragment_video_info);
  }
}
