/*
 * Starts the shared game once and checks that each hook the mod adds is in place. It covers the
 * access interfaces on vanilla classes, the layer recorded on a baked part, the dump key binding,
 * the resource reloader and the Mod Menu config screen.
 */
package evrinia.bedrockentitymodels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.api.ModMenuApi;

import evrinia.bedrockentitymodels.client.BedrockEntityAccess;
import evrinia.bedrockentitymodels.client.BedrockStateAccess;
import evrinia.bedrockentitymodels.client.ModelPartAccess;
import evrinia.bedrockentitymodels.client.gui.BedrockEntityModelsConfigScreen;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void gameLoadsTheModWovenWithItsEntryPoints() {
        Minecraft game = TestGame.start();

        // assertInstanceOf checks that the vanilla render state and entity classes now implement
        // the mod's access interfaces, which later casts depend on.
        assertInstanceOf(BedrockStateAccess.class, new LivingEntityRenderState());
        assertInstanceOf(BedrockEntityAccess.class, EntityType.PIG.create());
        // A part baked from a layer must report that same layer, shown here with the sheep wool
        // layer.
        assertEquals(ModelLayers.SHEEP_WOOL,
                ((ModelPartAccess) game.getEntityModels().bakeLayer(ModelLayers.SHEEP_WOOL)).bedrockEntityModels$getLayerLocation());

        // The key is found by its translation name among all registered key mappings.
        assertTrue(game.options.keyMappings.stream().anyMatch(key -> key.getName().equals("key.bedrockentitymodels.dump")));
        assertTrue(ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).listeners().stream()
                .anyMatch(listener -> listener.getFabricId().equals(Identifier.fromNamespaceAndPath("bedrockentitymodels", "reloader"))));
        // The first modmenu entry point is taken, and create(null) builds the screen with no
        // parent screen.
        assertInstanceOf(BedrockEntityModelsConfigScreen.class, FabricLoader.getInstance()
                .getEntrypoints("modmenu", ModMenuApi.class).get(0).getModConfigScreenFactory().create(null));
    }
}
