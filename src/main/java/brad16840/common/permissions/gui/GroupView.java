/*
 * Shows and edits one permission group as a stacked container screen: an owner row, a default-to
 * row, an admins header, then the group's ordered rules, where a null rule is drawn as the members
 * header. On the server, refreshData rebuilds a PermissionState from the stored group when the
 * screen is reopened and sends it to the client. On the client, buttons, list clicks, drags and
 * the rule editor callback change that state locally and send matching packets to the server.
 * selectedRule ties the parts together: -3 is the owner row, -2 the default row, -1 the admins
 * header and 0 or more a rule index, so a list row equals selectedRule + 3. state.adminLevel gates
 * editing: 0 allows everything, a positive value allows only rules at or after that index, and a
 * negative value allows nothing.
 */
package brad16840.common.permissions.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItemData;
import brad16840.common.gui.ContainerList;
import brad16840.common.gui.RadioButtonGroup;
import brad16840.common.permissions.PacketHandler;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;
import brad16840.common.permissions.PermissionRule;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.ClientState.PermissionRuleState;
import brad16840.common.permissions.gui.ClientState.PermissionState;
import brad16840.common.permissions.gui.RuleView.RuleSource;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiYesNo;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

import org.lwjgl.opengl.GL11;

public class GroupView extends StackableContainer implements RuleSource
{
	/**
	 * Snapshot of the group sent by the server; the client draws from it and edits it in place
	 * before the server replies.
	 */
	public PermissionState state;
	
	@SideOnly(Side.CLIENT) public ContainerButton addButton;
	@SideOnly(Side.CLIENT) public ContainerButton editButton;
	@SideOnly(Side.CLIENT) public ContainerButton deleteButton;
	
	@SideOnly(Side.CLIENT) public ContainerList list;
	@SideOnly(Side.CLIENT) public RadioButtonGroup permissionTab;
	
	private int storedScrollPos = 0;
	
	/**
	 * Selected entry using the -3..-1 and rule-index scheme; the constructor replaces this
	 * default.
	 */
	public int selectedRule = -3;
	
	/**
	 * Set whenever a change is sent to the server; while true, drags and button actions are
	 * ignored, so a second change is never based on an unconfirmed local order.
	 */
	public boolean waitingForResponse = false;
	/**
	 * Set by onClosed so the next refreshData on the server rebuilds the state instead of
	 * returning early; on the client it also stops initButtons from scrolling to the selection,
	 * which keeps the stored scroll position.
	 */
	public boolean needsUpdating = false;
	
	/**
	 * Records whether the rule editor was opened by Add, so accept inserts a new rule rather than
	 * editing the selected one.
	 */
	private boolean addingRule = false;
	
	/**
	 * True for ids starting "I_@"; such views hide the visibility tabs and show a block title.
	 */
	private boolean blockPermission = false;
	
	public static final ResourceLocation texture = new ResourceLocation("bcmod", "textures/gui/permission_group.png");
	
	public GroupView( PermissionState state )
	{
		super( 176, 192 );
		this.state = state;
		// Starts on the row just above the first editable rule: adminLevel 0 selects -1 (the
		// admins header), and adminLevel 2 selects rule 1.
		selectedRule = state.adminLevel - 1;
	}
	
