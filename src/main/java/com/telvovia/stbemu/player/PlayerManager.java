/*
 * Owns one Player at a time, built on first use for the current display, and remembers the last
 * URL so playback can restart. Changing the display or the chosen player stops and drops the
 * current player, so the next call builds a fresh one. A choice is written into the shared
 * settings entity at once but reaches the database only through save. Option keys map to display
 * names and player classes.
 */
package com.telvovia.stbemu.player;

import android.view.SurfaceHolder;

import com.telvovia.stbemu.database.SettingsStore;
import com.telvovia.stbemu.interfaces.DaoSession;
import com.telvovia.stbemu.util.ProfileManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Knows the players, which one is chosen, and what it played last. "auto" leaves the choice to
 * the app; its option names the Player interface itself.
 */
public class PlayerManager {

    private final DaoSession database;
    private final SettingsStore settings;
    private final ProfileManager profileManager;
    /**
     * LinkedHashMap keeps the options in the order they were put, with "auto" first.
     */
    private final Map<String, PlayerOption> playerOptions = new LinkedHashMap<>();
    private SurfaceHolder display;
    private Player player;
    private String url;

    public PlayerManager(DaoSession database, SettingsStore settings, ProfileManager profileManager) {
        this.database = database;
        this.settings = settings;
        this.profileManager = profileManager;
        playerOptions.put("auto", new PlayerOption("Auto", Player.class));
        playerOptions.put("android", new PlayerOption("Android media player", AndroidMediaPlayer.class));
    }

    public Map<String, PlayerOption> getPlayerOptions() {
        return playerOptions;
    }

    /** The chosen option key, or the current profile's default player when none is chosen. */
    public String getCurrentPlayerName() {
        // A saved choice wins; when it is null the current profile is used, so a current profile
        // must exist.
        return settings.getPlayer() != null ? settings.getPlayer() : profileManager.getCurrentProfile().getDefaultPlayer();
    }

    public Player getCurrentPlayer() {
        if (player == null) {
            // The player is built with whatever display is set at this moment; setDisplay drops it
            // so that a later surface is picked up.
            player = new AndroidMediaPlayer(display);
        }
        return player;
    }

    /** The surface that players show video on. */
    public void setDisplay(SurfaceHolder display) {
        this.display = display;
        dropPlayer();
    }

    /** Chooses the player; save() keeps the choice. */
    public PlayerManager setPlayer(Class<? extends Player> playerClass) {
        // Every option whose class matches has its key stored, so the last match wins. A class
        // with no matching option leaves the setting as it was.
        for (Map.Entry<String, PlayerOption> entry : playerOptions.entrySet()) {
            if (entry.getValue().getPlayerClass().equals(playerClass)) {
                settings.setPlayer(entry.getKey());
            }
        }
        dropPlayer();
        // Returns itself so save can be chained, as in setPlayer(...).save().
        return this;
    }

    /** Stops the player; the next one is made for the current display and choice. */
    private void dropPlayer() {
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    public void save() {
        database.update(settings);
    }

    public void play(String url) {
        // The URL is stored first so restartPlayback can replay it.
        this.url = url;
        getCurrentPlayer().play(url);
    }

    public void stop() {
        getCurrentPlayer().stop();
    }

    /** The chosen player plays the last URL again. */
    public void restartPlayback() {
        // Plays on whatever player is current. After setPlayer or setDisplay has dropped the old
        // player, the stream resumes on a fresh one.
        if (url != null) {
            getCurrentPlayer().play(url);
        }
    }
}
