// Stand-in for Minecraft's interaction results.
package net.minecraft.world;

public enum InteractionResult {
    PASS,
    SUCCESS,
    CONSUME;

    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}
