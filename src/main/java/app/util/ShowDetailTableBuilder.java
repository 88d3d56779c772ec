/*
 * Fills a TableLayout with labelled detail rows for a show, taken from a VodContent or, when that
 * is null, from an Epg entry. bindExpanded copies titles, crew, languages, countries, awards,
 * links, ratings and category paths into fields. It then appends rows in a fixed order: text rows
 * through addDetailRow, one link row, one rating row and one category row. A row whose value is
 * null or empty is skipped. Text rows collapse to a line limit unless expanded is set or
 * detailsExpanded has an entry for their type. Fields change only when a source supplies them and
 * rows are only ever appended, so a second bind on the same instance reuses earlier values and
 * adds to the existing rows.
 */
package app.util;

import app.content.CrewRole;

import app.text.CategoryPathStyles.CategoryStyle;
import app.text.RatingStyles.RatingStyle;
import app.links.SafeLinkMovement;

import app.ids.DimenRes;
import app.resources.LayoutIds;
import app.ids.NotificationTheme;
import app.ids.ResourceIds2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.perception.android.model.Epg;
import tv.perception.android.model.apiShow.ApiAward;
import tv.perception.android.model.apiShow.ApiEpisode;
import tv.perception.android.model.apiShow.ApiPerson;
import tv.perception.android.model.apiShow.ApiRating;
import tv.perception.android.model.apiShow.ApiShow;
import tv.perception.android.model.apiShow.ApiShowMapper;
import tv.perception.android.model.vod.CategoryPath;
import tv.perception.android.model.vod.VodCategoryPathItem;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.views.DrawableRatingBar;
import tv.perception.android.views.expandable.ContentShowDetailTextView;
import tv.perception.android.views.expandable.ContentShowDetailTextView.DetailListener;
import tv.perception.android.views.expandable.ContentShowDetailTextView.DetailType;

/**
 * Utility class that populates a TableLayout with rows showing details of a show
 */
public class ShowDetailTableBuilder {

    private final TableLayout table;
    private final LayoutInflater inflater;

    /**
     * Hold the display titles after episode titles are joined in bindExpanded; originalTitle is
     * set to null when it would repeat the title.
     */
    private String originalTitle, translatedTitle;
    private String duration;
    private String genres;
    private String countries;
    private String languages;
    private String oscars;
    private String presenters;
    private String guests;
    private String writers;
    private String directors;
    private String producers;
    private String commentators;
    private String actors;
    private String cameramen;
    private String editors;
    private String music;
    private Spannable links;
    /**
     * Holds ApiRating items; addRatingRows casts the list to that type.
     */
    private ArrayList ratings;
    /**
     * Holds CategoryPath objects and is filled only from VodContent.
     */
    private List categoryPaths;

    /**
     * Set by bindExpanded before any row is added; when true, every collapsible row gets
     * Integer.MAX_VALUE lines.
     */
    private boolean expanded;

    public ShowDetailTableBuilder(TableLayout table, LayoutInflater inflater) {
        this.table = table;
        this.inflater = inflater;
    }

    /**
     * Because hasMore is false, rows added this way collapse to 3 lines, except DURATION, which is
     * not collapsed.
     */
    private void addTextRow(DetailType detailType, String rowValue, HashMap detailsExpanded, DetailListener listener) {
        addDetailRow(detailType, rowValue, detailsExpanded, listener, false);
    }

    /**
     * Inflates detail_text_row, whose first child is the label and whose second is a
     * ContentShowDetailTextView that receives the listener and the detail type. detailsExpanded
     * must be non-null unless expanded is true or the type is DURATION, because lineLimit reads
     * it.
     */
    private void addDetailRow(DetailType detailType, String rowValue, HashMap detailsExpanded, DetailListener listener, boolean hasMore) {
        if (rowValue != null && !rowValue.isEmpty()) {
            Context context = table.getContext();
            TableRow tableRow = (TableRow) inflater.inflate(LayoutIds.detail_text_row, table, false);
            ((TextView) tableRow.getChildAt(0)).setText(getLabelRes(detailType));
            ContentShowDetailTextView valueView = (ContentShowDetailTextView) tableRow.getChildAt(1);
            valueView.setOnShowDetailListener(listener);
            valueView.setDetailType(detailType);
            // Example: an ACTOR row bound from VodContent, not expanded and absent from
            // detailsExpanded, gets 5 lines; the same row bound from Epg gets 3.
            int maxLines = expanded ? Integer.MAX_VALUE : lineLimit(detailType, detailsExpanded, hasMore);
            // Only DURATION yields -1, so it is the one text row set as plain text with no
            // show-more label.
            if (maxLines != -1) {
                valueView.setCollapsedText(rowValue,context.getString(ResourceIds2.show_more), maxLines);
            } else {
                valueView.setText(rowValue);
            }
            table.addView(tableRow);
        }
    }

