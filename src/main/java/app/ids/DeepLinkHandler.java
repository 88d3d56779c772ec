/*
 * Turns a deep-link URL into app navigation and playback. handleDeepLink removes the
 * scheme-and-host base URL and an optional language segment, then checks route prefixes in a fixed
 * order: start, search, tv, vod, pvr, player, then add. Each route reads numeric ids, start times
 * and play positions from the path, using regexes anchored at the URL's end or the text after a
 * keyword. It then opens a detail, search, EPG or devices screen, or calls openById or openPlayer,
 * and logs an analytics event. handleTvPlayUrl handles a separate relative form. A
 * NumberFormatException while parsing is logged instead of thrown.
 */
package app.ids;

import androidx.fragment.app.FragmentActivity;

import app.util.CalendarUtils;
import app.util.FileLogger;
import app.util.CalendarSettings;
import app.devices.DevicesFragment;
import app.pvr.detail.RecordingDetailFragment;
import app.search.SearchFragment;
import app.vod2.VodDetailsFragment;
import telrato.TelraToFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.perception.android.App;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Content;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.views.bottomNavigation.NavigationController;

public abstract class DeepLinkHandler {
  /**
   * Uses find, so the pattern may match anywhere in the URL, not only at its end; the regex is
   * compiled again on each call.
   */
  private static boolean matchesPattern(String url, String pattern) {
    Pattern regex = Pattern.compile(pattern);
    Matcher matcher = regex.matcher(url);
    return matcher.find();
  }

  /**
   * Takes the text that starts four characters after the first "add", which skips "add/", and ends
   * at the next slash: "host/add/phone/x" gives "phone". If the URL ends too soon, substring
   * throws StringIndexOutOfBoundsException, which the add route catches.
   */
  public static String getAddSegment(String url) {
    String s = url.substring(url.indexOf("add") + 4);
    if (s.contains("/")) {
      s = s.substring(0, s.indexOf("/"));
    }

    return s;
  }

  /**
   * Returns the segment after the first occurrence of text and its slash: "x/channel/42/1700" with
   * "channel" gives "42". A later occurrence of text is never used.
   */
  private static String getSegmentAfter(String url, String text) {
    String tmpSub = url.substring(url.indexOf(text) + (text + "/").length());
    if (tmpSub.contains("/")) {
      tmpSub = tmpSub.substring(0, tmpSub.indexOf("/"));
    }
    return tmpSub;
  }

  private static String findPatternMatch(String url, String pattern) {
    if (Pattern.compile(".+/" + pattern).matcher(url).matches()) {
      Matcher matcher = Pattern.compile(pattern).matcher(url);
      if (matcher.find()) {
        return matcher.group(0);
      }
    }
    return null;
  }

  /**
   * Returns 0 when the URL has no "play" or a number cannot be parsed. In the player route the URL
   * always contains "player", so the check on "play" passes there.
   */
  private static long parsePlayDuration(String url, String text) {
    long duration = 0L;
    try {
      if (url.contains("play")) {
        // Everything after the first occurrence of text; "/5000" for ".../play/5000".
        String tmpSub = url.substring(url.indexOf(text) + text.length());
        if (tmpSub.contains("/")) {
          // Everything after the first slash must be one number or "number#number". A longer tail
          // such as "5000/x" fails to parse, and the method returns 0.
          tmpSub = tmpSub.substring(tmpSub.indexOf("/") + 1);
          // "<position>#<time>" advances the position by the time elapsed since <time>
          if (tmpSub.contains("#")) {
            long epgDuration = Long.parseLong(tmpSub.split("#")[0]);
            long deviceSeconds = Long.parseLong(tmpSub.split("#")[1]);
            // The value after "#" is subtracted from System.currentTimeMillis, so it is read as
            // milliseconds. With "5000#T" and T two seconds ago, the result is 5000 + 2000 = 7000.
            duration =
                epgDuration + Math.abs((System.currentTimeMillis() - deviceSeconds));
          } else {
            duration = Long.parseLong(tmpSub);
          }
        } else if (tmpSub.contains("#")) {
          long deviceSeconds = Long.parseLong(tmpSub.split("#")[1]);
          duration = Math.abs((System.currentTimeMillis() - deviceSeconds));
        }
      }
    } catch (NumberFormatException e) {
      FileLogger.logInfo("[URL] :" + url + " error:" + e);
    }
    return duration;
  }

