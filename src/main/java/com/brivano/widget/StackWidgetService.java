/*
 * Supplies the rows of a home-screen collection widget. The factory reloads the radio list in
 * onDataSetChanged, and the framework then calls getCount, getViewAt and getItemId against that
 * list. Each row shows a radio's name and carries a fill-in intent holding the radio's id.
 */
package com.brivano.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyPlayerServiceAbstract;

import java.util.ArrayList;
import java.util.List;

import app.radio2.RadioDatabaseHelper;
import app.radio2.RadioSettings;
import resources.IdRes;
import resources.LayoutIds;

/**
 * The items of StackWidgetProvider's stack: the recent radios kept in the settings (key 1001).
 */
public class StackWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new RecentRadiosFactory(getApplicationContext());
    }

    static class RecentRadiosFactory implements RemoteViewsFactory {
        private final Context context;
        /**
         * Starts empty so that getCount returns 0 before the first onDataSetChanged.
         */
        private List<UneRadio> radios = new ArrayList<>();

        RecentRadiosFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        /** Read again on every update of the widget. */
        @Override
        public void onDataSetChanged() {
            // Replaces the whole list, and getViewAt and getItemId index into it by position, so
            // they see new rows only after this returns.
            radios = new RadioSettings(new RadioDatabaseHelper(context).getDatabase()).loadWidget().radios;
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return radios.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            UneRadio radio = radios.get(position);
            RemoteViews views = new RemoteViews(context.getPackageName(), LayoutIds.widgetItem);
            views.setTextViewText(IdRes.widgetItemName, radio.getNom());
            Intent fillIn = new Intent();
            fillIn.putExtra(MyPlayerServiceAbstract.EXTRA_RADIO_ID, radio.getId());
            // On a tap the fill-in is merged into the collection's pending-intent template, so the
            // radio id travels as EXTRA_RADIO_ID.
            views.setOnClickFillInIntent(IdRes.widgetItemName, fillIn);
            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the framework show its default loading row.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Radio ids serve as the stable ids, which stays consistent only while each radio
            // appears once in the list.
            return radios.get(position).getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
