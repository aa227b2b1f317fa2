package evrinia.bedrockentitymodels.client;

import evrinia.bedrockentitymodels.bedrock.BedrockBone;
import evrinia.bedrockentitymodels.bedrock.BedrockCube;
import evrinia.bedrockentitymodels.bedrock.BedrockGeometry;
import evrinia.bedrockentitymodels.bedrock.BedrockUv;
import evrinia.bedrockentitymodels.bedrock.GeometryDescription;

import com.google.common.collect.MapMaker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HeadedModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/**
 * A custom EntityModel implementation built from Bedrock geometry.
 * The bone hierarchy and cube data from the JSON are baked into a MeshDefinition;
 * cubes with their own rotation become separate child parts.
 *
 * Animation is synced from vanilla renderers for parts that have matching names.
 */
public class BedrockEntityModel<S extends EntityRenderState> extends EntityModel<S> implements HeadedModel {
    private static final String ROOT_KEY = "root";
    private static final String HEAD_KEY = "head";

    private static final float BABY_BODY_SCALE = 2.0f;
    private static final float BABY_HEAD_SCALE = 1.5f;
    /**
     * This is the vanilla ground line that Bedrock Y values are flipped against.
     */
    static final float BASE_POSE_Y = 24.0f;

    // Set when the geometry is already baby-sized; manual baby scaling is then skipped.
    private boolean isBabyGeometry = false;

    public void setBabyGeometry(boolean babyGeometry) {
        this.isBabyGeometry = babyGeometry;
    }

    /**
     * Shared across all instances and keyed by vanilla model.
     */
    private static final Map<EntityModel<?>, Map<String, ModelPart>> VANILLA_PARTS_CACHE =
            new MapMaker().weakKeys().makeMap();

    private final ModelPart root;
    private final Map<String, ModelPart> uniqueParts;
    private final Map<String, PartTransform> defaultTransforms;
    private final ModelPart fallbackHeadPart;
    private final Map<EntityModel<?>, Map<String, List<SyncEntry>>> syncEntriesCache = new MapMaker().weakKeys().makeMap();

    private final Map<String, String> boneParents;
    private final Map<String, String> cleanBoneNames = new HashMap<>();
    private String lastTypeId = null;

    private ModelPart matchedHeadPart = null;
    private ModelPart babyHeadSourceRoot = null;
    private List<ModelPart> babyHeadParts = List.of();
    private boolean babyHeadPartsInitialized = false;

    private EntityModel<S> vanillaModel;

    public record PartTransform(float x, float y, float z,
                                float pitch, float yaw, float roll) {}

    /// Helper record to organize bone data and simplify recursive creation
    private record BoneNode(
        String name,
        String parent,
        float pivotX, float pivotY, float pivotZ,
        float rotX, float rotY, float rotZ,
        Float inflate,
        Boolean mirror,
        List<BedrockCube> cubes
    ) {
        /**
         * Bedrock rotations are in degrees and become radians here. Missing pivot or rotation
         * components become 0.
         */
        BoneNode(BedrockBone bone) {
            this(
                bone.getName(),
                resolveParent(bone),
                BedrockEntityModel.getListValue(bone.getPivot(), 0),
                BedrockEntityModel.getListValue(bone.getPivot(), 1),
                BedrockEntityModel.getListValue(bone.getPivot(), 2),
                (float) Math.toRadians(BedrockEntityModel.getListValue(bone.getRotation(), 0)),
                (float) Math.toRadians(BedrockEntityModel.getListValue(bone.getRotation(), 1)),
                (float) Math.toRadians(BedrockEntityModel.getListValue(bone.getRotation(), 2)),
                bone.getInflate(),
                bone.getMirror(),
                bone.getCubes() != null ? bone.getCubes() : List.of()
            );
        }

        private static String resolveParent(BedrockBone bone) {
            if (bone.getParent() != null) {
                return bone.getParent();
            }
            // A parentless bone named "nose" (any case) attaches to the head bone. If no bone
            // matches "head", it stays under the root.
            if ("nose".equalsIgnoreCase(bone.getName())) {
                return HEAD_KEY;
            }
            return null;
        }
    }