  public static void handleDeepLink(FragmentActivity fragment, String url) {
    // urlCopy keeps the full URL for logging and for every route check; url is reused for the bare
    // path.
    String urlCopy = url;

    String baseUrl = fragment.getString(ResourceIds2.deepLinkBaseUrl);
    // Drops the scheme, so the contains checks below look for "host/route" instead of the full
    // base.
    baseUrl = baseUrl.substring(baseUrl.indexOf("//") + 2);

    // Path after the base URL, split into segments.
    url = url.substring(Math.min(url.length(), fragment.getString(
        ResourceIds2.deepLinkBaseUrl).length() + 1));
    // splitPath is only read through contains("play"), so a whole "play" segment anywhere in the
    // path turns on playback. It is not changed when the language segment is removed.
    ArrayList<String> splitPath =
        new ArrayList<>(Arrays.asList(url.split("/")));

    FileLogger.logInfo("[URL] handleUrl url:" + urlCopy + " baseUrl:" + baseUrl);
    App.logObjectEvent(ResourceIds2.deepLinkUrlEvent, urlCopy);

    if (splitPath.size() > 0) {
      String firstSegment = splitPath.get(0);
      // A leading language code is removed, only that segment, so the route checks below see
      // the same path with or without it.
      if (CalendarSettings.isLanguageCode(firstSegment)) {
        int langStart = fragment.getString(ResourceIds2.deepLinkBaseUrl).length();
        urlCopy = urlCopy.substring(0, langStart)
            + urlCopy.substring(langStart + 1 + firstSegment.length());
      }
    }

    // Only NumberFormatException is caught. Any other exception, such as an out-of-range array
    // index, leaves this method.
    try {
      if (urlCopy.contains(baseUrl + "/start")) {
        // The bare-id patterns come first. Because the match must reach the URL's end, "asset/5"
        // and "asset/5/7" pick different branches. Segment 3 of "start/<x>/asset/<id>" is the id.
        if (findPatternMatch(urlCopy, "start/.+/asset/\\d+")
            != null) {
          String[] tmpSplit =
              findPatternMatch(urlCopy, "start/.+/asset/\\d+").split("/");
          int vodId = Integer.parseInt(tmpSplit[3]);
          openById(fragment, ContentType.VOD, splitPath.contains("play"), vodId, 0L);
        } else if (findPatternMatch(urlCopy, "start/.+/asset/\\d+/\\d+")
            != null) {
          String[] tmpSplit =
              findPatternMatch(urlCopy, "start/.+/asset/\\d+/\\d+").split("/");
          int vodId = Integer.parseInt(tmpSplit[3]);
          openById(fragment, ContentType.VOD, splitPath.contains("play"), vodId, 0L);
        } else if (findPatternMatch(urlCopy, "start/.+/recording/\\d+")
            != null) {
          String[] tmpSplit =
              findPatternMatch(urlCopy, "start/.+/recording/\\d+").split("/");
          int pvrId = Integer.parseInt(tmpSplit[3]);
          openById(fragment, ContentType.PVR, splitPath.contains("play"), pvrId, 0L);
        } else if (findPatternMatch(urlCopy, "start/.+/recording/\\d+/\\d+")
            != null) {
          String[] tmpSplit =
              findPatternMatch(urlCopy, "start/.+/recording/\\d+/\\d+").split("/");
          int pvrId = Integer.parseInt(tmpSplit[3]);
          openById(fragment, ContentType.PVR, splitPath.contains("play"), pvrId, 0L);
        } else if (urlCopy.contains("channel")) {
          String[] tmpSplit = null;
          long playTime;
          if (findPatternMatch(urlCopy, "start/.+/channel/\\d+/\\d+")
              != null) {
            // A -1 playTime means that no player should open.
            tmpSplit = findPatternMatch(urlCopy, "start/.+/channel/\\d+/\\d+").split("/");
            playTime = -1;
          } else if (findPatternMatch(urlCopy, "start/.+/channel/\\d+/\\d+/play/\\d+")
              != null) {
            tmpSplit = findPatternMatch(urlCopy, "start/.+/channel/\\d+/\\d+/play/\\d+")
                .split("/");
            // Segments are start, x, channel, id, time, play and position, so index 6 is the play
            // position and index 4 is the start time.
            playTime = Long.parseLong(tmpSplit[6]);
          } else {
            playTime = -1;
          }

          if (tmpSplit != null) {
            long startTime = Long.parseLong(tmpSplit[4]);
            // A start time of 0 means the current time.
            if (startTime == 0) {
              startTime = System.currentTimeMillis();
            }
            // Reads the same id as segment 3, but as the text after the first "channel" in the
            // whole URL.
            int epgId = Integer.parseInt(getSegmentAfter(urlCopy, "channel"));
            // The Epg passed to the viewer carries only the parsed id and the start time, which
            // fills both time arguments.
            Epg epg = new Epg(
                0,
                epgId,
                startTime,
                startTime
            );
            EpgViewerFragment.Companion.openForEpg(
                fragment.getSupportFragmentManager(),
                ResourceIds.fragmentContainer,
                epg,
                null, null
            );
            if (playTime != -1) {
              openPlayer(fragment, ContentType.EPG, epgId, playTime, false);
            }
          }
        }
      } else if (urlCopy.contains("search")) {
        if (findPatternMatch(urlCopy, "search/.+/epg-.+/\\d+/play/\\d+")
            != null) {
          String[] tmpSplit = findPatternMatch(urlCopy, "search/.+/epg-.+/\\d+/play/\\d+")
              .split("/");
          // The indices expect a path like "search/cat/epg-q/7/1700/play/300": query "epg-q", id
          // 7, start 1700, position 300.
          String category = tmpSplit[1];
          String query = tmpSplit[2];
          Integer id = Integer.parseInt(tmpSplit[3]);
          long startTime = Long.parseLong(tmpSplit[4]);
          long playDuration = Long.parseLong(tmpSplit[6]);
          App.logEventWithValue(ResourceIds2.deepLinkCategory, ResourceIds2.epgDetailsAction, String.valueOf(id));
          App.logEventWithValue(ResourceIds2.deepLinkCategory, ResourceIds2.epgPlayAction, String.valueOf(id));
          NavigationController.openFragmentWithOptions(
              fragment,
              SearchFragment.Factory.newInstance(category, query, id, startTime, playDuration
              ),
              false
          );
        } else if (findPatternMatch(urlCopy, "search/.+/epg-.+/\\d+")
            != null) {
          String[] tmpSplit = findPatternMatch(urlCopy, "search/.+/epg-.+/\\d+").split("/");
          String category = tmpSplit[1];
          String query = tmpSplit[2];
          Integer id = Integer.parseInt(tmpSplit[3]);
          long startTime = Long.parseLong(tmpSplit[4]);
          App.logEventWithValue(ResourceIds2.deepLinkCategory, ResourceIds2.epgDetailsAction, String.valueOf(id));
          NavigationController.openFragmentWithOptions(
              fragment,
              SearchFragment.Factory.newInstance(category, query, id, startTime),
              false
          );
        } else if (findPatternMatch(urlCopy, "search/.+/.+/\\d+/play/\\d+")
            != null) {
          String[] tmpSplit = findPatternMatch(urlCopy, "search/.+/.+/\\d+/play/\\d+")
              .split("/");
          String category = tmpSplit[1];
          String query = tmpSplit[2];
          // Segments are search, category, query, id, play and position, so index 5 is the
          // position.
          int id = Integer.parseInt(tmpSplit[3]);
          long playDuration = Long.parseLong(tmpSplit[5]);

          // The query segment, not the category, decides the analytics action; a query starting
          // with "epg-" counts as epg.
          trackPlaybackOpen(query, id);

          NavigationController.openFragmentWithOptions(
              fragment,
              SearchFragment.Factory.newInstance(category, query, id, playDuration
              ),
              false
          );
        } else if (findPatternMatch(urlCopy, "search/.+/.+/\\d+/play")
            != null) {
          String[] tmpSplit = findPatternMatch(urlCopy, "search/.+/.+/\\d+/play").split("/");
          String category = tmpSplit[1];
          String query = tmpSplit[2];
          int id = Integer.parseInt(tmpSplit[3]);

          trackPlaybackOpen(query, id);

          NavigationController.openFragmentWithOptions(
              fragment,
              SearchFragment.Factory.newInstance(category, query, id, 0L),
              false
          );
        } else if (findPatternMatch(urlCopy, "search/.+/.+/\\d+")
            != null) {
          // This is the no-play form, so it logs a details action instead of a play action.
          String[] tmpSplit = findPatternMatch(urlCopy, "search/.+/.+/\\d+").split("/");
          String category = tmpSplit[1];
          String query = tmpSplit[2];
          int id = Integer.parseInt(tmpSplit[3]);

          trackRecordingOpen(query, id);

          NavigationController.openFragmentWithOptions(
              fragment,
              SearchFragment.Factory.newInstance(category, query, id),
              false
          );
        } else if (findPatternMatch(urlCopy, "search/.+")
            != null) {
          // Only segment 1 is used; later segments are ignored.
          String[] tmpSplit = findPatternMatch(urlCopy, "search/.+").split("/");
          String category = tmpSplit[1];

          NavigationController.openFragmentWithOptions(
              fragment,
              SearchFragment.Factory.newInstance(category),
              false
          );
        } else {
          // Reached when "search" is not followed by any further segment at the URL's end.
          NavigationController.openFragmentWithOptions(
              fragment, SearchFragment.Factory.newInstance(), false
          );
        }
      } else if (urlCopy.contains(baseUrl + "/tv")) {
        // Matches only when the URL ends right after the channel id; the day and time forms end
        // later and fall through to the next branches.
        if (findPatternMatch(urlCopy, "tv/epg/\\d+") != null) {
          String[] tmpSplit = findPatternMatch(urlCopy, "tv/epg/\\d+").split("/");
          Integer channelId = Integer.parseInt(tmpSplit[2]);
          App.logEventWithValue(ResourceIds2.deepLinkCategory, ResourceIds2.channelEpgAction, String.valueOf(channelId));
          EpgViewerFragment.Companion.openForChannel(
              fragment.getSupportFragmentManager(),
              ResourceIds.fragmentContainer, channelId, 0, null, null
          );
        } else if (findPatternMatch(urlCopy, "tv/epg/\\d+/day/\\d{4}/\\d{2}/\\d{2}")
            != null) {
          String[] tmpSplit = findPatternMatch(urlCopy, "tv/epg/\\d+/day/\\d{4}/\\d{2}/\\d{2}")
              .split("/");
          Calendar calendar = Calendar.getInstance();
          // clear resets all fields, so the set date becomes local midnight; the month is reduced
          // by one because Calendar months start at zero.
          calendar.clear();
          calendar.set(Integer.parseInt(tmpSplit[4]), Integer.parseInt(tmpSplit[5]) - 1,
              Integer.parseInt(tmpSplit[6])
          );
          Integer channelId = Integer.parseInt(tmpSplit[2]);
          App.logEventWithValue(ResourceIds2.deepLinkCategory, ResourceIds2.channelEpgAction, String.valueOf(channelId));
          EpgViewerFragment.Companion.openForChannel(
              fragment.getSupportFragmentManager(),
              ResourceIds.fragmentContainer, channelId, CalendarUtils.daysFromToday(
                  calendar.getTimeInMillis()), null, null
          );
        } else if (findPatternMatch(urlCopy, "tv/epg/\\d+/time/\\d+")
            != null) {
          String[] tmpSplit =
              findPatternMatch(urlCopy, "tv/epg/\\d+/time/\\d+").split("/");
          // Segments are tv, epg, channel, time and millis; a 0 means now. The channel id also
          // serves as the Epg id here.
          long startTime = Long.parseLong(tmpSplit[4]);
          if (startTime == 0) {
            startTime = System.currentTimeMillis();
          }
          Integer channelId = Integer.parseInt(tmpSplit[2]);
          App.logEventWithValue(ResourceIds2.deepLinkCategory, ResourceIds2.epgDetailsAction, String.valueOf(channelId));
          Epg epg = new Epg(
              0,
              channelId,
              startTime,
              startTime
          );
          EpgViewerFragment.Companion.openForEpg(
              fragment.getSupportFragmentManager(),
              ResourceIds.fragmentContainer,
              epg,
              null,
              null
          );
        }
        // Runs after the branches above, for any tv URL with a play segment. Such a URL ends in
        // "/play/<n>", so none of the three patterns matched and only the player opens. The id is
        // the segment after the first "epg".
        if (splitPath.contains("play")) {
          int epgId = Integer.parseInt(getSegmentAfter(urlCopy, "epg"));
          long playDuration = parsePlayDuration(urlCopy, "play");
          openPlayer(fragment, ContentType.EPG, epgId, playDuration, false);
        }
      } else if (urlCopy.contains(baseUrl + "/vod")) {
        // The VOD section opens first; a detail screen for an asset then opens above it.
        NavigationController.openFragment(fragment, TelraToFragment.Companion.getInstance());
        if (urlCopy.contains("asset")) {
          long playDuration = parsePlayDuration(urlCopy, "play");
          int vodId = Integer.parseInt(getSegmentAfter(urlCopy, "asset"));
          openById(fragment, ContentType.VOD, splitPath.contains("play"), vodId,
              playDuration
          );
        }
      } else if (urlCopy.contains(baseUrl + "/pvr")) {
        // The PVR section opens only if NavigationController returns one, but the link is still
        // parsed when it does not.
        BaseFragment pvrFragment = NavigationController.getPvrFragment(fragment);
        if (pvrFragment != null) {
          NavigationController.openFragment(fragment, pvrFragment);
        }

        long playDuration = parsePlayDuration(urlCopy, "play");
        // "recent" is checked before "recording", and the id is the segment after whichever
        // keyword matched.
        if (urlCopy.contains("recent")) {
          int pvrId = Integer.parseInt(getSegmentAfter(urlCopy, "recent"));
          openById(fragment, ContentType.PVR, splitPath.contains("play"), pvrId,
              playDuration
          );
        } else if (urlCopy.contains("recording")) {
          int pvrId = Integer.parseInt(getSegmentAfter(urlCopy, "recording"));
          openById(fragment, ContentType.PVR, splitPath.contains("play"), pvrId,
              playDuration
          );
        } else if (matchesPattern(urlCopy, "pvr/.+/.+/\\d+")) {
          // Removing the full base gives "/pvr/a/b/5"; dropping through the first slash gives
          // "pvr/a/b/5", where index 3 is the id.
          String tmpUrl =
              urlCopy.substring(
                  fragment.getString(ResourceIds2.deepLinkBaseUrl).length(),
                  urlCopy.length()
              );
          tmpUrl = tmpUrl.substring(tmpUrl.indexOf("/") + 1);
          String[] tmpSplit = tmpUrl.split("/");
          int pvrId = Integer.parseInt(tmpSplit[3]);
          openById(fragment, ContentType.PVR, splitPath.contains("play"), pvrId,
              playDuration
          );
        }
      } else if (urlCopy.contains(baseUrl + "/player")) {
        if (urlCopy.contains("tv/")) {
          // The play position is read from the text after the first occurrence of the id's digits,
          // e.g. ".../player/tv/42/300" gives 300. All player links open minimized.
          int epgId = Integer.parseInt(getSegmentAfter(urlCopy, "tv"));
          long playDuration = parsePlayDuration(urlCopy, String.valueOf(epgId));
          openPlayer(fragment, ContentType.EPG, epgId, playDuration, true);
        } else if (urlCopy.contains("vod/")) {
          int vodId = Integer.parseInt(getSegmentAfter(urlCopy, "vod"));
          long playDuration = parsePlayDuration(urlCopy, String.valueOf(vodId));
          openPlayer(fragment, ContentType.VOD, vodId, playDuration, true);
        } else if (urlCopy.contains("pvr/")) {
          int pvrId = Integer.parseInt(getSegmentAfter(urlCopy, "pvr"));
          long playDuration = parsePlayDuration(urlCopy, String.valueOf(pvrId));
          openPlayer(fragment, ContentType.PVR, pvrId, playDuration, true);
        }
      } else if (urlCopy.contains("/add")) {
        String deviceType = "";
        try {
          // Any device type text, including none, is passed on; an index error leaves the empty
          // default.
          deviceType = getAddSegment(urlCopy);
        } catch (StringIndexOutOfBoundsException se) {
          // keep the empty default
        }
        NavigationController.openFragmentWithOptions(
            fragment,
            DevicesFragment.Companion.newInstance(deviceType),
            false
        );
      }
    } catch (NumberFormatException e) {
      FileLogger.logInfo("[URL] :" + urlCopy + " error:" + e);
    }
  }

