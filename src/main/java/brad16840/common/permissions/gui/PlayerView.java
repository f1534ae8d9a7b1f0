/*
 * Builds and shows a permission summary for one player: the groups they own, can edit and can use,
 * plus a moderator on/off control that appears only when allowState is non-negative. When
 * needsUpdating is set, refreshData rebuilds a PermissionPlayerData from the stored permission
 * groups, sorts its three lists, stores it in data and sends it with UpdateClientPlayer. On the
 * client, initButtons connects a ContainerList and two RadioButtonGroups to that data.
 * displayedGroup picks which list is drawn, and selectedGroup with selectedRow remembers the
 * picked entry. Re-clicking or double-clicking the selected entry opens it, and onClosed saves
 * each tab's scroll position and flags the data for a rebuild.
 */
package brad16840.common.permissions.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack.Callback;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItem.ContainerItem;
import brad16840.common.UniqueItem.ViewableItem;
import brad16840.common.UniqueItemData;
import brad16840.common.gui.ContainerList;
import brad16840.common.gui.RadioButtonGroup;
import brad16840.common.gui.RadioButtonGroup.RadioButtons;
import brad16840.common.permissions.PacketHandler.ModeratePlayer;
import brad16840.common.permissions.PacketHandler.OpenGroup;
import brad16840.common.permissions.PacketHandler.UpdateClientPlayer;
import brad16840.common.permissions.PacketHandler.ViewItem;
import brad16840.common.permissions.PermissionData;
import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.ClientState.PermissionPlayerData;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public class PlayerView extends StackableContainer
{
    /**
     * Height of every list row. Hover tests span the full ROW_SPACE, while the background fills
     * ROW_SPACE - 1 so the divider line fits in the last pixel.
     */
    final static int ROW_SPACE = 11;
    /**
     * Width of the list; the header texts are truncated to LIST_WIDTH - 1.
     */
    final static int LIST_WIDTH = 161;
    
    /**
     * Index into the list chosen by selectedGroup; -1 means no selection, and getSelectedGroup
     * returns null for any index outside that list.
     */
    public int selectedRow;
    /**
     * List the selection belongs to: 0 owner, 1 admin, any other value member. It is separate from
     * displayedGroup so the selection survives tab switches, and rows draw as selected only when
     * the two match.
     */
    public int selectedGroup;
    /**
     * Tab currently shown, with the same 0/1/other mapping; it also indexes storedScrollPos, so it
     * must stay within 0..2.
     */
    public int displayedGroup;
    public boolean editingOwner;
    
    @SideOnly(Side.CLIENT) private ContainerList list;
    
    @SideOnly(Side.CLIENT) private RadioButtonGroup moderatorTab;
    @SideOnly(Side.CLIENT)
    private RadioButtonGroup groupTab;
    
    /**
     * Set by the constructor and replaced by refreshData; every draw and selection method reads
     * allowState and the three lists from here.
     */
    public ClientState.PermissionPlayerData data;
    
    /**
     * While false, refreshData returns at once; onClosed sets it, and initButtons does not scroll
     * to the selected row while it is true.
     */
    public boolean needsUpdating = false;
    
    private static final ResourceLocation texture = new ResourceLocation("bcmod", "textures/gui/permission_player.png");

    /**
     * Scroll position for each of the three tabs, saved on tab switch and on close and restored by
     * initButtons and setDisplayedGroup.
     */
    private int storedScrollPos[] = new int[3];
    
    public PlayerView(ClientState.PermissionPlayerData state)
    {
        super(176, 192);
        data = state;
        // No row is selected at first, and the owner list (0) is both shown and selected.
        selectedRow = -1;
        this.displayedGroup = 0;
        this.selectedGroup = 0;
    }
    
    /**
     * Always returns true. The rebuild runs only when needsUpdating is set and the world's
     * field_72995_K flag is false.
     */
    public boolean refreshData(EntityPlayer player)
    {
        if (!this.needsUpdating)
            return true;
        
        if (!player.field_70170_p.field_72995_K)
        {
            PermissionPlayer perm = PermissionGroup.getPlayerPermission(player);
            // Non-ops keep -1, which hides the moderator label and tab; ops get 1 when isModerator
            // holds and 0 otherwise.
            int allowState = -1;
            if (PermissionGroup.isOp(perm))
                allowState = perm.isModerator(perm) ? 1 : 0;
            
            // The player's own entry comes first; drawForeground shows its name as the screen
            // header.
            PermissionPlayerData playerData = new PermissionPlayerData(allowState, new PermissionGroupState(player.func_70005_c_(), true));
            PermissionData permissionData = PermissionData.get(player.field_70170_p);
            // Permissions are loaded for the world before the static groups map is walked.
            permissionData.loadAllPermissions(player.field_70170_p);
            
            for (PermissionGroup group : PermissionData.groups.values())
            {
                // Player entries and null values are skipped; instanceof is already false for
                // null, so both are excluded either way.
                if (!(group instanceof PermissionPlayer) && group != null)
                {
                    // Each group goes into at most one list, by the first rank that matches:
                    // owner, then editor, then user. Owned groups are stored as viewable, the
                    // others with canView(perm, false).
                    if (group.isOwner(perm))
                        playerData.owner.add(new PermissionGroupState(group, true));
                    else if (group.canEdit(perm))
                        playerData.admin.add(new PermissionGroupState(group, group.canView(perm, false)));
                    else if (group.canUse(perm))
                        playerData.member.add(new PermissionGroupState(group, group.canView(perm, false)));
                }
            }
            
            // The lists are sorted by the natural order of PermissionGroupState before sending, so
            // client row numbers follow that order.
            Collections.sort(playerData.owner);
            Collections.sort(playerData.admin);
            Collections.sort(playerData.member);
            
            this.data = playerData;
            //Send all this data to the client
            Common.channel.sendToPlayer(player, new UpdateClientPlayer(this.container.stacks[this.stackId].size() - 1, playerData));
            
            // updateScreen checks isClient itself before touching the list.
            this.updateScreen();
        }
        return true;
    }
    
    @Override
    public boolean initContainer(EntityPlayer player)
    {
        // Opening succeeds whenever refreshData does, and refreshData always returns true.
        if (!this.refreshData(player))
            return false;
        
        return true;
    }
    
    /**
     * Looks up the container type by name. Only a ViewableItem is opened, by adding the view it
     * builds for id on top of this container stack; any other type returns false so the caller can
     * fall back.
     */
    public boolean viewItem(EntityPlayer player, String type, String id)
    {
        ContainerItem item = UniqueItem.getContainerType(type);
        
        if (item instanceof ViewableItem)
        {
            this.container.addContainer(player, null, ((ViewableItem)item).viewItem(player, id, 0));
            return true;
        }
        return false;
    }
    
    @SideOnly(Side.CLIENT)
    public void openGroup()
    {
        // Groups without canView, and ids without a "G_" or "I_" prefix, are ignored silently.
        PermissionGroupState group = this.getSelectedGroup();
        if (group == null || !group.canView)
            return;
        
        if (group.id.startsWith("G_") || group.id.startsWith("I_"))
        {
            // An "I_" id not starting with "I_@" is first tried as a viewable item whose saved
            // data names a container-type; if that fails, OpenGroup is sent.
            if (group.id.startsWith("I_") && !group.id.startsWith("I_@"))
            {
                UniqueItemData itemData = UniqueItemData.get(Minecraft.func_71410_x().field_71441_e);
                // getItemData is called with false here; a null tag or a missing key skips
                // straight to OpenGroup.
                NBTTagCompound tag = itemData.getItemData(group.name, false);
                
                if (tag != null && tag.func_74764_b("inventory") && tag.func_74775_l("inventory").func_74764_b("container-type"))
                {
                    String type = tag.func_74775_l("inventory").func_74779_i("container-type");
                    // The stack id is captured before viewItem adds a container, and ViewItem
                    // carries it so the server request refers to this view.
                    int id = this.stackId;
                    
                    if (this.viewItem(Minecraft.func_71410_x().field_71439_g, type, group.name))
                    {
                        Common.channel.sendToServer(new ViewItem(id, type, group.name));
                        return;
                    }
                }
            }
            Common.channel.sendToServer(new OpenGroup(0, group, true));
        }
        return;
    }
    
    /**
     * Maps selectedGroup to its list and returns null when selectedRow is -1 or past the end; for
     * example, row 3 with two admin entries gives null.
     */
    @SideOnly(Side.CLIENT)
    private PermissionGroupState getSelectedGroup()
    {
        PermissionGroupState group = null;
        if (this.selectedGroup == 0)
        {
            if (this.selectedRow >= 0 && this.selectedRow < this.data.owner.size())
                group = this.data.owner.get(this.selectedRow);
        }
        else if (this.selectedGroup == 1)
        {
            if (this.selectedRow >= 0 && this.selectedRow < this.data.admin.size())
                group = this.data.admin.get(this.selectedRow);
        }
        else if (this.selectedRow >= 0 && this.selectedRow < this.data.member.size())
            group = this.data.member.get(this.selectedRow);
        return group;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void initButtons()
    {
        // With the moderator controls hidden, the list and tabs move up 20 pixels and the list
        // grows by 20, so its bottom stays at 161 (38 + 123 = 18 + 143).
        int shift = this.data.allowState < 0 ? 20 : 0;
        
        this.list = new ContainerList(this, 7, 38 - shift, LIST_WIDTH, 123 + shift, new ContainerList.DataProvider(this) {
            @Override
            public int size()
            {
                // The row count follows displayedGroup, not selectedGroup.
                if (PlayerView.this.displayedGroup == 0)
                    return PlayerView.this.data.owner.size();
                else if (PlayerView.this.displayedGroup == 1)
                    return PlayerView.this.data.admin.size();
                else
                    return PlayerView.this.data.member.size();
            }

            @Override
            public void drawRowForeground(int row, int rowLeft, int rowTop, int width, int mouseX, int mouseY)
            {
                boolean hover = mouseX >= rowLeft && mouseX < rowLeft + width && mouseY >= rowTop && mouseY < rowTop + ROW_SPACE;
                boolean selected = PlayerView.this.displayedGroup == PlayerView.this.selectedGroup && PlayerView.this.selectedRow == row;
                int nameColor = 0xffd0d040;
                
                if (hover || selected)
                {
                    nameColor = 0xff4040d0;
                }
                
                PermissionGroupState group;
                if (PlayerView.this.displayedGroup == 0)
                {
                    // Row indices beyond the current list draw nothing.
                    if (row >= PlayerView.this.data.owner.size())
                        return;
                    
                    group = PlayerView.this.data.owner.get(row);
                }
                else if (PlayerView.this.displayedGroup == 1)
                {
                    if (row >= PlayerView.this.data.admin.size())
                        return;
                    
                    group = PlayerView.this.data.admin.get(row);
                }
                else
                {
                    if (row >= PlayerView.this.data.member.size())
                        return;
                    
                    group = PlayerView.this.data.member.get(row);
                }
                
                // Hovered or selected rows are underlined only if openGroup would act on them,
                // because this repeats its canView and prefix checks.
                final boolean canView = group != null && group.canView && (group.id.startsWith("G_") || group.id.startsWith("I_"));

                String text = group.name;
                
                // "I_@" names are split at the first ';', and the text from offset 6 before it and
                // from 7 past it fills the block translation; other "I_" names show their first 13
                // characters upper-cased.
                if (group.id.startsWith("I_"))
                    if (group.id.startsWith("I_@"))
                    {
                        int separator = group.name.indexOf(";");
                        text = new Translatable("gui.permissionlist.block", group.name.substring(6, separator), group.name.substring(separator + 7)).translate();
                    }
                    else
                        text = group.name.substring(0, 13).toUpperCase();
                
                // "G_" and "S_" ids always use the fixed purple colour; other rows use nameColor,
                // which changes on hover or selection.
                PlayerView.this.gui.text(container, (canView && (hover || selected) ? "\u00A7n" : "") + text).truncateString(width)
                    .drawCenteredString(rowLeft + width / 2, rowTop + 1, group.id.startsWith("G_") || group.id.startsWith("S_") ? 0xff9000e0 : nameColor);
            }
            
            @Override
            public void drawRowBackground(int row, int rowLeft, int rowTop, int width, int mouseX, int mouseY)
            {
                boolean hover = mouseX >= rowLeft && mouseX < rowLeft + width && mouseY >= rowTop && mouseY < rowTop + ROW_SPACE;
                boolean selected = PlayerView.this.displayedGroup == PlayerView.this.selectedGroup && PlayerView.this.selectedRow == row;
                
                int height = ROW_SPACE - 1;
                int color = 0xff8b8b8b;
                boolean allsel = false;
                
                // The fill is bright green when selected, lighter green on hover and grey
                // otherwise, and it covers height ROW_SPACE - 1.
                PlayerView.this.gui.drawRectangle(container, rowLeft, rowTop, rowLeft + width, rowTop + height, selected ? 0xff1ee81e : (hover ? 0xff78f472 : color));
                if (selected)
                {
                    // Selected rows get a line above (rowTop - 1) as well as below; unselected
                    // rows get only the grey line below.
                    PlayerView.this.gui.drawHorizontalLine(container, rowLeft, rowLeft + width, rowTop - 1, allsel ? 0xff1ee81e : 0xff20c040);
                    PlayerView.this.gui.drawHorizontalLine(container, rowLeft, rowLeft + width, rowTop + height, 0xff20c040);
                }
                else
                    PlayerView.this.gui.drawHorizontalLine(container, rowLeft, rowLeft + width, rowTop + height, 0xffa0a0a0);
            }

            @Override
            public int getRowHeight(int row) { return ROW_SPACE; }

            @Override
            public void rowSelected(int row, boolean doubleClicked, int mouseX)
            {
                // A click opens a group only when the shown tab is the selected one and the click
                // is a double-click or hits the selected row again. The new selection is stored
                // only after that, so a first click just selects.
                if (PlayerView.this.displayedGroup == PlayerView.this.selectedGroup && (doubleClicked || PlayerView.this.selectedRow == row))
                    PlayerView.this.openGroup();
                
                PlayerView.this.selectedGroup = PlayerView.this.displayedGroup;
                PlayerView.this.selectedRow = row;
            }
        });
        // Matches the height 17 given to groupTab, which sits at the list's top-left corner.
        this.list.topOffset = 17;
        
        // Two buttons: 0 turns moderation on, 1 off. A click only sends ModeratePlayer; nothing
        // here changes allowState.
        this.moderatorTab = new RadioButtonGroup(66, 18, 16, new RadioButtons()
        {
            @Override
            public int size() { return 2; }

            @Override
            public int getButtonWidth(int button) { return 51; }
            
            @Override
            public void drawButtonForeground(int button, int buttonLeft, int buttonTop, int width, int height, int mouseX, int mouseY)
            {
                String text = new Translatable("button.moderator" + (button == 0 ? "on" : "off")).translate();
                PlayerView.this.gui.text(PlayerView.this, text).truncateString(width).drawCenteredString(buttonLeft + (width + 1) / 2, buttonTop + 5, 0xff555555);
            }

            @Override
            public void drawButtonBackground(int button, int buttonLeft, int buttonTop, int width, int height, int mouseX, int mouseY)
            {
                // Button b counts as active when allowState equals 1 - b, so allowState 1 marks
                // button 0. The state picks a texture row, 0 active, 2 hovered, 1 otherwise, at v
                // = state * (height - 1) in the column starting at guiWidth.
                final int state = PlayerView.this.data.allowState == (1 - button) ? 0 :
                    ((mouseY > buttonTop && mouseY < buttonTop + height && mouseX > buttonLeft && mouseX < buttonLeft + width) ? 2 : 1);
                
                PlayerView.this.gui.bindTexture(PlayerView.texture);
                GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                PlayerView.this.gui.drawTexture(PlayerView.this, buttonLeft + 1, buttonTop + 1, width - 1, height - 1, PlayerView.this.guiWidth, state * (height - 1));
            }

            @Override
            public void buttonClicked(int button) { Common.channel.sendToServer(new ModeratePlayer(button == 0)); }
        });
        
        // Three tabs matching displayedGroup 0, 1 and 2; a click switches the list through
        // setDisplayedGroup.
        this.groupTab = new RadioButtonGroup(7, 38 - shift, 17, new RadioButtons()
        {
            @Override
            public int size() { return 3; }

            @Override
            public int getButtonWidth(int button) { return 47; }
            
            @Override
            public void drawButtonForeground(int button, int buttonLeft, int buttonTop, int width, int height, int mouseX, int mouseY)
            {
                String text = new Translatable("button.show" + (button == 0 ? "owner" : (button == 1 ? "admin" : "member"))).translate();
                PlayerView.this.gui.text(PlayerView.this, text).truncateString(width).drawCenteredString(buttonLeft + (width + 1) / 2, buttonTop + 5, 0xff555555);
            }

            @Override
            public void drawButtonBackground(int button, int buttonLeft, int buttonTop, int width, int height, int mouseX, int mouseY)
            {
                // Same three states as the moderator tab, taken from texture rows that start 45
                // pixels lower.
                final int state = PlayerView.this.displayedGroup == button ? 0 :
                    ((mouseY > buttonTop && mouseY < buttonTop + height && mouseX > buttonLeft && mouseX < buttonLeft + width) ? 2 : 1);
                
                PlayerView.this.gui.bindTexture(PlayerView.texture);
                GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                PlayerView.this.gui.drawTexture(PlayerView.this, buttonLeft + 1, buttonTop + 1, width - 1, height - 1, PlayerView.this.guiWidth, 45 + state * (height - 1));
            }

            @Override
            public void buttonClicked(int button) { PlayerView.this.setDisplayedGroup(button); }
        });
        
        // The back button closes this view by its stackId.
        this.gui.addButton(new ContainerButton(0, 7, 165, 162, 20, this.gui.getBackButtonText(this), new Callback()
        {
            @Override
            public void call() { PlayerView.this.gui.closeContainer(PlayerView.this.stackId);}
        }));
        
        // The saved scroll for the current tab is restored before addButtons builds the list
        // controls.
        this.list.scrollPos = this.storedScrollPos[this.displayedGroup];
        this.list.addButtons();

        // Scrolls to the selected row only when no rebuild is pending and the selection is on the
        // shown tab.
        if (!this.needsUpdating && this.displayedGroup == this.selectedGroup)
            this.list.scrollToVisible(this.selectedRow);
    }
    
    /**
     * The view holds no inventory: nothing to refresh or save, and no rows or slots.
     */
    @Override public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers) { return true; }
    @Override public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers) { }
    
    @Override public String getId() { return "none"; }

    @Override public int getRowSize() { return 0; }
    @Override public int getSlotCount() { return 0; }

    @Override
    public void onClosed(EntityPlayer player)
    {
        // The scroll is saved only on the client, where list exists; needsUpdating is set on both
        // sides so the next open rebuilds.
        if (this.isClient() && this.list != null)
            this.storedScrollPos[this.displayedGroup] = this.list.scrollPos;
        
        this.needsUpdating = true;
    }
    
    @Override
    public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot) { return null; }

    @Override
    @SideOnly(Side.CLIENT) public void drawForeground(int guiMouseX, int guiMouseY)
    {
        // The header shows the player's own entry name. The moderator label appears only when
        // allowState >= 0 and is cut to 58 pixels.
        this.gui.text(this, this.data.player.name).truncateString(LIST_WIDTH - 1).drawCenteredString(86, 7, 0xff4040b0);
        if (this.data.allowState >= 0)
            this.gui.text(this, new Translatable("gui.playerpermission.moderator").translate()).truncateString(LIST_WIDTH - 1).truncateString(58).drawString(8, 23, 0xff555555);

        this.list.drawForeground(guiMouseX, guiMouseY);
        
        this.groupTab.drawForeground(guiMouseX, guiMouseY);
        if (this.data.allowState >= 0)
            this.moderatorTab.drawForeground(guiMouseX, guiMouseY);
    }
    
    @Override
    @SideOnly(Side.CLIENT)
    public void drawBackground(int guiMouseX, int guiMouseY)
    {
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        this.gui.bindTexture(texture);
        // With the moderator controls hidden, a 42-pixel band starting at v = 38 is drawn again at
        // y = 18, moving it up by the same 20 pixels as shift.
        if (this.data.allowState < 0)
        {
            this.gui.drawTexture(this, 0, 0, this.guiWidth, this.guiHeight, 0, 0);
            this.gui.drawTexture(this, 0, 18, this.guiWidth, 42, 0, 38);
        }
        else
            this.gui.drawTexture(this, 0, 0, this.guiWidth, this.guiHeight, 0, 0);
        
        this.list.drawBackground(guiMouseX, guiMouseY);
        
        this.groupTab.drawBackground(guiMouseX, guiMouseY);
        if (this.data.allowState >= 0)
            this.moderatorTab.drawBackground(guiMouseX, guiMouseY);
    }

    /**
     * Off the client only the index changes. On the client the old tab's scroll is saved, the new
     * tab's is restored and the rows reload.
     */
    @SideOnly(Side.CLIENT)
    public void setDisplayedGroup(int group)
    {
        if (!this.isClient())
        {
            this.displayedGroup = group;
            return;
        }

        this.storedScrollPos[this.displayedGroup] = this.list.scrollPos;

        this.displayedGroup = group;

        this.list.scrollPos = this.storedScrollPos[group];
        this.list.updateData();
    }

    @Override
    @SideOnly(Side.CLIENT)
    public boolean mouseWheel(int mouseX, int mouseY, int mouseDir)
    {
        return this.list.mouseWheel(mouseX, mouseY, mouseDir);
    }
    
    @Override
    @SideOnly(Side.CLIENT)
    public boolean mouseDown(int guiMouseX, int guiMouseY, int button)
    {
        // Only button 0 is handled. The list is tried first, then the tabs, and the moderator tab
        // only when it is visible.
        if (button == 0)
        {
            if (this.list.mouseDown(guiMouseX, guiMouseY))
                return true;
            if (this.groupTab.mouseDown(guiMouseX, guiMouseY))
                return true;
            if (this.data.allowState >= 0 && this.moderatorTab.mouseDown(guiMouseX, guiMouseY))
                return true;
        }
        return false;
    }
    
    @Override
    @SideOnly(Side.CLIENT)
    public boolean mouseDragged(int guiMouseX, int guiMouseY, int button)
    {
        // Drags go only to the list, which owns the only scrolling control.
        if (this.list.mouseDragged(guiMouseX, guiMouseY))
            return true;
        return false;
    }
    
    @Override
    @SideOnly(Side.CLIENT)
    public boolean mouseUp(int guiMouseX, int guiMouseY, int button)
    {
        // Releases also go only to the list.
        if (this.list.mouseUp(guiMouseX, guiMouseY))
            return true;
        return false;
    }
    
    @Override
    @SideOnly(Side.CLIENT)
    public void actionPerformed(ContainerButton button) { }
    
    /**
     * Acts only on the client: the list rows are reloaded from data and then gui.func_73876_c is
     * called.
     */
    public void updateScreen()
    {
        if (this.isClient())
        {
            this.list.updateData();
            this.gui.func_73876_c();
        }
    }
}
