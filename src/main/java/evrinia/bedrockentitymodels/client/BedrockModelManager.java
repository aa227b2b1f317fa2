/*
 * Builds one immutable registry from resource pack data and uses it to decide which baked models
 * to render for an entity type, render state and model layer. loadFromResourcePacks reads name
 * mappings, pack min_engine_version values, override texture paths, client entity definitions and
 * geometry files into a RegistryBuilder. It then swaps the finished snapshot into the volatile
 * REGISTRY and clears the derived caches. At render time getModelsToRender matches state keys
 * against the entity's GeometryIndex, or builds a fallback geometry id, then resolves parent
 * chains, bakes and caches models. Most lookups are memoized in concurrent maps, so each of those
 * caches must be emptied whenever REGISTRY changes.
 */
package evrinia.bedrockentitymodels.client;

import evrinia.bedrockentitymodels.bedrock.BedrockBone;
import evrinia.bedrockentitymodels.bedrock.BedrockFile;
import evrinia.bedrockentitymodels.bedrock.BedrockFileDeserializer;
import evrinia.bedrockentitymodels.bedrock.BedrockGeometry;
import evrinia.bedrockentitymodels.bedrock.BedrockUv;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackMetadataResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EntityType;

import org.slf4j.Logger;

public final class BedrockModelManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The two-argument constructor sets isBaby when the key contains "baby" in any case, so
     * "Baby_Sheared" and "baby" are both baby entries.
     */
    private record GeometryEntry(String originalKey, String geometryId, boolean isBaby) {
        GeometryEntry(String originalKey, String geometryId) {
            this(originalKey, geometryId, originalKey.toLowerCase(Locale.ROOT).contains("baby"));
        }
    }

    /**
     * Used as the render plan cache key through record equality over all four components, so
     * renders with equal state key lists, baby flag and layer share one resolved plan.
     */
    private record RenderPlanKey(String entityTypeId, List<String> stateKeys, boolean baby,
                                 ModelLayerLocation layer) {}

    /**
     * Per-entity table from state key to geometry. exact holds the keys as written, normalized
     * holds them lowercased with underscores removed, hasBaby records whether any key is a baby
     * key, and requiresStateData records whether any key other than "default" or "baby" exists.
     */
    private record GeometryIndex(
            Map<String, GeometryEntry> exact,
            Map<String, GeometryEntry> normalized,
            boolean hasBaby,
            boolean requiresStateData
    ) {
        /**
         * Entries whose key or value is not a String are skipped. When two keys strip to the same
         * text, such as "is_baby" and "isbaby", putIfAbsent keeps whichever the source map yields
         * first in the normalized table, while both stay in the exact table.
         */
        static GeometryIndex from(Map<?, ?> source) {
            Map<String, GeometryEntry> exact = new HashMap<>();
            Map<String, GeometryEntry> normalized = new HashMap<>();
            boolean hasBaby = false;
            boolean requiresStateData = false;

            for (Map.Entry<?, ?> entry : source.entrySet()) {
                if (entry.getKey() instanceof String key && entry.getValue() instanceof String geometryId) {
                    GeometryEntry geometry = new GeometryEntry(key, geometryId);
                    exact.put(key, geometry);
                    normalized.putIfAbsent(stripKey(key), geometry);
                    hasBaby |= geometry.isBaby();
                    // For keys {"default", "baby"} this stays false; adding a key such as
                    // "sheared" makes it true.
                    requiresStateData |= !key.equalsIgnoreCase("default") && !key.equalsIgnoreCase("baby");
                }
            }

            return new GeometryIndex(Map.copyOf(exact), Map.copyOf(normalized), hasBaby, requiresStateData);
        }

        /**
         * Tries the key as written, then its stripped form, so "Is_Sheared" finds an entry stored
         * as "is_sheared". The null check is needed because maps made by Map.copyOf throw on a
         * null lookup.
         */
        GeometryEntry find(String key) {
            if (key == null) return null;
            GeometryEntry entry = this.exact.get(key);
            return entry != null ? entry : this.normalized.get(stripKey(key));
        }

        boolean isEmpty() {
            return this.exact.isEmpty();
        }
    }

    /**
     * Immutable snapshot of everything loaded in one pass. geometries is sorted so prefix matches
     * can use ceiling lookups, and minEngineVersion is null when no selected pack declares one.
     */
    private record RegistryData(
            NavigableMap<String, BedrockGeometry> geometries,
            Map<String, String> geometryParents,
            Map<String, GeometryIndex> geometryIndexes,
            Set<String> overrideTextures,
            Map<String, String> baseEntityMappings,
            List<String> sortedBaseKeys,
            Map<String, Float> entityScales,
            Map<String, Map<String, String>> boneMappings,
            Map<String, Map<String, List<String>>> boneSynonyms,
            String minEngineVersion
    ) {
        /**
         * Snapshot in place before the first load and after clearAll, so every lookup misses and
         * every query returns false, null or an empty list.
         */
        static RegistryData empty() {
            return new RegistryData(Collections.emptyNavigableMap(), Map.of(), Map.of(), Set.of(), Map.of(), List.of(), Map.of(), Map.of(), Map.of(), null);
        }
    }

    /**
     * Mutable accumulator filled during a single loadFromResourcePacks call; its contents are
     * never visible to readers until build copies them into an immutable snapshot.
     */
    private static final class RegistryBuilder {
        final Map<String, BedrockGeometry> geometries = new HashMap<>();
        final Map<String, String> geometryParents = new HashMap<>();
        final Map<String, GeometryIndex> geometryIndexes = new HashMap<>();
        final Set<String> overrideTextures = new HashSet<>();
        final Map<String, String> baseEntityMappings = new HashMap<>();
        List<String> sortedBaseKeys = List.of();
        final Map<String, Float> entityScales = new HashMap<>();
        final Map<String, Map<String, String>> boneMappings = new HashMap<>();
        final Map<String, Map<String, List<String>>> boneSynonyms = new HashMap<>();
        String minEngineVersion;

        /**
         * Copying geometries into a TreeMap gives the sorted order that findGeometry and
         * hasGeometryStartingWith rely on; sortedBaseKeys is passed through because it is already
         * an immutable list.
         */
        RegistryData build() {
            return new RegistryData(
                    Collections.unmodifiableNavigableMap(new TreeMap<>(this.geometries)),
                    Map.copyOf(this.geometryParents),
                    Map.copyOf(this.geometryIndexes),
                    Set.copyOf(this.overrideTextures),
                    Map.copyOf(this.baseEntityMappings),
                    this.sortedBaseKeys,
                    Map.copyOf(this.entityScales),
                    Map.copyOf(this.boneMappings),
                    Map.copyOf(this.boneSynonyms),
                    this.minEngineVersion
            );
        }
    }

    /**
     * The two registered adapters handle Bedrock geometry files and UV data; the plain Map parses
     * elsewhere use Gson's default map handling, which yields numbers as Double, hence the Number
     * check for scale.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(BedrockFile.class, new BedrockFileDeserializer())
            .registerTypeAdapter(BedrockUv.class, new BedrockUv.Deserializer())
            .create();

    /**
     * Readers take one snapshot per call or field access, and loading assigns a fully built
     * snapshot in a single write, so a reader sees either the old registry or the new one as a
     * whole.
     */
    private static volatile RegistryData REGISTRY = RegistryData.empty();

    /**
     * Keys have the form geometry id plus "#merged" or "#rawonly" and an optional "#baby", so
     * merged, raw, adult and baby bakes of one geometry are separate models.
     */
    private static final Map<String, BedrockEntityModel<?>> BAKED_MODELS = new ConcurrentHashMap<>();
    private static final Map<RenderPlanKey, List<BedrockEntityModel<?>>> RENDER_PLAN_CACHE = new ConcurrentHashMap<>();
    /**
     * Holds Optional.empty() both for ids that were not found and as an in-progress marker while a
     * geometry is being resolved.
     */
    private static final Map<String, Optional<BedrockGeometry>> RESOLVED_GEOMETRY_CACHE = new ConcurrentHashMap<>();
    /**
     * Cache keys whose bake threw; they are skipped until the next reload or clearAll rather than
     * retried on every frame.
     */
    private static final Set<String> FAILED_BAKES = ConcurrentHashMap.newKeySet();
    private static final Map<Identifier, Identifier> OVERRIDE_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, String> BASE_ENTITY_NAME_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, String> MODIFIER_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, String> NORMALIZED_IDS = new ConcurrentHashMap<>();
    private static final Map<EntityType<?>, String> TYPE_ID_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> VERSION_COMPARE_CACHE = new ConcurrentHashMap<>();
    /**
     * Resolution keys already logged, so each entity, layer and geometry combination is logged
     * once per load.
     */
    private static final Set<String> LOGGED_RESOLUTIONS = ConcurrentHashMap.newKeySet();

    private BedrockModelManager() {}

    /**
     * Collapses every type id containing "boat" or "minecart" to a shared id, so
     * "minecraft:oak_chest_boat" becomes "minecraft:chest_boat" and "minecraft:hopper_minecart"
     * becomes "minecraft:minecart". The result depends only on the registry key, not on REGISTRY,
     * and neither clear method empties this cache.
     */
    public static String getTypeId(EntityType<?> entityType) {
        if (entityType == null) return null;
        return TYPE_ID_CACHE.computeIfAbsent(entityType, type -> {
            String rawId = BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
            if (rawId.contains("boat")) return rawId.contains("chest") ? "minecraft:chest_boat" : "minecraft:boat";
            if (rawId.contains("minecart")) return "minecraft:minecart";
            return rawId;
        });
    }

    /**
     * The type id is stripped of its namespace, then reduced to its base name, and that base name
     * selects the GeometryIndex; an index with no entries counts as undefined.
     */
    public static boolean hasGeometryDefined(String entityTypeId) {
        if (entityTypeId == null) return false;
        String baseName = getBaseEntityName(normalize(entityTypeId));
        GeometryIndex index = REGISTRY.geometryIndexes().get(baseName);
        return index != null && !index.isEmpty();
    }

    public static boolean hasBabyGeometryDefined(String entityTypeId) {
        if (entityTypeId == null) return false;
        String baseName = getBaseEntityName(normalize(entityTypeId));
        GeometryIndex index = REGISTRY.geometryIndexes().get(baseName);
        return index != null && index.hasBaby();
    }

    /**
     * The config option forces true; otherwise true only for an entity that has geometry keys but
     * none containing "baby".
     */
    public static boolean shouldSimulateAdult(String typeId) {
        if (typeId == null) return false;
        if (BedrockEntityModelsConfig.isRenderBabyAsAdultEnabled()) return true;
        return hasGeometryDefined(typeId) && !hasBabyGeometryDefined(typeId);
    }

    public static boolean requiresStateData(String entityTypeId) {
        if (entityTypeId == null) return false;
        String baseName = getBaseEntityName(normalize(entityTypeId));
        GeometryIndex index = REGISTRY.geometryIndexes().get(baseName);
        return index != null && index.requiresStateData();
    }

    /**
     * First tries the text after the first colon, then the id with only "minecraft:" removed, so
     * "mod:thing" tries "thing" and then "mod:thing". The loader stores each entity under both of
     * these forms. The id must be non-null; the public callers check this.
     */
    private static <T> T lookupWithFallback(Map<String, T> map, String entityTypeId) {
        T val = map.get(normalize(entityTypeId));
        return val != null ? val : map.get(entityTypeId.replace("minecraft:", ""));
    }

    /**
     * Returns null both when no scale was given and when it was exactly 1.0, since the loader
     * stores only scales other than 1.0.
     */
    public static Float getEntityScaleRaw(String entityTypeId) {
        return entityTypeId == null ? null : lookupWithFallback(REGISTRY.entityScales(), entityTypeId);
    }

    /**
     * The bone name is lowercased to match the loader, which lowercased both keys and values, so
     * the returned mapping is lowercase too.
     */
    public static String getBoneMapping(String entityTypeId, String boneName) {
        if (entityTypeId == null || boneName == null) return null;
        Map<String, String> mappings = lookupWithFallback(REGISTRY.boneMappings(), entityTypeId);
        return mappings != null ? mappings.get(boneName.toLowerCase(Locale.ROOT)) : null;
    }

    /**
     * cleanName is used as given, so callers must pass it lowercased with underscores removed, the
     * form the loader stores; "left_arm" in a pack is stored as "leftarm". Never returns null.
     */
    public static List<String> getBoneSynonyms(String entityTypeId, String cleanName) {
        if (entityTypeId == null || cleanName == null) return List.of();
        Map<String, List<String>> syns = lookupWithFallback(REGISTRY.boneSynonyms(), entityTypeId);
        List<String> list = syns != null ? syns.get(cleanName) : null;
        return list != null ? list : List.of();
    }

    /**
     * The cache is keyed by target alone, which holds because minEngineVersion is fixed for one
     * snapshot and the cache is cleared on each reload. With min "1.8.0" and target "1.12", the
     * result is true.
     */
    public static boolean isMinEngineVersionLessThan(String targetVersion) {
        String minEngineVersion = REGISTRY.minEngineVersion();
        if (minEngineVersion == null || targetVersion == null) return false;
        return VERSION_COMPARE_CACHE.computeIfAbsent(targetVersion, target -> isVersionLessThan(minEngineVersion, target));
    }

    public static String getBaseEntityName(String entityName) {
        if (entityName == null) return null;
        return BASE_ENTITY_NAME_CACHE.computeIfAbsent(entityName, BedrockModelManager::resolveBaseEntityName);
    }

    /**
     * Keys are checked longest first, so the most specific substring wins: "oak_chest_boat"
     * contains both "chest_boat" and "boat", and "chest_boat" is tried first. A name matching no
     * key is returned unchanged.
     */
    private static String resolveBaseEntityName(String entityName) {
        RegistryData registry = REGISTRY;
        for (String key : registry.sortedBaseKeys()) {
            if (entityName.contains(key)) return registry.baseEntityMappings().get(key);
        }
        return entityName;
    }

    public static Identifier resolveTexture(Identifier vanillaTexture) {
        return resolveOverrideTexture(vanillaTexture);
    }

    /**
     * Expects a non-null entityTypeId. The baby flag is only read from the state when the entity
     * has baby geometry, so without it babies share the adult's plan key and cache entry.
     */
    public static List<BedrockEntityModel<?>> getModelsToRender(String entityTypeId, EntityRenderState state, ModelLayerLocation loc) {
        String baseName = getBaseEntityName(normalize(entityTypeId));
        boolean allowBaby = hasBabyGeometryDefined(entityTypeId);
        boolean isBabyEntity = allowBaby && UniversalStateResolver.isBaby(state);

        // Reuse the state keys already attached to the render state when available.
        List<String> stateCandidates = state instanceof BedrockStateAccess access
                ? access.bedrockEntityModels$getContext().stateKeys()
                : null;
        if (stateCandidates == null) {
            stateCandidates = UniversalStateResolver.resolveKeys(state, allowBaby);
        }

        // The key holds the full type id rather than the base name, so types that share a base
        // name still get separate plans, while baseName is computed once outside the cache
        // function.
        RenderPlanKey cacheKey = new RenderPlanKey(entityTypeId, stateCandidates, isBabyEntity, loc);
        // Empty results are cached too, so a type with no usable geometry is not resolved again
        // until the next reload.
        return RENDER_PLAN_CACHE.computeIfAbsent(cacheKey, key -> resolveRenderPlan(key, baseName));
    }

    /**
     * The first model getModelsToRender picks for this state and layer, or null when there is none.
     */
    public static BedrockEntityModel<?> getModelForState(String entityTypeId, EntityRenderState state, ModelLayerLocation loc) {
        List<BedrockEntityModel<?>> models = getModelsToRender(entityTypeId, state, loc);
        return models.isEmpty() ? null : models.get(0);
    }

    /**
     * Paths of the PNGs under the bedrockentitymodels namespace, e.g. "textures/entity/bed/red.png".
     */
    public static Set<String> getOverrideTexturePaths() {
        return REGISTRY.overrideTextures();
    }

    /**
     * Reads REGISTRY once so the whole plan comes from one snapshot. The candidate list is
     * searched in order and the first key found in the index wins; otherwise the fallback id is
     * used. A matched value containing a colon may expand into several models.
     */
    private static List<BedrockEntityModel<?>> resolveRenderPlan(RenderPlanKey plan, String baseName) {
        RegistryData registry = REGISTRY;
        GeometryIndex index = registry.geometryIndexes().get(baseName);

        ModelLayerLocation loc = plan.layer();
        // The modifier is derived only when a layer is given; without one the candidates are
        // expanded with a null modifier.
        String modifier = loc != null ? getModifier(loc, baseName) : null;

        List<String> adjustedCandidates = ModelCandidateResolver.expand(plan.stateKeys(), loc, modifier);

        String geomId = null;
        String matchedKey = "default";
        boolean isBabyGeom = false;

        if (index != null && !index.isEmpty()) {
            for (String cand : adjustedCandidates) {
                GeometryEntry entry = index.find(cand);
                if (entry != null) {
                    geomId = entry.geometryId();
                    matchedKey = entry.originalKey();
                    isBabyGeom = entry.isBaby();
                    break;
                }
            }
        }

        // When no candidate matches, the id is built from the entity type, e.g. "minecraft:pig"
        // becomes "geometry.pig". For a baby, "geometry.pig.baby" is used if a geometry id is it or
        // starts with it and a dot; the same prefix rule applies later in findGeometry.
        if (geomId == null) {
            geomId = getGeometryFallbackId(plan.entityTypeId());
            matchedKey = "default";
            if (plan.baby()) {
                String potentialBabyId = geomId + ".baby";
                if (hasGeometryStartingWith(registry.geometries(), potentialBabyId)) {
                    geomId = potentialBabyId;
                    isBabyGeom = true;
                }
            }
        }

        // The log key is built from the full type id, the layer or "main", and the geometry id, so
        // a layer change is logged separately.
        if (geomId != null) {
            String logKey = plan.entityTypeId() + ":" + (loc != null ? loc.toString() : "main") + "->" + geomId;
            if (LOGGED_RESOLUTIONS.add(logKey)) {
                LOGGER.info("Resolved {} -> geometry: {} (matched key: {}, baseName: {})", logKey, geomId, matchedKey, baseName);
            }
        }

        // Only treated as a multi-part value when the second part names a key in this entity's
        // index. For "geometry.horse.armor:default" with a "default" key, the armor geometry
        // renders on other layers and the default key's geometry on the main layer. Otherwise the
        // whole string is used as one geometry id. With no index, findGeometryKey returns null, so
        // fallback ids never take this path.
        if (geomId != null && geomId.contains(":")) {
            String[] parts = geomId.split(":");
            if (parts.length > 1 && findGeometryKey(index, parts[1]) != null) {
                return resolveColonInheritance(parts, index, isBabyGeom, loc);
            }
        }

        // This path uses the parent-merged geometry; a geometry that is missing or fails to bake
        // yields an empty list.
        if (geomId != null) {
            BedrockEntityModel<?> model = getModelForGeometryId(geomId, isBabyGeom);
            if (model != null) return List.of(model);
        }
        return List.of();
    }

    // The first part is a geometry id rendered on non-main layers; the remaining parts are geometry keys rendered on the main layer.
    private static List<BedrockEntityModel<?>> resolveColonInheritance(String[] parts, GeometryIndex index, boolean isBabyGeom, ModelLayerLocation loc) {
        // With a null layer both groups are rendered; a "main" layer renders only the secondary
        // keys, and any other layer renders only the primary geometry.
        List<BedrockEntityModel<?>> models = new ArrayList<>(parts.length);
        String primaryGeomId = parts[0].trim();
        // The primary is baby when the plan matched a baby key or its own id contains "baby" in
        // any case.
        boolean primaryIsBaby = isBabyGeom || primaryGeomId.toLowerCase(Locale.ROOT).contains("baby");

        boolean renderPrimary = (loc == null || !loc.layer().equals("main"));
        boolean renderSecondary = (loc == null || loc.layer().equals("main"));

        if (renderPrimary) {
            // The primary prefers the unmerged geometry and caches it under "#rawonly", so its
            // parent chain is not folded in.
            BedrockGeometry rawGeom = getRawGeometry(primaryGeomId);
            BedrockEntityModel<?> primaryModel = (rawGeom != null)
                    ? getModelForGeometryIdRaw(primaryGeomId, rawGeom, primaryIsBaby, false)
                    : getModelForGeometryId(primaryGeomId, primaryIsBaby);
            if (primaryModel != null) models.add(primaryModel);
        }

        if (renderSecondary) {
            for (int i = 1; i < parts.length; i++) {
                // Each raw part is first mapped to the key as written in the index, then looked up
                // again to get its entry; the index is non-null here because the caller already
                // found parts[1] in it.
                String key = findGeometryKey(index, parts[i]);
                if (key != null) {
                    GeometryEntry secEntry = index.find(key);
                    if (secEntry != null) {
                        String secGeomId = secEntry.geometryId();
                        // A secondary is baby when the plan matched a baby key, or when its
                        // geometry id or its key contains "baby".
                        boolean secIsBaby = isBabyGeom || secGeomId.toLowerCase(Locale.ROOT).contains("baby") || key.toLowerCase(Locale.ROOT).contains("baby");
                        BedrockEntityModel<?> secModel = getModelForGeometryId(secGeomId, secIsBaby);
                        if (secModel != null) models.add(secModel);
                    }
                }
            }
        }
        // The plan is stored in the render cache, so it is returned as an immutable copy.
        return List.copyOf(models);
    }

    private static String findGeometryKey(GeometryIndex index, String raw) {
        if (index == null || raw == null) return null;
        GeometryEntry entry = index.find(raw.trim());
        return entry != null ? entry.originalKey() : null;
    }

    /**
     * Removes underscores and lowercases, so "Is_Baby" becomes "isbaby"; both GeometryIndex
     * building and lookup use it so the two sides agree.
     */
    private static String stripKey(String key) {
        return key == null ? null : key.replace("_", "").toLowerCase(Locale.ROOT);
    }

    /**
     * The geometry is resolved with its parents merged in and baked under a "#merged" key.
     */
    private static BedrockEntityModel<?> getModelForGeometryId(String geometryId, boolean isBabyGeom) {
        BedrockGeometry geom = getResolvedGeometry(geometryId);
        return geom != null ? getModelForGeometryIdRaw(geometryId, geom, isBabyGeom, true) : null;
    }

    /**
     * For "geometry.pig" merged and baby, the key is "geometry.pig#merged#baby". A function result
     * of null leaves no entry in a ConcurrentHashMap, so a create call that returns null is tried
     * again next time, while a throw is recorded in FAILED_BAKES. The baby flag is set once at
     * bake time, which is why it is part of the key.
     */
    private static BedrockEntityModel<?> getModelForGeometryIdRaw(String geometryId, BedrockGeometry geom, boolean isBabyGeom, boolean isMerged) {
        if (geom == null) return null;
        String cacheKey = geometryId + (isMerged ? "#merged" : "#rawonly") + (isBabyGeom ? "#baby" : "");
        if (FAILED_BAKES.contains(cacheKey)) return null;
        return BAKED_MODELS.computeIfAbsent(cacheKey, id -> {
            try {
                BedrockEntityModel<?> model = BedrockEntityModel.create(geom);
                if (model != null) model.setBabyGeometry(isBabyGeom);
                return model;
            } catch (Exception e) {
                FAILED_BAKES.add(cacheKey);
                LOGGER.warn("Failed to bake geometry {}", geometryId, e);
                return null;
            }
        });
    }

    /**
     * Misses are cached as Optional.empty() because a ConcurrentHashMap cannot hold null values. A
     * geometry with a parent is merged onto the parent's resolved form, so an a -> b -> c chain
     * folds in c's bones as well. The parent is resolved outside any map update, since a map
     * function may not update the same map; the id stays a miss meanwhile, so a parent cycle
     * such as a -> b -> a stops there.
     */
    private static BedrockGeometry getResolvedGeometry(String geometryId) {
        if (geometryId == null) return null;
        // putIfAbsent both checks the cache and claims the id with an empty marker in one step; a
        // non-null return means a result or a marker already exists.
        Optional<BedrockGeometry> cached = RESOLVED_GEOMETRY_CACHE.putIfAbsent(geometryId, Optional.empty());
        if (cached != null) return cached.orElse(null);
        BedrockGeometry geom = findGeometry(geometryId);
        // The empty marker stays in place, so the missing id keeps returning null until the caches
        // are cleared.
        if (geom == null) {
            return null;
        }
        String parentId = REGISTRY.geometryParents().get(geometryId);
        if (parentId != null) {
            BedrockGeometry parent = getResolvedGeometry(parentId);
            if (parent != null) {
                geom = mergeGeometries(geom, parent);
            }
        }
        // Replaces the marker with the final, possibly merged, geometry so later calls and child
        // geometries reuse it.
        RESOLVED_GEOMETRY_CACHE.put(geometryId, Optional.of(geom));
        return geom;
    }

    /**
     * Finds the geometry without merging parents and without caching, for callers that want the
     * geometry exactly as loaded.
     */
    private static BedrockGeometry getRawGeometry(String geometryId) {
        return geometryId == null ? null : findGeometry(geometryId);
    }

    /**
     * Exact id first, then a prefix match on the id and a dot: in the sorted map the ceiling entry
     * is the smallest key not below "id.", so if any key starts with it, this one does. For
     * example, "geometry.pig" with no exact entry returns the entry for the alphabetically first
     * key such as "geometry.pig.v2", but never "geometry.piglin". Returns null when neither
     * matches.
     */
    private static BedrockGeometry findGeometry(String geometryId) {
        NavigableMap<String, BedrockGeometry> geometries = REGISTRY.geometries();
        BedrockGeometry geom = geometries.get(geometryId);
        if (geom == null) {
            Map.Entry<String, BedrockGeometry> candidate = geometries.ceilingEntry(geometryId + ".");
            if (candidate != null && candidate.getKey().startsWith(geometryId + ".")) {
                geom = candidate.getValue();
            }
        }
        return geom;
    }

    /**
     * Uses the same match rule as findGeometry without fetching a value: an exact key, or the
     * ceiling of "prefix." beginning with it. "geometry.pig.baby" matches "geometry.pig.baby.v2"
     * but not "geometry.pig.babyish".
     */
    private static boolean hasGeometryStartingWith(NavigableMap<String, BedrockGeometry> geometries, String prefix) {
        String candidate = geometries.ceilingKey(prefix + ".");
        return geometries.containsKey(prefix) || candidate != null && candidate.startsWith(prefix + ".");
    }

    /**
     * Description and texture size come from the child unless null, then from the parent. Parent
     * bones come first, in order, as clones; a child bone with a parent bone's name adds its cubes
     * to that clone, while its other fields are not used. New child bones are appended. Parent
     * bones [body with 2 cubes, head with 1] and child bones [head with 1, tail with 1] give [body
     * 2, head 2, tail 1]. Bones without a name are dropped.
     */
    private static BedrockGeometry mergeGeometries(BedrockGeometry child, BedrockGeometry parent) {
        BedrockGeometry merged = new BedrockGeometry();
        merged.setDescription(child.getDescription() != null ? child.getDescription() : parent.getDescription());
        merged.setTextureWidth(child.getTextureWidth() != null ? child.getTextureWidth() : parent.getTextureWidth());
        merged.setTextureHeight(child.getTextureHeight() != null ? child.getTextureHeight() : parent.getTextureHeight());

        Map<String, BedrockBone> boneMap = new LinkedHashMap<>();
        if (parent.getBones() != null) {
            for (BedrockBone pBone : parent.getBones()) {
                if (pBone.getName() != null) boneMap.put(pBone.getName(), cloneBone(pBone));
            }
        }
        if (child.getBones() != null) {
            for (BedrockBone cBone : child.getBones()) {
                if (cBone.getName() == null) continue;
                BedrockBone existing = boneMap.get(cBone.getName());
                if (existing != null) {
                    if (existing.getCubes() == null) {
                        if (cBone.getCubes() != null) existing.setCubes(new ArrayList<>(cBone.getCubes()));
                    } else {
                        // Cubes are appended to the clone's own list, which cloneBone created, so
                        // the parent's cached geometry keeps its original cubes.
                        if (cBone.getCubes() != null) existing.getCubes().addAll(cBone.getCubes());
                    }
                } else {
                    boneMap.put(cBone.getName(), cloneBone(cBone));
                }
            }
        }
        merged.setBones(new ArrayList<>(boneMap.values()));
        return merged;
    }

    /**
     * The cubes list is a new list holding the same cube objects; the other fields are assigned as
     * the getters return them.
     */
    private static BedrockBone cloneBone(BedrockBone src) {
        if (src == null) return null;
        BedrockBone dest = new BedrockBone();
        dest.setName(src.getName());
        dest.setParent(src.getParent());
        dest.setPivot(src.getPivot());
        dest.setRotation(src.getRotation());
        dest.setLocators(src.getLocators());
        dest.setInflate(src.getInflate());
        dest.setMirror(src.getMirror());
        if (src.getCubes() != null) dest.setCubes(new ArrayList<>(src.getCubes()));
        return dest;
    }

    /**
     * Only the path is compared, so a texture from any namespace whose path was found under the
     * bedrockentitymodels textures maps to that namespace. "minecraft:textures/entity/pig/pig.png"
     * becomes "bedrockentitymodels:textures/entity/pig/pig.png" when that PNG exists; otherwise
     * the input is returned. Results are cached per identifier.
     */
    private static Identifier resolveOverrideTexture(Identifier vanillaTexture) {
        if (vanillaTexture == null) return null;
        return OVERRIDE_CACHE.computeIfAbsent(vanillaTexture, vt -> REGISTRY.overrideTextures().contains(vt.getPath())
                ? Identifier.fromNamespaceAndPath("bedrockentitymodels", vt.getPath()) : vt);
    }

    // Derives the part of the layer's model path that is not the base entity name, e.g. a boat wood type.
    private static String getModifier(ModelLayerLocation loc, String baseName) {
        if (loc == null) return null;
        String cacheKey = loc.toString() + "|" + baseName;
        return MODIFIER_CACHE.computeIfAbsent(cacheKey, k -> {
            // Slashes become underscores before matching, so model path "chest_boat/oak" with base
            // name "chest_boat" gives "oak", and "oak_boat" with base "boat" gives "oak" through
            // the suffix rule.
            String modelPath = loc.model().getPath().replace('/', '_');
            if (modelPath.equals(baseName)) return "";
            if (modelPath.startsWith(baseName + "_")) return modelPath.substring(baseName.length() + 1);
            if (modelPath.endsWith("_" + baseName)) return modelPath.substring(0, modelPath.length() - baseName.length() - 1);
            // These two boat rules apply only when the path does not contain the base name at
            // either end, such as a boat layer whose base name is something else.
            if (modelPath.endsWith("_boat")) return modelPath.substring(0, modelPath.length() - 5);
            if (modelPath.startsWith("boat_")) return modelPath.substring(5);
            // An empty string means no modifier was found; null is returned only when there is no
            // layer.
            return "";
        });
    }

    /**
     * Drops everything up to and including the first colon, so "minecraft:pig" becomes "pig" and
     * "pig" stays "pig". The result depends only on the input, and loading does not clear this
     * cache.
     */
    private static String normalize(String entityTypeId) {
        if (entityTypeId == null) return null;
        return NORMALIZED_IDS.computeIfAbsent(entityTypeId, id -> {
            int colon = id.indexOf(':');
            return colon >= 0 ? id.substring(colon + 1) : id;
        });
    }

    /**
     * "minecraft:pig" becomes "geometry.pig"; an id that already starts with "geometry." is kept
     * as is.
     */
    private static String getGeometryFallbackId(String entityTypeId) {
        return entityTypeId.startsWith("geometry.") ? entityTypeId : "geometry." + normalize(entityTypeId);
    }

    /**
     * Compares dot-separated parts as numbers, treating missing or non-numeric parts as 0. "1.9"
     * is less than "1.10" because 9 < 10, and "1.20" equals "1.20.0", so that returns false.
     */
    private static boolean isVersionLessThan(String v1, String v2) {
        if (v1 == null || v2 == null) return false;
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int p1 = i < parts1.length ? parseOrZero(parts1[i]) : 0;
            int p2 = i < parts2.length ? parseOrZero(parts2[i]) : 0;
            if (p1 < p2) return true;
            if (p1 > p2) return false;
        }
        return false;
    }

    private static int parseOrZero(String s) {
        try {
            // Whitespace around a part is trimmed first; text that is not a number, or is too
            // large for an int, yields 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns to the empty snapshot and drops derived caches; TYPE_ID_CACHE is kept because it
     * does not read REGISTRY.
     */
    public static void clearAll() {
        REGISTRY = RegistryData.empty();
        BAKED_MODELS.clear();
        RENDER_PLAN_CACHE.clear();
        FAILED_BAKES.clear();
        RESOLVED_GEOMETRY_CACHE.clear();
        OVERRIDE_CACHE.clear();
        MODIFIER_CACHE.clear();
        NORMALIZED_IDS.clear();
        LOGGED_RESOLUTIONS.clear();
        BASE_ENTITY_NAME_CACHE.clear();
        VERSION_COMPARE_CACHE.clear();
    }

    /**
     * Reads in order: base name mappings, min_engine_version, texture paths, client entity
     * definitions, then geometry files. Everything goes into a local builder, and readers keep
     * using the old snapshot until the single assignment near the end; the caches are cleared
     * after it so later lookups rebuild from the new data.
     */
    public static void loadFromResourcePacks(ResourceManager manager) {
        RegistryBuilder loading = new RegistryBuilder();
        BASE_ENTITY_NAME_CACHE.clear();

        // Each mappings file is parsed as a flat object of string pairs; a later file overwrites
        // an equal key, and a file that fails to parse is logged and skipped.
        manager.listResources("mappings", path -> path.getNamespace().equals("bedrockentitymodels") && path.getPath().endsWith(".json")).forEach((id, resource) -> {
            try (InputStreamReader reader = new InputStreamReader(resource.open())) {
                Map<?, ?> root = GSON.fromJson(reader, Map.class);
                if (root != null) {
                    root.forEach((key, value) -> {
                        if (key instanceof String keyText && value instanceof String valueText) {
                            loading.baseEntityMappings.put(keyText, valueText);
                        }
                    });
                }
            } catch (Exception e) {
                LOGGER.error("Failed to load mappings from {}: {}", id, e.getMessage());
            }
        });

        // The built-in mappings apply only when no mappings file contributed any entry; any loaded
        // entry replaces all of them.
        if (loading.baseEntityMappings.isEmpty()) {
            loading.baseEntityMappings.put("chest_boat", "chest_boat");
            loading.baseEntityMappings.put("chest_raft", "chest_boat");
            loading.baseEntityMappings.put("boat", "boat");
            loading.baseEntityMappings.put("raft", "boat");
            loading.baseEntityMappings.put("minecart", "minecart");
            loading.baseEntityMappings.put("arrow", "arrow");
            loading.baseEntityMappings.put("wind_charge", "wind_charge");
        }

        // Sorting by descending length lets resolveBaseEntityName take the longest matching key
        // first.
        List<String> sorted = new ArrayList<>(loading.baseEntityMappings.keySet());
        sorted.sort(Comparator.comparingInt(String::length).reversed());
        loading.sortedBaseKeys = List.copyOf(sorted);

        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc != null && mc.getResourcePackRepository() != null) {
                // Each selected pack's pack.mcmeta is read in list order, and a later pack with
                // meta.min_engine_version overwrites an earlier one. A pack whose metadata cannot
                // be opened or parsed is skipped without logging.
                for (Pack pack : mc.getResourcePackRepository().getSelectedPacks()) {
                    try (PackMetadataResources resources = pack.openMetadata()) {
                        IoSupplier<InputStream> supplier = resources.getRootResource("pack.mcmeta");
                        if (supplier != null) {
                            try (InputStream stream = supplier.get();
                                 InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                                Map<?, ?> packMeta = GSON.fromJson(reader, Map.class);
                                if (packMeta != null && packMeta.get("meta") instanceof Map<?, ?> meta
                                        && meta.get("min_engine_version") instanceof String minVer) {
                                    loading.minEngineVersion = minVer;
                                    LOGGER.info("Loaded min_engine_version: {} from pack: {}", minVer, pack.getId());
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("Failed to read min_engine_version: {}", e.getMessage());
        }

        // Only the path is kept, without the namespace, because resolveOverrideTexture matches
        // textures by path.
        manager.listResources("textures", path -> path.getNamespace().equals("bedrockentitymodels") && path.getPath().endsWith(".png")).forEach((id, resource) -> loading.overrideTextures.add(id.getPath()));

        // The filter accepts any .json under "entity" in any namespace. A file without a
        // minecraft:client_entity.description.identifier string is skipped without logging.
        manager.listResources("entity", path -> path.getPath().endsWith(".entity.json") || path.getPath().endsWith(".json")).forEach((id, resource) -> {
            try (InputStreamReader reader = new InputStreamReader(resource.open())) {
                Map<?, ?> root = GSON.fromJson(reader, Map.class);
                if (root == null) return;
                Object clientEntityValue = root.get("minecraft:client_entity");
                if (!(clientEntityValue instanceof Map<?, ?> clientEntity)) return;
                Object descriptionValue = clientEntity.get("description");
                if (!(descriptionValue instanceof Map<?, ?> description)) return;
                Object identifierValue = description.get("identifier");
                if (!(identifierValue instanceof String identifier)) return;
                // Only the "minecraft:" namespace is removed, so ids from other namespaces keep
                // their prefix; the values are also stored without any namespace.
                String normalizedId = identifier.replace("minecraft:", "");

                Object geometryValue = description.get("geometry");
                if (geometryValue instanceof Map<?, ?> geometryMap) {
                    // Stored under the id and under its text after the first colon, so "mod:thing"
                    // is reachable as "mod:thing" and "thing"; for vanilla ids both keys are the
                    // same.
                    loading.geometryIndexes.put(normalizedId, GeometryIndex.from(geometryMap));
                    loading.geometryIndexes.put(normalize(normalizedId), loading.geometryIndexes.get(normalizedId));
                }

                Object scriptsValue = description.get("scripts");
                if (scriptsValue instanceof Map<?, ?> scriptsMap) {
                    Object scaleObj = scriptsMap.get("scale");
                    // A Number or numeric string sets the scale; anything else leaves 1.0, which
                    // is not stored. A string "0.5" is stored as 0.5.
                    float scale = 1.0F;
                    if (scaleObj instanceof Number number) {
                        scale = number.floatValue();
                    } else if (scaleObj instanceof String text) {
                        try { scale = Float.parseFloat(text); }
                        catch (NumberFormatException ignored) {}
                    }
                    if (scale != 1.0F) {
                        loading.entityScales.put(normalizedId, scale);
                        loading.entityScales.put(normalize(normalizedId), scale);
                        LOGGER.info("Loaded scale {} for entity: {}", scale, normalizedId);
                    }
                }

                Object boneMappingsObj = description.get("bone_mappings");
                // cube_mappings is read only when bone_mappings is absent.
                if (boneMappingsObj == null) boneMappingsObj = description.get("cube_mappings");
                if (boneMappingsObj instanceof Map<?, ?> boneMap) {
                    Map<String, String> mappings = new HashMap<>();
                    boneMap.forEach((key, value) -> {
                        if (key instanceof String keyText && value instanceof String valueText) {
                            mappings.put(keyText.toLowerCase(Locale.ROOT), valueText.toLowerCase(Locale.ROOT));
                        }
                    });
                    Map<String, String> immutableMappings = Map.copyOf(mappings);
                    loading.boneMappings.put(normalizedId, immutableMappings);
                    loading.boneMappings.put(normalize(normalizedId), immutableMappings);
                    LOGGER.info("Loaded {} bone mappings for: {}", mappings.size(), normalizedId);
                }

                Object boneSynonymsObj = description.get("bone_synonyms");
                if (boneSynonymsObj instanceof Map<?, ?> synMap) {
                    Map<String, List<String>> entitySyns = new HashMap<>();
                    synMap.forEach((key, value) -> {
                        if (key instanceof String keyText && value instanceof List<?> values) {
                            List<String> strList = new ArrayList<>();
                            for (Object item : values) {
                                if (item instanceof String text) {
                                    // Synonym keys and values are lowercased with underscores
                                    // removed, and a key whose list has no strings is dropped;
                                    // keys that collapse to the same text keep the last one seen.
                                    strList.add(text.toLowerCase(Locale.ROOT).replace("_", ""));
                                }
                            }
                            if (!strList.isEmpty()) {
                                entitySyns.put(keyText.toLowerCase(Locale.ROOT).replace("_", ""), List.copyOf(strList));
                            }
                        }
                    });
                    Map<String, List<String>> immutableSynonyms = Map.copyOf(entitySyns);
                    loading.boneSynonyms.put(normalizedId, immutableSynonyms);
                    loading.boneSynonyms.put(normalize(normalizedId), immutableSynonyms);
                }
            } catch (Exception e) {
                LOGGER.error("Failed to load client entity file {}: {}", id, e.getMessage());
            }
        });

        // Geometry files come from "models/entity" in any namespace; a later file with an already
        // loaded id replaces the earlier geometry.
        manager.listResources("models/entity", path -> path.getPath().endsWith(".json")).forEach((id, resource) -> {
            try (InputStreamReader reader = new InputStreamReader(resource.open())) {
                BedrockFile file = GSON.fromJson(reader, BedrockFile.class);
                if (file == null || file.getGeometries() == null)
                    return;
                // Any exception inside a file is logged by the outer catch, and that file's
                // remaining geometries are lost.
                file.getGeometries().forEach(geometry -> {
                    String identifier = geometry.getDescription().getIdentifier();
                    if (identifier == null)
                        return;
                    // For an id such as "geometry.a:geometry.b:geometry.c", each part gets the
                    // next part as its parent (a -> b, b -> c), and the geometry is registered
                    // under its own id, the first part. A later file that uses an id already
                    // present replaces the earlier entry.
                    if (identifier.contains(":")) {
                        String[] parts = identifier.split(":");
                        for (int i = 0; i < parts.length - 1; i++) {
                            loading.geometryParents.put(parts[i].trim(), parts[i + 1].trim());
                        }
                        // Only the first part is a registered id; the later parts serve as parent
                        // ids and must be loaded under their own ids to be found.
                        loading.geometries.put(parts[0].trim(), geometry);
                    } else {
                        loading.geometries.put(identifier, geometry);
                    }
                });
            } catch (Exception e) {
                LOGGER.error("Failed to load geometry file {}: {}", id, e.getMessage());
            }
        });

        // Publishing comes before clearing, so values cached from the old snapshot are dropped and
        // later lookups resolve against the new one.
        REGISTRY = loading.build();
        BAKED_MODELS.clear();
        RENDER_PLAN_CACHE.clear();
        FAILED_BAKES.clear();
        RESOLVED_GEOMETRY_CACHE.clear();
        OVERRIDE_CACHE.clear();
        MODIFIER_CACHE.clear();
        LOGGED_RESOLUTIONS.clear();
        BASE_ENTITY_NAME_CACHE.clear();
        VERSION_COMPARE_CACHE.clear();
    }
}
