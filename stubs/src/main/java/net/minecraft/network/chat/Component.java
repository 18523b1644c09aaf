// Stand-in for Minecraft 1.20.1's Component, written from this project's call sites (not the real game).
package net.minecraft.network.chat;

import com.google.gson.*;
import com.google.gson.stream.JsonReader;
import com.mojang.brigadier.Message;
import java.io.StringReader;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.util.FormattedCharSequence;
import org.jetbrains.annotations.Nullable;

public interface Component extends Message, FormattedText {
    Style m_7383_();

    List<Component> m_7360_();

    MutableComponent m_6881_();

    /** Stand-in: this node's own text (translated, arguments filled in), without siblings. */
    String ownText();

    @Override default String getString() {
        StringBuilder b = new StringBuilder(ownText());
        for (Component c : m_7360_()) b.append(c.getString());
        return b.toString();
    }

    default FormattedCharSequence m_7532_() {
        String s = getString();
        return () -> s;
    }

    /** Stand-in: visits each piece of text with its effective style (parent styles inherited). */
    default void visitStyled(BiConsumer<Style, String> visitor) { visitStyled(visitor, Style.f_131099_); }

    default void visitStyled(BiConsumer<Style, String> visitor, Style parent) {
        Style style = m_7383_().m_131146_(parent);
        String own = ownText();
        if (!own.isEmpty()) visitor.accept(style, own);
        for (Component c : m_7360_()) c.visitStyled(visitor, style);
    }

    /** Stand-in: the text with click / hover events shown, e.g. {@code text[click:suggest_command "/x"][hover:"..."]}. */
    static String describe(Component c) {
        StringBuilder b = new StringBuilder(c.ownText());
        for (Component s : c.m_7360_()) b.append(describe(s));
        Style st = c.m_7383_();
        if (st.getClickEvent() != null) b.append('[').append(st.getClickEvent()).append(']');
        if (st.getHoverEvent() != null) b.append('[').append(st.getHoverEvent()).append(']');
        return b.toString();
    }

    static MutableComponent m_237113_(String text) { return MutableComponent.literal(text); }

    static MutableComponent m_237115_(String key) { return MutableComponent.translatable(key, new Object[0]); }

    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.translatable(key, args); }

    static MutableComponent m_237119_() { return MutableComponent.literal(""); }

    class Serializer {
        private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

        private Serializer() {}

        public static String m_130703_(Component c) { return GSON.toJson(toJsonTree(c)); }

        @Nullable public static MutableComponent m_130701_(String json) {
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(true);
            JsonElement e = JsonParser.parseReader(reader);
            try {
                if (reader.peek() != com.google.gson.stream.JsonToken.END_DOCUMENT) throw new JsonParseException("Trailing data in " + json);
            } catch (java.io.IOException io) {
                throw new JsonParseException(io);
            }
            return e == null || e.isJsonNull() ? null : fromJsonTree(e);
        }

        /** Stand-in: component to a gson tree. */
        public static JsonElement toJsonTree(Component c) {
            JsonObject o = new JsonObject();
            Style s = c.m_7383_();
            if (c instanceof MutableComponent m && m.getTranslationKey() != null) {
                o.addProperty("translate", m.getTranslationKey());
                Object[] args = m.getArgs();
                if (args.length > 0) {
                    JsonArray with = new JsonArray();
                    // Number and Boolean arguments become JSON numbers and booleans here; the
                    // game's serializer writes every non-component argument as String.valueOf
                    // text, so 5 becomes "5".
                    for (Object a : args) {
                        if (a instanceof Component ac) with.add(toJsonTree(ac));
                        else if (a instanceof Number n) with.add(n);
                        else if (a instanceof Boolean bo) with.add(bo);
                        else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", c.ownText());
            }
            if (s.getColorName() != null) o.addProperty("color", s.getColorName());
            if (s.boldRaw() != null) o.addProperty("bold", s.boldRaw());
            if (s.italicRaw() != null) o.addProperty("italic", s.italicRaw());
            if (s.underlinedRaw() != null) o.addProperty("underlined", s.underlinedRaw());
            if (s.getClickEvent() != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", s.getClickEvent().getAction().getName());
                click.addProperty("value", s.getClickEvent().getValue());
                o.add("clickEvent", click);
            }
            if (s.getHoverEvent() != null) {
                JsonObject hover = new JsonObject();
                hover.addProperty("action", ((HoverEvent.Action<?>) s.getHoverEvent().getAction()).m_130812_());
                Component text = s.getHoverEvent().getValue(HoverEvent.Action.f_130831_);
                if (text != null) hover.add("contents", toJsonTree(text));
                o.add("hoverEvent", hover);
            }
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.m_7360_()) extra.add(toJsonTree(sib));
                o.add("extra", extra);
            }
            return o;
        }

        /** Stand-in: component from a gson tree. */
        public static MutableComponent fromJsonTree(JsonElement e) {
            if (e.isJsonPrimitive()) return MutableComponent.literal(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent result = null;
                for (JsonElement part : e.getAsJsonArray()) {
                    MutableComponent c = fromJsonTree(part);
                    if (result == null) result = c;
                    else result.m_7220_(c);
                }
                if (result == null) throw new JsonParseException("Unexpected empty array of components");
                return result;
            }
            if (!e.isJsonObject()) throw new JsonParseException("Don't know how to turn " + e + " into a Component");
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("text")) {
                c = MutableComponent.literal(o.get("text").getAsString());
            } else if (o.has("translate")) {
                Object[] args = new Object[0];
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        JsonElement a = with.get(i);
                        args[i] = a.isJsonPrimitive() ? a.getAsString() : fromJsonTree(a);
                    }
                }
                c = MutableComponent.translatable(o.get("translate").getAsString(), args);
            } else {
                // Objects keyed by score, selector, keybind or nbt, which the game reads, throw
                // here as unknown.
                throw new JsonParseException("Don't know how to turn " + e + " into a Component");
            }
            Style s = Style.f_131099_;
            if (o.has("color")) s = s.withColorName(o.get("color").getAsString());
            if (o.has("bold")) s = s.m_131136_(o.get("bold").getAsBoolean());
            if (o.has("italic")) s = s.m_131155_(o.get("italic").getAsBoolean());
            if (o.has("underlined")) s = s.m_131162_(o.get("underlined").getAsBoolean());
            if (o.has("clickEvent")) {
                JsonObject click = o.getAsJsonObject("clickEvent");
                ClickEvent.Action a = ClickEvent.Action.byName(click.get("action").getAsString());
                if (a != null) s = s.m_131142_(new ClickEvent(a, click.get("value").getAsString()));
            }
            if (o.has("hoverEvent")) {
                JsonObject hover = o.getAsJsonObject("hoverEvent");
                JsonElement contents = hover.has("contents") ? hover.get("contents") : hover.get("value");
                if (HoverEvent.Action.byName(hover.get("action").getAsString()) != null && contents != null) {
                    s = s.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, fromJsonTree(contents)));
                }
            }
            c.m_130948_(s);
            if (o.has("extra")) {
                JsonArray extra = o.getAsJsonArray("extra");
                if (extra.isEmpty()) throw new JsonParseException("Unexpected empty array of components");
                for (JsonElement x : extra) c.m_7220_(fromJsonTree(x));
            }
            return c;
        }
    }
}