    /// Constructor for BedrockEntityModel
    private BedrockEntityModel(
        ModelPart bakedRoot,
        Map<String, ModelPart> uniqueParts,
        Map<String, PartTransform> defaultTransforms,
        Map<String, String> boneParents
    ) {
        super(bakedRoot);
        this.root = bakedRoot;
        this.uniqueParts = Map.copyOf(uniqueParts);
        this.defaultTransforms = Map.copyOf(defaultTransforms);
        this.boneParents = Map.copyOf(boneParents);

        ModelPart headPart = this.uniqueParts.get(HEAD_KEY);
        if (headPart == null) {
            // Map.copyOf gives no defined iteration order. If several bone names contain "head",
            // which one is chosen here is not tied to the order of the geometry file.
            for (var entry : this.uniqueParts.entrySet()) {
                if (entry.getKey().toLowerCase(Locale.ROOT).contains(HEAD_KEY)) {
                    headPart = entry.getValue();
                    break;
                }
            }
        }
        // getHead falls back to the whole root when no bone name contains "head".
        this.fallbackHeadPart = headPart != null ? headPart : this.root;

        for (String key : this.uniqueParts.keySet()) {
            // The clean name is lowercased with underscores removed, so "Upper_Body_Parts1"
            // becomes "upperbodyparts1".
            this.cleanBoneNames.put(key, key.toLowerCase(Locale.ROOT).replace("_", ""));
        }
    }

    /**
     * Sets the vanilla model to sync animations from.
     */
    public void setVanillaModel(EntityModel<?> vanillaModel) {
        this.vanillaModel = (EntityModel<S>) vanillaModel;
    }

    /**
     * Overrides setupAnim to synchronize the model hierarchy.
     * Syncs from the vanilla model if one is set.
     */
    @Override
    public void setupAnim(S state) {
        super.setupAnim(state);
        this.setupAnimInternal(state);
    }

    /**
     * Performs the core animation setup logic.
     * Handles vanilla model synchronization.
     *
     * @param state The renderer state being animated.
     */
    private void setupAnimInternal(S state) {
        // Ensure we are synced to the correct vanilla model for this specific state
        if (state instanceof BedrockStateAccess stateContext) {
            @SuppressWarnings("unchecked")
            EntityModel<S> activeVanilla = (EntityModel<S>) stateContext.bedrockEntityModels$getContext().vanillaModel();
            // A vanilla model carried by the render state replaces the one passed to
            // setVanillaModel.
            if (activeVanilla != null && activeVanilla != this.vanillaModel) {
                this.vanillaModel = activeVanilla;
            }
        }

        // Sync from vanilla model if set
        if (this.vanillaModel != null) {
            // The vanilla model must be posed for this frame first, because the sync below reads
            // its current part values.
            this.vanillaModel.setupAnim(state);
            
            // Check if this is a baby entity
            boolean isBaby = false;
            if (state instanceof LivingEntityRenderState livingState) {
                isBaby = livingState.isBaby || ((BedrockStateAccess) state).bedrockEntityModels$getContext().simulatingAdult();
            }

            float entityScale = 1.0f;
            String typeId = null;
            if (state instanceof BedrockStateAccess stateContext) {
                typeId = stateContext.bedrockEntityModels$getContext().typeId();
                this.lastTypeId = typeId;
                if (typeId != null) {
                    Float rawScale = BedrockModelManager.getEntityScaleRaw(typeId);
                    if (rawScale != null) {
                        // With no configured scale, entityScale stays at 1.
                        entityScale = rawScale;
                    }
                }
            }

            this.syncFrom(this.vanillaModel, isBaby, entityScale, typeId);
        }
    }

    /// @return The matched vanilla head part, else the head part found by bone name, or the root if none found.
    @Override
    public ModelPart getHead() {
        return this.matchedHeadPart != null ? this.matchedHeadPart : this.fallbackHeadPart;
    }

    /**
     * Internal holder for bone definitions and their indexing.
     */
    private record BoneIndex(Map<String, BoneNode> nodes, Map<String, String> normalizedNames) {
        static BoneIndex from(List<BedrockBone> source) {
            Map<String, BoneNode> nodes = new LinkedHashMap<>();
            Map<String, String> normalized = new HashMap<>();
            for (BedrockBone bone : source) {
                if (bone.getName() == null) {
                    continue;
                }
                // When bones share a name, the first one wins. The lowercase index likewise maps
                // to the first name that lowercases the same way.
                nodes.putIfAbsent(bone.getName(), new BoneNode(bone));
                normalized.putIfAbsent(bone.getName().toLowerCase(Locale.ROOT), bone.getName());
            }
            return new BoneIndex(nodes, normalized);
        }

