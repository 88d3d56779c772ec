/*
 * Opens a bookmarks screen inside the FrameActivity shell. Launcher.start puts several values into
 * the Intent extras: the BookmarksFragment arguments built from an Epg and a PvrRecording, the
 * fragment's class name, a replace-fragment marker and the bookmarks layout id. The activity
 * itself only sets up the back-arrow toolbar, the navigation and the title.
 */
package tv.perception.android.bookmarks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.resources.LayoutIds;
import app.ids.ResourceIds2;

import tv.perception.android.FrameActivity;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;

public final class BookmarksActivity extends FrameActivity {
    /**
     * This is the single way to start this screen, and the private Launcher constructor keeps it
     * the only instance.
     */
    public static final BookmarksActivity.Launcher LAUNCHER = new BookmarksActivity.Launcher();

    @Override
    public boolean hasNavigationIcon() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initToolbarWithBackIcon(true);
        this.updateNavigation(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set in onStart, so it is applied again each time the activity becomes
        // visible, not only when it is created.
        this.setTitleRes(ResourceIds2.TITLE, 0);
    }

    public static final class Launcher {
        private Launcher() {
        }

        public final void start(Context context, Epg epg, PvrRecording recording) {
            Intent intent = new Intent(context, BookmarksActivity.class);
            Bundle args = BookmarksFragment.Companion.createArguments(epg, recording);
            args.putString("replace_fragment_tag", "replace_fragment_value");
            args.putString("class", BookmarksFragment.class.getName());
            intent.putExtras(args);
            intent.putExtra("tv.perception.android.EXTRA_CONTENT_VIEW", LayoutIds.BOOKMARKS);
            context.startActivity(intent);
        }
    }
}