	/**
	 * Rebuilds the state on the server. It returns false when the group is gone or no longer
	 * viewable, after telling the player and sending a null state for the top stack entry.
	 */
	public boolean refreshData( EntityPlayer player )
	{
		// There is nothing to do on the client, or on the first open, when the state passed to the
		// constructor is already current.
		if ( !needsUpdating || player.field_70170_p.field_72995_K )
			return true;
		
		if ( !PermissionGroup.hasGroup(player.field_70170_p, state.id) )
		{
			UniqueItemData.permissionError("view", PermissionGroup._name).send(player);
			// stacks[stackId].size() - 1 is the index of the topmost container in this view's
			// stack, which the client update targets.
			Common.channel.sendToPlayer(player, new PacketHandler.UpdateClientGroup(this.container.stacks[this.stackId].size() - 1, null));
			return false;
		}
		PermissionPlayer p = PermissionGroup.getPlayerPermission(player);
		PermissionGroup group = PermissionGroup.getGroup(player.field_70170_p, state.id);
		
		if ( group == null || !group.canView(p, true) )
		{
			UniqueItemData.permissionError("view", PermissionGroup._name).send(player);
			Common.channel.sendToPlayer(player, new PacketHandler.UpdateClientGroup(this.container.stacks[this.stackId].size() - 1, null));
			return false;
		}
		PermissionState state = new PermissionState(group.name,
				group.getId(),
				group.tempId,
				group.canEdit(p),
				group.visibility,
				new PermissionGroupState(group.owner, group.owner.canView(p, true)),
				new PermissionGroupState(group.parent, group.parent.canView(p, true)),
				group.getEditPrivilege(p));
		// Null rules are kept as the members separator; rules whose group is null or deleted are
		// dropped, so indexes here can differ from those in group.rules.
		for ( PermissionRule rule : group.rules )
		{
			if ( rule == null || rule.group != null && !rule.group.deleted )
				state.rules.add( rule == null ? null : new PermissionRuleState(new PermissionGroupState(rule.group, rule.group.canView(p, true)),
							rule.isAllowed, rule.tempId) );
		}
		Common.channel.sendToPlayer(player, new PacketHandler.UpdateClientGroup(this.container.stacks[this.stackId].size() - 1, state));
		this.state = state;
		// Only has an effect on the client, where updateScreen does its work.
		updateScreen();
		
		return true;
	}
	
	@Override
	public boolean initContainer( EntityPlayer player )
	{
		if ( !refreshData(player) )
			return false;
		return true;
	}
	
