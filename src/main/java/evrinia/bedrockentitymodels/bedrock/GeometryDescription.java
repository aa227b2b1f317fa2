package evrinia.bedrockentitymodels.bedrock;

import com.google.gson.annotations.SerializedName;

/**
 * The description block of a modern geometry: its identifier and texture size (0 when absent).
 */
public class GeometryDescription {
    private String identifier;
    @SerializedName("texture_width")
    private int textureWidth;
    @SerializedName("texture_height")
    private int textureHeight;

    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }

    public int getTextureWidth() { return textureWidth; }

    public int getTextureHeight() { return textureHeight; }
}
