/*
 * Keeps one process-wide session whose state lives in a private SharedPreferences file called
 * "cytero_prefs", wrapped by DPStorage. The stored state covers the ad id and its tracking flag,
 * client info as Gson JSON, login email and password, tutorial and rate flags, a launch counter
 * and lazily created ids. createInstance must run before getInstance returns anything but null,
 * and the constructor reloads the ad values and client info so they survive restarts. Changes to
 * the user info and to the funnel-purchase flag are pushed through PublishSubjects, which deliver
 * only to subscribers present at the moment of emission.
 */
package co.cytero.videoapp.data;

import android.content.Context;
import android.content.SharedPreferences;

import co.cytero.core.BaseSession;
import co.cytero.core.api.model.ClientInfo;
import co.cytero.core.api.model.User;
import co.cytero.core.util.CyteroIdsGenerator;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.util.AppSettings;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.UUID;

public class Session extends BaseSession {
    /**
     * Assigned only by createInstance, so it stays null until that runs.
     */
    private static Session mInstance;

    /**
     * Kept in memory only and never written to storage, so every new Session starts with false.
     */
    boolean hasPurchasedFunnel = false;
    /**
     * A PublishSubject does not replay, so a late subscriber misses earlier values and should read
     * getFunnelPurchased for the current one.
     */
    private PublishSubject<Boolean> hasPurchasedFunnelSubject = PublishSubject.create();
    /**
     * Emits on every setUserInfo call, including calls made from saveNewEmail and clearSession.
     */
    private PublishSubject<User> userInfoSubject = PublishSubject.create();

    private static final String KEY_GAID = "GAID";
    private static final String KEY_LIMIT_AD_TRACKING = "LIMIT_AD_TRACKING";
    private static final String KEY_CLIENT_INFO = "CLIENT_INFO";
    private static final String KEY_ANONYMOUS_USER_ID = "KEY_ANONYMOUS_USER_ID";
    private static final String KEY_IS_ANONYMOUS = "IS_ANONYMOUS";
    private static final String KEY_DEVICE_ID = "DEVICE_ID";

    private DPStorage mStorage;

    private ClientInfo mClientInfo;

    /**
     * The setters called here also write each value back to storage, which rewrites the value that
     * was just read.
     */
    private Session(Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("cytero_prefs", Context.MODE_PRIVATE);
        this.mStorage = new DPStorage(sharedPreferences);
        this.setGAID(this.mStorage.getString(KEY_GAID));
        this.setLimitAdTracking(this.mStorage.getBoolean(KEY_LIMIT_AD_TRACKING));

        Gson gson = new Gson();
        String clientInfo = mStorage.getString(KEY_CLIENT_INFO);
        // Client info is restored only when JSON was stored; otherwise mClientInfo stays null.
        if (clientInfo != null) {
            setClientInfo(gson.fromJson(clientInfo, ClientInfo.class));
        }
    }

    /**
     * Stores the value read back from the parent's getter, so storage holds whatever the parent
     * kept after its own handling.
     */
    public void setGAID(String gaid) {
        super.setGAID(gaid);
        this.mStorage.putString(KEY_GAID, this.getGAID());
    }

    public void setLimitAdTracking(boolean limitAdTracking) {
        super.setLimitAdTracking(limitAdTracking);
        this.mStorage.putBoolean(KEY_LIMIT_AD_TRACKING, this.isLimitAdTracking());
    }

    @Override
    public void setUserInfo(User userInfo) {
        // The anonymous flag is persisted first so isAnonymous can still answer when no user is
        // held in memory; a null userInfo throws a NullPointerException here.
        mStorage.putBoolean(KEY_IS_ANONYMOUS, userInfo.isAnonymous());
        super.setUserInfo(userInfo);
        // Emits after the parent is updated, so a subscriber that calls getUserInfo sees the new
        // user.
        userInfoSubject.onNext(userInfo);
    }

    public Observable<User> onUserInfoChanged() {
        return userInfoSubject;
    }

    @Deprecated
    public String getAnonymousUserId() {
        return getId(KEY_ANONYMOUS_USER_ID,
                () -> CyteroIdsGenerator.createAnonymousId(AppSettings.getMicrosite()));
    }

    @Deprecated
    public String getDeviceId() {
        return getId(KEY_DEVICE_ID, () -> UUID.randomUUID().toString());
    }

    /**
     * On the first call for a key, generates an id through the adapter, stores it and reads it
     * back; later calls return the stored value. For example, the first getDeviceId call stores a
     * new random UUID, and every later call returns that same string until the key is removed.
     */
    private String getId(String key, UserIdentificationAdapter adapter) {
        String result = mStorage.getString(key, null);
        if (result == null) {
            mStorage.putString(key, adapter.generateNewId());
            result = mStorage.getString(key, null);
        }
        return result;
    }