	@Override @SideOnly(Side.CLIENT)
	public void initButtons() 
	{
		blockPermission = state.id.startsWith("I_@");
		
		// Without the tabs, the list starts 20 pixels higher and grows by the same amount.
		int yShift = blockPermission ? 20 : 0;
		
		list = new ContainerList( this, 7, 40 - yShift, 161, 100 + yShift, new ContainerList.DataProvider( this )
		{
			// Three fixed rows (owner, default, admins header) come before one row per rule.
			@Override
			public int size() { return state.rules.size() + 3; }

			@Override
			public void drawRowForeground( int row, int x, int y, int width, int mx, int my )
			{
				// Rows are 11 pixels tall, matching getRowHeight; while dragging, only the dragged
				// row counts as hovered.
				boolean hovered = ( mx >= x && mx < x + width && my >= y && my < y + 11 );
				boolean selected = ( row == selectedRule + 3 );
				
				if ( list.isDragging )
					hovered = ( row == list.rowClicked );
				
				int labelColor = -3092272;
				int headerColor = -3092416;
				int nonGroupColor = -12566352;
				
				if ( hovered || selected )
				{
					labelColor = -8355712;
					headerColor = -8355712;
				}
				
				if ( row < 2 )
				{
					PermissionGroupState group = row == 0 ? state.owner : state.parent;
					
					// Only viewable groups with "G_" ids open on click, plus the player's own "P_"
					// entry, which openGroup sends to the player view.
					boolean isOpenable = group != null && group.canView && group.id.startsWith("G_");
					
					if ( group != null && group.id.equals( "P_" + Minecraft.func_71410_x().field_71439_g.func_70005_c_() ) )
						isOpenable = true;
					
					gui.text(container, new Translatable( row == 0 ? "gui.permissionlist.owner" : "gui.permissionlist.defaultto" ).translate())
							.truncateString( 50 ).drawString( x + 4, y + 1, labelColor, true );
					
					gui.text(container, ( isOpenable && ( hovered || selected ) ? "\u00A7n" : "" ) + group.name)
								.truncateString( width - 64 ).drawString( x + 60, y + 1, !group.id.startsWith("G_") && !group.id.startsWith("S_") ? nonGroupColor : -7339808, false );
				}
				else if ( row == 2 )
				{
					gui.text(container, new Translatable( "gui.permissionlist.admins" ).translate())
						.drawCenteredString( x + width / 2, y + 1, headerColor );
				}
				else if ( row - 3 < state.rules.size() )
				{
					PermissionRuleState rule = state.rules.get( row - 3 );
					
					// A null rule stands for the members header between the admin rules and the
					// member rules.
					if ( rule == null )
					{
						gui.text(container, new Translatable( "gui.permissionlist.members" ).translate())
								.drawCenteredString( x + width / 2, y + 1, headerColor );
					}
					else
					{
						boolean isOpenable = rule.group != null && rule.group.canView && rule.group.id.startsWith("G_");
						
						if ( rule.group != null && rule.group.id.equals( "P_" + Minecraft.func_71410_x().field_71439_g.func_70005_c_() ) )
							isOpenable = true;
						
						gui.text(container, new Translatable( rule.allowed ? "gui.permissionlist.allow" : "gui.permissionlist.deny" ).translate())
								.truncateString( 50 ).drawString( x + 4, y + 1, labelColor, true );
						gui.text(container, ( isOpenable && ( hovered || selected ) ? "\u00A7n" : "" ) + rule.group.name)
								.truncateString( width - 64 ).drawString( x + 60, y + 1, !rule.group.id.startsWith("G_") && !rule.group.id.startsWith("S_") ? nonGroupColor : -7339808, false );
					}
				}	
			}

			@Override
			public void drawRowBackground( int row, int x, int y, int width, int mx, int my )
			{
				boolean hovered = ( mx >= x && mx < x + width && my >= y && my < y + 11 );
				boolean selected = ( row == selectedRule + 3 );
				if ( list.isDragging )
					hovered = ( row == list.rowClicked );
				
				int height = 10;
				
				// A row is editable when the player has full rights or its rule index (row - 3) is
				// at least adminLevel; with adminLevel 2, rows 0 to 4 are locked and row 5 (rule
				// 2) onward is editable.
				boolean editable = ( state.adminLevel == 0 || state.adminLevel > 0 && state.adminLevel + 3 <= row );
				
				gui.drawRectangle(container, x, y, x + width, y + height, selected ? -14751714 : hovered ? -8850318 : editable ? -7631989 : -6250336 );
				
				// Equivalent to adminLevel > 0; a dark line is then drawn under row adminLevel +
				// 2, the last locked row, to mark where editing starts.
				boolean showBoundary = ( state.adminLevel != 0 && state.adminLevel > 0 );
				
				//draw the little highlights on the top/bottom of the row
				if ( selected )
				{
					gui.drawHorizontalLine(container, x, x + width, y - 1, showBoundary && state.adminLevel + 3 == row ? -13158601 : -14630848 );
					gui.drawHorizontalLine(container, x, x + width, y + height, showBoundary && state.adminLevel + 2 == row ? -13158601 : -14630848 );
				}
				else if ( showBoundary && state.adminLevel + 2 == row )
				{
					gui.drawHorizontalLine(container, x, x + width, y + height, -13158601 );
				}
				else if ( editable )
				{
					gui.drawHorizontalLine(container, x, x + width, y + height, -6250336 );
				}
				else 
				{
					gui.drawHorizontalLine(container, x, x + width, y + height, -4144960 );
				}
			}

			@Override
			public int getRowHeight( int slot ) { return 11; }
			
			@Override
			public void rowSelected( int row, boolean doubleClicked, int mx )
			{
				// Clicking the row that is already selected acts like a double click and opens its
				// group.
				if ( doubleClicked || selectedRule == row - 3 )
					openGroup();
				else 
					setSelectionPos( row - 3 );
			}
			
			@Override
			public void rowDragged( int row, int mx, int my )
			{
				if ( waitingForResponse )
					return;
				
				// Converts the list row to a rule index; the three fixed rows can't be dragged,
				// and a negative adminLevel blocks all reordering.
				row -= 3;
				
				if ( row >= 0 && state.adminLevel >= 0 )
				{
					// Moves the dragged rule up once the pointer rises above the dragged row's
					// top, but only if the rule above is itself editable (index row - 1 at least
					// adminLevel when adminLevel > 0).
					if ( row > 0 && ( state.adminLevel == 0 || state.adminLevel < row ) && list.getRowOffset(row + 3) - list.scrollPos > my )
					{
						waitingForResponse = true;
						
						// The move is sent as lowering the rule above. The local list is swapped
						// at once, and selectedRule and rowClicked follow it so the same rule
						// stays dragged. For example, dragging rule 4 up swaps entries 3 and 4,
						// and rowClicked goes from 7 to 6.
						Common.channel.sendToServer(new PacketHandler.LowerRule( state.id, state.rules.get( row - 1 ), false ));
						
						if ( row == selectedRule )
							--selectedRule;
						else if ( row - 1 == selectedRule )
							++selectedRule;
						--list.rowClicked;
						
						PermissionRuleState rule = state.rules.get( row - 1 );
						state.rules.remove( row - 1 );
						state.rules.add(row, rule);
					}
					else if ( row < state.rules.size() - 1 && ( state.adminLevel == 0 || state.adminLevel < row + 1 ) && list.getRowOffset(row + 4) - list.scrollPos < my )
					{
						waitingForResponse = true;
						
						// Sent as lowering the dragged rule itself; the swap and index changes
						// mirror the upward case.
						Common.channel.sendToServer(new PacketHandler.LowerRule( state.id, state.rules.get( row ), true ));
						
						PermissionRuleState rule = state.rules.get( row );
						state.rules.remove( row );
						state.rules.add(row + 1, rule);
						
						if ( row == selectedRule )
							++selectedRule;
						else if ( row + 1 == selectedRule )
							--selectedRule;
						++list.rowClicked;
					}
				}
			}
		} );
		
		list.scrollPos = storedScrollPos;
		
		// Three visibility tabs (public, protected, private) whose index matches state.visibility.
		permissionTab = new RadioButtonGroup( 7, 20, 16, new RadioButtonGroup.RadioButtons()
		{
			// Hover timer for tooltips: the tab under the pointer and the time hovering began, or
			// -1 for none.
			long hoveringTime = -1;
			int hoveredButton = -1;
			
			@Override
			public int size() { return 3; }

			@Override
			public int getButtonWidth( int i ) { return i == 1 ? 59 : 51; }

			@Override
			public void drawButtonForeground( int button, int x, int y, int width, int height, int mx, int my ) 
			{
				gui.text(GroupView.this, new Translatable( "gui.permissionvisibility." + ( button == 0 ? "public" : button == 1 ? "protected" : "private" ) ).translate())
							.truncateString( width )
							.drawCenteredString( x + width / 2, y + 4, -13158601 );
			}

			@Override
			public void drawButtonBackground( int button, int x, int y, int width, int height, int mx, int my ) 
			{
				boolean hovered = my > y && my < y + height && mx > x && mx < x + width;
				
				if ( hovered )
				{
					long time = Minecraft.func_71386_F();
					
					if ( hoveredButton != button )
						hoveringTime = -1;
					hoveredButton = button;
					
					// A tab's tooltip appears once the pointer has stayed on that tab for over
					// 1000 ms; moving to another tab restarts the timer.
					if ( hoveringTime == -1 )
							hoveringTime = time;
					else if ( time - hoveringTime > 1000 && gui != null )
					{
						gui.tooltips.clear();
						
						if ( button == 0 )
							new Translatable( "gui.permissionvisibility.public.tooltip" ).addTo(gui.tooltips);
						else if ( button == 1 )
							new Translatable( "gui.permissionvisibility.protected.tooltip" ).addTo(gui.tooltips);
						else if ( button == 2 )
							new Translatable( "gui.permissionvisibility.private.tooltip" ).addTo(gui.tooltips);
					}
				}
				else if ( hoveredButton == button )
				{
					hoveringTime = -1;
					hoveredButton = -1;
				}
				
				// The hover highlight is shown only to players who could change the visibility.
				hovered = ( hovered && state.adminLevel == 0 );
				
				gui.drawRectangle(GroupView.this, x, y, x + width, y + height, state.visibility == button ? -14751714 : hovered ? -8850318 : -7631989);
				gui.drawRectangleBorder(GroupView.this, x, y, x + width, y + height, -13158601);
			}

			@Override
			public void buttonClicked( int i )
			{
				// Only full admins can change visibility. The selected tab changes only when the
				// server sends a new state, because the click leaves state.visibility untouched.
				if ( state.adminLevel == 0 )
					Common.channel.sendToServer(new PacketHandler.ChangeVisibility( state.id, i ));
			}
		} );
		
		// Button ids 3, 6 and 2 are the values actionPerformed compares against.
		this.gui.addButton( addButton = new ContainerButton( 3, 7, 143, 52, 20, new Translatable("button.add").translate() ) );
		this.gui.addButton( editButton = new ContainerButton( 6, 62, 143, 52, 20, new Translatable("button.edit").translate() ) );
		this.gui.addButton( deleteButton = new ContainerButton( 2, 117, 143, 52, 20, new Translatable("button.delete").translate() ) );
		
		// The back button closes this entry of the container stack.
		this.gui.addButton( new ContainerButton( 0, 7, 165, 163, 20, this.gui.getBackButtonText( this ), new ContainerStack.Callback()
		{
			@Override
			public void call()
			{
				GroupView.this.gui.closeContainer( GroupView.this.stackId );
			}
		} ) );
		
		list.addButtons();
		
		// Sets which buttons are enabled for the initial or restored selection.
		setSelectionPos( selectedRule );
		
		if ( !needsUpdating )
			list.scrollToVisible( selectedRule + 3 );
	}

