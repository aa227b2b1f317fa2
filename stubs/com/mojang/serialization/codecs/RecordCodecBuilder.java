// Stand-in for DataFixerUpper's RecordCodecBuilder (stubs/, not part of the mod): builds a codec
// for a one-field record, which is all the mod's files ask for.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        /**
         * Only a one-field group exists in this stub, unlike DataFixerUpper, whose Instance.group
         * accepts up to sixteen fields.
         */
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> first) { return new P1<>(first); }
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> first) {
        public Codec<O> apply(Instance<O> instance, Function<F1, O> constructor) {
            return new Codec<>() {
                @Override
                public DataResult<O> decode(JsonElement input) {
                    if (!input.isJsonObject()) return DataResult.error("Not an object: " + input);
                    DataResult<F1> value = first.field.decode(input.getAsJsonObject());
                    StringBuilder error = new StringBuilder();
                    return value.resultOrPartial(error::append).map(constructor)
                            .map(DataResult::success).orElseGet(() -> DataResult.error(error.toString()));
                }

                @Override
                public DataResult<JsonElement> encode(O value) {
                    JsonObject output = new JsonObject();
                    first.field.encode(first.getter.apply(value), output);
                    return DataResult.success(output);
                }
            };
        }
    }
}
