package brad16840.common.gui;

/**
 * A row of buttons of the given widths and height, left to right from (x, y) in pane coordinates
 * with no gap. The buttons draw themselves (including which one is active) through RadioButtons;
 * the group only places them and finds the one clicked.
 */
public class RadioButtonGroup
{
	public interface RadioButtons
	{
		public int size();
		
		public int getButtonWidth(int button);
		
		public void drawButtonForeground(int button, int x, int y, int width, int height, int mouseX, int mouseY);
		
		public void drawButtonBackground(int button, int x, int y, int width, int height, int mouseX, int mouseY);
		
		public void buttonClicked(int button);
	}
	
	private final int x, y, height;
	private final RadioButtons buttons;
	
	public RadioButtonGroup(int x, int y, int height, RadioButtons buttons)
	{
		this.x = x;
		this.y = y;
		this.height = height;
		this.buttons = buttons;
	}
	
	public void drawForeground(int mouseX, int mouseY)
	{
		// bx moves on by each button's width after it is drawn. For example, widths 20 and 30 from
		// x 5 put the buttons at 5 and 25.
		for (int i = 0, bx = x; i < buttons.size(); bx += buttons.getButtonWidth(i++))
			buttons.drawButtonForeground(i, bx, y, buttons.getButtonWidth(i), height, mouseX, mouseY);
	}
	
	public void drawBackground(int mouseX, int mouseY)
	{
		for (int i = 0, bx = x; i < buttons.size(); bx += buttons.getButtonWidth(i++))
			buttons.drawButtonBackground(i, bx, y, buttons.getButtonWidth(i), height, mouseX, mouseY);
	}
	
	/** A click on a button tells it buttonClicked and returns true. */
	public boolean mouseDown(int mouseX, int mouseY)
	{
		// Clicks above or below the row hit nothing.
		if (mouseY < y || mouseY >= y + height)
			return false;
		for (int i = 0, bx = x; i < buttons.size(); bx += buttons.getButtonWidth(i++))
			if (mouseX >= bx && mouseX < bx + buttons.getButtonWidth(i))
			{
				buttons.buttonClicked(i);
				// Only the first button hit is told.
				return true;
			}
		return false;
	}
}
