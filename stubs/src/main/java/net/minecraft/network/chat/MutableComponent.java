// Stand-in for Minecraft 1.20.1's MutableComponent, written from this project's call sites (not the real game).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    @Nullable private final String text;
    @Nullable private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** Stand-in factories (Component.m_237113_ / m_237110_ call them). */
    public static MutableComponent literal(String text) { return new MutableComponent(Objects.requireNonNull(text), null, new Object[0]); }

    public static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, Objects.requireNonNull(key), args == null ? new Object[0] : args);
    }

    /** Stand-in: the translation key, or null for literal text. */
    @Nullable public String getTranslationKey() { return key; }

    /** Stand-in: the translation arguments. */
    public Object[] getArgs() { return args; }

    @Override public Style m_7383_() { return style; }
    @Override public List<Component> m_7360_() { return siblings; }

    @Override public String ownText() {
        return key == null ? text : format(Language.m_128107_().m_6834_(key), args);
    }

    /** Fills %s, %n$s (and %d) with the arguments; %% is a percent sign. A bad template is shown as is. */
    static String format(String template, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < template.length(); i++) {
            char c = template.charAt(i);
            if (c != '%') {
                out.append(c);
                continue;
            }
            int j = i + 1;
            while (j < template.length() && Character.isDigit(template.charAt(j))) j++;
            int index;
            int end;
            if (j < template.length() && template.charAt(j) == '$' && j > i + 1) {
                index = Integer.parseInt(template.substring(i + 1, j)) - 1;
                end = j + 1;
            } else if (j == i + 1) {
                index = -1;
                end = i + 1;
            } else {
                return template;
            }
            if (end >= template.length()) return template;
            char conv = template.charAt(end);
            if (conv == '%' && index < 0) {
                out.append('%');
            } else if (conv == 's' || conv == 'd') {
                int k = index >= 0 ? index : next++;
                if (k < 0 || k >= args.length) return template;
                Object a = args[k];
                // A component argument is flattened to its plain string, so its style and events
                // are lost; the game keeps it as a styled part of the result.
                out.append(a instanceof Component ac ? ac.getString() : String.valueOf(a));
            } else {
                return template;
            }
            i = end;
        }
        return out.toString();
    }

    @Override public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.style = style;
        for (Component s : siblings) c.siblings.add(s.m_6881_());
        return c;
    }

    public MutableComponent m_130948_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) { return m_7220_(literal(text)); }

    public MutableComponent m_130938_(UnaryOperator<Style> op) { return m_130948_(op.apply(style)); }

    public MutableComponent m_130940_(ChatFormatting f) { return m_130948_(style.m_131157_(f)); }

    public MutableComponent m_130944_(ChatFormatting... fs) {
        for (ChatFormatting f : fs) m_130940_(f);
        return this;
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent m && Objects.equals(m.text, text) && Objects.equals(m.key, key)
                && Arrays.equals(m.args, args) && m.style.equals(style) && m.siblings.equals(siblings);
    }

    @Override public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), style, siblings); }

    @Override public String toString() { return Component.describe(this); }
}