    /**
     * Keeps the link spans and sets SafeLinkMovement so they are clickable; this row has no line
     * limit.
     */
    private void addSpannableRow(DetailType detailType, Spannable rowValue) {
        if (rowValue != null && rowValue.length() > 0) {
            TableRow tableRow = (TableRow) inflater.inflate(LayoutIds.detail_text_row, table, false);
            ((TextView) tableRow.getChildAt(0)).setText(getLabelRes(detailType));
            TextView valueView = (TextView) tableRow.getChildAt(1);
            valueView.setText(rowValue, TextView.BufferType.SPANNABLE);
            valueView.setMovementMethod(SafeLinkMovement.getInstance());
            table.addView(tableRow);
        }
    }

    /**
     * All ratings share one detail_list_row, whose second child is the container; each rating adds
     * one item view to it.
     */
    private void addRatingRows(ArrayList ratings, RatingStyle ratingStyle) {
        if (ratings == null || ratings.isEmpty()) {
            return;
        }
        Context context = table.getContext();
        TableRow tableRow = (TableRow) inflater.inflate(LayoutIds.detail_list_row, table, false);
        // Only the top padding changes, to the detail_row_padding_top dimension; the current left
        // and right padding are passed as start and end.
        tableRow.setPaddingRelative(tableRow.getPaddingLeft(), (int)context.getResources().getDimension(DimenRes.detail_row_padding_top), tableRow.getPaddingRight(), tableRow.getPaddingBottom());
        ((TextView) tableRow.getChildAt(0)).setText(getLabelRes(DetailType.RATING));
        // Text-only rating items here, otherwise items with a rating bar before the text
        boolean textOnlyRating = DeviceUtil.isTablet(context) && DeviceUtil.isLandscape(context);
        // rating_text_item has its text at child 0, while rating_bar_item has the
        // DrawableRatingBar at child 0 and the text at child 1.
        int spannableViewIndex = textOnlyRating ? 0 : 1;
        ViewGroup container = (ViewGroup) tableRow.getChildAt(1);
        for (ApiRating rating : (ArrayList<ApiRating>) ratings) {
            ViewGroup ratingLayout;
            if (!textOnlyRating) {
                ratingLayout = (ViewGroup) inflater.inflate(LayoutIds.rating_bar_item, tableRow, false);
                DrawableRatingBar ratingBar = (DrawableRatingBar) ratingLayout.getChildAt(0);
                ratingBar.setRating(rating.getRatingNormPercentage());
            } else {
                ratingLayout = (ViewGroup) inflater.inflate(LayoutIds.rating_text_item, tableRow, false);
            }
            container.addView(ratingLayout);
            TextView valueView = (TextView) ratingLayout.getChildAt(spannableViewIndex);
            valueView.setText(ApiRating.getRatingTextSpannable(context, rating, ratingStyle), TextView.BufferType.SPANNABLE);
            valueView.setMovementMethod(SafeLinkMovement.getInstance());
        }
        table.addView(tableRow);
    }

