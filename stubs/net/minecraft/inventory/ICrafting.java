// Stand-in for Minecraft 1.7.10 (net.minecraft.inventory): only the members this mod calls.
package net.minecraft.inventory;

import java.util.List;

import net.minecraft.item.ItemStack;

/** Someone watching a container (a server player: changes go to its client). */
public interface ICrafting
{
	/** sendContainerAndContentsToPlayer: all slots (list of ItemStack, by slot number) */
	void func_71110_a(Container container, List stacks);

	/** sendSlotContents */
	void func_71111_a(Container container, int slot, ItemStack stack);
}
