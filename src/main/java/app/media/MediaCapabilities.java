/*
 * Probes media hardware and paints surfaces. One method clears a surface to a color through a
 * short-lived EGL context. Another lists the DRM schemes the platform supports for a MIME type. A
 * third finds the largest decodable video size among a fixed list of heights. Each method is
 * static and self-contained; EGL setup and teardown happen entirely inside one call.
 */
package app.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaDrm;
import android.opengl.GLES20;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import tv.perception.android.library.player.DrmType;

public abstract class MediaCapabilities{
    // Clears the surface to opaque black.
    public static void clearSurface(Surface surface) {
        clearSurfaceColor(surface, 1f, 0f, 0f, 0f);
    }

    /**
     * The parameters come alpha first, while glClearColor takes red, green, blue, alpha, so they
     * are reordered at that call. The display, context and surface are created, used once and
     * destroyed before returning.
     */
    public static void clearSurfaceColor(Surface surface, float a, float r, float g, float b) {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(eglDisplay, null);

        int[] attribList = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, 4,
                EGL10.EGL_NONE, 0,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] configNum = new int[1];
        // Only one matching config is asked for, and configs[0] is used; configNum receives the
        // number of matches.
        egl.eglChooseConfig(eglDisplay, attribList, configs, 1, configNum);
        EGLConfig config = configs[0];

        EGLContext eglGlContext = egl.eglCreateContext(eglDisplay, config, EGL10.EGL_NO_CONTEXT,
                new int[]{0x3098, 2, EGL10.EGL_NONE});
        EGLSurface eglSurface = egl.eglCreateWindowSurface(eglDisplay, config, surface,
                new int[]{EGL10.EGL_NONE});
        // The context must be current on this thread before any GLES20 call can draw to the window
        // surface.
        egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglGlContext);

        GLES20.glClearColor(r, g, b, a);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Swapping buffers shows the cleared frame on the surface.
        egl.eglSwapBuffers(eglDisplay, eglSurface);

        // The surface is destroyed first; the context is unbound before it is destroyed, and the
        // display is terminated last.
        egl.eglDestroySurface(eglDisplay, eglSurface);
        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT);
        egl.eglDestroyContext(eglDisplay, eglGlContext);
        egl.eglTerminate(eglDisplay);
    }

    /**
     * Checks Widevine, ClearKey and PlayReady in that order, so the list keeps that order. When
     * none is supported, it returns null rather than an empty list.
     */
    public static List getSupportedDrmTypes(String mimeType) {
        List list = new ArrayList();

        DrmType drmType = DrmType.WIDEVINE;
        if (isDrmSupported(drmType, mimeType)) {
            list.add(drmType);
        }
        drmType = DrmType.CLEAR_KEY;
        if (isDrmSupported(drmType, mimeType)) {
            list.add(drmType);
        }
        drmType = DrmType.PLAY_READY;
        if (isDrmSupported(drmType, mimeType)) {
            list.add(drmType);
        }

        if (list.isEmpty()) {
            list = null;
        }
        return list;
    }

    public static Pair findMaxVideoResolution() {
        // Argument 1 is MediaCodecList.ALL_CODECS, so every codec on the device is scanned, not
        // only the regular ones.
        MediaCodecList mediaCodecList = new MediaCodecList(1);
        MediaCodecInfo[] mediaCodecInfoArr = mediaCodecList.getCodecInfos();
        // Both values stay at -1 if no codec reports a supported height from the list, so (-1, -1)
        // means none was found.
        int maxWidth = -1;
        int maxHeight = -1;
        if (mediaCodecInfoArr != null) {
            for (MediaCodecInfo mediaCodecInfo : mediaCodecInfoArr) {
                String[] supportedTypes = mediaCodecInfo.getSupportedTypes();
                for (String type : supportedTypes) {
                    MediaCodecInfo.VideoCapabilities videoCapabilities =
                            mediaCodecInfo.getCapabilitiesForType(type).getVideoCapabilities();
                    if (videoCapabilities != null) {
                        // A width upper bound of 32767 or more ends the scan of this codec's
                        // remaining types.
                        if (videoCapabilities.getSupportedWidths().getUpper() >= 32767) {
                            break;
                        }

                        if (videoCapabilities.getSupportedWidths().getUpper() >= 32767) {
                            break;
                        }

                        // Heights are tried from 4320 down, and the loop stops at the first one
                        // that is supported and taller than the current best. For example, a type
                        // supporting up to 2160 skips 4320 and records 2160 with its widest width
                        // for that height. A later codec can only replace this with a greater
                        // height.
                        for (int h : (List<Integer>) Resolutions.RESOLUTIONS) {
                            if (videoCapabilities.getSupportedHeights().contains(h) && h > maxHeight) {
                                try {
                                    maxWidth = videoCapabilities.getSupportedWidthsFor(h).getUpper();
                                    maxHeight = h;
                                    break;
                                } catch (IllegalArgumentException e) {
                                    Log.wtf("", e);
                                }
                            }
                        }
                    }
                }
            }
        }
        return new Pair(maxWidth, maxHeight);
    }

    /**
     * The check uses the DRM type's scheme UUID together with the given MIME type.
     */
    public static boolean isDrmSupported(DrmType drmType, String mimeType) {
        return MediaDrm.isCryptoSchemeSupported(drmType.getUuid(), mimeType);
    }
}
