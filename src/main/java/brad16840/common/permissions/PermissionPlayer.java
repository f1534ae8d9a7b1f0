package brad16840.common.permissions;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * A player's own group ("P_" + name): it holds that player alone and is owned by them.
 */
public class PermissionPlayer extends PermissionGroup
{
	/** Switched by an op through ModeratePlayer; it counts only while the player is an op. */
	public boolean moderator = false;
	
	PermissionPlayer( String id )
	{
		super(id);
		// The player owns their own group, so it gives them access level 4.
		owner = this;
		visibility = 0;
	}
	
	@Override
	boolean contains( PermissionPlayer player )
	{
		// Matched by identity, so it counts on one group object per id, as the groups map keeps.
		return player == this;
	}
	
	@Override
	void writeTo( NBTTagCompound tag )
	{
		super.writeTo(tag);
		// Saved with the group, so moderator mode lasts across restarts.
		tag.func_74757_a("moderator", moderator);
	}
	
	@Override
	void readFrom( World world, NBTTagCompound tag )
	{
		super.readFrom(world, tag);
		moderator = tag.func_74767_n("moderator");
	}
}