	@Override
	public int getSlotCount() { return 0; }

	@Override
	public void onClosed( EntityPlayer player )
	{
		// Keeps the scroll position so initButtons can restore it after the view is reopened.
		if ( isClient() && list != null )
			storedScrollPos = list.scrollPos;
		
		needsUpdating = true;
	}
	
	@Override
	public ItemStack transferStackInSlot( EntityPlayer player, ContainerSlot slot )
	{
		return null;
	}
	
	@Override @SideOnly(Side.CLIENT)
	public void drawForeground( int x, int y )
	{
		//Group name
		if ( state.id.startsWith("I_") )
		{
			
			if ( blockPermission )
			{
				// Block names are split at the first ';', skipping 6 characters before the first
				// part and 7 after the separator; the item title is the first 13 characters of the
				// name in upper case. Both need names long enough for those offsets.
				int separator = state.name.indexOf(";");
				
				gui.text(this, new Translatable("gui.permissionlist.block", state.name.substring(6, separator), state.name.substring(separator + 7)).translate())
							.truncateString(160).drawCenteredString( 86, 8, -13158601 );
			}
			else
			{
				gui.text(this, new Translatable("gui.permissionlist.item", state.name.substring( 0, 13 ).toUpperCase() ).translate())
							.truncateString( 160 ).drawCenteredString( 86, 8, -13158601 );
			}
		}
		else
		{
			gui.text(this, new Translatable( "gui.permissionlist.group", state.name ).translate()).truncateString(160).drawCenteredString(86, 8, -13158601);
		}
		
		// Tabs are hidden for block permissions, as in drawBackground and mouseDown.
		if ( !this.blockPermission )
			permissionTab.drawForeground( x, y );
		list.drawForeground( x, y );
	}

