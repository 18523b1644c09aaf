// Stand-in for Minecraft 1.20.1's EditBox, written from this project's call sites (not the real game).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

// A one-line text field with a cursor: typing, backspace/delete, arrows, home/end.
public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259, KEY_DELETE = 261, KEY_RIGHT = 262, KEY_LEFT = 263,
            KEY_HOME = 268, KEY_END = 269;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private Component hint;
    private Consumer<String> responder;
    private int frame;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    // tick
    public void m_94120_() {
        frame++;
    }

    // setValue
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    // getValue
    public String m_94155_() {
        return value;
    }

    // setResponder
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    // setBordered
    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    // setMaxLength
    public void m_94199_(int max) {
        maxLength = max;
        if (value.length() > max) {
            value = value.substring(0, max);
            cursor = Math.min(cursor, max);
            changed();
        }
    }

    // setTextColor
    public void m_94202_(int color) {
        textColor = color;
    }

    // setHint
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public int getCursorPosition() {
        return cursor;
    }

    public void setCursorPosition(int pos) {
        cursor = Math.max(0, Math.min(value.length(), pos));
    }

    public void insertText(String text) {
        StringBuilder clean = new StringBuilder();
        for (char c : text.toCharArray()) if (c >= ' ' && c != 127 && c != '\u00a7') clean.append(c);
        int room = maxLength - value.length();
        if (room <= 0 || clean.length() == 0) return;
        String add = clean.length() > room ? clean.substring(0, room) : clean.toString();
        value = value.substring(0, cursor) + add + value.substring(cursor);
        cursor += add.length();
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!isActive() || !isFocused()) return false;
        if (c < ' ' || c == 127 || c == '\u00a7') return false;
        insertText(String.valueOf(c));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isActive() || !isFocused()) return false;
        // Only these keys act here. There is no selection, Shift-move, Ctrl word move or
        // Ctrl+A/C/V/X clipboard handling, all of which the game's EditBox supports.
        switch (keyCode) {
            case KEY_BACKSPACE -> {
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changed();
                }
            }
            case KEY_DELETE -> {
                if (cursor < value.length()) {
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
                    changed();
                }
            }
            case KEY_LEFT -> setCursorPosition(cursor - 1);
            case KEY_RIGHT -> setCursorPosition(cursor + 1);
            case KEY_HOME -> setCursorPosition(0);
            case KEY_END -> setCursorPosition(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(double mx, double my) {
        setFocused(true);
        int tx = m_252754_() + (bordered ? 4 : 0);
        setCursorPosition((int) Math.round((mx - tx) / Font.CHAR_WIDTH));
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        if (bordered) {
            g.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        }
        int tx = bordered ? x + 4 : x;
        int ty = bordered ? y + (f_93619_ - 8) / 2 : y;
        int inner = f_93618_ - (bordered ? 8 : 0);
        if (value.isEmpty() && hint != null && !isFocused()) {
            g.m_280056_(font, font.m_92834_(hint.getString(), inner), tx, ty, 0xFF808080, false);
        } else {
            // The text is cut at the box width from its start and never scrolls, so text past the
            // width stays hidden, and the cursor is held at the edge; the game's EditBox scrolls
            // to keep the cursor in view.
            g.m_280056_(font, font.m_92834_(value, inner), tx, ty, 0xFF000000 | textColor, false);
        }
        // A bar is drawn even at the end of the text, where the game draws an underscore instead.
        if (isFocused() && frame / 6 % 2 == 0) {
            int cx = tx + Math.min(inner, font.m_92895_(value.substring(0, cursor)));
            g.m_280509_(cx, ty - 1, cx + 1, ty + 9, 0xFFD0D0D0);
        }
    }
}
