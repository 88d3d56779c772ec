/*
 * Builds the settings page that shows the app's name and installed version as one text view made
 * in code. The version comes from the package manager. If the package cannot be found, only the
 * name is shown.
 */
package ui.theme;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ids.ResourceIds2;
import app.settings.ToolbarFragment;
import app.util.ViewUtils;

/**
 * The settings ABOUT page: the app's name and installed version.
 */
public class AboutFragment extends ToolbarFragment {
    private TextView aboutText;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public String getScreenTitle() {
        return getString(ResourceIds2.about);
    }

    @Override
    protected View getContentView() {
        return aboutText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view on each onCreateView; getContentView hands back this same instance.
        aboutText = new TextView(requireContext());
        // Shown over the settings list: it covers the rows and takes their taps.
        aboutText.setBackgroundColor(ViewUtils.resolveColor(android.R.attr.colorBackground, requireContext()));
        aboutText.setClickable(true);
        String version;
        try {
            // Flags 0 asks for the basic package info only, which includes versionName.
            PackageInfo info = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A null version leads the next line to show the app name with no trailing space or
            // version.
            version = null;
        }
        // With a version the text is the app name, a space, then the version name.
        aboutText.setText(version == null ? getString(ResourceIds2.appName) : getString(ResourceIds2.appName) + " " + version);
        waitForPreDraw(aboutText);
        return aboutText;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateProgress(ResourceIds2.about, 0);
    }

    @Override
    public void onResult(int requestCode, Bundle data) {
    }
}
