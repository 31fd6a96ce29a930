// Stand-in for the game server with Forge: loads the mod as Forge would, sends it the game's events and calls its blocks.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import com.example.lodestonerepel.LodestoneRepelMod;
import com.example.lodestonerepel.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class StandInServer {
    public static final EntityType POKEMON = new EntityType();
    public static List<Object> creativeTab;
    private static final Map<String, ServerLevel> LEVELS = new HashMap<>();
    private static boolean started;

    static {
        BuiltInRegistries.f_256780_.register(new ResourceLocation("cobblemon", "pokemon"), POKEMON);
    }

    private StandInServer() {
    }

    public static synchronized void start(Path config) {
        if (!started) {
            started = true;
            new LodestoneRepelMod();
            IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
            // Registers just this one subscriber class by hand, where Forge finds every class
            // annotated with Mod.EventBusSubscriber.
            Mod.EventBusSubscriber subscriber = ModBlocks.ModBusEvents.class.getAnnotation(Mod.EventBusSubscriber.class);
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(ModBlocks.ModBusEvents.class);
            // Only these two registries get a RegisterEvent, blocks before items.
            modBus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
            modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
            creativeTab = fillCreativeTab(CreativeModeTabs.f_256791_);
        }
        // A missing file, or no path, is read as empty, so every value keeps its default and
        // nothing is written, where Forge creates the server config file with defaults.
        Config file = config == null ? Config.inMemory() : new TomlParser().parse(config, FileNotFoundAction.READ_NOTHING);
        ModLoadingContext.get().getConfig(ModConfig.Type.SERVER).load(file);
    }

    public static List<Object> fillCreativeTab(ResourceKey<CreativeModeTabs> tab) {
        BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
        return event.accepted;
    }

    public static ServerLevel level(String dimension) {
        return LEVELS.computeIfAbsent(dimension, name -> new ServerLevel(new ResourceKey<>(new ResourceLocation("minecraft", name))));
    }

    public static ServerPlayer player(ServerLevel level) {
        ServerPlayer player = new ServerPlayer(level);
        level.players.add(player);
        return player;
    }

    public static void loadChunk(Level level, BlockPos pos) {
        ChunkPos chunk = new ChunkPos(pos);
        if (level.loadedChunks.add(chunk.m_45588_())) {
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(level, new LevelChunk(chunk)));
        }
    }

    public static void unloadChunk(Level level, BlockPos pos) {
        ChunkPos chunk = new ChunkPos(pos);
        if (level.loadedChunks.remove(chunk.m_45588_())) {
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(level, new LevelChunk(chunk)));
        }
    }

    public static boolean place(ServerPlayer player, BlockPos pos, String itemName) {
        Level level = player.level();
        loadChunk(level, pos);
        BlockItem item = (BlockItem) ForgeRegistries.ITEMS.get(new ResourceLocation(LodestoneRepelMod.MOD_ID, itemName));
        BlockState before = level.m_8055_(pos);
        BlockState placed = item.getBlock().m_5573_(new BlockPlaceContext());
        level.m_7731_(pos, placed, 3);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, placed, player))) {
            level.m_7731_(pos, before, 3);
            return false;
        }
        return true;
    }

    public static InteractionResult use(ServerPlayer player, BlockPos pos) {
        Level level = player.level();
        loadChunk(level, pos);
        BlockState state = level.m_8055_(pos);
        Block block = state.m_60734_();
        InteractionResult result = block.m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, new BlockHitResult());
        return result != InteractionResult.PASS ? result
                : block.m_6227_(state, level, pos, player, InteractionHand.OFF_HAND, new BlockHitResult());
    }

    public static boolean leftClick(ServerPlayer player, BlockPos pos) {
        loadChunk(player.level(), pos);
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos));
    }

    public static boolean breakBlock(ServerPlayer player, BlockPos pos) {
        if (leftClick(player, pos) || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player.level(), pos))) {
            return false;
        }
        player.level().m_7731_(pos, Level.AIR, 3);
        return true;
    }

    public static <T extends Entity> T join(T entity) {
        loadChunk(entity.level(), entity.m_20183_());
        // The entity is added before the event and stays whatever the listeners do, where Forge
        // fires EntityJoinLevelEvent first and a cancel keeps the entity out.
        entity.level().entities.put(entity.m_20148_(), entity);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity));
        return entity;
    }

    public static PokemonEntity pokemon(ServerLevel level, BlockPos pos, UUID owner) {
        PokemonEntity pokemon = new PokemonEntity(POKEMON, level, pos);
        pokemon.setOwnerUUID(owner);
        return join(pokemon);
    }

    public static void tick(ServerLevel level, int times) {
        for (int i = 0; i < times; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.gameTime++;
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
    }

    public static List<Level.Particle> animateTick(ServerLevel level, BlockPos pos) {
        // Calls animateTick once on a fresh client-side Level and returns the particles it
        // collected, where the game calls it on the client for random nearby blocks each tick.
        Level client = new Level(level.m_46472_(), true);
        BlockState state = level.m_8055_(pos);
        state.m_60734_().m_214162_(state, client, pos, new RandomSource());
        return client.particles;
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Path.of(args[0]) : null);
        ServerLevel level = level("overworld");
        ServerPlayer player = player(level);
        System.out.println("Repel Small placed at 0 64 0: " + place(player, new BlockPos(0, 64, 0), "repel_small"));
        System.out.println("Repel Medium placed at 20 64 0: " + place(player, new BlockPos(20, 64, 0), "repel_medium"));
        player.messages.forEach(message -> System.out.println("Player was told: " + message.text()));

        String[] names = {"wild Cobblemon at 5 64 5", "owned Cobblemon at 6 64 6", "wild Cobblemon at 200 64 0"};
        List<PokemonEntity> spawned = List.of(pokemon(level, new BlockPos(5, 64, 5), null),
                pokemon(level, new BlockPos(6, 64, 6), player.m_20148_()), pokemon(level, new BlockPos(200, 64, 0), null));
        tick(level, 10);
        System.out.println("After 10 ticks:");
        for (int i = 0; i < names.length; i++) {
            System.out.println("  " + names[i] + ": " + (spawned.get(i).m_6084_() ? "still there" : "removed"));
        }
    }
}
