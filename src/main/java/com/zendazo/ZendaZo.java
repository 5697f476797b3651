/*
 * Hooks the mod into server startup and command registration. When a server starts, it hands that
 * server to the home and warp data managers. Separately, whenever commands are registered, it
 * passes the dispatcher to ModCommands.
 */
package com.zendazo;

import com.zendazo.command.ModCommands;
import com.zendazo.data.HomeDataManager;
import com.zendazo.data.WarpDataManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZendaZo implements ModInitializer {
    /**
     * MOD_ID also names the shared logger, so every log line from this mod carries the same tag.
     */
    public static final String MOD_ID = "zendazo";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Home Essentials mod initializing...");

        // Register server lifecycle events
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // Initialize data managers when server starts
            HomeDataManager.init(server);
            // Both managers get the same server instance, and this runs again on each server start
            // rather than once at mod load.
            WarpDataManager.init(server);
            LOGGER.info("Home Essentials data managers initialized");
        });

        // Register commands when the command registration event fires
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // The registryAccess and environment arguments are ignored, so the same command set is
            // registered in every environment the callback fires for.
            ModCommands.registerCommands(dispatcher);
            LOGGER.info("Home Essentials commands registered");
        });

        LOGGER.info("Home Essentials mod initialized!");
    }
}
