/*
 * Keeps an index of repel block positions for each dimension, grouped by chunk, and uses it to
 * remove Cobblemon entities found inside active fields. A scan of each chunk on load fills the
 * index, placement and breaking update it, unloading drops a chunk's entry, and radius lookups
 * prune it lazily. A Cobblemon that joins a level inside a field is queued with a due tick. The
 * end-of-tick handler checks due entries, then, if enabled, draws boundary rings at the configured
 * interval. Ownership is read through reflection that is resolved once, and every radius comes
 * from the live server config.
 */
package com.example.lodestonerepel;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(LodestoneRepelMod.MOD_ID)
public final class LodestoneRepelMod {
    public static final String MOD_ID = "cobblemon_repel_plus";

    /**
     * Entity types are matched by this registry id, so no Cobblemon class is needed to recognise
     * one.
     */
    private static final ResourceLocation COBBLEMON_POKEMON_ID = new ResourceLocation("cobblemon", "pokemon");
    /**
     * Dimension key, then chunk key, then positions; the inner maps and sets are concurrent ones.
     */
    private static final Map<ResourceKey<Level>, Map<Long, Set<BlockPos>>> TRACKED = new ConcurrentHashMap<>();
    /**
     * Dimension key, then entity UUID, then the game time at which that entity is due for its
     * check.
     */
    private static final Map<ResourceKey<Level>, Map<UUID, Long>> PENDING_CHECKS = new ConcurrentHashMap<>();
    /**
     * With a join at game time 1000, the entity is checked on the first end-of-tick whose time is
     * 1010 or later.
     */
    private static final int POST_SPAWN_CHECK_DELAY_TICKS = 10;

    /**
     * initializeReflection sets these lazily; they and the flag are volatile, so a thread that
     * sees reflectionInitialized as true also sees the two values written before it.
     */
    private static volatile Method ownerGetter;
    private static volatile Class<?> pokemonEntityClass;
    private static volatile boolean reflectionInitialized;

