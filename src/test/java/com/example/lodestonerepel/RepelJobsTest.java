/*
 * Drives the repel mod's blocks, config and event handling through the statically imported
 * helpers, then checks what players and entities would see: block states and light, chat lines,
 * which Cobblemon stay alive after game ticks, and particles. Positions sit on one row at y 64, so
 * distances are plain x differences, and told and rings read back the last message and the ring
 * particle count.
 */
package com.example.lodestonerepel;

import static org.junit.jupiter.api.Assertions.*;
import static standin.StandInServer.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test keeps to its own dimension, since the mod's tracking is static; config goes back to defaults after each. */
class RepelJobsTest {
    /**
     * Tests change values mid-test with set and expect the next placement, tick or click to see
     * them.
     */
    private static final LodestoneRepelConfig.Server CONFIG = LodestoneRepelConfig.SERVER;
    /**
     * First block of most tests; the x of any at(x) is then its distance from this block.
     */
    private static final BlockPos AT = at(0);
    private static final List<String> NAMES = List.of("repel_small", "repel_medium", "repel_large");

    @BeforeAll
    static void load() {
        // A null path gives the default config values, unlike the file loaded in the config test.
        start(null);
    }

    @AfterEach
    void defaults() {
        start(null);
    }

    private static BlockPos at(int x) {
        return new BlockPos(x, 64, 0);
    }

    /**
     * With no messages, get(-1) throws IndexOutOfBoundsException instead of failing an assertion.
     */
    private static String told(ServerPlayer player) {
        return player.messages.get(player.messages.size() - 1).text();
    }

    /**
     * Only f_123810_ counts: the ring test sees 48 particles in all against 32 of this type.
     */
    private static long rings(ServerPlayer player) {
        return player.particles.stream().filter(p -> p.type() == ParticleTypes.f_123810_).count();
    }

    @Test
    void loadRegistersServerConfigAndDeferredRegisters() {
        assertSame(LodestoneRepelConfig.SERVER_SPEC, ModLoadingContext.get().getConfig(ModConfig.Type.SERVER));
        assertInstanceOf(RepelBlock.class, ModBlocks.REPEL_LARGE.get());
    }

    @Test
    void serverConfigFileReachesHandlersAndOutOfRangeOrWrongTypeGivesDefaults(@TempDir Path dir) throws IOException {
        // smallRadius 40 is kept; largeRadius 513 and particleIntervalTicks 0 are out of range and
        // the quoted no is not a boolean, so they read back as the defaults 64, 20 and true, and
        // the absent mediumRadius gives 48.
        Path file = Files.writeString(dir.resolve("cobblemon_repel_plus-server.toml"),
                "[general]\nsmallRadius = 40\nlargeRadius = 513\nparticleIntervalTicks = 0\nclearWildOnPlace = \"no\"\n");
        start(file);
        assertEquals(List.of(40, 48, 64, 20, true), List.of(CONFIG.smallRadius.get(), CONFIG.mediumRadius.get(),
                CONFIG.largeRadius.get(), CONFIG.particleIntervalTicks.get(), CONFIG.clearWildOnPlace.get()));
        ServerPlayer player = player(level("config"));
        place(player, AT, "repel_small");
        // at(39) is one block short of the loaded 40, so placement is refused and the message
        // quotes 40.
        assertFalse(place(player, at(39), "repel_small"));
        assertEquals("Too close to another repel block. Need at least 40 blocks.", told(player));
    }

    @Test
    void threeBlocksWithItemsAreRegisteredAndAddedToTheirTabOnly() {
        for (String name : NAMES) {
            ResourceLocation id = new ResourceLocation(LodestoneRepelMod.MOD_ID, name);
            assertInstanceOf(RepelBlock.class, ForgeRegistries.BLOCKS.get(id));
            assertSame(ForgeRegistries.BLOCKS.get(id), ((BlockItem) ForgeRegistries.ITEMS.get(id)).getBlock());
        }
        assertEquals(List.of(ModBlocks.REPEL_SMALL.get(), ModBlocks.REPEL_MEDIUM.get(), ModBlocks.REPEL_LARGE.get()), creativeTab);
        // Another tab key gets an empty list, so the blocks go into the one tab only.
        assertEquals(List.of(), fillCreativeTab(new ResourceKey<>(new ResourceLocation("minecraft", "combat"))));
    }

