/*
 * Shows a scrollable, clipped list of rows of varying height beside a scrollbar. A DataProvider
 * supplies the row count, row heights, drawing and click handling. updateData is the hub: it
 * rebuilds rowHeights, clamps scrollPos, finds topItem and sizes the scrollbar thumb, and every
 * scroll change goes through it. It writes to both scroll buttons, so addButtons must run before
 * anything calls it. Input goes through mouseDown, mouseDragged and mouseUp, which share
 * isClicking, rowClicked, isDragging and dragScrolling to tell a row click from a row drag or a
 * thumb drag.
 */
package brad16840.common.gui;

import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.permissions.gui.GroupView;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;

public class ContainerList {
	
	/**
	 * Supplies the list's content: size and getRowHeight feed updateData, the draw methods get
	 * each row's screen origin and a width of the list width minus 20, and rowSelected and
	 * rowDragged get input; rowDragged does nothing unless overridden.
	 */
	public static abstract class DataProvider {
		
		public StackableContainer container;
		
		public DataProvider(StackableContainer container) {
			this.container = container;
		}
		
		public abstract int size();
		
		public abstract int getRowHeight(int row);
		
		public abstract void drawRowForeground(int rowNum, int x, int y, int rowWidth, int mouseX, int mouseY);
		
		public abstract void drawRowBackground(int rowNum, int x, int y, int rowWidth, int mouseX, int mouseY);
		
		/**
		 * Called from mouseUp only when the press and the release land on the same row; mouseX is
		 * measured from the row's left edge.
		 */
		public abstract void rowSelected(int rowNum, boolean isDoubleClick, int mouseX);
		
		public void rowDragged(int rowNum, int mouseX, int mouseY) {}
		
	}
	
	public int xPos;
	public int yPos;
	public int width;
	public int height;
	public StackableContainer container;
	public DataProvider data;
	public int size;
	/**
	 * Pixels of content scrolled past the top of the page; updateData clamps it to between 0 and
	 * dataHeight minus pageHeight.
	 */
	public int scrollPos;
	/**
	 * Number of rows whose bottom lies strictly above scrollPos, which is the index of the first
	 * row at least partly visible.
	 */
	public int topItem;
	public ImageButton scrollButtonUp;
	public ImageButton scrollButtonDown;
	/**
	 * Sum of all row heights, which is the last entry of rowHeights, or 0 when there are no rows.
	 */
	public int dataHeight;
	/**
	 * Height of the visible row area; the first updateData replaces the constructor's value with
	 * height - 1 - topOffset - bottomOffset.
	 */
	private int pageHeight;
	private int barSize;
	/**
	 * Absolute screen y of the thumb's top, as set by updateData.
	 */
	private int barPos;
	/**
	 * Cumulative row bottoms: entry i is the sum of the heights of rows 0 to i. Heights 10, 12 and
	 * 8 give 10, 22 and 30, so row 1 spans 10 to 22.
	 */
	public ArrayList<Integer> rowHeights;
	
	/**
	 * True while the thumb is held; mouseDragged then moves scrollPos instead of handling rows.
	 */
	private boolean dragScrolling;
	
	private int lastClickedRow = -1;
	private long lastClickedTime = 0;
	private long clickStartTime = 0L;
	
	/**
	 * Pixels moved per arrow press or wheel notch; page jumps round pageHeight down to a multiple
	 * of it.
	 */
	public int scrollAmount = 11;
	private int scrollOffset = 0;
	
	/**
	 * Set by a press on a row. It is cleared on release, or when mouseDragged leaves the row area
	 * or turns the press into a drag.
	 */
	private boolean isClicking = false;
	public int rowClicked = 0;
	public boolean isDragging = false;
	
	/**
	 * Pixels kept free above and below the rows inside the box; they shrink pageHeight and shift
	 * the clip area and the hit tests.
	 */
	public int topOffset = 0;
	public int bottomOffset = 0;
	
	public ContainerList(StackableContainer container, int x, int y, int width, int height, DataProvider dataProvider) {
		this.container = container;
		this.xPos = x;
		this.yPos = y;
		this.width = width;
		this.height = height;
		this.data = dataProvider;
		rowHeights = new ArrayList<Integer>();
		size = 0;
		pageHeight = height - 4;
	}
	
