/*
 * Playback contract that PlayerManager drives. The ids passed to the select methods are those of
 * the tracks returned by the matching list methods.
 */
package com.telvovia.stbemu.player;

import java.util.List;

public interface Player {

    void play(String url);

    void stop();

    int getVideoWidth();

    int getVideoHeight();

    List<AudioTrack> getAudioTracks();

    /** Never null: a track with id -1 when there is none. */
    AudioTrack getCurrentAudioTrack();

    void selectAudioTrack(int id);

    List<AudioTrack> getSubtitleTracks();

    /** Never null: a track with id -1 when there is none. */
    AudioTrack getCurrentSubtitleTrack();

    void selectSubtitleTrack(int id);
}
