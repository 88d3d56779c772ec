package reminder.time;

import app.result2.ResponseMapper;
import app.result2.Result;

import tv.perception.android.net.ApiClient;

/**
 * Saves the profile's default reminder lead time. Like DeviceRepository, it makes one ApiClient
 * call and maps the response through toResult.
 */
public final class ReminderTimeRepository extends ResponseMapper {

    public final Result saveReminder(long time) {
        return toResult(ApiClient.setDefaultReminderTime(time));
    }
}
