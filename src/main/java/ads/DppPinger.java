/*
 * While a URL is set, fetches the DPP break list from it in a background task, then schedules the
 * next fetch. The next delay is at least SessionState.getBitrateLimitOrDefault() and becomes the
 * time until the earliest upcoming break ends when that is longer. If that break starts before the
 * event reporter's next ping, the ping is moved to a random moment before the break. A fetch is
 * only scheduled for channel playback whose position is within SessionState.getMaxRetryDelay();
 * otherwise the chain stops until startPinging runs again.
 */
package ads;

import app.result2.ApiAsyncTask;

import app.state.SessionState;

import app.util.FileLogger;
import app.util.Formats;

import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.perception.android.model.DppBreak;
import tv.perception.android.net.ApiClient;
import tv.perception.android.player.PlayerManager;

public final class DppPinger
{
    private Handler handler = new Handler(Looper.getMainLooper());
    private String dppUrl;

    /**
     * The first fetch waits for the bitrate limit delay instead of running at once.
     */
    public void startPinging(String url)
    {
        FileLogger.logInfo("[ADS][DPP] Start DPP pinging: url=" + url);
        this.dppUrl = url;

        scheduleNextPing(SessionState.getBitrateLimitOrDefault());
    }

    public void stopPinging()
    {
        FileLogger.logInfo("[ADS][DPP] Stop DPP pinging");
        // Pending pings are removed and dppUrl is cleared so a running fetch posts no further ping.
        this.dppUrl = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Quietly schedules nothing when the URL is cleared or the playback conditions fail, which
     * ends the chain.
     */
    private void scheduleNextPing(long delayMillis)
    {
        if (dppUrl != null)
        {
            PlayerManager playerManager = PlayerManager.getInstance();
            if (playerManager.isChannel() && playerManager.getPosition() <= SessionState.getMaxRetryDelay())
            {
                FileLogger.logInfo("[ADS][DPP] Schedule DPP ping: delay=" + delayMillis);
                handler.postDelayed(pingRunnable, delayMillis);
            }
        }
    }

    /**
     * A single instance, so removeCallbacksAndMessages in stopPinging removes the pending ping.
     */
    private Runnable pingRunnable = () -> runPing(this);

    /**
     * Each ping runs a new fetch task.
     */
    private static void runPing(DppPinger dppPinger)
    {
        Intrinsics.checkNotNullParameter(dppPinger, "this$0");
        dppPinger.new DppFetchTask().execute(new Void[0]);
    }

    private final class DppFetchTask extends ApiAsyncTask
    {
        /**
         * Reads dppUrl when it runs, so after stopPinging it returns null and nothing further is
         * scheduled.
         */
        protected List<DppBreak> fetchBreaks(Void... params)
        {
            Intrinsics.checkNotNullParameter(params, "params");
            return dppUrl != null ? ApiClient.getDppBreaks(dppUrl) : null;
        }

        /**
         * A null result schedules no further fetch.
         */
        protected void handleBreaks(List<DppBreak> breaks)
        {
            if (breaks != null)
            {
                DppPinger dppPinger = DppPinger.this;
                FileLogger.logInfo("[ADS][DPP] DPP breaks received: count=" + breaks.size());

                // By default fall back to bitrate limit delay
                long delayMillis = SessionState.getBitrateLimitOrDefault();

                // Earliest break that starts in the future
                ArrayList<DppBreak> upcomingBreaks = new ArrayList<>();
                for (DppBreak dppBreak : breaks)
                {
                    // Keeps only breaks that start after the current time.
                    if (dppBreak.getStartTime() - System.currentTimeMillis() > 0L)
                    {
                        upcomingBreaks.add(dppBreak);
                    }
                }
                // Picks the upcoming break with the lowest start time; on ties the first one
                // listed stays, so starts of 30 s, 10 s and 10 s pick the first 10 s break.
                Iterator iterator = upcomingBreaks.iterator();
                Object next;
                Object firstBreakOrNull;
                if (!iterator.hasNext()) next = null;
                else
                {
                    next = iterator.next();
                    if (iterator.hasNext())
                    {
                        long minStartTime = ((DppBreak) next).getStartTime();

                        do
                        {
                            Object nextBreak = iterator.next();
                            long startTime = ((DppBreak) nextBreak).getStartTime();
                            if (minStartTime > startTime)
                            {
                                next = nextBreak;
                                minStartTime = startTime;
                            }
                        }
                        while (iterator.hasNext());
                    }
                }

                firstBreakOrNull = next;
                DppBreak firstBreak = (DppBreak) firstBreakOrNull;
                if (firstBreak != null)
                {
                    PlayerManager playerManager = PlayerManager.getInstance();
                    long nextPingTime = playerManager.getEventReporter().getNextPingTime();
                    long now = System.currentTimeMillis();
                    // The time until the break ends can be below the bitrate limit; the max below
                    // raises it to the limit.
                    delayMillis = firstBreak.getEndTime() - now;
                    FileLogger.logInfo("[ADS][DPP] Next ping time=" + Formats.formatClockWithSeconds(nextPingTime) + ", next DPP time=" + Formats.formatClockWithSeconds(firstBreak.getStartTime()));

                    // Check if DPP starts before next ping would happen and it must be still in future
                    PlayerManager pm = PlayerManager.getInstance();
                    long nextEventReporterTime = pm.getEventReporter().getNextPingTime();
                    long localNextDppTime = firstBreak.getStartTime();
                    // With now 0, a break at 40000 and the reporter's next ping at 90000, the ping
                    // is moved to now plus a delay from SessionState.randomInRange(0, 40000, 0).
                    if (localNextDppTime < nextEventReporterTime && localNextDppTime > now)
                    {
                        long randomDelay = SessionState.randomInRange(0L, localNextDppTime - now, 0L);
                        long newPingTime = now + randomDelay;
                        FileLogger.logInfo("[ADS][DPP] Reschedule next ping to: time=" + Formats.formatClockWithSeconds(newPingTime) + " delay=" + randomDelay);
                        PlayerManager.getInstance().getEventReporter().schedulePingIn(randomDelay);
                        delayMillis = firstBreak.getEndTime() - now;
                    }
                }
                DppPinger dppPinger2 = dppPinger;
                long nextDelay = delayMillis;
                long limit = SessionState.getBitrateLimitOrDefault();
                // With a limit of 60000, a break ending 20000 from now gives 60000 and one ending
                // 300000 from now gives 300000.
                dppPinger2.scheduleNextPing(Math.max(limit, nextDelay));
            }
        }

        @Override
        public Object doInBackground(Object[] params)
        {
            // The untyped task entry points cast and pass through to fetchBreaks and handleBreaks.
            return fetchBreaks((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result)
        {
            handleBreaks((List<DppBreak>) result);
        }
    }
}
