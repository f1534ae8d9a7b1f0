package brad16840.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/**
 * The container of a stacked gui, the same on both sides: a few stacks of panes, each showing its
 * top pane. The stacks are laid out one below the other (stack 0 on top), and the shown panes' slots
 * make up the container's slots, in stack order. Every change of the panes sets the slots up again
 * on the side it is made on; callers make the same change on the other side (by message where needed).
 */
public class ContainerStack extends Container
{
	public interface Callback
	{
		public void call();
	}
	
	/** A pane whose item can get a loader editor. */
	public interface LoadableContainer
	{
		public String getName();
	}
	
	/** The kind of inventory a slot belongs to. */
	public enum ContainerSection
	{
		INVENTORY_NOT_HOTBAR, INVENTORY_HOTBAR, CRAFTING_OUT, CRAFTING_IN, ARMOR, CHEST, ENCHANTMENT
	}
	
	/** Where each stack's shown pane sits in the whole layout. */
	public static class Layout
	{
		public int[] x, y;
		public int width, height;
		
		public boolean isTop(int stackId)
		{
			// Stack 0 is laid out at the top, so it is the only one treated as the top stack.
			return stackId == 0;
		}
	}
	
	/** stacks[i] is the history of stack i; its last pane is the one shown. */
	public ArrayList<StackableContainer>[] stacks;
	/**
	 * One entry per pane change that can be undone, latest last: the stack of a single addContainer,
	 * or null for a group added by addContainers.
	 */
	public ArrayList<Integer> chainOrder = new ArrayList<Integer>();
	public Layout layout = new Layout();
	public boolean reupdateContainers;
	public boolean theClientMayBeOutofSync;
	public boolean fromChest;
	
	ContainerStackGui gui;
	/** The number of panes of each null entry in chainOrder, latest last. */
	private ArrayList<Integer> groupSizes = new ArrayList<Integer>();
	/** The panes set up by the last rebuild, and the container index of each one's first slot. */
	private IdentityHashMap<StackableContainer, Integer> firstSlot = new IdentityHashMap<StackableContainer, Integer>();
	private boolean built, rebuilding, closed;
	
	public ContainerStack(EntityPlayer player, StackableContainer[] containers, boolean fromChest)
	{
		this(player, containers, fromChest, null);
	}
	
	ContainerStack(EntityPlayer player, StackableContainer[] containers, boolean fromChest, ContainerStackGui gui)
	{
		this.fromChest = fromChest;
		this.gui = gui;
		stacks = new ArrayList[containers.length];
		for (int i = 0; i < containers.length; i++)
		{
			stacks[i] = new ArrayList<StackableContainer>();
			push(i, containers[i]);
		}
		rebuild(player);
	}
	
	public StackableContainer getContainer(int stackIndex)
	{
		ArrayList<StackableContainer> stack = stacks[stackIndex];
		// Never empty: panes are pushed at construction, pop keeps the last one, and
		// replaceContainer removes one before pushing another.
		return stack.get(stack.size() - 1);
	}
	
	/** Shows c on top of the given stack; null means the stack of the latest single addContainer, else 0. */
	public void addContainer(EntityPlayer player, Integer stack, StackableContainer c)
	{
		// With no stack given, this takes the latest single addContainer's stack, skipping group
		// (null) entries, and falls back to stack 0.
		int s = 0;
		if (stack != null)
			s = stack;
		else
			for (int i = chainOrder.size() - 1; i >= 0; i--)
				if (chainOrder.get(i) != null)
				{
					s = chainOrder.get(i);
					break;
				}
		push(s, c);
		chainOrder.add(s);
		rebuild(player);
	}
	
	/** Shows cs[i] on top of stack i, as one group that closeContainer(player) closes at once. */
	public void addContainers(EntityPlayer player, StackableContainer[] cs)
	{
		// Surplus panes are dropped, so the recorded group size always matches what was pushed.
		int n = Math.min(cs.length, stacks.length);
		for (int i = 0; i < n; i++)
			push(i, cs[i]);
		chainOrder.add(null);
		groupSizes.add(n);
		rebuild(player);
	}
	
