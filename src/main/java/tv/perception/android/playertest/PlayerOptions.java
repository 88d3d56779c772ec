/*
 * Holds the fixed menus of the player test screen: engines, basic stream formats and adaptive
 * formats. Each entry is a PlayerOption that pairs a label with the ordinal of an enum constant.
 * The static block fills the three lists once, when the class loads. Readers turn a value back
 * into a constant with values()[value], so reordering either enum changes what stored values mean.
 */
package tv.perception.android.playertest;

import options.PlayerOption;

import java.util.ArrayList;
import java.util.List;

public abstract class PlayerOptions
{
    public static final List<PlayerOption> engines = new ArrayList<>();

    public static final List<PlayerOption> formats;

    public static final List<PlayerOption> adaptiveFormats;

    static
    {
        engines.add(new PlayerOption("System", EngineType.SYSTEM.ordinal()));
        engines.add(new PlayerOption("ExoPlayer v2", EngineType.EXO_2.ordinal()));
        formats = new ArrayList();
        formats.add(new PlayerOption("HLS", StreamFormat.HLS.ordinal()));
        formats.add(new PlayerOption("RTSP", StreamFormat.RTSP.ordinal()));
        formats.add(new PlayerOption("Progressive", StreamFormat.PROGRESSIVE.ordinal()));
        formats.add(new PlayerOption("IGMP", StreamFormat.IGMP.ordinal()));
        formats.add(new PlayerOption("Custom", StreamFormat.CUSTOM.ordinal()));
        adaptiveFormats = new ArrayList();
        adaptiveFormats.add(new PlayerOption("Dash", StreamFormat.DASH.ordinal()));
        adaptiveFormats.add(new PlayerOption("Smooth", StreamFormat.SMOOTH.ordinal()));
        adaptiveFormats.add(new PlayerOption("Extractor", StreamFormat.EXTRACTOR.ordinal()));
    }

    public static List<PlayerOption> getEngines() {
        return engines;
    }

    public static List<PlayerOption> getFormats() {
        return formats;
    }

    /**
     * Builds a new list on each call, with the basic formats first and then the adaptive ones; for
     * example, position 5 of the result is Dash, with value 5.
     */
    public static List<PlayerOption> getAllFormats()
    {
        List<PlayerOption> list = new ArrayList();
        list.addAll(formats);
        list.addAll(adaptiveFormats);
        return list;
    }

    static enum EngineType
    {
        SYSTEM,
        EXO_2
    }

    static enum StreamFormat
    {
        HLS,
        RTSP,
        PROGRESSIVE,
        IGMP,
        CUSTOM,
        DASH,
        SMOOTH,
        EXTRACTOR;

        private StreamFormat() {}
    }
}
