/*
 * Home-screen widget whose button launches MydemoActivity the way the launcher icon does.
 */
package com.jalrarel;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class LuncherWidget extends AppWidgetProvider{

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        final int N = appWidgetIds.length;       
        // One RemoteViews is built per update and pushed to every widget id, so all instances
        // share the same click target.
        RemoteViews updateViews = buildUpdate(context, -1);
        for (int i=0; i<N; i++) {
            int coverId = appWidgetIds[i];
            appWidgetManager.updateAppWidget(coverId, updateViews);
        }
    }   
    static RemoteViews buildUpdate(Context context, int coverId) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        updateViews.setOnClickPendingIntent(R.id.btn,
                getLaunchPendingIntent(context, coverId));       
        return updateViews;
    }
    private static PendingIntent getLaunchPendingIntent(Context context,
                                                        int coverId) {
        // ACTION_MAIN with CATEGORY_LAUNCHER matches the intent the launcher itself sends.
        Intent intent=new Intent(Intent.ACTION_MAIN);
        intent.setClass(context,MydemoActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_CANCEL_CURRENT with request code 0 cancels any earlier matching PendingIntent and
        // issues a new one on each update.
        return PendingIntent.getActivity(context, 0,
                                         intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

}
