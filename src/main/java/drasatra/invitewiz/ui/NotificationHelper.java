/*
 * Posts, replaces and cancels a single reply notification per event, and hands sender starts to
 * InviteMessageBuilder. The event id cast to int serves as both the notification id and the
 * PendingIntent request code. So a later reply for the same event replaces the earlier
 * notification instead of adding a second one, and cancelNotification can find it again.
 */
package drasatra.invitewiz.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The reply notification, one per event (its id is the event id), and the start of the sender.
 */
public final class NotificationHelper {
    /**
     * Tells of a reply to the event; a tap opens the event's screen. An acknowledged reply updates
     * the notification without sound or vibration.
     */
    public static void showReceivedNotification(Context context, long eventId, String name, boolean acknowledged) {
        Intent intent = new Intent(context, TabHostActivity.class);
        intent.putExtra("invitewiz.k1", eventId);
        intent.putExtra("invitewiz.k3", name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The (int) cast keeps the low 32 bits of the event id. FLAG_UPDATE_CURRENT replaces the
        // extras of an existing intent for that event with the latest name, so a tap always opens
        // with the newest sender.
        PendingIntent pending = PendingIntent.getActivity(context, (int) eventId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(name)
                .setContentText(context.getString(R.string.reply_notification))
                .setContentIntent(pending)
                .setAutoCancel(true);
        if (!acknowledged) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifying with an id that is already showing updates that notification in place rather
        // than stacking a new one.
        manager.notify((int) eventId, builder.build());
    }

    public static void cancelNotification(Context context, long eventId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same (int) cast as showReceivedNotification, so it removes exactly the
        // notification posted for that event.
        manager.cancel((int) eventId);
    }

    /** Starts the sender, which sends every queued message whatever the flag says. */
    public static void startSender(Context context, boolean flag) {
        InviteMessageBuilder.startSending(context);
    }
}
