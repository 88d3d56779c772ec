// Stand-in for androidx.media3.exoplayer.trackselection.DefaultTrackSelector (media3 is not served): hands on to ExoPlayer 2's DefaultTrackSelector.
package androidx.media3.exoplayer.trackselection;

import android.content.Context;

import androidx.media3.exoplayer.source.TrackGroupArray;

/**
 * Extends nothing here, unlike media3, whose DefaultTrackSelector is a MappingTrackSelector and a
 * TrackSelector, so it cannot be passed where either is expected.
 */
public final class DefaultTrackSelector {
    /** The ExoPlayer 2 selector this one hands on to. */
    public final com.google.android.exoplayer2.trackselection.DefaultTrackSelector exo;

    public DefaultTrackSelector(Context context, ExoTrackSelection.Factory trackSelectionFactory) {
        exo = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(context, trackSelectionFactory);
    }

    public MappingTrackSelector.MappedTrackInfo getCurrentMappedTrackInfo() {
        com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo info = exo.getCurrentMappedTrackInfo();
        return info == null ? null : new MappingTrackSelector.MappedTrackInfo(info);
    }

    public Parameters.Builder buildUponParameters() {
        return new Parameters.Builder(exo.buildUponParameters());
    }

    public void setParameters(Parameters parameters) {
        exo.setParameters(parameters.exo);
    }

    public void setParameters(Parameters.Builder parametersBuilder) {
        exo.setParameters(parametersBuilder.exo);
    }

    public static final class Parameters {
        final com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters exo;

        Parameters(com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters exo) {
            this.exo = exo;
        }

        public static final class Builder {
            final com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters.Builder exo;

            public Builder(Context context) {
                this(new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters.Builder(context));
            }

            Builder(com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters.Builder exo) {
                this.exo = exo;
            }

            public Builder setTunnelingEnabled(boolean tunnelingEnabled) {
                exo.setTunnelingEnabled(tunnelingEnabled);
                return this;
            }

            public Builder setMaxVideoBitrate(int maxVideoBitrate) {
                exo.setMaxVideoBitrate(maxVideoBitrate);
                return this;
            }

            public Builder setMaxVideoSize(int maxVideoWidth, int maxVideoHeight) {
                exo.setMaxVideoSize(maxVideoWidth, maxVideoHeight);
                return this;
            }

            public Builder clearVideoSizeConstraints() {
                exo.clearVideoSizeConstraints();
                return this;
            }

            public Builder setViewportSize(int viewportWidth, int viewportHeight, boolean viewportOrientationMayChange) {
                exo.setViewportSize(viewportWidth, viewportHeight, viewportOrientationMayChange);
                return this;
            }

            public Builder setAllowVideoMixedMimeTypeAdaptiveness(boolean allow) {
                exo.setAllowVideoMixedMimeTypeAdaptiveness(allow);
                return this;
            }

            public Builder setAllowVideoNonSeamlessAdaptiveness(boolean allow) {
                exo.setAllowVideoNonSeamlessAdaptiveness(allow);
                return this;
            }

            public Builder setAllowAudioMixedMimeTypeAdaptiveness(boolean allow) {
                exo.setAllowAudioMixedMimeTypeAdaptiveness(allow);
                return this;
            }

            public Builder setExceedRendererCapabilitiesIfNecessary(boolean exceed) {
                exo.setExceedRendererCapabilitiesIfNecessary(exceed);
                return this;
            }

            public Builder setExceedVideoConstraintsIfNecessary(boolean exceed) {
                exo.setExceedVideoConstraintsIfNecessary(exceed);
                return this;
            }

            public Builder setExceedAudioConstraintsIfNecessary(boolean exceed) {
                exo.setExceedAudioConstraintsIfNecessary(exceed);
                return this;
            }

            public Builder setRendererDisabled(int rendererIndex, boolean disabled) {
                exo.setRendererDisabled(rendererIndex, disabled);
                return this;
            }

            public Builder clearSelectionOverrides(int rendererIndex) {
                exo.clearSelectionOverrides(rendererIndex);
                return this;
            }

            public Builder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
                exo.setSelectionOverride(rendererIndex, groups.exo, override.exo);
                return this;
            }

            public Parameters build() {
                return new Parameters(exo.build());
            }
        }
    }

    public static final class SelectionOverride {
        final com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride exo;

        public SelectionOverride(int groupIndex, int... tracks) {
            exo = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride(groupIndex, tracks);
        }
    }
}
