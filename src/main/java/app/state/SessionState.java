/*
 * Holds the app's session-wide data in one static SessionState instance and one static Session
 * helper, both created when the class loads and replaced by reset(true). Apart from the public
 * constructor, every method is static and reads or writes fields of that instance through
 * getInstance. The fields cover subscription packages, quality levels and their defaults, DRM
 * servers, features, content languages, graphics and terms caches, buffer and retry settings, and
 * the server clock offset. Package filters, quality name arrays, quality lookups and the language
 * id search are recomputed from these fields on each call. Some setters also notify other code:
 * package changes go to Session.setActivePackages, setFeatures sends a local broadcast, and
 * setQualityLevels reselects saved player qualities before it stores the new lists.
 */
package app.state;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ids.StringRes;

import tv.perception.android.App;
import tv.perception.android.library.player.DrmType;
import tv.perception.android.model.ApiDrmServer;
import tv.perception.android.model.ApiImage;
import tv.perception.android.model.ApiTitleLanguages;
import tv.perception.android.model.ContentLanguage;
import tv.perception.android.model.DefaultContentLanguage;
import tv.perception.android.model.Graphics;
import tv.perception.android.model.QualityLevel;
import tv.perception.android.model.Terms;
import tv.perception.android.model.WeekInfo;
import tv.perception.android.model.devices.AuthenticationType;
import tv.perception.android.net.ApiDefaultQualityLevel;
import tv.perception.android.net.ApiDefaultQualityLevels;
import tv.perception.android.net.ApiSsoParameters;
import tv.perception.android.net.PurchaseConfirmationType;

import app.content.Feature;
import app.content.ProductType;

import app.util.DeviceUtil;
import app.util.FileLogger;

public class SessionState {
    /**
     * Helper returned by getHelper; reset(true) replaces it with a new Session, so a reference
     * obtained earlier keeps pointing at the old object.
     */
    private static Session session;
    /**
     * The single state object behind every static accessor; reset(true) swaps in a fresh one,
     * which returns all instance fields to their constructor defaults.
     */
    private static SessionState instance;
    /**
     * Read by isInitialized and isUninitialized; reset(false) sets it to true and reset(true) sets
     * it to false.
     */
    private static boolean initialized;
    private ApiSsoParameters ssoParameters;
    private List authenticationTypes;
    private PurchaseConfirmationType purchaseConfirmation;
    private List drmServers;
    private ArrayList subtitleStreams;
    private ArrayList streamQualities, mobileQualities, roamingQualities;
    private ApiDefaultQualityLevels defaultQualityLevels;
    /**
     * Keyed by package id. It starts as a Hashtable, which rejects null keys and values and has no
     * iteration order, but setPackages replaces it with the caller's LinkedHashMap, after which
     * iteration follows insertion order.
     */
    private Map packages = new Hashtable<String, tv.perception.android.model.Package>();
    private String activePackageId;
    private int bitrateLimit;
    private int minBufferSeconds;
    private int maxBufferSeconds;
    private int liveBufferSeconds;
    private int minDownloadSpeed;
    /**
     * Bounds for getRetryDelay; both stay 0 until set, which makes the delay fall to its 10000
     * floor.
     */
    private long minRetryDelay, maxRetryDelay;
    /**
     * Rebuilt from scratch by every setFeatures call and queried by hasFeature.
     */
    private EnumSet features;
    /**
     * Maps language id to ContentLanguage in the order setContentLanguages received them, which is
     * also the search order of findLanguageId.
     */
    private LinkedHashMap contentLanguages;
    private WeekInfo weekInfo;
    /**
     * The three graphics maps and termsById are final, so they are cleared in place rather than
     * reassigned, and they live as long as this instance does.
     */
    private final Map graphics = new Hashtable<Integer, Graphics>();
    private final Map altGraphics = new Hashtable<Integer, Graphics>();
    private final Map imageGraphics = new Hashtable<Integer, Graphics>();
    private final Map termsById = new Hashtable<Integer, Terms>();
    private DefaultContentLanguage defaultLanguage;
    private ApiTitleLanguages titleLanguages;
    private String userToken;
    private boolean loggedIn, parentalLocked;
    private boolean offlineSupported;
    private boolean catchupEnabled;
    private long recordingStart, recordingEnd;
    private long catchupWindow;
    private long lastUpdate;
    private long lastSync;
    /**
     * Device time minus server time in milliseconds; a positive value means the device clock is
     * ahead, and toServerTime subtracts it.
     */
    private long serverClockOffset;
    private int streamLimit;
    private String deviceName;
    private ArrayList recentItems;

