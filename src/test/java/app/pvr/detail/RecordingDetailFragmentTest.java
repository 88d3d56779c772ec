package app.pvr.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.ids.ResourceIds;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pvr.dialog.AlbumNameDialog;
import pvr.dialog.RecordingDeleteDialog;
import pvr.dialog.RecordingRenameDialog;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.PvrAlbum;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;

/**
 * A recording's detail: renamed, put in a new album, then deleted (its emptied album with it),
 * through its buttons and dialogs, on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingDetailFragmentTest {
    private TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInSession.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static List<PvrRecording> recordings() {
        return ApiClient.listRecentRecordings(100, 100).getRecordings();
    }

    private static List<PvrAlbum> albums() {
        return ApiClient.listAlbums(null).getAlbums();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static AlertDialog dialog(RecordingDetailFragment detail, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) detail.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void renameFileInAnAlbumThenDeleteARecording() throws Exception {
        StandInSession.logIn();
        // The profile chosen on the profile screen (it loads the channels).
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        assertEquals(0, ApiClient.startRecordNow(1, 30 * 60_000L, null, false).getErrorType());
        Harrow activity = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        waitFor(() -> fm.findFragmentById(ResourceIds.fragmentContainer) != null);
        RecordingDetailFragment.Companion.show(fm, ResourceIds.fragmentContainer, recordings().get(0), true);
        shadowOf(Looper.getMainLooper()).idle();
        RecordingDetailFragment detail = (RecordingDetailFragment) fm.findFragmentByTag(RecordingDetailFragment.Companion.getTag());

        detail.requireView().findViewById(ResourceIds.firstButton).performClick();
        AlertDialog rename = dialog(detail, RecordingRenameDialog.TAG);
        ((EditText) rename.findViewById(ResourceIds.name_input)).setText("Late news");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Late news".equals(recordings().get(0).getName()));
        assertEquals("Late news", recordings().get(0).getName());

        // The albums dialog's "new album" row asks for a name; the recording goes into the new album.
        detail.newAlbumRequested(recordings().get(0));
        AlertDialog albumName = dialog(detail, AlbumNameDialog.TAG);
        ((EditText) albumName.findViewById(ResourceIds.name_input)).setText("Evenings");
        albumName.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> albums().size() == 1 && albums().get(0).getTotalRecordings() == 1);
        assertEquals("Evenings", albums().get(0).getName());
        assertEquals(1, albums().get(0).getTotalRecordings());

        // Deleting the album's last recording deletes the album too.
        detail.requireView().findViewById(ResourceIds.fourthButton).performClick();
        dialog(detail, RecordingDeleteDialog.TAG).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> recordings().isEmpty() && albums().isEmpty());
        assertTrue(recordings().isEmpty());
        assertTrue(albums().isEmpty());
    }
}
