package evrinia.bedrockentitymodels.bedrock;

import java.util.List;

/**
 * One Bedrock geometry file: its format version and the geometries it defines. Filled by
 * {@link BedrockFileDeserializer}.
 */
public class BedrockFile {
    private String formatVersion;
    private List<BedrockGeometry> geometries;

    public String getFormatVersion() { return formatVersion; }
    public void setFormatVersion(String formatVersion) { this.formatVersion = formatVersion; }

    public List<BedrockGeometry> getGeometries() { return geometries; }
    public void setGeometries(List<BedrockGeometry> geometries) { this.geometries = geometries; }
}
