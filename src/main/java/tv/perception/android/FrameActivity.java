/*
 * Generic host activity that builds a BaseFragment from a class name in its intent extras and
 * places it in the main_fragment container. onCreate picks the layout from an optional extra,
 * creates the fragment by reflection with the whole extras bundle as its arguments, and adds or
 * replaces it only on a fresh start. onResult passes a result to every attached BaseFragment, and
 * some activity results go on to this activity's caller before it closes. A back press on a
 * channel-editing fragment with pending changes opens its dialog instead of closing.
 */
package tv.perception.android;

import app.channel.list.ChannelEditFragment;

import app.util.FileLogger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ids.BaseActivity;
import app.ids.BaseFragment;
import app.resources.LayoutIds;
import app.ids.ResourceIds;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class FrameActivity extends BaseActivity {

    @Override // app.ids.BaseActivity
    public void initToolbar() {
        super.initToolbar();
        updateNavigation(true);
    }

    @Override // app.ids.BaseActivity
    public void onResult(int requestCode, Bundle args) {
        // Only fragments in this activity's fragment manager are reached, not child fragments, and
        // any that is not a BaseFragment is skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onResult(requestCode, args);
            }
        }
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FileLogger.logInfo("[LIFECYCLE] FrameActivity onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            FileLogger.logInfo("[LIFECYCLE] FrameActivity onActivityResult intentExtras:" + data.getExtras() + " getData:" + data.getData());
        }
        // For these request codes the result is passed on to this activity's
        // caller and the frame closes.
        if (resultCode == RESULT_OK && (requestCode == 101 || requestCode == 202 || requestCode == 401)) {
            // For example, RESULT_OK with request code 202 returns data to the caller and closes,
            // while the same code with RESULT_CANCELED leaves the frame open.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        //Check if this activity was launched with ChannelEditFragment
        String className = getIntent().getExtras().getString("class");

        // The class extra is the fragment class name that onCreate instantiated, so this branch
        // applies only to frames opened for channel editing.
        if (ChannelEditFragment.class.getName().equals(className)) {
            //Get the current fragment in the container
            ChannelEditFragment channelFragment = (ChannelEditFragment) getSupportFragmentManager().findFragmentById(ResourceIds.main_fragment);

            //Check if there are pending changes and show dialog instead of closing
            if (channelFragment != null && channelFragment.hasPendingChanges()) {
                //Let the fragment handle the back action with confirmation dialog
                channelFragment.showAfterActionDialog(null, 0);
                // Returning here keeps the activity open while the dialog is shown.
                return;
            }
            super.onBackPressed();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        FileLogger.logInfo("[LIFECYCLE] FrameActivity onCreate bundle:" + bundle);
        super.onCreate(savedInstanceState);
        int resource = LayoutIds.activity_frame;
        // The layout defaults to activity_frame; EXTRA_CONTENT_VIEW overrides it, and
        // activity_frame is also used when that extra is not an int.
        if (getIntent() != null && getIntent().hasExtra("tv.perception.android.EXTRA_CONTENT_VIEW")) {
            resource = getIntent().getIntExtra("tv.perception.android.EXTRA_CONTENT_VIEW", LayoutIds.activity_frame);
        }
        Intent intent = getIntent();
        BaseFragment fragment = null;
        if (intent != null) {
            View contentView = getLayoutInflater().inflate(resource, null);
            setContentAndToolbar(contentView);
        } else {
            setContentView(resource);
            initToolbar();
        }
        if (bundle != null) {
            try {
                String className = bundle.getString("class");
                if (className != null) {
                    // The class needs a public no-argument constructor and must extend
                    // BaseFragment, because a failed cast is not among the caught exceptions; the
                    // other failures are logged and leave fragment null, so nothing is placed.
                    BaseFragment instance = (BaseFragment) Class.forName(className).getConstructor(new Class[0]).newInstance(new Object[0]);
                    fragment = instance;
                    // The whole intent bundle, including class and replace_fragment_tag, becomes
                    // the fragment's arguments.
                    fragment.setArguments(bundle);
                }
            } catch (IllegalAccessException | IllegalArgumentException | InstantiationException | InvocationTargetException | ClassNotFoundException | NoSuchMethodException e) {
                FileLogger.logException(e);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragment != null) {
                // When replace_fragment_tag equals replace_fragment_value, replace removes any
                // fragment already in the container and the commit tolerates state loss; otherwise
                // the fragment is added with a normal commit.
                if (bundle.containsKey("replace_fragment_tag") && "replace_fragment_value".equals(bundle.get("replace_fragment_tag"))) {
                    //Skip when the activity is recreated from a saved state
                    if (savedInstanceState == null) {
                        transaction.replace(ResourceIds.main_fragment, fragment);
                        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                        transaction.commitAllowingStateLoss();
                    }
                } else if (savedInstanceState == null) {
                    transaction.add(ResourceIds.main_fragment, fragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    transaction.commit();
                }
            }
        }
    }
}
