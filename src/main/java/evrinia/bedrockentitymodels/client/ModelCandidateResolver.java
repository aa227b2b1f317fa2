package evrinia.bedrockentitymodels.client;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.model.geom.ModelLayerLocation;

/**
 * Expands a base state key list into the ordered candidate list used when looking up geometry.
 * Layer-specific forms come before modifier forms, which come before the plain key.
 */
final class ModelCandidateResolver {
    private ModelCandidateResolver() {}

    /**
     * Expands {@code stateKeys} into an ordered candidate list.
     *
     * @param stateKeys base keys, ordered most-specific to least-specific
     * @param location the {@link ModelLayerLocation} the vanilla model was baked under, or
     *     {@code null}, in which case {@code stateKeys} is returned as is; when the layer is
     *     {@code "main"}/{@code "default"} no layer suffix is added
     * @param modifier an optional modifier token, or {@code null}/empty for none
     * @return an ordered, deduplicated candidate list
     */
    static List<String> expand(List<String> stateKeys, ModelLayerLocation location, String modifier) {
        // Without a layer location, stateKeys is returned as given, not copied and not
        // deduplicated.
        if (location == null) {
            return stateKeys;
        }

        String rawLayer = location.layer();
        // The layer name has "fur" and "wool" swapped, so a "fur" layer tries "wool" forms first
        // and the raw "fur" forms right after.
        String layer = normalizeLayer(rawLayer);
        boolean mainLayer = layer.equals("main") || layer.equals("default");
        boolean hasModifier = modifier != null && !modifier.isEmpty();
        // The capacity is only a size hint; the set grows past it when a key produces more forms.
        Set<String> candidates = new LinkedHashSet<>(stateKeys.size() * 3);

        for (String key : stateKeys) {
            boolean isBaby = key.equals("baby") || key.startsWith("baby_");

            // Layer-specific candidates are emitted before their unsuffixed equivalent
            if (!mainLayer) {
                if (hasModifier) {
                    // Most-specific: key + modifier + layer
                    addLayerForms(candidates, key + "_" + modifier, layer, rawLayer);
                    // Modifier + layer for the default key
                    if (key.equals("default")) {
                        addLayerForms(candidates, modifier, layer, rawLayer);
                    }
                }
                addLayerForms(candidates, key, layer, rawLayer);
                // Bare layer keys (no preceding token)
                if (key.equals("default")) {
                    // An empty prefix yields the bare layer name, e.g. "wool" then "fur" for a
                    // "fur" layer.
                    addLayerForms(candidates, "", layer, rawLayer);
                }
            }

            if (hasModifier) {
                if (isBaby) {
                    // The modifier goes right after "baby_": "baby_red" with "saddled" gives
                    // "baby_saddled_red", and "baby" gives "baby_saddled".
                    String remainder = key.equals("baby") ? "" : key.substring(5); // strip "baby_"
                    candidates.add(remainder.isEmpty() ? "baby_" + modifier
                            : "baby_" + modifier + "_" + remainder);
                } else {
                    candidates.add(modifier + "_" + key);
                    if (key.equals("default")) {
                        candidates.add(modifier);
                    }
                }
            }

            // Plain key (last resort)
            candidates.add(key);
        }
        // The LinkedHashSet keeps first-insertion order, so a repeated candidate stays at its
        // earliest, most specific position.
        return List.copyOf(candidates);
    }

    private static void addLayerForms(Set<String> candidates, String prefix, String layer,
                                      String rawLayer) {
        // Key "red" on layer "fur" yields "red_wool" then "red_fur"; a "main" layer never reaches
        // here.
        String sep = prefix.isEmpty() ? "" : "_";
        // Normalized layer name first
        candidates.add(prefix + sep + layer);
        // Then the raw layer name when it differs
        if (!layer.equals(rawLayer)) {
            candidates.add(prefix + sep + rawLayer);
        }
    }

    // Swaps "fur" and "wool"; other layer names are returned unchanged
    private static String normalizeLayer(String layer) {
        if ("fur".equals(layer)) {
            return "wool";
        }
        if ("wool".equals(layer)) {
            return "fur";
        }
        return layer;
    }
}
