/*
 * Sends add, remove, update and category requests for the profile's saved content through
 * ApiClient, one call per public method, and returns each mapped Result. Both ReminderManager and
 * MyContentFragment give an instance to MyContentViewModel together with their callbacks. Saving a
 * program and saving a video share one private request builder and differ only in what they pass
 * to it.
 */
package app.mycontent;

import app.content.ChannelKind;
import app.content.ListingCategory;
import app.result2.ResponseMapper;
import app.result2.Result;
import app.state.TvChannelCache;

import java.util.List;

import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiAddProfileContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.CategoriesResponse;
import tv.perception.android.net.ContentCategoryResponse;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps the ApiClient calls for profile content and turns each response into a Result through the
 * inherited toResult.
 */
public final class ProfileContentRepository extends ResponseMapper {

    /**
     * Shared by both add paths. Start and end are nullable because a video has no time slot. The
     * ApiClient result must be non-null before it is mapped.
     */
    private final Result addProfileContentRequest(ChannelKind contentKind, ListingCategory category, int contentId, Long programStart, Long programEnd) {
        ApiAddProfileContent request = ApiClient.addProfileContent(contentKind, category, contentId, programStart, programEnd);
        Intrinsics.checkNotNullExpressionValue(request, "addProfileContent(...)");
        return toResult(request);
    }

    /**
     * An EPG entry is stored against its channel: the id sent is channel.id, the category is the
     * channel's type, and the program's start and end mark the slot. The channel must already be
     * in TvChannelCache.
     */
    public final Result addEpgContent(Epg program) {
        Intrinsics.checkNotNullParameter(program, "program");
        ChannelKind contentKind = ChannelKind.EPG;
        int channelId = program.getChannelId();
        Channel channel = TvChannelCache.getChannelById(channelId);
        Intrinsics.checkNotNullExpressionValue(channel, "getById(...)");
        ListingCategory category = channel.getType();
        int channelIdInt = channel.id;
        long programStart = program.getStart();
        long programEnd = program.getEnd();
        return addProfileContentRequest(contentKind, category, channelIdInt, programStart, programEnd);
    }

    /**
     * A video is saved by its own id, with no category and no time slot, unlike a program, which
     * is saved against its channel.
     */
    public final Result addVodContent(VodContent vodContent) {
        Intrinsics.checkNotNullParameter(vodContent, "vodContent");
        int contentId = vodContent.getId();
        return addProfileContentRequest(ChannelKind.VOD, null, contentId, null, null);
    }

    public final Result fetchCategories() {
        CategoriesResponse response = ApiClient.getCategories(false);
        Intrinsics.checkNotNullExpressionValue(response, "getCategories(...)");
        return toResult(response);
    }

    /**
     * The list of ids and the false flag go to ApiClient unchanged, in the same way as
     * fetchCategories.
     */
    public final Result fetchCategory(List categoryIds) {
        Intrinsics.checkNotNullParameter(categoryIds, "categoryIds");
        ContentCategoryResponse response = ApiClient.getCategory(categoryIds, false);
        Intrinsics.checkNotNullExpressionValue(response, "getCategory(...)");
        return toResult(response);
    }

    public final Result removeContent(int contentId) {
        ApiResponse response = ApiClient.removeProfileContent(contentId);
        Intrinsics.checkNotNullExpressionValue(response, "removeProfileContent(...)");
        return toResult(response);
    }

    /**
     * The id and flag pass through unchanged. ReminderManager.updateRemote reaches the server with
     * the same pair through its view model; on success with enable true it also drops the entry
     * locally.
     */
    public final Result updateContent(int contentId, boolean enable) {
        ApiResponse response = ApiClient.updateProfileContent(contentId, enable);
        Intrinsics.checkNotNullExpressionValue(response, "updateProfileContent(...)");
        return toResult(response);
    }
}
