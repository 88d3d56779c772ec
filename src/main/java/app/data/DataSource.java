package app.data;

import app.result2.ResponseMapper;
import app.result2.Result;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.perception.android.net.ApiClient;

/**
 * The VOD portal's loads (TelraTo, VOD category lists, last watched) as blocking calls, to be run
 * off the main thread. Each answers Result.Success with the response, or Result.Error with it
 * when the server reports an error.
 */
public class DataSource extends ResponseMapper {

    public Result fetchCategory(String categoryId, boolean includeSubcategoryContents, int positionFrom, int positionTo) {
        return toResult(ApiClient.getVodCategory(categoryId, includeSubcategoryContents, positionFrom, positionTo));
    }

    public Result getVodCategories(String categoryId, boolean includeSubcategoryContents, int positionFrom, int positionTo) {
        return fetchCategory(categoryId, includeSubcategoryContents, positionFrom, positionTo);
    }

    public Result getContentCategory(int categoryId, int positionFrom, int positionTo, boolean showAdult) {
        return toResult(ApiClient.getCategory(categoryId, positionFrom, positionTo, showAdult));
    }

    public Result getContentCategories(List<Integer> categoryIds, int positionFrom, int positionTo, boolean showAdult) {
        return toResult(ApiClient.getCategory(categoryIds, positionFrom, positionTo, showAdult));
    }

    /** Reloads the bought titles into ProfileState. */
    public Result refreshVodContents() {
        return toResult(ApiClient.getPurchasedVodContent());
    }

    public Result getPlayPositions(long lastCheckDate) {
        return toResult(ApiClient.listPlaybackPositions(lastCheckDate));
    }

    public Result getVodContentsByIds(Set<Integer> contentIds) {
        return toResult(ApiClient.getVodContent(new HashSet<>(contentIds)));
    }
}
