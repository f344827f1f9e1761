/*
 * Holds one REMOTE_CONTROL row as DBRemoteControlDao maps it; RC_KEY rows refer to its id.
 */
package com.telvovia.stbemu.database;

/**
 * An input device that keys are bound for, known by its name.
 */
public class RemoteControlEntity {

    /**
     * Null until inserted.
     */
    private Long id;
    private String name;
    private String descriptor;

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

    public String getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }
}
