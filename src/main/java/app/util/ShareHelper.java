/*
 * Builds share texts for an EPG entry or a VOD asset by filling ${...} placeholders in string
 * resources, then sends them as a text/plain ACTION_SEND intent. shareText asks ImageCache for the
 * item's image and starts the intent only inside that callback, adding a content URI stream when a
 * pair is passed. Each public method logs an analytics event after calling shareText.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import app.ids.ResourceIds;

import tv.perception.android.App;
import tv.perception.android.helper.LibraryContentProvider;
import tv.perception.android.model.Epg;
import tv.perception.android.model.vod.VodContent;

public abstract class ShareHelper {
   /**
    * pair.second is appended to the provider's content_image path to form the stream URI. A null
    * pair sends the text alone.
    */
   private static void startShareIntent(Intent intent, Context context, Pair pair) {
      if (pair != null) {
         intent.putExtra("android.intent.extra.STREAM", Uri.parse("content://" + LibraryContentProvider.contentDirName + "/content_image" + (String)pair.second));
      }

      // Checking first keeps startActivity from throwing ActivityNotFoundException when no app can
      // take the share; that case is only logged.
      if (DeviceUtil.canHandleIntent(context, intent)) {
         context.startActivity(intent);
      } else {
         FileLogger.logInfo("[INTENT] No Intent available to handle action");
      }
   }

   private static void shareText(Context context, String text, String imageUrl) {
      Intent share = new Intent();
      share.setAction("android.intent.action.SEND");
      share.putExtra("android.intent.extra.TEXT", text);
      share.setType("text/plain");
      // The intent is built here but started only from the image callback, so nothing is shared
      // unless ImageCache calls back.
      ImageCache.loadBitmap(context, "content_image", imageUrl, pair -> startShareIntent(share, context, pair));
   }

   public static void shareEpg(Context context, Epg epg) {
      // A null channel name becomes an empty string. The link is share_base_url + /tv/epg/ +
      // channel id + /time/ + start.
      String short_description = context.getString(ResourceIds.share_epg_text)
         .replace("${show}", epg.getNameSingleLine())
         .replace("${channel}", epg.getChannelName() == null ? "" : epg.getChannelName())
         .replace("${date}", Formats.formatLongDate(context, epg.getStart()))
         .replace("${time}", Formats.formatClock(epg.getStart()))
         .replace("${link}", context.getString(ResourceIds.share_base_url) + "/tv/epg/" + epg.getChannelId() + "/time/" + epg.getStart());
      shareText(context, short_description, epg.getImageUrl(false, true));
      App.logLongEvent(ResourceIds.analytics_category_share, ResourceIds.analytics_action_share_epg);
   }

   public static void shareVod(Context context, VodContent asset) {
      // The template with a year is chosen only when getYear is non-null, so ${year} is filled
      // only in that template.
      String str = context.getString(asset.getYear(context) != null ? ResourceIds.share_vod_text_with_year : ResourceIds.share_vod_text).replace("${title}", asset.getName());
      if (asset.getYear(context) != null) {
         str = str.replace("${year}", asset.getYear(context));
      }

      // The link is share_base_url + /vod/asset/ + the asset id.
      String short_description = str.replace("${link}", context.getString(ResourceIds.share_base_url) + "/vod/asset/" + asset.getId());
      String image = asset.getImageUrl();
      shareText(context, short_description, image);
      App.logLongEvent(ResourceIds.analytics_category_share, ResourceIds.analytics_action_share_vod);
   }
}
