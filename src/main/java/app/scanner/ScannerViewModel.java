/*
 * Requests the CameraX ProcessCameraProvider lazily and exposes it as LiveData. The future's
 * listener runs on the main executor, so setValue happens on the main thread as LiveData requires.
 * Observers receive the provider once the future resolves.
 */
package app.scanner;

import android.app.Application;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

import app.util.FileLogger;

/**
 * Holds the camera provider for the scanner screen, so it outlives configuration changes. The
 * provider is asked for once, on the first getProvider call.
 */
public final class ScannerViewModel extends AndroidViewModel {
    private MutableLiveData<ProcessCameraProvider> provider;

    public ScannerViewModel(Application application) {
        super(application);
    }

    public LiveData<ProcessCameraProvider> getProvider() {
        if (provider == null) {
            provider = new MutableLiveData<>();
            ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(getApplication());
            future.addListener(() -> {
                try {
                    // On failure the error is only logged and the LiveData keeps no value. Later
                    // getProvider calls return the same empty LiveData without asking again.
                    provider.setValue(future.get());
                } catch (ExecutionException | InterruptedException e) {
                    FileLogger.logInfo("[BARCODE] No camera provider: " + e.getMessage());
                }
            }, ContextCompat.getMainExecutor(getApplication()));
        }
        return provider;
    }
}
