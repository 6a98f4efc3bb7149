/*
 * Declares a notification listener service in which every override, from binding and connection
 * events to posted and removed notifications and ranking updates, only calls the superclass method
 * and adds no behaviour of its own.
 */
package com.example.Aspi.app.Centercontrollpack.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Lint's NewApi check is turned off for the whole class, since several of the overridden callbacks
 * exist only on newer API levels.
 */
@SuppressLint("NewApi")
public class NotificationListener extends NotificationListenerService {

    /**
     * Android creates the service itself through this public no-argument constructor.
     */
    public NotificationListener() {
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public StatusBarNotification[] getActiveNotifications() {
        return super.getActiveNotifications();
    }

    @Override
    public RankingMap getCurrentRanking() {
        return super.getCurrentRanking();
    }

    /**
     * Returning the superclass binder is what lets the system connect to the listener; returning
     * anything else would cut off every callback below.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onInterruptionFilterChanged(int interruptionFilter) {

        super.onInterruptionFilterChanged(interruptionFilter);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @Override
    public void onListenerDisconnected() {

        super.onListenerDisconnected();
    }

    @Override
    public void onListenerHintsChanged(int hints) {

        super.onListenerHintsChanged(hints);
    }

    /**
     * Both the single-argument and the ranking-map overloads of posted and removed notifications
     * pass through unchanged.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        super.onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRankingUpdate(RankingMap rankingMap) {

        super.onNotificationRankingUpdate(rankingMap);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        super.onNotificationRemoved(sbn);
    }

    /**
     * This overload returns only the active notifications whose keys are in the given array.
     */
    @Override
    public StatusBarNotification[] getActiveNotifications(String[] keys) {
        return super.getActiveNotifications(keys);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        super.onNotificationPosted(sbn, rankingMap);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {
        super.onNotificationRemoved(sbn, rankingMap);
    }
}
