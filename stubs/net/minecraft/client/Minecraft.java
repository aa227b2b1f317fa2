// Stand-in for the Minecraft client (stubs/, not part of the mod): the game folder, selected
// packs, options, player, entity models and renderers, and what a frame and a tick do.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.client.model.BoatModel;
import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.blockentity.BedRenderer;
import net.minecraft.client.renderer.blockentity.state.BedRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LayeredEntityRenderer;
import net.minecraft.client.renderer.entity.LayeredEntityRenderer.Layer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.properties.BedPart;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    /**
     * The player is always set here, unlike the game, where player stays null until a world is
     * joined.
     */
    public LocalPlayer player = new LocalPlayer();
    /** Where the stand-in game prints what it draws and says. */
    public PrintStream out = System.out;
    private final PackRepository packRepository;
    private final EntityModelSet entityModels = new EntityModelSet(ModelLayers.createRoots());
    private final Map<EntityType<?>, EntityRenderer<Entity, ?>> renderers = new HashMap<>();
    private final Map<EntityType<?>, Entity> entities = new LinkedHashMap<>();
    private final BedRenderer bedRenderer = new BedRenderer(entityModels, new net.minecraft.client.resources.model.sprite.SpriteGetter() {});

    public Minecraft(File gameDirectory, List<Pack> packs) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.packRepository = new PackRepository(packs);
        // Only pig, sheep and the oak and birch boats get a renderer here, so render finds no
        // renderer for any other type; the game registers one for every entity type.
        renderers.put(EntityType.PIG, new LayeredEntityRenderer<>(LivingEntityRenderState::new,
                List.of(new Layer<>(new QuadrupedModel(entityModels.bakeLayer(ModelLayers.PIG)), texture("pig/pig"))),
                List.of(new Layer<>(new QuadrupedModel(entityModels.bakeLayer(ModelLayers.PIG_BABY)), texture("pig/pig")))));
        renderers.put(EntityType.SHEEP, new LayeredEntityRenderer<>(LivingEntityRenderState::new,
                List.of(new Layer<>(new QuadrupedModel(entityModels.bakeLayer(ModelLayers.SHEEP)), texture("sheep/sheep")),
                        new Layer<>(new QuadrupedModel(entityModels.bakeLayer(ModelLayers.SHEEP_WOOL)), texture("sheep/sheep_wool"))), List.of()));
        renderers.put(EntityType.OAK_BOAT, boatRenderer(ModelLayers.OAK_BOAT, "boat/oak"));
        renderers.put(EntityType.BIRCH_BOAT, boatRenderer(ModelLayers.BIRCH_BOAT, "boat/birch"));
    }

    private LayeredEntityRenderer<EntityRenderState> boatRenderer(ModelLayerLocation layer, String texture) {
        return new LayeredEntityRenderer<>(EntityRenderState::new, List.of(new Layer<>(new BoatModel(entityModels.bakeLayer(layer)), texture(texture))), List.of());
    }

    private static Identifier texture(String name) { return Identifier.withDefaultNamespace("textures/entity/" + name + ".png"); }

    public static Minecraft getInstance() { return instance; }

    public EntityModelSet getEntityModels() { return entityModels; }

    public PackRepository getResourcePackRepository() { return packRepository; }

    /**
     * Runs at once and returns nothing, unlike the game's reloadResources, which returns a future.
     * Only listeners that are ResourceManagerReloadListener get the new manager here; the game
     * runs every registered reload listener.
     */
    public void reloadResources() {
        ResourceManager manager = new ResourceManager(packRepository.getSelectedPacks());
        for (IdentifiableResourceReloadListener listener : ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).listeners()) {
            if (listener instanceof ResourceManagerReloadListener reloadListener) reloadListener.onResourceManagerReload(manager);
        }
    }

    /** The one entity the stand-in keeps for each type. */
    public Entity entity(EntityType<?> type) { return entities.computeIfAbsent(type, EntityType::create); }

    public void tick() {
        entities.values().forEach(Entity::tick);
        // Only END_CLIENT_TICK listeners fire here; with Fabric the game also fires
        // START_CLIENT_TICK before the tick.
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(this));
    }

    /** Extracts the entity's render state, submits it and draws the submissions. */
    public List<SubmitNodeCollection.Submission> render(Entity entity) { return render(renderers.get(entity.getType()), entity); }

    private <S extends EntityRenderState> List<SubmitNodeCollection.Submission> render(EntityRenderer<Entity, S> renderer, Entity entity) {
        S state = renderer.createRenderState();
        // The partial tick is fixed at 1 here, where the game passes the frame's own value.
        renderer.extractRenderState(entity, state, 1.0F);
        SubmitNodeStorage storage = new SubmitNodeStorage();
        renderer.submit(state, new PoseStack(), storage, new CameraRenderState());
        return storage.draw(out);
    }

    /** Draws a bed block, head and foot, then the bed item. */
    public List<SubmitNodeCollection.Submission> renderBed(DyeColor color, Direction facing) {
        SubmitNodeStorage storage = new SubmitNodeStorage();
        for (BedPart part : BedPart.values()) {
            BedRenderState state = new BedRenderState();
            state.part = part;
            state.color = color;
            state.facing = facing;
            bedRenderer.submit(state, new PoseStack(), storage, new CameraRenderState());
        }
        for (BedPart part : BedPart.values()) {
            bedRenderer.submitPiece(part, Sheets.getBedSprite(color), new PoseStack(), storage, 0xF000F0, OverlayTexture.NO_OVERLAY, null, 0);
        }
        return storage.draw(out);
    }
}