	public void addButtons() {
		container.gui.addButton(scrollButtonDown = new ImageButton(container,-901, xPos+width-18, yPos+height-17, 19, 18, GroupView.texture, 176, 71));
		container.gui.addButton(scrollButtonUp = new ImageButton(container, -902, xPos+width-18, yPos, 19, 18, GroupView.texture, 176, 53));
		// Each arrow shifts scrollPos by scrollAmount and leaves the clamping to updateData.
		scrollButtonUp.callback = new ContainerStack.Callback() { public void call() { scrollPos -= scrollAmount; updateData(); } };
		scrollButtonDown.callback = new ContainerStack.Callback() { public void call() { scrollPos += scrollAmount; updateData(); } };
		updateData();
	}
	
	public void updateData() {
		int total = 0;
		this.topItem = 0;
		this.size = data.size();
		this.rowHeights.clear();
		for(int i = 0; i < this.size; i++) {
			total += data.getRowHeight(i);
			// topItem counts here with the old scrollPos, which may still be past the end.
			if(total < this.scrollPos) this.topItem++;
			this.rowHeights.add(total);
		}
		this.dataHeight = this.size == 0 ? 0 : this.rowHeights.get(this.rowHeights.size()-1);
		this.pageHeight = this.height - 1 - topOffset - bottomOffset;
		// Past the end, the page is pinned to the last rows. topItem, counted with the larger old
		// scrollPos, then steps back while that row's top is still below the new scrollPos.
		if(this.scrollPos + pageHeight > this.dataHeight) {
			this.scrollPos = this.dataHeight - this.pageHeight;
			while(this.topItem > 0 && this.getRowOffset(this.topItem) > this.scrollPos) {
				topItem--;
			}
		}
		// Runs after the end clamp, so a list shorter than a page ends at 0 instead of a negative
		// scroll.
		if(this.scrollPos < 0) this.scrollPos = 0;
		// Track length between the two arrows, which works out to height minus 37 whatever the
		// offsets are.
		int scrollbarSize = this.pageHeight - 36 + topOffset + bottomOffset;
		float percent = 0;
		// Fraction of the scroll range already passed; it stays 0 when the content exactly fills
		// the page, which avoids dividing by zero.
		if(this.dataHeight != this.pageHeight) {
			percent = (float) this.scrollPos / (float)(this.dataHeight - this.pageHeight);
		}
		// Thumb length is the track length scaled by the visible fraction, kept between 7 and the
		// track length. For example, height 100 with no offsets gives a page of 99 and a track of
		// 63, so content 297 gives 99*63/297 = 21.
		barSize = this.pageHeight * scrollbarSize / (this.dataHeight == 0 ? 1 : this.dataHeight);
		if(barSize < 7) barSize = 7;
		if(barSize > scrollbarSize) barSize = scrollbarSize;
		barPos = (int)((float)(scrollbarSize - barSize) * percent);
		if(barPos + barSize > scrollbarSize) barPos = scrollbarSize - barSize;
		if(barPos < 0) barPos = 0;
		// Makes the value absolute, with the track starting just below the top arrow.
		barPos += yPos + 19;
		// Up is true only when content lies above; down is true only when rows remain below.
		scrollButtonUp.field_146124_l = scrollPos > 0;
		scrollButtonDown.field_146124_l = scrollPos + pageHeight < dataHeight;
	}
	
	public void scrollToVisible(int slot) {
		// Puts the row's top edge at mid-page; updateData clamps the result near either end.
		scrollPos = getRowOffset(slot) - pageHeight / 2;
		updateData();
	}
	
	/**
	 * Scrolls first so the bottom of end fits, then so the top of start fits, so start wins when
	 * the range is taller than the page.
	 */
	public void ensureRangeIsVisible(int start, int end) {
		int endScroll = getRowOffset(end+1);
		int startScroll = getRowOffset(start);
		if(scrollPos + pageHeight < endScroll) scrollPos = endScroll - pageHeight;
		if(scrollPos > startScroll) scrollPos = startScroll;
		updateData();
	}
	
