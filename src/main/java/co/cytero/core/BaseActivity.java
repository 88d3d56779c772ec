package co.cytero.core;

import android.content.res.Configuration;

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
}
