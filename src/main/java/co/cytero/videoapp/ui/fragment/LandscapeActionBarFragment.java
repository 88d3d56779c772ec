/*
 * Landscape action bar over video playback. onCreateView binds views and sends touch down and up
 * from four controls to playbackControlsViewModel. It also subscribes to subtitle changes so the
 * state helper knows when the subtitle list is empty. onStateChanged pairs the action bar state
 * with the info-panel flag. refreshByState then shows or hides the title, gradient and settings
 * button for landscape, portrait or any other state. The subscription lives until onDestroyView.
 */
package co.cytero.videoapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.cytero.core.api.model.VideoItem;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.ui.fragment.videos.OnFingersTouchListener;
import co.cytero.videoapp.ui.util.ActionBarState;
import co.cytero.videoapp.util.AppSettings;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import kotlin.Pair;

public class LandscapeActionBarFragment extends BaseActionBarFragment {

	private CompositeDisposable mCompositeDisposable = null;

	@BindView(R.id.tv_title) protected TextView mTitle;
	@BindView(R.id.playback_toolbar_gradient) protected View mToolbarGradient;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_action_bar_land, container, false);
		ButterKnife.bind(this, view);
		initViews(view);
		initTouchActions();

		mCompositeDisposable = new CompositeDisposable();
		// The cast requires the host to be MainActivity. Each subtitle list update sets whether
		// subtitles are empty.
		mCompositeDisposable.add(((MainActivity)getActivity()).getPlaybackManager()
				.onSubtitlesChanged()
				.subscribe(list -> getActionBarStateHelper().setSubtitlesEmpty(list.isEmpty())));

		return view;
	}

	private void initTouchActions() {
		// One listener instance is shared by the share, settings, info and Chromecast buttons.
		final OnFingersTouchListener touchListener = new OnFingersTouchListener() {
			@Override
			public void onTouchDownToControls() {
				playbackControlsViewModel.onTouchDown();
			}

			@Override
			public void onTouchUpToControls() {
				playbackControlsViewModel.onTouchUp();
			}
		};

		getShareVideo().setOnTouchListener(touchListener);
		getMPlayerSettings().setOnTouchListener(touchListener);
		getInfoButton().setOnTouchListener(touchListener);
		getMChromecastButton().setOnTouchListener(touchListener);
	}

	@Override
	public Observable<Pair<ActionBarState, Boolean>> onStateChanged() {
		// combineLatest emits nothing until both sources have emitted once. After that, each
		// change on either source emits a new pair of the latest values.
		return Observable.combineLatest(getActionBarStateHelper().onActionBarStateChanged(), getVideosViewModel().onInfoActiveState(),
				(Pair::new));
	}

	@Override
	public void onDestroyView() {
		// Nulled after disposal so a later onCreateView starts a fresh container, and a repeated
		// call does nothing.
		if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
			mCompositeDisposable.dispose();
			mCompositeDisposable = null;
		}
		super.onDestroyView();
	}

	@Override
	protected void refreshByState(ActionBarState lastState, boolean isInfoShowing) {
		switch (lastState.getState()) {
			case VIDEOS_LAND:
				changeVisibilityState(mTitle, lastState.getMenuVisibility() && !isInfoShowing, lastState.getAnimated());
				// The gradient shows when the menu or the right container is visible, and the info
				// panel is not. For example, with the menu hidden, the right container shown and
				// info closed, it is visible.
				changeVisibilityState(mToolbarGradient, !(!lastState.getMenuVisibility() && !lastState.getRightContainerVisibility())
						&& !isInfoShowing, lastState.getAnimated());
				VideoItem currentVideo = DataProvider.getInstance().getCurrentVideo();
				mTitle.setText(currentVideo != null ? currentVideo.getTitle() : null);
				// This groups as (subtitles empty and moments not allowed) or info showing. So
				// with empty subtitles, moments allowed and info closed, the button stays visible.
				getMPlayerSettings().setVisibility(lastState.getSubtitlesEmpty() && !AppSettings.isMomentsAllowed() || isInfoShowing
						 ? View.GONE : View.VISIBLE);
				super.refreshByState(lastState, isInfoShowing);
				break;
			// In portrait, all four views are hidden and super is not called. The menu and right
			// buttons change without animation.
			case VIDEOS_PORT:
				changeVisibilityState(mTitle, false, lastState.getAnimated());
				changeVisibilityState(mToolbarGradient, false, lastState.getAnimated());
				changeVisibilityState(getMenuButton(), false, false);
				changeVisibilityState(getRightButtonsContainer(), false, false);
				break;
			// Any other state hides the gradient and settings button, then lets the base class
			// handle the rest.
			default:
				changeVisibilityState(mToolbarGradient, false, lastState.getAnimated());
				changeVisibilityState(getMPlayerSettings(), false, lastState.getAnimated());
				super.refreshByState(lastState, isInfoShowing);
				break;
		}
	}
}
