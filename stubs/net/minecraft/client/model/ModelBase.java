// Stand-in for Minecraft 1.7.10 (net.minecraft.client.model): only the members this mod calls.
package net.minecraft.client.model;

public class ModelBase
{
}
