package co.cytero.core;

import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import javax.inject.Inject;

import co.cytero.videoapp.repositories.IOrientationRepository;

/**
 * Base of the phone app's activities: hands each orientation change to the shared repository.
 * Subclasses inject themselves (which also sets the repository).
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Inject
    public IOrientationRepository orientationRepository;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientationRepository != null) {
            orientationRepository.setOrientation(newConfig.orientation);
        }
    }

    /**
     * Shows or hides the system navigation bar over this activity's window.
     */
    protected void setVisibleSystemNavigationBar(boolean visible) {
        View decorView = getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(visible ? flags & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : flags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