	@Override @SideOnly(Side.CLIENT)
	public void drawBackground( int x, int y )
	{
		GL11.glColor4f(1f, 1f, 1f, 1f);
		gui.bindTexture( texture );
		
		if ( blockPermission )
		{
			gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
			// For block permissions, a strip of the texture taken from y 38 is drawn over y 18,
			// covering where the tabs would be.
			gui.drawTexture(this, 0, 18, guiWidth, 42, 0, 38);
		}
		else
		{
			gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
			permissionTab.drawBackground( x, y );
		}
		
		list.drawBackground( x, y );
	}

	@Override
	public String getId() { return "none"; }

	@Override
	public int getRowSize() { return 0; }

	@Override
	public boolean static_refreshInventories( EntityPlayer player, ArrayList<StackableContainer> containers )
	{
		return true;
	}

	@Override
	public void static_saveInventories( EntityPlayer player, ArrayList<StackableContainer> containers )
	{
		
	}
	
	@SideOnly(Side.CLIENT)
	public void setSelectionPos( int pos )
	{
		// Runs only on the client, where the buttons exist.
		if ( !isClient() )
			return;
		selectedRule = pos;
		
		// Clamps only from above, so an empty rule list gives -1 and lower values such as -3 pass
		// through.
		if ( selectedRule >= state.rules.size() )
			selectedRule = state.rules.size() - 1;
		
		PermissionPlayer player = (PermissionPlayer) PermissionGroup.getGroup( Minecraft.func_71410_x().field_71441_e, "P_" + Minecraft.func_71410_x().field_71439_g.func_70005_c_() );
		
		PermissionGroupState selectedGroup = getSelectedGroup();
		
		deleteButton.field_146124_l = false;
		deleteButton.field_146126_j = new Translatable("button.delete").translate();
		
		if ( state.adminLevel < 0 )
		{
			addButton.field_146124_l = false;
			editButton.field_146124_l = false;
		}
		else
		{
			// Add inserts after the selection, so it is allowed from the row just before the first
			// editable rule onward; addRule raises a lower position to adminLevel anyway.
			addButton.field_146124_l = ( state.adminLevel == 0 || state.adminLevel - 1 <= selectedRule );
			
			if ( selectedRule < 0 )
			{
				// Full admins can edit the owner and default rows; the admins header (-1) is never
				// editable.
				editButton.field_146124_l = state.adminLevel == 0 && selectedRule != -1;
				// Delete on the owner row removes the whole group; its label is disband for "G_"
				// groups and destroy for "I_" permissions.
				if ( selectedRule == -3 && state.adminLevel == 0 && ( state.id.startsWith("G_") || state.id.startsWith("I_") ) )
				{
					deleteButton.field_146124_l = true;
					deleteButton.field_146126_j = new Translatable(state.id.startsWith("G_") ? "button.disband" : "button.destroy").translate();
				}
			}
			else if ( state.adminLevel <= selectedRule )
			{
				// Null rules are the members header and can't be edited or deleted.
				boolean isNull = state.rules.get(selectedRule) == null;
				editButton.field_146124_l = !isNull;
				deleteButton.field_146124_l = !isNull;
			}
			else
			{
				editButton.field_146124_l = false;
			}
		}
	}
	
