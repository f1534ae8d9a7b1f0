package brad16840.common.permissions;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.CustomPacket;
import brad16840.common.MessageChannel;
import brad16840.common.StackableContainer;
import brad16840.common.UniqueItemData;
import brad16840.common.permissions.PermissionGroup.SpecialPermissionGroup;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.ClientState.PermissionGroups;
import brad16840.common.permissions.gui.ClientState.PermissionPlayerData;
import brad16840.common.permissions.gui.ClientState.PermissionRuleState;
import brad16840.common.permissions.gui.ClientState.PermissionState;
import brad16840.common.permissions.gui.GroupView;
import brad16840.common.permissions.gui.PlayerView;
import brad16840.common.permissions.gui.RuleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Predicate;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * Messages of the permission views, sent on Common.channel. The open messages go to the server,
 * which builds the view's state, sends it back in the same message and adds the view to the
 * sender's container stack; the client adds a view with that state on the same stack. Edits are
 * checked against the sender's admin level, applied, and answered with the fresh state of the
 * sender's group views, which also ends their waitingForResponse.
 */
public class PacketHandler
{
	/*
	+ Client to server: open the group view of group (sourceGroup is the tempId of the group view
	| asking, or 0; the boolean is always true and unused). Server to client: open it on stack with state.
	*/
	public static class OpenGroup extends MessageChannel.Message
	{
		public OpenGroup() { }
		public OpenGroup( int sourceGroup, PermissionGroupState group, boolean b )
		{
			// The class order here must match the reads in receive; the server side reads int,
			// group state and boolean.
			super(sourceGroup, group, b);
			this.setClasses(new Class[]{Integer.class, PermissionGroupState.class, Boolean.class});
		}
		public OpenGroup( int stack, PermissionState state )
		{
			super(stack, state);
			this.setClasses(new Class[]{Integer.class, PermissionState.class});
		}
		@Override
		public void receive( EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer ) throws IOException
		{
			if ( !isServer )
			{
				// On the client the fields are the stack index and the state.
				int stack = reader.readInt();
				PermissionState state = PermissionState.read(reader);
				if ( player.field_71070_bA instanceof ContainerStack )
					((ContainerStack) player.field_71070_bA).addContainer(player, stack, new GroupView(state));
				return;
			}
			int source = reader.readInt();
			PermissionGroupState g = PermissionGroupState.read(reader);
			// This read is discarded but still needed to keep the reader aligned.
			reader.readBoolean();
			
			World world = player.field_70170_p;
			PermissionPlayer p = PermissionGroup.getPlayerPermission(player);
			// hasGroup is checked first, so an unknown id is refused instead of being looked up.
			PermissionGroup group = g != null && PermissionGroup.hasGroup(world, g.id) ? PermissionGroup.getGroup(world, g.id) : null;
			if ( group == null || !group.canView(p, true) )
			{
				// A missing group and a group the player may not view get the same error.
				UniqueItemData.permissionError("view", PermissionGroup._name).send(player);
				return;
			}
			if ( player.field_71070_bA instanceof ContainerStack )
			{
				ContainerStack container = (ContainerStack) player.field_71070_bA;
				int stack = stackFor(container, source);
				// As in OpenPlayer; the first state only gives the view its admin level.
				GroupView view = new GroupView(new PermissionState(group.name, group.getId(), 0, false, 0, null, null, group.getEditPrivilege(p)));
				// needsUpdating makes the view build its full state as it is added, so the state
				// sent below is already complete.
				view.needsUpdating = true;
				container.addContainer(player, stack, view);
				Common.channel.sendToPlayer(player, new OpenGroup(stack, view.state));
			}
		}
	}
	
