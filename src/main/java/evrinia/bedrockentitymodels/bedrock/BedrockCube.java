/*
 * Holds one cube of a bone as read from JSON: origin, size, rotation, pivot, box UV, inflate and
 * mirror, each left null when its key is absent except the UV.
 */
package evrinia.bedrockentitymodels.bedrock;

import java.util.List;

/**
 * One cube of a bone. A cube without a box UV gets {@link BedrockUv#ZERO}.
 */
public class BedrockCube {
    private List<Float> origin;
    private List<Float> size;
    private List<Float> rotation;
    private List<Float> pivot;
    private BedrockUv uv;
    private Float inflate;
    private Boolean mirror;

    public List<Float> getOrigin() { return origin; }

    public List<Float> getSize() { return size; }

    public List<Float> getRotation() { return rotation; }

    public List<Float> getPivot() { return pivot; }

    /**
     * Falls back to ZERO, so callers get that constant rather than null when the key was missing
     * or was not a box UV.
     */
    public BedrockUv getUv() { return uv != null ? uv : BedrockUv.ZERO; }

    public Float getInflate() { return inflate; }

    public Boolean getMirror() { return mirror; }
}
