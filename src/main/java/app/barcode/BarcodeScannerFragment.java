/*
 * Runs a camera barcode scanner: it binds a CameraX ImageAnalysis use case on the back camera and
 * feeds the frames to a DateText analyzer that draws on the overlay view. The camera provider
 * arrives asynchronously through ScannerViewModel's LiveData, while camera permission is checked
 * or requested in onViewCreated. Binding goes through resetCamera, which acts only once a provider
 * is stored, so whichever comes last among provider arrival, a permission result and onResume does
 * the bind. Each bind replaces both the analyzer and the use case and re-arms firstFrame so the
 * overlay is sized from the next frame. Frames run on the main executor, so they share the binding
 * and firstFrame with the lifecycle callbacks on one thread.
 */
package app.barcode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import app.util.FileLogger;
import app.util.ToastHelper;
import app.binding.OverlayBinding;

import androidx.camera.lifecycle.ProcessCameraProvider;

import app.scanner.DateText;
import app.scanner.ScannerViewModel;

import app.errors.ScanException;
import app.analysis.BarcodeProcessor;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;


public final class BarcodeScannerFragment extends Fragment {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = BarcodeScannerFragment.class.getSimpleName();
    /**
     * Replaced with a new BarcodeProcessor on each bind, and stopped in onPause, in onDestroy and
     * before the next bind.
     */
    private DateText barcodeAnalyzer;
    /**
     * Null until the ViewModel's LiveData delivers a provider; resetCamera and bindCamera do
     * nothing while it is null.
     */
    private ProcessCameraProvider cameraProvider;
    private final CameraSelector cameraSelector;
    /**
     * True from each bind until the first frame of that bind has sized the overlay.
     */
    private boolean firstFrame;
    /**
     * Use case from the latest bind; it is unbound from the provider before a new one is built.
     */
    private ImageAnalysis imageAnalysis;
    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    private OverlayBinding binding;
    /**
     * Set through newInstance; bindCamera throws if it is still null, so it must be set before any
     * bind.
     */
    private BarcodeListener listener;
    /**
     * Optional; each use is null-checked.
     */
    private PermissionCallback permissionCallback;

    /** Callback for other components to handle permission result. */
    public interface PermissionCallback {
        void onPermissionResult(boolean granted);
    }

    /** Factory and permission helpers. */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        public static final boolean isPermissionGranted(Companion companion, Context context, String permission) {
            return companion.checkPermission(context, permission);
        }

        /**
         * Throws if listener is null; callback may be null. Setting the listener here matters
         * because bindCamera cannot build an analyzer without it.
         */
        public final BarcodeScannerFragment newInstance(BarcodeListener listener, PermissionCallback callback) {
            Intrinsics.checkNotNullParameter(listener, "barcodeListener");
            BarcodeScannerFragment fragment = new BarcodeScannerFragment();
            BarcodeScannerFragment.setBarcodeListener(fragment, listener);
            BarcodeScannerFragment.setPermissionCallback(fragment, callback);
            return fragment;
        }

        /**
         * Returns the fragment class's simple name, read once into TAG.
         */
        public final String getTag() {
            return BarcodeScannerFragment.getTagName();
        }

