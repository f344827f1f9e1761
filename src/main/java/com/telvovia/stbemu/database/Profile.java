/*
 * Holds one PROFILE row as ProfileDao maps it: id, name, portal URL, the default player option key
 * and the player-selection lock flag.
 */
package com.telvovia.stbemu.database;

/**
 * One IPTV provider's portal and how to play it. Fields are boxed: a profile read from an older
 * backup leaves the newer ones null until ProfileUpdater fills them.
 */
public class Profile {

    /**
     * Null until inserted; the DAO then sets it to the new row id.
     */
    private Long id;
    private String name;
    private String portalUrl;
    /** An option key of PlayerManager, such as "auto". */
    private String defaultPlayer;
    private Boolean playerSelectionLocked;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortalUrl() {
        return portalUrl;
    }

    public void setPortalUrl(String portalUrl) {
        this.portalUrl = portalUrl;
    }

    public String getDefaultPlayer() {
        return defaultPlayer;
    }

    public void setDefaultPlayer(String defaultPlayer) {
        this.defaultPlayer = defaultPlayer;
    }

    /**
     * Can return null, so unboxing it directly throws.
     */
    public Boolean isPlayerSelectionLocked() {
        return playerSelectionLocked;
    }

    public void setPlayerSelectionLocked(Boolean playerSelectionLocked) {
        this.playerSelectionLocked = playerSelectionLocked;
    }
}