	/** Replaces the shown pane of a stack. */
	public void replaceContainer(EntityPlayer player, int stack, StackableContainer c)
	{
		// The chainOrder entry that showed the old pane now stands for the new one.
		unload(player, stacks[stack].remove(stacks[stack].size() - 1));
		push(stack, c);
		rebuild(player);
	}
	
	/** Undoes the latest entry of chainOrder; with none left the screen closes. */
	public void closeContainer(EntityPlayer player)
	{
		if (chainOrder.isEmpty())
		{
			closeScreen(player);
			return;
		}
		// Group members are popped from stack n-1 down to 0, the reverse of addContainers.
		Integer last = chainOrder.remove(chainOrder.size() - 1);
		if (last != null)
			pop(player, last);
		else
			for (int i = groupSizes.remove(groupSizes.size() - 1) - 1; i >= 0; i--)
				pop(player, i);
		rebuild(player);
	}
	
	/** Closes the shown pane of one stack on this side; the stack's last pane closes the screen. */
	public void closeContainer(EntityPlayer player, int stackId)
	{
		// A stack is never left empty; closing its only pane closes the whole screen instead.
		if (stacks[stackId].size() < 2)
		{
			closeScreen(player);
			return;
		}
		// The int argument is boxed, so this matches by value and skips null group entries.
		int entry = chainOrder.lastIndexOf(stackId);
		if (entry >= 0)
			chainOrder.remove(entry);
		pop(player, stackId);
		rebuild(player);
	}
	
	/** Closes the whole gui, on either side (the other side is told by the host). */
	public static void closeScreen(EntityPlayer player)
	{
		player.func_71053_j();
	}
	
	/** Saves every shown pane, each class of pane through one static_saveInventories call. */
	public void saveInventories(EntityPlayer player)
	{
		for (ArrayList<StackableContainer> group : shownByClass().values())
			group.get(0).static_saveInventories(player, group);
	}
	
	/** Merges into target's own slots from to to (exclusive); true when anything moved. */
	public boolean mergeItemStack(StackableContainer target, ItemStack stack, int from, int to, boolean reverse)
	{
		Integer first = firstSlot.get(target);
		// A pane not set up by the last rebuild moves nothing. from and to count from the pane's
		// first slot: with first 36, 0..9 covers container slots 36..44.
		return first != null && func_75135_a(stack, first + from, first + to, reverse);
	}
	
	/** Registers a slot of pane, moving it from pane to layout coordinates. */
	public void addSlotToContainer(StackableContainer pane, ContainerSection section, StackableContainer.ContainerSlot slot)
	{
		// The slot arrives in pane coordinates. This runs during rebuild, after the layout for
		// this pass is computed.
		slot.field_75223_e += getOffsetX(pane);
		slot.field_75221_f += getOffsetY(pane);
		slot.stackId = pane.stackId;
		func_75146_a(slot);
	}
	
	public int getOffsetX(StackableContainer pane)
	{
		return layout.x[pane.stackId];
	}
	
	public int getOffsetY(StackableContainer pane)
	{
		return layout.y[pane.stackId];
	}
	
	/** Takes the slots' contents as already sent, so the next func_75142_b does not send them. */
	public void detectAndIgnoreChanges()
	{
		for (int i = 0; i < field_75151_b.size(); i++)
		{
			ItemStack stack = ((Slot)field_75151_b.get(i)).func_75211_c();
			// A copy is stored so later edits to the slot's stack still differ from the snapshot.
			field_75153_a.set(i, stack == null ? null : stack.func_77946_l());
		}
	}
	
