package com.radios.radiolib.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import bf.ServiceActions;

/**
 * Carries the service actions (ServiceActions / MyActionBroacast) out on the running player
 * service: next, previous, start, stop (close when nothing plays), share, report. The work runs on
 * the main thread, where the player lives. Without a running player service an action does nothing.
 */
public class MyIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        MyPlayerServiceAbstract player = MyPlayerServiceAbstract.getRunningService();
        if (action != null && player != null) {
            ServiceActions actions = new ServiceActions(this);
            if (action.equals(actions.getBroadcastPlaybackNext())) {
                player.next();
            } else if (action.equals(actions.getBroadcastPlaybackPrevious())) {
                player.previous();
            } else if (action.equals(actions.getStartAction())) {
                player.start();
            } else if (action.equals(actions.getStopAction())) {
                player.stopOrClose();
            } else if (action.equals(actions.getShareAction())) {
                player.share();
            } else if (action.equals(actions.getReportAction())) {
                player.report();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
