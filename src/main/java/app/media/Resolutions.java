/*
 * Candidate video heights, highest first, for capability probing.
 */
package app.media;

import java.util.Arrays;
import java.util.List;

public abstract class Resolutions {
    public static final List RESOLUTIONS = Arrays.asList(4320, 2160, 1440, 1080);
}
