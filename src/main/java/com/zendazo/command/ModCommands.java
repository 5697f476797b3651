/*
 * Builds Brigadier command trees for per-player homes, server-wide warps and a /back command.
 * Homes and warps are delegated to their data managers: homes are keyed by the caller's UUID plus
 * a name, and warps by name alone. Each home, warp or back teleport first records the player's
 * current spot in an in-memory map, which /back reads and rewrites, so repeated /back hops between
 * two points. Dimensions are stored as the string form of the level key and resolved again by
 * matching that string against the server's loaded levels.
 */
package com.zendazo.command;

import com.zendazo.data.HomeDataManager;
import com.zendazo.data.WarpDataManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;

/**
 * Registers all Home Essentials commands.
 */
public class ModCommands {

    /**
     * Same six fields as the stored home and warp records, but it lives only in the static map
     * below and is never handed to either data manager.
     */
    private record BackLocation(double x, double y, double z, float yaw, float pitch, String dimension) {}

    /**
     * Holds one entry per player UUID, replaced on every successful teleport. Nothing in this
     * class ever removes an entry.
     */
    private static final Map<UUID, BackLocation> lastLocations = new ConcurrentHashMap<>();

    /**
     * Suggestions are scoped to the invoking source's own UUID, so each caller sees only their own
     * home names.
     */
    private static final SuggestionProvider<class_2168> HOME_SUGGESTIONS =
            (context, builder) -> {
                class_3222 player = context.getSource().method_9207();
                Set<String> homes = HomeDataManager.listHomes(player.method_5667());
                return class_2172.method_9265(homes, builder);
            };

    /**
     * The warp set is global, so every caller gets the same suggestions regardless of who asks.
     */
    private static final SuggestionProvider<class_2168> WARP_SUGGESTIONS =
            (context, builder) -> {
                Set<String> warps = WarpDataManager.listWarps();
                return class_2172.method_9265(warps, builder);
            };

    /**
     * Registers all Home Essentials commands with the command dispatcher.
     * @param dispatcher The command dispatcher to register commands with
     */
    public static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        // /sethome <name>
        dispatcher.register(class_2170.method_9247("sethome")
            .then(class_2170.method_9244("name", StringArgumentType.word())
                .executes(ModCommands::setHome)));

        // /home <name>
        dispatcher.register(class_2170.method_9247("home")
            .then(class_2170.method_9244("name", StringArgumentType.word())
                .suggests(HOME_SUGGESTIONS)
                .executes(ModCommands::goHome)));

        // /delhome <name>
        dispatcher.register(class_2170.method_9247("delhome")
            .then(class_2170.method_9244("name", StringArgumentType.word())
                .suggests(HOME_SUGGESTIONS)
                .executes(ModCommands::deleteHome)));

        // /homelist
        dispatcher.register(class_2170.method_9247("homelist")
            .executes(ModCommands::listHomes));

        // /setwarp <name> (OP only)
        dispatcher.register(class_2170.method_9247("setwarp")
            .requires(source -> {
                // The gate checks the source's method_9228 result. If it is a class_3222, the
                // command is allowed only when its UUID equals comp_4422 of some entry from
                // method_14632. Any other kind of source falls through to the allow branch below.
                if (source.method_9228() instanceof class_3222 player) {
                    var ops = source.method_9211().method_3760().method_14603();
                    for (var op : ops.method_14632()) {
                        if (op.method_14626().comp_4422().equals(player.method_5667())) {
                            return true;
                        }
                    }
                    return false;
                }
                return true; // Non-player sources such as the console
            })
            .then(class_2170.method_9244("name", StringArgumentType.word())
                .executes(ModCommands::setWarp)));

        // /warp <name>
        dispatcher.register(class_2170.method_9247("warp")
            .then(class_2170.method_9244("name", StringArgumentType.word())
                .suggests(WARP_SUGGESTIONS)
                .executes(ModCommands::goWarp)));

