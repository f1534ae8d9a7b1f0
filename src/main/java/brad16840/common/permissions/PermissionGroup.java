package brad16840.common.permissions;

import brad16840.common.Translatable;
import brad16840.common.UniqueItemData;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;

/**
 * A permission group, found by its prefixed id: "P_" + player name, "G_" a group players make,
 * "S_" a special group, "I_" + item id ("I_@..." for a protected block). A group has an owner, a
 * default group it falls back to, a visibility (0 public, 1 protected, 2 private) and an ordered
 * list of allow/deny rules; the null entry in the list splits the admin rules (before it) from the
 * member rules (after it), and the first rule whose subject holds a player decides.
 */
public class PermissionGroup
{
	public static Translatable _name = new Translatable("genericpermission");
	
	/** Temporary ids of groups and rules, as the views refer to them; never 0, -1 or -2. */
	static int nextTempId = 1;
	
	private String id;
	
	public String name;
	public int tempId;
	public int visibility = 1;
	public PermissionGroup owner;
	public PermissionGroup parent;
	public ArrayList<PermissionRule> rules = new ArrayList<PermissionRule>();
	public boolean deleted = false;
	
	/** Set while this group's membership is being worked out, so groups naming each other end. */
	private boolean checking = false;
	
	PermissionGroup( String id )
	{
		this.id = id;
		// The two-character prefix is dropped, so "G_Builders" is named "Builders".
		name = id.substring(2);
		tempId = nextTempId++;
		// New groups are owned by nobody and fall back to nobody, with no rules but the separator.
		owner = parent = PermissionData.groups.get("S_Nobody");
		// With only the separator there are no admin or member rules, so membership falls to the
		// default group.
		rules.add(null);
	}
	
	/**
	 * On the server, the group with this id, loaded or made on first use: a player's group for any
	 * name, an item's group for an item or block that exists (a throwaway one, kept nowhere, for one
	 * that is gone). Unknown "G_" and "S_" ids give null. The client holds no permission data.
	 */
	public static PermissionGroup getGroup( World world, String id )
	{
		// The client only looks up what it already holds; it never loads or makes a group.
		if ( world.field_72995_K )
			return PermissionData.groups.get(id);
		
		PermissionData data = PermissionData.get(world);
		PermissionGroup group = PermissionData.groups.get(id);
		
		if ( group != null )
			return group;
		
		// Saved tags are tried first, so a saved group of any prefix loads before the prefix rules
		// apply.
		if ( data.stored.func_74764_b(id) )
		{
			group = create(id);
			// Stored before reading, so groups that name each other find this one.
			PermissionData.groups.put(id, group);
			group.readFrom(world, data.stored.func_74775_l(id));
		}
		else if ( id.startsWith("P_") || id.startsWith("I_") && hasGroup(world, id) )
		{
			group = create(id);
			PermissionData.groups.put(id, group);
			PermissionData.changed();
		}
		else if ( id.startsWith("I_") )
		{
			// Neither put in the map nor marked changed, so it is never saved.
			group = new ItemPermission(id);
		}
		return group;
	}
	
	private static PermissionGroup create( String id )
	{
		return id.startsWith("P_") ? new PermissionPlayer(id) : id.startsWith("I_") ? new ItemPermission(id) : new PermissionGroup(id);
	}
	
	/** An item's group exists while its item or block does; other groups while they are kept. */
	public static boolean hasGroup( World world, String id )
	{
		if ( id.startsWith("I_") )
		{
			UniqueItemData data = UniqueItemData.get(world);
			String key = id.substring(2);
			NBTTagCompound tag = ( key.startsWith("@") ? data.blocks : data.items ).get(key);
			return tag != null && !tag.func_74764_b("deleted");
		}
		// For a "P_" id this makes and keeps the player's group, so the answer is always true.
		return getGroup(world, id) != null;
	}
	
	public static PermissionPlayer getPlayerPermission( EntityPlayer player )
	{
		return (PermissionPlayer) getGroup(player.field_70170_p, "P_" + player.func_70005_c_());
	}
	
	public static boolean isOp( PermissionPlayer player )
	{
		MinecraftServer server = MinecraftServer.func_71276_C();
		return player != null && server != null && server.func_71203_ab().func_72353_e(player.name);
	}
	
	/** An op who switched moderator mode on; such a player is full admin of every group. */
	public static boolean isModerator( PermissionPlayer player )
	{
		return player != null && player.moderator && isOp(player);
	}
	
	public String getId()
	{
		return id;
	}
	
	/**
	 * Whether the player belongs to this group where it is named as a rule subject, owner or
	 * default: its owners, admins and members.
	 */
	boolean contains( PermissionPlayer player )
	{
		// A deleted group holds nobody. A group met again while it is being worked out gives
		// false, so cycles end.
		if ( deleted || checking )
			return false;
		checking = true;
		try
		{
			return isMember(player);
		}
		finally
		{
			// Cleared even when a check throws, or the group would hold nobody from then on.
			checking = false;
		}
	}
	
	/** 0 for owners, i + 1 for a player allowed by admin rule i (denied: -1), -1 for others. */
	private int adminLevel( PermissionPlayer player )
	{
		// Owners come before any admin rule; an allowing admin rule at index 2 gives level 3.
		if ( owner.contains(player) )
			return 0;
		// Stops at the separator; member rules never make an admin.
		for ( int i = 0; i < rules.size() && rules.get(i) != null; ++i )
		{
			if ( rules.get(i).matches(player) )
				return rules.get(i).isAllowed ? i + 1 : -1;
		}
		return -1;
	}
	
