// Stand-in for Minecraft 1.7.10 (net.minecraft.item) with the Forge additions: only the members this mod calls.
package net.minecraft.item;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.util.IIcon;
import net.minecraft.util.RegistryNamespaced;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

/**
 * An item type. The registry maps names ("domain:name") and int ids to items; a block's item is the item
 * registered under the block's id. Touching this class registers the vanilla Blocks and Items.
 */
public class Item
{
	/** itemRegistry */
	public static final RegistryNamespaced field_150901_e = new RegistryNamespaced();

	static
	{
		Object touch = Blocks.field_150350_a;
		touch = Items.field_151025_P;
	}

	/** maxStackSize */
	protected int field_77777_bU = 64;
	private int field_77699_b;
	protected boolean field_77787_bX;
	private String field_77774_bZ;
	/** itemIcon */
	protected IIcon field_77791_bV;

	/** getItemById */
	public static Item func_150899_d(int id)
	{
		return (Item)field_150901_e.func_148754_a(id);
	}

	/** getItemFromBlock: the one item registered under the block's id (null for air) */
	public static Item func_150898_a(Block block)
	{
		return func_150899_d(Block.func_149682_b(block));
	}

	/** setMaxStackSize */
	public Item func_77625_d(int size)
	{
		field_77777_bU = size;
		return this;
	}

	/** getItemStackLimit */
	public int func_77639_j()
	{
		return field_77777_bU;
	}

	/** getMaxDamage */
	public int func_77612_l()
	{
		return field_77699_b;
	}

	/** setHasSubtypes */
	public Item func_77627_a(boolean subtypes)
	{
		field_77787_bX = subtypes;
		return this;
	}

	/** getHasSubtypes */
	public boolean func_77614_k()
	{
		return field_77787_bX;
	}

	/** getMetadata: the block metadata an item damage places (ItemBlock) */
	public int func_77647_b(int damage)
	{
		return 0;
	}

	/** setCreativeTab */
	public Item func_77637_a(CreativeTabs tab)
	{
		return this;
	}

	/** setUnlocalizedName */
	public Item func_77655_b(String name)
	{
		field_77774_bZ = name;
		return this;
	}

	/** getUnlocalizedName: "item." + name */
	public String func_77658_a()
	{
		return "item." + field_77774_bZ;
	}

	/** getUnlocalizedName for a stack */
	public String func_77667_c(ItemStack stack)
	{
		return "item." + field_77774_bZ;
	}

	/** getItemStackDisplayName: the translation of the stack's unlocalized name + ".name" */
	public String func_77653_i(ItemStack stack)
	{
		return StatCollector.func_74838_a(func_77667_c(stack) + ".name").trim();
	}

	/** doesContainerItemLeaveCraftingGrid */
	public boolean func_77630_h(ItemStack stack)
	{
		return true;
	}

	/** Forge hasContainerItem: no item here leaves a container item behind */
	public boolean hasContainerItem(ItemStack stack)
	{
		return false;
	}

	/** Forge getContainerItem */
	public ItemStack getContainerItem(ItemStack stack)
	{
		return null;
	}

	/** Forge isValidArmor: armor goes in the slot of its type (0 helmet .. 3 boots) */
	public boolean isValidArmor(ItemStack stack, int armorType, Entity entity)
	{
		return this instanceof ItemArmor && ((ItemArmor)this).field_77881_a == armorType;
	}

	/** Forge getFontRenderer: null = the default one */
	public FontRenderer getFontRenderer(ItemStack stack)
	{
		return null;
	}

	/** registerIcons */
	public void func_94581_a(IIconRegister register)
	{
	}

	/** getIconFromDamage */
	public IIcon func_77617_a(int damage)
	{
		return field_77791_bV;
	}

	/** getIconIndex */
	public IIcon func_77650_f(ItemStack stack)
	{
		return func_77617_a(stack.func_77960_j());
	}

	/** onItemUse: used on a block; true = something happened */
	public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ)
	{
		return false;
	}

	/** onItemRightClick: used in the air; returns the stack to hold afterwards */
	public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player)
	{
		return stack;
	}

	/** Forge onItemUseFirst: runs before the block is activated; true stops the use there */
	public boolean onItemUseFirst(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ)
	{
		return false;
	}

	/** addInformation: tooltip lines */
	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced)
	{
	}

	/** Forge hasCustomEntity: whether createEntity replaces the dropped item entity */
	public boolean hasCustomEntity(ItemStack stack)
	{
		return false;
	}

	/** Forge createEntity: the entity to spawn instead of location (null = keep it) */
	public Entity createEntity(World world, Entity location, ItemStack stack)
	{
		return null;
	}

	/** The tool materials; only named here. */
	public static enum ToolMaterial
	{
		WOOD;
	}
}
