// Stand-in for Minecraft 1.20.1's AbstractContainerScreen, written from this project's call sites (not the real game).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    public static final int KEY_INVENTORY = 69;

    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_;
    protected int f_97729_;
    protected int f_97730_;
    protected int f_97731_;
    protected final T f_97732_;
    /** Stand-in: told of every slot click made on a screen's menu (the host sends it on to the server's menu). */
    public static ClickSink standInClickSink = (menu, slot, button, type) -> { };

    /** Stand-in: where the host's network would carry a container click. */
    public interface ClickSink {
        void clicked(AbstractContainerMenu menu, int slot, int button, ClickType type);
    }
    protected final Component f_169604_;
    protected Slot f_97734_;
    protected int f_97735_;
    protected int f_97736_;
    protected final Inventory playerInventory;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.playerInventory = inventory;
        this.f_169604_ = Component.m_237115_("container.inventory");
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        this.f_97731_ = f_97727_ - 94;
    }

    @Override
    public T getMenu() {
        return f_97732_;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_7286_(g, partialTick, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0.0F);
        f_97734_ = null;
        for (Slot slot : f_97732_.f_38839_) {
            g.m_280480_(slot.m_7993_(), slot.f_40220_, slot.f_40221_);
            g.m_280370_(f_96547_, slot.m_7993_(), slot.f_40220_, slot.f_40221_);
            if (m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) {
                f_97734_ = slot;
                g.m_280509_(slot.f_40220_, slot.f_40221_, slot.f_40220_ + 16, slot.f_40221_ + 16, 0x80FFFFFF);
            }
        }
        m_280003_(g, mouseX, mouseY);
        g.m_280168_().m_85849_();
        ItemStack carried = f_97732_.m_142621_();
        if (!carried.m_41619_()) g.m_280480_(carried, mouseX - 8, mouseY - 8);
    }

    // renderBg
    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    // renderLabels
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    // renderTooltip
    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
        if (f_97734_ != null && f_97734_.m_6657_() && f_97732_.m_142621_().m_41619_()) {
            g.m_280153_(f_96547_, f_97734_.m_7993_(), mouseX, mouseY);
        }
    }

    // isHovering
    protected boolean m_6774_(int x, int y, int w, int h, double mouseX, double mouseY) {
        double mx = mouseX - f_97735_;
        double my = mouseY - f_97736_;
        return mx >= x - 1 && mx < x + w + 1 && my >= y - 1 && my < y + h + 1;
    }

    public Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            if (m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) return slot;
        }
        return null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        Player player = f_96541_ == null ? null : f_96541_.f_91074_;
        // Only left and right clicks on a slot, or a throw outside the panel, are handled; the
        // game's screen also covers middle-click, double-click collecting, drag splitting and
        // number-key swaps.
        if (player == null || (button != 0 && button != 1)) return false;
        Slot slot = findSlot(mouseX, mouseY);
        boolean outside = mouseX < f_97735_ || mouseY < f_97736_
                || mouseX >= f_97735_ + f_97726_ || mouseY >= f_97736_ + f_97727_;
        if (slot != null) {
            ClickType type = hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP;
            // The menu is clicked locally and the sink is told, where the game sends the click to
            // the server through the game mode.
            f_97732_.m_150399_(f_97732_.f_38839_.indexOf(slot), button, type, player);
            standInClickSink.clicked(f_97732_, f_97732_.f_38839_.indexOf(slot), button, type);
            return true;
        }
        if (outside && !f_97732_.m_142621_().m_41619_()) {
            f_97732_.m_150399_(-999, button, ClickType.PICKUP, player);
            standInClickSink.clicked(f_97732_, -999, button, ClickType.PICKUP);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        // A fixed key code stands in for the inventory key binding, which the game reads from the
        // options; hotbar number keys and the drop key on a hovered slot are not handled.
        if (keyCode == KEY_INVENTORY) {
            m_7379_();
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7861_() {
        if (f_96541_ != null && f_96541_.f_91074_ != null) f_97732_.m_6877_(f_96541_.f_91074_);
    }
}
