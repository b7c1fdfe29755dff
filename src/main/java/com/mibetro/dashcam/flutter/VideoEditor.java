package com.mibetro.dashcam.flutter;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins and cuts the camera's MP4 videos without decoding them (the samples are copied as they
 * are), so a cut starts at the key frame at or before the asked time.
 */
final class VideoEditor {
    private VideoEditor() {
    }

    /** Joins the videos' tracks of each kind (video, sound …) in order into out. */
    static String merge(List<String> videos, String out) throws IOException {
        Map<String, List<Track>> byKind = new LinkedHashMap<>();
        try {
            for (String video : videos) {
                for (Track track : MovieCreator.build(video).getTracks()) {
                    byKind.computeIfAbsent(track.getHandler(), kind -> new ArrayList<>()).add(track);
                }
            }
            Movie movie = new Movie();
            for (List<Track> tracks : byKind.values()) {
                movie.addTrack(new AppendTrack(tracks.toArray(new Track[0])));
            }
            return write(movie, out);
        } finally {
            for (List<Track> tracks : byKind.values()) {
                for (Track track : tracks) {
                    track.close();
                }
            }
        }
    }

    /** Writes length seconds of the video from start (seconds) into out. */
    static String cut(String video, double start, double length, String out) throws IOException {
        Movie source = MovieCreator.build(video);
        try {
            Movie movie = new Movie();
            for (Track track : source.getTracks()) {
                long timescale = track.getTrackMetaData().getTimescale();
                long[] durations = track.getSampleDurations();
                long[] sync = track.getSyncSamples();
                int from = sampleAt(durations, (long) (start * timescale));
                int to = sampleAt(durations, (long) ((start + length) * timescale));
                if (sync != null && sync.length > 0) {
                    int key = 0;
                    for (long sample : sync) {
                        if (sample - 1 <= from) {
                            key = (int) (sample - 1);
                        }
                    }
                    from = key;
                }
                movie.addTrack(new CroppedTrack(track, from, Math.max(from, to)));
            }
            return write(movie, out);
        } finally {
            for (Track track : source.getTracks()) {
                track.close();
            }
        }
    }

    /** Whether the video can be edited here: an MP4 with tracks. */
    static boolean isEditable(String video) {
        try {
            List<Track> tracks = MovieCreator.build(video).getTracks();
            boolean editable = !tracks.isEmpty();
            for (Track track : tracks) {
                track.close();
            }
            return editable;
        } catch (Exception e) {
            return false;
        }
    }

    /** The index of the first sample that starts at or after time (in the track's timescale). */
    private static int sampleAt(long[] durations, long time) {
        long elapsed = 0;
        for (int i = 0; i < durations.length; i++) {
            if (elapsed >= time) {
                return i;
            }
            elapsed += durations[i];
        }
        return durations.length;
    }

    private static String write(Movie movie, String out) throws IOException {
        Container container = new DefaultMp4Builder().build(movie);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            container.writeContainer(stream.getChannel());
        }
        return out;
    }
}