  /**
   * Expects a relative form such as "tv/play/42/1000", split into tv, play, channel and time. The
   * channel id is parsed before the "play" check, so a non-numeric third segment is logged even
   * when nothing would open.
   */
  public static void handleTvPlayUrl(FragmentActivity fragment, String url) {
    FileLogger.logInfo("[URL] handleUrl url:" + url);
    App.logObjectEvent(ResourceIds2.deepLinkUrlEvent, url);

    try {
      if (url.contains("tv/")) {
        ArrayList<String> splitUrl = new ArrayList<>(Arrays.asList(url.split("/")));
        if (splitUrl.size() >= 3) {
          int channelId = Integer.parseInt(splitUrl.get(2));
          if ("play".equals(splitUrl.get(1))) {
            App.logEventWithValue(ResourceIds2.deepLinkCategory, ResourceIds2.epgPlayAction, String.valueOf(channelId));

            if (splitUrl.size() >= 4) {
              // The fourth segment is the start position passed to openChannel; without it,
              // playback starts at 0.
              long playTime = Long.parseLong(splitUrl.get(3));
              PlayerManager.openChannel(
                  fragment, channelId, playTime, null, false,
                  PlayerManager.OpenMode.FULLSCREEN
              );
            } else {
              PlayerManager.openChannel(
                  fragment, channelId, 0L, null, false,
                  PlayerManager.OpenMode.FULLSCREEN
              );
            }
          }
        }
      }
    } catch (NumberFormatException e) {
      FileLogger.logException(e);
    }
  }