	@Override @SideOnly(Side.CLIENT)
	public boolean mouseWheel( int x, int y, int wheel )
	{
		return list.mouseWheel(x, y, wheel);
	}
	
	@Override @SideOnly(Side.CLIENT)
	public boolean mouseDown( int x, int y, int button )
	{
		if ( button == 0 )
		{
			if ( list.mouseDown( x, y ) )
				return true;
			if ( !blockPermission && permissionTab.mouseDown(x, y) )
				return true;
		}
		return false;
	}
	
	@Override @SideOnly(Side.CLIENT)
	public boolean mouseDragged( int x, int y, int button )
	{
		if ( waitingForResponse )
			return false;
		if ( list.mouseDragged( x, y ) )
			return true;
		return false;
	}
	
	@Override @SideOnly(Side.CLIENT)
	public boolean mouseUp( int x, int y, int button )
	{
		if ( list.mouseUp( x, y ) )
			return true;
		return false;
	}
	
	@Override @SideOnly(Side.CLIENT)
	public void actionPerformed( ContainerButton button )
	{
		// Disabled buttons and pending server replies both block actions.
		if ( !button.field_146124_l || waitingForResponse )
			return;
		
		if ( button.field_146127_k == editButton.field_146127_k )
		{
			PermissionGroupState selectedGroup = getSelectedGroup();
			
			if ( selectedGroup == null )
				return;
			addingRule = false;
			// The third argument tells the editor what is being edited: 2 for the owner, 3 for the
			// default, otherwise 1 for an allow rule or 0 for a deny rule. The last argument is
			// the rule's tempId, or 0 for the fixed rows.
			Common.channel.sendToServer(new PacketHandler.OpenRule(state.tempId, selectedGroup,
					selectedRule < 0 ? selectedRule == -3 ? 2 : 3 : state.rules.get(selectedRule).allowed ? 1 : 0, selectedRule < 0 ? 0 : state.rules.get(selectedRule).tempId ));
			return;
		}
		
		if ( button.field_146127_k == addButton.field_146127_k )
		{
			addingRule = true;
			// Opens an empty editor (no group, kind -1); the chosen result comes back through
			// accept.
			Common.channel.sendToServer(new PacketHandler.OpenRule(state.tempId, null, -1, 0 ));
			return;
		}
		
		if ( button.field_146127_k == deleteButton.field_146127_k )
		{
			// Deleting the group goes through a yes/no dialog whose id is stackId; confirmClicked
			// sends the actual request.
			if ( selectedRule == -3 && state.adminLevel == 0 )
			{
				if ( state.id.startsWith("G_") )
				{
					gui.needsConfirming = true;
					Minecraft.func_71410_x().func_147108_a( new GuiYesNo(gui, new Translatable("gui.confirmdisband.group.title", state.name).translate(), new Translatable(
									"gui.confirmdisband.group.message").translate(), new Translatable("gui.confirmdisband.group.yes").translate(), new Translatable(
											"gui.confirmdisband.group.no").translate(), stackId));
				}
				else if ( state.id.startsWith("I_") )
				{
					gui.needsConfirming = true;
					
					if ( blockPermission )
					{
						int separator = state.name.indexOf(";");
						
						Minecraft.func_71410_x().func_147108_a( new GuiYesNo(gui, new Translatable("gui.confirmdisband.block.title", state.name.substring(6, separator),
								state.name.substring(separator + 7)).translate(), new Translatable("gui.confirmdisband.block.message").translate(),
										new Translatable("gui.confirmdisband.block.yes").translate(), new Translatable("gui.confirmdisband.block.no").translate(), stackId));
					}
					else
					{
						Minecraft.func_71410_x().func_147108_a( new GuiYesNo(gui, new Translatable("gui.confirmdisband.item.title", state.name.substring(0, 13).toUpperCase()).translate(),
								new Translatable("gui.confirmdisband.item.message").translate(), new Translatable("gui.confirmdisband.item.yes").translate(), 
								new Translatable("gui.confirmdisband.item.no").translate(), stackId));
					}
				}
				return;
			}
			
			// Rules before adminLevel stay locked; an editable rule is removed locally first, then
			// the previous row is selected.
			if ( state.adminLevel < 0 || selectedRule < state.adminLevel )
				return;
			
			waitingForResponse = true;
			
			PermissionRuleState rule = state.rules.remove( selectedRule );
			Common.channel.sendToServer(new PacketHandler.DeleteRule(state.id, rule));
			setSelectionPos( selectedRule - 1 );
			
			updateScreen();
			
			return;
		}
	}
	
