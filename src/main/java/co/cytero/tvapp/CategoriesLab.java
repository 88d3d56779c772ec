/*
 * Process-wide singleton that loads the "discover" categories for the TV home screen and keeps the
 * latest result in memory. loadData() fetches the consumer, applies its ads config, collects the
 * discover tabs, then loads each category's content and fills its channels before storing the
 * list. Dagger fills the repository and ads manager in the constructor.
 */
package co.cytero.tvapp;

import co.cytero.common.data.IDataRepository;
import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.CategoryContent;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.Consumer;
import co.cytero.core.api.model.LeftMenuItem;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.ads.IAdsManager;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CategoriesLab {
    private static final String TAG = "CategoriesLab";
    @Inject
    public IDataRepository mDataRepository;
    @Inject
    public IAdsManager mAdsManager;
    /**
     * Volatile so the unsynchronized first check in get() sees a fully built instance.
     */
    private static volatile CategoriesLab sCategoriesLab;
    private List<CategoryContent> mCategoryContents = new ArrayList<>();

    private CategoriesLab() {
        CyteroApplication.getInstance().getAppComponent().inject(this);
        sCategoriesLab = this;
    }

    public static CategoriesLab get() {
        // The lock is taken only while no instance exists; the inner check stops two racing
        // threads from both constructing one.
        if (sCategoriesLab == null) {
            synchronized (CategoriesLab.class) {
                if (sCategoriesLab == null) {
                    sCategoriesLab = new CategoriesLab();
                }
            }
        }
        return sCategoriesLab;
    }

    public List<CategoryContent> getCategoryContents() {
        // Returns the live list, empty until a load has finished and replaced by a new list on
        // each later load.
        return mCategoryContents;
    }

    public Observable<List<CategoryContent>> loadData() {
        // concatMapEager loads categories concurrently yet emits them in tab order; categories
        // with empty or no content are left out of the stored list.
        return receiveCategories()
                .toObservable()
                .flatMap(Observable::fromIterable)
                .concatMapEager(this::getCategoryContent)
                .toList()
                .toObservable()
                .doOnNext(categoryContents -> mCategoryContents = categoryContents);
    }

    private Observable<CategoryContent> getCategoryContent(Category category) {
        return mDataRepository
                .getCategoryContent(category.getId())
                .toObservable()
                .filter(categoryContent -> !categoryContent.isEmpty())
                .map(categoryContent -> {
                    // Stamps the menu entry's id and label onto the content so
                    // getCategoryContentById() can find it.
                    categoryContent.setCategoryId(category.getId());
                    categoryContent.setTitle(category.getLabel());
                    return categoryContent;
                })
                .flatMap(this::fillChannels);
    }

    private Single<ArrayList<Category>> receiveCategories() {
        return mDataRepository
                .getConsumer()
                .map(consumer -> {
                    mAdsManager.setBaseConfig(consumer.getAdsConfig());
                    return extractCategories(consumer);
                });
    }

    private Observable<CategoryContent> fillChannels(CategoryContent content) {

        return Observable.fromIterable(content.getChannels())
                .map(channel -> channel.isDynamic() ? Channel.getDynamicChannel(channel.type) : channel)
                .concatMapEager(this::fillChannel)
                .toList()
                .map(channels -> {
                    content.setChannels(channels);
                    return content;
                })
                .toObservable();
    }

    private ArrayList<Category> extractCategories(Consumer consumer) {
        ArrayList<Category> categories = new ArrayList<>();
        for (LeftMenuItem menuItem : consumer.getLeftMenuItems()) {
            List<Category> tabs = menuItem.getTabs();
            if (tabs != null) {
                for (Category category : tabs) {
                    // Only tabs whose template is "discover", in any letter case, become home
                    // categories; menu items without tabs are skipped.
                    if (category.getTemplate().equalsIgnoreCase("discover")) {
                        categories.add(category);
                    }
                }
            }
        }
        return categories;
    }


    public Observable<Channel> fillChannel(Channel channel) {
        // take(1) turns the repository's stream into a single signal that the first items arrived,
        // then passes the channel itself on.
        return mDataRepository.onChannelItemsLoaded(channel)
                .take(1)
                .map(videosCountPair -> channel);
    }


    /**
     * Linear scan of the last loaded list; returns null when no content has that id or nothing has
     * loaded yet.
     */
    public CategoryContent getCategoryContentById(String categoryId) {
        for (CategoryContent content : mCategoryContents) {
            if (content.getCategoryId().equals(categoryId)) {
                return content;
            }
        }
        return null;
    }

}