    static {
        // Created eagerly at class load, so the static getters can be called before any reset or
        // server data has arrived.
        instance = new SessionState();
        session = new Session();
    }

    /**
     * Only the collections the quality, feature, language and recent-item code iterates are
     * created here; every other field keeps its Java default of null, 0 or false until a setter
     * runs.
     */
    public SessionState() {
        features = EnumSet.noneOf(Feature.class);
        streamQualities = new ArrayList<QualityLevel>();
        mobileQualities = new ArrayList<QualityLevel>();
        roamingQualities = new ArrayList<QualityLevel>();
        contentLanguages = new LinkedHashMap<Integer, ContentLanguage>();
        recentItems = new ArrayList<>();
        serverClockOffset = 0;
    }

    /**
     * Get a DRM server by DRM type.
     *
     * @param type The DRM type.
     * @return An API DRM server object.
     */
    public static ApiDrmServer findDrmServer( DrmType type ) {
        // Returns the first server whose type equals the requested one; a null type, an unset
        // server list or no match all give null.
        if ( type != null && getDrmServers() != null ) {
            for ( ApiDrmServer ds : (List<ApiDrmServer>) getDrmServers() )
                if ( ds.getType() == type )
                    return ds;
        }
        return null;
    }

    /**
     * Reset the session.
     *
     * @param resetUser If true, discard all session data.
     */
    public static void reset( boolean resetUser ) {
        // With resetUser true, Session.saveSession is called with nulls first, then the instance
        // and helper are replaced, the channel, playback-position and profile caches in other
        // classes are cleared, and the new instance's graphics and terms maps are emptied.
        if ( resetUser ) {
            Session.saveSession( null, null );
            instance = new SessionState();
            session = new Session();
            TvChannelCache.clear();
            ChannelCache.clearCache();
            PlaybackPositions.clearGuestPositions();
            ProfileState.resetSession();
            instance.imageGraphics.clear();
            instance.altGraphics.clear();
            instance.graphics.clear();
            instance.termsById.clear();
        }
        // With resetUser false no data is dropped and the flag becomes true; with true it becomes
        // false, so isUninitialized reports true until reset(false) runs.
        initialized = !resetUser;
    }

    /**
     * Get a DRM server URL by DRM type.
     *
     * @param type The DRM type.
     * @return A URL.
     */
    public static String getDrmServerUrl( DrmType type ) {
        ApiDrmServer ds = findDrmServer( type );
        return ds != null ? ds.getServerUrl() : null;
    }

    private static SessionState getInstance() {
        return instance;
    }

    /**
     * Returns null for an id that setContentLanguages did not supply; the int is boxed to match
     * the map's Integer keys.
     */
    public static ContentLanguage getContentLanguage( int languageId ) {
        return (ContentLanguage) instance.contentLanguages.get( languageId );
    }

    public static void setDeviceName( String deviceName ) {
        getInstance().deviceName = deviceName;
    }

    public static String getDeviceName() {
        return getInstance().deviceName;
    }

    public static void setStreamLimit( int streamLimit ) {
        getInstance().streamLimit = streamLimit;
    }

    public static int getStreamLimit() {
        return getInstance().streamLimit;
    }

    public static void addPackage( tv.perception.android.model.Package p ) {
        // A package whose id is already present replaces the old entry; the whole values view, not
        // only the new package, is then passed to Session.setActivePackages.
        getInstance().packages.put( p.getId(), p );
        Session.setActivePackages( getInstance().packages.values() );
    }

    public static void setPackages( LinkedHashMap packages ) {
        // Stores the caller's map itself, so later addPackage calls write into that same map; a
        // null map throws at the values() call.
        getInstance().packages = packages;
        Session.setActivePackages( packages.values() );
    }

    public static tv.perception.android.model.Package getPackage( String id ) {
        // Gives null both when the map is unset and when the id is absent.
        return getInstance().packages == null || getInstance().packages.get( id ) == null ? null : (tv.perception.android.model.Package) getInstance().packages.get( id );
    }

    public static ArrayList getVisiblePackages() {
        // Visibility is the only filter here; type and active state are not checked, and the order
        // follows the map's iteration order.
        ArrayList packages = new ArrayList<tv.perception.android.model.Package>();
        for ( tv.perception.android.model.Package p : (Collection<tv.perception.android.model.Package>) getInstance().packages.values() )
            if ( p.isVisible() )
                packages.add( p );
        return packages;
    }

