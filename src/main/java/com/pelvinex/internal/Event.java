/*
 * Carries a numeric event id plus at most one payload, picked by the constructor used: a string,
 * int, boolean or object. Payload fields that the chosen constructor does not set keep their Java
 * defaults (null, 0 or false), and the public context field is the only one callers can change
 * after construction.
 */
package com.pelvinex.internal;

import android.content.Context;

/**
 * 
 * Event for notification PoJo
 * 
 */
public class Event {
    private int mEventId;
    private boolean mBooleanParam;
    private Object mObject;
    private String mStringParam;
    private int mIntParam;
    public Context context;


    public Event() {

    }

    public Event(int eventId) {
        mEventId = eventId;
    }

    public final int getEventId() {
        return mEventId;
    }

    private String message;

    public Event(int eventId, String string) {
        mEventId = eventId;
        mStringParam = string;
    }

    public final String getStringParam() {
        return mStringParam;
    }

    public Event(int eventId, int intParam) {
        mEventId = eventId;
        mIntParam = intParam;
    }

    public final int getIntParam() {
        return mIntParam;
    }

    public Event(int eventId, boolean booleanFlag) {
        mEventId = eventId;
        mBooleanParam = booleanFlag;
    }

    public final boolean getBooleanParam() {
        return mBooleanParam;
    }

    /**
     * A bare null literal as the second argument never reaches this overload: Java picks the more
     * specific String constructor, so getStringParam, not getObject, would hold it.
     */
    public Event(int eventId, Object object) {
        mEventId = eventId;
        mObject = object;
    }

    public final Object getObject() {
        return mObject;
    }
}
