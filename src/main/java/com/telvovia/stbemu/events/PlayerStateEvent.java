/*
 * Wraps one of the state codes below in an immutable event. AndroidMediaPlayer posts PLAYING once
 * prepared, STOPPED on stop and ENDED on completion.
 */
package com.telvovia.stbemu.events;

/**
 * Posted on the EventBus when the player starts or stops.
 */
public class PlayerStateEvent {

    public static final int PLAYING = 2;
    public static final int STOPPED = 5;
    public static final int ENDED = 6;

    private final int state;

    public PlayerStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