    @Test
    void placedActiveWithBoundaryFromConfigAndLitOnlyWhileActive() {
        ServerLevel level = level("states");
        ServerPlayer player = player(level);
        place(player, AT, "repel_small");
        BlockState state = level.m_8055_(AT);
        assertTrue(state.m_61143_(RepelBlock.ACTIVE));
        // boundaryParticles is off by default, so a new block starts with its boundary hidden.
        assertFalse(state.m_61143_(RepelBlock.SHOW_BOUNDARY));
        // Light follows size and ACTIVE: 10, 12 and 14 for small, medium and large while active,
        // and 0 for the small state once ACTIVE is false.
        assertEquals(10, state.getLightEmission());
        assertEquals(0, state.m_61124_(RepelBlock.ACTIVE, false).getLightEmission());
        assertEquals(12, ModBlocks.REPEL_MEDIUM.get().m_49966_().getLightEmission());
        assertEquals(14, ModBlocks.REPEL_LARGE.get().m_49966_().getLightEmission());
        assertEquals(RenderShape.MODEL, state.m_60734_().m_7514_(state));
        CONFIG.boundaryParticles.set(true);
        place(player, at(100), "repel_small");
        assertTrue(level.m_8055_(at(100)).m_61143_(RepelBlock.SHOW_BOUNDARY));
    }

    @Test
    void eachBlockIsDrawnFromItsModelAndTexture() throws IOException {
        String assets = "/assets/" + LodestoneRepelMod.MOD_ID + "/";
        for (String name : NAMES) {
            // A missing blockstate file makes getResourceAsStream return null, failing with a
            // NullPointerException rather than an assertion.
            String blockstate = new String(getClass().getResourceAsStream(assets + "blockstates/" + name + ".json").readAllBytes());
            assertTrue(blockstate.contains("\"" + LodestoneRepelMod.MOD_ID + ":block/" + name + "\""));
            assertNotNull(getClass().getResource(assets + "models/block/" + name + ".json"));
            assertNotNull(getClass().getResource(assets + "models/item/" + name + ".json"));
            assertNotNull(getClass().getResource(assets + "textures/block/" + name + ".png"));
        }
    }

    @Test
    void placingTracksAndClearsWildInsideButTooCloseIsRefusedAndRemoved() {
        ServerLevel level = level("place");
        ServerPlayer player = player(level);
        // Joins before any block, 10 blocks inside the default small radius of 32, so only the
        // clear on placement can remove it.
        PokemonEntity wild = pokemon(level, at(10), null);
        assertTrue(place(player, AT, "repel_small"));
        assertFalse(wild.m_6084_());
        // 40 blocks is under 48, the larger of the two radii, so the medium block is refused and
        // removed back to air.
        assertFalse(place(player, at(40), "repel_medium"));
        assertEquals("Too close to another repel block. Need at least 48 blocks.", told(player));
        assertSame(Level.AIR, level.m_8055_(at(40)));
    }

    @Test
    void overlapNeedsTheLargerRadiusWithinTheSameDimensionAndLoadedChunks() {
        ServerLevel level = level("overlap");
        ServerPlayer player = player(level);
        place(player, AT, "repel_small");
        // 63 is under 64, the larger radius; 64 itself is not, so the next placement succeeds.
        assertFalse(place(player, at(63), "repel_large"));
        assertEquals("Too close to another repel block. Need at least 64 blocks.", told(player));
        assertTrue(place(player, at(64), "repel_large"));
        assertTrue(place(player(level("overlap_other")), at(10), "repel_small"));
        unloadChunk(level, AT);
        // 20 blocks from AT, inside 32, yet accepted because AT's chunk is unloaded; at(64) is 84
        // away, past 64.
        assertTrue(place(player, at(-20), "repel_small"));
    }