  /**
   * Builds an empty VodContent or PvrRecording that holds only the id, and leaves loading the rest
   * to the opened screen. With playFlag, VOD passes duration as the position, and PVR opens its
   * player with it. Without playFlag, duration is ignored. An EPG type matches neither branch and
   * does nothing.
   */
  private static void openById(
      FragmentActivity fragment, ContentType type, boolean playFlag, int id, long duration
  ) {
    if (type == ContentType.VOD) {
      VodContent content = new VodContent();
      content.setId(id);

      if (playFlag) {
        App.logEventWithValue(ResourceIds2.deepLinkCategory, ResourceIds2.vodPlayAction, String.valueOf(id));
        VodDetailsFragment.Companion.show(
            fragment.getSupportFragmentManager(),
            ResourceIds.fragmentContainer, content, duration, null, null
        );
      } else {
        App.logEventWithValue(ResourceIds2.deepLinkCategory, ResourceIds2.vodDetailsAction, String.valueOf(id));
        VodDetailsFragment.Companion.show(
            fragment.getSupportFragmentManager(),
            ResourceIds.fragmentContainer, content, null, null, null
        );
      }
    } else if (type == ContentType.PVR) {
      PvrRecording recording = new PvrRecording();
      recording.setId(id);

      if (playFlag) {
        App.logEventWithValue(ResourceIds2.deepLinkCategory, ResourceIds2.pvrPlayAction, String.valueOf(id));
        RecordingDetailFragment.Companion.showPlayer(
            fragment.getSupportFragmentManager(),
            ResourceIds.fragmentContainer,
            recording,
            true,
            duration
        );
      } else {
        App.logEventWithValue(ResourceIds2.deepLinkCategory, ResourceIds2.pvrDetailsAction, String.valueOf(id));
        RecordingDetailFragment.Companion.show(
            fragment.getSupportFragmentManager(),
            ResourceIds.fragmentContainer, recording, true
        );
      }
    }
  }