	/*
	+ Client to server: open the sender's player view. Server to client: open it on stack with data.
	*/
	public static class OpenPlayer extends MessageChannel.Message
	{
		public OpenPlayer() { }
		public OpenPlayer( int stack, PermissionPlayerData data )
		{
			super(stack, data);
			this.setClasses(new Class[]{Integer.class, PermissionPlayerData.class});
		}
		@Override
		public void receive( EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer ) throws IOException
		{
			// Without an open container stack, either side ignores the message.
			if ( !( player.field_71070_bA instanceof ContainerStack ) )
				return;
			ContainerStack container = (ContainerStack) player.field_71070_bA;
			if ( !isServer )
			{
				int stack = reader.readInt();
				container.addContainer(player, stack, new PlayerView(PermissionPlayerData.read(reader)));
				return;
			}
			// With 0 this opens on the first stack showing a permission view, or on stack 0.
			int stack = stackFor(container, 0);
			// The server's view builds its data as it is set up, and the client gets that data.
			PlayerView view = new PlayerView(null);
			view.needsUpdating = true;
			container.addContainer(player, stack, view);
			Common.channel.sendToPlayer(player, new OpenPlayer(stack, view.data));
		}
	}
	
	/*
	+ Client to server: open a rule view over the group view whose group has tempId sourceGroup.
	| mode is RuleView's allowState, group the entry to preselect (null when adding) and ruleId the
	| rule being edited (0 for none). Server to client: open it with the lists, on that view's stack.
	*/
	public static class OpenRule extends MessageChannel.Message
	{
		public OpenRule() { }
		public OpenRule( int sourceGroup, PermissionGroupState group, int mode, int ruleId )
		{
			super(sourceGroup, group, mode, ruleId);
			this.setClasses(new Class[]{Integer.class, PermissionGroupState.class, Integer.class, Integer.class});
		}
		public OpenRule( int sourceGroup, PermissionGroups groups, int ruleId )
		{
			super(sourceGroup, groups, ruleId);
			this.setClasses(new Class[]{Integer.class, PermissionGroups.class, Integer.class});
		}
		@Override
		public void receive( EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer ) throws IOException
		{
			// The fields differ by side: the server reads group and mode, the client reads the
			// lists, and ruleId comes last on both. This order must match the constructors.
			final int source = reader.readInt();
			PermissionGroupState group = isServer ? PermissionGroupState.read(reader) : null;
			PermissionGroups groups = isServer ? null : PermissionGroups.read(reader);
			int mode = isServer ? reader.readInt() : 0;
			int ruleId = reader.readInt();
			
			// The group view must be open on this side too; without it the message is dropped.
			ArrayList<StackableContainer> views = views(player, -1, v -> v instanceof GroupView && ((GroupView) v).state.tempId == source);
			if ( views.isEmpty() )
				return;
			GroupView view = (GroupView) views.get(0);
			ContainerStack container = (ContainerStack) player.field_71070_bA;
			
			if ( isServer )
			{
				// The server checks that the sender may still use the view before building the
				// lists.
				if ( !view.stillValid(player.field_70170_p, PermissionGroup.getPlayerPermission(player)) )
					return;
				groups = ruleGroups(player, group, mode);
				Common.channel.sendToPlayer(player, new OpenRule(source, groups, ruleId));
			}
			// Both sides open the rule view on the stack of its group view. The server does so
			// after sending the lists.
			container.addContainer(player, stackOf(container, view), new RuleView(view, groups, ruleId));
		}
	}
	
	/**
	 * A change to the group groupId (the first field), made on the server: edit reads the other
	 * fields and says whether the sender's admin level let it through; either way the sender gets
	 * the group's state again.
	 */
	abstract static class GroupEdit extends MessageChannel.Message
	{
		GroupEdit( Object... args )
		{
			super(args);
		}
		@Override
		public void receive( EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer ) throws IOException
		{
			if ( !isServer )
				return;
			// Every GroupEdit begins with the group id.
			String id = reader.readString();
			PermissionGroup group = group(player, id);
			// level is -1 when the group is missing or not editable, so each edit must refuse at
			// -1.
			answer(player, id, group, edit(player, reader, group, level(player, group)));
		}
		abstract boolean edit( EntityPlayer player, CustomPacket.CustomPacketReader reader, PermissionGroup group, int level ) throws IOException;
	}
	
