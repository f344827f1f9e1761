/*
 * Dagger component over AppModule: the two provision methods hand out the shared DaoSession and
 * PlayerManager, and each inject overload fills the injected fields of one screen, fragment or
 * menu provider.
 */
package com.telvovia.stbemu;

import com.telvovia.stbemu.gui.activities.NewKeymapActivity;
import com.telvovia.stbemu.gui.activities.fragments.RestoreSettingsFragment;
import com.telvovia.stbemu.gui.menu.AspectRatioActionProvider;
import com.telvovia.stbemu.gui.menu.AudioLanguageActionProvider;
import com.telvovia.stbemu.gui.menu.MediaPlayerActionProvider;
import com.telvovia.stbemu.gui.menu.ProfileListActionProvider;
import com.telvovia.stbemu.gui.menu.SubtitleLanguageActionProvider;
import com.telvovia.stbemu.interfaces.DaoSession;
import com.telvovia.stbemu.player.PlayerManager;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    DaoSession daoSession();

    PlayerManager playerManager();

    /**
     * Dagger matches inject methods by static type, so any new class that needs field injection
     * needs its own overload here.
     */
    void inject(NewKeymapActivity activity);

    void inject(RestoreSettingsFragment fragment);

    void inject(AspectRatioActionProvider provider);

    void inject(AudioLanguageActionProvider provider);

    void inject(MediaPlayerActionProvider provider);

    void inject(ProfileListActionProvider provider);

    void inject(SubtitleLanguageActionProvider provider);
}
