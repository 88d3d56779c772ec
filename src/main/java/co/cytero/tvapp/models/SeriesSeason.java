package co.cytero.tvapp.models;

import co.cytero.core.api.model.VideoItem;

import java.util.ArrayList;

/**
 * One season of a series on the details screen: its number and its episodes.
 */
public class SeriesSeason {
    private int seasonNo;
    private ArrayList<VideoItem> episodes;

    public int getSeasonNo() {
        return seasonNo;
    }

    public void setSeasonNo(int seasonNo) {
        this.seasonNo = seasonNo;
    }

    public ArrayList<VideoItem> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(ArrayList<VideoItem> episodes) {
        this.episodes = episodes;
    }
}
