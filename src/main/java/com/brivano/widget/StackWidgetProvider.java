package com.brivano.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.brivano.utils.MyPlayerService;
import com.radios.radiolib.utils.MyPlayerServiceAbstract;

import resources.IdRes;
import resources.LayoutIds;

/**
 * Home-screen widget: a stack of the recent radios (WidgetSettingsStore, newest first, at most
 * 10), filled by StackWidgetService. Tapping a radio has the player service play it. The player
 * service asks for an update each time the recent list changes.
 */
public class StackWidgetProvider extends AppWidgetProvider {

    /**
     * Builds one RemoteViews per widget id. Every widget gets the same adapter service and the
     * same play template.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent adapter = new Intent(context, StackWidgetService.class);
            adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The data makes each widget's adapter intent distinct.
            adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews views = new RemoteViews(context.getPackageName(), LayoutIds.widgetStack);
            views.setRemoteAdapter(IdRes.widgetStack, adapter);
            views.setEmptyView(IdRes.widgetStack, IdRes.widgetEmpty);

            // Each item fills in the id of its radio (StackWidgetService).
            Intent play = new Intent(context, MyPlayerService.class);
            play.setAction(MyPlayerServiceAbstract.ACTION_PLAY_RADIO);
            // FLAG_MUTABLE lets each item's fill-in intent add its radio id to this template.
            // Request code 0 with FLAG_UPDATE_CURRENT gives all widgets this one PendingIntent.
            views.setPendingIntentTemplate(IdRes.widgetStack, PendingIntent.getService(context, 0, play, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        // Makes each widget's factory run onDataSetChanged again, so a changed recent list shows
        // even in widgets already bound.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, IdRes.widgetStack);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