	/**
	 * Top edge of a row in content pixels: 0 for slot 0 or less, dataHeight past the last row, and
	 * otherwise the previous row's cumulative bottom.
	 */
	public int getRowOffset(int slot) {
		if(slot <= 0) {
			return 0;
		} else if(slot >= rowHeights.size()) {
			return this.dataHeight;
		}
		return rowHeights.get(slot-1);
	}
	
	/**
	 * Returns true when the press is used. A press in the row area starts a pending click on the
	 * row hit; mouseDragged or mouseUp resolves it. A press in the scrollbar column grabs the
	 * thumb or jumps a page.
	 */
	public boolean mouseDown(int mx, int my) {
		mx -= xPos;
		my -= yPos;
		if(mx > 0 && mx < this.width-20 && my > this.topOffset && my < this.height - this.bottomOffset) {
			// Converts to content y. For example, scrollPos 40, topOffset 5 and a press at list y
			// 25 give 60, which hits the first row whose cumulative bottom is at least 60.
			my += this.scrollPos - this.topOffset;
			for(int i = this.topItem; i < this.size; i++) {
				if(this.rowHeights.get(i) >= my) {
					clickStartTime = Minecraft.func_71386_F();
					this.isClicking = true;
					this.rowClicked = i;
					return true;
				}
			}
			return false;
		} else if(mx > width-20 && mx < width && my > 0 && my < height-2) {
			// With nothing to scroll, presses on the scrollbar are not used.
			if(this.dataHeight <= this.pageHeight) return false;
			// Presses over the arrow areas return true without scrolling here.
			if(my < 18) return true;
			if(my > height - 18) return true;
			my += yPos;
			if(my > barPos && my < barPos + barSize) {
				dragScrolling = true;
				// Lets mouseDragged treat pointer y minus scrollOffset as the thumb's new offset
				// along the track, so the grab point stays under the pointer.
				scrollOffset = my - barPos + yPos + 19;
				return true;
			} else if(my < barPos) {
				// Page jump: with scrollAmount 11, a pageHeight of 99 or 100 both move 99.
				scrollPos -= pageHeight / scrollAmount * scrollAmount;
				updateData();
			} else {
				scrollPos += pageHeight / scrollAmount * scrollAmount;
				updateData();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * While the thumb is held, maps its offset along the track linearly onto 0 to dataHeight minus
	 * pageHeight. A pending press becomes a drag only when the pointer is over a different row and
	 * the press is at least 1000 clock units old, by Minecraft.func_71386_F. drawBackground also
	 * calls this every frame while a press is pending.
	 */
	public boolean mouseDragged(int mx, int my) {
		if(dragScrolling) {
			int scrollbarSize = pageHeight - 36 + topOffset + bottomOffset;
			if(barSize < scrollbarSize) {
				scrollPos = (int) ((float)((my-scrollOffset) * (dataHeight - pageHeight)) / (float)(scrollbarSize - barSize));
			} else {
				scrollPos = 0;
			}
			updateData();
			return true;
		}
		mx -= xPos;
		my -= yPos;
		if(this.isClicking) {
			if(mx > 0 && mx < this.width-20 && my > this.topOffset && my < this.height - this.bottomOffset) {
				my += this.scrollPos - this.topOffset;
				for(int i = Math.max(this.topItem-1,0); i < this.size; i++) {
					if(this.rowHeights.get(i) >= my) {
						long thisClickedTime = Minecraft.func_71386_F();
						if((this.rowClicked == i || thisClickedTime - clickStartTime < 1000L)) {
							return true;
						}
						this.isDragging = true;
						// Returns my to list-relative y before rowDragged gets it.
						my -= this.scrollPos - this.topOffset;
						break;
					}
				}
			}
			this.isClicking = false;
		}
		if(this.isDragging) {
			// Reports the row that was first pressed, not the row now under the pointer.
			this.data.rowDragged(rowClicked, mx, my - this.topOffset);
		}
		return false;
	}
	
	/**
	 * Always ends a row drag, and a thumb release is used after a final layout. A pending click
	 * selects only if it is released on the pressed row; a release on another row is used without
	 * selecting anything.
	 */
	public boolean mouseUp(int mx, int my) {
		this.isDragging = false;
		if(dragScrolling) {
			dragScrolling = false;
			updateData();
			return true;
		}
		if(this.isClicking) {
			this.isClicking = false;
			mx -= xPos;
			my -= yPos;
			if(mx > 0 && mx < this.width-20 && my > this.topOffset && my < this.height - this.bottomOffset) {
				my += this.scrollPos - this.topOffset;
				for(int i = this.topItem; i < this.size; i++) {
					if(this.rowHeights.get(i) >= my) {
						if(i != rowClicked) return true;
						long thisClickedTime = Minecraft.func_71386_F();
						// Counts as a double click when the same row was selected less than 600
						// clock units before.
						this.data.rowSelected(i, i == lastClickedRow && thisClickedTime - lastClickedTime < 600L, mx - 1);
						lastClickedRow = i;
						lastClickedTime = thisClickedTime;
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}
	
	public void drawForeground(int mx, int my) {
		container.gui.clipScreen(container, xPos + 1, yPos + 1 + topOffset, width - 21, height - 1 - topOffset - bottomOffset, null);
		int y = yPos + 1 - this.scrollPos + this.topOffset;
		int s = getRowOffset(this.topItem);
		// A pointer below the page is passed on as y -200.
		if(my > yPos + this.topOffset + pageHeight) {
			my = -200;
		}
		// s is the current row's top; the step sets it to that row's bottom, which is the next
		// row's top, and the loop stops once a row would start below the page.
		for(int i = this.topItem; i < this.size && y + s <= yPos + this.topOffset + pageHeight; s = rowHeights.get(i), i++) {
			data.drawRowForeground(i, xPos+1, y+s, width - 20, mx, my);
		}
		container.gui.unclipScreen();
	}
	
	public void drawBackground(int mx, int my) {
		if(!dragScrolling && isClicking && !isDragging) {
			// Re-checks a pending press every frame, even without pointer motion.
			mouseDragged(mx,my);
		}
		// Thumb texture column: 0 when everything fits, 2 while the thumb is dragged or hovered,
		// otherwise 1; each state sits 19 pixels further right.
		int state = 1;
		if(this.dragScrolling || (mx > xPos + width - 18 && mx < xPos + width && my > barPos && my < barPos+barSize)) {
			state = 2;
		}
		if(this.pageHeight >= this.dataHeight) state = 0;

		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		container.gui.bindTexture(GroupView.texture);
		int pos = barPos;
		int size = barSize;
		// The thumb is drawn as a top piece of up to 50 pixels, repeated 47-pixel middles from
		// texture row 3, and a 3-pixel cap from row 50. A thumb of 21 draws 18 plus the cap.
		container.gui.drawTexture(container, xPos + width - 18, pos, 19, Math.min(size, 53)-3, 176 + 19 * state, 0);
		while(size > 47) {
			size -= 47;
			pos += 47;
			container.gui.drawTexture(container, xPos+width-18, pos, 19, Math.min(size, 50)-3, 176 + 19 * state, 3);
		}
		container.gui.drawTexture(container, xPos+width-18, pos+size-3, 19, 3, 176 + 19 * state, 50);
		
		container.gui.clipScreen(container, xPos + 1, yPos + 1 + topOffset, width - 21, height - 1 - topOffset - bottomOffset, null);
		int y = yPos + 1 - this.scrollPos + this.topOffset;
		int s = getRowOffset(this.topItem);
		if(my > yPos + this.topOffset + pageHeight) {
			my = -200;
		}
		for(int i = this.topItem; i < this.size && y + s <= yPos + this.topOffset + pageHeight; s = rowHeights.get(i), i++) {
			data.drawRowBackground(i, xPos+1, y+s, width - 20, mx, my);
		}
		container.gui.unclipScreen();
	}
	
	public boolean mouseWheel(int x, int y, int wheel) {
		int oldScrollPos = scrollPos;
		// Negative wheel values scroll down and positive ones scroll up, by at least 1 pixel. The
		// method returns true only if scrollPos changed after clamping, so it returns false at
		// either end.
		if(wheel < 0) {
			scrollPos += Math.max(scrollAmount,1);
			updateData();
		} else if(wheel > 0) {
			scrollPos -= Math.max(scrollAmount,1);
			updateData();
		}
		return oldScrollPos != scrollPos;
	}

}
