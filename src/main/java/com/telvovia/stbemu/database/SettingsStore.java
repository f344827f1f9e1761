/*
 * Holds the one settings row, which AppDaoSession.getSettings keeps at id 1 and MainActivity
 * changes and writes back.
 */
package com.telvovia.stbemu.database;

/**
 * The app's one settings row.
 */
public class SettingsStore {

    private Long id;
    /** 0 auto, 1 fit horizontal, 2 fit vertical, 3 fill, 4 16:9, 5 4:3. */
    private Integer aspectRatio;
    /**
     * The _id of the chosen PROFILE row; null on a newly created settings row.
     */
    private Long profileId;
    /** The chosen player option key of PlayerManager; null follows the profile's default. */
    private String player;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(Integer aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public Long getProfileId() {
        return profileId;
    }

    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }
}
