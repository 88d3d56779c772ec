package co.cytero.videoapp.ui.fragment.moments;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.cytero.common.analytics.ShareType;
import co.cytero.common.data.IDataRepository;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.api.model.Moment;
import co.cytero.core.api.model.VideoGroup;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.core.util.WindowUtil;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.WelcomeActivity;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.ui.util.AlertHelper;
import co.cytero.videoapp.util.AppSettings;
import co.cytero.videoapp.util.FormatUtil;
import co.cytero.videoapp.util.ShareHelper;
import co.cytero.videoapp.util.ShareUrlHelper;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

/**
 * Dialog showing a saved moment with share, GIF and continue actions. It must be built through
 * newInstance: moment and video are read back from the arguments and dereferenced without null
 * checks.
 */
public class ShareMomentFragment extends BaseMomentFragment {
    private static final String ARG_MOMENT = "moment";
    private static final String ARG_VIDEO = "video";
    private static final String ARG_THUMB = "thumb";

    @BindView(R.id.video_title)
    protected TextView mVideoTitleView;

    @BindView(R.id.tag)
    protected TextView mTagText;

    @BindView(R.id.time_marker)
    protected TextView mTimeMarkerView;

    @BindView(R.id.create_gif)
    protected Button mGifButton;

    @BindView(R.id.share_moment)
    protected View mShareMomentButton;

    @BindView(R.id.continue_watching)
    protected Button mContinueButton;

    @BindView(R.id.network_image)
    protected SimpleDraweeView mNetworkImageView;

    @BindView(R.id.preview_container)
    protected FrameLayout mPreviewContainer;

    /**
     * Captured once when the fragment is created; each click asks it whether the user is
     * anonymous.
     */
    private Session mSession = Session.getInstance();

    private Moment mMoment;

    private VideoItem mVideo;

    @Inject
    public IDataRepository mDataRepository;

    /**
     * frameFile may be null, in which case the thumb URL is shown instead. thumb is stored as a
     * Serializable but read back with getString, which works because String is Serializable.
     */
    public static ShareMomentFragment newInstance(VideoItem video, Moment moment, String frameFile, String thumb) {
        Bundle args = createArgs(frameFile);
        args.putSerializable(ARG_MOMENT, moment);
        args.putSerializable(ARG_VIDEO, video);
        args.putSerializable(ARG_THUMB, thumb);
        ShareMomentFragment frag = new ShareMomentFragment();
        frag.setArguments(args);
        return frag;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any click, because createGif uses the injected repository.
        CyteroApplication.getInstance().getAppComponent().inject(this);

        Bundle args = getArguments();
        mMoment = (Moment) args.getSerializable(ARG_MOMENT);
        mVideo = (VideoItem) args.getSerializable(ARG_VIDEO);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_moment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        WindowUtil.hideSystemUiForOnActivityCreated(getActivity(), getDialog());

        mVideoTitleView.setText(mVideo.getTitle());
        mTagText.setText(mMoment.getTag());

        mTimeMarkerView.setText(
                getString(R.string.share_time_marker_format,
                        FormatUtil.formatTimeInSec(mMoment.getTimeMarker())));

        // Posted so showFrame runs after layout. Before that the container's measured width is 0,
        // which would size the preview 0x0.
        mPreviewContainer.post(this::showFrame);
        if (!AppSettings.isGifEnabled()) {
            mGifButton.setVisibility(View.GONE);
            mShareMomentButton.setBackgroundResource(R.drawable.btn_solid);
        }
        setupEvents();
    }

    private void setupEvents() {
        mContinueButton.setOnClickListener(v -> dismiss());

        mGifButton.setOnClickListener(v -> {
            // Anonymous users are sent to sign in instead. This check is lost once a GIF exists,
            // because that replaces the listener.
            if (mSession.isAnonymous()) {
                WelcomeActivity.showWelcomeForResult(getBuilderForWelcomeActivity());
            } else {
                createGif();
            }
        });
    }

