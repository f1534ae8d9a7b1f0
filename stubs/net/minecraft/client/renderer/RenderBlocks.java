// Stand-in for Minecraft 1.7.10 (net.minecraft.client.renderer): the mod only passes it on.
package net.minecraft.client.renderer;

public class RenderBlocks
{
}
