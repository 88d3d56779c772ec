/*
 * A mutable holder for one card of a TV row, filled field by field through setters. All fields
 * stay null or 0 until set. type names the content kind and whether the card is the featured
 * variant. The content itself sits in the video, movie, series or episode field, and nothing here
 * checks that the type and the filled field agree.
 */
package co.cytero.tvapp.models;

import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;

/**
 * One tile of a TV row: what it shows (a video, movie, series, episode or live event of a
 * channel), its picture and its size in pixels.
 */
public class Card {

    /**
     * Each content kind has a plain and a _FEATURED constant, ten in all. LIVE_EVENT has no
     * matching content field in this class.
     */
    public enum Type {
        VIDEO,
        VIDEO_FEATURED,
        MOVIE,
        MOVIE_FEATURED,
        SERIES,
        SERIES_FEATURED,
        EPISODE,
        EPISODE_FEATURED,
        LIVE_EVENT,
        LIVE_EVENT_FEATURED
    }

    private Type type;
    private String title;
    private String description;
    private String imageUrl;
    private int width;
    private int height;
    /**
     * The channel the card belongs to; it stays null until setChannel is called.
     */
    private Channel channel;
    /**
     * Setting one of these four content fields leaves the other three unchanged.
     */
    private VideoItem video;
    private VideoItem movie;
    private VideoItem series;
    private VideoItem episode;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public VideoItem getVideo() {
        return video;
    }

    public void setVideo(VideoItem video) {
        this.video = video;
    }

    public VideoItem getMovie() {
        return movie;
    }

    public void setMovie(VideoItem movie) {
        this.movie = movie;
    }

    public VideoItem getSeries() {
        return series;
    }

    public void setSeries(VideoItem series) {
        this.series = series;
    }

    public VideoItem getEpisode() {
        return episode;
    }

    public void setEpisode(VideoItem episode) {
        this.episode = episode;
    }
}
