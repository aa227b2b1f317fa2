// Stand-in for Minecraft's PackRepository (stubs/, not part of the mod): the selected packs, in
// order.
package net.minecraft.server.packs.repository;

import java.util.List;

public final class PackRepository {
    private List<Pack> selected;

    public PackRepository(List<Pack> selected) { this.selected = List.copyOf(selected); }

    public List<Pack> getSelectedPacks() { return selected; }

    public void setSelected(List<Pack> packs) { this.selected = List.copyOf(packs); }
}
