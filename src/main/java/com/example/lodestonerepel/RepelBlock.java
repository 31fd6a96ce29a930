/*
 * Defines a lodestone-style block whose state holds two flags: ACTIVE, which sets its light level
 * and its ambient particles, and SHOW_BOUNDARY, which a sneaking player can flip. Placement takes
 * the starting boundary flag from the server config. Sneak-use checks two config switches in turn
 * before the flag is changed on the server. Non-sneaking use is passed on untouched.
 */
package com.example.lodestonerepel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class RepelBlock extends Block {
    /**
     * Only states with this flag set give light and spawn the ambient particles below.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");
    /**
     * Flipped by sneak-use; its starting value comes from the server config at placement.
     */
    public static final BooleanProperty SHOW_BOUNDARY = BooleanProperty.m_61465_("show_boundary");

    public RepelBlock(BlockBehaviour.Properties properties, int lightLevel) {
        // Emits light only while active
        super(properties.m_60953_((state) -> state.m_61143_(ACTIVE) ? lightLevel : 0));

        // The default state has both flags true, but placement overrides SHOW_BOUNDARY from the
        // config.
        m_49959_(this.f_49792_.m_61090_().m_61124_(ACTIVE, true)
                .m_61124_(SHOW_BOUNDARY, true));
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties are registered here because the default state and placement set them.
        builder.m_61104_(ACTIVE, SHOW_BOUNDARY);
    }

    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(ACTIVE, true)
                .m_61124_(SHOW_BOUNDARY, LodestoneRepelConfig.SERVER.boundaryParticles.get());
    }

    // Sneak-use toggles the boundary display, if the server config allows it
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // A plain use returns PASS so other interaction handling can still run.
        if (!player.m_6144_())
            return InteractionResult.PASS;

        // The toggle switch is checked before the particles switch, so when both are off only the
        // toggle message is sent.
        if (!LodestoneRepelConfig.SERVER.allowBoundaryToggle.get()) {
            if (!level.f_46443_ && hand == InteractionHand.MAIN_HAND) {
                player.m_5661_(Component.m_237113_("Boundary toggle is disabled in the server config"), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        if (!LodestoneRepelConfig.SERVER.boundaryParticles.get()) {
            if (!level.f_46443_ && hand == InteractionHand.MAIN_HAND) {
                player.m_5661_(Component.m_237113_("Boundary particles are disabled in the server config"), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // Only the server's main-hand call changes state and sends one message; the off-hand call
        // would otherwise flip the flag back.
        if (!level.f_46443_ && hand == InteractionHand.MAIN_HAND) {
            boolean newShow = !state.m_61143_(SHOW_BOUNDARY);
            level.m_7731_(pos, state.m_61124_(SHOW_BOUNDARY, newShow), 3);

            player.m_5661_(Component.m_237113_(newShow ? "Repel boundary shown" : "Repel boundary hidden"), true);
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }

    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (!state.m_61143_(ACTIVE))
            return;

        // A block at (10, 64, -3) spawns particles from (10.5, 64.65, -2.5).
        double cx = pos.m_123341_() + 0.5D;
        double cy = pos.m_123342_() + 0.65D;
        double cz = pos.m_123343_() + 0.5D;

        level.m_7106_(ParticleTypes.f_123810_, cx, cy, cz, 0.0D, 0.015D, 0.0D);

        // The random boolean adds a second, slower particle 0.1 higher about half the time.
        if (random.m_188499_()) {
            level.m_7106_(ParticleTypes.f_175830_, cx, cy + 0.1D, cz, 0.0D, 0.01D, 0.0D);
        }
    }

    public RenderShape m_7514_(BlockState state) {
        // Returning MODEL keeps the block drawn from its model.
        return RenderShape.MODEL;
    }
}
