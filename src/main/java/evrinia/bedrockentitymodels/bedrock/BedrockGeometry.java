package evrinia.bedrockentitymodels.bedrock;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One geometry: its description and bones. Legacy files give the texture size on the geometry
 * itself as {@code texturewidth} / {@code textureheight}.
 */
public class BedrockGeometry {
    private GeometryDescription description;
    private List<BedrockBone> bones;
    @SerializedName("texturewidth")
    private Integer textureWidth;
    @SerializedName("textureheight")
    private Integer textureHeight;

    public GeometryDescription getDescription() { return description; }
    public void setDescription(GeometryDescription description) { this.description = description; }

    public List<BedrockBone> getBones() { return bones; }
    public void setBones(List<BedrockBone> bones) { this.bones = bones; }

    public Integer getTextureWidth() { return textureWidth; }
    public void setTextureWidth(Integer textureWidth) { this.textureWidth = textureWidth; }

    public Integer getTextureHeight() { return textureHeight; }
    public void setTextureHeight(Integer textureHeight) { this.textureHeight = textureHeight; }
}
