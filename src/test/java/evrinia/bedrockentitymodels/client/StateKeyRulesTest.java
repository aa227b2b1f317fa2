/*
 * Fixes the order of the keys used to pick a model. UniversalStateResolver turns a render state's
 * NBT and baby flag into keys that run from most specific to default.
 * ModelCandidateResolver.expand widens such a list with forms for a model layer and a modifier,
 * returning the input list unchanged when no layer is given.
 */
package evrinia.bedrockentitymodels.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import evrinia.bedrockentitymodels.TestGame;

import java.util.List;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class StateKeyRulesTest {
    /**
     * Builds a layer location in the minecraft namespace; for example, layer("sheep", "fur") names
     * model minecraft:sheep with layer fur.
     */
    private static ModelLayerLocation layer(String model, String layer) {
        return new ModelLayerLocation(Identifier.withDefaultNamespace(model), layer);
    }

    @Test
    void candidatesPutLayerFormsBeforeModifierFormsBeforeThePlainKey() {
        List<String> keys = List.of("red", "default");
        // With no layer the very same list object comes back, so a modifier alone, here oak, adds
        // no forms.
        assertSame(keys, ModelCandidateResolver.expand(keys, null, "oak"));
        // For layer fur, each key gives key_wool, key_fur and then the key itself; for default,
        // the bare wool and fur are placed between default_fur and default.
        assertEquals(List.of("red_wool", "red_fur", "red", "default_wool", "default_fur", "wool", "fur", "default"),
                ModelCandidateResolver.expand(keys, layer("sheep", "fur"), null));
        // On a boat layer named main with modifier oak, the modifier goes after the baby prefix:
        // baby_red gives baby_oak_red and then baby_red. Default gives oak_default, oak and
        // default, and no main form appears.
        assertEquals(List.of("baby_oak_red", "baby_red", "oak_default", "oak", "default"),
                ModelCandidateResolver.expand(List.of("baby_red", "default"), layer("boat/oak", "main"), "oak"));
        // On the saddle layer, layer forms come first (red_oak_saddle, red_saddle), then the
        // modifier form oak_red, then red; default is not in the input, so none is added.
        assertEquals(List.of("red_oak_saddle", "red_saddle", "oak_red", "red"),
                ModelCandidateResolver.expand(List.of("red"), layer("boat/oak", "saddle"), "oak"));
    }

    @Test
    void stateKeysGoFromVariantWithTraitsDownToDefault() {
        TestGame.start();
        LivingEntityRenderState state = new LivingEntityRenderState();
        state.isBaby = true;
        CompoundTag nbt = new CompoundTag();
        // Type 5 appears in no expected key, so the string variant takes its place.
        nbt.putInt("Type", 5);
        // The namespace is dropped and the value lower-cased, so minecraft:Red gives red.
        nbt.putString("variant", "minecraft:Red");
        nbt.putByte("Saddled", (byte) 1);
        // OnGround and NoGravity are no visual traits, so they add no key.
        nbt.putByte("OnGround", (byte) 1);
        nbt.putByte("NoGravity", (byte) 1);
        nbt.putByte("Tame", (byte) 1);
        // Sheared at 0 adds nothing, while Saddled and Tame at 1 together give the trait part
        // saddled_tame.
        nbt.putByte("Sheared", (byte) 0);
        ((BedrockStateAccess) state).bedrockEntityModels$getContext().nbt(nbt);

        // For a baby each level comes first with a baby_ prefix and then plain: variant with
        // traits, variant, traits alone, and finally baby and default.
        assertEquals(List.of("baby_red_saddled_tame", "red_saddled_tame", "baby_red", "red", "baby_saddled_tame",
                "saddled_tame", "baby", "default"), UniversalStateResolver.resolveKeys(state, true));
        // Without the baby flag the baby_ forms turn into their plain keys and the repeats are
        // kept, not removed.
        assertEquals(List.of("red_saddled_tame", "red_saddled_tame", "red", "red", "saddled_tame", "saddled_tame", "default"),
                UniversalStateResolver.resolveKeys(state, false));

        CompoundTag numbered = new CompoundTag();
        numbered.putByte("variant", (byte) 2);
        numbered.putInt("Variant", 3);
        ((BedrockStateAccess) state).bedrockEntityModels$getContext().nbt(numbered);
        // The byte variant 2 adds no key while the int Variant 3 does; with no traits, the
        // trait-only levels drop out, leaving 3 twice and then default.
        assertEquals(List.of("3", "3", "default"), UniversalStateResolver.resolveKeys(state, false));
        // A null state still gives default, so a lookup always has a last key to fall back on.
        assertEquals(List.of("default"), UniversalStateResolver.resolveKeys(null, true));
    }
}
