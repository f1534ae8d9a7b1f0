// Stand-in for Minecraft 1.7.10 (net.minecraft.item): only the members this mod calls.
package net.minecraft.item;

/** A hoe; only its type is checked here. */
public class ItemHoe extends Item
{
}
