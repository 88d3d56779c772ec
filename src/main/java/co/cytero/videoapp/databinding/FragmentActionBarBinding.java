/*
 * Binds the fragment_action_bar layout: each view that has an id is exposed as a typed final
 * field, and the binding holds one bindable CommonActionBarViewModel. The class is abstract;
 * concrete bindings supply setViewModel and the logic that pushes view-model values into the
 * views. The static inflate and bind factories pass the layout resource id to ViewDataBinding's
 * helpers, and when the caller gives no component they use DataBindingUtil's default one.
 */
package co.cytero.videoapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.mediarouter.app.MediaRouteButton;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.fragment.actionbar.CommonActionBarViewModel;
import co.cytero.videoapp.ui.view.CyteroEditText;
import co.cytero.videoapp.ui.view.CyteroRadioButton;
import co.cytero.videoapp.ui.view.CyteroTextView;
import co.cytero.videoapp.ui.view.VizbeeRemoteButton;

/**
 * Instances come from inflate or bind, which return a concrete binding for this layout.
 */
@SuppressWarnings("deprecation")
public abstract class FragmentActionBarBinding extends ViewDataBinding {
  /**
   * Every view field is assigned once in the constructor and marked non-null, so callers can use
   * the views straight after inflate or bind.
   */
  @NonNull
  public final ConstraintLayout baseLt;

  @NonNull
  public final MediaRouteButton btnChromecast;

  @NonNull
  public final AppCompatImageView btnClose;

  @NonNull
  public final AppCompatImageView btnInfo;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final AppCompatImageButton btnPlayerSettings;

  @NonNull
  public final ImageButton btnSearchClose;

  @NonNull
  public final ImageButton btnSearchOpen;

  @NonNull
  public final ImageButton btnShare;

  /**
   * A custom button type from the app's own view package, held in the right-hand button area.
   */
  @NonNull
  public final VizbeeRemoteButton btnVizbee;

  /**
   * Separate from title; channelTitleContainer holds it.
   */
  @NonNull
  public final CyteroTextView channelTitle;

  @NonNull
  public final LinearLayout channelTitleContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LinearLayout rightButtons;

  @NonNull
  public final LinearLayout rightButtonsContainer;

  /**
   * Holds the search text, progress indicator and close button shown while searching.
   */
  @NonNull
  public final FrameLayout searchContainer;

  @NonNull
  public final ProgressBar searchProgress;

  @NonNull
  public final CyteroRadioButton searchTabMoments;

  @NonNull
  public final CyteroRadioButton searchTabMovies;

  @NonNull
  public final CyteroRadioButton searchTabSeries;

  @NonNull
  public final CyteroRadioButton searchTabVideos;

  /**
   * RadioGroup for the four search tabs below, so at most one tab is checked at a time.
   */
  @NonNull
  public final RadioGroup searchTabs;

  @NonNull
  public final CyteroEditText searchText;

  @NonNull
  public final CyteroTextView title;

  /**
   * The bound view model; implementations store it here through setViewModel, and getViewModel
   * reads it back.
   */
  @Bindable
  protected CommonActionBarViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields the concrete binding tracks.
   * The views must arrive in exactly this parameter order, because each one is assigned to the
   * field of the same name.
   */
  protected FragmentActionBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout baseLt, MediaRouteButton btnChromecast, AppCompatImageView btnClose,
      AppCompatImageView btnInfo, ImageButton btnMenu, AppCompatImageButton btnPlayerSettings,
      ImageButton btnSearchClose, ImageButton btnSearchOpen, ImageButton btnShare,
      VizbeeRemoteButton btnVizbee, CyteroTextView channelTitle, LinearLayout channelTitleContainer,
      View divider, ImageView logo, LinearLayout rightButtons, LinearLayout rightButtonsContainer,
      FrameLayout searchContainer, ProgressBar searchProgress, CyteroRadioButton searchTabMoments,
      CyteroRadioButton searchTabMovies, CyteroRadioButton searchTabSeries,
      CyteroRadioButton searchTabVideos, RadioGroup searchTabs, CyteroEditText searchText,
      CyteroTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.baseLt = baseLt;
    this.btnChromecast = btnChromecast;
    this.btnClose = btnClose;
    this.btnInfo = btnInfo;
    this.btnMenu = btnMenu;
    this.btnPlayerSettings = btnPlayerSettings;
    this.btnSearchClose = btnSearchClose;
    this.btnSearchOpen = btnSearchOpen;
    this.btnShare = btnShare;
    this.btnVizbee = btnVizbee;
    this.channelTitle = channelTitle;
    this.channelTitleContainer = channelTitleContainer;
    this.divider = divider;
    this.logo = logo;
    this.rightButtons = rightButtons;
    this.rightButtonsContainer = rightButtonsContainer;
    this.searchContainer = searchContainer;
    this.searchProgress = searchProgress;
    this.searchTabMoments = searchTabMoments;
    this.searchTabMovies = searchTabMovies;
    this.searchTabSeries = searchTabSeries;
    this.searchTabVideos = searchTabVideos;
    this.searchTabs = searchTabs;
    this.searchText = searchText;
    this.title = title;
  }

  /**
   * A null view model is accepted; implementations store it, mark the binding dirty and request a
   * rebind.
   */
  public abstract void setViewModel(@Nullable CommonActionBarViewModel viewModel);

  @Nullable
  public CommonActionBarViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates with no parent view and the default binding component.
   */
  @NonNull
  public static FragmentActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root's layout params are not resolved against
    // any parent.
    return ViewDataBinding.<FragmentActionBarBinding>inflateInternal(inflater, R.layout.fragment_action_bar, null, false, component);
  }

  /**
   * root supplies layout params, and attachToRoot decides whether the inflated view is added to
   * it.
   */
  @NonNull
  public static FragmentActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentActionBarBinding>inflateInternal(inflater, R.layout.fragment_action_bar, root, attachToRoot, component);
  }

  /**
   * The view must be the root of an inflated fragment_action_bar layout.
   */
  @NonNull
  public static FragmentActionBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentActionBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is checked against the fragment_action_bar layout id, and its result is cast
    // to this type.
    return (FragmentActionBarBinding)bind(component, view, R.layout.fragment_action_bar);
  }
}