    public static ArrayList getPackages( ProductType productType, boolean visibleOnly ) {
        // Integer.MIN_VALUE lets every PLTV hour count pass, and activeOnly is fixed to true, so
        // only active packages of the type are returned.
        return getFilteredPackages( productType, visibleOnly, Integer.MIN_VALUE, true );
    }

    public static ArrayList getPackagesByType( ProductType productType, boolean visibleOnly, boolean activeOnly ) {
        return getFilteredPackages( productType, visibleOnly, Integer.MIN_VALUE, activeOnly );
    }

    /**
     * A package must match the type, pass the visible and active filters, and for PLTV requests
     * also carry at least minPltvHours or no included data. Example: type PLTV with minPltvHours
     * 24 drops a package whose included hours are 12, keeps one with 48, and keeps one whose
     * getIncluded() is null. For any other type the second test passes at once.
     */
    public static ArrayList getFilteredPackages( ProductType productType, boolean visibleOnly, int minPltvHours, boolean activeOnly ) {
        ArrayList packages = new ArrayList<tv.perception.android.model.Package>();
        Iterator it = getInstance().packages.values().iterator();
        while ( it.hasNext() ) {
            tv.perception.android.model.Package p = (tv.perception.android.model.Package) it.next();
            if ( p.isType( productType ) && ( !visibleOnly || p.isVisible() ) && ( !activeOnly || p.isActive() ) )
                if ( productType != ProductType.PLTV || ( p.isType( ProductType.PLTV ) && ( p.getIncluded() == null || p.getIncluded().getPltvHours() >= minPltvHours ) ) )
                    packages.add( p );
        }
        return packages;
    }

    /**
     * Searches only active packages of the given type, visible or not; a null id or no match
     * returns null.
     */
    public static tv.perception.android.model.Package getPackage( String p_packageId, ProductType productType ) {
        Iterator it = getPackages( productType, false ).iterator();
        while ( it.hasNext() ) {
            tv.perception.android.model.Package p = (tv.perception.android.model.Package) it.next();
            if ( p_packageId != null && p_packageId.equals( p.getId() ) )
                return p;
        }
        return null;
    }

    /**
     * Largest included PLTV hour count among active PLTV packages, or 0 when none has included
     * data; packages with 24 and 72 hours give 72.
     */
    public static int getMaxPltvHours( boolean visibleOnly ) {
        int h = 0;
        for ( tv.perception.android.model.Package p : (ArrayList<tv.perception.android.model.Package>) getPackages( ProductType.PLTV, visibleOnly ) )
            if ( p.isActive() && p.getIncluded() != null )
                h = Math.max( h, p.getIncluded().getPltvHours() );
        return h;
    }

    /**
     * Same scan as getMaxPltvHours but over getPltvTimespan, giving 0L when nothing qualifies.
     */
    public static long getMaxPltvTimespan( boolean visibleOnly ) {
        long t = 0L;
        for ( tv.perception.android.model.Package p : (ArrayList<tv.perception.android.model.Package>) getPackages( ProductType.PLTV, visibleOnly ) )
            if ( p.isActive() && p.getIncluded() != null )
                t = Math.max( t, p.getIncluded().getPltvTimespan() );
        return t;
    }

    public static CharSequence[] getStreamQualityNames( Context p_context ) {
        return buildQualityNames( p_context, getInstance().streamQualities );
    }

    /**
     * Uses the mobile list when one is set and the stream list otherwise, the same fallback as
     * getMobileQualities.
     */
    public static CharSequence[] getQualityNames( Context p_context ) {
        return buildQualityNames( p_context, getInstance().mobileQualities == null ? getInstance().streamQualities : getInstance().mobileQualities );
    }

    /**
     * The array is one longer than the list and the automatic label takes the last slot, so with
     * three levels names[0..2] hold level names and names[3] is the automatic label; that index
     * equals qualities.size(), the value findQualityIndex returns for automatic.
     */
    private static CharSequence[] buildQualityNames( Context p_context, ArrayList qualities ) {
        String names[] = new String[qualities.size() + 1];
        names[names.length - 1] = p_context.getString( StringRes.quality_auto );

        for ( int i = 0; i < qualities.size(); i++ )
            names[i] = ( (QualityLevel) qualities.get( i ) ).getName();

        return names;
    }

