// Stand-in for the push service (Firebase Cloud Messaging, through the Pushwoosh SDK) delivering a
// push to the app: as the SDK does, it hands the message to the extension the app names in its
// manifest meta-data com.pushwoosh.notification_service_extension (the SDK's own when none).
package stubs.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

public final class PushService {

    private PushService() {
    }

    public static void deliver(Context context, String message, String customData) throws Exception {
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        String name = metaData != null ? metaData.getString("com.pushwoosh.notification_service_extension") : null;
        NotificationServiceExtension extension = name != null
                ? (NotificationServiceExtension) Class.forName(name).getDeclaredConstructor().newInstance()
                : new NotificationServiceExtension();
        extension.handleMessage(context, new PushMessage(message, customData));
    }
}
