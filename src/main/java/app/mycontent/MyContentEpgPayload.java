/*
 * Pairs an EPG program with its channel in one Serializable value, which
 * ReminderManager.scheduleAlarm puts into each reminder alarm's intent. Both fields are required
 * non-null, and equality and hash combine the two.
 */
package app.mycontent;

import app.state.TvChannelCache;

import java.io.Serializable;

import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;

import kotlin.jvm.internal.Intrinsics;

public final class MyContentEpgPayload implements Serializable {
    private final Epg epg;
    private final Channel channel;

    public MyContentEpgPayload(Epg epg, Channel channel) {
        Intrinsics.checkNotNullParameter(epg, "epg");
        Intrinsics.checkNotNullParameter(channel, "channel");
        this.epg = epg;
        this.channel = channel;
    }

    public final Channel getChannel() {
        return channel;
    }

    public final Epg getEpg() {
        return epg;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MyContentEpgPayload)) return false;
        MyContentEpgPayload that = (MyContentEpgPayload) other;
        if (!Intrinsics.areEqual(epg, that.epg)) return false;
        if (!Intrinsics.areEqual(channel, that.channel)) return false;
        return true;
    }

    public int hashCode() {
        int hash = epg.hashCode();
        return 31 * hash + channel.hashCode();
    }

    public String toString() {
        return "MyContentEpgPayload(epg=" + epg + ", channel=" + channel + ")";
    }

    /**
     * Only the program is given here: its channel is looked up in TvChannelCache by
     * epg.getChannelId(), and the Kotlin null check throws if that channel is not cached.
     */
    public MyContentEpgPayload(Epg epg) {
        this(epg, channelFor(epg));
    }

    private static Channel channelFor(Epg epg) {
        Intrinsics.checkNotNullParameter(epg, "epg");
        Channel ch = TvChannelCache.getChannelById(epg.getChannelId());
        Intrinsics.checkNotNullExpressionValue(ch, "getById(...)");
        return ch;
    }
}