    /**
     * Largest getMaxVideoHeight in the list, or 0 for an empty list.
     */
    private static int maxHeight( List qualities ) {
        int max = 0;
        for ( QualityLevel level : (List<QualityLevel>) qualities )
            if ( level.getMaxVideoHeight() > max )
                max = level.getMaxVideoHeight();
        return max;
    }

    /**
     * When no mobile list is set, the stream list's maximum height is used instead.
     */
    public static int getMobileMaxHeight() {
        return getInstance().mobileQualities != null ? maxHeight( getInstance().mobileQualities ) : getStreamMaxHeight();
    }

    public static int getStreamMaxHeight() {
        return maxHeight( getInstance().streamQualities );
    }

    /**
     * The three default-quality getters return null until setDefaultQualityLevels stores a value.
     */
    public static ApiDefaultQualityLevel getRoamingDefaultQuality() {
        return getDefaultQualityLevels() != null ? getDefaultQualityLevels().getMobileRoamingDefault() : null;
    }

    public static ApiDefaultQualityLevel getMobileDefaultQuality() {
        return getDefaultQualityLevels() != null ? getDefaultQualityLevels().getMobileDefault() : null;
    }

    public static ApiDefaultQualityLevel getWifiDefaultQuality() {
        return getDefaultQualityLevels() != null ? getDefaultQualityLevels().getWifiDefault() : null;
    }

    /**
     * Find the index of the value closest to the given one.
     */
    public static int findClosestIndex( long[] values, long value ) {
        // The array must hold at least one element, or values[0] throws. Because only a strictly
        // smaller difference moves the index, ties keep the earlier one: values {100, 300, 500}
        // and value 400 give differences 300, 100 and 100, so the result is 1.
        int idx = 0;
        long diff = Math.abs( values[0] - value );
        for ( int i = 1; i < values.length; i++ ) {
            long d = Math.abs( values[i] - value );
            if ( d < diff ) {
                idx = i;
                diff = d;
            }
        }
        return idx;
    }

    /**
     * Returns qualities.size(), the automatic slot, when bitrate is -1 and height is -1 or -2.
     * Otherwise the loop records the last index matching each criterion. Example: bitrates {1000,
     * 2000} and heights {360, 720} with bitrate 5000 and height 720 give idxBitrate -1 and
     * idxHeight 1, so the result is 1.
     */
    public static int findQualityIndex( List qualities, long p_streamBitrate, int p_streamHeight ) {
        if ( p_streamBitrate == -1 && ( p_streamHeight == -1 || p_streamHeight == -2 ) )
            return qualities.size();
        // try to find a quality with a matching height or bitrate
        int idxBitrate = -1, idxHeight = -1;
        for ( int i = 0; i < qualities.size(); i++ ) {
            // match bitrate
            if ( ( (QualityLevel) qualities.get( i ) ).getBitrate() == p_streamBitrate )
                idxBitrate = i;
            // match height
            if ( ( (QualityLevel) qualities.get( i ) ).getMaxVideoHeight() == p_streamHeight )
                idxHeight = i;
        }
        // if only one of them matched, take it; if both matched different levels, fall back to the first level
        int id = 0;
        // Equal indexes cover both matching the same level and both being -1; the -1 case is then
        // turned into 0 by the final return.
        if ( idxBitrate == idxHeight )
            id = idxBitrate;
        if ( idxBitrate == -1 )
            id = idxHeight;
        else if ( idxHeight == -1 )
            id = idxBitrate;
        // When nothing matched, the result is 0, the same index as the first level.
        return id > -1 ? id : 0;
    }

    public static int getSegmentsForLiveOrDefault() {
        getMinDownloadSpeedValue();
        // The count is read from PlayerSettings, not from any field of this class.
        int n = PlayerSettings.getNumberOfSegmentsForLive();
        // fall back to 3 when no value is set
        if ( n <= 0 )
            n = 3;
        return n;
    }

    public static int getBitrateLimitOrDefault() {
        getBitrateLimit();
        // The returned value comes from PlayerSettings.getSegmentDuration, not from the
        // bitrateLimit field.
        int bitrate = PlayerSettings.getSegmentDuration();
        // fall back to 6000 when no value is set
        if ( bitrate <= 0 )
            bitrate = 6000;
        return bitrate;
    }