	/*
	+ Insert an allow/deny rule for group after the rule with tempId afterRule (0: at the top, -1:
	| after the members separator). The client's id for the new rule is not kept: the server numbers it.
	*/
	public static class AddRule extends GroupEdit
	{
		public AddRule() { }
		public AddRule( String groupId, int afterRule, PermissionGroupState group, boolean isAllowed, int ruleId )
		{
			super(groupId, afterRule, group, isAllowed, ruleId);
			this.setClasses(new Class[]{String.class, Integer.class, PermissionGroupState.class, Boolean.class, Integer.class});
		}
		@Override
		boolean edit( EntityPlayer player, CustomPacket.CustomPacketReader reader, PermissionGroup group, int level ) throws IOException
		{
			int after = reader.readInt();
			PermissionGroup subject = subject(player, PermissionGroupState.read(reader));
			boolean isAllowed = reader.readBoolean();
			// The client's id for the rule is read and dropped.
			reader.readInt();
			
			// i is the index the new rule goes after, with -1 for the top. For example, at level 2
			// a rule after index 1 lands at 2 and is allowed, but one after index 0 lands at 1 and
			// is refused.
			int i = group == null || after == 0 ? -1 : after == -1 ? group.rules.indexOf(null) : group.ruleIndex(after);
			// A player may add rules only below the admin rule that lets them in.
			boolean done = subject != null && level >= 0 && ( after == 0 || i >= 0 ) && i + 1 >= level;
			if ( done )
				group.rules.add(i + 1, new PermissionRule(subject, isAllowed));
			return done;
		}
	}
	
	/*
	+ Change the rule with rule.tempId to rule's group and allow/deny; tempId -2 sets the owner and
	| -1 the default instead (full admins only).
	*/
	public static class EditRule extends GroupEdit
	{
		public EditRule() { }
		public EditRule( String groupId, PermissionRuleState rule )
		{
			super(groupId, rule);
			this.setClasses(new Class[]{String.class, PermissionRuleState.class});
		}
		@Override
		boolean edit( EntityPlayer player, CustomPacket.CustomPacketReader reader, PermissionGroup group, int level ) throws IOException
		{
			PermissionRuleState rule = PermissionRuleState.read(reader);
			PermissionGroup subject = rule == null ? null : subject(player, rule.group);
			int i = group == null || subject == null ? -1 : group.ruleIndex(rule.tempId);
			// Owner (-2) and default (-1) are set only at level 0. They skip the rule lookup,
			// which they would not match.
			if ( subject != null && level == 0 && ( rule.tempId == -2 || rule.tempId == -1 ) )
			{
				if ( rule.tempId == -2 )
					group.owner = subject;
				else
					group.parent = subject;
				return true;
			}
			// Rules above the sender's admin level stay fixed; level 0 may change any rule.
			if ( subject == null || level < 0 || i < level )
				return false;
			group.rules.get(i).group = subject;
			group.rules.get(i).isAllowed = rule.allowed;
			return true;
		}
	}
	
	/**
	 * Removes the rule with rule.tempId, if it is at or below the sender's admin level.
	 */
	public static class DeleteRule extends GroupEdit
	{
		public DeleteRule() { }
		public DeleteRule( String groupId, PermissionRuleState rule )
		{
			super(groupId, rule);
			this.setClasses(new Class[]{String.class, PermissionRuleState.class});
		}
		@Override
		boolean edit( EntityPlayer player, CustomPacket.CustomPacketReader reader, PermissionGroup group, int level ) throws IOException
		{
			PermissionRuleState rule = PermissionRuleState.read(reader);
			int i = group == null || rule == null ? -1 : group.ruleIndex(rule.tempId);
			// A missing group gives level -1, so group is not used when it is null.
			boolean done = level >= 0 && i >= level;
			if ( done )
				group.rules.remove(i);
			return done;
		}
	}
	
	/*
	+ Swap the named rule (null: the members separator) with the one below it. Whether the named rule
	| is the dragged one (isDragged) makes no difference to the swap.
	*/
	public static class LowerRule extends GroupEdit
	{
		public LowerRule() { }
		public LowerRule( String groupId, PermissionRuleState rule, boolean isDragged )
		{
			super(groupId, rule, isDragged);
			this.setClasses(new Class[]{String.class, PermissionRuleState.class, Boolean.class});
		}
		@Override
		boolean edit( EntityPlayer player, CustomPacket.CustomPacketReader reader, PermissionGroup group, int level ) throws IOException
		{
			PermissionRuleState rule = PermissionRuleState.read(reader);
			// isDragged is read only to keep the reader aligned.
			reader.readBoolean();
			
			// A null rule names the members separator.
			int i = group == null ? -1 : rule == null ? group.rules.indexOf(null) : group.ruleIndex(rule.tempId);
			// level >= 0 is tested first, so group.rules is never reached with no group. The last
			// rule cannot move down.
			boolean done = level >= 0 && i >= level && i + 1 < group.rules.size();
			if ( done )
				Collections.swap(group.rules, i, i + 1);
			return done;
		}
	}
	
