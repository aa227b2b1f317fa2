/*
 * Checks that BedrockModelManager's registry is filled from the packs TestGame.select names and
 * emptied again when it names none. Each test calls select before asking anything, because the
 * registry is shared by the whole process and would otherwise keep the previous test's packs.
 * Lookups go through the manager's static methods by entity id. Rendering goes through
 * TestGame.start().render, and the first submission's model root shows which geometry was built.
 * Entity state reaches model choice either as entity data or as NBT placed on the render state's
 * context.
 */
package evrinia.bedrockentitymodels.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import evrinia.bedrockentitymodels.TestGame;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollection.Submission;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

class PackLoadingTest {
    @Test
    void reloadRebuildsTheRegistryFromTheSelectedPacks() {
        TestGame.select("bedrock");

        assertTrue(BedrockModelManager.hasGeometryDefined("minecraft:pig"));
        assertTrue(BedrockModelManager.hasBabyGeometryDefined("minecraft:pig"));
        assertFalse(BedrockModelManager.hasBabyGeometryDefined("minecraft:sheep"));
        assertTrue(BedrockModelManager.requiresStateData("minecraft:pig"));
        assertEquals(1.5f, BedrockModelManager.getEntityScaleRaw("minecraft:pig"));
        assertEquals("right_hind_leg", BedrockModelManager.getBoneMapping("minecraft:pig", "LEG0"));
        assertEquals(List.of("lefthindleg"), BedrockModelManager.getBoneSynonyms("minecraft:pig", "leg1"));
        // Together with the next line this fixes the packs' minimum engine version at exactly
        // 1.26.10: it is not less than itself but is less than 1.26.11.
        assertFalse(BedrockModelManager.isMinEngineVersionLessThan("1.26.10"));
        assertTrue(BedrockModelManager.isMinEngineVersionLessThan("1.26.11"));
        assertTrue(BedrockModelManager.getOverrideTexturePaths().contains("textures/entity/pig/pig.png"));
        // broken.json is skipped; the files read after it still load.
        assertNotNull(BedrockModelManager.getModelForState("minecraft:pig", null, null));
        assertNotNull(BedrockModelManager.getModelForState("minecraft:sheep", null, null));

        // Selecting no packs must drop every earlier entry, not just add nothing new, so each
        // lookup below gives its empty answer.
        TestGame.select();

        assertFalse(BedrockModelManager.hasGeometryDefined("minecraft:pig"));
        assertNull(BedrockModelManager.getEntityScaleRaw("minecraft:pig"));
        assertNull(BedrockModelManager.getBoneMapping("minecraft:pig", "leg0"));
        // Even a far higher version such as 9 reports false here, so an empty registry acts as
        // having no minimum version rather than a low one.
        assertFalse(BedrockModelManager.isMinEngineVersionLessThan("9"));
        assertTrue(BedrockModelManager.getOverrideTexturePaths().isEmpty());
        // The same null state and layer found a model before the reload, so this null comes from
        // the emptied registry and not from the missing state.
        assertNull(BedrockModelManager.getModelForState("minecraft:pig", null, null));
    }

    @Test
    void legacyChildGeometryMergesOntoItsParentOnce() {
        // pig_legacy.json holds geometry.pig and then "geometry.pig.saddled:geometry.pig".
        TestGame.select("bedrock");
        // A new pig has no Saddled data, so the first render must build the plain geometry.
        Entity pig = EntityType.PIG.create();
        ModelPart plain = TestGame.start().render(pig).get(0).model().root();
        // The bone names are compared as an ordered list, so this relies on the children map
        // keeping the order in which bones were added.
        assertEquals(List.of("body", "head", "leg0", "leg1"), List.copyOf(plain.children.keySet()));
        // One cube on body marks the parent geometry before any child is merged onto it.
        assertEquals(1, plain.getChild("body").cubes.size());

        // The pack names the key "Saddled"; the resolver asks for "saddled" and finds it normalized.
        pig.setData("Saddled", (byte) 1);

        List<Submission> drawn = TestGame.start().render(pig);

        ModelPart root = drawn.get(0).model().root();
        // The saddled render keeps the same four bones, so the child's bones join the parent's
        // bones by name instead of becoming new roots.
        assertEquals(List.of("body", "head", "leg0", "leg1"), List.copyOf(root.children.keySet()));
        ModelPart body = root.getChild("body");
        // Two cubes means the child's body cube was added to the parent's once; merging it a
        // second time would push the count past two.
        assertEquals(2, body.cubes.size());
        assertTrue(body.hasChild("saddle_strap"));
    }

    @Test
    void entityFileOfAnotherNamespaceIsReadUnderItsId() {
        TestGame.select("bedrock");
        assertTrue(BedrockModelManager.hasGeometryDefined("mymod:frog_king"));
        assertTrue(BedrockModelManager.requiresStateData("mymod:frog_king"));

        LivingEntityRenderState state = new LivingEntityRenderState();
        CompoundTag nbt = new CompoundTag();
        nbt.putString("variant", "crowned");
        ((BedrockStateAccess) state).bedrockEntityModels$getContext().nbt(nbt);
        assertTrue(BedrockModelManager.getModelForState("mymod:frog_king", state, null).root().hasChild("crown"));

        // geometry.frog_king.tongue resolves its parent while it is itself being resolved.
        nbt.putString("variant", "tongue");
        // The tag is changed after it was handed to the context and is not handed over again, so
        // this relies on the context keeping the same CompoundTag rather than a copy.
        assertTrue(BedrockModelManager.getModelForState("mymod:frog_king", state, null).root().getChild("body").hasChild("tongue"));
    }

    @Test
    void mappingFileReplacesTheBuiltInBaseNames() {
        TestGame.select("bedrock");
        // Without a mapping file the built-in base names apply, and they fold oak_boat into boat.
        assertEquals("boat", BedrockModelManager.getBaseEntityName("oak_boat"));

        // Adding the mappings pack replaces the built-in table rather than extending it: big_hog
        // gains a base name, while oak_boat loses its built-in one and maps to itself.
        TestGame.select("bedrock", "mappings");
        assertEquals("pig", BedrockModelManager.getBaseEntityName("big_hog"));
        assertEquals("oak_boat", BedrockModelManager.getBaseEntityName("oak_boat"));
    }
}
