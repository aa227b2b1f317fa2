package evrinia.bedrockentitymodels.bedrock;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * One bone: its name, parent, pivot and rotation (degrees), inflate, mirror flag and cubes.
 * Locators take several forms in the format, so they are kept as raw JSON.
 */
public class BedrockBone {
    private String name;
    private String parent;
    private List<Float> pivot;
    private List<Float> rotation;
    private Float inflate;
    private Boolean mirror;
    private List<BedrockCube> cubes;
    private JsonElement locators;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getParent() { return parent; }
    public void setParent(String parent) { this.parent = parent; }

    public List<Float> getPivot() { return pivot; }
    public void setPivot(List<Float> pivot) { this.pivot = pivot; }

    public List<Float> getRotation() { return rotation; }
    public void setRotation(List<Float> rotation) { this.rotation = rotation; }

    public Float getInflate() { return inflate; }
    public void setInflate(Float inflate) { this.inflate = inflate; }

    public Boolean getMirror() { return mirror; }
    public void setMirror(Boolean mirror) { this.mirror = mirror; }

    public List<BedrockCube> getCubes() { return cubes; }
    public void setCubes(List<BedrockCube> cubes) { this.cubes = cubes; }

    public JsonElement getLocators() { return locators; }
    public void setLocators(JsonElement locators) { this.locators = locators; }
}