        String find(String name) {
            if (name == null) {
                return null;
            }
            // An exact name match comes first. Otherwise the lookup is case-insensitive.
            return nodes.containsKey(name) ? name : normalizedNames.get(name.toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Creates a BedrockEntityModel from the given geometry, using the texture dimensions it declares (default 64).
     */
    public static <S extends EntityRenderState> BedrockEntityModel<S> create(BedrockGeometry geometry) {
        if (geometry == null) throw new IllegalArgumentException("geometry cannot be null");
        if (geometry.getDescription() == null) geometry.setDescription(new GeometryDescription());

        GeometryDescription desc = geometry.getDescription();
        // Texture size comes from the description if positive, otherwise from the geometry,
        // otherwise 64.
        int w = desc.getTextureWidth() > 0 ? desc.getTextureWidth() : (geometry.getTextureWidth() != null ? geometry.getTextureWidth() : 64);
        int h = desc.getTextureHeight() > 0 ? desc.getTextureHeight() : (geometry.getTextureHeight() != null ? geometry.getTextureHeight() : 64);
        return create(geometry, w, h);
    }

    /**
     * Creates a BedrockEntityModel from the given geometry, using the provided texture dimensions.
     * Handles multiple cubes for a single bone while maintaining the hierarchy.
     */
    public static <S extends EntityRenderState> BedrockEntityModel<S> create(BedrockGeometry geometry, int bakeWidth, int bakeHeight) {
        if (geometry == null) throw new IllegalArgumentException("geometry cannot be null");
        if (geometry.getDescription() == null) geometry.setDescription(new GeometryDescription());
        // Without bones, the baked model holds only an empty root.
        if (geometry.getBones() == null) geometry.setBones(new ArrayList<>());

        BoneIndex bones = BoneIndex.from(geometry.getBones());
        var nodes = bones.nodes();
        Map<String, String> boneParents = new HashMap<>();
        nodes.forEach((key, value) -> {
            if (value.parent() != null) {
                // A parent name that resolves to no bone is dropped, and the bone is placed
                // directly under the root.
                String parentKey = bones.find(value.parent());
                if (parentKey != null) {
                    boneParents.put(key, parentKey);
                }
            }
        });

        // Build the part definitions hierarchically
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition rootData = mesh.getRoot();

        Map<String, PartDefinition> partDefs = new HashMap<>();
        Map<String, PartTransform> defaultTransforms = new HashMap<>();

        // Create parts recursively, handling parent dependencies
        nodes.forEach((key, value) -> getOrCreatePartDef(key, value, bones, rootData, partDefs, defaultTransforms));

        // Bake the root model (all children are nested within it)
        ModelPart rootPart = LayerDefinition.create(mesh, bakeWidth, bakeHeight).bakeRoot();

        // Map unique parts by their bone name
        Map<String, ModelPart> uniqueParts = new LinkedHashMap<>();
        for (String boneName : nodes.keySet()) {
            ModelPart part = resolveHierarchyPart(rootPart, boneName, bones);
            if (part != null) {
                uniqueParts.put(boneName, part);
            }
        }

        return new BedrockEntityModel<>(rootPart, uniqueParts, defaultTransforms, boneParents);
    }

    /**
     * Recursively creates or retrieves a part definition for a bone, ensuring parents are created first.
     */
    private static PartDefinition getOrCreatePartDef(String name, BoneNode node,
                                                   BoneIndex bones,
                                                   PartDefinition rootData,
                                                   Map<String, PartDefinition> partDefs,
                                                   Map<String, PartTransform> defaultTransforms) {
        // This memo makes sure that a bone reached first as some other bone's parent is not added
        // a second time when the outer loop reaches it.
        if (partDefs.containsKey(name)) return partDefs.get(name);

        // Resolve or create parent
        PartDefinition parentDef = rootData;
        String parentKey = bones.find(node.parent());
        if (parentKey != null) {
            parentDef = getOrCreatePartDef(parentKey, bones.nodes().get(parentKey), bones, rootData, partDefs, defaultTransforms);
        }

        // Calculate the bone's relative offset (Convert Bedrock pivot to Vanilla offset)
        // Note: Bedrock pivots are absolute; Vanilla part offsets are relative to the parent.
        float localX = node.pivotX();
        // Bedrock pivots count Y upward from the ground, while vanilla offsets count Y downward
        // from a root whose ground sits at BASE_POSE_Y. A Bedrock pivot Y of 24 therefore becomes
        // 0, and a pivot Y of 12 becomes 12.
        float localY = BASE_POSE_Y - node.pivotY();
        float localZ = node.pivotZ();

        // Bedrock pivots are absolute, so a child's offset is its flipped pivot minus its parent's
        // flipped pivot. With a parent pivot of (0, 24, 0) and a child pivot of (0, 20, 2), the
        // offset is (0, 4 - 0, 2) = (0, 4, 2).
        if (parentKey != null && parentDef != rootData) {
            BoneNode parentNode = bones.nodes().get(parentKey);
            localX -= parentNode.pivotX();
            localY -= (BASE_POSE_Y - parentNode.pivotY());
            localZ -= parentNode.pivotZ();
        }

        // Separate rotated cubes from unrotated cubes
        List<BedrockCube> unrotatedCubes = new ArrayList<>();
        List<BedrockCube> rotatedCubes = new ArrayList<>();
        for (BedrockCube cube : node.cubes()) {
            if (hasRotation(cube.getRotation())) {
                rotatedCubes.add(cube);
            } else {
                unrotatedCubes.add(cube);
            }
        }

        // Create part for unrotated cubes
        PartDefinition partDef = parentDef.addOrReplaceChild(
            name,
            buildCubeList(node, unrotatedCubes),
            PartPose.offsetAndRotation(localX, localY, localZ,
                    node.rotX(), node.rotY(), node.rotZ())
        );
        partDefs.put(name, partDef);

        // Store the calculated parent-relative pivot for use in rig (in Vanilla/Root-Y-flip space)
        PartTransform transform = new PartTransform(
                localX, localY, localZ,
                node.rotX(), node.rotY(), node.rotZ());
        defaultTransforms.put(name, transform);
        // Store lowercase version for case-insensitive lookups
        defaultTransforms.put(name.toLowerCase(Locale.ROOT), transform);

        // Create child parts for rotated cubes
        for (int i = 0; i < rotatedCubes.size(); i++) {
            BedrockCube cube = rotatedCubes.get(i);
            // A missing pivot component falls back to the bone's pivot. In that case the child
            // offset is 0 on that axis and the cube rotates about the bone pivot.
            float pivotX = getListValue(cube.getPivot(), 0, node.pivotX());
            float pivotY = getListValue(cube.getPivot(), 1, node.pivotY());
            float pivotZ = getListValue(cube.getPivot(), 2, node.pivotZ());

            BedrockUv uv = cube.getUv();
            CubeListBuilder childCube = CubeListBuilder.create()
                .mirror(cube.getMirror() != null ? cube.getMirror() : (Boolean.TRUE.equals(node.mirror())))
                .texOffs(uv.u(), uv.v())
                .addBox(
                    getListValue(cube.getOrigin(), 0) - pivotX,
                    (pivotY - getListValue(cube.getOrigin(), 1) - getListValue(cube.getSize(), 1)),
                    getListValue(cube.getOrigin(), 2) - pivotZ,
                    getListValue(cube.getSize(), 0),
                    getListValue(cube.getSize(), 1),
                    getListValue(cube.getSize(), 2),
                    new CubeDeformation((node.inflate() != null ? node.inflate() : 0f) + (cube.getInflate() != null ? cube.getInflate() : 0f))
                );

            // The index counts only rotated cubes, so names run name_cube_0, name_cube_1 and so
            // on, in cube order.
            partDef.addOrReplaceChild(
                name + "_cube_" + i,
                childCube,
                    PartPose.offsetAndRotation(
                        pivotX - node.pivotX(), node.pivotY() - pivotY, pivotZ - node.pivotZ(),
                        (float) Math.toRadians(getListValue(cube.getRotation(), 0)),
                        (float) Math.toRadians(getListValue(cube.getRotation(), 1)),
                        (float) Math.toRadians(getListValue(cube.getRotation(), 2))
                    )
            );
        }

        return partDef;
    }

    private static CubeListBuilder buildCubeList(BoneNode node, List<BedrockCube> cubes) {
        CubeListBuilder list = CubeListBuilder.create();
        for (BedrockCube cube : cubes) {
            BedrockUv uv = cube.getUv();
            // Mirror is set again for every cube because a CubeListBuilder keeps the last mirror
            // flag for later boxes. A cube's own flag wins over the bone's flag, and a null bone
            // flag counts as false.
            list.mirror(cube.getMirror() != null ? cube.getMirror() : (Boolean.TRUE.equals(node.mirror())))
                .texOffs(uv.u(), uv.v())
                .addBox(
                    getListValue(cube.getOrigin(), 0) - node.pivotX(),
                    (node.pivotY() - getListValue(cube.getOrigin(), 1) - getListValue(cube.getSize(), 1)),
                    getListValue(cube.getOrigin(), 2) - node.pivotZ(),
                    getListValue(cube.getSize(), 0),
                    getListValue(cube.getSize(), 1),
                    getListValue(cube.getSize(), 2),
                    new CubeDeformation((node.inflate() != null ? node.inflate() : 0f) + (cube.getInflate() != null ? cube.getInflate() : 0f))
                );
        }
        return list;
    }

    private static boolean hasRotation(List<Float> rotation) {
        if (rotation == null) return false;
        for (Float f : rotation) {
            // Null components are ignored. Any non-zero component makes the cube its own rotated
            // child part.
            if (f != null && f != 0f) return true;
        }
        return false;
    }
    
    private static float getListValue(List<Float> list, int index) {
        return getListValue(list, index, 0f);
    }
    
    private static float getListValue(List<Float> list, int index, float defaultValue) {
        // A missing list, a short list or a null entry all yield the default value.
        if (list == null || list.size() <= index || list.get(index) == null) return defaultValue;
        return list.get(index);
    }

    /**
     * Navigates the baked root part hierarchy to find the child matching the given bone name.
     */
    private static ModelPart resolveHierarchyPart(ModelPart root, String boneName, BoneIndex bones) {
        // Top-level bones are found directly. Nested bones are found by first resolving their
        // parent chain through the same name lookup used when building.
        if (root.hasChild(boneName)) {
            return root.getChild(boneName);
        }

        var node = bones.nodes().get(boneName);
        if (node != null && node.parent() != null) {
            String parentKey = bones.find(node.parent());
            if (parentKey != null) {
                ModelPart parentPart = resolveHierarchyPart(root, parentKey, bones);
                if (parentPart != null && parentPart.hasChild(boneName)) {
                    return parentPart.getChild(boneName);
                }
            }
        }

        return null;
    }

    private record SyncEntry(ModelPart bedrockPart, ModelPart vanillaPart, PartTransform defaultTransform,
                             PartPose restPose, String cleanName) {}

    /**
     * Syncs animation from a vanilla entity model.
     * Matches parts that have the same name in the Bedrock geometry.
     */
    private void syncFrom(EntityModel<?> vanillaModel, boolean isBaby, float entityScale, String entityTypeId) {
        Map<String, ModelPart> vanillaParts = BedrockEntityModel.getVanillaParts(vanillaModel);
        if (vanillaParts.isEmpty()) {
            return;
        }

        // Use cached sync entries for performance
        List<SyncEntry> syncEntries = this.getOrComputeSyncEntries(vanillaModel, vanillaParts, entityTypeId);
        if (syncEntries.isEmpty()) {
            return;
        }

        // Sync the root scale from vanilla, combined with the entity scale
        ModelPart vanillaRoot = vanillaParts.get(ROOT_KEY);
        if (vanillaRoot != null) {
            this.root.xScale = vanillaRoot.xScale * entityScale;
            this.root.yScale = vanillaRoot.yScale * entityScale;
            this.root.zScale = vanillaRoot.zScale * entityScale;
            // The root is scaled about its origin, so it is shifted down to keep the ground line
            // at BASE_POSE_Y. With a scale of 0.5, y becomes 12, and a point at 24 lands at 12 +
            // 24 * 0.5 = 24.
            this.root.y = BASE_POSE_Y * (1.0f - (vanillaRoot.yScale * entityScale));
        } else {
            this.root.xScale = entityScale;
            this.root.yScale = entityScale;
            this.root.zScale = entityScale;
            this.root.y = BASE_POSE_Y * (1.0f - entityScale);
        }

        // Spider legs are copied directly from the vanilla parts.
        boolean isSpider = vanillaParts.containsKey("right_middle_hind_leg") || vanillaParts.containsKey("rightmiddlehindleg");
        
        for (SyncEntry entry : syncEntries) {
            ModelPart bedrockPart = entry.bedrockPart;
            ModelPart vanillaPart = entry.vanillaPart;
            PartTransform defaultTransform = entry.defaultTransform;
            PartPose restPose = entry.restPose;
            String cleanName = entry.cleanName;

            // Some bones are aliased to vanilla parts. Copy directly in sync.
            if (cleanName.startsWith("upperbodyparts") || cleanName.startsWith("part") || 
               (isSpider && (cleanName.startsWith("leg") || cleanName.contains("leg")))) {
                bedrockPart.x = vanillaPart.x;
                bedrockPart.y = vanillaPart.y;
                bedrockPart.z = vanillaPart.z;
                bedrockPart.xRot = vanillaPart.xRot;
                bedrockPart.yRot = vanillaPart.yRot;
                bedrockPart.zRot = vanillaPart.zRot;
            } else {
                // Sync rotations relative to the vanilla rest pose
                bedrockPart.xRot = (defaultTransform != null ? defaultTransform.pitch() : bedrockPart.xRot) + (vanillaPart.xRot - restPose.xRot());
                bedrockPart.yRot = (defaultTransform != null ? defaultTransform.yaw() : bedrockPart.yRot) + (vanillaPart.yRot - restPose.yRot());
                bedrockPart.zRot = (defaultTransform != null ? defaultTransform.roll() : bedrockPart.zRot) + (vanillaPart.zRot - restPose.zRot());

                // Sync position offsets if they changed
                float dx = vanillaPart.x - restPose.x();
                float dy = vanillaPart.y - restPose.y();
                float dz = vanillaPart.z - restPose.z();

                // Positions are written only while the vanilla part is off its rest position. A
                // zero delta leaves the Bedrock part's current x, y and z untouched.
                if (dx != 0 || dy != 0 || dz != 0) {
                    bedrockPart.x = (defaultTransform != null ? defaultTransform.x() : bedrockPart.x) + dx;
                    bedrockPart.y = (defaultTransform != null ? defaultTransform.y() : bedrockPart.y) + dy;
                    bedrockPart.z = (defaultTransform != null ? defaultTransform.z() : bedrockPart.z) + dz;
                }
            }

            // Sync scales (skip if baby to allow manual baby scaling)
            if (isBaby && bedrockPart != this.root) {
                bedrockPart.xScale = 1.0f;
                bedrockPart.yScale = 1.0f;
                bedrockPart.zScale = 1.0f;
            } else {
                bedrockPart.xScale = vanillaPart.xScale;
                bedrockPart.yScale = vanillaPart.yScale;
                bedrockPart.zScale = vanillaPart.zScale;
            }
            
            // Sync visibility
            bedrockPart.visible = vanillaPart.visible;
        }

        // Apply manual baby scaling if needed
        if (isBaby) {
            // This runs after the loop, so it overwrites the root scale set above and the head
            // scales that were reset to 1 for babies.
            applyBabyScaling(entityScale);
        }
    }

    /**
     * Checks if a part is the top-most "head" part in the hierarchy.
     * Prevents scaling multiple nested parts (e.g., nose attached to head).
     */
    private boolean isTopMostHeadPart(String name, Set<String> headParts) {
        // A part counts as a head if vanilla lists its name or its name contains "head". A head
        // part whose parent is also a head, such as "headwear" under "head", is excluded so that
        // nested scaling is not compounded.
        boolean isHead = headParts.contains(name) || name.toLowerCase(Locale.ROOT).contains(HEAD_KEY);
        if (!isHead) return false;
        
        String parent = this.boneParents.get(name);
        if (parent == null) return true;
        
        boolean isParentHead = headParts.contains(parent) || parent.toLowerCase(Locale.ROOT).contains(HEAD_KEY);
        return !isParentHead;
    }

    /**
     * Applies manual scaling for baby entities when vanilla syncing isn't enough.
     */
    private void applyBabyScaling(float entityScale) {
        // For baby-sized geometry the root keeps the vanilla-derived scale set in syncFrom, while
        // every synced part stays at scale 1.
        if (this.isBabyGeometry) {
            // Geometry is already baby-sized
            return;
        }

        // Get vanilla hierarchy for head detection
        ModelPart vanillaRoot = this.vanillaModel != null ? this.vanillaModel.root() : null;
        this.refreshBabyHeadParts(vanillaRoot);

        // Global body scale - applied to root part
        float bodyScale = (1.0f / BABY_BODY_SCALE) * entityScale;
        this.root.xScale = bodyScale;
        this.root.yScale = bodyScale;
        this.root.zScale = bodyScale;
        this.root.y = BASE_POSE_Y * (1.0f - bodyScale);

        // Head gets special scale (1.5x) to look "big" and friendly
        for (ModelPart headPart : this.babyHeadParts) {
            // The head scale is applied inside the already halved root. The head therefore ends up
            // at 0.5 * 1.5 = 0.75 of adult size.
            headPart.xScale = BABY_HEAD_SCALE;
            headPart.yScale = BABY_HEAD_SCALE;
            headPart.zScale = BABY_HEAD_SCALE;
        }
    }

    private void refreshBabyHeadParts(ModelPart vanillaRoot) {
        // The resolved list is reused until the vanilla root instance changes, which is compared
        // by identity.
        if (this.babyHeadPartsInitialized && this.babyHeadSourceRoot == vanillaRoot) {
            return;
        }

        // Without a vanilla root, only bones whose names contain "head" qualify.
        Set<String> headNames = vanillaRoot != null
                ? BabyModelTransformHelper.getDefaultTransform(vanillaRoot).headParts()
                : Set.of(HEAD_KEY);

        List<ModelPart> resolved = new ArrayList<>();
        for (var entry : this.uniqueParts.entrySet()) {
            if (this.isTopMostHeadPart(entry.getKey(), headNames)) {
                resolved.add(entry.getValue());
            }
        }

        this.babyHeadSourceRoot = vanillaRoot;
        this.babyHeadParts = List.copyOf(resolved);
        this.babyHeadPartsInitialized = true;
    }

    private static PartPose getVanillaRestPose(ModelPart part) {
        // If no initial pose is recorded, the part's current values are used as the rest pose.
        // Those values may already include animation.
        PartPose pose = ModelPartAccess.initialPose(part);

        if (pose != null) {
            return pose;
        }
        return PartPose.offsetAndRotation(part.x, part.y, part.z, part.xRot, part.yRot, part.zRot);
    }

    /**
     * Gets or computes sync entries for a vanilla model, caching the result for performance.
     * Uses the matched parts from getOrComputeMatchedParts.
     *
     * @param vanillaModel The vanilla model.
     * @param vanillaParts The collected model parts of the vanilla model.
     * @param entityTypeId The entity type ID for bone mapping.
     * @return A list of SyncEntry objects for efficient per-frame syncing.
     */
    private List<SyncEntry> getOrComputeSyncEntries(EntityModel<?> vanillaModel, Map<String, ModelPart> vanillaParts,
                                                   String entityTypeId) {
        String typeKey = entityTypeId != null ? entityTypeId : "default";

        // Entries are cached first per vanilla model instance, then per entity type. A null type
        // shares the "default" slot.
        return this.syncEntriesCache
                .computeIfAbsent(vanillaModel, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(typeKey, k -> {
                    List<SyncEntry> entries = new ArrayList<>();

                    // Match each Bedrock bone to a vanilla part.
                    Map<String, ModelPart> matchedParts = this.getOrComputeMatchedParts(vanillaModel, vanillaParts, entityTypeId);

                    for (var entry : matchedParts.entrySet()) {
                        String bedrockBoneName = entry.getKey();
                        ModelPart bedrockPart = this.uniqueParts.get(bedrockBoneName);
                        if (bedrockPart != null) {
                            ModelPart vanillaPart = entry.getValue();
                            PartTransform defaultTransform = this.defaultTransforms.get(bedrockBoneName);
                            PartPose restPose = getVanillaRestPose(vanillaPart);
                            String cleanName = this.cleanBoneNames.get(bedrockBoneName);
                            entries.add(new SyncEntry(bedrockPart, vanillaPart, defaultTransform, restPose, cleanName));
                        }
                    }

                    // Also find the head part matching the vanilla model's HeadedModel head.
                    ModelPart vanillaHead = (vanillaModel instanceof HeadedModel headed) ? headed.getHead() : null;
                    ModelPart matchedHead = null;
                    if (vanillaHead != null) {
                        for (SyncEntry entry : entries) {
                            // The head is matched by part identity, not by name.
                            if (entry.vanillaPart == vanillaHead) {
                                matchedHead = entry.bedrockPart;
                                break;
                            }
                        }
                    }
                    // matchedHeadPart is assigned only when an entry list is computed. A cache hit
                    // for another vanilla model or type leaves it at the last computed value.
                    this.matchedHeadPart = matchedHead;

                    return List.copyOf(entries);
                });
    }

    /**
     * Matches each Bedrock bone to a vanilla model part.
     *
     * @param vanillaModel The vanilla model.
     * @param vanillaParts All available vanilla model parts.
     * @param entityTypeId The entity type ID.
     * @return Map of matched bone names to vanilla model parts.
     */
    private Map<String, ModelPart> getOrComputeMatchedParts(EntityModel<?> vanillaModel,
                                                            Map<String, ModelPart> vanillaParts,
                                                            String entityTypeId) {
        Map<String, ModelPart> matched = new HashMap<>();

        for (String bedrockBoneName : this.uniqueParts.keySet()) {
            ModelPart match = this.findMatchingVanillaPart(bedrockBoneName, vanillaParts, entityTypeId);
            if (match != null) {
                matched.put(bedrockBoneName, match);
            }
        }

        return matched;
    }

    private ModelPart findMatchingVanillaPart(String boneName, Map<String, ModelPart> vanillaParts, String entityTypeId) {
        // Priority 1: Mapping file (case-insensitive)
        if (entityTypeId != null) {
            String mappedName = BedrockModelManager.getBoneMapping(entityTypeId, boneName);
            if (mappedName != null) {
                // Mapped names are tried lowercased, then also without underscores, matching the
                // keys that traverseChildren stores.
                ModelPart part = vanillaParts.get(mappedName.toLowerCase(Locale.ROOT));
                if (part != null) return part;
                
                String cleanMapped = mappedName.toLowerCase(Locale.ROOT).replace("_", "");
                part = vanillaParts.get(cleanMapped);
                if (part != null) return part;
            }
        }

        // Priority 2: Exact match
        if (vanillaParts.containsKey(boneName)) return vanillaParts.get(boneName);

        // Priority 3: Lowercase match
        String normName = boneName.toLowerCase(Locale.ROOT);
        if (vanillaParts.containsKey(normName)) return vanillaParts.get(normName);

        // Priority 4: Fuzzy match (no underscores)
        String cleanName = normName.replace("_", "");
        ModelPart cleanMatch = vanillaParts.get(cleanName);
        if (cleanMatch != null) return cleanMatch;

        // Priority 5: Synonyms (e.g. part1 <-> upperbodyparts1)
        for (String synonym : getSynonyms(cleanName)) {
            ModelPart synonymMatch = vanillaParts.get(synonym);
            if (synonymMatch != null) return synonymMatch;
        }

        return null;
    }

    private List<String> getSynonyms(String cleanName) {
        // Handle part1 <-> upperbodyparts1
        if (cleanName.startsWith("upperbodyparts")) {
            // For example, "upperbodyparts3" maps to "part3".
            return List.of("part" + cleanName.substring("upperbodyparts".length()));
        }
        // The digit check keeps names such as "parts" or "partial" out. Only names like "part1"
        // map to "upperbodyparts1".
        if (cleanName.startsWith("part") && cleanName.length() > 4 && Character.isDigit(cleanName.charAt(4))) {
            return List.of("upperbodyparts" + cleanName.substring(4));
        }
        
        // Handle bodycube1 <-> cube1
        if (cleanName.startsWith("bodycube") && cleanName.length() > 8 && Character.isDigit(cleanName.charAt(8))) {
            // The clean name is listed again after the swapped form, although it was already tried
            // as the fuzzy match.
            return List.of("cube" + cleanName.substring(8), cleanName);
        }
        if (cleanName.startsWith("cube") && cleanName.length() > 4 && Character.isDigit(cleanName.charAt(4))) {
            return List.of("bodycube" + cleanName.substring(4), cleanName);
        }
        
        // Synonyms loaded for the last seen entity type
        if (lastTypeId != null) {
            List<String> loadedSyns = BedrockModelManager.getBoneSynonyms(lastTypeId, cleanName);
            if (!loadedSyns.isEmpty()) {
                return loadedSyns;
            }
        }
        
        return List.of();
    }

    /**
     * Gets all named parts from an EntityModel by traversing its hierarchy.
     * Results are cached per model.
     */
    private static Map<String, ModelPart> getVanillaParts(EntityModel<?> model) {
        // Guava weak keys compare by identity and drop an entry once its model is collected. The
        // part map is built once per model, so parts added later are not seen.
        return VANILLA_PARTS_CACHE.computeIfAbsent(model, BedrockEntityModel::resolveVanillaParts);
    }

    /**
     * Resolves all parts from an EntityModel by traversing its hierarchy.
     *
     * @param model The EntityModel to extract parts from.
     * @return A map associating bone names to their corresponding ModelPart instances.
     */
    private static Map<String, ModelPart> resolveVanillaParts(EntityModel<?> model) {
        Map<String, ModelPart> parts = new HashMap<>();
        ModelPart root = model.root();
        if (root != null) {
            // A child that is itself named "root" replaces this entry during traversal.
            parts.put(ROOT_KEY, root);
            BedrockEntityModel.traverseChildren(root, "", parts);
        }

        // If the model implements HeadedModel, its head part is stored under "head"
        if (model instanceof HeadedModel headed) {
            ModelPart head = headed.getHead();
            if (head != null) {
                // The HeadedModel head overrides any child named "head".
                parts.put(HEAD_KEY, head);
            }
        }
        
        return parts;
    }
    
    /**
     * Recursively discovers and indexes all child parts of a ModelPart.
     *
     * @param part The parent ModelPart.
     * @param path The hierarchical path of the parent part (used for absolute path indexing).
     * @param parts The map to store discovered parts.
     */
    private static void traverseChildren(ModelPart part, String path, Map<String, ModelPart> parts) {
        if (part == null) return;

        Map<String, ModelPart> children = ModelPartAccess.children(part);
        if (children != null) {
            children.forEach((childName, childPart) -> {
                // For a repeated child name, the exact and lowercase keys go to the part visited
                // last, while the underscore-free key keeps the first. For example, "Left_Leg" is
                // stored under "Left_Leg", "left_leg" and "leftleg".
                parts.put(childName, childPart);

                // Exact + lowercase + stripped-variant lookups make fallback matching much cheaper.
                String lowerChildName = childName.toLowerCase(Locale.ROOT);
                parts.put(lowerChildName, childPart);
                parts.putIfAbsent(lowerChildName.replace("_", ""), childPart); // stripped-underscore but prefer full-name mapping

                // Absolute path tracking (e.g. "body/parts/head")
                String subPath = path.isEmpty() ? childName : path + "/" + childName;
                // Paths join names with "/", as in "body/head". They are stored both as written
                // and lowercased.
                parts.put(subPath, childPart);
                parts.put(subPath.toLowerCase(Locale.ROOT), childPart);

                BedrockEntityModel.traverseChildren(childPart, subPath, parts);
            });
        }
    }
}