	@Override @SideOnly(Side.CLIENT)
	public boolean keyPressed( char key, int keyCode )
	{
		// The permission key switches to the player's own permission view.
		if ( keyCode == Common.permissionKey.func_151463_i() )
		{
			Common.channel.sendToServer(new PacketHandler.OpenPlayer());
			return true;
		}
		return false;
	}
	
	/**
	 * Maps selectedRule to a group: the owner, the default, or the rule's group, and null for the
	 * admins header, the members header or any other index.
	 */
	@SideOnly(Side.CLIENT)
	private PermissionGroupState getSelectedGroup()
	{
		PermissionGroupState selectedGroup = null;
		
		if ( selectedRule == -3 )
			selectedGroup = state.owner;
		else if ( selectedRule == -2 )
			selectedGroup = state.parent;
		else if ( selectedRule >= 0 )
		{
			PermissionRuleState rule = state.rules.get(selectedRule);
			if ( rule != null )
				selectedGroup = rule.group;
		}
		
		return selectedGroup;
	}
	
	@SideOnly(Side.CLIENT)
	public void addRule( PermissionGroupState group, boolean isAllowed )
	{
		// A new rule goes just after the selection, raised to adminLevel so it lands in the
		// editable range; a position past the end is refused.
		int pos = selectedRule + 1;
		
		if ( state.adminLevel < 0 )
			return;
		
		if ( pos < state.adminLevel )
			pos = state.adminLevel;
		
		if ( pos > state.rules.size() )
			return;
		
		PermissionRuleState rule = new PermissionRuleState( group, isAllowed );
		state.rules.add( pos, rule );
		setSelectionPos( pos );
		
		waitingForResponse = true;
		
		// The server gets the tempId of the preceding entry as the insertion anchor, 0 at the very
		// top and -1 when that entry is the members header. For example, selectedRule 1 with
		// adminLevel 0 inserts at 2 and sends the tempId of rule 1.
		Common.channel.sendToServer(new PacketHandler.AddRule( state.id, 
				pos == 0 ? 0 : state.rules.get( pos - 1 ) == null ? -1 : state.rules.get( pos - 1 ).tempId, group, isAllowed, rule.tempId ));
	}
	
