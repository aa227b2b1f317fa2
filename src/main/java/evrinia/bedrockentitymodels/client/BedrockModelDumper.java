/*
 * Exports the client's entity model layers as Bedrock-style JSON files each time a player presses
 * a key. register adds an unbound key and an end-of-tick listener that calls dumpEverything. That
 * method bakes every layer in the client's model set and stores it under a base entity name and a
 * layer key. It then groups these by the base names of registered entity types. For each group it
 * writes one geometry file per layer key under models/entity and one client entity file listing
 * them under entity. Texture size comes from the layer's material, or else from a scan of cube
 * UVs.
 */
package evrinia.bedrockentitymodels.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDefinition;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MaterialDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

import org.joml.Vector3fc;

public final class BedrockModelDumper {

    /**
     * Null until register runs; register also uses it as the guard against registering twice.
     */
    public static KeyMapping dumpKeyBinding;

    public static void register() {
        // Returns early on repeat calls, so a second key or tick listener is never added.
        if (dumpKeyBinding != null) return;

        KeyMapping.Category cat = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("bedrockentitymodels", "controls"));
        // Created with InputConstants.UNKNOWN as its key, so it has no default binding and does
        // nothing until the player binds it in the controls screen.
        dumpKeyBinding = new KeyMapping(
                "key.bedrockentitymodels.dump",
                InputConstants.Type.KEYBOARD,
                InputConstants.UNKNOWN.getValue(), 
                cat
        );
        KeyMappingHelper.registerKeyMapping(dumpKeyBinding);

