package app.resources;

import tv.perception.android.R;

/**
 * Each value equals the number in its name; the fields are not final, so they cannot be switch
 * case labels.
 */
public abstract class LayoutIds {
    public static int layout2131558400 = 2131558400;
    public static int layout2131558402 = 2131558402;
    public static int layout2131558403 = 2131558403;
    public static int layout2131558405 = 2131558405;
    public static int layout2131558406 = 2131558406;
    public static int layout2131558407 = 2131558407;
    public static int layout2131558411 = 2131558411;
    public static int layout2131558412 = 2131558412;
    public static int layout2131558413 = 2131558413;
    public static int layout2131558414 = 2131558414;
    public static int layout2131558415 = 2131558415;
    public static int layout2131558416 = 2131558416;
    public static int layout2131558417 = 2131558417;
    public static int layout2131558418 = 2131558418;
    public static int layout2131558419 = 2131558419;
    public static int layout2131558421 = 2131558421;
    public static int layout2131558422 = 2131558422;
    public static int layout2131558423 = 2131558423;
    public static int layout2131558427 = 2131558427;
    public static int layout2131558749 = 2131558749;
    public static int advancedSettings = R.layout.advanced_settings;
    public static int barrierPanel = R.layout.barrier_panel;
    public static int buttonBar = R.layout.button_bar;
    public static int channelPage = R.layout.channel_page;
    public static int content_detail_grid = R.layout.content_detail_grid;
    public static int content_main = R.layout.content_main;
    public static int content_overlay = R.layout.content_overlay;
    public static int content_scroll_detail = R.layout.content_scroll_detail;
    public static int detailPage = R.layout.detail_page;
    public static int detail_card = R.layout.detail_card;
    public static int details = R.layout.details;
    public static int dialog_edit_text = R.layout.dialog_edit_text;
    public static int dialog_progress_radio = R.layout.dialog_progress_radio;
    public static int fabList = R.layout.fab_list;
    public static int filter_panel = R.layout.filter_panel;
    public static int formSettings = R.layout.form_settings;
    public static int fragment_dual_list = R.layout.fragment_dual_list;
    public static int fragment_fab_recycle = R.layout.fragment_fab_recycle;
    public static int fragment_refresh_list = R.layout.fragment_refresh_list;
    public static int fragment_refresh_scroll = R.layout.fragment_refresh_scroll;
    public static int frame = R.layout.frame;
    public static int grid_refresh = R.layout.grid_refresh;
    public static int item = R.layout.item;
    public static int itemDetail = R.layout.item_detail;
    public static int list = R.layout.list;
    public static int listPager = R.layout.list_pager;
    public static int main = R.layout.main;
    public static int playbackSettings = R.layout.playback_settings;
    public static int player_controls = R.layout.player_controls;
    public static int radioOptions = R.layout.radio_options;
    public static int recycler = R.layout.recycler;
    public static int recyclerPage = R.layout.recycler_page;
    public static int recycler_refresh = R.layout.recycler_refresh;
    public static int refreshList = R.layout.refresh_list;
    public static int tabList = R.layout.tab_list;
    public static int tabs_pager = R.layout.tabs_pager;
    public static int textInputForm = R.layout.text_input_form;
    public static int toggleList = R.layout.toggle_list;
}
