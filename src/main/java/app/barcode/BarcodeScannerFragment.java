package app.barcode;

import K6.r_2;
import X6.l_2;
import Y6.m_2;

import app.util.FileLogger;
import app.util.ToastHelper;
import app.binding.OverlayBinding;

import Q.g_2;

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

import androidx.camera.core.f_2;
import androidx.camera.core.n_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.o_2;
import androidx.lifecycle.B_2;
import androidx.lifecycle.X_2;
import androidx.lifecycle.v_2;

import java.util.ArrayList;

import app.util2.q_2;

public final class BarcodeScannerFragment extends o_2 {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = BarcodeScannerFragment.class.getSimpleName();
    private DateText barcodeAnalyzer;
    private g_2 cameraProvider;
    private final q_2 cameraSelector;
    /**
     * True from each bindCamera until the first frame of that binding has sized the overlay.
     */
    private boolean firstFrame;
    private f_2 imageAnalysis;
    private OverlayBinding binding;
    private BarcodeListener listener;
    private PermissionCallback permissionCallback;

    /** Callback for other components to handle permission result. */
    public interface PermissionCallback {
        void onPermissionResult(boolean granted);
    }

    /** Factory and permission helpers. */
    public static final class Companion {
        public Companion(Y6.g_2 marker) {
            this();
        }

        private Companion() {}

        public static final boolean isPermissionGranted(Companion companion, Context context, String permission) {
            return companion.checkPermission(context, permission);
        }

        /**
         * The callback may be null, and every use checks it first. Both values are stored before
         * the fragment is shown, so bindCamera can read the listener.
         */
        public final BarcodeScannerFragment newInstance(BarcodeListener listener, PermissionCallback callback) {
            m_2.e(listener, "barcodeListener");
            BarcodeScannerFragment fragment = new BarcodeScannerFragment();
            BarcodeScannerFragment.setBarcodeListener(fragment, listener);
            BarcodeScannerFragment.setPermissionCallback(fragment, callback);
            return fragment;
        }

        public final String getTag() {
            return BarcodeScannerFragment.getTagName();
        }

        /**
         * A result of 0 counts as granted. Anything else is logged and reported as not granted.
         */
        private final boolean checkPermission(Context context, String permission) {
            m_2.b(permission);
            if (androidx.core.content.a_2.a(context, permission) == 0) {
                FileLogger.logInfo("[BARCODE] Permission granted: " + permission);
                return true;
            }
            FileLogger.logInfo("[BARCODE] Permission NOT granted: " + permission);
            return false;
        }
    }

