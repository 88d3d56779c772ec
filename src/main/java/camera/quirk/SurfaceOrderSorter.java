/*
 * Reorders output surface entries only when the constructor found a SurfaceOrderQuirk, ranking
 * each by the class its config's g returns: i0_2 first, other classes next, MediaCodec last.
 * Collections.sort is stable, so entries with equal rank keep their order.
 */
package camera.quirk;

import C.L0_2;
import C.Z_2;

import android.media.MediaCodec;

import androidx.camera.core.internal.compat.quirk.SurfaceOrderQuirk;

import java.util.Collections;
import java.util.List;

import app.util2.i0_2;

public class SurfaceOrderSorter
{
    public SurfaceOrderSorter()
    {
        hasSurfaceOrderQuirk =
                androidx.camera.core.internal.compat.quirk.a_2.b(SurfaceOrderQuirk.class) != null;
    }
    private int getSurfaceTypePriority(Z_2 outputConfig) 
    {
        if (outputConfig.g() == MediaCodec.class) 
        {
            return 2;
        } 
        else if (outputConfig.g() == i0_2.class) 
        {
            return 0;
        } 
        else 
        {
            return 1;
        }
    }
    private int comparePriority(L0_2.f_2 l, L0_2.f_2 r) 
    {
        // Ranks are 0 to 2, so the difference stays between -2 and 2; a negative value puts l
        // before r.
        return getSurfaceTypePriority(l.f()) - getSurfaceTypePriority(r.f());
    }
    public void sortSurfaces(List<L0_2.f_2> surfaces) 
    {
        if (!hasSurfaceOrderQuirk) 
        {
            return;
        }
        Collections.sort(surfaces, this::comparePriority);
    }
    private final boolean hasSurfaceOrderQuirk;
}