    /**
     * Adds one TextView per CategoryPath to the row's container, after setting the container's
     * padding to zero.
     */
    private void addCategoryRows(List categoryPaths, CategoryStyle categoryStyle) {
        if (categoryPaths == null || categoryPaths.isEmpty()) {
            return;
        }
        Context context = table.getContext();
        TableRow tableRow = (TableRow) inflater.inflate(LayoutIds.detail_list_row, table, false);
        tableRow.setPaddingRelative(tableRow.getPaddingLeft(), (int)context.getResources().getDimension(DimenRes.detail_row_padding_top), tableRow.getPaddingRight(), tableRow.getPaddingBottom());
        ((TextView) tableRow.getChildAt(0)).setText(getLabelRes(DetailType.CATEGORIES));
        LinearLayout container = (LinearLayout) tableRow.getChildAt(1);
        container.setPaddingRelative(0, 0, 0, 0);
        for (Object o : categoryPaths) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            int index = 0;
            for (VodCategoryPathItem vodCategoryPathItem : ((CategoryPath)o).getCategoryPath()) {
                builder.append(vodCategoryPathItem.getCategoryNameTextSpannable(context, (CategoryPath)o, categoryStyle));
                // The separator goes only between items, so a three-item path gets two separators
                // and none at the end.
                if (index < ((CategoryPath)o).getCategoryPath().size() - 1) {
                    builder.append(" " + "\u203a" + " ");
                }
                ++index;
            }
            // Created in code with the categoryTextStyle attribute and set to multi-line, so long
            // paths wrap.
            TextView valueView = new TextView(context, null, NotificationTheme.categoryTextStyle);
            valueView.setMovementMethod(SafeLinkMovement.getInstance());
            valueView.setSingleLine(false);
            valueView.setText(builder, TextView.BufferType.SPANNABLE);
            valueView.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);
            container.addView(valueView);
        }
        table.addView(tableRow);
    }

    // -1 means the value is shown as plain text without collapsing
    private int lineLimit(DetailType detailType, HashMap detailsExpanded, boolean hasMore) {
        if (detailType == DetailType.DURATION) {
            return -1;
        } else {
            // A non-null entry for the type gives unlimited lines; otherwise the limit is 5 when
            // hasMore is set and 3 when it is not.
            return detailsExpanded.get(detailType) != null ? Integer.MAX_VALUE : hasMore ? 5 : 3;
        }
    }

    /**
     * Maps a row type to its label string resource; a type without a case returns 0.
     */
    private int getLabelRes(DetailType detailType) {
        switch (detailType) {
            case ORIGINAL_TITLE:
                return ResourceIds2.original_title;
            case TRANSLATED_TITLE:
                return ResourceIds2.translated_title;
            case DURATION:
                return ResourceIds2.duration;
            case COUNTRIES:
                return ResourceIds2.countries;
            case YEAR:
                return ResourceIds2.year;
            case RATING:
                return ResourceIds2.rating;
            case LINKS:
                return ResourceIds2.links;
            case GENRES:
                return ResourceIds2.genres;
            case ACTOR:
                return ResourceIds2.actor;
            case DIRECTOR:
                return ResourceIds2.director;
            case WRITER:
                return ResourceIds2.writer;
            case COMMENTARY:
                return ResourceIds2.commentary;
            case PRESENTER:
                return ResourceIds2.presenter;
            case PRODUCER:
                return ResourceIds2.producer;
            case GUEST:
                return ResourceIds2.guest;
            case CAMERA:
                return ResourceIds2.camera;
            case EDITOR:
                return ResourceIds2.editor;
            case MUSIC:
                return ResourceIds2.music;
            case LANGUAGES:
                return ResourceIds2.languages;
            case OSCARS:
                return ResourceIds2.oscars;
            case CATEGORIES:
                return ResourceIds2.categories;
        }
        return 0;
    }

    /**
     * Binds all details of a show with the specified style
     * to the table rows in the layout and view hierarchy
     * of the TableLayout passed in the constructor.
     */
    public void bind(
            Context context, DetailListener detailListener,
            RatingStyle ratingStyle, CategoryStyle categoryStyle,
            VodContent content, Epg epg,
            HashMap detailsExpanded) {
        // Same as bindExpanded with expanded false, so rows collapse as lineLimit decides.
        bindExpanded(context, detailListener, ratingStyle, categoryStyle, content, epg, detailsExpanded, false);
    }

    /**
     * Binds all details of a show with the specified style
     * to the table rows in the layout and view hierarchy
     * of the TableLayout passed in the constructor.
     *
     * Difference from default bind() is that expanded specifies
     * that all text views are expanded and not collapsed.
     * @param expanded (Default is false as specified by bind())
     */
    public void bindExpanded(
            Context context, DetailListener detailListener,
            RatingStyle ratingStyle, CategoryStyle categoryStyle,
            VodContent content, Epg epg,
            HashMap detailsExpanded, boolean expanded) {
        // Stored first because addDetailRow reads it for every row added below.
        this.expanded = expanded;
        ArrayList<ApiPerson> people = null;
        ApiShow show = null;
        // VodContent wins when both sources are given. The Epg branch supplies only people, show
        // and titles, so languages and category paths keep their earlier values.
        if (content != null) {
            people = content.getPeople();
            show = content.getShow();
            translatedTitle = content.getTranslatedTitle();
            originalTitle = content.getShowTitleOriginal();
            languages = ApiShowMapper.getLanguagesString(show);
            // An episode title is joined after the show title with ": ", e.g. "Series" and
            // "Episode 1" give "Series: Episode 1"; when the show title is empty, the episode
            // title is used alone.
            ApiEpisode episode = show != null ? show.getEpisode() : null;
            if (episode != null) {
                String translatedEpisodeTitle = episode.getTranslatedTitle();
                if (!TextUtils.isEmpty(translatedEpisodeTitle)) {
                    if (!TextUtils.isEmpty(translatedTitle)) {
                        translatedTitle = translatedTitle + ": " + translatedEpisodeTitle;
                    } else {
                        translatedTitle = translatedEpisodeTitle;
                    }
                }
                String originalEpisodeTitle = episode.getOriginalTitle();
                if (!TextUtils.isEmpty(originalEpisodeTitle)) {
                    if (!TextUtils.isEmpty(originalTitle)) {
                        originalTitle = originalTitle + ": " + originalEpisodeTitle;
                    } else {
                        originalTitle = originalEpisodeTitle;
                    }
                }
            }
            // Hiding needs both halves to hold: the show's original title is absent or equals its
            // title, and the episode's is too. Example: a show with title "A", original "A" and no
            // episode clears originalTitle, even though getShowTitleOriginal supplied a value
            // above.
            if ((show == null || show.getOriginalTitle() == null || show.getOriginalTitle().equals(show.getTitle()))
                && (episode == null || episode.getOriginalTitle() == null || episode.getOriginalTitle().equals(episode.getTitle()))) {
                // Don't show original title if it is missing or same as the title
                originalTitle = null;
            }
            categoryPaths = content.getCategoryPaths();
        } else if (epg != null) {
            people = epg.getPeople();
            show = epg.getShow();
            originalTitle = epg.getOriginalTitle();
            translatedTitle = epg.getTranslatedTitle();
        }

        // Each crew role gets its own string built from the same people list; with null people,
        // the earlier field values remain.
        if (people != null) {
            presenters = ApiShowMapper.getPeopleString(people, CrewRole.PRESENTER);
            guests = ApiShowMapper.getPeopleString(people, CrewRole.GUEST);
            commentators = ApiShowMapper.getPeopleString(people, CrewRole.COMMENTARY);
            directors = ApiShowMapper.getPeopleString(people, CrewRole.DIRECTOR);
            writers = ApiShowMapper.getPeopleString(people, CrewRole.WRITER);
            producers = ApiShowMapper.getPeopleString(people, CrewRole.PRODUCER);
            actors = ApiShowMapper.getPeopleString(people, CrewRole.ACTOR);
            cameramen = ApiShowMapper.getPeopleString(people, CrewRole.CAMERA);
            editors = ApiShowMapper.getPeopleString(people, CrewRole.EDITOR);
            music = ApiShowMapper.getPeopleString(people, CrewRole.MUSIC);
        }
        addTextRow(DetailType.ORIGINAL_TITLE, originalTitle, detailsExpanded, detailListener);
        addTextRow(DetailType.TRANSLATED_TITLE, translatedTitle, detailsExpanded, detailListener);
        // Countries, awards, links and ratings are recomputed only when a show exists, but the
        // OSCARS, LINKS and rating rows below are added in any case from the current field values.
        if (show != null) {
            countries = ApiShowMapper.getCountriesString(show);
            oscars = ApiShowMapper.getAwardsString(show, ApiAward.AwardType.OSCARS);
            links = ApiShowMapper.getLinksSpannable(show, context, ratingStyle);
            ratings = ApiShowMapper.getAllRatings(show);
            addTextRow(DetailType.COUNTRIES, countries, detailsExpanded, detailListener);
        }
        addTextRow(DetailType.GENRES, genres, detailsExpanded, detailListener);
        addTextRow(DetailType.DURATION, duration, detailsExpanded, detailListener);
        addTextRow(DetailType.PRESENTER, presenters, detailsExpanded, detailListener);
        addTextRow(DetailType.GUEST, guests, detailsExpanded, detailListener);
        addTextRow(DetailType.COMMENTARY, commentators, detailsExpanded, detailListener);
        // Director and actor rows get hasMore when bound from VodContent, which raises their
        // collapsed limit from 3 to 5 lines.
        addDetailRow(DetailType.DIRECTOR, directors, detailsExpanded, detailListener, content != null);
        addTextRow(DetailType.WRITER, writers, detailsExpanded, detailListener);
        addTextRow(DetailType.PRODUCER, producers, detailsExpanded, detailListener);
        addDetailRow(DetailType.ACTOR, actors, detailsExpanded, detailListener, content != null);
        addTextRow(DetailType.CAMERA, cameramen, detailsExpanded, detailListener);
        addTextRow(DetailType.EDITOR, editors, detailsExpanded, detailListener);
        addTextRow(DetailType.MUSIC, music, detailsExpanded, detailListener);
        addTextRow(DetailType.LANGUAGES, languages, detailsExpanded, detailListener);
        addTextRow(DetailType.OSCARS, oscars, detailsExpanded, detailListener);
        // Links, ratings and categories come last and use their own row builders rather than the
        // collapsible text row.
        addSpannableRow(DetailType.LINKS, links);
        addRatingRows(ratings, ratingStyle);
        addCategoryRows(categoryPaths, categoryStyle);
    }
}