        // /delwarp <name> (OP only)
        dispatcher.register(class_2170.method_9247("delwarp")
            .requires(source -> {
                // This is an independent copy of the /setwarp gate, so a change to one predicate
                // must be mirrored here to keep both write commands equally restricted.
                if (source.method_9228() instanceof class_3222 player) {
                    var ops = source.method_9211().method_3760().method_14603();
                    for (var op : ops.method_14632()) {
                        if (op.method_14626().comp_4422().equals(player.method_5667())) {
                            return true;
                        }
                    }
                    return false;
                }
                return true; // Non-player sources such as the console
            })
            .then(class_2170.method_9244("name", StringArgumentType.word())
                .suggests(WARP_SUGGESTIONS)
                .executes(ModCommands::deleteWarp)));

        // /warplist
        dispatcher.register(class_2170.method_9247("warplist")
            .executes(ModCommands::listWarps));

        // /back - teleport to last location
        dispatcher.register(class_2170.method_9247("back")
            .executes(ModCommands::goBack));
    }

    /**
     * The exact toString text is what gets persisted and later matched in getLevel. Changing the
     * format would leave previously saved entries pointing at no level.
     */
    private static String getDimensionString(class_3222 player) {
        return player.method_51469().method_27983().toString();
    }

    /**
     * Resolves the level by a linear scan comparing toString forms. It returns null when nothing
     * matches, which each teleport handler reports as a vanished dimension instead of teleporting.
     */
    private static class_3218 getLevel(MinecraftServer server, String dimensionString) {
        for (class_3218 level : server.method_3738()) {
            if (level.method_27983().toString().equals(dimensionString)) {
                return level;
            }
        }
        return null;
    }

    /**
     * The previous entry is overwritten, so only one step of history is kept per player.
     */
    private static void saveLastLocation(class_3222 player) {
        lastLocations.put(player.method_5667(), new BackLocation(
            player.method_23317(),
            player.method_23318(),
            player.method_23321(),
            player.method_36454(),
            player.method_36455(),
            getDimensionString(player)
        ));
    }

    // === Styled message helpers ===

    private static class_5250 successMsg(String text) {
        // Each of the four helpers wraps the text with method_43470 and applies a single class_124
        // constant; they differ only in that constant. Handlers chain them with method_10852 so
        // the name sits in highlight style between two differently styled parts.
        return class_2561.method_43470(text).method_27692(class_124.field_1060);
    }

    private static class_5250 errorMsg(String text) {
        return class_2561.method_43470(text).method_27692(class_124.field_1061);
    }

    private static class_5250 infoMsg(String text) {
        return class_2561.method_43470(text).method_27692(class_124.field_1075);
    }

    private static class_5250 highlightMsg(String text) {
        return class_2561.method_43470(text).method_27692(class_124.field_1065);
    }

    // === Command implementations ===

    private static int setHome(CommandContext<class_2168> context) {
        // Any exception thrown in the body becomes an error reply and a return of 0, while 1
        // reports success to the dispatcher. All handlers below follow this pattern.
        try {
            class_3222 player = context.getSource().method_9207();
            // StringArgumentType.word() limits names to a single unquoted word, so a name cannot
            // contain spaces.
            String name = StringArgumentType.getString(context, "name");

            HomeDataManager.HomeLocation location = new HomeDataManager.HomeLocation(
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                player.method_36454(),
                player.method_36455(),
                getDimensionString(player)
            );

            // The record copies the player's coordinates, rotation and dimension string at the
            // moment the command runs.
            HomeDataManager.setHome(player.method_5667(), name, location);
            // The false flag here contrasts with the true that the warp write commands pass to
            // method_9226.
            context.getSource().method_9226(() -> successMsg("Home '").method_10852(highlightMsg(name)).method_10852(successMsg("' set!")), false);
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(errorMsg("Failed to set home: " + e.getMessage()));
            return 0;
        }
    }

    private static int goHome(CommandContext<class_2168> context) {
        try {
            class_3222 player = context.getSource().method_9207();
            String name = StringArgumentType.getString(context, "name");

            HomeDataManager.HomeLocation home = HomeDataManager.getHome(player.method_5667(), name);
            // A null result means this UUID has no home under that name.
            if (home == null) {
                context.getSource().method_9213(errorMsg("Home '").method_10852(highlightMsg(name)).method_10852(errorMsg("' not found!")));
                return 0;
            }

            MinecraftServer server = context.getSource().method_9211();
            class_3218 targetLevel = getLevel(server, home.dimension());
            if (targetLevel == null) {
                context.getSource().method_9213(errorMsg("The dimension for this home no longer exists!"));
                return 0;
            }

            // The back point is saved only after both lookups succeed, so a failed /home leaves
            // the earlier /back target untouched.
            saveLastLocation(player);

            // Rotation comes from the stored record, and an empty Set.of() is passed in the set
            // position.
            player.method_48105(
                targetLevel,
                home.x(),
                home.y(),
                home.z(),
                Set.of(),
                home.yaw(),
                home.pitch(),
                false
            );
            context.getSource().method_9226(() -> successMsg("Teleported to home '").method_10852(highlightMsg(name)).method_10852(successMsg("'!")), false);
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(errorMsg("Failed to teleport: " + e.getMessage()));
            return 0;
        }
    }

    private static int deleteHome(CommandContext<class_2168> context) {
        try {
            class_3222 player = context.getSource().method_9207();
            String name = StringArgumentType.getString(context, "name");

            // The boolean from deleteHome chooses between the success and not-found replies.
            if (HomeDataManager.deleteHome(player.method_5667(), name)) {
                context.getSource().method_9226(() -> successMsg("Home '").method_10852(highlightMsg(name)).method_10852(successMsg("' deleted!")), false);
                return 1;
            } else {
                context.getSource().method_9213(errorMsg("Home '").method_10852(highlightMsg(name)).method_10852(errorMsg("' not found!")));
                return 0;
            }
        } catch (Exception e) {
            context.getSource().method_9213(errorMsg("Failed to delete home: " + e.getMessage()));
            return 0;
        }
    }

    private static int listHomes(CommandContext<class_2168> context) {
        try {
            class_3222 player = context.getSource().method_9207();
            // The lookup is per UUID, so this lists only the caller's homes.
            Set<String> homes = HomeDataManager.listHomes(player.method_5667());

            if (homes.isEmpty()) {
                context.getSource().method_9226(() -> infoMsg("You have no saved homes. Use /sethome <name> to create one!"), false);
            } else {
                // Names are joined in the set's iteration order. For example, homes {base, farm}
                // may print as "base, farm" or the reverse.
                String homeList = String.join(", ", homes);
                context.getSource().method_9226(() -> infoMsg("Your homes: ").method_10852(highlightMsg(homeList)), false);
            }
            // An empty list is still reported as success, returning 1.
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(errorMsg("Failed to list homes: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Captures position exactly like setHome, but the warp is stored under its name alone and is
     * shared by everyone.
     */
    private static int setWarp(CommandContext<class_2168> context) {
        try {
            class_3222 player = context.getSource().method_9207();
            String name = StringArgumentType.getString(context, "name");

            WarpDataManager.WarpLocation location = new WarpDataManager.WarpLocation(
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                player.method_36454(),
                player.method_36455(),
                getDimensionString(player)
            );

            WarpDataManager.setWarp(name, location);
            // Warp writes pass true to method_9226, unlike the player-only home replies.
            context.getSource().method_9226(() -> successMsg("Warp '").method_10852(highlightMsg(name)).method_10852(successMsg("' set!")), true);
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(errorMsg("Failed to set warp: " + e.getMessage()));
            return 0;
        }
    }

    private static int goWarp(CommandContext<class_2168> context) {
        try {
            class_3222 player = context.getSource().method_9207();
            String name = StringArgumentType.getString(context, "name");

            // A null result means no warp exists under that name.
            WarpDataManager.WarpLocation warp = WarpDataManager.getWarp(name);
            if (warp == null) {
                context.getSource().method_9213(errorMsg("Warp '").method_10852(highlightMsg(name)).method_10852(errorMsg("' not found!")));
                return 0;
            }

            MinecraftServer server = context.getSource().method_9211();
            class_3218 targetLevel = getLevel(server, warp.dimension());
            if (targetLevel == null) {
                context.getSource().method_9213(errorMsg("The dimension for this warp no longer exists!"));
                return 0;
            }

            // The back point is recorded after validation, matching goHome.
            saveLastLocation(player);

            player.method_48105(
                targetLevel,
                warp.x(),
                warp.y(),
                warp.z(),
                Set.of(),
                warp.yaw(),
                warp.pitch(),
                false
            );
            context.getSource().method_9226(() -> successMsg("Teleported to warp '").method_10852(highlightMsg(name)).method_10852(successMsg("'!")), false);
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(errorMsg("Failed to teleport: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Unlike the other handlers, this one never calls method_9207, so any source that passes the
     * requires gate can run it.
     */
    private static int deleteWarp(CommandContext<class_2168> context) {
        try {
            String name = StringArgumentType.getString(context, "name");

            if (WarpDataManager.deleteWarp(name)) {
                context.getSource().method_9226(() -> successMsg("Warp '").method_10852(highlightMsg(name)).method_10852(successMsg("' deleted!")), true);
                return 1;
            } else {
                context.getSource().method_9213(errorMsg("Warp '").method_10852(highlightMsg(name)).method_10852(errorMsg("' not found!")));
                return 0;
            }
        } catch (Exception e) {
            context.getSource().method_9213(errorMsg("Failed to delete warp: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * No player lookup is done here, so the warp list works for any source.
     */
    private static int listWarps(CommandContext<class_2168> context) {
        try {
            Set<String> warps = WarpDataManager.listWarps();
            if (warps.isEmpty()) {
                context.getSource().method_9226(() -> infoMsg("No warps have been set. Operators can use /setwarp <name> to create one!"), false);
            } else {
                String warpList = String.join(", ", warps);
                context.getSource().method_9226(() -> infoMsg("Available warps: ").method_10852(highlightMsg(warpList)), false);
            }
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(errorMsg("Failed to list warps: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Works as a toggle between two points. Suppose a player at A uses /home to reach B, so the
     * map holds A. Running /back saves B, then teleports to A. Running /back again saves A and
     * returns to B.
     */
    private static int goBack(CommandContext<class_2168> context) {
        try {
            class_3222 player = context.getSource().method_9207();
            BackLocation back = lastLocations.get(player.method_5667());

            // The entry is null until the player has completed at least one home, warp or back
            // teleport that reached the save step.
            if (back == null) {
                context.getSource().method_9213(errorMsg("No previous location to return to!"));
                return 0;
            }

            MinecraftServer server = context.getSource().method_9211();
            class_3218 targetLevel = getLevel(server, back.dimension());
            if (targetLevel == null) {
                context.getSource().method_9213(errorMsg("The dimension for your previous location no longer exists!"));
                return 0;
            }

            // The current spot must be saved before teleporting. Saving afterwards would store the
            // destination itself, and /back would then go nowhere.
            saveLastLocation(player);

            player.method_48105(
                targetLevel,
                back.x(),
                back.y(),
                back.z(),
                Set.of(),
                back.yaw(),
                back.pitch(),
                false
            );
            context.getSource().method_9226(() -> successMsg("Returned to your previous location!"), false);
            return 1;
        } catch (Exception e) {
            context.getSource().method_9213(errorMsg("Failed to go back: " + e.getMessage()));
            return 0;
        }
    }
}