	@Override @SideOnly(Side.CLIENT)
	public void confirmClicked( boolean accepted )
	{
		if ( accepted )
		{
			waitingForResponse = true;
			// Asks the server to delete the whole group shown here.
			Common.channel.sendToServer(new PacketHandler.DeleteGroup( this.state.id ));
		}
	}
	
	@SideOnly(Side.CLIENT)
	public void openGroup()
	{
		PermissionGroupState selectedGroup = getSelectedGroup();
		
		// The player's own entry opens the player view instead of a group view.
		if ( selectedGroup != null && selectedGroup.id.equals( "P_" + Minecraft.func_71410_x().field_71439_g.func_70005_c_() ) )
		{
			Common.channel.sendToServer( new PacketHandler.OpenPlayer() );
			return;
		}
		
		if ( selectedGroup != null && selectedGroup.canView && selectedGroup.id.startsWith("G_") )
			Common.channel.sendToServer( new PacketHandler.OpenGroup( state.tempId, selectedGroup, true ) );
	}
	
	public void updateScreen()
	{
		// Clamps the selection and button state again against the current rules, then refreshes
		// the list rows and the screen.
		if ( isClient() )
		{
			setSelectionPos( selectedRule );
			list.updateData();
			gui.func_73876_c();
		}
	}
	
	@SideOnly(Side.CLIENT)
	@Override
	public void accept( PermissionGroupState group, boolean isAllowed, int ruleId )
	{
		// Callback from the rule editor with the chosen group, the allow flag and the tempId
		// passed when the editor was opened.
		PermissionGroupState selectedGroup = getSelectedGroup();
		
		if ( selectedGroup == null && !addingRule )
			return;
		
		// Edit of an existing rule: the entry with the matching tempId is updated locally and the
		// change is sent.
		if ( !addingRule && selectedRule >= 0 )
		{
			for (int i = 0; i < state.rules.size(); ++i)
			{
				if ((state.rules.get( i ) != null ) && (state.rules.get(i).tempId == ruleId)) 
				{
					state.rules.get( i ).allowed = isAllowed;
					state.rules.get( i ).group = group;
					break;
				}
			}
			Common.channel.sendToServer(new PacketHandler.EditRule(state.id, new PermissionRuleState( group, isAllowed, ruleId )));
		}
		else
		{
			int pos = selectedRule + 1;
			
			// Here pos is selectedRule + 1, so -2 means the owner row and -1 the default row; the
			// admins header (pos 0) cannot be changed. Adding with either row selected adds a rule.
			if ( pos < 1 && selectedGroup != null && !addingRule )
			{
				if ( state.adminLevel == 0 )
				{
					if ( pos == -2 )
						state.owner = group;
					else if ( pos == -1 )
						state.parent = group;
					else 
						return;
					setSelectionPos( selectedRule );
					
					waitingForResponse = true;
					// For the fixed rows, pos (-2 or -1) is sent in place of a rule tempId to mark
					// which field changed.
					Common.channel.sendToServer(new PacketHandler.EditRule(state.id, new PermissionRuleState( group, isAllowed, pos )));
				}
			}
			else
			{
				// Reached only when the editor was opened by Add.
				addRule( group, isAllowed );
			}
		}
	}

	@Override
	public boolean stillValid( World world, PermissionPlayer player )
	{
		// Server-side check that the group still exists and that the player may view it, as in
		// refreshData.
		if ( !PermissionGroup.hasGroup(world, state.id) )
			return false;
		
		PermissionGroup group = PermissionGroup.getGroup(world, state.id);
		
		return group != null && group.canView( player, true );
	}
}