	/** Admins are members; otherwise the first matching member rule decides, then the default. */
	private boolean isMember( PermissionPlayer player )
	{
		if ( adminLevel(player) >= 0 )
			return true;
		// With the separator at index 3 this starts at 4; with no separator, indexOf gives -1 and
		// every rule is taken as a member rule.
		for ( int i = rules.indexOf(null) + 1; i < rules.size(); ++i )
		{
			if ( rules.get(i).matches(player) )
				return rules.get(i).isAllowed;
		}
		// The chain of defaults ends at S_Nobody, whose contains is always false.
		return parent.contains(player);
	}
	
	public boolean isOwner( PermissionPlayer player )
	{
		return owner.contains(player);
	}
	
	/**
	 * The index of the first rule this player may edit: 0 for owners and moderators (who also
	 * edit owner, default and visibility and may delete the group), the rules below the admin rule
	 * that allows a player, -1 for no editing at all.
	 */
	public int getEditPrivilege( PermissionPlayer player )
	{
		// Moderators edit from index 0 even where an admin rule would deny them.
		return isModerator(player) ? 0 : adminLevel(player);
	}
	
	public boolean canEdit( PermissionPlayer player )
	{
		return getEditPrivilege(player) >= 0;
	}
	
	public boolean canUse( PermissionPlayer player )
	{
		return isModerator(player) || isMember(player);
	}
	
	/**
	 * Members always see a group; others see a public one, and a protected one only in lists (open
	 * false), not to open it. Private groups are seen by members alone.
	 */
	public boolean canView( PermissionPlayer player, boolean open )
	{
		// && binds tighter than ||: a protected group shows to others only when open is false.
		return canUse(player) || visibility == 0 || visibility == 1 && !open;
	}
	
	/** 4 owner, 3 admin, 2 member (use and modify), 1 view, 0 nothing. */
	public int getAccessLevel( PermissionPlayer player )
	{
		// Checked from the highest level down, so each player gets the highest level that applies.
		return isOwner(player) ? 4 : canEdit(player) ? 3 : canUse(player) ? 2 : canView(player, true) ? 1 : 0;
	}
	
	/** Index in rules of the rule with this temporary id, or -1. */
	int ruleIndex( int ruleTempId )
	{
		for ( int i = 0; i < rules.size(); ++i )
		{
			if ( rules.get(i) != null && rules.get(i).tempId == ruleTempId )
				return i;
		}
		return -1;
	}
	
	/** Drops the group; groups it owned or was the default of fall to nobody, rules naming it go. */
	public void deleteGroup( World world )
	{
		PermissionData data = PermissionData.get(world);
		// Every saved group is loaded first so its owner, default and rules are cleared of this
		// group here.
		data.loadAllPermissions(world);
		
		// Marked so any reference still held, such as a view's, matches nobody.
		deleted = true;
		PermissionData.groups.remove(id);
		data.stored.func_82580_o(id);
		
		PermissionGroup nobody = PermissionData.groups.get("S_Nobody");
		for ( PermissionGroup group : PermissionData.groups.values() )
		{
			if ( group.owner == this )
				group.owner = nobody;
			if ( group.parent == this )
				group.parent = nobody;
			// The separator is kept; only rules naming this group go.
			group.rules.removeIf(rule -> rule != null && rule.group == this);
		}
		data.func_76185_a();
	}
	
	void writeTo( NBTTagCompound tag )
	{
		// owner and parent must be non-null here; a group that has none points at nobody.
		tag.func_74778_a("owner", owner.id);
		tag.func_74778_a("parent", parent.id);
		tag.func_74768_a("visibility", visibility);
		tag.func_74768_a("rules", rules.size());
		// The separator is the index with no "rule" key.
		for ( int i = 0; i < rules.size(); ++i )
		{
			if ( rules.get(i) != null )
			{
				tag.func_74778_a("rule" + i, rules.get(i).group.id);
				tag.func_74757_a("allow" + i, rules.get(i).isAllowed);
			}
		}
	}
	
	void readFrom( World world, NBTTagCompound tag )
	{
		owner = stored(world, tag.func_74779_i("owner"));
		parent = stored(world, tag.func_74779_i("parent"));
		visibility = tag.func_74762_e("visibility");
		rules.clear();
		// A rule whose subject no longer resolves is dropped, so later rules shift down one index;
		// the separator is kept.
		for ( int i = 0; i < tag.func_74762_e("rules"); ++i )
		{
			if ( !tag.func_74764_b("rule" + i) )
				rules.add(null);
			else if ( getGroup(world, tag.func_74779_i("rule" + i)) != null )
				rules.add(new PermissionRule(getGroup(world, tag.func_74779_i("rule" + i)), tag.func_74767_n("allow" + i)));
		}
	}
	
	private static PermissionGroup stored( World world, String id )
	{
		PermissionGroup group = getGroup(world, id);
		// An owner or default that no longer resolves falls back to nobody.
		return group != null ? group : PermissionData.groups.get("S_Nobody");
	}
	
	/** "S_Everyone" holds every player, "S_Nobody" none; neither is saved. */
	public static class SpecialPermissionGroup extends PermissionGroup
	{
		private boolean everyone;
		
		SpecialPermissionGroup( String id, boolean everyone )
		{
			super(id);
			this.everyone = everyone;
			visibility = 0;
		}
		
		@Override
		boolean contains( PermissionPlayer player )
		{
			// Not guarded by deleted or checking as other groups are.
			return everyone;
		}
	}
}
