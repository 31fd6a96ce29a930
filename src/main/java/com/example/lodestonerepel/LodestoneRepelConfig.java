/*
 * Builds the server configuration spec once, in the static initializer, and exposes both the spec
 * and the typed holder of its values. The spec is what gets registered with the loader. Event
 * handlers read the holder's fields live on each use, so edits to the server config apply without
 * any caching here. All options sit in one "general" section: five boolean switches, the particle
 * interval and a radius for each of the three repel block tiers.
 */
package com.example.lodestonerepel;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class LodestoneRepelConfig {
    public static final ForgeConfigSpec SERVER_SPEC;
    public static final Server SERVER;

    static {
        // configure runs the Server constructor against a fresh builder and returns the filled
        // holder together with the finished spec, so SERVER and SERVER_SPEC always describe the
        // same options.
        Pair<Server, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Server::new);
        SERVER = pair.getLeft();
        SERVER_SPEC = pair.getRight();
    }

    private LodestoneRepelConfig() {
    }

    public static final class Server {
        public final ForgeConfigSpec.BooleanValue overlapProtection;
        public final ForgeConfigSpec.BooleanValue boundaryParticles;
        public final ForgeConfigSpec.BooleanValue affectPlayerOwnedCobblemon;
        public final ForgeConfigSpec.BooleanValue allowBoundaryToggle;
        public final ForgeConfigSpec.BooleanValue clearWildOnPlace;
        public final ForgeConfigSpec.IntValue particleIntervalTicks;
        public final ForgeConfigSpec.IntValue smallRadius;
        public final ForgeConfigSpec.IntValue mediumRadius;
        public final ForgeConfigSpec.IntValue largeRadius;

        /**
         * Every define call must sit between push and pop so its key lands in the general section;
         * an option defined after pop would end up outside it.
         */
        private Server(ForgeConfigSpec.Builder builder) {
            builder.push("general");
            overlapProtection = builder
                .comment("If true, new repel blocks cannot be placed too close to existing repel blocks.")
                .define("overlapProtection", true);
            boundaryParticles = builder
                .comment("If true, active repel blocks can render the visible boundary ring.")
                .define("boundaryParticles", false);
            affectPlayerOwnedCobblemon = builder
                .comment("If true, repel blocks also affect player-owned Cobblemon. If false, only wild Cobblemon are affected.")
                .define("affectPlayerOwnedCobblemon", false);
            allowBoundaryToggle = builder
                .comment("If false, crouch-right-click will not toggle the boundary ring for individual blocks.")
                .define("allowBoundaryToggle", true);
            clearWildOnPlace = builder
                .comment("If true, placing or re-enabling a repel block clears wild Cobblemon already inside its radius.")
                .define("clearWildOnPlace", true);
            // The spec rejects values outside 1 to 200, so a stored interval is always positive.
            particleIntervalTicks = builder
                .comment("How often active repel blocks emit the boundary ring particles.")
                .defineInRange("particleIntervalTicks", 20, 1, 200);
            // Each radius is held to 1 to 512, so a repel block always yields a positive radius;
            // callers use a non-positive radius to mean "not a repel block".
            smallRadius = builder
                .comment("Radius used by Repel Small.")
                .defineInRange("smallRadius", 32, 1, 512);
            mediumRadius = builder
                .comment("Radius used by Repel Medium.")
                .defineInRange("mediumRadius", 48, 1, 512);
            largeRadius = builder
                .comment("Radius used by Repel Large.")
                .defineInRange("largeRadius", 64, 1, 512);
            builder.pop();
        }
    }
}