  /**
   * An EPG id opens a channel directly and leaves content null, so the openContent call below runs
   * only for VOD and PVR. startTime is the playback position handed to PlayerManager, and
   * minimized selects the open mode.
   */
  public static void openPlayer(
      FragmentActivity fragment, ContentType contentType, int id, long startTime, boolean minimized
  ) {
    Content content = null;

    if (contentType == ContentType.VOD) {
      App.logEventWithValue(ResourceIds2.deepLinkCategory, ResourceIds2.vodPlayAction, String.valueOf(id));
      content = new VodContent();
    } else if (contentType == ContentType.PVR) {
      App.logEventWithValue(ResourceIds2.deepLinkCategory, ResourceIds2.pvrPlayAction, String.valueOf(id));
      content = new PvrRecording();
    } else if (contentType == ContentType.EPG) {
      App.logEventWithValue(ResourceIds2.deepLinkCategory, ResourceIds2.epgPlayAction, String.valueOf(id));
      PlayerManager.openChannel(
          fragment, id, startTime, null, false,
          minimized ? PlayerManager.OpenMode.MINIMIZED : PlayerManager.OpenMode
              .FULLSCREEN
      );
    }

    if (content != null) {
      content.setId(id);

      PlayerManager.openContent(
          fragment, content, startTime, false,
          minimized ? PlayerManager.OpenMode.MINIMIZED : PlayerManager.OpenMode
              .FULLSCREEN
      );
    }
  }