	/**
	 * Sets the group's visibility; full admins only.
	 */
	public static class ChangeVisibility extends GroupEdit
	{
		public ChangeVisibility() { }
		public ChangeVisibility( String groupId, int visibility )
		{
			super(groupId, visibility);
			this.setClasses(new Class[]{String.class, Integer.class});
		}
		@Override
		boolean edit( EntityPlayer player, CustomPacket.CustomPacketReader reader, PermissionGroup group, int level ) throws IOException
		{
			int visibility = reader.readInt();
			if ( level == 0 )
				group.visibility = visibility;
			return level == 0;
		}
	}
	
	/*
	+ Disband a group, or destroy an item or block with its data (full admins only); the sender's
	| views of it close.
	*/
	public static class DeleteGroup extends MessageChannel.Message
	{
		public DeleteGroup() { }
		public DeleteGroup( String groupId )
		{
			super(groupId);
			this.setClasses(new Class[]{String.class});
		}
		@Override
		public void receive( EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer ) throws IOException
		{
			if ( !isServer )
				return;
			String id = reader.readString();
			World world = player.field_70170_p;
			
			PermissionGroup group = group(player, id);
			// A missing group gives -1 and is refused with an error, like a group the sender may
			// not fully administer.
			if ( level(player, group) != 0 )
			{
				answer(player, id, group, false);
				return;
			}
			// Item groups are "I_" + id, so substring(2) gives the item id, or "@" + position for
			// a block.
			if ( group instanceof ItemPermission )
				UniqueItemData.get(world).deleteItem(world, id.substring(2));
			else
				group.deleteGroup(world);
			// Subscribers are marked before the sender's views close.
			changed(world, group);
			refresh(player, id, true);
		}
	}
	
	/*
	+ Make the player entry or the group (owned by the sender, protected) typed into a rule view.
	*/
	public static class CreateGroup extends MessageChannel.Message
	{
		public CreateGroup() { }
		public CreateGroup( PermissionGroupState group, boolean isPlayer )
		{
			super(group, isPlayer);
			this.setClasses(new Class[]{PermissionGroupState.class, Boolean.class});
		}
		@Override
		public void receive( EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer ) throws IOException
		{
			if ( !isServer )
				return;
			PermissionGroupState state = PermissionGroupState.read(reader);
			boolean isPlayer = reader.readBoolean();
			if ( state == null )
				return;
			
			// Player entries use "P_" and user groups "G_", followed by the typed name.
			String id = ( isPlayer ? "P_" : "G_" ) + state.name;
			// A player's entry is made by asking for it.
			if ( PermissionGroup.getGroup(player.field_70170_p, id) == null )
			{
				// A new group is owned by the sender.
				PermissionGroup group = new PermissionGroup(id);
				group.owner = PermissionGroup.getPlayerPermission(player);
				PermissionData.groups.put(id, group);
				PermissionData.changed();
			}
			// The sender's rule views get the fresh lists, so the new entry can be picked.
			for ( StackableContainer view : views(player, -1, v -> v instanceof RuleView) )
			{
				((RuleView) view).needsUpdating = true;
				((RuleView) view).refreshData(player);
			}
		}
	}
	
	/*
	+ An op switches moderator mode on or off; the sender's player views are refreshed.
	*/
	public static class ModeratePlayer extends MessageChannel.Message
	{
		public ModeratePlayer() { }
		public ModeratePlayer( boolean on )
		{
			super(on);
			this.setClasses(new Class[]{Boolean.class});
		}
		@Override
		public void receive( EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer ) throws IOException
		{
			if ( !isServer )
				return;
			boolean on = reader.readBoolean();
			PermissionPlayer p = PermissionGroup.getPlayerPermission(player);
			// A non-op changes nothing, but their player views are still refreshed.
			if ( PermissionGroup.isOp(p) )
			{
				p.moderator = on;
				changed(player.field_70170_p, p);
			}
			for ( StackableContainer view : views(player, -1, v -> v instanceof PlayerView) )
			{
				((PlayerView) view).needsUpdating = true;
				((PlayerView) view).refreshData(player);
			}
		}
	}
	
