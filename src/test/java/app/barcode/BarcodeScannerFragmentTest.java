package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.devices.AddDeviceDialog;
import app.ids.ResourceIds;
import app.resources.ViewIds;
import app.settings.BaseListFragment.ItemType;
import app.settings.SettingsFragment;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.net.ApiClient;

/**
 * Adding a device by scanning its QR code: the devices page's add dialog switched to the camera,
 * the camera stand-in shown the code, the device added on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerFragmentTest {
    private TvBackend backend;

    @Before
    public void logIn() throws Exception {
        backend = StandInSession.start();
        StandInSession.logIn();
        // Setup stops here unless fetching profile 101 returns an error type of 0, so a later
        // failure lies in the scanning flow, not the log-in.
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Polls up to 400 rounds of 20 ms, idling the main looper each round, and ends by asserting
     * the condition, so a timeout fails the test instead of passing through.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void scannedQrCodeAddsTheDevice() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment settings = SettingsFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.getView().findViewById(ResourceIds.list);
        // Every row whose view type is MY_DEVICES is clicked; the loop does not stop at the first
        // match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == ItemType.MY_DEVICES.ordinal()) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The devices page is whatever fragment the click placed in the settings fragment's
        // overlay container.
        Fragment page = settings.getChildFragmentManager().findFragmentById(ResourceIds.overlayContainer);
        RecyclerView devices = page.getView().findViewById(ViewIds.recycle_view);
        // Two rows, the set-top boxes header and the box, must load before scanning, so the later
        // count of four shows exactly the two added rows.
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() == 2);

        // Granted before the add dialog opens, so the camera path runs with the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.getView().findViewById(ViewIds.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getParentFragmentManager().findFragmentByTag(AddDeviceDialog.getDialogTag());
        ((AlertDialog) dialog.getDialog()).findViewById(ViewIds.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the action button, the dialog hosts a fragment in its cameraRoot container.
        assertNotNull(dialog.getChildFragmentManager().findFragmentById(ResourceIds.cameraRoot));

        // the camera sees the code of an add-device link
        BitMatrix qr = new QRCodeWriter().encode("https://tv.example/add/AB12CD", BarcodeFormat.QR_CODE, 240, 240);
        // One byte per pixel in row-major order, so pixel (x, y) sits at y * 240 + x; x = 3, y = 2
        // gives index 483.
        byte[] scene = new byte[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Set modules become black (0) and the rest white (255), which the byte cast
                // stores as -1.
                scene[y * 240 + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        // The frame is passed with the same 240 by 240 size it was built with.
        ProcessCameraProvider.getInstance(activity).get().show(scene, 240, 240);
        // the set-top boxes header and the box, the other devices header and the new device
        waitFor(() -> devices.getAdapter().getItemCount() == 4);
    }
}
