/*
 * Wraps a platform MediaPlayer for one stream at a time. play tears down any earlier stream,
 * builds a new player bound to the display surface and prepares it in the background. When
 * preparation ends, onPrepared sets the prepared flag, starts playback and posts PLAYING. Every
 * query and track selection checks prepared first, giving 0, an empty list or the id -1 track
 * until then. stop posts STOPPED only if playback had started, then releases the player.
 */
package com.telvovia.stbemu.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.telvovia.stbemu.events.PlayerStateEvent;
import com.telvovia.stbemu.util.logging.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays streams with android.media.MediaPlayer on the video surface.
 */
public class AndroidMediaPlayer implements Player {

    private static final Logger LOG = Logger.getLogger(AndroidMediaPlayer.class);
    /**
     * Returned when no track is selected, so callers never receive null.
     */
    private static final AudioTrack NO_TRACK = new AudioTrack(-1, "");

    private final SurfaceHolder display;
    /** The platform player of the current stream; null when stopped. */
    private MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared until stop. It guards every call that the platform player allows
     * only after preparation.
     */
    private boolean prepared;

    public AndroidMediaPlayer(SurfaceHolder display) {
        this.display = display;
    }

    private void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        EventBus.getDefault().post(new PlayerStateEvent(PlayerStateEvent.PLAYING));
    }

    @Override
    public void play(String url) {
        // Stopping first releases the previous platform player, so only one exists at a time.
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDisplay(display);
        mediaPlayer.setOnPreparedListener(this::onPrepared);
        // ENDED is posted when the stream finishes by itself. prepared stays true, so a later stop
        // still stops the player and posts STOPPED.
        mediaPlayer.setOnCompletionListener(mp -> EventBus.getDefault().post(new PlayerStateEvent(PlayerStateEvent.ENDED)));
        try {
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once; playback begins later, in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // On failure the platform player is left created but unprepared, and the next play or
            // stop releases it.
            LOG.error("Cannot play " + url + ": " + e);
        }
    }

    /** Stops and releases the platform player. */
    @Override
    public void stop() {
        // A player that never finished preparing is released without a stop call or a STOPPED
        // event.
        if (prepared) {
            mediaPlayer.stop();
            prepared = false;
            EventBus.getDefault().post(new PlayerStateEvent(PlayerStateEvent.STOPPED));
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public int getVideoWidth() {
        return prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    private List<AudioTrack> tracks(int type) {
        List<AudioTrack> tracks = new ArrayList<>();
        if (prepared) {
            // The position in getTrackInfo is the id that selectTrack and getSelectedTrack use, so
            // index i is kept as the id. For example, a stream with video at 0 and audio at 1 and
            // 2 lists audio tracks 1 and 2.
            MediaPlayer.TrackInfo[] info = mediaPlayer.getTrackInfo();
            for (int i = 0; i < info.length; i++) {
                if (info[i].getTrackType() == type) {
                    tracks.add(new AudioTrack(i, info[i].getLanguage()));
                }
            }
        }
        return tracks;
    }

    private AudioTrack currentTrack(int type) {
        for (AudioTrack track : tracks(type)) {
            // This line runs only when tracks were found, which requires prepared, so mediaPlayer
            // is set here.
            if (track.getId() == mediaPlayer.getSelectedTrack(type)) {
                return track;
            }
        }
        return NO_TRACK;
    }

    @Override
    public List<AudioTrack> getAudioTracks() {
        return tracks(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        return currentTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
    }

    @Override
    public void selectAudioTrack(int id) {
        if (prepared) {
            // The id must be a getTrackInfo index, as returned by the track lists.
            mediaPlayer.selectTrack(id);
        }
    }

    @Override
    public List<AudioTrack> getSubtitleTracks() {
        return tracks(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
    }

    @Override
    public AudioTrack getCurrentSubtitleTrack() {
        return currentTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
    }

    @Override
    public void selectSubtitleTrack(int id) {
        if (prepared) {
            mediaPlayer.selectTrack(id);
        }
    }
}
