/*
 * Robolectric tests of the signed-in profile, reached through enter, which passes the welcome
 * screen's parental gate, signs up or in on a hand-built EmailAuthActivity, hands its result back
 * to the welcome screen and builds the MainActivity that screen starts. The tests then work the
 * left menu, the profile and its edit dialogs, and check results in the views, in the Session, and
 * on the test server through its request log or a direct login POST. await polls with a 20 s
 * limit, idling the main looper between tries.
 */
package co.cytero.videoapp.ui.userinfo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import co.cytero.VideoPhoneStart;
import co.cytero.VideoTvStart;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.EmailAuthActivity;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.Session;
import co.cytero.videoapp.ui.userinfo.edit.details.EditDetailsFragment;
import co.cytero.videoapp.ui.userinfo.edit.details.Gender;
import co.cytero.videoapp.ui.userinfo.edit.email.EditEmailFragment;
import co.cytero.videoapp.ui.userinfo.edit.password.EditPasswordFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Signed in from the welcome screen, the left menu opens the profile and signs out (after
 * confirming), also with the profile open; the profile's e-mail and password changes and details
 * edit (name, gender, birth date) the API stand-in stores, and the menu shows the new e-mail. A
 * sign-up there opens the profile in its after-sign-up form.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    @Test
    public void signOutEndsTheSession() throws Exception {
        MainActivity main = signIn();
        // Views are taken before signing out so the same instances can be watched as the session
        // changes.
        View menu = main.findViewById(R.id.left_menu);
        TextView user = menu.findViewById(R.id.email);
        TextView signOut = menu.findViewById(R.id.btn_sign_up_out);
        VideoPhoneStart.openMenu(main);
        // The profile opens under the menu, which stays open.
        VideoPhoneStart.tap(menu, "ann@example.com");
        // The profile is the fragment in the main container; its name view is kept to watch it
        // clear after sign-out.
        TextView name = main.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView().findViewById(R.id.name);
        assertEquals("Ann Lee", name.getText().toString());

        VideoPhoneStart.tap(menu, "Sign out");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The menu's button switches to signing in once the sign-out has gone through.
        await(() -> signOut.getText().toString().equals("Sign in"));
        assertEquals("Guest", user.getText().toString());
        // The open profile follows the session to its anonymous user.
        await(() -> name.getText().length() == 0);
        assertTrue(Session.getInstance().isAnonymous());
        // Both sides must see the sign-out: the local session is anonymous and the server's log
        // holds a POST to /logout.
        assertTrue(VideoTvStart.server.requests().contains("POST /logout"));
    }

    @Test
    public void changedEmailAndPasswordAreStored() throws Exception {
        MainActivity main = signIn();
        View profile = openProfile(main);
        TextView email = profile.findViewById(R.id.email);
        assertEquals("ann@example.com", email.getText().toString());
        assertEquals("Ann Lee", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("Date of birth", ((TextView) profile.findViewById(R.id.birth_date_label)).getText().toString());

        assertTrue(profile.findViewById(R.id.edit_email).isShown());
        profile.findViewById(R.id.edit_email).performClick();
        VideoTvStart.settle();
        // The edit dialog is found with its class name as the tag.
        View dialog = main.getSupportFragmentManager().findFragmentByTag(EditEmailFragment.class.getName()).requireView();
        type(dialog, R.id.email, "ann.lee@example.com");
        type(dialog, R.id.retype_email, "ann.lee@example.com");
        type(dialog, R.id.password, "secret1");
        dialog.findViewById(R.id.btn_save).performClick();

        // The profile's e-mail changes only after the save completes, so it is polled.
        await(() -> email.getText().toString().equals("ann.lee@example.com"));

        // Then the password: a wrong current one is refused with the server's answer.
        profile.findViewById(R.id.edit_password).performClick();
        VideoTvStart.settle();
        View passwords = main.getSupportFragmentManager().findFragmentByTag(EditPasswordFragment.class.getName()).requireView();
        type(passwords, R.id.current_password, "wrong1");
        type(passwords, R.id.new_password, "secret7");
        passwords.findViewById(R.id.btn_save).performClick();
        TextView error = passwords.findViewById(R.id.error);
        // The error text is the server's reply to the wrong current password.
        await(() -> error.getText().toString().equals("Wrong password"));
        type(passwords, R.id.current_password, "secret1");
        type(passwords, R.id.new_password, "secret7");
        passwords.findViewById(R.id.btn_save).performClick();
        // The dialog leaving the fragment manager means the change was accepted.
        await(() -> main.getSupportFragmentManager().findFragmentByTag(EditPasswordFragment.class.getName()) == null);
        // A direct login with the new address and new password proves both changes were stored.
        assertTrue(post("login", "{\"email\":\"ann.lee@example.com\",\"password\":\"secret7\"}").contains("\"success\":true"));

        // Back from the profile, the menu shows the new address.
        main.onBackPressed();
        VideoPhoneStart.openMenu(main);
        assertEquals("ann.lee@example.com", ((TextView) main.findViewById(R.id.left_menu).findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void signUpOpensTheProfile() throws Exception {
        MainActivity main = enter(true, "new@example.com", "secret9");
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(shown instanceof UserInfoFragment);
        // The after-sign-up form is marked by a visible Skip button.
        assertEquals(View.VISIBLE, shown.requireView().findViewById(R.id.btn_skip).getVisibility());
        assertEquals("Skip", ((TextView) shown.requireView().findViewById(R.id.btn_skip)).getText().toString());
    }

    @Test
    public void editedDetailsAreShownInTheProfile() throws Exception {
        MainActivity main = signIn();
        // Registered before the profile opens so the edit dialog's view creation is hooked too;
        // false leaves out fragments nested in child managers.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                Spinner spinner = v.findViewById(R.id.gender_spinner);
                // Only a view that holds the gender spinner gets the wrapper.
                if (spinner != null) {
                    // Robolectric reports every setSelection; Android skips a choice that did not change.
                    AdapterView.OnItemSelectedListener app = spinner.getOnItemSelectedListener();
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        // Starts at -1 so the first report always reaches the app's listener; a
                        // repeat of the same position is dropped.
                        int last = -1;
                        public void onItemSelected(AdapterView<?> p, View view, int position, long id) {
                            if (position != last) app.onItemSelected(p, view, last = position, id);
                        }
                        public void onNothingSelected(AdapterView<?> p) { }
                    });
                }
            }
        }, false);
        View profile = openProfile(main);
        profile.findViewById(R.id.edit_details).performClick();
        VideoTvStart.settle();
        View dialog = main.getSupportFragmentManager().findFragmentByTag(EditDetailsFragment.class.getName()).requireView();
        type(dialog, R.id.first_name, "Anna");
        ((Spinner) dialog.findViewById(R.id.gender_spinner)).setSelection(Gender.FEMALE.ordinal());
        dialog.findViewById(R.id.date_selector).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picker's date; the positive button passes it to the edit dialog and the idle
        // runs anything that posts.
        picker.updateDate(1984, Calendar.MAY, 21);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.btn_save).performClick();

        TextView birthDate = profile.findViewById(R.id.birth_date);
        // Empty until the saved details come back.
        await(() -> birthDate.getText().length() > 0);
        // Expected text uses the default date format for the same day, 21 May 1984.
        assertEquals(DateFormat.getDateInstance().format(new GregorianCalendar(1984, Calendar.MAY, 21).getTime()), birthDate.getText().toString());
        assertEquals("Female", ((TextView) profile.findViewById(R.id.gender)).getText().toString());
        assertEquals("Anna Lee", ((TextView) profile.findViewById(R.id.name)).getText().toString());

        // Opened again, the edit shows (and would send again) the stored gender.
        profile.findViewById(R.id.edit_details).performClick();
        VideoTvStart.settle();
        View again = main.getSupportFragmentManager().findFragmentByTag(EditDetailsFragment.class.getName()).requireView();
        assertEquals("Female", ((TextView) again.findViewById(R.id.gender)).getText().toString());
    }

    /** Opens the profile with the menu's e-mail, then closes the menu over it; returns its view. */
    private static View openProfile(MainActivity main) throws Exception {
        VideoPhoneStart.openMenu(main);
        VideoPhoneStart.tap(main.findViewById(R.id.left_menu), "ann@example.com");
        main.onBackPressed();
        // Lets the profile's views bind before they are read.
        VideoTvStart.settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment).requireView();
    }

    /** Signs in as ann@example.com from the welcome screen's sign-in button. */
    private static MainActivity signIn() throws Exception {
        return enter(false, "ann@example.com", "secret1");
    }

    /** Signs up or in from the welcome screen's sign-in button; returns the screen it opens. */
    private static MainActivity enter(boolean signUp, String email, String password) throws Exception {
        Activity welcome = VideoPhoneStart.startPhone();
        VideoPhoneStart.passParentalGate(welcome);
        welcome.findViewById(R.id.login_email).performClick();
        // Robolectric only records the started auth intent; the activity is built from it by hand.
        Intent login = shadowOf(welcome).getNextStartedActivity();
        EmailAuthActivity auth = Robolectric.buildActivity(EmailAuthActivity.class, login).setup().get();
        if (!signUp) {
            TextView haveAnAccount = auth.findViewById(R.id.have_an_account);
            Spanned link = (Spanned) haveAnAccount.getText();
            // The span switches the form to logging in; a sign-up keeps the form as it opens.
            link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(haveAnAccount);
            shadowOf(Looper.getMainLooper()).idle();
        }
        type(auth.getWindow().getDecorView(), R.id.email, email);
        type(auth.getWindow().getDecorView(), R.id.password, password);
        auth.findViewById(signUp ? R.id.btn_signup : R.id.btn_login).performClick();
        // Finishing marks a successful sign-up or sign-in.
        await(auth::isFinishing);
        // Hands the auth result to the welcome screen as the system would, so the welcome screen
        // starts the main screen.
        shadowOf(welcome).receiveResult(login, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        // Taken at once: Robolectric never destroys the finished SplashActivity, whose start
        // subscription later opens another MainActivity (without these extras) for the new user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        // The menu opens its first channel half a second after the screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits for the channel's loading to finish before the tests read the screen.
        VideoTvStart.settle();
        return main;
    }

    private static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(CyteroApplication.getInstance().getString(R.string.endpoint) + path).openConnection();
        // setDoOutput makes the request a POST carrying the raw JSON body.
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an error status, so a refused request fails the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Checks the deadline before each try, so a condition still false after 20 s fails with "timed
     * out"; each try idles the main looper and sleeps 20 ms, roughly 1000 tries at most.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