    public static boolean isUninitialized() {
        return !initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized( boolean initialized ) {
        SessionState.initialized = !initialized;
    }

    public static long getRetryDelay() {
        // Draws a value between the two stored delays with a floor of 10000; min 2000 and max 8000
        // give at most just under 8000, so the floor makes the result 10000.
        return randomInRange( getInstance().minRetryDelay, getInstance().maxRetryDelay, 10000 );
    }

    public static long randomInRange( long min, long max, long minimum ) {
        // Math.random is in [0, 1), so the draw runs from min up to but excluding max; the maximum
        // is taken before the cast, and the cast drops any fractional part.
        return (int) Math.max( minimum, min + ( max - min ) * Math.random() );
    }

    public static void setFeatures( Iterable p_features ) {
        // The old set is discarded first, so a null or empty argument leaves no features enabled,
        // and the broadcast below is still sent.
        getInstance().features = EnumSet.noneOf( Feature.class );
        if ( p_features != null ) {
            for ( Object object : p_features ) {
                try {
                    // Each element must be a String naming a Feature constant; an unknown name
                    // throws IllegalArgumentException, which is logged and skipped, while other
                    // exceptions are not caught.
                    addFeature( Feature.valueOf( (String) object ) );
                } catch ( IllegalArgumentException t ) {
                    FileLogger.logException( t );
                }
            }
        }
        // Sends the local broadcast "update_channel_features" after every rebuild, through the
        // application context.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance( App.getContext() )
                .sendBroadcast( new Intent( "update_channel_features" ) );
    }

    private static boolean addFeature( Feature p_feature ) {
        // Returns false when the instance or set is missing, and otherwise EnumSet.add's result,
        // which is false for a feature already present.
        return getInstance() != null && getInstance().features != null ? getInstance().features.add( p_feature ) : false;
    }

    public static boolean isParentalLocked() {
        return getInstance().parentalLocked;
    }

    public static void setParentalLocked( boolean parentalLocked ) {
        getInstance().parentalLocked = parentalLocked;
    }

    public static boolean hasFeature( Feature feature ) {
        // reminders are never enabled
        if ( feature == Feature.REMINDERS )
            return false;
        // profile management is always enabled below version 10.4
        if ( feature == Feature.PROFILE_MANAGEMENT && DeviceUtil.getVersion() < 10.4F )
            return true;
        // Every other feature depends on the set from setFeatures, so before that call it reports
        // false.
        return getInstance().features.contains( feature );
    }

    public static Session getHelper() {
        return session;
    }

    public static void setUserToken( String p_apiToken ) {
        getInstance().userToken = p_apiToken;
    }

    public static String getUserToken() {
        return getInstance().userToken;
    }

    public static void addTerms( int id, Terms terms ) {
        // termsById is a Hashtable, so a null Terms value throws NullPointerException; a repeated
        // id replaces the earlier terms.
        getInstance().termsById.put( id, terms );
    }

    public static Terms getTerms( int id ) {
        return (Terms) getInstance().termsById.get( id );
    }

    public static void putGraphic( Graphics graphics, boolean alt ) {
        // The graphic's own id is the key, so a later graphic with the same id replaces the
        // earlier one in the chosen map.
        if ( alt )
            getInstance().altGraphics.put( graphics.getId(), graphics );
        else
            getInstance().graphics.put( graphics.getId(), graphics );
    }

    /**
     * Adds to the existing image map without clearing it, so entries from earlier calls remain
     * until reset(true).
     */
    public static void putImageGraphics( List graphics ) {
        Iterator it = graphics.iterator();
        while ( it.hasNext() ) {
            Graphics graphic = (Graphics) it.next();
            getInstance().imageGraphics.put( graphic.getId(), graphic );
        }
    }

    /**
     * Returns null when no graphic with that id is cached in the chosen map.
     */
    public static String getGraphicUrl( int p_id, boolean alt ) {
        ApiImage g = null;
        if ( alt )
            g = (Graphics) getInstance().altGraphics.get( p_id );
        else
            g = (Graphics) getInstance().graphics.get( p_id );
        return g != null ? g.getUrl() : null;
    }

    public static String getLogoUrl( int p_id ) {
        ApiImage g = (Graphics) getInstance().imageGraphics.get( p_id );
        return g != null ? g.getUrl() : null;
    }

    public static boolean hasAuthenticationType( AuthenticationType type ) {
        // False when no list has been set, not only when the type is missing from it.
        return getInstance().authenticationTypes != null && getInstance().authenticationTypes.contains( type );
    }

    public static void setAuthenticationTypes( List types ) {
        getInstance().authenticationTypes = types;
    }

    public static List getAuthenticationTypes() {
        return getInstance().authenticationTypes;
    }

    public static void setPurchaseConfirmationType( PurchaseConfirmationType p_purchaseConfirmation ) {
        getInstance().purchaseConfirmation = p_purchaseConfirmation;
    }

    public static PurchaseConfirmationType getPurchaseConfirmationType() {
        // Falls back to PASSWORD while no confirmation type has been set.
        return getInstance().purchaseConfirmation != null ? getInstance().purchaseConfirmation : PurchaseConfirmationType.PASSWORD;
    }

    public static void setDrmServers( List p_servers ) {
        getInstance().drmServers = p_servers;
    }

    public static List getDrmServers() {
        return getInstance().drmServers;
    }

    public static boolean isLoggedIn() {
        return getInstance().loggedIn;
    }

    public static void setLoggedIn( boolean loggedIn ) {
        getInstance().loggedIn = loggedIn;
    }

    public static void setSsoParameters( ApiSsoParameters ssoParams ) {
        getInstance().ssoParameters = ssoParams;
    }

    public static ApiSsoParameters getSsoParameters() {
        return getInstance().ssoParameters;
    }

    public static LinkedHashMap getContentLanguages() {
        return getInstance().contentLanguages;
    }

    public static int findLanguageId( String ietfCode ) {
        // The first pass looks for the exact code in each language's code list, in map order, and
        // returns the first language that contains it.
        for ( Map.Entry entry : (Set<Map.Entry>) getInstance().contentLanguages.entrySet() )
            if ( ( (ContentLanguage) entry.getValue() ).getCodes().contains( ietfCode ) )
                return ( (ContentLanguage) entry.getValue() ).getId();
        // The second pass retries with the part before the first '-', so "en-GB" is retried as
        // "en"; a code that starts with '-' is not shortened. 0 is returned when neither pass
        // matches.
        if ( ietfCode != null && ietfCode.indexOf( '-' ) > 0 ) {
            ietfCode = ietfCode.substring( 0, ietfCode.indexOf( '-' ) );
            for ( Map.Entry entry : (Set<Map.Entry>) getInstance().contentLanguages.entrySet() )
                if ( ( (ContentLanguage) entry.getValue() ).getCodes().contains( ietfCode ) )
                    return ( (ContentLanguage) entry.getValue() ).getId();
        }
        return 0;
    }

    public static void setContentLanguages( Iterable languages ) {
        LinkedHashMap map = new LinkedHashMap<Integer, ContentLanguage>();
        for ( Object o : languages ) {
            ContentLanguage language = (ContentLanguage) o;
            // A repeated id replaces the earlier language but keeps its original position, because
            // re-inserting a key does not move it in a LinkedHashMap; a null argument throws
            // before the stored map is replaced.
            map.put( language.getId(), language );
        }
        getInstance().contentLanguages = map;
    }

    public static DefaultContentLanguage getDefaultLanguage() {
        return getInstance().defaultLanguage;
    }

    public static void setDefaultLanguage( DefaultContentLanguage languages ) {
        getInstance().defaultLanguage = languages;
    }

    public static ApiTitleLanguages getTitleLanguages() {
        return getInstance().titleLanguages;
    }

    public static void setTitleLanguages( ApiTitleLanguages languages ) {
        getInstance().titleLanguages = languages;
    }

    public static void setRecordingStart( long recordingStart ) {
        getInstance().recordingStart = recordingStart;
    }

    public static long getRecordingStart() {
        return getInstance().recordingStart;
    }

    public static int getRecordingStartDays() {
        // Treats the stored value as milliseconds and truncates to whole days: 172800000 gives 2
        // and 129600000, a day and a half, gives 1.
        return (int) ( getInstance().recordingStart / 86400000L );
    }

    public static void setRecordingEnd( long recordingEnd ) {
        getInstance().recordingEnd = recordingEnd;
    }

    public static long getRecordingEnd() {
        return getInstance().recordingEnd;
    }

    public static int getRecordingEndDays() {
        return (int) ( getInstance().recordingEnd / 86400000L );
    }

    public static void setOfflineSupport( boolean p_offlineSupport ) {
        getInstance().offlineSupported = p_offlineSupport;
    }

    public static boolean hasOfflineSupport() {
        return getInstance().offlineSupported;
    }

    public static void setCatchupEnabled( boolean p_catchupEnabled ) {
        getInstance().catchupEnabled = p_catchupEnabled;
    }

    public static boolean isCatchupEnabled() {
        return getInstance().catchupEnabled;
    }

    public static void setCatchupWindow( long catchupWindow ) {
        getInstance().catchupWindow = catchupWindow;
    }

    public static long getCatchupWindow() {
        return getInstance().catchupWindow;
    }

    public static void setWeekInfo( WeekInfo p_weekInfo ) {
        getInstance().weekInfo = p_weekInfo;
    }

    public static WeekInfo getWeekInfo() {
        return getInstance().weekInfo;
    }

    public static void setServerClockOffset( long p_serverTime ) {
        // The offset is device time minus the given server time: a device clock at 1,000,000 ms
        // and server time 940,000 ms store 60,000, which toServerTime then subtracts.
        getInstance().serverClockOffset = System.currentTimeMillis() - p_serverTime;
        FileLogger.logInfo( "[INFO] Time difference: " + getInstance().serverClockOffset + " ms" );
    }

    public static long getServerClockOffset() {
        return getInstance().serverClockOffset;
    }

    public static long getServerTime() {
        return toServerTime( System.currentTimeMillis() );
    }

    public static long toServerTime( long time ) {
        return time - getInstance().serverClockOffset;
    }

    public static boolean isServerClockSkewed() {
        // Skewed only when the offset's size exceeds 600,000 ms (ten minutes); an offset of
        // exactly ten minutes is not.
        return Math.abs( getInstance().serverClockOffset ) > 10 * 60 * 1000;
    }

    public static int getBitrateLimit() {
        return getInstance().bitrateLimit;
    }

    public static void setBitrateLimit( int bitrateLimit ) {
        getInstance().bitrateLimit = bitrateLimit;
    }

    public static void setMinBufferSeconds( int backBufferSeconds ) {
        getInstance().minBufferSeconds = backBufferSeconds;
    }

    public static int getMinBufferSecondsValue() {
        return getInstance().minBufferSeconds;
    }

    public static void setMaxBufferSeconds( int frontBufferSeconds ) {
        getInstance().maxBufferSeconds = frontBufferSeconds;
    }

    public static int getMaxBufferSecondsValue() {
        return getInstance().maxBufferSeconds;
    }

    public static void setLiveBufferSeconds( int liveBufferSeconds ) {
        getInstance().liveBufferSeconds = liveBufferSeconds;
    }

    public static int getLiveBufferSeconds() {
        return getInstance().liveBufferSeconds;
    }

    public static void setMinRetryDelay( long minRetryDelay ) {
        getInstance().minRetryDelay = minRetryDelay;
    }

    public static long getMaxRetryDelay() {
        return getInstance().maxRetryDelay;
    }

    public static void setMaxRetryDelay( long maxRetryDelay ) {
        getInstance().maxRetryDelay = maxRetryDelay;
    }

    public static void setMinDownloadSpeed( int minDownloadSpeed ) {
        getInstance().minDownloadSpeed = minDownloadSpeed;
    }

    public static int getMinDownloadSpeedValue() {
        return getInstance().minDownloadSpeed;
    }

    public static void setActivePackageId( String p_packageId ) {
        getInstance().activePackageId = p_packageId;
    }

    public static String getActivePackageId() {
        return getInstance().activePackageId;
    }

    public static tv.perception.android.model.Package getActivePackage() {
        // Looks the id up with the one-argument getPackage, so the package is returned whatever
        // its type or active state.
        return getInstance().activePackageId == null ? null : getPackage( getInstance().activePackageId );
    }

    public static void setDefaultQualityLevels( ApiDefaultQualityLevels p ) {
        getInstance().defaultQualityLevels = p;
    }

    public static ApiDefaultQualityLevels getDefaultQualityLevels() {
        return getInstance().defaultQualityLevels;
    }

    public static List getStreamQualities() {
        // Returns the stored list itself, so changes made by the caller change the session's
        // stream levels.
        return getInstance().streamQualities;
    }

    /**
     * Before the new lists are stored, saved player qualities are reselected against them through
     * PlayerSettings.selectQuality, but only for networks that have no server default. The Wi-Fi
     * key is reselected only when a stream list already existed and differs element by element
     * from the new one. The comparisons need the old lists, so the assignments at the end must
     * stay after them.
     */
    public static void setQualityLevels( ArrayList streamQualities, ArrayList p_mobileQualities, ApiDefaultQualityLevels p_defaultQualityLevels ) {
        ApiDefaultQualityLevel wifiQualityLevel = null, mobileQualityLevel = null, roamingQualityLevel = null;
        if ( p_defaultQualityLevels != null ) {
            wifiQualityLevel = p_defaultQualityLevels.getWifiDefault();
            mobileQualityLevel = p_defaultQualityLevels.getMobileDefault();
            roamingQualityLevel = p_defaultQualityLevels.getMobileRoamingDefault();
        }
        // check if any selected stream levels become unavailable
        if ( getInstance().streamQualities != null && !getInstance().streamQualities.equals( streamQualities ) && wifiQualityLevel == null )
            PlayerSettings.selectQuality( streamQualities, "stream_quality_2" );
        // When both new and old mobile lists exist and differ, the mobile and roaming keys are
        // reselected against the new mobile list.
        if ( p_mobileQualities != null && getInstance().mobileQualities != null && !getInstance().mobileQualities.equals( p_mobileQualities ) ) {
            if ( mobileQualityLevel == null )
                PlayerSettings.selectQuality( p_mobileQualities, "stream_quality_3g_2" );
            if ( roamingQualityLevel == null )
                PlayerSettings.selectQuality( p_mobileQualities, "stream_quality_roaming_2" );
        }
        else {
            // In every other case, including an unchanged or missing mobile list, the mobile and
            // roaming keys are reselected against the new stream list.
            if ( mobileQualityLevel == null )
                PlayerSettings.selectQuality( streamQualities, "stream_quality_3g_2" );
            if ( roamingQualityLevel == null )
                PlayerSettings.selectQuality( streamQualities, "stream_quality_roaming_2" );
        }
        // update
        getInstance().streamQualities = streamQualities;
        getInstance().mobileQualities = p_mobileQualities;
    }

    public static List getMobileQualities() {
        // Falls back to the stream list when no separate mobile list is set.
        return getInstance().mobileQualities != null ? getInstance().mobileQualities : getInstance().streamQualities;
    }

    public static List getRoamingQualities() {
        // This list is only stored and returned here; getRoamingQuality matches against
        // getMobileQualities, not against this list.
        return getInstance().roamingQualities;
    }

    public static void setSubtitleStreams( ArrayList p_subtitleStreams ) {
        getInstance().subtitleStreams = p_subtitleStreams;
    }

    public static ArrayList getSubtitleStreams() {
        return getInstance().subtitleStreams;
    }

    public static void setRoamingQualities( ArrayList p_roamingQualities ) {
        getInstance().roamingQualities = p_roamingQualities;
    }

    public static QualityLevel findMatchingQuality( ApiDefaultQualityLevel level, List levels ) {
        // Matches by group id and returns the first level with the same group; a null level, a
        // null list or no match gives null.
        if ( level != null && levels != null )
            for ( QualityLevel l : (List<QualityLevel>) levels )
                if ( l.getGroupId() == level.getGroupId() )
                    return l;
        return null;
    }

    public static QualityLevel getWifiQuality() {
        return findMatchingQuality( getWifiDefaultQuality(), getStreamQualities() );
    }

    public static QualityLevel getMobileQuality() {
        return findMatchingQuality( getMobileDefaultQuality(), getMobileQualities() );
    }

    public static QualityLevel getRoamingQuality() {
        // The roaming default is looked up in the mobile list, or in the stream list when no
        // mobile list is set.
        return findMatchingQuality( getRoamingDefaultQuality(), getMobileQualities() );
    }

    public static long getLastUpdate() {
        return getInstance().lastUpdate;
    }

    public static void setLastUpdate( long lastUpdate ) {
        getInstance().lastUpdate = lastUpdate;
    }

    public static long getLastSync() {
        return getInstance().lastSync;
    }

    public static void setLastSync( long lastSync ) {
        getInstance().lastSync = lastSync;
    }

    public static boolean hasGraphic( int id, boolean alt ) {
        // Checks only the map chosen by alt, so a graphic stored with the other flag is not found.
        if ( alt )
            return getInstance().altGraphics.containsKey( id );
        else
            return getInstance().graphics.containsKey( id );
    }

    public static boolean hasImageGraphic( int id ) {
        return getInstance().imageGraphics.containsKey( id );
    }

    public static ArrayList getRecentItems() {
        // Returns the stored list itself rather than a copy.
        return getInstance().recentItems;
    }

    public static void setRecentItems( ArrayList recentItems ) {
        getInstance().recentItems = recentItems;
    }

    public static boolean isChannelSortingEnabled() {
        // Delegates to hasFeature, so it is false until setFeatures has added CHANNEL_SORTING.
        return SessionState.hasFeature( Feature.CHANNEL_SORTING );
    }
}