	/*
	+ The client opened an item from the player view on stack stackId; the server subscribes the
	| sender to the item's data and does the same.
	*/
	public static class ViewItem extends MessageChannel.Message
	{
		public ViewItem() { }
		public ViewItem( int stackId, String containerType, String itemId )
		{
			super(stackId, containerType, itemId);
			this.setClasses(new Class[]{Integer.class, String.class, String.class});
		}
		@Override
		public void receive( EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer ) throws IOException
		{
			if ( !isServer )
				return;
			int stackId = reader.readInt();
			String type = reader.readString();
			String itemId = reader.readString();
			
			// This acts only when the pane on top of stackId is a player view.
			if ( player.field_71070_bA instanceof ContainerStack && ((ContainerStack) player.field_71070_bA).getContainer(stackId) instanceof PlayerView )
			{
				ArrayList<NBTTagCompound> mails = new ArrayList<NBTTagCompound>();
				UniqueItemData.get(player.field_70170_p).subscribePlayer(player, itemId, mails, false);
				// The item's data goes out before the view opens the item, so the client has it
				// first.
				for ( NBTTagCompound tag : mails )
					Common.channel.sendToPlayer(player, new brad16840.common.PacketHandler.DataUpdate(tag));
				((PlayerView) ((ContainerStack) player.field_71070_bA).getContainer(stackId)).viewItem(player, type, itemId);
			}
		}
	}
	
	/*
	+ The fresh state of the group view at position index of its stack (found by the state's id when
	| the position no longer matches); null closes that view.
	*/
	public static class UpdateClientGroup extends MessageChannel.Message
	{
		public UpdateClientGroup() { }
		public UpdateClientGroup( int index, PermissionState state )
		{
			super(index, state);
			this.setClasses(new Class[]{Integer.class, PermissionState.class});
		}
		@Override
		public void receive( EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer ) throws IOException
		{
			if ( isServer )
				return;
			int index = reader.readInt();
			PermissionState state = PermissionState.read(reader);
			
			// The view is matched first by position and id; a null state matches any group view at
			// that position. Otherwise it is searched for by id at any position.
			ArrayList<StackableContainer> views = views(player, index, v -> v instanceof GroupView && ( state == null || ((GroupView) v).state.id.equals(state.id) ));
			if ( views.isEmpty() && state != null )
				views = views(player, -1, v -> v instanceof GroupView && ((GroupView) v).state.id.equals(state.id));
			if ( views.isEmpty() )
				return;
			GroupView view = (GroupView) views.get(0);
			if ( state == null )
			{
				close(player, view);
				return;
			}
			view.state = state;
			view.waitingForResponse = false;
			// The screen is redrawn only once the view's list exists.
			if ( view.list != null )
				view.updateScreen();
		}
	}
	
	/*
	+ The fresh lists of the rule view at position index of its stack; null closes that view.
	*/
	public static class UpdateClientRule extends MessageChannel.Message
	{
		public UpdateClientRule() { }
		public UpdateClientRule( int index, PermissionGroups groups )
		{
			super(index, groups);
			this.setClasses(new Class[]{Integer.class, PermissionGroups.class});
		}
		@Override
		public void receive( EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer ) throws IOException
		{
			if ( isServer )
				return;
			int index = reader.readInt();
			PermissionGroups groups = PermissionGroups.read(reader);
			
			ArrayList<StackableContainer> views = views(player, index, v -> v instanceof RuleView);
			if ( views.isEmpty() )
				return;
			RuleView view = (RuleView) views.get(0);
			if ( groups == null )
			{
				close(player, view);
				return;
			}
			// Only the lists are taken, as the server's view does.
			view.groups.groups = groups.groups;
			view.groups.players = groups.players;
			if ( view.list != null )
				view.updateScreen();
		}
	}
	
