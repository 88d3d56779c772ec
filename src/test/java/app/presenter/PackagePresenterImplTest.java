/*
 * Walks from Harrow's More to the Subscriptions list, then to a package's details and
 * PackageConfirm. Whether the Sport package has become active is read through PackageRepository.
 * Activities that the app starts by intent are built by hand in next, which also checks the class
 * that was started. Dialogs are found by dialog, which returns the first MessageDialog whose
 * dialog exists. One backend serves the whole class: it is started lazily in @Before and stopped
 * in @AfterClass, and PlayerSettings is pointed at its URL before every test. A private helper
 * that shows every package in PackageSelection runs as two tests on two screen sizes.
 */
package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.StandInSession.openFromMore;
import static tv.perception.StandInSession.press;
import static tv.perception.StandInSession.runUntil;
import static tv.perception.StandInSession.texts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.R;
import app.base.MessageDialog;
import app.ids.ResourceIds;
import app.packages.PackageListFragment;
import app.packages.PackageRepository;
import app.state.TvChannelCache;
import app.state.PlayerSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.Emitter;
import stubs.tvbackend.TvBackend;
import tv.perception.StandInSession;
import tv.perception.android.model.Package;
import tv.perception.android.net.ApiClient;
import tv.perception.android.packages.PackageSelection;
import tv.perception.android.packages.confirm.PackageConfirm;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Subscribing to a package from the bottom bar's More, Subscriptions, the package's details and
 * its confirmation, on the backend stand-in (the free Basic, subscribed, reads active): the
 * subscriber's PIN is needed (an empty PIN asks for nothing, a wrong one is refused).
 */
@RunWith(RobolectricTestRunner.class)
public class PackagePresenterImplTest {
    private static TvBackend backend;

    @Before
    public void startBackend() throws Exception {
        // One stand-in for the class: the app keeps its session across the tests.
        if (backend == null) {
            backend = StandInSession.start();
        }
        // The app reaches the backend through this custom URL; it is set on every @Before,
        // including runs that reuse the backend already started.
        PlayerSettings.setCustomUrl(backend.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static Package sport() {
        // Builds a new repository on each call and blocks until its observable emits; RxJava's
        // single fails unless exactly one list is emitted, and the cast to a list of packages is
        // unchecked.
        List<Package> all = (List<Package>) new PackageRepository().observeAllPackages(Emitter.BackpressureMode.BUFFER).toBlocking().single();
        for (Package p : all) {
            if ("Sport".equals(p.getName())) {
                return p;
            }
        }
        // Without a package named Sport the test fails here with its own message rather than with
        // a null later on.
        throw new AssertionError("no Sport package");
    }

    private static MessageDialog dialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments are checked in the manager's order, and only those whose getDialog is
            // non-null count; null when none qualifies, which callers use to wait for a dialog to
            // open or to close.
            if (f instanceof MessageDialog && ((DialogFragment) f).getDialog() != null) {
                return (MessageDialog) f;
            }
        }
        return null;
    }

    /** The details' subscribe button, then the PIN dialog answered with the code. */
    private static void subscribeWith(PackageDetails details, String code) throws InterruptedException {
        // While Sport is not subscribed, the details' subscribe control carries the
        // actionNotBilled label, which is how press finds it.
        press(details.getWindow().getDecorView(), details.getString(R.string.actionNotBilled));
        runUntil(() -> dialog(details) != null);
        AlertDialog pin = (AlertDialog) dialog(details).getDialog();
        ((EditText) pin.findViewById(ResourceIds.einput)).setText(code);
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits only for the PIN dialog to go; what the PIN led to is checked by the caller.
        runUntil(() -> dialog(details) == null);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // The start can follow a server reply, hence the wait; peek leaves the intent queued, and
        // the get below removes it so the next call sees the following start.
        runUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // Fails on an intent for the wrong activity before anything is built from it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void subscribingFromMoreNeedsTheRightPin() throws Exception {
        StandInSession.logIn();
        // Logs in with the account given and picks profile 201; Sport must start inactive for the
        // later change to show that the subscription worked.
        assertEquals(0, ApiClient.login("bor", "bor-pass").getErrorType());
        assertEquals(0, ApiClient.getProfile(201).getErrorType());
        assertFalse(sport().isActive());
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(1) != null);