    @Test
    void withoutOverlapProtectionTheCloseBlockStandsAndRepels() {
        CONFIG.overlapProtection.set(false);
        ServerLevel level = level("no_overlap");
        ServerPlayer player = player(level);
        place(player, AT, "repel_small");
        assertTrue(place(player, at(10), "repel_small"));
        // Outside AT's 32 at 40 blocks but 30 from at(10), so only the second block can remove it.
        PokemonEntity wild = pokemon(level, at(40), null);
        tick(level, 10);
        assertFalse(wild.m_6084_());
    }

    @Test
    void crouchLeftClickTogglesTheFieldWithoutBreakingAndReenablingClears() {
        ServerLevel level = level("toggle");
        ServerPlayer player = player(level);
        place(player, AT, "repel_small");
        player.setCrouching(true);
        // Crouching makes the left click a toggle: breakBlock reports false and the block stays,
        // now inactive.
        assertFalse(breakBlock(player, AT));
        assertFalse(level.m_8055_(AT).m_61143_(RepelBlock.ACTIVE));
        assertEquals("Repel field disabled", told(player));
        PokemonEntity wild = pokemon(level, at(5), null);
        tick(level, 10);
        assertTrue(wild.m_6084_());
        assertTrue(leftClick(player, AT));
        assertEquals("Repel field enabled", told(player));
        // Removed without a tick, so re-enabling clears wild Cobblemon already inside.
        assertFalse(wild.m_6084_());
    }

    @Test
    void crouchUseTogglesTheBoundaryUnlessTheConfigRefuses() {
        ServerLevel level = level("use");
        ServerPlayer player = player(level);
        place(player, AT, "repel_small");
        // Without crouching, use passes and sends nothing.
        assertEquals(InteractionResult.PASS, use(player, AT));
        assertTrue(player.messages.isEmpty());
        player.setCrouching(true);
        assertEquals(InteractionResult.CONSUME, use(player, AT));
        assertEquals("Boundary particles are disabled in the server config", told(player));
        CONFIG.boundaryParticles.set(true);
        CONFIG.allowBoundaryToggle.set(false);
        use(player, AT);
        assertEquals("Boundary toggle is disabled in the server config", told(player));
        CONFIG.allowBoundaryToggle.set(true);
        assertEquals(InteractionResult.CONSUME, use(player, AT));
        assertEquals("Repel boundary shown", told(player));
        assertTrue(level.m_8055_(AT).m_61143_(RepelBlock.SHOW_BOUNDARY));
        // Two refusals plus the shown message; the passing use added none.
        assertEquals(3, player.messages.size());
    }

    @Test
    void brokenRepelStopsCounting() {
        ServerLevel level = level("break");
        ServerPlayer player = player(level);
        place(player, AT, "repel_small");
        assertTrue(breakBlock(player, AT));
        PokemonEntity wild = pokemon(level, at(5), null);
        tick(level, 10);
        assertTrue(wild.m_6084_());
        // Breaking also ends the distance check, so a block 10 blocks away is accepted.
        assertTrue(place(player, at(10), "repel_small"));
    }

    @Test
    void chunkLoadFindsRepelBlocksAndUnloadForgetsThem() {
        ServerLevel level = level("chunks");
        place(player(level), AT, "repel_small");
        unloadChunk(level, AT);
        PokemonEntity whileUnloaded = pokemon(level, at(20), null);
        loadChunk(level, AT);
        PokemonEntity afterLoad = pokemon(level, at(20), null);
        tick(level, 10);
        // whileUnloaded joined while nothing was tracked and the reload does not sweep it; only
        // afterLoad, joining later, is checked.
        assertTrue(whileUnloaded.m_6084_());
        assertFalse(afterLoad.m_6084_());
    }

