/*
 * Lists every registered item and passes the chosen one to the other panes of the same container
 * stack. initButtons, run only on the client, copies the item registry into items and builds a
 * ContainerList whose data provider reads that copy. The draw and mouse methods all forward to
 * that list, so they rely on initButtons having run first. The pane has no slots and keeps
 * nothing, so its inventory methods return fixed values.
 */
package brad16840.common.gui;

import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.UniqueItem;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * A list of every registered item to pick one from. The selection (descriptor and damage, 0x7fff
 * for any damage) goes to the shown panes that are BlockSelectionListeners; picking a row selects
 * its item with any damage.
 */
public class BlockSelector extends StackableContainer
{
	/**
	 * Put on other panes; this class finds them by checking the top pane of each stack of its
	 * ContainerStack.
	 */
	public interface BlockSelectionListener
	{
		public void selectionChanged(String id, int metadata);
		
		/** Rows of items the listener contains are marked. */
		public boolean doesContainItem(String id, int metadata);
	}
	
	/**
	 * Holds only the descriptor, not the damage, so a row stays highlighted whatever damage was
	 * picked; null matches no row.
	 */
	private String selectedId;
	@SideOnly(Side.CLIENT)
	private ArrayList<Item> items;
	@SideOnly(Side.CLIENT)
	private ContainerList list;
	
	public BlockSelector()
	{
		// These fit the list's placement: 7 + 162 + 7 = 176 wide and 7 + 122 + 7 = 136 high.
		super(176, 136);
	}
	
	/** Selects an item and tells the listeners. */
	public void setSelectedItem(String id, int damage)
	{
		selectedId = id;
		// Every stack's top pane is asked; BlockSelector is not itself a listener, so its own
		// stack is passed over.
		for (int i = 0; i < container.stacks.length; i++)
			if (container.getContainer(i) instanceof BlockSelectionListener)
				((BlockSelectionListener)container.getContainer(i)).selectionChanged(id, damage);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons()
	{
		items = new ArrayList<Item>();
		// The registry yields plain Objects, hence the cast; the copy fixes the rows' order and
		// count for this list.
		for (Object item : Item.field_150901_e)
			items.add((Item)item);
		list = new ContainerList(this, 7, 7, 162, 122, new ContainerList.DataProvider(this) {
			@Override public int size() { return items.size(); }
			// Rows are 11 high but the background fills 10, leaving a one-pixel gap between them.
			@Override public int getRowHeight(int row) { return 11; }
			
			@Override
			public void drawRowForeground(int row, int x, int y, int width, int mx, int my)
			{
				// Shows the name of damage 0, though a pick stands for any damage.
				gui.text(BlockSelector.this, new ItemStack(items.get(row), 1, 0).func_82833_r())
					.truncateString(width - 4).drawString(x + 2, y + 1, 0xFF404040);
			}
			
			@Override
			public void drawRowBackground(int row, int x, int y, int width, int mx, int my)
			{
				String id = UniqueItem.getDescriptor(items.get(row));
				boolean contained = false;
				ContainerStack stack = BlockSelector.this.container;
				for (int i = 0; i < stack.stacks.length; i++)
					if (stack.getContainer(i) instanceof BlockSelectionListener)
						contained |= ((BlockSelectionListener)stack.getContainer(i)).doesContainItem(id, 0x7fff);
				// Selected wins over contained: bright green, then light green, then grey.
				gui.drawRectangle(BlockSelector.this, x, y, x + width, y + 10, id.equals(selectedId) ? 0xFF1EE81E
					: contained ? 0xFF78F472 : 0xFF8B8B8B);
			}
			
			@Override
			public void rowSelected(int row, boolean isDoubleClick, int mouseX)
			{
				// A double click selects the same way and tells the listeners again.
				setSelectedItem(UniqueItem.getDescriptor(items.get(row)), 0x7fff);
			}
		});
		list.addButtons();
	}
	
	@Override
	public boolean initContainer(EntityPlayer player)
	{
		return true;
	}
	
	@Override
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers)
	{
		return true;
	}
	
	@Override
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers) {}
	
	@Override
	public int getSlotCount()
	{
		return 0;
	}
	
	@Override
	public int getRowSize()
	{
		return 0;
	}
	
	@Override
	public String getId()
	{
		return "none";
	}
	
	@Override
	public void onClosed(EntityPlayer player) {}
	
	@Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot)
	{
		return null;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY)
	{
		list.drawBackground(mouseX, mouseY);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY)
	{
		list.drawForeground(mouseX, mouseY);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseWheel(int x, int y, int wheel)
	{
		return list.mouseWheel(x, y, wheel);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int x, int y, int button)
	{
		// Only the left button goes to the list.
		return button == 0 && list.mouseDown(x, y);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDragged(int x, int y, int button)
	{
		return list.mouseDragged(x, y);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseUp(int x, int y, int button)
	{
		return list.mouseUp(x, y);
	}
}
