package tv.perception.android.user.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import login.LoginFragment;

import tv.perception.android.FrameActivity;

/**
 * The login screen's activity: a FrameActivity holding login.LoginFragment, with the caller's
 * bundle as the fragment's arguments. Started for a result; the request code is the bundle's
 * "action", which the caller takes as its default action on RESULT_OK.
 */
public class LoginActivity extends FrameActivity {

    public static void start(Activity activity, Bundle bundle) {
        Bundle extras = bundle != null ? new Bundle(bundle) : new Bundle();
        extras.putString("class", LoginFragment.class.getName());
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, extras.getInt("action"));
    }

    public static void startWithBundle(Activity activity, Bundle bundle) {
        start(activity, bundle);
    }
}
