// Stand-in for Mod Menu's ModMenuApi (stubs/, not part of the mod).
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
