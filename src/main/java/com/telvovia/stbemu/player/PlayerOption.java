/*
 * Pairs a display name with the Player subclass it stands for; ProfileSettingsFragment shows these
 * names as the default player choices.
 */
package com.telvovia.stbemu.player;

public class PlayerOption {

    private final String name;
    private final Class<? extends Player> playerClass;

    public PlayerOption(String name, Class<? extends Player> playerClass) {
        this.name = name;
        this.playerClass = playerClass;
    }

    public String getName() {
        return name;
    }

    public Class<? extends Player> getPlayerClass() {
        return playerClass;
    }
}
