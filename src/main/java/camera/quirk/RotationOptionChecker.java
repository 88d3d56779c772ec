/*
 * Reports whether a rotation option may be used: yes when no ImageCaptureRotationOptionQuirk is
 * found, or when that quirk's f returns true for T_2.i; canCompressAsJpeg also needs K.b_2.e to
 * hold for the format.
 */
package camera.quirk;

import C.T_2;

import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;
import androidx.camera.core.n_2;

public class RotationOptionChecker
{
    public RotationOptionChecker()
    {
    }

    public boolean supportsRotationOption()
    {
        ImageCaptureRotationOptionQuirk q = (ImageCaptureRotationOptionQuirk)
                androidx.camera.core.internal.compat.quirk.a_2.b(ImageCaptureRotationOptionQuirk.class);
        return q == null || q.f(T_2.i);
    }

    public boolean canCompressAsJpeg(n_2 image)
    {
        return supportsRotationOption() && K.b_2.e(image.getFormat());
    }
}
