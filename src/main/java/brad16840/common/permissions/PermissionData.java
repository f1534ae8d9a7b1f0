package brad16840.common.permissions;

import brad16840.common.permissions.PermissionGroup.SpecialPermissionGroup;

import java.util.HashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

/**
 * Saved per-world store of the permission groups, kept like UniqueItemData through the world's
 * map storage. Groups are read from the saved tags as they are first asked for.
 */
public class PermissionData extends WorldSavedData
{
	/**
	 * Key under which the data set is kept in the world's map storage.
	 */
	private static final String identifier = "BCMod-Permissions";
	
	/** The groups of the server data in use, by id, with the two special groups. */
	public static HashMap<String, PermissionGroup> groups = new HashMap<String, PermissionGroup>();
	
	private static PermissionData current;
	
	/** Saved group tags by id. */
	NBTTagCompound stored = new NBTTagCompound();
	
	public PermissionData( String par1Str )
	{
		super(par1Str);
	}
	
	@Override
	public void func_76184_a( NBTTagCompound tag )
	{
		stored = tag;
	}
	
	@Override
	public void func_76187_b( NBTTagCompound tag )
	{
		// Only the data set in use owns the live groups map; flushing another one would write this
		// world's groups into it.
		if ( this == current )
			flush();
		// Every stored tag is copied, so groups never loaded this session are saved unchanged.
		for ( Object id : stored.func_150296_c().toArray() )
			tag.func_74782_a((String) id, stored.func_74775_l((String) id));
	}
	
	/** Writes the groups in use over their saved tags. */
	private void flush()
	{
		for ( PermissionGroup group : groups.values() )
		{
			// The special groups are rebuilt by get for each new data set and never saved.
			if ( !( group instanceof SpecialPermissionGroup ) )
			{
				NBTTagCompound tag = new NBTTagCompound();
				group.writeTo(tag);
				stored.func_74782_a(group.getId(), tag);
			}
		}
	}
	
	/** On the server, a data set other than the one in use (a world loaded anew) starts the groups afresh. */
	public static PermissionData get( World world )
	{
		PermissionData instance = (PermissionData) world.func_72943_a(PermissionData.class, identifier);
		
		if ( instance == null )
		{
			instance = new PermissionData(identifier);
			world.func_72823_a(identifier, instance);
		}
		
		if ( !world.field_72995_K && instance != current )
		{
			// The outgoing data set takes the live groups into its tags before the map is cleared.
			if ( current != null )
				current.flush();
			current = instance;
			groups.clear();
			// Nobody goes in first because the PermissionGroup constructor reads "S_Nobody" from
			// the map; nobody itself finds no entry and points at itself.
			SpecialPermissionGroup nobody = new SpecialPermissionGroup("S_Nobody", false);
			nobody.owner = nobody.parent = nobody;
			groups.put(nobody.getId(), nobody);
			groups.put("S_Everyone", new SpecialPermissionGroup("S_Everyone", true));
		}
		return instance;
	}
	
	public void loadAllPermissions( World world )
	{
		for ( Object id : stored.func_150296_c().toArray() )
			PermissionGroup.getGroup(world, (String) id);
	}
	
	static void changed()
	{
		// Does nothing until a server call to get has set a data set in use.
		if ( current != null )
			current.func_76185_a();
	}
}