        // Runs at the end of each client tick; consumeClick takes one queued press, so each press
        // starts one dump.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (dumpKeyBinding != null && dumpKeyBinding.consumeClick()) {
                dumpEverything(client);
            }
        });
    }

    /**
     * Needs a player to send chat feedback to, and returns without output if there is none. An
     * exception from a single layer skips only that layer, while one anywhere else ends the export
     * and is reported in chat.
     */
    public static void dumpEverything(Minecraft client) {
        if (client.player == null) return;
        client.player.sendSystemMessage(Component.literal("§d[Bedrock Entity Models] §7Executing Model Extractor..."));

        try {
            File dumpDir = new File(client.gameDirectory, "dumped_bedrock_models");
            File modelsDir = new File(dumpDir, "models/entity");
            File entityDir = new File(dumpDir, "entity");

            // mkdirs also creates the shared dumped_bedrock_models parent directory.
            if (!modelsDir.exists()) modelsDir.mkdirs();
            if (!entityDir.exists()) entityDir.mkdirs();

            EntityModelSet modelSet = client.getEntityModels();
            Map<ModelLayerLocation, LayerDefinition> rootsMap = modelSet.roots;
            if (rootsMap == null) return;

            int exportedCount = 0;
            // The three maps share keys (base entity name, then layer key), so a part, its texture
            // size and its definition can be looked up together.
            Map<String, Map<String, ModelPart>> allBakedLayers = new HashMap<>();
            Map<String, Map<String, int[]>> allLayerDims = new HashMap<>();
            Map<String, Map<String, LayerDefinition>> allLayerDefs = new HashMap<>();

            for (Map.Entry<ModelLayerLocation, LayerDefinition> entry : rootsMap.entrySet()) {
                ModelLayerLocation loc = entry.getKey();
                LayerDefinition layerDef = entry.getValue();

                String rawPath = loc.model().getPath(); 
                String layerName = loc.layer();
                
                // Layers named "fur" are stored as "wool".
                String normLayer = "fur".equals(layerName) ? "wool" : layerName;
                String cleanPath = rawPath.replace('/', '_');
                
                // A layer is baby if its name contains "baby" in any case, or if its path ends in
                // _baby. For example, path "cow_baby" with layer "main" gives base "cow" and key
                // "baby".
                boolean isBaby = normLayer.toLowerCase(Locale.ROOT).contains("baby") || cleanPath.endsWith("_baby");
                // Strips the five-character "_baby" suffix only when the path has it; a baby layer
                // on a plain path keeps the path as its base.
                String baseEntity = (isBaby && cleanPath.endsWith("_baby")) ? cleanPath.substring(0, cleanPath.length() - 5) : cleanPath;
                
                String geoKey;
                // Examples: "saddle" on a baby path becomes "baby_saddle"; a non-baby "main" or
                // "default" becomes "default"; any other layer such as "armor" keeps its name.
                if (isBaby) {
                    geoKey = (normLayer.equals("main") || normLayer.equals("default") || normLayer.equals("baby") || normLayer.startsWith("baby")) 
                             ? "baby" : "baby_" + normLayer;
                } else {
                    geoKey = (normLayer.equals("main") || normLayer.equals("default")) ? "default" : normLayer;
                }

                try {
                    ModelPart part = modelSet.bakeLayer(loc);
                    int[] dims = extractDimsFromLayerDef(layerDef);
                    // Falls back to the UV scan when the layer has no material.
                    if (dims == null) dims = calculateTextureDimensions(part);

                    // Uses put, so a later layer with the same base and key replaces an earlier
                    // one.
                    allBakedLayers.computeIfAbsent(baseEntity, k -> new LinkedHashMap<>()).put(geoKey, part);
                    allLayerDims.computeIfAbsent(baseEntity, k -> new LinkedHashMap<>()).put(geoKey, dims);
                    allLayerDefs.computeIfAbsent(baseEntity, k -> new LinkedHashMap<>()).put(geoKey, layerDef);
                } catch (Exception ignored) {}
            }

            // Groups registry entity names by the base name from BedrockModelManager; the
            // LinkedHashSet drops repeats and keeps registry order.
            Map<String, Set<String>> baseToOriginalEntities = new LinkedHashMap<>();
            for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
                Identifier entityId = BuiltInRegistries.ENTITY_TYPE.getKey(type);
                if (entityId == null) continue;
                String entityName = entityId.getPath().replace('/', '_');
                String baseName = getBaseEntityName(entityName);
                baseToOriginalEntities.computeIfAbsent(baseName, k -> new LinkedHashSet<>()).add(entityName);
            }

            for (Map.Entry<String, Set<String>> group : baseToOriginalEntities.entrySet()) {
                String baseName = group.getKey();
                Set<String> originalEntities = group.getValue();

                Map<String, ModelPart> entityLayers = new LinkedHashMap<>();
                Map<String, int[]> entityDims = new LinkedHashMap<>();
                Map<String, LayerDefinition> entityDefs = new LinkedHashMap<>();

                for (String modelPath : allBakedLayers.keySet()) {
                    // A model path joins the group if it matches the base name or any of its
                    // entity names, so one path can feed several groups.
                    if (isMatching(modelPath, baseName) || originalEntities.stream().anyMatch(n -> isMatching(modelPath, n))) {
                        Map<String, ModelPart> layers = allBakedLayers.get(modelPath);
                        if (layers == null) continue;
                        for (Map.Entry<String, ModelPart> layerEntry : layers.entrySet()) {
                            String layerKey = layerEntry.getKey();
                            String mappedKey = getMappedKey(modelPath, baseName, layerKey);
                            
                            // With putIfAbsent, the first model path to supply a mapped key wins.
                            // allBakedLayers is a HashMap, so that order is unspecified.
                            entityLayers.putIfAbsent(mappedKey, layerEntry.getValue());
                            // Size and definition are fetched with the same path and key, so they
                            // stay paired with the part.
                            entityDims.putIfAbsent(mappedKey, allLayerDims.get(modelPath).get(layerKey));
                            entityDefs.putIfAbsent(mappedKey, allLayerDefs.get(modelPath).get(layerKey));
                        }
                    }
                }

                // Groups with no matching layers produce no files.
                if (entityLayers.isEmpty()) continue;

                // Maps each layer key to its geometry identifier, for use in the entity file.
                Map<String, String> geoPointers = new LinkedHashMap<>();
                for (String geoKey : entityLayers.keySet()) {
                    String fileSuffix, geoId;
                    // For base "cow": "default" gives cow.geo.json with id geometry.cow, "baby"
                    // gives cow_baby.geo.json with id geometry.cow.baby, and "armor" gives
                    // cow_armor.geo.json with id geometry.cow.armor.
                    if (geoKey.equals("default")) {
                        fileSuffix = "";
                        geoId = "geometry." + baseName;
                    } else if (geoKey.equals("baby")) {
                        fileSuffix = "_baby";
                        geoId = "geometry." + baseName + ".baby";
                    } else {
                        fileSuffix = "_" + geoKey;
                        geoId = "geometry." + baseName + "." + geoKey;
                    }
                    geoPointers.put(geoKey, geoId);

                    int[] dims = entityDims.get(geoKey);
                    // Uses 64 by 64 when no size was recorded for this key.
                    if (dims == null) dims = new int[]{64, 64};

                    // Overwrites any existing file of that name. A write failure escapes to the
                    // outer catch and ends the whole export.
                    try (FileWriter fw = new FileWriter(new File(modelsDir, baseName + fileSuffix + ".geo.json"))) {
                        fw.write(serializeModelToBedrock(geoId, entityLayers.get(geoKey), entityDefs.get(geoKey), dims[0], dims[1]));
                    }
                }

                if (!geoPointers.isEmpty()) {
                    try (FileWriter writer = new FileWriter(new File(entityDir, baseName + ".entity.json"))) {
                        writer.write(serializeClientEntity(baseName, geoPointers));
                        // Counts entity files written, not geometry files.
                        exportedCount++;
                    }
                }
            }
            client.player.sendSystemMessage(Component.literal("§a[Bedrock Entity Models] Successfully generated " + exportedCount + " entity models!"));
        } catch (Exception e) {
            e.printStackTrace();
            client.player.sendSystemMessage(Component.literal("§c[Bedrock Entity Models] Export crashed! Check logs."));
        }
    }

    /**
     * Returns the material's texture width and height. It returns null when there is no definition
     * or no material, which tells the caller to scan the UVs instead.
     */
    private static int[] extractDimsFromLayerDef(LayerDefinition layerDef) {
        if (layerDef != null) {
            MaterialDefinition mat = layerDef.material;
            if (mat != null) {
                return new int[]{mat.xTexSize, mat.yTexSize};
            }
        }
        return null;
    }

    /**
     * Starts from a 64 by 64 minimum, grows to the largest UV footprint, then doubles from 16
     * until each side reaches that bound. For example, a bound of 64 gives 64, and a bound of 70
     * gives 128.
     */
    private static int[] calculateTextureDimensions(ModelPart rootPart) {
        float[] maxBound = { 64.0f, 64.0f };
        boolean absolute = isModelUvAbsolute(rootPart);
        traverseForTextureDimensions(rootPart, maxBound, absolute);
        
        int width = 16;
        while (width < Math.round(maxBound[0])) width *= 2;
        int height = 16;
        while (height < Math.round(maxBound[1])) height *= 2;
        return new int[] { width, height };
    }

    /**
     * A model counts as absolute if any cube's smallest raw u or v is above 1; the one-element
     * array carries the result through the recursion.
     */
    private static boolean isModelUvAbsolute(ModelPart rootPart) {
        boolean[] result = { false };
        checkModelUvAbsolute(rootPart, result);
        return result[0];
    }

    private static void checkModelUvAbsolute(ModelPart part, boolean[] result) {
        // Once a hit is found, the rest of the tree is not checked.
        if (result[0]) return;
        for (ModelPart.Cube cube : part.cubes) {
            float[] rawUv = getRawCubeUv(cube);
            if (rawUv[0] > 1.0F || rawUv[1] > 1.0F) {
                result[0] = true;
                return;
            }
        }
        part.children.values().forEach(c -> checkModelUvAbsolute(c, result));
    }

    /**
     * Each measured cube needs a width of u + 2 × depth + 2 × width and a height of v + depth +
     * height. For example, an 8×8×8 cube at UV (0,0) needs 32 wide and 16 tall.
     */
    private static void traverseForTextureDimensions(ModelPart part, float[] maxBound, boolean absolute) {
        for (ModelPart.Cube cube : part.cubes) {
            float sizeX = cube.maxX - cube.minX;
            float sizeY = cube.maxY - cube.minY;
            float sizeZ = cube.maxZ - cube.minZ;
            float[] rawUv = getRawCubeUv(cube);
            
            // Normalized (0..1) UVs in a non-absolute model say nothing about the texture size
            if (!(!absolute && rawUv[0] <= 1.0F && rawUv[1] <= 1.0F && (rawUv[0] > 0.0F || rawUv[1] > 0.0F))) {
                // A cube whose UV is exactly (0,0) is still measured even in a non-absolute model.
                float reqU = rawUv[0] + (2.0F * sizeZ) + (2.0F * sizeX);
                float reqV = rawUv[1] + sizeZ + sizeY;
                if (reqU > maxBound[0]) maxBound[0] = reqU;
                if (reqV > maxBound[1]) maxBound[1] = reqV;
            }
        }
        part.children.values().forEach(c -> traverseForTextureDimensions(c, maxBound, absolute));
    }

    /**
     * Returns the smallest u and the smallest v over all vertices of all polygons. It returns
     * (0,0) when there are no polygons or no non-null vertices.
     */
    private static float[] getRawCubeUv(ModelPart.Cube cube) {
        if (cube.polygons == null || cube.polygons.length == 0) return new float[]{0.0f, 0.0f};
        float minU = Float.MAX_VALUE;
        float minV = Float.MAX_VALUE;
        for (ModelPart.Polygon polygon : cube.polygons) {
            if (polygon == null) continue;
            for (ModelPart.Vertex vertex : polygon.vertices()) {
                if (vertex == null) continue;
                if (vertex.u() < minU) minU = vertex.u();
                if (vertex.v() < minV) minV = vertex.v();
            }
        }
        return (minU == Float.MAX_VALUE || minV == Float.MAX_VALUE) ? new float[]{0.0f, 0.0f} : new float[]{minU, minV};
    }

    /**
     * If either raw value is above 1, both are rounded as pixels; otherwise both are scaled by the
     * texture size. For example, raw (0.25, 0.5) at 64×32 gives (16, 16).
     */
    private static int[] getCubeUv(ModelPart.Cube cube, int texWidth, int texHeight) {
        float[] rawUv = getRawCubeUv(cube);
        if (rawUv[0] > 1.0F || rawUv[1] > 1.0F) return new int[]{ Math.round(rawUv[0]), Math.round(rawUv[1]) };
        return new int[]{ Math.max(0, Math.round(rawUv[0] * texWidth)), Math.max(0, Math.round(rawUv[1] * texHeight)) };
    }

    /**
     * The identifier always gets the minecraft namespace. Commas are placed by counting entries,
     * so the last geometry entry has none.
     */
    private static String serializeClientEntity(String entityName, Map<String, String> geometries) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\n  \"format_version\": \"1.10.0\",\n")
          .append("  \"minecraft:client_entity\": {\n    \"description\": {\n")
          .append("      \"identifier\": \"minecraft:").append(entityName).append("\",\n")
          .append("      \"geometry\": {\n");
        
        int i = 0;
        for (Map.Entry<String, String> e : geometries.entrySet()) {
            sb.append("        \"").append(e.getKey()).append("\": \"").append(e.getValue()).append("\"");
            if (++i < geometries.size()) sb.append(",\n"); else sb.append("\n");
        }
        sb.append("      }\n    }\n  }\n}");
        return sb.toString();
    }

    /**
     * Writes fixed visible bounds and a flat bone list in which each bone names its parent. Bones
     * are collected as separate strings and joined afterwards to get the comma placement right.
     */
    private static String serializeModelToBedrock(String geoId, ModelPart rootPart, LayerDefinition layerDef, int texWidth, int texHeight) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\n  \"format_version\": \"1.12.0\",\n  \"minecraft:geometry\": [\n    {\n      \"description\": {\n")
          .append("        \"identifier\": \"").append(geoId).append("\",\n")
          .append("        \"texture_width\": ").append(texWidth).append(",\n")
          .append("        \"texture_height\": ").append(texHeight).append(",\n")
          .append("        \"visible_bounds_width\": 3.0,\n")
          .append("        \"visible_bounds_height\": 3.0,\n")
          .append("        \"visible_bounds_offset\": [0.0, 1.5, 0.0]\n")
          .append("      },\n      \"bones\": [\n");

        PartDefinition rootPartDef = layerDef != null ? layerDef.mesh.getRoot() : null;
        List<String> boneLines = new ArrayList<>();
        
        // The root bone is named "root" and has no parent. It starts at x and z zero and at
        // BedrockEntityModel.BASE_POSE_Y, and every child pivot is offset from that.
        traverseAndSerializePart(rootPart, rootPartDef, "root", null, 0.0f, BedrockEntityModel.BASE_POSE_Y, 0.0f, texWidth, texHeight, boneLines);
        for (int i = 0; i < boneLines.size(); i++) {
            sb.append(boneLines.get(i)).append(i < boneLines.size() - 1 ? ",\n" : "\n");
        }
        
        sb.append("      ]\n    }\n  ]\n}");
        return sb.toString();
    }

    /**
     * Each bone's absolute pivot is its parent's pivot plus its local offset, with Y subtracted.
     * For example, parent (0,24,0) with child offset (0,2,-3) gives (0,22,-3). A bone is added
     * before its children, so parents always come first in the list.
     */
    private static void traverseAndSerializePart(ModelPart part, PartDefinition partDef, String partName, String parentName, float parentX, float parentY, float parentZ, int texWidth, int texHeight, List<String> boneLines) {
        float localX = part.x;
        float localY = part.y;
        float localZ = part.z;
        
        // When a definition with a pose exists, its offsets replace the baked part's x, y and z.
        if (partDef != null) {
            PartPose pose = partDef.partPose;
            if (pose != null) {
                localX = pose.x();
                localY = pose.y();
                localZ = pose.z();
            }
        }

        // Java models have Y pointing down, Bedrock has it pointing up
        float pivotX = parentX + localX;
        float pivotY = parentY - localY;
        float pivotZ = parentZ + localZ;

        StringBuilder sb = new StringBuilder();
        sb.append("        {\n          \"name\": \"").append(partName).append("\"");
        if (parentName != null) sb.append(",\n          \"parent\": \"").append(parentName).append("\"");
        sb.append(",\n          \"pivot\": [").append(round(pivotX)).append(", ").append(round(pivotY)).append(", ").append(round(pivotZ)).append("]");
        
        // Rotation comes from the baked part's radians, converted to degrees without a sign
        // change. It is written only when some axis is nonzero.
        if (part.xRot != 0.0f || part.yRot != 0.0f || part.zRot != 0.0f) {
            sb.append(",\n          \"rotation\": [").append(round((float) Math.toDegrees(part.xRot))).append(", ").append(round((float) Math.toDegrees(part.yRot))).append(", ").append(round((float) Math.toDegrees(part.zRot))).append("]");
        }

        List<ModelPart.Cube> cubes = part.cubes;
        List<CubeDefinition> cubeDefs = partDef != null ? partDef.cubes : null;

        if (!cubes.isEmpty()) {
            sb.append(",\n          \"cubes\": [\n");
            for (int i = 0; i < cubes.size(); i++) {
                ModelPart.Cube cube = cubes.get(i);
                // Definition cubes are paired with baked cubes by index; baked cubes beyond the
                // definition's list get none.
                CubeDefinition cubeDef = (cubeDefs != null && i < cubeDefs.size()) ? cubeDefs.get(i) : null;
                boolean isMirrored = cubeDef != null && cubeDef.mirror;

                float originX = 0, originY = 0, originZ = 0, sizeX = 0, sizeY = 0, sizeZ = 0, inflate = 0;
                boolean usedDef = false;

                // From the definition, the bottom Y is pivot minus top minus height. For example,
                // pivot 24, origin y -4 and height 8 give 20. Inflate uses only the X component of
                // the growth.
                if (cubeDef != null) {
                    try {
                        Vector3fc origin = cubeDef.origin;
                        Vector3fc dims = cubeDef.dimensions;
                        if (origin != null && dims != null) {
                            sizeX = dims.x();
                            sizeY = dims.y();
                            sizeZ = dims.z();
                            originX = pivotX + origin.x();
                            originY = pivotY - origin.y() - sizeY;
                            originZ = pivotZ + origin.z();
                            
                            CubeDeformation grow = cubeDef.grow;
                            inflate = grow != null ? grow.growX : 0;
                            usedDef = true;
                        }
                    } catch (Exception ignored) {}
                }

                // This runs when there is no usable definition or reading it threw. The X bounds
                // are swapped for mirrored cubes before origin and size are taken from the baked
                // bounds.
                if (!usedDef) {
                    float minValX = isMirrored ? cube.maxX : cube.minX;
                    float maxValX = isMirrored ? cube.minX : cube.maxX;
                    originX = pivotX + minValX;
                    originY = pivotY - cube.minY - (cube.maxY - cube.minY);
                    originZ = pivotZ + cube.minZ;
                    sizeX = maxValX - minValX;
                    sizeY = cube.maxY - cube.minY;
                    sizeZ = cube.maxZ - cube.minZ;
                }

                // UV always comes from the baked vertices, even when the sizes came from the
                // definition.
                int[] uv = getCubeUv(cube, texWidth, texHeight);

                sb.append("            {\n")
                  .append("              \"origin\": [").append(round(originX)).append(", ").append(round(originY)).append(", ").append(round(originZ)).append("],\n")
                  .append("              \"size\": [").append(round(sizeX)).append(", ").append(round(sizeY)).append(", ").append(round(sizeZ)).append("]");
                
                // Inflate is written only when nonzero.
                if (inflate != 0.0F) {
                    sb.append(",\n              \"inflate\": ").append(round(inflate));
                }
                
                sb.append(",\n              \"uv\": [").append(uv[0]).append(", ").append(uv[1]).append("]");
                if (isMirrored) sb.append(",\n              \"mirror\": true");
                sb.append("\n            }").append(i < cubes.size() - 1 ? ",\n" : "\n");
            }
            sb.append("          ]\n");
        } else {
            // A part without cubes gets no cubes key.
            sb.append("\n");
        }
        sb.append("        }");
        boneLines.add(sb.toString());

        // Children follow the part's map order. Each child definition is looked up by the same
        // name; a lookup that throws leaves it null, so that subtree uses baked values.
        for (Map.Entry<String, ModelPart> childEntry : part.children.entrySet()) {
            PartDefinition childPartDef = null;
            if (partDef != null) {
                try { childPartDef = partDef.getChild(childEntry.getKey()); } catch (Exception ignored) {}
            }
            traverseAndSerializePart(childEntry.getValue(), childPartDef, childEntry.getKey(), partName, pivotX, pivotY, pivotZ, texWidth, texHeight, boneLines);
        }
    }

    /**
     * Matches when the names are equal, when one extends the other with an underscore, or when
     * both split on "_" into the same set of words. For example, "pig" matches "pig_saddle", and
     * "chest_boat" matches "boat_chest".
     */
    private static boolean isMatching(String modelPath, String targetName) {
        if (modelPath.equals(targetName)) return true;
        if (modelPath.startsWith(targetName + "_") || modelPath.endsWith("_" + targetName)) return true;
        if (targetName.startsWith(modelPath + "_")) return true;
        Set<String> words1 = new HashSet<>(Arrays.asList(modelPath.split("_")));
        Set<String> words2 = new HashSet<>(Arrays.asList(targetName.split("_")));
        return words1.equals(words2);
    }

    /**
     * Prefixes the layer key with whatever the model path adds to the base name, and there are
     * extra rules for paths that start or end with boat. For example, path "pig_saddle" with base
     * "pig" maps "default" to "saddle", "baby" to "baby_saddle" and "armor" to "saddle_armor".
     */
    private static String getMappedKey(String modelPath, String baseName, String layerKey) {
        if (modelPath.equals(baseName)) return layerKey;

        String modifier = null;
        if (modelPath.startsWith(baseName + "_")) modifier = modelPath.substring(baseName.length() + 1);
        else if (modelPath.endsWith("_" + baseName)) modifier = modelPath.substring(0, modelPath.length() - baseName.length() - 1);
        else if (modelPath.endsWith("_boat")) modifier = modelPath.substring(0, modelPath.length() - 5);
        else if (modelPath.startsWith("boat_")) modifier = modelPath.substring(5);

        if (modifier == null || modifier.isEmpty()) return layerKey;
        return switch (layerKey) {
            case "default" -> modifier;
            case "baby" -> "baby_" + modifier;
            default -> modifier + "_" + layerKey;
        };
    }

    /**
     * Delegates so that grouping uses the same base names as BedrockModelManager.
     */
    private static String getBaseEntityName(String entityName) {
        return BedrockModelManager.getBaseEntityName(entityName);
    }

    /**
     * Rounds to four decimal places; for example, 1.234567 becomes 1.2346.
     */
    private static float round(float val) {
        return Math.round(val * 10000.0f) / 10000.0f;
    }
}
