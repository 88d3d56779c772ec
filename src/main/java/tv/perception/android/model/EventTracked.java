/*
 * Models one tracking event: a transaction id, the creation timestamp, an event id, a type and
 * promotion tracking info. Jackson annotations map most fields to JSON, and TABLE_NAME names the
 * table the records are stored in. Converter turns the event type and tracking info into strings
 * and back for storage. Its methods give null on null input, and the tracking-info conversions
 * also give null when JSON fails, after logging and reporting the error. Companion holds no state.
 */
package tv.perception.android.model;

import app.util.FileLogger;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

import app.reporting.TrackingEventType;

import tv.perception.android.App;

public final class EventTracked implements Serializable
{

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public static final String TABLE_NAME = "EventTracked";
    private long transactionId;
    @JsonProperty("timestamp")
    private long timestamp;
    @JsonProperty("eventId")
    private int eventId;
    @JsonProperty("trackingInfo")
    private PromotionTrackingInfo trackingInfo;
    @JsonProperty("type")
    private TrackingEventType type;

    public EventTracked()
    {
    }

    /**
     * The int transactionId is widened to long. The timestamp is taken from the clock at
     * construction, in epoch ms, rather than passed in.
     */
    public EventTracked(int transactionId, TrackingEventType type, int eventId, PromotionTrackingInfo trackingInfo)
    {
        this.transactionId = transactionId;
        this.timestamp = System.currentTimeMillis();
        this.eventId = eventId;
        this.type = type;
        this.trackingInfo = trackingInfo;
    }

    public final long getTransactionId()
    {
        return transactionId;
    }

    public final void setTransactionId(long v)
    {
        this.transactionId = v;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final void setTimestamp(long v)
    {
        this.timestamp = v;
    }

    public final TrackingEventType getType()
    {
        return type;
    }

    public final void setType(TrackingEventType v)
    {
        this.type = v;
    }

    public final int getEventId()
    {
        return eventId;
    }

    public final void setEventId(int v)
    {
        this.eventId = v;
    }


    public final PromotionTrackingInfo getTrackingInfo()
    {
        return trackingInfo;
    }

    public final void setTrackingInfo(PromotionTrackingInfo v)
    {
        this.trackingInfo = v;
    }

    public static final class Companion
    {
        private Companion()
        {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class Converter
    {
        public static final Converter INSTANCE = new Converter();

        private Converter()
        {
        }

        public final TrackingEventType stringToEventType(String value)
        {
            // valueOf throws for a null or unknown name, unlike the reverse conversion, which
            // passes null through.
            TrackingEventType eventType = TrackingEventType.valueOf(value);
            return eventType;
        }

        public final String eventTypeToString(TrackingEventType value)
        {
            return value == null ? null : value.toString();
        }

        //String 2 PromotionTrackingInfo
        public final PromotionTrackingInfo stringToPromotionTrackingInfo(String jsonRepr)
        {
            if (jsonRepr == null)
            {
                return null;
            }
            else
            {
                // A new ObjectMapper is built on every call.
                ObjectMapper objectMapper = new ObjectMapper();

                try
                {
                    PromotionTrackingInfo pt = objectMapper.readValue(jsonRepr, PromotionTrackingInfo.class);
                    return pt;
                }
                catch (JsonProcessingException exception)
                {
                    // On failure the method gives null, so a malformed stored value loads as
                    // missing tracking info instead of throwing.
                    FileLogger.logInfo("[EVENT][DB] converting PromotionTrackingInfo from json failed!");
                    exception.printStackTrace();
                    App.recordException(exception);
                    return null;
                }
            }
        }


        //PromotionTrackingInfo to String
        public final String promotionTrackingInfoToString(PromotionTrackingInfo value)
        {
            if (value == null)
            {
                return null;
            }
            else
            {
                // Mirrors the reading path: null in gives null out, and a serialization failure is
                // logged, reported and returned as null.
                ObjectMapper objectMapper = new ObjectMapper();

                try
                {
                    String pt = objectMapper.writeValueAsString(value);
                    return pt;
                }
                catch (JsonProcessingException exception)
                {
                    FileLogger.logInfo("[EVENT][DB] converting PromotionTrackingInfo to json failed!");
                    exception.printStackTrace();
                    App.recordException(exception);
                    return null;
                }
            }
        }
    }
}
