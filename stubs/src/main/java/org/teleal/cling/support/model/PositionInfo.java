/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.model;

import java.util.Map;

import org.teleal.cling.model.action.ActionArgumentValue;

/** The answer of GetPositionInfo: the track, its length and how far it has played. */
public class PositionInfo {
    private final String track;
    private final String trackDuration;
    private final String trackMetaData;
    private final String trackURI;
    private final String relTime;
    private final String absTime;

    public PositionInfo(Map<String, ActionArgumentValue> args) {
        track = text(args, "Track");
        trackDuration = text(args, "TrackDuration");
        trackMetaData = text(args, "TrackMetaData");
        trackURI = text(args, "TrackURI");
        relTime = text(args, "RelTime");
        absTime = text(args, "AbsTime");
    }

    public String getTrack() {
        return track;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getTrackMetaData() {
        return trackMetaData;
    }

    public String getTrackURI() {
        return trackURI;
    }

    public String getRelTime() {
        return relTime;
    }

    public String getAbsTime() {
        return absTime;
    }

    public long getTrackDurationSeconds() {
        return seconds(trackDuration);
    }

    public long getTrackElapsedSeconds() {
        return seconds(relTime);
    }

    public int getElapsedPercent() {
        long duration = getTrackDurationSeconds();
        return duration > 0 ? (int) (getTrackElapsedSeconds() * 100 / duration) : 0;
    }

    /** H:MM:SS (with optional fractions) in seconds; 0 for NOT_IMPLEMENTED or an empty time. */
    static long seconds(String time) {
        if (time == null || !time.matches("\\d+:\\d{1,2}:\\d{1,2}(\\.\\d+)?")) {
            return 0;
        }
        String[] parts = time.split("[:.]");
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
    }

    private static String text(Map<String, ActionArgumentValue> args, String name) {
        ActionArgumentValue value = args.get(name);
        return value != null ? value.toString() : null;
    }
}