    public BarcodeScannerFragment() {
        // Built once per fragment and reused by every bindCamera call.
        q_2 build = new q_2.a_2().b(1).a();
        m_2.d(build, "build(...)");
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
     * several times: from V2, when the provider arrives, and from Q2.
     */
    private final boolean checkCameraPermission() {
        Companion companion = BarcodeScannerFragment.Companion;
        Context context = C3();
        m_2.d(context, "requireContext(...)");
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
     * Called from R2, Q2 and the provider callback. It does nothing until the provider has been
     * stored, so whichever of these runs after the provider arrives does the binding.
     */
    private final void resetCamera() {
        if (this.cameraProvider != null) {
            g_2 controller = this.cameraProvider;
            m_2.b(controller);
            controller.A();
            bindCamera();
        }
    }

    public static final void setCameraProvider(BarcodeScannerFragment fragment, g_2 controller) {
        fragment.cameraProvider = controller;
    }

    private final void bindCamera() {
        if (this.cameraProvider == null) {
            return;
        }
        // Order matters: the previous analysis use case is removed and its analyzer stopped before
        // replacements are made, so only one analyzer receives frames.
        if (this.imageAnalysis != null) {
            g_2 controller = this.cameraProvider;
            m_2.b(controller);
            controller.z(this.imageAnalysis);
        }
        if (this.barcodeAnalyzer != null) {
            DateText textVar = this.barcodeAnalyzer;
            m_2.b(textVar);
            textVar.stop();
        }
        Context context = C3();
        m_2.d(context, "requireContext(...)");
        BarcodeListener listener = this.listener;
        if (listener == null) {
            m_2.p("barcodeListener");
            listener = null;
        }
        this.barcodeAnalyzer = new BarcodeProcessor(context, listener);
        f_2 build = new f_2.c_2().c();
        this.imageAnalysis = build;
        // Set before the analyzer is attached so that the first frame of this binding resizes the
        // overlay.
        this.firstFrame = true;
        if (build != null) {
            build.o0(androidx.core.content.a_2.f(C3()), new BarcodeAnalyzer(this));
        }
        g_2 controller2 = this.cameraProvider;
        m_2.b(controller2);
        controller2.n(this, this.cameraSelector, this.imageAnalysis);
    }

    public static void forwardImage(BarcodeScannerFragment fragment, n_2 n_2Var) {
        processImage(fragment, n_2Var);
    }

    private static final void processImage(BarcodeScannerFragment this$0, n_2 imageProxy) {
        m_2.e(this$0, "this$0");
        m_2.e(imageProxy, "imageProxy");
        // Only the first frame after a bind sizes the overlay. Later frames are assumed to keep
        // the same size and rotation.
        if (this$0.firstFrame) {
            int rotationDegrees = imageProxy.d0().d();
            // At 90 or 270 degrees the image is shown rotated, so width and height swap: a 640x480
            // frame gives an overlay size of 480x640.
            if (rotationDegrees != 0 && rotationDegrees != 180) {
                this$0.getBinding().graphicOverlay.setImageSize(imageProxy.getHeight(), imageProxy.getWidth(), false);
            } else {
                this$0.getBinding().graphicOverlay.setImageSize(imageProxy.getWidth(), imageProxy.getHeight(), false);
            }
            this$0.firstFrame = false;
        }
        try {
            // The analyzer may throw ScanException without declaring it.
            if (false) {
                throw (ScanException) null;
            }
            DateText textVar = this$0.barcodeAnalyzer;
            m_2.b(textVar);
            textVar.analyze(imageProxy, this$0.getBinding().graphicOverlay);
        } catch (ScanException e) {
            String message = e.getLocalizedMessage();
            FileLogger.logInfo("[BARCODE] Failed to process image. Error: " + message);
            ToastHelper.getInstance().showToast(message, 0);
        }
    }

    /**
     * Valid only between A2 and D2, because D2 clears the binding.
     */
    private final OverlayBinding getBinding() {
        OverlayBinding overlayBinding = this.binding;
        m_2.b(overlayBinding);
        return overlayBinding;
    }

    public static final void setBarcodeListener(BarcodeScannerFragment fragment, BarcodeListener listener) {
        fragment.listener = listener;
    }

    @Override // androidx.fragment.app.o_2
    public View A2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_2.e(inflater, "inflater");
        this.binding = OverlayBinding.inflate(inflater, container, false);
        ConstraintLayout constraintLayout = getBinding().getRoot();
        m_2.d(constraintLayout, "getRoot(...)");
        return constraintLayout;
    }

    @Override // androidx.fragment.app.o_2
    public void B2() {
        super.B2();
        // The analyzer is also stopped in M2 and before each rebind.
        if (this.barcodeAnalyzer != null) {
            DateText textVar = this.barcodeAnalyzer;
            m_2.b(textVar);
            textVar.stop();
        }
    }

    @Override // androidx.fragment.app.o_2
    public void D2() {
        super.D2();
        this.binding = null;
    }

    @Override // androidx.fragment.app.o_2
    public void M2() {
        super.M2();
        if (this.barcodeAnalyzer != null) {
            DateText textVar = this.barcodeAnalyzer;
            m_2.b(textVar);
            textVar.stop();
        }
    }

    @Override // androidx.fragment.app.o_2
    public void Q2(int requestCode, String[] permissions, int[] grantResults) {
        m_2.e(permissions, "permissions");
        m_2.e(grantResults, "grantResults");
        FileLogger.logInfo("[BARCODE] Permission granted!");
        if (checkCameraPermission()) {
            resetCamera();
        }
        super.Q2(requestCode, permissions, grantResults);
    }

    @Override // androidx.fragment.app.o_2
    public void R2() {
        super.R2();
        resetCamera();
    }

    @Override // androidx.fragment.app.o_2
    public void V2(View view, Bundle savedInstanceState) {
        m_2.e(view, "view");
        super.V2(view, savedInstanceState);
        Application application = A3().getApplication();
        m_2.d(application, "getApplication(...)");
        X_2.a_2 factory = X_2.a_2.d.a(application);
        // Each provider value is stored, and the camera is bound only if permission is already
        // held.
        B_2 provider = ((ScannerViewModel) new X_2(this, factory).b(ScannerViewModel.class)).getProvider();
        v_2 viewLifecycleOwner = a2();
        final class CameraProviderCallback extends Y6.n_2 implements l_2 {
            CameraProviderCallback() {
                super(1);
            }

            @Override // X6.l_2
            public Object a(Object p1) {
                onProviderReady((g_2) p1);
                return r_2.a;
            }

            public final void onProviderReady(g_2 controller) {
                setCameraProvider(BarcodeScannerFragment.this, controller);
                if (BarcodeScannerFragment.hasCameraPermission(BarcodeScannerFragment.this)) {
                    BarcodeScannerFragment.resetCameraOnReady(BarcodeScannerFragment.this);
                }
            }
        }
        CameraProviderCallback callback = new CameraProviderCallback();
        provider.i(viewLifecycleOwner, new ObserverAdapter(callback));
        // Without permission, the request below leads to Q2, which binds once permission is
        // granted.
        if (!checkCameraPermission()) {
            requestCameraPermission();
        }
    }

    public static final boolean hasCameraPermission(BarcodeScannerFragment fragment) {
        return fragment.checkCameraPermission();
    }

    public static final void resetCameraOnReady(BarcodeScannerFragment fragment) {
        fragment.resetCamera();
    }

    private final r_2 requestCameraPermission() {
        ArrayList arrayList = new ArrayList();
        Companion companion = BarcodeScannerFragment.Companion;
        Context context = C3();
        m_2.d(context, "requireContext(...)");
        if (!Companion.isPermissionGranted(companion, context, "android.permission.CAMERA")) {
            arrayList.add("android.permission.CAMERA");
        }
        if (!arrayList.isEmpty()) {
            // Uses request code 1. The list stays empty when the permission is already held, so
            // nothing is requested.
            z3((String[]) arrayList.toArray(new String[0]), 1);
            return r_2.a;
        }
        return r_2.a;
    }
}
