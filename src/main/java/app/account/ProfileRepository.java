/*
 * Wraps blocking server calls for profiles, logout and favorite channels. Each call runs on the
 * caller's thread and returns Result.Success when the response's error type is 0, and toError's
 * result otherwise. setFavoriteChannels2 merges locally marked favorites into the caller's TV and
 * radio id lists, then uploads each list. For each upload that succeeds, it marks those channels
 * as favorites in the caches and clears the matching local favorites.
 */
package app.account;

import app.content.ScreenType;

import app.result2.ResponseMapper;
import app.result2.Result;

import app.state.ChannelCache;
import app.state.TvChannelCache;
import app.state.Favorites;

import java.util.ArrayList;
import java.util.Iterator;

import tv.perception.android.model.Channel;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileRepository extends ResponseMapper {
    public final Result listProfiles2() {
        ApiResponse response = ApiClient.listProfiles();
        // checkNotNullExpressionValue throws a NullPointerException if the client returns null
        // instead of a response; the same check guards every call below.
        Intrinsics.checkNotNullExpressionValue(response, "listProfiles(...)");
        return response.getErrorType() == 0 ? new Result.Success(response) : toError(response);
    }

    public final Result getProfile2(long id) {
        ApiResponse response = ApiClient.getProfile(id);
        Intrinsics.checkNotNullExpressionValue(response, "getProfile(...)");
        return response.getErrorType() == 0 ? new Result.Success(response) : toError(response);
    }

    public final Result addProfile2(String profileName, String password) {
        Intrinsics.checkNotNullParameter(profileName, "newProfileName");
        Intrinsics.checkNotNullParameter(password, "subscriberPassword");
        ApiResponse response = ApiClient.addProfile(profileName, password);
        Intrinsics.checkNotNullExpressionValue(response, "addProfile(...)");
        return response.getErrorType() == 0 ? new Result.Success(response) : toError(response);
    }

    public final Result logout2(String sessionId) {
        ApiResponse response = ApiClient.logout(sessionId);
        Intrinsics.checkNotNullExpressionValue(response, "logout(...)");
        return response.getErrorType() == 0 ? new Result.Success(response) : toError(response);
    }

    /**
     * Both lists are changed in place. An empty list skips its upload entirely, even when the
     * cache holds favorites. With both lists empty, the result is Success wrapping a fresh
     * ApiResponse.
     */
    public final Result setFavoriteChannels2(ArrayList favoriteTvChannelsToMove, ArrayList favoriteRadioChannelsToMove) {
        Intrinsics.checkNotNullParameter(favoriteTvChannelsToMove, "favoriteTvChannelsToMove");
        Intrinsics.checkNotNullParameter(favoriteRadioChannelsToMove, "favoriteRadioChannelsToMove");
        ApiResponse response = new ApiResponse();

        if (!favoriteTvChannelsToMove.isEmpty()) {
            // Add locally marked favorites that are not in the list yet.
            int channelCount = TvChannelCache.getChannelCount();
            for (int i = 0; i < channelCount; ++i) {
                Channel channel = TvChannelCache.getChannel(i);
                Intrinsics.checkNotNullExpressionValue(channel, "channelAt(...)");
                // The contains() check keeps each id once: a list of [5] with cache favorites 5
                // and 7 becomes [5, 7].
                if (channel.isFavorite() && !favoriteTvChannelsToMove.contains(channel.getId())) {
                    favoriteTvChannelsToMove.add(channel.getId());
                }
            }
            response = ApiClient.setFavoriteChannels(ScreenType.TV, favoriteTvChannelsToMove);
            Intrinsics.checkNotNullExpressionValue(response, "setFavoriteChannels(...)");
            if (response.getErrorType() != 0) {
                // A TV failure returns at once, so the radio list is never sent and local TV
                // favorites are kept.
                return toError(response);
            }
            Iterator<Number> it = favoriteTvChannelsToMove.iterator();
            while (it.hasNext()) {
                Number next = it.next();
                Channel favoriteChannel = TvChannelCache.getChannelById(next.intValue());
                favoriteChannel.setFavorite(true);
            }
            // Local TV favorites are cleared only after the server accepted the list and the cache
            // flags were set.
            Favorites.clearTvFavorites();
        }

        if (!favoriteRadioChannelsToMove.isEmpty()) {
            // Add locally marked favorites that are not in the list yet.
            int radioChannelCount = ChannelCache.getChannelCount();
            for (int i = 0; i < radioChannelCount; ++i) {
                Channel channel = ChannelCache.getChannelAt(i);
                Intrinsics.checkNotNullExpressionValue(channel, "channelAt(...)");
                if (channel.isFavorite() && !favoriteRadioChannelsToMove.contains(channel.getId())) {
                    favoriteRadioChannelsToMove.add(channel.getId());
                }
            }
            response = ApiClient.setFavoriteChannels(ScreenType.RADIO, favoriteRadioChannelsToMove);
            Intrinsics.checkNotNullExpressionValue(response, "setFavoriteChannels(...)");
            if (response.getErrorType() != 0) {
                // A radio failure still returns an error, even though the TV list may already have
                // been saved on the server and cleared locally.
                return toError(response);
            }
            for (Object channelId : favoriteRadioChannelsToMove) {
                Channel favoriteChannel = ChannelCache.getChannelById(((Number) channelId).intValue());
                favoriteChannel.setFavorite(true);
            }
            Favorites.clearRadioFavorites();
        }
        // The wrapped response is from the last upload made: the radio one when it was sent, else
        // the TV one.
        return new Result.Success(response);
    }
}
