/*
 * Renders beds under the bed and bedrock test packs and checks which model, render type and
 * translation each of the four submissions gets. assertDrawn compares the first root bone, the
 * render type's string form and the pose translation to within 1e-5. The bed pack replaces only
 * the foot halves, and the bedrock pack leaves every half vanilla.
 */
package evrinia.bedrockentitymodels.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import evrinia.bedrockentitymodels.TestGame;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollection.Submission;
import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class BedTest {
    private static void assertDrawn(Submission drawn, String bone, String renderType, Vector3f at) {
        // Only the first bone name is compared, so a model may have more bones after it.
        assertEquals(List.of(bone), List.copyOf(drawn.model().root().children.keySet()).subList(0, 1));
        assertEquals(renderType, drawn.renderType().toString());
        // The translation is taken from the pose matrix into a new vector, and the distance check
        // tolerates float rounding.
        Vector3f translation = drawn.pose().getTranslation(new Vector3f());
        assertEquals(0.0F, translation.distance(at), 1e-5);
    }

    @Test
    void bedGeometryReplacesTheFootHalfOfBlockAndItem() {
        Minecraft game = TestGame.select("bed");

        // Block head, block foot, item head, item foot: the head halves stay vanilla.
        List<Submission> red = game.renderBed(DyeColor.RED, Direction.EAST);
        assertEquals(4, red.size());
        assertDrawn(red.get(0), "main", "entity_solid minecraft:entity/bed/red", new Vector3f(0.0F, 0.0F, 1.0F));
        // The block's foot is turned a quarter about the block's centre, then shifted down.
        assertDrawn(red.get(1), "bed", "entity_cutout bedrockentitymodels:textures/entity/bed/red.png", new Vector3f(0.0F, -0.5F, 1.0F));
        assertDrawn(red.get(2), "main", "entity_solid minecraft:entity/bed/red", new Vector3f(0.0F, 0.0F, 0.0F));
        assertDrawn(red.get(3), "bed", "entity_cutout bedrockentitymodels:textures/entity/bed/red.png", new Vector3f(0.0F, -0.5F, 0.0F));

        List<Submission> blue = game.renderBed(DyeColor.BLUE, Direction.SOUTH);
        assertEquals(4, blue.size());
        // The blue foot still uses the Bedrock bed geometry but keeps the vanilla blue texture
        // with entity_solid. Facing south, its translation has no z part, where the east-facing
        // foot had 1.
        assertDrawn(blue.get(1), "bed", "entity_solid minecraft:entity/bed/blue", new Vector3f(0.0F, -0.5F, 0.0F));

        TestGame.select("bedrock");
        // Under the bedrock pack, every one of the four submissions uses the vanilla main model,
        // including the foot, which keeps its east-facing z of 1 without the downward shift.
        List<Submission> vanilla = game.renderBed(DyeColor.RED, Direction.EAST);
        assertEquals(4, vanilla.size());
        for (Submission drawn : vanilla) assertEquals("main", List.copyOf(drawn.model().root().children.keySet()).get(0));
        assertDrawn(vanilla.get(1), "main", "entity_solid minecraft:entity/bed/red", new Vector3f(0.0F, 0.0F, 1.0F));
    }
}