    /**
     * Registers the server config, attaches the deferred block and item registers to the mod bus,
     * and registers this instance on the game bus so the handlers below receive level events.
     */
    public LodestoneRepelMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, LodestoneRepelConfig.SERVER_SPEC);

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.BLOCKS.register(modBus);
        ModBlocks.ITEMS.register(modBus);

        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }

        // Rebuilds the chunk's entry from the blocks actually present, replacing any earlier set,
        // and stores nothing when the chunk holds no repel blocks.
        Set<BlockPos> found = scanChunkForRepelBlocks(level, chunk.m_7697_());
        if (!found.isEmpty()) {
            chunkMap(level).put(chunk.m_7697_().m_45588_(), found);
        }
    }

    @SubscribeEvent
    public void onChunkUnload(ChunkEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // Dropping the chunk's whole set limits the index to loaded chunks; the scan finds those
        // positions again on the next load.
        Map<Long, Set<BlockPos>> map = TRACKED.get(level.m_46472_());
        if (map != null) {
            map.remove(event.getChunk().m_7697_().m_45588_());
        }
    }

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        BlockPos pos = event.getPos().m_7949_();
        // A non-positive radius means the placed block is not a repel block, so ordinary
        // placements leave the index alone.
        int newRadius = getRadiusForState(event.getPlacedBlock());
        if (newRadius <= 0) {
            return;
        }

        // With overlap protection on, a conflict cancels the placement before the block is
        // indexed, and a placing player gets a message with the spacing it needed.
        if (LodestoneRepelConfig.SERVER.overlapProtection.get()) {
            Conflict conflict = findConflict(level, pos, newRadius);
            if (conflict != null) {
                event.setCanceled(true);
                if (event.getEntity() instanceof ServerPlayer player) {
                    player.m_5661_(Component.m_237113_("Too close to another repel block. Need at least " + conflict.requiredDistance + " blocks."), true);
                }
                return;
            }
        }

        // Indexes the position under its chunk's key and creates the chunk's concurrent set on
        // first use.
        chunkMap(level).computeIfAbsent(new ChunkPos(pos).m_45588_(), ignored -> ConcurrentHashMap.newKeySet()).add(pos);

        if (LodestoneRepelConfig.SERVER.clearWildOnPlace.get()) {
            clearCobblemonInRadius(level, pos, newRadius);
        }
    }

    @SubscribeEvent
    public void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        BlockState state = event.getLevel().m_8055_(event.getPos());
        if (!(state.m_60734_() instanceof RepelBlock) || !event.getEntity().m_6144_()) {
            return;
        }

        // The event is cancelled on every side before the server test, so the click also skips
        // normal left-click handling of the repel block on the client.
        event.setCanceled(true);

        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // Flips the ACTIVE flag and writes the new state back. The block stays indexed either way,
        // because lookups and particles skip inactive blocks instead of removing them.
        boolean nowActive = !state.m_61143_(RepelBlock.ACTIVE);
        level.m_7731_(event.getPos(), state.m_61124_(RepelBlock.ACTIVE, nowActive), 3);

        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_(nowActive ? "Repel field enabled" : "Repel field disabled"), true);
        }

        if (nowActive && LodestoneRepelConfig.SERVER.clearWildOnPlace.get()) {
            // The state from before the flip holds the same block, so it gives the same radius.
            int radius = getRadiusForState(state);
            if (radius > 0) {
                clearCobblemonInRadius(level, event.getPos(), radius);
            }
        }
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Any broken block is passed on; a non-repel position simply finds nothing to remove.
        removeTrackedPos(level, event.getPos());
    }

    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        Entity entity = event.getEntity();
        if (!isCobblemonPokemon(entity)) {
            return;
        }

        // Ownership may not be known yet on join, so the check is deferred a few ticks.
        if (isInsideRepelRadius(level, entity.m_20183_())) {
            // Only entities that join inside a field are queued. The due tick is the current game
            // time plus the delay, and a second join of the same UUID replaces the earlier due
            // tick.
            pendingMap(level).put(entity.m_20148_(), level.m_46467_() + POST_SPAWN_CHECK_DELAY_TICKS);
        }
    }

    @SubscribeEvent
    public void onServerLevelTick(TickEvent.LevelTickEvent event) {
        // Handles only the END phase on server levels, so each level's queue is processed once per
        // tick.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }

        // Pending checks run before the particle switches are read, so turning particles off never
        // stops removals.
        processPendingChecks(level);

        int interval = LodestoneRepelConfig.SERVER.particleIntervalTicks.get();
        if (!LodestoneRepelConfig.SERVER.boundaryParticles.get()) {
            return;
        }
        // Rings are drawn only on ticks whose game time is a multiple of the interval; with 20
        // that is 0, 20, 40 and so on. The first test also keeps the modulus away from zero.
        if (interval <= 0 || level.m_46467_() % interval != 0L) {
            return;
        }

        emitBoundaryParticles(level);
    }

    /**
     * Each due entry is removed whether or not its entity is still found, so a queued entity is
     * checked at most once; entries not yet due wait for later ticks. The dimension's map is
     * dropped once it is empty.
     */
    private static void processPendingChecks(ServerLevel level) {
        Map<UUID, Long> pending = PENDING_CHECKS.get(level.m_46472_());
        if (pending == null || pending.isEmpty()) {
            return;
        }

        long now = level.m_46467_();
        Iterator<Map.Entry<UUID, Long>> it = pending.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            if (entry.getValue() > now) {
                continue;
            }

            // Looks the entity up by UUID in this level; one that is gone or no longer alive is
            // just discarded.
            Entity entity = level.m_8791_(entry.getKey());
            it.remove();

            if (entity == null || !entity.m_6084_()) {
                continue;
            }
            // Removal needs both tests at check time: the entity must count as a target (wild, or
            // any Cobblemon when owned ones are affected) and must still stand inside an active
            // field.
            if (isRepelTarget(entity) && isInsideRepelRadius(level, entity.m_20183_())) {
                entity.m_146870_();
            }
        }

        if (pending.isEmpty()) {
            PENDING_CHECKS.remove(level.m_46472_());
        }
    }

    /**
     * Walks every indexed position in the dimension and draws rings only for loaded repel blocks
     * whose ACTIVE and SHOW_BOUNDARY flags are both set. Unlike isInsideRepelRadius, it never
     * prunes the index.
     */
    private static void emitBoundaryParticles(ServerLevel level) {
        Map<Long, Set<BlockPos>> byChunk = TRACKED.get(level.m_46472_());
        if (byChunk == null || byChunk.isEmpty()) {
            return;
        }

        for (Set<BlockPos> positions : byChunk.values()) {
            if (positions == null || positions.isEmpty()) {
                continue;
            }
            for (BlockPos pos : positions) {
                if (!level.m_46749_(pos)) {
                    continue;
                }
                BlockState state = level.m_8055_(pos);
                if (!(state.m_60734_() instanceof RepelBlock) || !state.m_61143_(RepelBlock.ACTIVE) || !state.m_61143_(RepelBlock.SHOW_BOUNDARY)) {
                    continue;
                }

                int radius = getRadiusForState(state);
                if (radius <= 0) {
                    continue;
                }
                spawnRing(level, pos, radius);
            }
        }
    }

    private static void spawnRing(ServerLevel level, BlockPos pos, int radius) {
        // The point count is the radius held between 16 and 48: radius 32 gives 32 points, 8 gives
        // 16 and 64 gives 48. Points are 2π/points apart on a level circle around the block's
        // middle, 0.15 above the block's y.
        int points = Math.max(16, Math.min(48, radius));
        double y = pos.m_123342_() + 0.15D;
        for (int i = 0; i < points; i++) {
            double angle = (Math.PI * 2.0D * i) / points;
            double x = pos.m_123341_() + 0.5D + Math.cos(angle) * radius;
            double z = pos.m_123343_() + 0.5D + Math.sin(angle) * radius;
            // Particles are sent to each player of the level one by one. Every even-indexed point
            // also gets a second particle type slightly higher, so a 32-point ring has 16 of
            // those.
            for (ServerPlayer player : level.m_6907_()) {
                level.m_8624_(player, ParticleTypes.f_123810_, true, x, y, z, 2, 0.08D, 0.03D, 0.08D, 0.0D);
                if ((i & 1) == 0) {
                    level.m_8624_(player, ParticleTypes.f_175830_, true, x, y + 0.05D, z, 2, 0.04D, 0.01D, 0.04D, 0.0D);
                }
            }
        }
    }

    /**
     * Fetches targets in a box built from the radius around the block, then keeps only those whose
     * squared distance from the centre is at most radius squared, which cuts the box down to a
     * sphere. With radius 32, an entity offset by 30 on both x and z lies in the box, but 1800 >
     * 1024, so it stays.
     */
    private static void clearCobblemonInRadius(ServerLevel level, BlockPos center, int radius) {
        double radiusSq = (double) radius * radius;
        AABB box = new AABB(center).m_82400_(radius);
        List<Entity> entities = level.m_6249_((Entity) null, box, LodestoneRepelMod::isRepelTarget);
        for (Entity entity : entities) {
            if (center.m_123331_(entity.m_20183_()) <= radiusSq) {
                entity.m_146870_();
            }
        }
    }

    /**
     * Visits only the square of chunks within reach of the largest configured radius, rounded up
     * to whole chunks: a largest radius of 64 gives (64+15)>>4 = 4, so a 9 by 9 chunk area around
     * the entity. Returns at the first active field that contains the position.
     */
    private static boolean isInsideRepelRadius(ServerLevel level, BlockPos entityPos) {
        Map<Long, Set<BlockPos>> byChunk = TRACKED.get(level.m_46472_());
        if (byChunk == null || byChunk.isEmpty()) {
            return false;
        }

        int maxRadius = getMaxRadius();
        int chunkRadius = Math.max(1, (maxRadius + 15) >> 4);
        ChunkPos centerChunk = new ChunkPos(entityPos);

        for (int dx = -chunkRadius; dx <= chunkRadius; dx++) {
            for (int dz = -chunkRadius; dz <= chunkRadius; dz++) {
                long chunkKey = ChunkPos.m_45589_(centerChunk.f_45578_ + dx, centerChunk.f_45579_ + dz);
                Set<BlockPos> positions = byChunk.get(chunkKey);
                if (positions == null || positions.isEmpty()) {
                    continue;
                }

                // Stale entries (unloaded or no longer a repel block) are pruned while scanning.
                Iterator<BlockPos> it = positions.iterator();
                while (it.hasNext()) {
                    BlockPos repelPos = it.next();
                    if (!level.m_46749_(repelPos)) {
                        it.remove();
                        continue;
                    }

                    BlockState state = level.m_8055_(repelPos);
                    int radius = getRadiusForState(state);
                    // A position whose block is no longer a repel block gives -1 here and is
                    // dropped; an inactive repel block is kept and only skipped.
                    if (radius <= 0) {
                        it.remove();
                        continue;
                    }
                    if (state.m_60734_() instanceof RepelBlock && !state.m_61143_(RepelBlock.ACTIVE)) {
                        continue;
                    }

                    double radiusSq = (double) radius * radius;
                    if (repelPos.m_123331_(entityPos) <= radiusSq) {
                        return true;
                    }
                }

                // Sets emptied by pruning are removed only after the loop finishes the chunk, so
                // an early return leaves such a set in place.
                if (positions.isEmpty()) {
                    byChunk.remove(chunkKey);
                }
            }
        }

        return false;
    }

    /**
     * Scans every indexed position in the dimension, not only nearby chunks, and reports the first
     * loaded repel block closer than the larger of the two radii; inactive blocks count too. A new
     * small block (32) that is 50 from an existing large one (64) fails, because 50 < 64, and the
     * message says "Need at least 64 blocks."
     */
    private static Conflict findConflict(ServerLevel level, BlockPos newPos, int newRadius) {
        Map<Long, Set<BlockPos>> byChunk = TRACKED.get(level.m_46472_());
        if (byChunk == null || byChunk.isEmpty()) {
            return null;
        }

        for (Set<BlockPos> positions : byChunk.values()) {
            if (positions == null || positions.isEmpty()) {
                continue;
            }
            for (BlockPos existingPos : positions) {
                if (existingPos.equals(newPos) || !level.m_46749_(existingPos)) {
                    continue;
                }

                int existingRadius = getRadiusForState(level.m_8055_(existingPos));
                if (existingRadius <= 0) {
                    continue;
                }

                int requiredDistance = Math.max(newRadius, existingRadius);
                double distance = Math.sqrt(existingPos.m_123331_(newPos));
                if (distance < requiredDistance) {
                    return new Conflict(existingPos, requiredDistance);
                }
            }
        }
        return null;
    }

    /**
     * Maps the three repel blocks to their configured radii, read fresh on each call, and any
     * other block to -1.
     */
    private static int getRadiusForState(BlockState state) {
        Block block = state.m_60734_();
        if (block == ModBlocks.REPEL_SMALL.get()) {
            return LodestoneRepelConfig.SERVER.smallRadius.get();
        }
        if (block == ModBlocks.REPEL_MEDIUM.get()) {
            return LodestoneRepelConfig.SERVER.mediumRadius.get();
        }
        if (block == ModBlocks.REPEL_LARGE.get()) {
            return LodestoneRepelConfig.SERVER.largeRadius.get();
        }
        return -1;
    }

    /**
     * Bounds the chunk search in isInsideRepelRadius; with the defaults 32, 48 and 64 it returns
     * 64.
     */
    private static int getMaxRadius() {
        int small = LodestoneRepelConfig.SERVER.smallRadius.get();
        int medium = LodestoneRepelConfig.SERVER.mediumRadius.get();
        int large = LodestoneRepelConfig.SERVER.largeRadius.get();
        return Math.max(small, Math.max(medium, large));
    }

    private static boolean isCobblemonPokemon(Entity entity) {
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        return COBBLEMON_POKEMON_ID.equals(key);
    }

    /**
     * Falls back to wild (true) whenever ownership can't be read: failed reflection, an entity
     * that is not an instance of the reflected class, or an exception from the call. Only a
     * non-null owner value makes the entity non-wild.
     */
    private static boolean isWildCobblemon(Entity entity) {
        if (!isCobblemonPokemon(entity)) {
            return false;
        }

        initializeReflection();
        try {
            if (pokemonEntityClass == null || !pokemonEntityClass.isInstance(entity) || ownerGetter == null) {
                return true;
            }

            Object owner = ownerGetter.invoke(entity);
            return owner == null;
        } catch (Exception ignored) {
            return true;
        }
    }

    /**
     * Serves as the entity filter for both clearing and deferred checks. Owned Cobblemon count
     * only when affectPlayerOwnedCobblemon is on.
     */
    private static boolean isRepelTarget(Entity entity) {
        if (!isCobblemonPokemon(entity)) {
            return false;
        }
        if (LodestoneRepelConfig.SERVER.affectPlayerOwnedCobblemon.get()) {
            return true;
        }
        return isWildCobblemon(entity);
    }

    /**
     * Double-checked locking: the unsynchronized read skips the lock after the first call, and the
     * second read inside the lock stops two threads from both resolving. It tries getOwnerUUID,
     * then getOwnerUuid, and leaves both fields null if neither resolves. The flag is set either
     * way, so resolution is never retried.
     */
    private static void initializeReflection() {
        if (reflectionInitialized) {
            return;
        }

        synchronized (LodestoneRepelMod.class) {
            if (reflectionInitialized) {
                return;
            }

            try {
                pokemonEntityClass = Class.forName("com.cobblemon.mod.common.entity.pokemon.PokemonEntity");
                ownerGetter = pokemonEntityClass.getMethod("getOwnerUUID");
            } catch (Exception ignored) {
                try {
                    pokemonEntityClass = Class.forName("com.cobblemon.mod.common.entity.pokemon.PokemonEntity");
                    ownerGetter = pokemonEntityClass.getMethod("getOwnerUuid");
                } catch (Exception ignoredAgain) {
                    pokemonEntityClass = null;
                    ownerGetter = null;
                }
            }

            reflectionInitialized = true;
        }
    }

    /**
     * Reads every block in the chunk's 256 columns over the whole y span, so one chunk load costs
     * 256 times the number of y levels in lookups.
     */
    private static Set<BlockPos> scanChunkForRepelBlocks(ServerLevel level, ChunkPos chunkPos) {
        Set<BlockPos> found = ConcurrentHashMap.newKeySet();
        int minX = chunkPos.m_45604_();
        int minZ = chunkPos.m_45605_();
        int maxX = minX + 15;
        int maxZ = minZ + 15;
        int minY = level.m_141937_();
        int maxY = level.m_151558_() - 1;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = minY; y <= maxY; y++) {
                    cursor.m_122178_(x, y, z);
                    if (getRadiusForState(level.m_8055_(cursor)) > 0) {
                        found.add(cursor.m_7949_());
                    }
                }
            }
        }
        return found;
    }

    /**
     * Looks up the set of the chunk containing the position and removes that set once it is empty.
     */
    private static void removeTrackedPos(ServerLevel level, BlockPos pos) {
        Map<Long, Set<BlockPos>> map = TRACKED.get(level.m_46472_());
        if (map == null) {
            return;
        }
        Set<BlockPos> positions = map.get(new ChunkPos(pos).m_45588_());
        if (positions != null) {
            positions.remove(pos);
            if (positions.isEmpty()) {
                map.remove(new ChunkPos(pos).m_45588_());
            }
        }
    }

    /**
     * computeIfAbsent on the concurrent map creates one map per dimension, even under concurrent
     * first calls.
     */
    private static Map<UUID, Long> pendingMap(ServerLevel level) {
        return PENDING_CHECKS.computeIfAbsent(level.m_46472_(), ignored -> new ConcurrentHashMap<>());
    }

    private static Map<Long, Set<BlockPos>> chunkMap(ServerLevel level) {
        return TRACKED.computeIfAbsent(level.m_46472_(), ignored -> new ConcurrentHashMap<>());
    }

    /**
     * Carries the blocking position and the spacing that the placement needed.
     */
    private record Conflict(BlockPos existingPos, int requiredDistance) {
    }
}
