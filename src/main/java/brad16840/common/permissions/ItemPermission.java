package brad16840.common.permissions;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * The group of a unique item ("I_" + item id) or protected block ("I_@" + position); its name is
 * the item id or block position. It starts private, falling back to nobody, and the first player
 * whose access to it is asked (the one who opens the new item) becomes its owner.
 */
public class ItemPermission extends PermissionGroup
{
	private boolean claimed = false;
	
	ItemPermission( String id )
	{
		super(id);
		visibility = 2;
	}
	
	@Override
	public int getAccessLevel( PermissionPlayer player )
	{
		// Whoever is asked about first becomes owner, whatever their access would have been.
		if ( !claimed )
		{
			claimed = true;
			owner = player;
			// This saves the new owner.
			PermissionData.changed();
		}
		return super.getAccessLevel(player);
	}
	
	@Override
	void writeTo( NBTTagCompound tag )
	{
		super.writeTo(tag);
		tag.func_74757_a("claimed", claimed);
	}
	
	@Override
	void readFrom( World world, NBTTagCompound tag )
	{
		super.readFrom(world, tag);
		// A tag with no "claimed" reads false, so the next player asked about claims the group
		// again.
		claimed = tag.func_74767_n("claimed");
	}
}