    /**
     * Called only when no id is stored yet for the key.
     */
    interface UserIdentificationAdapter {
        String generateNewId();
    }

    public void setClientInfo(ClientInfo clientInfo) {
        mClientInfo = clientInfo;
        // Passing null stores null, so the next constructor skips the restore and mClientInfo
        // stays null.
        mStorage.putString(KEY_CLIENT_INFO, clientInfo != null ? new Gson().toJson(clientInfo) : null);
    }

    /**
     * Replaces any existing instance, so state already held in memory, such as the funnel flag, is
     * lost.
     */
    public static void createInstance(Context context) {
        mInstance = new Session(context);
    }

    public static Session getInstance() {
        return mInstance;
    }

    /**
     * Saving credentials also removes the tutorial flag, so isTutorialLearned returns false
     * afterwards.
     */
    public void saveAuthorization(String email, String password) {
        mStorage.putString(Keys.EMAIL, email);
        mStorage.putString(Keys.PASSWORD, password);
        mStorage.remove(Keys.TUTORIAL_LEARNED);
    }

    /**
     * Keeps the stored email and the in-memory user in step; the setUserInfo call also emits to
     * subscribers and rewrites the anonymous flag.
     */
    public void saveNewEmail(String email) {
        mStorage.putString(Keys.EMAIL, email);
        User user = getUserInfo();
        if (user != null) {
            user.setEmail(email);
            setUserInfo(user);
        }
    }

    public void saveNewPassword(String password) {
        mStorage.putString(Keys.PASSWORD, password);
    }

    public ClientInfo getClientInfo() {
        return mClientInfo;
    }

    /**
     * Requires getUserInfo to be non-null.
     */
    public String getUserId() {
        return getUserInfo().getId();
    }

    public String getEmail() {
        return mStorage.getString(Keys.EMAIL);
    }

    public String getPassword() {
        return mStorage.getString(Keys.PASSWORD);
    }

    public boolean isAnonymous() {
        User user = getUserInfo();
        // Falls back to the persisted flag, which defaults to true when nothing has been stored.
        return user != null ? user.isAnonymous() : mStorage.getBoolean(KEY_IS_ANONYMOUS, true);
    }

    public boolean isTutorialLearned() {
        return mStorage.getBoolean(Keys.TUTORIAL_LEARNED, false);
    }

    public void setTutorialLearned() {
        mStorage.putBoolean(Keys.TUTORIAL_LEARNED, true);
    }

    /**
     * Stays true until setDontShowRateAgain runs; clearSession does not reset this flag.
     */
    public boolean shouldShowRate() {
        boolean dontShowAgain = mStorage.getBoolean(Keys.RATE_DONT_SHOW_AGAIN, false);
        return !dontShowAgain;
    }

    public void setDontShowRateAgain() {
        mStorage.putBoolean(Keys.RATE_DONT_SHOW_AGAIN, true);
    }

    /**
     * Clears cookies, then replaces the user with one built from the anonymous id (generated on
     * first use), which emits to subscribers, and finally removes the credentials and tutorial
     * flag; the rate flag and launch count are kept.
     */
    public void clearSession() {
        CyteroApplication.getInstance().getCookieManager().getCookieStore().removeAll();
        setUserInfo(new User(getAnonymousUserId()));
        mStorage.remove(Keys.EMAIL, Keys.PASSWORD, Keys.TUTORIAL_LEARNED);
    }

    public void trackApplicationLaunched() {
        // Starts from 0 when no count is stored, so the first call stores 1.
        int current = mStorage.getInt(Keys.APPLICATION_LAUNCHES_COUNT, 0);
        mStorage.putInt(Keys.APPLICATION_LAUNCHES_COUNT, current + 1);
    }

    public int getApplicationLaunchesCount() {
        return mStorage.getInt(Keys.APPLICATION_LAUNCHES_COUNT, 0);
    }

    /**
     * A null argument throws a NullPointerException when it is unboxed into the primitive field.
     */
    public void setFunnelPurchased (Boolean isPurchased){
        hasPurchasedFunnel = isPurchased;
        hasPurchasedFunnelSubject.onNext(isPurchased);
    }

    public Observable<Boolean> getFunnelPurchasedObservable (){
        return hasPurchasedFunnelSubject;
    }

    public Boolean getFunnelPurchased (){
        return hasPurchasedFunnel;
    }

    /**
     * Preference keys kept in the same storage as the KEY_ constants above.
     */
    private static class Keys {
        static final String EMAIL = "email";
        static final String PASSWORD = "password";
        static final String TUTORIAL_LEARNED = "tutorial_learned";
        static final String RATE_DONT_SHOW_AGAIN = "rate_dont_show_again";
        static final String APPLICATION_LAUNCHES_COUNT = "application_launches_count";
    }
}
