/*
 * Plain holder for one RC_KEY row, filled through the setters by DBRcKeyDao or built whole with
 * the full constructor.
 */
package com.telvovia.stbemu.database;

/**
 * One key binding: a key code of a remote control, with or without a long press, mapped to an
 * action (the name of the key that the portal receives instead).
 */
public class RcKeyEntity {

    /**
     * Null for a binding not yet inserted; set to the row id on insert.
     */
    private Long id;
    private Integer keyCode;
    private String action;
    /**
     * Stored as INTEGER; a stored NULL reads back as null, not as false.
     */
    private Boolean longPress;
    private Boolean isDefault;
    /**
     * The _id of the REMOTE_CONTROL row this binding belongs to.
     */
    private Long remoteControlId;

    /**
     * Used by the DAO, which creates an empty entity and fills it from the cursor.
     */
    public RcKeyEntity() {
    }

    public RcKeyEntity(Long id, Integer keyCode, String action, Boolean longPress, Boolean isDefault,
                       Long remoteControlId) {
        this.id = id;
        this.keyCode = keyCode;
        this.action = action;
        this.longPress = longPress;
        this.isDefault = isDefault;
        this.remoteControlId = remoteControlId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(Integer keyCode) {
        this.keyCode = keyCode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Boolean getLongPress() {
        return longPress;
    }

    public void setLongPress(Boolean longPress) {
        this.longPress = longPress;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Long getRemoteControlId() {
        return remoteControlId;
    }

    public void setRemoteControlId(Long remoteControlId) {
        this.remoteControlId = remoteControlId;
    }
}