	/*
	+ The fresh data of the player view at position index of its stack.
	*/
	public static class UpdateClientPlayer extends MessageChannel.Message
	{
		public UpdateClientPlayer() { }
		public UpdateClientPlayer( int index, PermissionPlayerData data )
		{
			super(index, data);
			this.setClasses(new Class[]{Integer.class, PermissionPlayerData.class});
		}
		@Override
		public void receive( EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer ) throws IOException
		{
			if ( isServer )
				return;
			int index = reader.readInt();
			PermissionPlayerData data = PermissionPlayerData.read(reader);
			
			ArrayList<StackableContainer> views = views(player, index, v -> v instanceof PlayerView);
			// Null data is ignored; unlike the other updates, it does not close the view.
			if ( views.isEmpty() || data == null )
				return;
			PlayerView view = (PlayerView) views.get(0);
			view.data = data;
			if ( view.gui != null )
				view.updateScreen();
		}
	}
	
	/** The panes of the player's open container stack at position index of their stack (any position for -1) that pass the test. */
	private static ArrayList<StackableContainer> views( EntityPlayer player, int index, Predicate<Object> test )
	{
		ArrayList<StackableContainer> views = new ArrayList<StackableContainer>();
		if ( player.field_71070_bA instanceof ContainerStack )
		{
			ContainerStack container = (ContainerStack) player.field_71070_bA;
			for ( int s = 0; s < container.stacks.length; ++s )
			{
				for ( int i = 0; i < container.stacks[s].size(); ++i )
				{
					// index is a position within a stack, so the same position matches in every
					// stack.
					if ( ( index < 0 || i == index ) && test.test(container.stacks[s].get(i)) )
						views.add(container.stacks[s].get(i));
				}
			}
		}
		return views;
	}
	
	private static int stackOf( ContainerStack container, Object view )
	{
		for ( int s = 0; s < container.stacks.length; ++s )
		{
			if ( container.stacks[s].contains(view) )
				return s;
		}
		// -1 means the view is on no stack.
		return -1;
	}
	
	/** Closes the view where it is the top of its stack. */
	private static void close( EntityPlayer player, Object view )
	{
		ContainerStack container = (ContainerStack) player.field_71070_bA;
		int stack = stackOf(container, view);
		// A view with others above it is left open.
		if ( stack >= 0 && container.getContainer(stack) == view )
			container.closeContainer(player, stack);
	}
	
	/**
	 * The stack a permission view opens on: that of the group view with tempId sourceGroup, or for 0
	 * the first stack showing a permission view, else stack 0.
	 */
	private static int stackFor( ContainerStack container, int sourceGroup )
	{
		for ( int s = 0; s < container.stacks.length; ++s )
		{
			Object top = container.getContainer(s);
			// && binds tighter than ||. With a nonzero sourceGroup, only a matching group view on
			// top counts; if none is found, stack 0 is used.
			if ( top instanceof GroupView && ( sourceGroup == 0 || ((GroupView) top).state.tempId == sourceGroup )
					|| sourceGroup == 0 && ( top instanceof RuleView || top instanceof PlayerView ) )
				return s;
		}
		return 0;
	}
	
	/** A user or item group the player asks to change, while it exists. */
	private static PermissionGroup group( EntityPlayer player, String id )
	{
		// Only "G_" and "I_" groups can be changed this way; player entries and any other ids give
		// null.
		return id != null && ( id.startsWith("G_") || id.startsWith("I_") ) && PermissionGroup.hasGroup(player.field_70170_p, id)
				? PermissionGroup.getGroup(player.field_70170_p, id) : null;
	}
	
	private static int level( EntityPlayer player, PermissionGroup group )
	{
		return group == null ? -1 : group.getEditPrivilege(PermissionGroup.getPlayerPermission(player));
	}
	
	/** The group a rule, owner or default names: a player, a user group or a special group. */
	private static PermissionGroup subject( EntityPlayer player, PermissionGroupState state )
	{
		PermissionGroup group = state == null ? null : PermissionGroup.getGroup(player.field_70170_p, state.id);
		// An item or block group can never be a subject.
		return group instanceof ItemPermission ? null : group;
	}
	
