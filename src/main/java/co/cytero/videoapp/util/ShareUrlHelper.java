/*
 * Builds share links for channels, movies, series and live events from string-resource templates,
 * shortens each link through the injected data repository, and passes the message to ShareHelper.
 * Every share method composes a raw URL and a body format, subscribes to shareShortenedUrl, and
 * registers the subscription with the fragment so it is disposed on detach. If shortening fails,
 * the original URL is shared unchanged.
 */
package co.cytero.videoapp.util;

import android.app.Activity;
import android.content.res.Resources;

import co.cytero.common.data.IDataRepository;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.api.model.response.ShortenUrlResponse;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.ui.base.BaseFragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

public class ShareUrlHelper {

   @Inject
   public IDataRepository mDataRepository;

   /**
    * Injection runs in the constructor, so mDataRepository is set once an instance exists; the
    * application component must already be built.
    */
   public ShareUrlHelper() {
      CyteroApplication.getInstance().getAppComponent().inject(this);
   }

   /**
    * Nothing is shortened or shared until the returned Single is subscribed. onErrorReturn comes
    * after the map, so a failed request or a failing getUrl both fall back to the raw url.
    * observeOn places ShareHelper.share on the main thread. bodyFormat must hold a placeholder
    * that String.format fills with the shortened URL.
    */
   public Single<String> shareShortenedUrl(Activity activity, int shareType, final String url, String bodyFormat) {
      final Single<String> share = mDataRepository
            .shortenUrl(url)
            .observeOn(AndroidSchedulers.mainThread())
            .map(ShortenUrlResponse::getUrl)
            .onErrorReturn(e -> url)
            .map(compatUrl -> {
               DPLog.dt("path_test", "original: %s, compat: %s", url, compatUrl);
               return compatUrl;
            })
            .doOnSuccess(compatUrl -> ShareHelper.share(activity, shareType, String.format(bodyFormat, compatUrl)));

      return share;
   }

   public void shareChannelDetails(BaseFragment fragment, Channel channel) {
      String channelId = getChannelId(channel);

      String rawUrl = String.format(
            fragment.getString(R.string.share_details_url_format_channel),
            fragment.getString(R.string.base_domain),
            channelId);

      String bodyFormat = fragment.getString(
            R.string.share_channel_url_format,
            channelId,
            fragment.getString(R.string.app_name));

      // Subscribes through a fresh helper instance, which injects its own repository; disposal is
      // tied to the fragment's detach.
      fragment.disposeOnDetach(
            new ShareUrlHelper().shareShortenedUrl(
                  fragment.getActivity(),
                  1083,
                  rawUrl, bodyFormat).subscribe());
   }

   public void shareMovieDetails(BaseFragment fragment, Channel channel, VideoItem videoItem) {
      String channelId = getChannelId(channel);

      // The template takes three values in order: base domain, channel id and video uid.
      String rawUrl = String.format(
            fragment.getString(R.string.share_video_url_format_movie),
            fragment.getString(R.string.base_domain),
            channelId,
            videoItem.getUid()
      );

      shareAndDispose(fragment, videoItem, rawUrl);
   }

   public void shareSeriesDetails(BaseFragment fragment, Channel channel, VideoItem videoItem) {
      String channelId = getChannelId(channel);

      String rawUrl = String.format(
            fragment.getString(R.string.share_details_url_format_series),
            fragment.getString(R.string.base_domain),
            channelId,
            videoItem.getUid()
      );

      shareAndDispose(fragment, videoItem, rawUrl);
   }

   public void shareLiveEvent(BaseFragment fragment, Channel channel, VideoItem event) {
      String channelId = getChannelId(channel);

      String rawUrl = String.format(
            fragment.getString(R.string.share_details_url_format_live),
            fragment.getString(R.string.base_domain),
            channelId,
            event.getUid()
      );

      shareAndDispose(fragment, event, rawUrl);
   }

   private void shareAndDispose(BaseFragment fragment, VideoItem episodeDetails, String rawUrl) {
      String format = getBodyFormat(episodeDetails);
      fragment.disposeOnDetach(
            shareShortenedUrl(fragment.getActivity(), 1083, rawUrl, format)
                  .subscribe());
   }

   /**
    * The channel's lowercase code serves as its id in every share URL; a null channel throws here.
    */
   private String getChannelId(Channel channel) {
      return channel.getCodeLowercase();
   }

   /**
    * Percent signs in the title are doubled because the result is later used as a format string.
    * For example, "50% off" becomes "50%% off" and prints back as "50% off". String.valueOf turns
    * a null title into the text "null".
    */
   private String getBodyFormat(VideoItem episodeDetails) {
      Resources resources = CyteroApplication.getInstance().getResources();
      return resources.getString(
            R.string.share_url_format,
            String.valueOf(episodeDetails.getTitle()).replace("%", "%%"),
            resources.getString(R.string.app_name));
   }
}
