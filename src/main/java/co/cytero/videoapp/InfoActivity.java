/*
 * A screen that shows video info for the extras passed in its intent and closes with a slide-down
 * exit. onCreate requires a VIDEO_ITEM_UID string and hands the whole extras bundle to
 * VideoInfoFragment. The close button, wired through ButterKnife, simply finishes.
 */
package co.cytero.videoapp;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.cytero.videoapp.ui.fragment.videos.videoinfo.VideoInfoFragment;

public class InfoActivity extends AppCompatActivity {

    public static final String KEY_VIDEO_ITEM_UID = "VIDEO_ITEM_UID";
    public static final String KEY_CHANNEL_ID = "CHANNEL_ID";
    public static final String KEY_PLAYLIST_ID = "PLAYLIST_ID";


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);
        findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
        ButterKnife.bind(this);

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        final Bundle args = getIntent().getExtras();
        // Throws rather than showing an empty screen when the extras are missing or lack the uid.
        // The bundle is passed whole, so the other extras reach the fragment as well.
        if (args != null && args.getString(KEY_VIDEO_ITEM_UID) != null) {
            transaction.add(R.id.fragment_container, VideoInfoFragment.newInstance(args)).commit();
        } else {
            throw new RuntimeException("Pass video uid for info displaying");
        }
    }

    @Override
    public void finish() {
        super.finish();

        // An enter animation of 0 means nothing animates in while this screen slides down.
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    @OnClick(R.id.btn_close)
    protected void onCloseClicked() {
        finish();
    }
}
