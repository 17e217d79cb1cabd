package com.ralvirex.premiumapp3.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvirex.premiumapp3.events.EVENT_UI_USER_EVENT_MESSAGE;
import com.ralvirex.premiumapp3.feed.AppEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Receives the push messages sent to the app. A message carries its booking events as a JSON
 * array of AppEvent in the extra EXTRA_EVENTS; they are raised as EVENT_UI_USER_EVENT_MESSAGE.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_EVENTS = "events";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String events = intent.getStringExtra(EXTRA_EVENTS);
        if (events != null) {
            // The TypeToken keeps the element type, so Gson builds AppEvent objects rather than
            // generic maps. JSON "null" gives a null list.
            final List<AppEvent> appEvents = new Gson().fromJson(events, new TypeToken<List<AppEvent>>() {
            }.getType());
            // Constructing the event is all that is done with it; the instance is not kept here.
            new EVENT_UI_USER_EVENT_MESSAGE(appEvents);
        }
    }
}
