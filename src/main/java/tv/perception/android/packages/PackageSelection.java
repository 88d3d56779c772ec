/*
 * Shows a vertical list of packages handed over in the launching Intent and opens a package's
 * details when one is tapped. start packs the list into extras, launches with request code 110 and
 * keeps the playback action as the Intent action. onCreate reads the list, channel id and error id
 * back, and the tap listener forwards that same action to the details screen. When a screen
 * launched with code 110 returns OK with a non-empty action, this one passes only that action on
 * as its own OK result and closes.
 */
package tv.perception.android.packages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.BaseActivity;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;
import app.items.MoreLinkItem;
import app.items.PackageItem;
import app.listeners.ViewActionListener;
import app.listitems.AdapterManager;
import app.packages.PackageUtils;
import app.state.TvChannelCache;
import app.ui.cards.ContentAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.Package;

@Deprecated
public class PackageSelection extends BaseActivity {

    private RecyclerView recyclerView;

    /**
     * Both default to 0 when the extras lack them, since Bundle.getInt returns 0 for a missing
     * key; they feed the channel lookup and the type label in the tap listener.
     */
    private int channelId;
    private int errorId;

    /**
     * Every tap is logged, but only Package data opens details; any other item data, such as a
     * more link, stops after the log.
     */
    private final ViewActionListener itemListener = (int actionId, Object data, View view) -> {
        App.logEvent(ResourceIds2.event_package_selection_opened);
        if (data instanceof Package) {
            final Package packageItem = (Package) data;
            String channelPrefix = TvChannelCache.getChannelById(channelId).getName(true);
            String packageTypeName = PackageUtils.getLabelForType(PackageSelection.this, packageItem, errorId);
            // The Intent action set by start is passed on unchanged, so the details screen gets
            // the same playback action this screen was launched with.
            PackageUtils.openPackageDetails(PackageSelection.this, view, packageItem, channelPrefix, packageTypeName, getIntent().getAction());
        }
    };

    @Override
    public boolean hasNavigationIcon() {
        return true;
    }

    @Override
    public void onResult(int requestCode, Bundle extras) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry an action are relayed; an OK result with a null or empty action,
        // or any other request code, leaves this screen open.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK && data != null && !TextUtils.isEmpty(data.getAction())) {
            this.setResult(Activity.RESULT_OK, new Intent(data.getAction()));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = getLayoutInflater().inflate(LayoutIds.package_selection, null);
        recyclerView = rootView.findViewById(ResourceIds.packageRecyclerView);
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            channelId = extras.getInt("extra_channel_id");
            errorId = extras.getInt("extra_error_id");
            if (extras.getSerializable("extra_packages") != null) {
                @SuppressWarnings("unchecked")
                final ArrayList<Package> packages = (ArrayList<Package>) extras.getSerializable("extra_packages");
                if (packages != null) {
                    showPackages(packages);
                }
            }
        }
        // Content and toolbar are attached whether or not packages were found; without them the
        // list simply stays empty.
        setContentAndToolbar(rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.trackScreen(getString(ResourceIds2.screen_package_selection));
    }

    @Override
    public void onStart() {
        super.onStart();
        this.setTitleRes(ResourceIds2.title_package_selection, 0);
    }

    private void showPackages(List<Package> packages) {
        AdapterManager adapters = new AdapterManager();
        adapters.addDelegate(new PackageItem(itemListener, false));
        adapters.addDelegate(new MoreLinkItem(itemListener));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets its own ArrayList copy rather than the list read from the extras.
        ContentAdapter adapter = new ContentAdapter(new ArrayList<>(packages), adapters);
        recyclerView.setAdapter(adapter);
    }


    public static void start(FragmentActivity activity, ArrayList<Package> packages, String playbackAction, Bundle bundle) {
        Intent intent = new Intent(activity, PackageSelection.class);
        intent.setAction(playbackAction);
        // A caller's bundle is reused and gains the package list; a null one is replaced by an
        // empty bundle so the list always has somewhere to go.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("extra_packages", packages);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 110);
    }
}