    @Test
    void wildCobblemonJoiningAnActiveFieldIsRemovedOnTheTenthTickOnly() {
        ServerLevel level = level("repel");
        place(player(level), AT, "repel_small");
        // 32 blocks away is inside, 33 is not; the owned Pokémon and the plain entity must also
        // survive.
        PokemonEntity wild = pokemon(level, at(32), null);
        PokemonEntity owned = pokemon(level, at(5), UUID.randomUUID());
        PokemonEntity outside = pokemon(level, at(33), null);
        Entity other = join(new Entity(new EntityType(), level, at(5)));
        tick(level, 9);
        assertTrue(wild.m_6084_());
        tick(level, 1);
        assertFalse(wild.m_6084_());
        assertTrue(owned.m_6084_() && outside.m_6084_() && other.m_6084_());
    }

    @Test
    void deferredCheckReadsOwnerAndFieldAtTheDeadline() {
        ServerLevel level = level("deferred");
        ServerPlayer player = player(level);
        place(player, AT, "repel_small");
        PokemonEntity tamed = pokemon(level, at(5), null);
        // Owner set after joining but before the tenth tick, when the check reads it, so it stays.
        tamed.setOwnerUUID(player.m_20148_());
        tick(level, 10);
        assertTrue(tamed.m_6084_());
        CONFIG.affectPlayerOwnedCobblemon.set(true);
        PokemonEntity owned = pokemon(level, at(5), player.m_20148_());
        PokemonEntity wild = pokemon(level, at(6), null);
        tick(level, 10);
        assertFalse(owned.m_6084_() || wild.m_6084_());
        wild = pokemon(level, at(6), null);
        player.setCrouching(true);
        // Disabling before the deadline spares a Pokémon that joined while the field was active.
        leftClick(player, AT);
        tick(level, 10);
        assertTrue(wild.m_6084_());
    }

    @Test
    void ringsGoToEveryPlayerOnIntervalTicksWithClampedPointCount() {
        CONFIG.boundaryParticles.set(true);
        ServerLevel level = level("rings");
        ServerPlayer player = player(level);
        ServerPlayer other = player(level);
        place(player, AT, "repel_small");
        // Nothing before the 20-tick default interval completes; then each of the two players gets
        // a full ring.
        tick(level, 19);
        assertTrue(player.particles.isEmpty());
        tick(level, 1);
        assertEquals(List.of(32L, 32L), List.of(rings(player), rings(other)));
        assertEquals(48, player.particles.size());
        // Block centre x 0.5 plus radius 32 gives 32.5; y is 64 + 0.15 and z the centre 0.5.
        assertEquals(new Level.Particle(ParticleTypes.f_123810_, 32.5D, 64 + 0.15D, 0.5D), player.particles.get(0));
        CONFIG.smallRadius.set(10);
        tick(level, 20);
        // Radius 10 still adds 16 points, and radius 100 below adds only 48, against 32 at the
        // default.
        assertEquals(32 + 16, rings(player));
        CONFIG.smallRadius.set(100);
        tick(level, 20);
        assertEquals(32 + 16 + 48, rings(player));
        player.setCrouching(true);
        leftClick(player, AT);
        tick(level, 20);
        // The disabled field sends no rings, so the total stays 96.
        assertEquals(32 + 16 + 48, rings(player));
    }

    @Test
    void activeBlockGivesOffParticlesAboveItOnTheClientAndInactiveNone() {
        ServerLevel level = level("ambient");
        ServerPlayer player = player(level);
        BlockPos pos = new BlockPos(10, 64, -3);
        place(player, pos, "repel_small");
        // Block (10, 64, -3) gives a particle at its centre, 10.5 and -2.5, raised 0.65.
        assertEquals(new Level.Particle(ParticleTypes.f_123810_, 10.5D, 64 + 0.65D, -2.5D), animateTick(level, pos).get(0));
        player.setCrouching(true);
        leftClick(player, pos);
        assertEquals(List.of(), animateTick(level, pos));
    }
}