	/** The right click of the client, on the server: the same customRightClick on the slot's pane. */
	public void rightClick(EntityPlayer player, int slotIndex, boolean holdingShift)
	{
		// slotIndex is the container index, which is the same on both sides because both build
		// their slots in stack order.
		getContainer(((StackableContainer.ContainerSlot)func_75139_a(slotIndex)).stackId).customRightClick(player, slotIndex, holdingShift);
		func_75142_b();
	}
	
	/** Shift-click: the shown pane of the next stack (wrapping to 0) takes the stack. */
	@Override
	public ItemStack func_82846_b(EntityPlayer player, int slotIndex)
	{
		StackableContainer.ContainerSlot from = (StackableContainer.ContainerSlot)func_75139_a(slotIndex);
		// With a single stack this is the slot's own pane.
		return getContainer((from.stackId + 1) % stacks.length).transferStackInSlot(player, from);
	}
	
	/** After a click a slot refused because of another user, the server sends the player everything again. */
	@Override
	public ItemStack func_75144_a(int slotIndex, int button, int mode, EntityPlayer player)
	{
		ItemStack result = super.func_75144_a(slotIndex, button, mode, player);
		// The whole container and the held item are resent after a refused click; the flag is
		// cleared after every click.
		if (theClientMayBeOutofSync && player instanceof EntityPlayerMP)
		{
			((EntityPlayerMP)player).func_71110_a(this, func_75138_a());
			((EntityPlayerMP)player).func_71113_k();
		}
		theClientMayBeOutofSync = false;
		return result;
	}
	
	/** Closes the shown panes, then unloads every pane. */
	@Override
	public void func_75134_a(EntityPlayer player)
	{
		super.func_75134_a(player);
		// Closing can arrive both from the gui and from the host; the panes are closed and
		// unloaded only the first time.
		if (closed)
			return;
		closed = true;
		// Only the panes that were set up get onClosed; every pane, shown or underneath, gets
		// onUnload.
		for (StackableContainer pane : firstSlot.keySet())
			pane.onClosed(player);
		firstSlot.clear();
		for (ArrayList<StackableContainer> stack : stacks)
			for (StackableContainer pane : stack)
				pane.onUnload(player);
	}
	
	@Override
	public boolean func_75145_c(EntityPlayer player)
	{
		return true;
	}
	
	private void push(int stack, StackableContainer c)
	{
		// The pane is bound to this container before it is stored, so its callbacks can reach the
		// container.
		c.container = this;
		c.gui = gui;
		c.stackId = stack;
		stacks[stack].add(c);
	}
	
	private void pop(EntityPlayer player, int stack)
	{
		// The bottom pane of a stack is never removed.
		if (stacks[stack].size() > 1)
			unload(player, stacks[stack].remove(stacks[stack].size() - 1));
	}
	
	private void unload(EntityPlayer player, StackableContainer pane)
	{
		// onClosed is sent only to a pane the last rebuild set up, and it is taken out of
		// firstSlot so it is not closed twice.
		if (firstSlot.remove(pane) != null)
			pane.onClosed(player);
		pane.onUnload(player);
	}
	
	/** The shown panes grouped by class, in stack order. */
	private LinkedHashMap<Class, ArrayList<StackableContainer>> shownByClass()
	{
		LinkedHashMap<Class, ArrayList<StackableContainer>> groups = new LinkedHashMap<Class, ArrayList<StackableContainer>>();
		for (int i = 0; i < stacks.length; i++)
		{
			StackableContainer pane = getContainer(i);
			// Grouping is by exact class. The insertion order means group.get(0) comes from the
			// lowest stack of that class.
			if (!groups.containsKey(pane.getClass()))
				groups.put(pane.getClass(), new ArrayList<StackableContainer>());
			groups.get(pane.getClass()).add(pane);
		}
		return groups;
	}
	
