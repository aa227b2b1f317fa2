/*
 * Integer texture offset read from Bedrock JSON, accepting either a bare [u, v] array or an object
 * carrying a "uv" array.
 */
package evrinia.bedrockentitymodels.bedrock;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public record BedrockUv(int u, int v) {
	public static final BedrockUv ZERO = new BedrockUv(0, 0);

	public static final class Deserializer implements JsonDeserializer<BedrockUv> {
		@Override
		public BedrockUv deserialize(JsonElement json, Type type, JsonDeserializationContext context)
				throws JsonParseException {
			if (json.isJsonArray()) {
				return fromArray(json.getAsJsonArray());
			}
			if (json.isJsonObject()) {
				JsonObject object = json.getAsJsonObject();
				if (object.has("uv") && object.get("uv").isJsonArray()) {
					return fromArray(object.getAsJsonArray("uv"));
				}
			}
			// Any other shape, such as a number or an object without a "uv" array, maps to (0, 0)
			// instead of failing.
			return ZERO;
		}

		private static BedrockUv fromArray(JsonArray values) {
			// Arrays shorter than two entries also yield ZERO; entries after the second are
			// ignored, so [4, 8, 1] gives (4, 8).
			if (values.size() < 2) {
				return ZERO;
			}
			return new BedrockUv(values.get(0).getAsInt(), values.get(1).getAsInt());
		}
	}
}
