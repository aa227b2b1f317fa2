/*
 * Renders entities in the shared game under the test packs and checks which model, bones, render
 * type and pose each submission gets. The cases cover model choice by entity data, layer and boat
 * type, and colon-joined geometry keys that draw one model per key. They also cover the vanilla
 * fallback when a pack has no geometry for a type or the mod is disabled, pose copying from the
 * vanilla model, and when the entity's NBT is cached for key matching.
 */
package evrinia.bedrockentitymodels.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import evrinia.bedrockentitymodels.TestGame;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollection.Submission;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

class EntityRenderTest {
    private static List<String> bones(Submission submission) {
        // Returns the names of the root's children in the order the root holds them.
        return List.copyOf(submission.model().root().children.keySet());
    }

    @Test
    void drawsTheBedrockModelPickedByStateLayerAndModifier() {
        Minecraft game = TestGame.select("bedrock");
        Entity pig = EntityType.PIG.create();

        Submission plain = game.render(pig).get(0);
        assertInstanceOf(BedrockEntityModel.class, plain.model());
        assertEquals(List.of("body", "head", "leg0", "leg1"), bones(plain));
        // The texture comes from the mod's namespace, not the vanilla pig texture.
        assertEquals("entity_cutout bedrockentitymodels:textures/entity/pig/pig.png", plain.renderType().toString());

        pig.setData("variant", "minecraft:warm");
        // Setting the variant switches the pig to a geometry whose head has a tusk bone.
        assertTrue(game.render(pig).get(0).model().root().getChild("head").hasChild("tusk"));

        assertEquals(List.of("bottom", "oak_sail"), bones(game.render(EntityType.OAK_BOAT.create()).get(0)));
        // The oak boat gets a sail bone that the birch boat lacks.
        assertEquals(List.of("bottom"), bones(game.render(EntityType.BIRCH_BOAT.create()).get(0)));

        List<Submission> sheep = game.render(EntityType.SHEEP.create());
        assertEquals(List.of("body", "head"), bones(sheep.get(0)));
        // The second sheep submission is the wool layer, drawn with only a body bone and the
        // vanilla wool texture.
        assertEquals(List.of("body"), bones(sheep.get(1)));
        assertEquals("entity_cutout minecraft:textures/entity/sheep/sheep_wool.png", sheep.get(1).renderType().toString());
    }

    @Test
    void colonGeometryDrawsTheModelOfEachKey() {
        Minecraft game = TestGame.select("bedrock");
        Entity pig = EntityType.PIG.create();
        pig.setData("Variant", "cold");

        List<Submission> drawn = game.render(pig);

        // This data picks a colon-joined geometry key, and each name in it is drawn as its own
        // submission: first the plain pig, then the one with a tusk.
        assertEquals(2, drawn.size());
        assertEquals(List.of("body", "head", "leg0", "leg1"), bones(drawn.get(0)));
        assertTrue(drawn.get(1).model().root().getChild("head").hasChild("tusk"));
    }

    @Test
    void typesWithoutGeometryAndEverythingWhileDisabledStayVanilla() {
        // The bed pack also holds geometry.piglin, which is no pig's.
        Minecraft game = TestGame.select("bed");
        assertInstanceOf(QuadrupedModel.class, game.render(EntityType.PIG.create()).get(0).model());

        TestGame.select("bedrock");
        // Turning the setting off takes effect on the next render with no reload, and finally
        // turns it back on for the other tests.
        BedrockEntityModelsConfig.ENABLED.set(false);
        try {
            Submission drawn = game.render(EntityType.PIG.create()).get(0);
            assertInstanceOf(QuadrupedModel.class, drawn.model());
            assertEquals("entity_cutout minecraft:textures/entity/pig/pig.png", drawn.renderType().toString());
        } finally {
            BedrockEntityModelsConfig.ENABLED.set(true);
        }
    }

    @Test
    void followsTheVanillaPoseThroughMappingSynonymAndName() {
        Minecraft game = TestGame.select("bedrock");
        AgeableMob pig = EntityType.PIG.create();
        pig.headYaw = 30.0F;
        pig.walkPosition = 1.0F;

        BedrockEntityModel<?> model = (BedrockEntityModel<?>) game.render(pig).get(0).model();

        ModelPart root = model.root();
        // Expected leg swing for walkPosition 1.0: sin(0.6662) × 1.4 ≈ 0.618 × 1.4 ≈ 0.865, with
        // the opposite sign on the paired leg.
        float swing = (float) Math.sin(0.6662F) * 1.4F;
        // The head yaw is set in degrees and shows up on the head's yRot in radians.
        assertEquals(Math.toRadians(30), root.getChild("head").yRot, 1e-5);
        assertEquals(swing, root.getChild("leg0").xRot, 1e-5);
        assertEquals(-swing, root.getChild("leg1").xRot, 1e-5);
        // The vanilla body rests at 90 degrees; the Bedrock body keeps its own rest pose.
        assertEquals(0.0F, root.getChild("body").xRot, 1e-5);
        assertEquals(1.5F, root.xScale);
        // The root is scaled by 1.5 and sits at y −12, and getHead returns the very part named
        // head.
        assertEquals(-12.0F, root.y, 1e-5);
        assertSame(root.getChild("head"), model.getHead());
    }

    @Test
    void entityNbtIsSerialisedOnceUntilTickOrDataChangeAndOnlyWhenKeysNeedState() {
        Minecraft game = TestGame.select("bedrock");
        Entity pig = EntityType.PIG.create();
        pig.setData("variant", "warm");
        BedrockEntityAccess cache = (BedrockEntityAccess) pig;

        game.render(pig);
        // The first render that needs entity state saves the NBT and caches it on the entity.
        CompoundTag saved = cache.bedrockEntityModels$getCachedNbt();
        assertEquals("warm", saved.getString("variant").orElseThrow());
        game.render(pig);
        // A second render with no change in between reuses the same tag object.
        assertSame(saved, cache.bedrockEntityModels$getCachedNbt());

        pig.tick();
        // A tick clears the cache, so the next render saves a fresh tag.
        assertNull(cache.bedrockEntityModels$getCachedNbt());
        game.render(pig);
        assertNotSame(saved, cache.bedrockEntityModels$getCachedNbt());
        pig.setData("Saddled", (byte) 1);
        // Changing entity data clears the cache as well.
        assertNull(cache.bedrockEntityModels$getCachedNbt());

        TestGame.select("bedrock", "plain");
        Entity sheep = EntityType.SHEEP.create();
        sheep.setData("Color", 3);
        assertInstanceOf(BedrockEntityModel.class, game.render(sheep).get(0).model());
        // Under the plain pack the sheep's geometry keys need no state, so no NBT is saved even
        // though the Bedrock model is drawn.
        assertNull(((BedrockEntityAccess) sheep).bedrockEntityModels$getCachedNbt());
        // The sheep model is found even when the other two lookup arguments are null.
        assertNotNull(BedrockModelManager.getModelForState("minecraft:sheep", null, null));
    }
}