	/**
	 * Sets up the shown panes again: the ones set up before are closed, the inventories refreshed
	 * (except when first built; a failure closes the screen), the stacks laid out and each pane's
	 * slots added. A pane that resizes itself (reupdateContainers) starts another pass; one that
	 * fails to open is closed when its stack has another pane under it. On the client the gui is
	 * laid out again.
	 */
	void rebuild(EntityPlayer player)
	{
		// A nested call, such as closeContainer from initContainer, only asks the running rebuild
		// for another pass.
		if (rebuilding)
		{
			reupdateContainers = true;
			return;
		}
		rebuilding = true;
		for (StackableContainer pane : firstSlot.keySet())
			pane.onClosed(player);
		firstSlot.clear();
		boolean refreshed = true;
		// After the first refresh failure, && skips refreshing the remaining groups.
		if (built)
			for (ArrayList<StackableContainer> group : shownByClass().values())
				refreshed = refreshed && group.get(0).static_refreshInventories(player, group);
		do
		{
			reupdateContainers = false;
			// The slots and snapshots are cleared on every pass, so slot indices start again at 0.
			field_75151_b.clear();
			field_75153_a.clear();
			firstSlot.clear();
			layout.x = new int[stacks.length];
			layout.y = new int[stacks.length];
			layout.width = layout.height = 0;
			for (int i = 0; i < stacks.length; i++)
				layout.width = Math.max(layout.width, getContainer(i).guiWidth);
			for (int i = 0; i < stacks.length; i++)
			{
				StackableContainer pane = getContainer(i);
				pane.stackId = i;
				// The pane is centred with rounding down: layout width 176 and pane width 161 give
				// x 7.
				layout.x[i] = (layout.width - pane.guiWidth) / 2;
				// Panes stack downward: heights 100 and 80 give y 0 and 100, and a layout height
				// of 180.
				layout.y[i] = layout.height;
				layout.height += pane.guiHeight;
			}
			// When a pane asks for another pass, the rest are skipped and the layout is redone
			// from the start.
			for (int i = 0; i < stacks.length && !reupdateContainers; i++)
			{
				StackableContainer pane = getContainer(i);
				// This is recorded before initContainer adds the pane's slots, so it is the index
				// of the first one.
				firstSlot.put(pane, field_75151_b.size());
				// Closing the pane asks for another pass (rebuild is running).
				if (!pane.initContainer(player) && stacks[i].size() > 1)
					closeContainer(player, i);
			}
		}
		while (reupdateContainers);
		rebuilding = false;
		built = true;
		// The screen closes only after rebuilding is reset and the layout is complete.
		if (!refreshed)
			closeScreen(player);
		else if (gui != null)
			gui.layoutChanged();
	}
	
	/** Sent by the client when a pane's back button closes it, so the server closes the same pane. */
	public static class CloseContainer extends MessageChannel.Message
	{
		public CloseContainer() {}
		
		public CloseContainer(int stackId)
		{
			super(stackId);
			// The classes must match the order receive reads them in: an int.
			setClasses(new Class[] { Integer.class });
		}
		
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException
		{
			int stackId = reader.readInt();
			// Only the server acts, and only while the player's open container is still a stack
			// gui.
			if (isServer && player.field_71070_bA instanceof ContainerStack)
				((ContainerStack)player.field_71070_bA).closeContainer(player, stackId);
		}
	}
	
	/** Sent by the client after a customRightClick it handled itself, so the server runs it too. */
	public static class RightClick extends MessageChannel.Message
	{
		public RightClick() {}
		
		public RightClick(int slotIndex, boolean holdingShift)
		{
			super(slotIndex, holdingShift);
			// The classes must match the read order in receive: an int, then a boolean.
			setClasses(new Class[] { Integer.class, Boolean.class });
		}
		
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException
		{
			int slotIndex = reader.readInt();
			boolean holdingShift = reader.readBoolean();
			if (isServer && player.field_71070_bA instanceof ContainerStack)
				((ContainerStack)player.field_71070_bA).rightClick(player, slotIndex, holdingShift);
		}
	}
}