        openFromMore(harrow, harrow.getString(R.string.subscriptions));
        runUntil(() -> harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof PackageListFragment);
        Fragment list = harrow.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
        List<String> shown = new ArrayList<>();
        // texts collects the shown strings under the view; clearing them on each poll keeps
        // entries from an earlier pass from satisfying the check.
        runUntil(() -> {
            shown.clear();
            texts(list.requireView(), shown);
            return shown.contains("Sport");
        });
        assertTrue(shown.toString(), shown.contains("Basic") && shown.contains("Sport"));
        // Basic's details list its channels.
        press(list.requireView(), "Basic");
        PackageDetails basic = next(harrow, PackageDetails.class);
        runUntil(() -> {
            shown.clear();
            texts(basic.getWindow().getDecorView(), shown);
            return shown.contains("News 24");
        });
        assertTrue(shown.toString(), shown.contains("Channel One") && shown.contains("News 24"));
        // Subscribed, Basic reads active.
        assertTrue(shown.toString(), shown.contains(basic.getString(R.string.statusActive)));
        StandInSession.assertTextsApart(basic.getWindow().getDecorView());
        // Basic's details are finished so that the next press on the list starts Sport's details,
        // and next then checks that start.
        basic.finish();

        press(list.requireView(), "Sport");
        PackageDetails details = next(harrow, PackageDetails.class);
        runUntil(() -> {
            shown.clear();
            texts(details.getWindow().getDecorView(), shown);
            return shown.contains("Sport");
        });
        // Its name, price, description and subscribe button lie apart.
        StandInSession.assertTextsApart(details.getWindow().getDecorView());

        // An empty PIN asks for nothing; a wrong one is refused when the subscription is confirmed.
        subscribeWith(details, "");
        // After an empty PIN no activity has been started, so no confirmation follows.
        assertNull(shadowOf(details).peekNextStartedActivity());
        subscribeWith(details, "0000");
        // A wrong PIN still opens PackageConfirm; the refusal comes only when subscribing there,
        // as a MessageDialog, and Sport stays inactive.
        PackageConfirm wrong = next(details, PackageConfirm.class);
        press(wrong.getWindow().getDecorView(), wrong.getString(R.string.package_subscribe_button));
        runUntil(() -> dialog(wrong) != null);
        assertFalse(sport().isActive());
        wrong.finish();

        subscribeWith(details, "5678");
        PackageConfirm confirm = next(details, PackageConfirm.class);
        // Kept so the confirmation's result can be handed back to the details below under the
        // intent that started it.
        Intent confirming = confirm.getIntent();
        press(confirm.getWindow().getDecorView(), confirm.getString(R.string.package_subscribe_button));
        // Sport reads active once the backend holds the subscription; the new repository on each
        // call picks that up.
        runUntil(() -> sport().isActive());
        assertTrue(sport().isActive());
        // The confirmation names the package; closing it closes the confirmation and the details.
        runUntil(() -> dialog(confirm) != null);
        assertNotNull("no confirmation", dialog(confirm));
        AlertDialog done = (AlertDialog) dialog(confirm).getDialog();
        String message = ((TextView) done.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("Sport"));
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(confirm.isFinishing());
        // Robolectric does not carry a result between activities built by hand, so the
        // confirmation's result code and intent are passed to the details through receiveResult,
        // which makes the details finish as well.
        shadowOf(details).receiveResult(confirming, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        assertTrue(details.isFinishing());

        // Sport opened again shows it billed.
        press(list.requireView(), "Sport");
        PackageDetails billed = next(harrow, PackageDetails.class);
        runUntil(() -> {
            shown.clear();
            texts(billed.getWindow().getDecorView(), shown);
            // The subscribe label has changed from actionNotBilled to actionBilled.
            return shown.contains(billed.getString(R.string.actionBilled));
        });
        assertTrue(shown.toString(), shown.contains(billed.getString(R.string.actionBilled)));
    }

    /** PackageSelection, which nothing in the app starts, started by its intent with the packages, lists them. */
    private static void packageSelectionListsThePackages() throws Exception {
        StandInSession.logIn();
        Harrow harrow = Robolectric.buildActivity(Harrow.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        runUntil(() -> TvChannelCache.getChannelById(1) != null);
        List<Package> all = (List<Package>) new PackageRepository().observeAllPackages(Emitter.BackpressureMode.BUFFER).toBlocking().single();
        // Starts PackageSelection directly with the list copied into an ArrayList and two nulls;
        // next then catches the intent and builds the activity.
        PackageSelection.start(harrow, new ArrayList<>(all), null, null);
        PackageSelection selection = next(harrow, PackageSelection.class);
        List<String> shown = new ArrayList<>();
        runUntil(() -> {
            shown.clear();
            texts(selection.getWindow().getDecorView(), shown);
            return shown.contains("Sport");
        });
        assertTrue(shown.toString(), shown.contains("Basic") && shown.contains("Sport"));
        StandInSession.assertTextsApart(selection.getWindow().getDecorView());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void packageSelectionListsThePackagesOnASmallPhone() throws Exception {
        packageSelectionListsThePackages();
    }

    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void packageSelectionListsThePackagesOnATallPhone() throws Exception {
        packageSelectionListsThePackages();
    }
}
