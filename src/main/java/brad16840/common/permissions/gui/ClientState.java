/*
 * Carries what the permission views show from the server to the client. Each write puts its fields
 * into a CustomPacket, and the matching static read takes them back in exactly the same order.
 * Lists go out as a count followed by that many flagged entries, so a null entry comes back as
 * null. Group entries are nested inside the rule, group-view, rule-list and player-list records,
 * and the list records share the two helpers of the outer class. Temporary ids let the client
 * refer to server groups and rules, and rules made on the client take negative ids.
 */
package brad16840.common.permissions.gui;

import brad16840.common.CustomPacket;
import brad16840.common.CustomPacket.CustomPacketReader;
import brad16840.common.permissions.PermissionGroup;

import java.io.IOException;
import java.util.ArrayList;

/**
 * What the permission views show, as the server sends it. Each state is written after a flag
 * (CustomPacket.write(Serializable)) and read back with its static read, which gives null for a
 * false flag.
 */
public class ClientState
{
	/**
	 * The count goes first because readList loops exactly that many times, so each list write must
	 * be paired with one readList.
	 */
	private static void write( CustomPacket packet, ArrayList<PermissionGroupState> list ) throws IOException
	{
		packet.write(list.size());
		for ( PermissionGroupState group : list )
			packet.write(group);
	}
	
	private static ArrayList<PermissionGroupState> readList( CustomPacketReader reader ) throws IOException
	{
		ArrayList<PermissionGroupState> list = new ArrayList<PermissionGroupState>();
		// Counts down from the sent size, so a count of 0 gives an empty list, not null.
		for ( int i = reader.readInt(); i > 0; --i )
			list.add(PermissionGroupState.read(reader));
		return list;
	}
	
	/** A group as a list entry; sorted by name, equal by id. */
	public static class PermissionGroupState implements CustomPacket.Serializable, Comparable<PermissionGroupState>
	{
		public String id;
		public String name;
		public boolean canView;
		public int tempId;
		
		public PermissionGroupState( PermissionGroup group, boolean canView )
		{
			// Copies the live group's name, id and temporary id, while the caller decides canView
			// for the viewing player.
			this(group.name, group.getId(), group.tempId, canView);
		}
		
		/** A player or group typed in by name; a new group is its maker's, so it may be opened. */
		public PermissionGroupState( String name, boolean isPlayer )
		{
			// For example, "Guards" typed as a group becomes id "G_Guards" with tempId 0, a value
			// no server group is given, and canView true.
			this(name, ( isPlayer ? "P_" : "G_" ) + name, 0, !isPlayer);
		}
		
		public PermissionGroupState( String name, String id, int tempId, boolean canView )
		{
			this.name = name;
			this.id = id;
			this.tempId = tempId;
			this.canView = canView;
		}
		
		@Override
		public void write( CustomPacket packet ) throws IOException
		{
			// This field order must match the constructor arguments in read.
			packet.write(name).write(id).write(tempId).write(canView);
		}
		
		public static PermissionGroupState read( CustomPacketReader reader ) throws IOException
		{
			// Java evaluates the arguments from left to right, so the two readString calls give
			// the name and then the id, as they were written.
			return reader.readBoolean() ? new PermissionGroupState(reader.readString(), reader.readString(), reader.readInt(), reader.readBoolean()) : null;
		}
		
		@Override
		public int compareTo( PermissionGroupState other )
		{
			// Names compare without case, and the id breaks ties, so a player and a group both
			// named "Bob" stay distinct: "G_Bob" sorts before "P_Bob".
			int c = name.compareToIgnoreCase(other.name);
			return c != 0 ? c : id.compareTo(other.id);
		}
		
		@Override
		public boolean equals( Object other )
		{
			// Only the id counts, so two entries for one group with different names or tempIds are
			// equal, and hashCode also uses only the id to stay consistent.
			return other instanceof PermissionGroupState && id.equals(((PermissionGroupState) other).id);
		}
		
		@Override
		public int hashCode()
		{
			return id.hashCode();
		}
	}
	
	public static class PermissionRuleState implements CustomPacket.Serializable
	{
		/** Rules made on the client count down from -3, apart from the server's ids and from 0, -1, -2. */
		private static int nextTempId = -3;
		
		public PermissionGroupState group;
		public boolean allowed;
		public int tempId;
		
		public PermissionRuleState( PermissionGroupState group, boolean allowed, int tempId )
		{
			this.group = group;
			this.allowed = allowed;
			this.tempId = tempId;
		}
		
		public PermissionRuleState( PermissionGroupState group, boolean allowed )
		{
			// Each call takes the next lower id: the first rule made on the client gets -3, the
			// next -4, and so on.
			this(group, allowed, nextTempId--);
		}
		
		@Override
		public void write( CustomPacket packet ) throws IOException
		{
			// The group entry carries its own flag, so a rule with a null group reads back with a
			// null group.
			packet.write(group).write(allowed).write(tempId);
		}
		
