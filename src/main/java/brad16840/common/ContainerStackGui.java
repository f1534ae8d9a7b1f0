package brad16840.common;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Mouse;

/**
 * The client gui of a ContainerStack: the stacks are drawn where the container lays them out,
 * centred on the screen, and input goes to the pane under the mouse in its own coordinates.
 */
@SideOnly(Side.CLIENT)
public class ContainerStackGui extends GuiContainer
{
	/** Offered a right click on an item before the pane's customRightClick; true consumes the click. */
	public interface CustomMouseClickHandler
	{
		public boolean handle(EntityPlayer player, ItemStack stack, boolean holdingShift);
	}
	
	public static List<CustomMouseClickHandler> customMouseClickHandlers = new ArrayList<CustomMouseClickHandler>();
	/** Put after text cut to a width. */
	public static String ellipsis = "...";
	
	public ContainerStack container;
	/** Text tooltip lines and an item tooltip, filled by the panes while drawing, reset each frame. */
	public ArrayList<String> tooltips = new ArrayList<String>();
	public ItemStack customTooltipItem;
	/** Set by a pane's customRightClick when the click is handled but the server gives the result. */
	public boolean overrideFailed;
	/** Set while a GuiYesNo of a pane is shown over this gui, so the container stays open. */
	public boolean needsConfirming;
	
	private ArrayList<StackableContainer.ContainerTextField> textFields = new ArrayList<StackableContainer.ContainerTextField>();
	private StackableContainer pressedPane;
	
	private ContainerStackGui()
	{
		// The host container is set in create as soon as the ContainerStack exists.
		super(null);
	}
	
	public static ContainerStackGui create(EntityPlayer player, StackableContainer[] containers)
	{
		return create(player, containers, false);
	}
	
	/** The client gui for containers[i] in stack i; fromChest goes to ContainerStack.fromChest. */
	public static ContainerStackGui create(EntityPlayer player, StackableContainer[] containers, boolean fromChest)
	{
		ContainerStackGui gui = new ContainerStackGui();
		// The gui is passed in so push gives every pane this gui.
		gui.container = new ContainerStack(player, containers, fromChest, gui);
		gui.field_147002_h = gui.container;
		return gui;
	}
	
	/** Sizes and centres the gui on the layout, then lets every shown pane add its buttons. */
	@Override
	public void func_73866_w_()
	{
		// The sizes are set before super, which centres the gui from them.
		field_146999_f = container.layout.width;
		field_147000_g = container.layout.height;
		super.func_73866_w_();
		// initButtons creates the text fields again, so the old ones are dropped.
		textFields.clear();
		for (int i = 0; i < container.stacks.length; i++)
			container.getContainer(i).initButtons();
	}
	
	/** The panes changed while this gui is the player's: lay it out again. */
	void layoutChanged()
	{
		// This does nothing before the gui is shown or after the player's container has moved on.
		if (field_146297_k == null || field_146297_k.field_71439_g.field_71070_bA != container)
			return;
		// Calling func_73866_w_ directly does not clear the old buttons, so they are removed here
		// to avoid duplicates.
		field_146292_n.clear();
		func_73866_w_();
	}
	
	/** The screen origin of a pane. */
	public int getOffsetX(StackableContainer pane)
	{
		// The gui's left edge, plus the pane's place in the layout.
		return field_147003_i + container.getOffsetX(pane) - getScrollX();
	}
	
	public int getOffsetY(StackableContainer pane)
	{
		return field_147009_r + container.getOffsetY(pane) - getScrollY();
	}
	
	/** The layout is not scrolled. */
	public int getScrollX()
	{
		return 0;
	}
	
	public int getScrollY()
	{
		return 0;
	}
	
	private StackableContainer paneAt(int x, int y)
	{
		for (int i = 0; i < container.stacks.length; i++)
		{
			StackableContainer pane = container.getContainer(i);
			int px = x - getOffsetX(pane), py = y - getOffsetY(pane);
			// The bounds are half-open. When panes overlap, the lowest stack wins.
			if (px >= 0 && py >= 0 && px < pane.guiWidth && py < pane.guiHeight)
				return pane;
		}
		return null;
	}
	
	/** Moves a button from pane to screen coordinates and adds it. */
	public void addButton(StackableContainer.ContainerButton button)
	{
		// The button must be given in pane coordinates.
		button.field_146128_h += getOffsetX(button.pane());
		button.field_146129_i += getOffsetY(button.pane());
		field_146292_n.add(button);
	}
	
	public StackableContainer.ContainerTextField addTextField(StackableContainer pane, int x, int y, int w, int h)
	{
		StackableContainer.ContainerTextField field = pane.new ContainerTextField(x, y, w, h);
		textFields.add(field);
		return field;
	}
	
	public String getBackButtonText(StackableContainer pane)
	{
		return new Translatable("button.back").translate();
	}
	