	/** Saves a change and refreshes the cached access of the players subscribed to what it touches: one item, or all. */
	private static void changed( World world, PermissionGroup group )
	{
		PermissionData.changed();
		UniqueItemData data = UniqueItemData.get(world);
		// An item group touches only its own subscribers: "I_abc" marks only "abc". Any other
		// group marks every subscribed item and block.
		for ( String id : new ArrayList<String>(data.subscribedPlayers.keySet()) )
		{
			if ( !( group instanceof ItemPermission ) || group.getId().equals("I_" + id) )
			{
				// Ids starting with "@" are blocks.
				if ( id.startsWith("@") )
					data.markBlockDirty(id);
				else
					data.markItemDirty(id);
			}
		}
	}
	
	/** After an edit, refused or done, the sender gets the group's state again. */
	private static void answer( EntityPlayer player, String id, PermissionGroup group, boolean done )
	{
		if ( done )
			changed(player.field_70170_p, group);
		else
			UniqueItemData.permissionError("modify", PermissionGroup._name).send(player);
		// This runs even after a refusal, so the client's view goes back to the server's state and
		// stops waiting.
		refresh(player, id, false);
	}
	
	/** Sends the fresh state of the sender's views of the group, or closes them (close, or the view was lost). */
	private static void refresh( EntityPlayer player, String id, boolean close )
	{
		for ( StackableContainer pane : views(player, -1, v -> v instanceof GroupView && ((GroupView) v).state.id.equals(id)) )
		{
			GroupView view = (GroupView) pane;
			ContainerStack container = (ContainerStack) player.field_71070_bA;
			int stack = stackOf(container, view);
			boolean top = container.getContainer(stack) == view;
			if ( close && top )
				Common.channel.sendToPlayer(player, new UpdateClientGroup(container.stacks[stack].size() - 1, null));
			view.needsUpdating = true;
			// A view whose refresh fails is closed only when it is on top; views beneath are only
			// marked.
			if ( ( close || !view.refreshData(player) ) && top )
				container.closeContainer(player, stack);
		}
	}
	
	/**
	 * A rule view's lists, built as RuleView.refreshData builds them: players, special groups and
	 * the user groups the player may list, with the preselected entry added when it is missing.
	 */
	private static PermissionGroups ruleGroups( EntityPlayer player, PermissionGroupState selected, int mode )
	{
		PermissionPlayer p = PermissionGroup.getPlayerPermission(player);
		PermissionGroups groups = new PermissionGroups();
		groups.defaultGroup = selected;
		groups.allowState = mode;
		// Everything is loaded first, so the lists also cover groups not loaded yet.
		PermissionData.get(player.field_70170_p).loadAllPermissions(player.field_70170_p);
		for ( PermissionGroup group : PermissionData.groups.values() )
		{
			// Players and special groups are always listed, user groups only when viewable, and
			// item groups never.
			if ( group instanceof PermissionPlayer )
				groups.players.add(new PermissionGroupState(group, false));
			else if ( group instanceof SpecialPermissionGroup )
				groups.groups.add(new PermissionGroupState(group, false));
			else if ( !( group instanceof ItemPermission ) && group.canView(p, false) )
				groups.groups.add(new PermissionGroupState(group, true));
		}
		// The preselected entry is added when missing; "P_" ids go with the players.
		if ( selected != null && !groups.players.contains(selected) && !groups.groups.contains(selected) )
			( selected.id.startsWith("P_") ? groups.players : groups.groups ).add(selected);
		Collections.sort(groups.players);
		Collections.sort(groups.groups);
		return groups;
	}
	
	/**
	 * Order of registration may set each message's ID, so both sides should register in the same
	 * order.
	 */
	public static void registerMessages( MessageChannel channel )
	{
		channel.registerMessage(OpenGroup.class);
		channel.registerMessage(OpenPlayer.class);
		channel.registerMessage(OpenRule.class);
		channel.registerMessage(AddRule.class);
		channel.registerMessage(EditRule.class);
		channel.registerMessage(DeleteRule.class);
		channel.registerMessage(LowerRule.class);
		channel.registerMessage(ChangeVisibility.class);
		channel.registerMessage(DeleteGroup.class);
		channel.registerMessage(CreateGroup.class);
		channel.registerMessage(ModeratePlayer.class);
		channel.registerMessage(ViewItem.class);
		channel.registerMessage(UpdateClientGroup.class);
		channel.registerMessage(UpdateClientRule.class);
		channel.registerMessage(UpdateClientPlayer.class);
	}
}
