/*
 * Listens to status-bar notifications and sends one broadcast with the keep_live action each time
 * a notification is posted or removed; the notification itself is ignored, so only the event
 * matters.
 */
package com.lanriren.heybelt.service;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NotificationCollectorService extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        sendBroadCast();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        sendBroadCast();
    }

    private void sendBroadCast() {
        Intent intent = new Intent("com.lanriren.heybelt.action.keep_live");
        sendBroadcast(intent);
    }
}