	/**
	 * The back button of a pane: closes the shown pane of the stack here and on the server (the last
	 * pane of a stack closes the screen, which the host tells the server).
	 */
	public void closeContainer(int stackId)
	{
		// The server is told only when a pane stays below. Closing the last pane closes the
		// screen, which the host sends on.
		if (container.stacks[stackId].size() > 1)
			Common.channel.sendToServer(new ContainerStack.CloseContainer(stackId));
		container.closeContainer(field_146297_k.field_71439_g, stackId);
	}
	
	@Override
	protected void func_146284_a(GuiButton button)
	{
		StackableContainer.ContainerButton b = (StackableContainer.ContainerButton)button;
		if (b.callback != null)
			b.callback.call();
		else
			b.pane().actionPerformed(b);
	}
	
	/** Text fields take focus, then a button, the pane under the mouse and the slots get the click. */
	@Override
	protected void func_73864_a(int x, int y, int button)
	{
		// Every field sees every click, so clicking elsewhere can take focus away.
		for (StackableContainer.ContainerTextField field : textFields)
			field.mouseClicked(x, y);
		if (button == 0)
			for (GuiButton b : new ArrayList<GuiButton>(field_146292_n))
				if (b.func_146116_c(field_146297_k, x, y))
				{
					func_146284_a(b);
					return;
				}
		pressedPane = paneAt(x, y);
		// A pane that does not use the press leaves it to the host's slot handling.
		if (pressedPane == null || !pressedPane.mouseDown(x - getOffsetX(pressedPane), y - getOffsetY(pressedPane), button))
			super.func_73864_a(x, y, button);
	}
	
	@Override
	protected void func_146273_a(int x, int y, int button, long time)
	{
		// Drags and the release go to the pane the press began in, even outside it.
		StackableContainer pane = pressedPane != null ? pressedPane : paneAt(x, y);
		if (pane != null)
			pane.mouseDragged(x - getOffsetX(pane), y - getOffsetY(pane), button);
	}
	
	@Override
	protected void func_146286_b(int x, int y, int button)
	{
		StackableContainer pane = pressedPane != null ? pressedPane : paneAt(x, y);
		// This is cleared before the release is handled, so the next press starts fresh.
		pressedPane = null;
		if (pane == null || !pane.mouseUp(x - getOffsetX(pane), y - getOffsetY(pane), button))
			super.func_146286_b(x, y, button);
	}
	
	@Override
	public void func_146274_d()
	{
		super.func_146274_d();
		int x = Mouse.getX(), y = Mouse.getY(), wheel = Mouse.getEventDWheel();
		StackableContainer pane = paneAt(x, y);
		if (wheel != 0 && pane != null)
			pane.mouseWheel(x - getOffsetX(pane), y - getOffsetY(pane), wheel);
	}
	
	/** The pane under the mouse, then the other shown panes, until one uses the key; else Escape closes. */
	@Override
	protected void func_73869_a(char key, int keyCode)
	{
		StackableContainer under = paneAt(Mouse.getX(), Mouse.getY());
		if (under != null && under.keyPressed(key, keyCode))
			return;
		// The pane under the mouse is skipped here so that no pane gets the key twice.
		for (int i = 0; i < container.stacks.length; i++)
		{
			StackableContainer pane = container.getContainer(i);
			if (pane != under && pane.keyPressed(key, keyCode))
				return;
		}
		// No pane used the key, so the host handles it, including closing on Escape.
		super.func_73869_a(key, keyCode);
	}
	
	/**
	 * A right click (shift: mode 1) on an item goes to customMouseClickHandlers, then to the customRightClick
	 * of the slot's pane; when that handles it without setting overrideFailed, the server runs it too.
	 * Anything else is a host click.
	 */
	@Override
	protected void func_146984_a(Slot slot, int slotId, int button, int mode)
	{
		// Only a right click (button 1) in mode 0 or 1 on a filled pane slot is taken over.
		if (slot instanceof StackableContainer.ContainerSlot && slot.func_75216_d() && button == 1 && mode <= 1)
		{
			EntityPlayer player = field_146297_k.field_71439_g;
			StackableContainer.ContainerSlot containerSlot = (StackableContainer.ContainerSlot)slot;
			boolean shift = mode == 1;
			// The first handler that returns true consumes the click; the pane and the server are
			// not told.
			for (CustomMouseClickHandler handler : customMouseClickHandlers)
				if (handler.handle(player, slot.func_75211_c(), shift))
					return;
			// This is reset before each click so that a flag left from an earlier click cannot
			// stop the message.
			overrideFailed = false;
			if (containerSlot.canTakeStack(player, true)
				&& container.getContainer(containerSlot.stackId).customRightClick(player, slot.field_75222_d, shift))
			{
				if (!overrideFailed)
					Common.channel.sendToServer(new ContainerStack.RightClick(slot.field_75222_d, shift));
				return;
			}
		}
		super.func_146984_a(slot, slotId, button, mode);
	}
	
	/** The answer of a pane's GuiYesNo (id = its stackId): this gui is shown again, then the pane told. */
	@Override
	public void func_73878_a(boolean accepted, int id)
	{
		needsConfirming = false;
		// The flag is cleared first. Showing this gui again runs func_73866_w_, laying it out
		// before the pane hears the answer.
		field_146297_k.func_147108_a(this);
		container.getContainer(id).confirmClicked(accepted);
	}
	
