/*
 * Immutable pair of id and name. AndroidMediaPlayer uses the track's index as the id and its
 * language as the name, and toString joins them, as in "1: eng".
 */
package com.telvovia.stbemu.player;

/**
 * An audio or subtitle track of the stream; id -1 stands for none.
 */
public class AudioTrack {

    private final int id;
    private final String name;

    public AudioTrack(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return id + ": " + name;
    }
}
