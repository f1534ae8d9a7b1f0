package brad16840.common;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/**
 * One pane of a stacked gui. A ContainerStack shows the top pane of each of its stacks; everything a
 * pane passes or receives (slots, buttons, text fields, drawing, mouse) is relative to the pane's own
 * top-left corner. The same pane class runs on both sides: gui is null on the server.
 */
public abstract class StackableContainer
{
	public ContainerStackGui gui;
	public ContainerStack container;
	/** The stack this pane sits in. */
	public int stackId;
	public int guiWidth;
	public int guiHeight;
	public ArrayList<String> idChain;
	
	public StackableContainer(int guiWidth, int guiHeight)
	{
		this.guiWidth = guiWidth;
		this.guiHeight = guiHeight;
	}
	
	/**
	 * Adds the slots, each pass the stack is set up. False when the pane cannot open. A pane that
	 * changes its size sets container.reupdateContainers, and the stack is laid out and set up again.
	 */
	public abstract boolean initContainer(EntityPlayer player);
	
	/** Called on one pane with every shown pane of its class; false when one cannot be refreshed. */
	public abstract boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers);
	
	/** Called on one pane with every shown pane of its class, to save their inventories. */
	public abstract void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers);
	
	public abstract int getSlotCount();
	
	public abstract int getRowSize();
	
	public abstract String getId();
	
	/** The pane stops being shown: it is covered, closed, set up again or the screen closes. */
	public abstract void onClosed(EntityPlayer player);
	
	/** Shift-click into this pane: merges the slot's stack into this pane's slots; null stops the repeat. */
	public abstract ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot);
	
	@SideOnly(Side.CLIENT)
	public abstract void drawBackground(int mouseX, int mouseY);
	
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY) {}
	
	/** Adds the buttons and text fields through gui, each time the gui is laid out. */
	@SideOnly(Side.CLIENT)
	public void initButtons() {}
	
	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char key, int keyCode)
	{
		return false;
	}
	
	@SideOnly(Side.CLIENT)
	public boolean mouseWheel(int x, int y, int wheel)
	{
		return false;
	}
	
	/** button: 0 left, 1 right, 2 the pick-block button (its key code + 100). */
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int x, int y, int button)
	{
		return false;
	}
	
	@SideOnly(Side.CLIENT)
	public boolean mouseDragged(int x, int y, int button)
	{
		return false;
	}
	
	@SideOnly(Side.CLIENT)
	public boolean mouseUp(int x, int y, int button)
	{
		return false;
	}
	
	/** A button of this pane without a callback was pressed. */
	@SideOnly(Side.CLIENT)
	public void actionPerformed(ContainerButton button) {}
	
	/** The answer of a GuiYesNo opened with this pane's stackId as its id. */
	@SideOnly(Side.CLIENT)
	public void confirmClicked(boolean accepted) {}
	
	/** The pane's data changed; both sides may call it. */
	public void updateScreen() {}
	
	/** The pane leaves the stack for good (closed, replaced, or the screen closes). */
	public void onUnload(EntityPlayer player) {}
	
	/**
	 * A right click on the item in container slot slotIndex, run on both sides. True when handled;
	 * holdingShift: the shift key is held (open one stack further on).
	 */
	public boolean customRightClick(EntityPlayer player, int slotIndex, boolean holdingShift)
	{
		return false;
	}
	
	public boolean isClient()
	{
		// Relies on gui being set only on the client.
		return gui != null;
	}
	
	public void addSlotToContainer(ContainerStack.ContainerSection section, ContainerSlot slot)
	{
		// The container owns slot registration; the pane only names its section.
		container.addSlotToContainer(this, section, slot);
	}
	
	/** A slot of this pane; x and y are relative to the pane. */
	public class ContainerSlot extends Slot
	{
		public EntityPlayer player;
		public int stackId;
		
		public ContainerSlot(EntityPlayer player, IInventory inventory, int index, int x, int y)
		{
			super(inventory, index, x, y);
			this.player = player;
		}
		
		/** forRightClick: asked before a right click opens the item rather than taking it. */
		public boolean canTakeStack(EntityPlayer player, boolean forRightClick)
		{
			return true;
		}
		
		@Override
		public boolean func_82869_a(EntityPlayer player)
		{
			// This form always asks as a plain take, with forRightClick false, so subclasses
			// override the two-argument one.
			return canTakeStack(player, false);
		}
	}
	
	/**
	 * A button of this pane; x and y are relative to the pane until gui.addButton moves them to the
	 * screen. With a callback, a press runs it; without, the pane's actionPerformed gets the button.
	 */
	@SideOnly(Side.CLIENT)
	public class ContainerButton extends GuiButton
	{
		public ContainerStack.Callback callback;
		
		public ContainerButton(int id, int x, int y, int w, int h, String label)
		{
			super(id, x, y, w, h, label);
		}
		
		public ContainerButton(int id, int x, int y, int w, int h, String label, ContainerStack.Callback callback)
		{
			this(id, x, y, w, h, label);
			this.callback = callback;
		}
		
		/** Used by the back buttons, always with 68; what the number means is not known, so it is unused. */
		public ContainerButton(int id, int x, int y, int w, int h, String label, ContainerStack.Callback callback, int unused)
		{
			// The last argument is dropped.
			this(id, x, y, w, h, label, callback);
		}
		
		public StackableContainer pane()
		{
			// Gives code holding only the button the pane that made it.
			return StackableContainer.this;
		}
	}
	
	/** A one-line text field of this pane, made by gui.addTextField; xPos and yPos are relative to the pane. */
	@SideOnly(Side.CLIENT)
	public class ContainerTextField
	{
		public int xPos, yPos, width, height;
		private String text = "";
		/**
		 * Longer text is cut to this length; 32 unless setMaxStringLength changes it.
		 */
		private int maxLength = 32;
		private int cursor, selection;
		private boolean focused, canLoseFocus = true;
		
		public ContainerTextField(int x, int y, int width, int height)
		{
			xPos = x;
			yPos = y;
			this.width = width;
			this.height = height;
		}
		
		public void setMaxStringLength(int length)
		{
			maxLength = length;
			// Re-applies the limit to the current text: "abcdef" with a limit of 4 becomes "abcd",
			// with the cursor at 4.
			setText(text);
		}
		
		public void setCanLoseFocus(boolean canLoseFocus)
		{
			this.canLoseFocus = canLoseFocus;
		}
		
		public void setFocused(boolean focused)
		{
			this.focused = focused;
		}
		
		public boolean isFocused()
		{
			return focused;
		}
		
		public void setText(String text)
		{
			// A null text throws here.
			this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
			setCursorPosition(this.text.length());
		}
		
		public String getText()
		{
			return text;
		}
		
		public int getCursorPosition()
		{
			return cursor;
		}
		
		/** Moves the cursor and clears the selection. */
		public void setCursorPosition(int position)
		{
			// Clamped to the text: with 5 characters, 9 becomes 5 and -1 becomes 0.
			cursor = Math.max(0, Math.min(text.length(), position));
			selection = cursor;
		}
		
		/** The other end of the selection; the text between it and the cursor is selected. */
		public void setSelectionPosition(int position)
		{
			selection = Math.max(0, Math.min(text.length(), position));
		}
		
		/** Typing while focused: true when the key was used (Return and Escape never are). */
		public boolean keyPressed(char key, int keyCode)
		{
			if (!focused)
				return false;
			// The ends in order, whichever way the selection was made.
			int start = Math.min(cursor, selection), end = Math.max(cursor, selection);
			if (keyCode == 14 || keyCode == 211) // backspace, delete: the selection or one character
			{
				if (start == end)
				{
					// With no selection, backspace takes the character before the cursor and
					// delete the one after; at either end of the text nothing is removed.
					if (keyCode == 14 && start > 0) start--;
					else if (keyCode == 211 && end < text.length()) end++;
				}
				text = text.substring(0, start) + text.substring(end);
				setCursorPosition(start);
			}
			else if (keyCode == 203) setCursorPosition(cursor - 1); // left
			else if (keyCode == 205) setCursorPosition(cursor + 1); // right
			else if (keyCode == 199) setCursorPosition(0); // home
			else if (keyCode == 207) setCursorPosition(text.length()); // end
			else if (key >= ' ' && key != 127)
			{
				// The limit counts the text after the selection is removed, so a full field still
				// takes a key that replaces a selection; with no selection the key is used but
				// inserts nothing.
				if (text.length() - (end - start) >= maxLength)
					return true;
				text = text.substring(0, start) + key + text.substring(end);
				setCursorPosition(start + 1);
			}
			else
				return false;
			return true;
		}
		
		/** A click at screen (x, y) focuses the field when inside it, and unfocuses it elsewhere. */
		void mouseClicked(int x, int y)
		{
			// Screen to pane coordinates.
			x -= gui.getOffsetX(StackableContainer.this);
			y -= gui.getOffsetY(StackableContainer.this);
			// A field that cannot lose focus keeps its focus state on every click.
			if (canLoseFocus)
				focused = x >= xPos && x < xPos + width && y >= yPos && y < yPos + height;
		}
		
		public void drawBackground()
		{
			// A one-pixel grey border, then the black field, with the text inset one pixel.
			gui.drawRectangle(StackableContainer.this, xPos - 1, yPos - 1, xPos + width + 1, yPos + height + 1, 0xFFA0A0A0);
			gui.drawRectangle(StackableContainer.this, xPos, yPos, xPos + width, yPos + height, 0xFF000000);
			gui.text(StackableContainer.this, text).drawString(xPos + 1, yPos + 1, 0xFFE0E0E0);
		}
	}
}
