// Stand-in for androidx.media3.common.text.CueGroup (media3 is not served): the cues of an ExoPlayer 2 CueGroup.
package androidx.media3.common.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Carries no presentation time, unlike media3's CueGroup, which also has presentationTimeUs.
 */
public final class CueGroup {
    public static final CueGroup EMPTY_TIME_ZERO = new CueGroup(Collections.emptyList());

    public final List<Cue> cues;

    private CueGroup(List<Cue> cues) {
        this.cues = cues;
    }

    public CueGroup(com.google.android.exoplayer2.text.CueGroup exo) {
        List<Cue> list = new ArrayList<>();
        for (com.google.android.exoplayer2.text.Cue cue : exo.cues) {
            list.add(new Cue(cue));
        }
        this.cues = list;
    }
}
