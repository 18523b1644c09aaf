// Stand-in for DataFixerUpper's RecordCodecBuilder, written from this project's call sites.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> implements K1 {
    }

    // a single field (mapCodec + getter) or a finished record (fields + combiner)
    private final MapCodec<Object> field;
    private final Function<O, Object> getter;
    private final List<RecordCodecBuilder<O, Object>> fields;
    private final Function<Object[], Object> combiner;

    @SuppressWarnings("unchecked")
    private RecordCodecBuilder(MapCodec<?> field, Function<O, ?> getter, List<RecordCodecBuilder<O, Object>> fields,
                               Function<Object[], Object> combiner) {
        this.field = (MapCodec<Object>) field;
        this.getter = (Function<O, Object>) getter;
        this.fields = fields;
        this.combiner = combiner;
    }

    public static <O, F> RecordCodecBuilder<O, F> field(MapCodec<F> codec, Function<O, F> getter) {
        return new RecordCodecBuilder<>(codec, getter, null, null);
    }

    /** Stand-in: the finished record of some field builders and a combiner. */
    @SuppressWarnings("unchecked")
    public static RecordCodecBuilder<?, ?> combine(List<? extends App<?, ?>> fields, Function<Object[], Object> combiner) {
        List<RecordCodecBuilder<Object, Object>> list = (List<RecordCodecBuilder<Object, Object>>) (List<?>) fields;
        return new RecordCodecBuilder<>(null, null, (List<RecordCodecBuilder<Object, Object>>) (List<?>) list, combiner);
    }

    @SuppressWarnings("unchecked")
    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = (RecordCodecBuilder<O, O>) builder.apply(new Instance<>());
        return new Codec<>() {
            // Encodes only to a gson JsonObject, whereas the real codec writes through any
            // DynamicOps.
            @Override public JsonElement encode(O value) {
                JsonObject json = new JsonObject();
                for (RecordCodecBuilder<O, Object> f : record.fields) {
                    json.add(f.field.name(), f.field.codec().encode(f.getter.apply(value)));
                }
                return json;
            }

            // A missing key throws IllegalArgumentException here; the real codec does not throw
            // but reports such failures as an error DataResult.
            @Override public O decode(JsonElement json) {
                JsonObject obj = json.getAsJsonObject();
                Object[] values = new Object[record.fields.size()];
                for (int i = 0; i < values.length; i++) {
                    MapCodec<Object> f = record.fields.get(i).field;
                    if (!obj.has(f.name())) throw new IllegalArgumentException("No key " + f.name() + " in " + json);
                    values[i] = f.codec().decode(obj.get(f.name()));
                }
                return (O) record.combiner.apply(values);
            }
        };
    }

    public static final class Instance<O> implements Applicative<RecordCodecBuilder.Mu<O>, RecordCodecBuilder.Instance.Mu<O>> {
        public static final class Mu<O> implements Applicative.Mu {
        }

        /**
         * Only two-field groups exist in this stub, whereas the real Instance offers group for
         * anywhere from one to sixteen fields.
         */
        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1,
                                                                            App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }
    }
}
