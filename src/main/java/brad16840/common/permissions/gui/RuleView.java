/*
 * Lets the user pick a player or group for a permission rule, choose allow or deny, and hand the
 * choice to a RuleSource when Accept is pressed. The constructor reads groups.defaultGroup and
 * groups.allowState to set the first selection, the title and whether the allow/deny tabs show. On
 * the side that sends packets to the player, refreshData rebuilds the player and group lists from
 * PermissionData and sends them as UpdateClientRule. On the client, initButtons builds the list,
 * two tab rows, the text box and buttons, and the selection state they share decides whether
 * Accept is enabled. onClosed sets needsUpdating, so reopening the screen rebuilds the lists.
 */
package brad16840.common.permissions.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.gui.ContainerList;
import brad16840.common.gui.RadioButtonGroup;
import brad16840.common.gui.TitledImageButton;
import brad16840.common.permissions.ItemPermission;
import brad16840.common.permissions.PacketHandler;
import brad16840.common.permissions.PacketHandler.CreateGroup;
import brad16840.common.permissions.PacketHandler.UpdateClientRule;
import brad16840.common.permissions.PermissionData;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.ClientState.PermissionGroups;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class RuleView extends StackableContainer
{
	/**
	 * Callback owned by whatever opened the screen: accept receives the chosen state, the allow
	 * flag and ruleId, and stillValid is checked before each rebuild of the lists.
	 */
	public interface RuleSource {
		/**
		 * Apply the changes made
		 */
		public void accept(ClientState.PermissionGroupState group, boolean isAllowed, int ruleId);
		/**
		 * Check if the source is still valid
		 */
		public boolean stillValid(World world, PermissionPlayer player);
	}
	
	@SideOnly(Side.CLIENT)
	public ContainerList list;
	@SideOnly(Side.CLIENT)
	private RadioButtonGroup allowedTab;
	@SideOnly(Side.CLIENT)
	private RadioButtonGroup groupTab;
	@SideOnly(Side.CLIENT)
	private ContainerButton acceptButton;
	@SideOnly(Side.CLIENT)
	private ContainerButton addButton;
	@SideOnly(Side.CLIENT)
	private ContainerTextField textbox;
	
	/**
	 * Row index into whichever list playerListSelected names; -1 means nothing is selected.
	 */
	public int selectedRow;
	/**
	 * Which list holds the selection, which can differ from the list on show; Accept is enabled
	 * only when the two agree.
	 */
	public boolean playerListSelected;
	public boolean playerListDisplayed;
	public boolean isAllowed;
	public PermissionGroups groups;
	public int ruleId;
	public boolean hideRuleButtons;
	public boolean editingOwner;
	private String screenTitle = new Translatable("gui.permissionrule.title.create").translate();
	
	/**
	 * Scroll offsets kept per list so switching tabs or reopening the screen restores each list's
	 * own position.
	 */
	private int playerScrollPos = 0;
	private int groupScrollPos = 0;
	
	/**
	 * Set by onClosed; while false, refreshData does nothing, so the first open uses the lists
	 * passed to the constructor.
	 */
	public boolean needsUpdating = false;
	
	private static final ResourceLocation texture = new ResourceLocation("bcmod","textures/gui/permission_rule.png");
	
	public RuleSource source;
	
	public RuleView(RuleSource source, PermissionGroups groups, int ruleId) {
		super(176, 192);
		this.source = source;
		this.groups = groups;
		this.ruleId = ruleId;
		this.selectedRow = -1;
		
		// Selects the default group in whichever list contains it and shows that list; if it is in
		// neither, selectedRow stays -1.
		if(groups.defaultGroup != null) {
			if(groups.players.contains(groups.defaultGroup)) {
				selectedRow = groups.players.indexOf(groups.defaultGroup);
				this.playerListDisplayed = true;
				this.playerListSelected = true;
			}
			else if(groups.groups.contains(groups.defaultGroup)) {
				selectedRow = groups.groups.indexOf(groups.defaultGroup);
				this.playerListDisplayed= false;
				this.playerListSelected = false;
			}
		}
		
		this.hideRuleButtons = false;
		this.isAllowed = true;
		
		// allowState picks the mode: -1 is create/allow and other negatives create/deny; 0 is
		// edit/deny and 1 edit/allow; 2 (owner) and 3 (default) hide the allow/deny tabs. A value
		// of 4 or more keeps the create title with isAllowed true.
		if(groups.allowState < 0) {
			this.screenTitle = new Translatable("gui.permissionrule.title.create").translate();
			this.isAllowed = (groups.allowState == -1);
		}
		else if(groups.allowState < 2) {
			this.screenTitle = new Translatable("gui.permissionrule.title.edit").translate();
			this.isAllowed = (groups.allowState == 1);
		}
		else if(groups.allowState < 4) {
			this.hideRuleButtons = true;
			this.editingOwner = (groups.allowState == 2);
			this.screenTitle = new Translatable("gui.permissionrule.title.edit" + (this.editingOwner ? "owner" : "defaultto")).translate();
		}
	}
	
	public boolean refreshData(EntityPlayer player) {
        // Runs only when needsUpdating is set and the player's world has field_72995_K false;
        // every other call returns true without changes.
        if(needsUpdating && !player.field_70170_p.field_72995_K) {
        	PermissionPlayer playerPermission = PermissionGroup.getPlayerPermission(player);
        	if(!source.stillValid(player.field_70170_p, playerPermission)) {
        		// The index sent is the top of this container's stack (size - 1); a null payload
        		// goes with the false return, which makes initContainer fail.
        		Common.channel.sendToPlayer(player, new UpdateClientRule(this.container.stacks[this.stackId].size() - 1, null));
        		return false;
        	}
        	
        	// Held because this.groups is the object the screen keeps; the fresh lists are built
        	// in a local of the same name and copied in afterwards.
        	PermissionGroupState defaultGroup = groups.defaultGroup;
        	
        	PermissionGroups groups = new PermissionGroups();
        	PermissionData data = PermissionData.get(player.field_70170_p);
        	data.loadAllPermissions(player.field_70170_p);
    		// With no default group there is nothing to look for, so it counts as found and defaultGroup.id
    		// is never read.
    		boolean foundDefault = defaultGroup == null;
			
        	// Item permissions are skipped; players go to the player list and special groups to
        	// the group list, both with false, and any other group is listed with true only if the
        	// player can view it.
        	for(PermissionGroup group : PermissionData.groups.values()) {
        		if(group instanceof ItemPermission) { continue; }
        		// The default only counts as found if it ends up in one of the lists
        		boolean wasFound = foundDefault;
        		// A match is provisional: if this group turns out to be hidden from the player,
        		// the else branch below restores the earlier flag.
        		if(!foundDefault && group != null && (group.getId().equals(defaultGroup.id))) {
        			foundDefault = true;
        		}
        		if(group instanceof PermissionPlayer) { 
        			groups.players.add(new PermissionGroupState(group, false));
        		}
        		else if(group instanceof PermissionGroup.SpecialPermissionGroup) {
        			groups.groups.add(new PermissionGroupState(group, false));
        		}
        		else if(group.canView(playerPermission, false)) {
        			groups.groups.add(new PermissionGroupState(group, true));
        		}
        		else {
        			foundDefault = wasFound;
        		}
        	}
        	
			// If the default was deleted after editing then we need to add it back in
        	if(!foundDefault) {
        		// An id starting with "P_" marks a player, so the old state goes back into the
        		// player list; any other id goes to the groups, keeping the previous selection
        		// listable.
        		if(defaultGroup.id.startsWith("P_")) {
        			groups.players.add(defaultGroup);
        		}
        		else {
        			groups.groups.add(defaultGroup);
        		}
        	}
        	
        	// Sorted so that both sides list rows in the same order and row indices match after
        	// this packet arrives.
        	Collections.sort(groups.groups);
        	Collections.sort(groups.players);
        	groups.player = this.groups.player;
        	// Only the lists and player are replaced; defaultGroup and allowState stay as they
        	// were in this.groups.
        	this.groups.groups = groups.groups;
        	this.groups.players = groups.players;
        	
        	updateScreen();
			Common.channel.sendToPlayer(player, new UpdateClientRule(this.container.stacks[this.stackId].size() - 1, groups));
   		
        	return true;
        }
        return true;
	}
	
	@Override
	public boolean initContainer(EntityPlayer player) {
		// A false result means the rule source is no longer valid.
		if(!refreshData(player)) { return false; }
		
		return true;
	}
	
	@SideOnly(Side.CLIENT)
    public void openGroup() {
    	// Your own player entry ("P_" plus your name) opens your player screen; other entries open
    	// only when canView is set and the id starts with "G_".
    	PermissionGroupState selectedGroup = this.getSelectedGroup();
		if(selectedGroup != null && selectedGroup.id.equals("P_" + Minecraft.func_71410_x().field_71439_g.func_70005_c_())) {
			Common.channel.sendToServer(new PacketHandler.OpenPlayer());
		}
		else if(selectedGroup != null && selectedGroup.canView && selectedGroup.id.startsWith("G_")) {
			Common.channel.sendToServer(new PacketHandler.OpenGroup(0, selectedGroup, true));
		}
    }
	
	@SideOnly(Side.CLIENT)
	private PermissionGroupState getSelectedGroup() {
		// Returns null when selectedRow is past the end of the selected list.
		PermissionGroupState selectedGroup = null; 
		if(this.playerListSelected) {
			if(selectedRow < groups.players.size()) {
				selectedGroup = groups.players.get(selectedRow);
			}
		}
		else if(selectedRow < this.groups.groups.size()) {
			selectedGroup = groups.groups.get(selectedRow);
		}
		return selectedGroup;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
    public void initButtons() {
		Keyboard.enableRepeatEvents(true);
		// With the allow/deny tabs hidden, the list moves up 20 pixels and grows 20 taller to take
		// their space, e.g. top 38 becomes 18 and height 123 becomes 143.
		int yShift = this.hideRuleButtons ? 20 : 0;
		this.list = new ContainerList(this, 7, 38 - yShift, 161, 123 + yShift, new ContainerList.DataProvider(this) {
			@Override
			public int size() {
				if(playerListDisplayed) {
					return groups.players.size();
				}
				else {
					return groups.groups.size();
				}
			}

			@Override
			public void rowSelected(int row, boolean doubleClick, int mx) {
				// A double-click, or a click on the row already selected in the shown list, opens
				// that entry before the selection is set.
				if(playerListSelected == playerListDisplayed && (doubleClick || selectedRow == row)) {
			    	openGroup();
				}
				setSelection(playerListDisplayed, row);
			}

			@Override
			public void drawRowForeground(int row, int rowLeft, int rowTop, int rowWidth, int mx, int my) {
                // Hover covers the 11 pixels from rowTop to rowTop + 10, matching the row height
                // below.
                boolean hover = mx >= rowLeft && mx < rowLeft + rowWidth && my >= rowTop && my < rowTop + 12 - 1;        	
				boolean selected = playerListDisplayed == playerListSelected && selectedRow == row;
				int disabledcol = -12566352;
				PermissionGroupState group;
				if(playerListDisplayed) {
					if(row >= groups.players.size()) { return; }
					group = groups.players.get(row);
				}
				else {
					if(row >= groups.groups.size()) { return; }
					group = groups.groups.get(row);					
				}
				// Openable rows are the same ones openGroup acts on; they are underlined when
				// hovered or selected.
				boolean isOpenable = group != null && group.canView && group.id.startsWith("G_");
				if(group != null && group.id.equals("P_" + Minecraft.func_71410_x().field_71439_g.func_70005_c_())) {
					isOpenable = true; 
				}
				// Ids starting with "G_" or "S_" are drawn in the brighter colour; players and
				// anything else use disabledcol.
				gui.text(container, ((isOpenable) && (hover || selected) ? EnumChatFormatting.UNDERLINE : "") + group.name)
					.truncateString(rowWidth)
					.drawCenteredString(rowLeft + rowWidth / 2, rowTop + 1, group.id.startsWith("G_") || group.id.startsWith("S_") ? -7339808 : disabledcol);	

			}

			@Override
			public int getRowHeight(int row) {
				// The background fills 10 pixels and draws its line at rowTop + 10, so each
				// 11-pixel row ends in a 1-pixel separator.
				return 11;
			}

			@Override
			public void drawRowBackground(int row, int rowLeft, int rowTop, int rowWidth, int mx, int my) {
                boolean hover = mx >= rowLeft && mx < rowLeft + rowWidth && my >= rowTop && my < rowTop + 12 - 1;        	
				boolean selected = playerListDisplayed == playerListSelected && selectedRow == row;
				int rowHeight = 10;
	            boolean isLastRow =  false;
				gui.drawRectangle(container, rowLeft, rowTop, rowLeft + rowWidth, rowTop + rowHeight, selected ? -14751714 : hover ? -8850318 : -7631989);
				if(selected) {
	                gui.drawHorizontalLine(container, rowLeft, rowLeft + rowWidth, rowTop - 1, isLastRow ? -14751714 : -14630848);
	                gui.drawHorizontalLine(container, rowLeft, rowLeft + rowWidth, rowTop + rowHeight, -14630848);					
				}
				else {
	                gui.drawHorizontalLine(container, rowLeft, rowLeft + rowWidth, rowTop + rowHeight, -6250336);				
				}
			}
		});

		this.list.topOffset = 17;
		this.list.bottomOffset = 17;
		
		this.allowedTab = new RadioButtonGroup(7, 18, 16, new RadioButtonGroup.RadioButtons() {
			@Override
			public int size() {
				return 2;
			}

			@Override
			public void buttonClicked(int button) {
				// Button 0 is Allow and button 1 is Deny.
				isAllowed = button == 0;
			}
			
			@Override
            public void drawButtonForeground(int button, int buttonLeft, int buttonTop, int buttonWidth, int height, int mouseX, int mouseY) {
                gui.text(RuleView.this, new Translatable("button." + (button == 0 ? "allow" : "deny")).translate())
                    .truncateString(buttonWidth)
                    .drawCenteredString(buttonLeft + 1 + buttonWidth / 2, buttonTop + 5, -11184811);
            }
        
            @Override
            public void drawButtonBackground(int button, int buttonLeft, int buttonTop, int buttonWidth, int buttonHeight, int mouseX, int mouseY) {
                // State 0 is the active tab, 2 a hovered inactive tab and 1 any other; with a
                // height of 16, a hovered Deny reads the texture at v = (1*3 + 2) * 15 = 75.
                int state = isAllowed == (button == 0) ? 0 : (mouseY > buttonTop && mouseY < buttonTop + buttonHeight && mouseX > buttonLeft && mouseX < buttonLeft + buttonWidth ? 2 : 1);

                gui.bindTexture(texture);
                GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                // Tab images sit to the right of the panel at u = guiWidth, three states stacked
                // per button.
                gui.drawTexture(RuleView.this, buttonLeft + 1, buttonTop + 1, buttonWidth - 1, buttonHeight - 1, guiWidth, (button * 3 + state) * (buttonHeight - 1));
            }
			
	        @Override
	        public int getButtonWidth(int button) {
	            // Widths 81 and 80 together fill the same 161 pixels as the list.
	            return 81 - button;
	        }
		});
		
		// Button 0 shows groups and button 1 players, so button 1 being active means the player
		// list is displayed.
		this.groupTab = new RadioButtonGroup(7, 38 - yShift, 17, new RadioButtonGroup.RadioButtons() {
			@Override
			public int size() {
				return 2;
			}

			@Override
			public void buttonClicked(int button) {
				setDisplayedList(button == 1);
				// Re-applied so Accept is re-enabled or disabled for the list now on show; the
				// selection itself is kept.
				setSelection(playerListSelected, selectedRow);
			}
			
			@Override
            public void drawButtonForeground(int button, int buttonLeft, int buttonTop, int buttonWidth, int height, int mouseX, int mouseY) {
                gui.text(RuleView.this, new Translatable("button." + (button == 0 ? "groups" : "players")).translate())
                    .truncateString(buttonWidth)
                    .drawCenteredString(buttonLeft + (buttonWidth + 1) / 2, buttonTop + 5, -11184811);
            }
        
            @Override
            public void drawButtonBackground(int button, int buttonLeft, int buttonTop, int buttonWidth, int buttonHeight, int mouseX, int mouseY) {
                int state = playerListDisplayed == (button == 1) ? 0 : (mouseY > buttonTop && mouseY < buttonTop + buttonHeight && mouseX > buttonLeft && mouseX < buttonLeft + buttonWidth ? 2 : 1);

                gui.bindTexture(texture);
                GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                // Same layout as the allow/deny tabs, but starting 90 pixels lower in the texture.
                gui.drawTexture(RuleView.this, buttonLeft + 1, buttonTop + 1, buttonWidth - 1, buttonHeight - 1, guiWidth, 90 + (button * 3 + state) * (buttonHeight - 1));
            }
			
	        @Override
	        public int getButtonWidth(int button) {
	            return 71;
	        }
		});

		this.textbox = this.gui.addTextField(this, 10, 148, 111, 13);
        // Names typed for new players or groups are capped at 60 characters.
        this.textbox.setMaxStringLength(60);
        this.textbox.setText("");
        gui.addButton(this.addButton = new TitledImageButton(this, new Translatable("button.add").translate(), 3, 118, 144, 31, 18, texture, 0, this.guiHeight));
        gui.addButton(this.acceptButton = new ContainerButton(1, 7, 165, 80, 20, new Translatable("button.accept").translate()));
        // Cancel closes this container without calling the rule source.
        gui.addButton(new ContainerButton(0, 89, 165, 80, 20, new Translatable("button.cancel").translate(), new ContainerStack.Callback() {
			@Override
			public void call() {
				gui.closeContainer(stackId);
			}
		}));
        
		// Recomputes Accept's enabled flag now that the button exists.
		setSelection(playerListSelected, selectedRow);
		
        // Restores the scroll offset saved by onClosed for the list being shown.
        if(playerListDisplayed) { this.list.scrollPos = this.playerScrollPos; }
        else { this.list.scrollPos = this.groupScrollPos; }
        
        list.addButtons();
		
        // Scrolls to the selection only on the first open; after a rebuild the saved scroll
        // position is kept.
        if(!this.needsUpdating && playerListDisplayed == playerListSelected) { 
        	this.list.scrollToVisible(selectedRow); 
        }
    }

	@SideOnly(Side.CLIENT)
    @Override
    public boolean keyPressed(char character, int key) {
        // While the text box has focus, Enter acts like the add button.
        if (key == Keyboard.KEY_RETURN && this.textbox.isFocused())
        {
            // Goes through actionPerformed, so the add button's enabled check applies here too.
            actionPerformed(this.addButton);
            return true;
        }
        else if(this.textbox.keyPressed(character, key)){
        	return true;
        }
        else {
	        return false;
        }
    }
	
	@Override
	public int getSlotCount() {
		// The screen has no item slots, so the slot, row and transfer methods below return zero or
		// null.
		return 0;
	}
	
    @Override
    public void onClosed(EntityPlayer player)
    {
        if (isClient())
        {
        	if(this.list != null) {
        		// Saves the scroll offset into the field for the list on show before the list is
        		// discarded.
        		if(this.playerListDisplayed) { this.playerScrollPos = this.list.scrollPos; }
        		else { this.groupScrollPos = this.list.scrollPos; }
        	}
            Keyboard.enableRepeatEvents(false);
        }
    	// Set on both sides so the next initContainer rebuilds the lists through refreshData.
    	this.needsUpdating = true;
    }

	@Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot) {
		return null;
	}
	
	@SideOnly(Side.CLIENT)
    @Override
    public void drawForeground(int mouseX, int mouseY) {
        // Title is cut to 160 pixels and centred on the 176-pixel panel.
        gui.text(this, EnumChatFormatting.DARK_GRAY + this.screenTitle).truncateString(160).drawCenteredString(86, 7, -13158601);

		this.list.drawForeground(mouseX, mouseY);
		this.groupTab.drawForeground(mouseX, mouseY);
		if(!this.hideRuleButtons) {
			this.allowedTab.drawForeground(mouseX, mouseY);
		}
    }

	@SideOnly(Side.CLIENT)
    @Override
    public void drawBackground(int mouseX, int mouseY) {
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        gui.bindTexture(texture);
        if(this.hideRuleButtons) {
        	// With the tabs hidden, a 42-pixel strip from v = 38 is drawn over y = 18, covering
        	// the tab area.
        	gui.drawTexture(this, 0, 0, this.guiWidth, this.guiHeight, 0, 0);
        	gui.drawTexture(this, 0, 18, this.guiWidth, 42, 0, 38);
        }
        else {
        	gui.drawTexture(this, 0, 0, this.guiWidth, this.guiHeight, 0, 0);
        }
        
        this.list.drawBackground(mouseX, mouseY);
        this.groupTab.drawBackground(mouseX, mouseY);
		if(!this.hideRuleButtons) {
			this.allowedTab.drawBackground(mouseX, mouseY);
		}
		
        GL11.glDisable(GL11.GL_LIGHTING);
        this.textbox.drawBackground();
        // Placeholder text tells whether typing will add a player or a group, and shows only while
        // the box is empty and unfocused.
        if(!this.textbox.isFocused() && this.textbox.getText().isEmpty()) {
			gui.text(this, new Translatable("gui.permissionrule.add." + (this.playerListDisplayed ? "player" : "group")).translate()).drawString(this.textbox.xPos + 1, this.textbox.yPos + 1, -2500135);
		}
    }

	@Override
	public String getId() {
		return "none";
	}

	@Override
	public int getRowSize() {
		return 0;
	}

	@Override
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> list) {
		return true;
	}

	@Override
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> list) {
	}

	@SideOnly(Side.CLIENT)
	public void setDisplayedList(boolean displayPlayerList) {
		// Off the client there is no list to scroll, so only the flag changes.
		if(!isClient()) {
			playerListDisplayed = displayPlayerList;
			return;
		}
		// Saves the old list's scroll offset, switches, then restores the new list's offset before
		// refreshing the rows.
		if(this.playerListDisplayed) { this.playerScrollPos = this.list.scrollPos; }
		else { this.groupScrollPos = this.list.scrollPos; }
		playerListDisplayed = displayPlayerList;
		if(this.playerListDisplayed) { this.list.scrollPos = this.playerScrollPos; }
		else { this.list.scrollPos = this.groupScrollPos; }
		this.list.updateData();
	}
	
	@SideOnly(Side.CLIENT)
	public void setSelection(boolean playerListSelected, int selectedRow) {
		this.playerListSelected = playerListSelected;
		this.selectedRow = selectedRow;
		// field_146124_l, which actionPerformed checks, is set only when the selection is in the
		// displayed list and its row is in range, so -1 or a stale index disables Accept.
		this.acceptButton.field_146124_l = playerListDisplayed == playerListSelected && selectedRow >= 0 && 
				selectedRow < (playerListSelected ? groups.players : groups.groups).size();
	}
	
	@Override
    @SideOnly(Side.CLIENT)
	public boolean mouseWheel(int x, int y, int wheel) {
		return this.list.mouseWheel(x, y, wheel);
	}

	@Override
    @SideOnly(Side.CLIENT)
	public boolean mouseDown(int x, int y, int button) {
		// Only the first mouse button is handled; the list, then the list tabs, then (if shown)
		// the allow/deny tabs get the click, stopping at the first that takes it.
		if(button == 0) {
			if(this.list.mouseDown(x, y)) { return true; }
			if(this.groupTab.mouseDown(x, y)) { return true; }
			if(!this.hideRuleButtons && this.allowedTab.mouseDown(x, y)) { return true; }
		}
		return false;
	}

	@Override
    @SideOnly(Side.CLIENT)
	public boolean mouseDragged(int x, int y, int button) {
		if(this.list.mouseDragged(x, y)) { return true; }
		return false;
	}

	@Override
    @SideOnly(Side.CLIENT)
	public boolean mouseUp(int x, int y, int button) {
		if(this.list.mouseUp(x, y)) { return true; }
		return false;
	}
	
    @SideOnly(Side.CLIENT)
	@Override
    public void actionPerformed(ContainerButton button) {
    	if(button.field_146124_l) {
	        // Buttons are matched by field_146127_k, so the add and accept buttons need distinct
	        // values there.
	        if(button.field_146127_k == this.addButton.field_146127_k) {
	        	String text = this.textbox.getText();
	        	if(text != null && text.length() > 0) {
	        		if(this.playerListDisplayed) {

	        			// An exact, case-sensitive name match selects the existing entry and
	        			// scrolls to it instead of adding a copy.
	        			for(int i = 0; i < groups.players.size(); i++) {
	        				if(groups.players.get(i).name.equals(text)) {
	        					setSelection(true, i);
	        					this.list.scrollToVisible(i);
	        					return;
	        				}
	        			}
	        			// Otherwise a new state is added locally at the end of the list and a
	        			// CreateGroup request is sent to the server.
	        			PermissionGroupState group = new ClientState.PermissionGroupState(text, true);
	        			groups.players.add(group);
	        			Common.channel.sendToServer(new CreateGroup(group, true));
	        		}
	        		else {
	        			for(int i = 0; i < groups.groups.size(); i++) {
	        				if(groups.groups.get(i).name.equals(text)) {
	        					setSelection(false, i);
	        					this.list.scrollToVisible(i);
	        					return;
	        				}
	        			}
	        			PermissionGroupState group = new ClientState.PermissionGroupState(text, false);
	        			groups.groups.add(group);
	        			Common.channel.sendToServer(new CreateGroup(group, false));
	        		}
	        		this.gui.func_73876_c();
	        	}
	        }
	        else if(button.field_146127_k == this.acceptButton.field_146127_k) {
	        	// Relies on setSelection having enabled Accept only for a valid row in the
	        	// displayed list.
	        	source.accept((this.playerListSelected ? groups.players : groups.groups).get(this.selectedRow), this.isAllowed, this.ruleId);
	        	this.gui.closeContainer(this.stackId);
	        }
    	}
    }
    
    
	/**
	 * Off the client this does nothing, so refreshData can call it on either side.
	 */
	public void updateScreen() {
		if(this.isClient()) {
    		this.list.updateData();
    		this.gui.func_73876_c();
		}
	}

}
