package com.nhn.android.ncamera.view.activitys.events;

/**
 * Base of the app's promotion events: an event checks with its server whether the user's action
 * (for example sharing a photo with an event filter) counts for the event.
 *
 * @param <EventObject> the values an event check takes
 * @param <EventPageParams> the values of the event's page
 */
public abstract class EventManager<EventObject, EventPageParams> {

    /**
     * Starts the event check for the given values; false when they are not enough to ask.
     */
    public abstract boolean requestEventCheck(EventObject... args);
}
