/*
 * Turns an entity's saved NBT into an ordered list of geometry state keys, most specific first.
 * getEntityNbt saves the entity to a CompoundTag and caches it on the entity through
 * BedrockEntityAccess. resolveKeys reads that tag back from the render state's Bedrock context and
 * takes two things from it: the first variant-like string or int, and every byte flag set to 1
 * that is not in IGNORED_TRAITS. It adds baby_ forms when the state counts as a baby. isBaby also
 * counts a state whose context is simulating an adult, so a baby drawn with adult proportions
 * still gets baby keys.
 */
package evrinia.bedrockentitymodels.client;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.TagValueOutput;

public class UniversalStateResolver {

    // Boolean NBT keys that are never treated as visual traits
    private static final Set<String> IGNORED_TRAITS = Set.of(
            "invulnerable", "persistencerequired", "lefthanded", "onground", "fallflying",
            "agelocked", "cannotenterhive", "hasvisualfire", "silent", "nogravity"
    );

    /**
     * Names are checked in this order, and the first one present with a string or int value
     * supplies the variant.
     */
    private static final String[] VARIANT_KEYS = {"variant", "Variant", "type", "Type", "markings", "Markings"};

    public static boolean isBaby(EntityRenderState state) {
        // EntityRendererMixin sets simulatingAdult when it clears livingState.isBaby, so such a
        // state is still reported as a baby here.
        if (state instanceof LivingEntityRenderState livingState) {
            return livingState.isBaby || ((BedrockStateAccess) livingState).bedrockEntityModels$getContext().simulatingAdult();
        }
        return false;
    }

    // Generates specific state keys based on dynamic NBT traits
    public static List<String> resolveKeys(EntityRenderState state, boolean allowBaby) {
        List<String> keys = new ArrayList<>();
        // With no state, only the generic key is returned.
        if (state == null) return List.of("default");

        // When allowBaby is false, every baby_ key and the trailing baby entry are left out.
        boolean isBaby = allowBaby && isBaby(state);
        String variant = null;
        Set<String> activeTraits = new LinkedHashSet<>();

        if (state instanceof BedrockStateAccess bedrockState) {
            CompoundTag nbt = bedrockState.bedrockEntityModels$getContext().nbt();
            if (nbt != null) {
                variant = tryExtractVariantFromNbt(nbt);
                tryExtractTraitsFromNbt(nbt, activeTraits);
            }
        }

        String babyPrefix = isBaby ? "baby_" : "";
        String traitSuffix = buildTraitSuffix(activeTraits);

        // Combine the variant with the active traits from the NBT
        if (variant != null) {
            // Example with variant red, traits saddled and tame, and a baby: the keys are
            // baby_red_saddled_tame, red_saddled_tame, baby_red, red, baby_saddled_tame,
            // saddled_tame, baby, default. When the state is not a baby the prefix is empty, so
            // each pair holds the same key twice.
            if (!traitSuffix.isEmpty()) {
                keys.add(babyPrefix + variant + traitSuffix);
                keys.add(variant + traitSuffix);
            }
            keys.add(babyPrefix + variant);
            keys.add(variant);
        }

        if (!traitSuffix.isEmpty()) {
            // Drops the leading underscore, so _saddled_tame becomes saddled_tame.
            String pureTraits = traitSuffix.substring(1);
            keys.add(babyPrefix + pureTraits);
            keys.add(pureTraits);
        }

        // Fall back to the baby/default keys
        keys.add(isBaby ? "baby" : "default");
        // A baby falls back to the adult default key after the baby key.
        if (isBaby) keys.add("default");

        return List.copyOf(keys);
    }

    private static String buildTraitSuffix(Collection<String> activeTraits) {
        if (activeTraits.isEmpty()) return "";
        // Traits keep the order in which the tag's key set gave them and are joined with
        // underscores, so {saddled, tame} gives _saddled_tame.
        if (activeTraits.size() == 1) return "_" + activeTraits.iterator().next();
        return "_" + String.join("_", activeTraits);
    }

    private static String tryExtractVariantFromNbt(CompoundTag nbt) {
        for (String key : VARIANT_KEYS) {
            if (nbt.contains(key)) {
                // String values drop any namespace and are lower-cased
                Optional<String> strOpt = nbt.getString(key);
                if (strOpt.isPresent()) {
                    String val = strOpt.get();
                    // Everything after the first colon is kept: minecraft:red gives red, and a:b:c
                    // gives b:c.
                    int colonIdx = val.indexOf(':');
                    return (colonIdx >= 0 ? val.substring(colonIdx + 1) : val).toLowerCase(Locale.ROOT);
                }

                // Reached when the tag under this name holds no string; if it gives no int either,
                // the loop moves on to the next name.
                Optional<Integer> intOpt = nbt.getInt(key);
                if (intOpt.isPresent()) return String.valueOf(intOpt.get());
            }
        }
        return null;
    }

    private static void tryExtractTraitsFromNbt(CompoundTag nbt, Set<String> activeTraits) {
        // Collects every byte key set to 1 that is not ignored
        for (String key : nbt.keySet()) {
            // The tag itself must be a byte: getByte would also give an int 1 or a float 1.0.
            if (nbt.get(key) instanceof ByteTag byteTag) {
                // Keys are lower-cased before the ignore check, so Silent and silent are both
                // skipped.
                if (byteTag.value() == 1) {
                    String lowerKey = key.toLowerCase(Locale.ROOT);
                    if (!IGNORED_TRAITS.contains(lowerKey)) activeTraits.add(lowerKey);
                }
            }
        }
    }

    /**
     * Returns the entity saved without its id, or null for a null entity or when saving throws.
     */
    public static CompoundTag getEntityNbt(Entity entity) {
        if (entity == null) return null;
        if (entity instanceof BedrockEntityAccess access) {
            CompoundTag cached = access.bedrockEntityModels$getCachedNbt();
            // EntityMixin clears this cache at the start of each tick and on each synced data
            // update, so a saved tag is reused only between those events.
            if (cached != null) return cached;
        }

        // The collector reports save problems to the log under the entity's problem path, and
        // try-with-resources closes it when done.
        try (ProblemReporter.ScopedCollector collector = new ProblemReporter.ScopedCollector(entity.problemPath(), LogUtils.getLogger())) {
            TagValueOutput output = TagValueOutput.createWithContext(collector, entity.registryAccess());
            entity.saveWithoutId(output);
            CompoundTag nbt = output.buildResult();

            if (entity instanceof BedrockEntityAccess access) access.bedrockEntityModels$setCachedNbt(nbt);
            return nbt;
        } catch (Exception ignored) {
            return null;
        }
    }
}