    private void createGif() {
        // Progress is hidden on both success and error. The subscription is disposed on dismiss,
        // so results never reach views of a closed dialog.
        showLoadingProgress();
        disposeOnDismiss(mDataRepository.createGif(
                mVideo.getUid(), mMoment.getTimeMarker())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(gif -> {
                    hideLoadingProgress();
                    if (gif.getSuccess()) {
                        showGif(gif.getUrl());
                        mGifButton.setText(R.string.share_gif);
                        // After one successful GIF the button shares that URL instead of creating
                        // another.
                        mGifButton.setOnClickListener(v -> shareGif(gif.getUrl()));
                    } else {
                        AlertHelper.toast(getContext(), R.string.error_gif_not_available);
                    }
                }, throwable -> {
                    hideLoadingProgress();
                    AlertHelper.toast(getContext(), R.string.error_gif_not_available);
                }));
    }

    private void showFrame() {
        // A local frame file wins over the thumbnail. With neither, nothing is shown and the
        // container keeps its size.
        if (frameFilePath != null) {
            Glide.with(getContext())
                    .load(frameFilePath)
                    .into(momentPreview);
            setPreviewContainerSize();
        } else {
            String thumb = getArguments().getString(ARG_THUMB);
            if (!TextUtils.isEmpty(thumb)) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(thumb))
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id,
                                                        ImageInfo imageInfo,
                                                        Animatable animatable) {
                                // Resized only once the image is set, so the 16:9 box matches the
                                // loaded preview.
                                setPreviewContainerSize();
                            }
                        })
                        .build();
                mNetworkImageView.setController(controller);

                mNetworkImageView.setVisibility(View.VISIBLE);
                momentPreview.setVisibility(View.GONE);
            }
        }
    }

    private void setPreviewContainerSize() {
        // 16:9 from the measured width, with integer division: a width of 1080 gives 9720 / 16 =
        // 607. The new LinearLayout params carry no margins or weight from the layout.
        int height = (mPreviewContainer.getMeasuredWidth() * 9) / 16;
        int width = mPreviewContainer.getMeasuredWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        mPreviewContainer.setLayoutParams(params);
    }

    private void showGif(String url) {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id,
                                                ImageInfo imageInfo,
                                                Animatable animatable) {
                        setPreviewContainerSize();
                    }
                })
                .build();
        mNetworkImageView.setController(controller);

        // Unlike the thumbnail path, momentPreview is left visible here.
        mNetworkImageView.setVisibility(View.VISIBLE);
    }

    private void shareGif(String url) {
        VideoGroup channel = DataProvider.getInstance().getChannel();
        // Shares are attributed to the current channel, or to the playlist when no channel is set.
        AnalyticsHelper.shareEvent(channel == null ? DataProvider.getInstance().getPlaylist() : channel,
                null,
                ShareType.GIF,
                mVideo
        );
        ShareHelper.share(getActivity(), 1082,
                getString(R.string.share_gif_text_format,
                        url,
                        getString(R.string.app_name),
                        getString(R.string.share_app_url)));
    }

    @OnClick(R.id.share_moment)
    protected void shareMoment() {
        DPLog.checkpoint();

        if (mSession.isAnonymous()) {
            WelcomeActivity.showWelcomeForResult(getBuilderForWelcomeActivity());
        } else {
            showLoadingProgress();
            DataProvider dataProvider = DataProvider.getInstance();
            // The share text uses the current group tag, not the moment's own tag.
            String tag = dataProvider.getCurrentGroupTag();
            String url = dataProvider.getShareMomentUrl(getResources(), mVideo, mMoment.getId());
            String tagLine = getString(R.string.share_moment_text_format,
                    FormatUtil.formatTimeInSec(mMoment.getTimeMarker()),
                    tag,
                    getString(R.string.app_name),
                    getString(R.string.share_app_url));
            VideoGroup channel = DataProvider.getInstance().getChannel();
            AnalyticsHelper.shareEvent(channel == null ? DataProvider.getInstance().getPlaylist() : channel,
                    mMoment.getId(),
                    ShareType.MOMENT,
                    mVideo
            );
            // Progress is hidden when the shortened-URL share emits. The subscription ends with
            // the dialog.
            disposeOnDismiss(new ShareUrlHelper()
                    .shareShortenedUrl(getActivity(), 1082, url, tagLine)
                    .subscribe(moment -> hideLoadingProgress()));
        }
    }

    private WelcomeActivity.Builder getBuilderForWelcomeActivity() {
        return new WelcomeActivity.Builder(getActivity())
                .setLoginFrom("app")
                .setCompletedParentalGate(true)
                .setIgnoreProfileInfo(true);
    }
}