		public static PermissionRuleState read( CustomPacketReader reader ) throws IOException
		{
			// The arguments are read from left to right: group entry, then allowed, then tempId,
			// matching write.
			return reader.readBoolean() ? new PermissionRuleState(PermissionGroupState.read(reader), reader.readBoolean(), reader.readInt()) : null;
		}
	}
	
	/**
	 * A group as GroupView shows it; a null entry in rules is the members separator. The canEdit
	 * argument is not kept: nothing reads it.
	 */
	public static class PermissionState implements CustomPacket.Serializable
	{
		public String name;
		public String id;
		public int tempId;
		public int visibility;
		public PermissionGroupState owner;
		public PermissionGroupState parent;
		public int adminLevel;
		public ArrayList<PermissionRuleState> rules = new ArrayList<PermissionRuleState>();
		
		public PermissionState( String name, String id, int tempId, boolean canEdit, int visibility, PermissionGroupState owner,
				PermissionGroupState parent, int adminLevel )
		{
			this.name = name;
			this.id = id;
			this.tempId = tempId;
			this.visibility = visibility;
			this.owner = owner;
			this.parent = parent;
			this.adminLevel = adminLevel;
		}
		
		@Override
		public void write( CustomPacket packet ) throws IOException
		{
			// The scalar fields and the two flagged group entries go first, and the rules follow
			// as a count and then the entries.
			packet.write(name).write(id).write(tempId).write(visibility).write(owner).write(parent).write(adminLevel);
			packet.write(rules.size());
			// The separator's null entry is written like any other rule, and
			// PermissionRuleState.read turns its false flag back into null at the same index.
			for ( PermissionRuleState rule : rules )
				packet.write(rule);
		}
		
		public static PermissionState read( CustomPacketReader reader ) throws IOException
		{
			if ( !reader.readBoolean() )
				return null;
			// canEdit is passed as false because it is never sent, and the remaining reads follow
			// write's order.
			PermissionState state = new PermissionState(reader.readString(), reader.readString(), reader.readInt(), false,
					reader.readInt(), PermissionGroupState.read(reader), PermissionGroupState.read(reader), reader.readInt());
			for ( int i = reader.readInt(); i > 0; --i )
				state.rules.add(PermissionRuleState.read(reader));
			return state;
		}
	}
	
	/** RuleView's lists; allowState is OpenRule's mode and defaultGroup the entry to preselect. */
	public static class PermissionGroups implements CustomPacket.Serializable
	{
		public ArrayList<PermissionGroupState> players = new ArrayList<PermissionGroupState>();
		public ArrayList<PermissionGroupState> groups = new ArrayList<PermissionGroupState>();
		public PermissionGroupState defaultGroup;
		public int allowState;
		/** Copied along by RuleView.refreshData; nothing reads it, so it is not sent. */
		public PermissionGroupState player;
		
		@Override
		public void write( CustomPacket packet ) throws IOException
		{
			// Players and groups each go as a separate counted list, before defaultGroup and
			// allowState.
			ClientState.write(packet, players);
			ClientState.write(packet, groups);
			packet.write(defaultGroup).write(allowState);
		}
		
		public static PermissionGroups read( CustomPacketReader reader ) throws IOException
		{
			if ( !reader.readBoolean() )
				return null;
			PermissionGroups groups = new PermissionGroups();
			groups.players = readList(reader);
			groups.groups = readList(reader);
			// Comes back null if defaultGroup was null when written.
			groups.defaultGroup = PermissionGroupState.read(reader);
			groups.allowState = reader.readInt();
			return groups;
		}
	}
	
	/** PlayerView's lists; allowState is -1 for non-ops, 0 for an op, 1 for a moderator. */
	public static class PermissionPlayerData implements CustomPacket.Serializable
	{
		public int allowState;
		public PermissionGroupState player;
		public ArrayList<PermissionGroupState> owner = new ArrayList<PermissionGroupState>();
		public ArrayList<PermissionGroupState> admin = new ArrayList<PermissionGroupState>();
		public ArrayList<PermissionGroupState> member = new ArrayList<PermissionGroupState>();
		
		public PermissionPlayerData( int allowState, PermissionGroupState player )
		{
			this.allowState = allowState;
			this.player = player;
		}
		
		@Override
		public void write( CustomPacket packet ) throws IOException
		{
			// allowState and player go first, then the owner, admin and member lists in that
			// order, which read follows.
			packet.write(allowState).write(player);
			ClientState.write(packet, owner);
			ClientState.write(packet, admin);
			ClientState.write(packet, member);
		}
		
		public static PermissionPlayerData read( CustomPacketReader reader ) throws IOException
		{
			if ( !reader.readBoolean() )
				return null;
			// The constructor arguments read allowState and then the flagged player entry, which
			// may be null.
			PermissionPlayerData data = new PermissionPlayerData(reader.readInt(), PermissionGroupState.read(reader));
			data.owner = readList(reader);
			data.admin = readList(reader);
			data.member = readList(reader);
			return data;
		}
	}
}