        /**
         * ContextCompat returns 0 (PERMISSION_GRANTED) when the permission is held; every other
         * result counts as not granted. Both outcomes are logged.
         */
        private final boolean checkPermission(Context context, String permission) {
            Intrinsics.checkNotNull(permission);
            if (ContextCompat.checkSelfPermission(context, permission) == 0) {
                FileLogger.logInfo("[BARCODE] Permission granted: " + permission);
                return true;
            }
            FileLogger.logInfo("[BARCODE] Permission NOT granted: " + permission);
            return false;
        }
    }

    public BarcodeScannerFragment() {
        // Lens-facing value 1 is CameraX's LENS_FACING_BACK, so the selector always picks the back
        // camera; it is built once per instance.
        CameraSelector build = new CameraSelector.Builder().requireLensFacing(1).build();
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        this.cameraSelector = build;
    }

    public static final String getTagName() {
        return TAG;
    }

    public static final void setPermissionCallback(BarcodeScannerFragment fragment, PermissionCallback callback) {
        fragment.permissionCallback = callback;
    }

    /**
     * Reports the outcome to permissionCallback on every call. The callback can therefore fire
     * several times: from onViewCreated, when the provider arrives, and from onRequestPermissionsResult.
     */
    private final boolean checkCameraPermission() {
        Companion companion = BarcodeScannerFragment.Companion;
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        if (Companion.isPermissionGranted(companion, context, "android.permission.CAMERA")) {
            PermissionCallback callback = this.permissionCallback;
            if (callback != null) {
                callback.onPermissionResult(true);
            }
            return true;
        } else {
            PermissionCallback callback = this.permissionCallback;
            if (callback != null) {
                callback.onPermissionResult(false);
            }
            return false;
        }
    }

    /**
     * Called from onResume, onRequestPermissionsResult and the provider callback. It does nothing until the provider has been
     * stored, so whichever of these runs after the provider arrives does the binding.
     */
    private final void resetCamera() {
        if (this.cameraProvider != null) {
            ProcessCameraProvider controller = this.cameraProvider;
            Intrinsics.checkNotNull(controller);
            // unbindAll removes every use case bound on this provider, not only this fragment's,
            // before bindCamera binds a fresh one.
            controller.unbindAll();
            bindCamera();
        }
    }

    public static final void setCameraProvider(BarcodeScannerFragment fragment, ProcessCameraProvider controller) {
        fragment.cameraProvider = controller;
    }

    /**
     * Replaces the whole pipeline: unbinds and stops the previous use case and analyzer, builds a
     * new BarcodeProcessor and ImageAnalysis, and binds them to this fragment. Returns early
     * without a provider; needs an attached context and a set listener.
     */
    private final void bindCamera() {
        if (this.cameraProvider == null) {
            return;
        }
        if (this.imageAnalysis != null) {
            ProcessCameraProvider controller = this.cameraProvider;
            Intrinsics.checkNotNull(controller);
            // Unbinding first keeps two analysis use cases from being bound at once for this
            // fragment.
            controller.unbind(this.imageAnalysis);
        }
        if (this.barcodeAnalyzer != null) {
            DateText textVar = this.barcodeAnalyzer;
            Intrinsics.checkNotNull(textVar);
            // The old analyzer is stopped before it is dropped, since a new one replaces it below.
            textVar.stop();
        }
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        BarcodeListener listener = this.listener;
        if (listener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("barcodeListener");
            listener = null;
        }
        this.barcodeAnalyzer = new BarcodeProcessor(context, listener);
        ImageAnalysis build = new ImageAnalysis.Builder().build();
        this.imageAnalysis = build;
        // Re-armed so the first frame from the new use case sizes the overlay again.
        this.firstFrame = true;
        if (build != null) {
            // The main executor runs analysis on the UI thread, so processImage can read the
            // binding and firstFrame on the same thread that changes them.
            build.setAnalyzer(ContextCompat.getMainExecutor(requireContext()), new BarcodeAnalyzer(this));
        }
        ProcessCameraProvider controller2 = this.cameraProvider;
        Intrinsics.checkNotNull(controller2);
        // Bound to the fragment itself as lifecycle owner, so CameraX starts and stops the camera
        // with the fragment's lifecycle.
        controller2.bindToLifecycle(this, this.cameraSelector, this.imageAnalysis);
    }

    /**
     * Entry point used by BarcodeAnalyzer for every frame.
     */
    public static void forwardImage(BarcodeScannerFragment fragment, ImageProxy imageProxy) {
        processImage(fragment, imageProxy);
    }

    /**
     * Sizes the overlay once per bind, then passes the frame and the overlay to the current
     * analyzer. Any ScanException it throws is handled here for that single frame.
     */
    private static final void processImage(BarcodeScannerFragment this$0, ImageProxy imageProxy) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(imageProxy, "imageProxy");
        if (this$0.firstFrame) {
            int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();
            // A rotation of 90 or 270 means the frame must turn a quarter to be upright, so width
            // and height are swapped: a 640x480 frame at 90 degrees gives setImageSize(480, 640),
            // while at 0 or 180 it gives setImageSize(640, 480).
            if (rotationDegrees != 0 && rotationDegrees != 180) {
                this$0.getBinding().graphicOverlay.setImageSize(imageProxy.getHeight(), imageProxy.getWidth(), false);
            } else {
                this$0.getBinding().graphicOverlay.setImageSize(imageProxy.getWidth(), imageProxy.getHeight(), false);
            }
            // Later frames skip the sizing until bindCamera sets the flag again.
            this$0.firstFrame = false;
        }
        try {
            // The analyzer may throw ScanException without declaring it.
            if (false) {
                throw (ScanException) null;
            }
            DateText textVar = this$0.barcodeAnalyzer;
            Intrinsics.checkNotNull(textVar);
            // The analyzer receives both the frame and the overlay it draws results on.
            textVar.analyze(imageProxy, this$0.getBinding().graphicOverlay);
        } catch (ScanException e) {
            // A failed frame is logged and shown as a short toast; later frames are still
            // analyzed.
            String message = e.getLocalizedMessage();
            FileLogger.logInfo("[BARCODE] Failed to process image. Error: " + message);
            ToastHelper.getInstance().showToast(message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView, because onDestroyView clears the binding.
     */
    private final OverlayBinding getBinding() {
        OverlayBinding overlayBinding = this.binding;
        Intrinsics.checkNotNull(overlayBinding);
        return overlayBinding;
    }

    public static final void setBarcodeListener(BarcodeScannerFragment fragment, BarcodeListener listener) {
        fragment.listener = listener;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        this.binding = OverlayBinding.inflate(inflater, container, false);
        ConstraintLayout constraintLayout = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "getRoot(...)");
        return constraintLayout;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        // The analyzer is also stopped in onPause and before each rebind.
        if (this.barcodeAnalyzer != null) {
            DateText textVar = this.barcodeAnalyzer;
            Intrinsics.checkNotNull(textVar);
            textVar.stop();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Lets go of the destroyed view hierarchy; onCreateView inflates a fresh binding for the
        // next view.
        this.binding = null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        // Stops analysis work while the fragment is not in the foreground; onResume rebinds with a
        // new analyzer.
        if (this.barcodeAnalyzer != null) {
            DateText textVar = this.barcodeAnalyzer;
            Intrinsics.checkNotNull(textVar);
            textVar.stop();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and grant array are not inspected; the permission is re-checked
        // directly, which also reports the outcome to permissionCallback.
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        FileLogger.logInfo("[BARCODE] Permission granted!");
        // resetCamera binds only if the provider has already arrived; otherwise the provider
        // callback does the bind later.
        if (checkCameraPermission()) {
            resetCamera();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Checks without notifying permissionCallback, unlike checkCameraPermission. Rebinding
        // here gives a fresh analyzer after onPause stopped the old one.
        if (Companion.isPermissionGranted(BarcodeScannerFragment.Companion, requireContext(), "android.permission.CAMERA")) {
            resetCamera();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Application application = requireActivity().getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication(...)");
        // The factory is application-wide, but the store owner is this fragment, so the ViewModel
        // lives as long as the fragment does.
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application);
        LiveData provider = new ViewModelProvider(this, factory).get(ScannerViewModel.class).getProvider();
        // Observing with the view's lifecycle stops delivery once the view is destroyed, and
        // LiveData redelivers the current provider to the observer of the next view.
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        // Adapts the untyped LiveData value to onProviderReady and returns Unit as Function1
        // requires.
        final class CameraProviderCallback extends Lambda implements Function1 {
            CameraProviderCallback() {
                super(1);
            }

            @Override // kotlin.jvm.functions.Function1
            public Object invoke(Object p1) {
                onProviderReady((ProcessCameraProvider) p1);
                return Unit.INSTANCE;
            }

            /**
             * Stores the provider first so resetCamera can use it; the permission check also
             * notifies permissionCallback.
             */
            public final void onProviderReady(ProcessCameraProvider controller) {
                setCameraProvider(BarcodeScannerFragment.this, controller);
                if (BarcodeScannerFragment.hasCameraPermission(BarcodeScannerFragment.this)) {
                    BarcodeScannerFragment.resetCameraOnReady(BarcodeScannerFragment.this);
                }
            }
        }
        CameraProviderCallback callback = new CameraProviderCallback();
        provider.observe(viewLifecycleOwner, new ObserverAdapter(callback));
        // Without permission, the request below leads to onRequestPermissionsResult, which binds once permission is
        // granted.
        if (!checkCameraPermission()) {
            requestCameraPermission();
        }
    }

    /**
     * Static accessor that lets the local callback class reach the private permission check.
     */
    public static final boolean hasCameraPermission(BarcodeScannerFragment fragment) {
        return fragment.checkCameraPermission();
    }

    /**
     * Static accessor that lets the local callback class reach the private resetCamera.
     */
    public static final void resetCameraOnReady(BarcodeScannerFragment fragment) {
        fragment.resetCamera();
    }

    /**
     * Asks only for permissions not yet held, under request code 1; when nothing is missing it
     * does nothing. The answer arrives in onRequestPermissionsResult.
     */
    private final Unit requestCameraPermission() {
        ArrayList arrayList = new ArrayList();
        Companion companion = BarcodeScannerFragment.Companion;
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        if (!Companion.isPermissionGranted(companion, context, "android.permission.CAMERA")) {
            arrayList.add("android.permission.CAMERA");
        }
        if (!arrayList.isEmpty()) {
            // toArray with an empty String array returns a correctly typed String[] sized to the
            // list.
            requestPermissions((String[]) arrayList.toArray(new String[0]), 1);
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
