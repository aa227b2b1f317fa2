/*
 * Renders baby mobs under the bedrock test pack and inspects the submitted render state and model
 * root to see how baby size is handled. A pig, whose pack has baby geometry, is drawn as a baby
 * with that geometry. A sheep without baby geometry is drawn with the adult geometry and an age
 * scale. Adding the old pack changes what the state reports but leaves the entity a baby.
 */
package evrinia.bedrockentitymodels.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import evrinia.bedrockentitymodels.TestGame;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollection.Submission;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

class BabyTest {
    private static AgeableMob baby(EntityType<AgeableMob> type) {
        AgeableMob baby = type.create();
        // A negative age makes an AgeableMob a baby, and -1 is the nearest such value to adult.
        baby.setAge(-1);
        return baby;
    }

    @Test
    void babyGeometryIsDrawnAtItsOwnSize() {
        Minecraft game = TestGame.select("bedrock");

        Submission drawn = game.render(baby(EntityType.PIG)).get(0);

        assertTrue(((LivingEntityRenderState) drawn.state()).isBaby);
        ModelPart root = drawn.model().root();
        // Only the two bones of the baby geometry are present, unscaled except for the root.
        assertEquals(List.of("body", "head"), List.copyOf(root.children.keySet()));
        assertEquals(1.5F, root.xScale);
        assertEquals(1.0F, root.getChild("head").xScale);
    }

    @Test
    void babyWithoutBabyGeometryIsDrawnAsAShrunkAdult() {
        Minecraft game = TestGame.select("bedrock");

        List<Submission> drawn = game.render(baby(EntityType.SHEEP));

        LivingEntityRenderState state = (LivingEntityRenderState) drawn.get(0).state();
        assertFalse(state.isBaby);
        assertEquals(0.5F, state.ageScale);
        ModelPart root = drawn.get(0).model().root();
        // The shrunk adult takes the 0.5 age scale on its root, while the per-bone scales stay, as
        // the head's 1.5 against the body's 1.0 shows.
        assertEquals(0.5F, root.xScale);
        assertEquals(12.0F, root.y);
        assertEquals(1.5F, root.getChild("head").xScale);
        assertEquals(1.0F, root.getChild("body").xScale);
    }

    @Test
    void olderPackMakesIsBabyFalseDuringExtractionOnly() {
        Minecraft game = TestGame.select("bedrock", "old");
        AgeableMob sheep = baby(EntityType.SHEEP);

        Submission drawn = game.render(sheep).get(0);

        // With the old pack the state's ageScale stays 1, yet the root is still halved. Afterwards
        // the entity is still a baby and the extraction flag is cleared.
        assertEquals(1.0F, ((LivingEntityRenderState) drawn.state()).ageScale);
        assertEquals(0.5F, drawn.model().root().xScale);
        assertTrue(sheep.isBaby());
        assertFalse(BedrockEntityModelsConfig.isExtractingRenderState());
    }
}