	/** The container closes here only once the player's open container is no longer it (not when covered). */
	@Override
	public void func_146281_b()
	{
		EntityPlayer player = field_146297_k.field_71439_g;
		// While a GuiYesNo covers this gui, needsConfirming keeps the container open.
		if (!needsConfirming && player != null && player.field_71070_bA != container)
			container.func_75134_a(player);
	}
	
	@Override
	protected void func_146976_a(float partialTicks, int mouseX, int mouseY)
	{
		// This is reset in the background pass, which runs before the foreground pass where panes
		// also add tooltips.
		tooltips.clear();
		customTooltipItem = null;
		for (int i = 0; i < container.stacks.length; i++)
		{
			StackableContainer pane = container.getContainer(i);
			pane.drawBackground(mouseX - getOffsetX(pane), mouseY - getOffsetY(pane));
		}
	}
	
	@Override
	protected void func_146979_b(int mouseX, int mouseY)
	{
		for (int i = 0; i < container.stacks.length; i++)
		{
			StackableContainer pane = container.getContainer(i);
			pane.drawForeground(mouseX - getOffsetX(pane), mouseY - getOffsetY(pane));
		}
		if (customTooltipItem != null)
			func_146285_a(customTooltipItem, mouseX, mouseY);
	}
	
	public Text text(StackableContainer pane, String text)
	{
		return new Text(pane, text);
	}
	
	public void bindTexture(ResourceLocation texture)
	{
		field_146297_k.field_71446_o.func_110577_a(texture);
	}
	
	public void drawTexture(StackableContainer pane, int x, int y, int w, int h, int u, int v)
	{
		func_73729_b(getOffsetX(pane) + x, getOffsetY(pane) + y, u, v, w, h);
	}
	
	public void drawRectangle(StackableContainer pane, int x1, int y1, int x2, int y2, int argb)
	{
		int x = getOffsetX(pane), y = getOffsetY(pane);
		func_73734_a(x + x1, y + y1, x + x2, y + y2, argb);
	}
	
	public void drawRectangleBorder(StackableContainer pane, int x1, int y1, int x2, int y2, int argb)
	{
		// x2 and y2 are exclusive: (0, 0, 10, 5) draws lines at x 0 and 9 and at y 0 and 4.
		drawHorizontalLine(pane, x1, x2 - 1, y1, argb);
		drawHorizontalLine(pane, x1, x2 - 1, y2 - 1, argb);
		drawVerticalLine(pane, x1, y1, y2 - 1, argb);
		drawVerticalLine(pane, x2 - 1, y1, y2 - 1, argb);
	}
	
	public void drawHorizontalLine(StackableContainer pane, int x1, int x2, int y, int argb)
	{
		// x2 is inclusive here, hence the +1 for the exclusive rectangle edge.
		drawRectangle(pane, x1, y, x2 + 1, y + 1, argb);
	}
	
	public void drawVerticalLine(StackableContainer pane, int x, int y1, int y2, int argb)
	{
		drawRectangle(pane, x, y1, x + 1, y2 + 1, argb);
	}
	
	/** Draws an item at (x, y) as given. */
	public void drawItemStack(ItemStack stack, int x, int y)
	{
		field_146296_j.func_82406_b(field_146289_q, field_146297_k.field_71446_o, stack, x, y);
	}
	
	/** Limits drawing to a rectangle of the pane; without a display there is nothing to limit. */
	public void clipScreen(StackableContainer pane, int x, int y, int w, int h, Object unused) {}
	
	public void unclipScreen() {}
	
	/** A text to draw in a pane: gui.text(pane, s).truncateString(w).drawString(x, y, colour). */
	public class Text
	{
		private final StackableContainer pane;
		private String text;
		private boolean shadow;
		
		Text(StackableContainer pane, String text)
		{
			this.pane = pane;
			this.text = text;
		}
		
		/** Text wider than maxWidth is cut so that it ends in the ellipsis within maxWidth. */
		public Text truncateString(int maxWidth)
		{
			if (field_146289_q.func_78256_a(text) > maxWidth)
				text = field_146289_q.func_78269_a(text, maxWidth - field_146289_q.func_78256_a(ellipsis)) + ellipsis;
			return this;
		}
		
		public Text setShadow(boolean shadow)
		{
			this.shadow = shadow;
			return this;
		}
		
		public void drawString(int x, int y, int color)
		{
			drawString(x, y, color, shadow);
		}
		
		public void drawString(int x, int y, int color, boolean shadow)
		{
			x += getOffsetX(pane);
			y += getOffsetY(pane);
			if (shadow)
				field_146289_q.func_78261_a(text, x, y, color);
			else
				field_146289_q.func_78276_b(text, x, y, color);
		}
		
		public void drawCenteredString(int x, int y, int color)
		{
			// Integer halving puts text of odd width one pixel to the left.
			drawString(x - field_146289_q.func_78256_a(text) / 2, y, color);
		}
	}
}