  /**
   * Logs the details action for a category. Any category containing "epg-" is treated as "epg", a
   * null category logs nothing, and an unknown one falls to default with no event.
   */
  private static void trackRecordingOpen(String category, int id) {
    if (category != null) {
      if (category.contains("epg-")) {
        category = "epg";
      }

      switch (category) {
        case "epg":
        case "channel":
          App.logEventWithValue(
              ResourceIds2.deepLinkCategory,
              ResourceIds2.epgDetailsAction, String.valueOf(id)
          );
          break;
        case "pvr":
          App.logEventWithValue(
              ResourceIds2.deepLinkCategory,
              ResourceIds2.pvrDetailsAction, String.valueOf(id)
          );
          break;
        case "vod":
          App.logEventWithValue(
              ResourceIds2.deepLinkCategory,
              ResourceIds2.vodDetailsAction, String.valueOf(id)
          );
          break;
        default:
          break;
      }
    }
  }

  /**
   * Matches trackRecordingOpen case for case, but logs the play action instead of the details
   * action.
   */
  private static void trackPlaybackOpen(String category, int id) {
    if (category != null) {
      if (category.contains("epg-")) {
        category = "epg";
      }

      switch (category) {
        case "epg":
        case "channel":
          App.logEventWithValue(
              ResourceIds2.deepLinkCategory,
              ResourceIds2.epgPlayAction, String.valueOf(id)
          );
          break;
        case "pvr":
          App.logEventWithValue(
              ResourceIds2.deepLinkCategory, ResourceIds2.pvrPlayAction,
              String.valueOf(id)
          );
          break;
        case "vod":
          App.logEventWithValue(
              ResourceIds2.deepLinkCategory,
              ResourceIds2.vodPlayAction, String.valueOf(id)
          );
          break;
        default:
          break;
      }
    }
  }

  /**
   * Picks the branch in openById and openPlayer; only openPlayer handles EPG.
   */
  private enum ContentType {
    EPG, VOD, PVR
  }
}
