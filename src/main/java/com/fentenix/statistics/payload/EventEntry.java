/*
 * Holds one statistics event and turns it into a single newline-terminated JSON line, the format
 * TraceSender reads back and parses line by line.
 */
package com.fentenix.statistics.payload;

import android.util.Log;

import com.fentenix.device.GlobalInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventEntry {
    public String sessionIdUnused;
    public String eventId;
    public String extraUnused;
    public Map eventData;
    String groupId;

    public EventEntry(String eventId, String groupId, Map eventData) {
        this.sessionIdUnused = "";
        this.eventId = "";
        this.extraUnused = "";
        this.eventData = null;
        this.groupId = "";
        // A null eventId becomes an empty string, while groupId and eventData are kept as given,
        // including null.
        String eventId1 = eventId;
        if (eventId == null) {
            eventId1 = "";
        }

        this.eventId = eventId1;
        this.eventData = eventData;
        this.groupId = groupId;
    }

    public final String toJsonLine() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("sessionId", GlobalInfo.getUuid());
            payload.put("eventId", this.eventId);
            payload.put("groupID", this.groupId);
            // occurTime is taken when the line is serialized, not when the entry was constructed.
            payload.put("occurTime", System.currentTimeMillis());
            if (this.eventData != null) {
                JSONObject data = new JSONObject();
                // Every key of eventData must be a String; any other key type throws
                // ClassCastException, which the JSONException handler below does not catch.
                for (Object o : this.eventData.entrySet()) {
                    data.put((String) ((Map.Entry) o).getKey(),
                            ((Map.Entry) o).getValue());
                }

                payload.put("eventData", data);
            }

            return payload.toString() + "\n";
        } catch (JSONException e) {
            Log.e("EventEntry", "to jason fail why?", e);
            return null;
        }
    }
}
