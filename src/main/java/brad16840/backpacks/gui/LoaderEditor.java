/*
 * Drives a two-panel editor for a loader's "collect" and "replenish" item lists, each kept as a
 * sub-compound of one shared NBT tag whose keys are entries plus an optional boolean "exclude"
 * flag. The constructor copies each compound's keys into sorted lists. initButtons then builds two
 * scrolling list widgets and four buttons whose callbacks reach setLoaderItem or invertList. The
 * selected item arrives through selectionChanged, and updateButtons relabels the buttons to match
 * it. Each edit changes the local tag, rebuilds the sorted lists, relabels the buttons and sends a
 * packet to the server.
 */
package brad16840.backpacks.gui;

import brad16840.backpacks.Backpacks;
import brad16840.backpacks.PacketHandler;
import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.UniqueItemInventory;
import brad16840.common.UnknownItem;
import brad16840.common.gui.BlockSelector;
import brad16840.common.gui.ContainerList;
import brad16840.common.gui.TitledImageButton;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collections;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class LoaderEditor extends StackableContainer implements BlockSelector.BlockSelectionListener {

	/**
	 * These client-only widgets stay null on the server and until initButtons runs, which is why
	 * updateButtons checks replenish for null.
	 */
	@SideOnly(Side.CLIENT)
	public ContainerList collect;
	@SideOnly(Side.CLIENT)
	public ContainerList replenish;
	@SideOnly(Side.CLIENT)
	public TitledImageButton collectbutton;
	@SideOnly(Side.CLIENT)
	public TitledImageButton replenishbutton;
	/**
	 * The two narrow "only" buttons toggle their panel's "exclude" flag, and their labels read
	 * "only" or "dont" to match it.
	 */
	@SideOnly(Side.CLIENT)
	public TitledImageButton collectOnlybutton;
	@SideOnly(Side.CLIENT)
	public TitledImageButton replenishOnlybutton;
	
	private String screenTitle;
	/**
	 * The list widgets copy these in onClosed and get them back in the next initButtons, so
	 * reopening the editor keeps each panel's scroll offset.
	 */
	private int collectScrollPos = 0;
	private int replenishScrollPos = 0;
	
	/**
	 * This stays null until a selection arrives. While it is null the add/remove buttons are
	 * disabled and setLoaderItem returns at once.
	 */
	private String selectedId;
	private int selectedMetadata;

	/**
	 * Only onClosed sets this flag, and this class never reads it.
	 */
	public boolean needsUpdating = false;
    
    private static final ResourceLocation texture = new ResourceLocation("backpacks16840","textures/gui/backpack_loader.png");
	
    public String uuid;
    public NBTTagCompound overallTag;
    /**
     * These hold the sorted keys of collectTag and replenishTag without "exclude". Row n of a list
     * widget shows the entry under key n, so they must be rebuilt whenever the tags change.
     */
    public ArrayList<String> collectList;
    public ArrayList<String> replenishList;
    public NBTTagCompound collectTag;
    public NBTTagCompound replenishTag;
    
    /**
     * Flags the item with this uuid as dirty in the world's UniqueItemData. No method in this
     * class calls it.
     */
    public void save(World world) {
    	UniqueItemData.get(world).markItemDirty(uuid);
    }
    
	/**
	 * In Minecraft's NBT, getCompoundTag (func_74775_l) returns a new empty compound that is not
	 * attached when the key is missing, so the fields may point at detached tags until
	 * setLoaderItem reads them again. The key sets are copied into new lists so that removing
	 * "exclude" and sorting leave the tags untouched.
	 */
	public LoaderEditor(String uuid, NBTTagCompound tag, String name) {
		// The 307 is the same width that mouseWheel halves to choose a panel.
		super(307, 117);
		
		this.uuid = uuid;
		this.overallTag = tag;
		this.screenTitle = name;
        this.collectTag = tag.func_74775_l("collect");
        this.replenishTag = tag.func_74775_l("replenish");
        
        collectList = new ArrayList<String>(collectTag.func_150296_c());
        replenishList = new ArrayList<String>(replenishTag.func_150296_c());
        
        collectList.remove("exclude");
        replenishList.remove("exclude");
        
        Collections.sort(collectList);
        Collections.sort(replenishList);
        
	}

	@Override
	public boolean initContainer(EntityPlayer player) {
		return true;
	}
	
	@SideOnly(Side.CLIENT)
	public void initButtons() {
		// Key repeat is turned on here and turned off again in onClosed.
		Keyboard.enableRepeatEvents(true);
		// The second panel sits 156 pixels right of the first, so the replenish widgets use the
		// collect x values plus 156 (99→255, 7→163).
		gui.addButton(collectbutton = new TitledImageButton(this, "Add", 1,  99,  7, 45, 15, texture, 0, 116));
		gui.addButton(replenishbutton = new TitledImageButton(this, "Add", 2, 255, 7, 45, 15, texture, 0, 116));
		gui.addButton(collectOnlybutton = new TitledImageButton(this, "Add", 1,  7,  7, 35, 15, texture, 0, 131));
		gui.addButton(replenishOnlybutton = new TitledImageButton(this, "Add", 2, 163, 7, 35, 15, texture, 0, 131));
		
		replenishOnlybutton.tooltip = new ArrayList<String>();
		collectOnlybutton.tooltip = new ArrayList<String>();
		
		collectOnlybutton.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				LoaderEditor.this.invertList(true);
			}
		};

		replenishOnlybutton.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				LoaderEditor.this.invertList(false);
			}
		};
		
		// Passing false means "not replenish", so this button edits the collect list.
		collectbutton.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				LoaderEditor.this.setLoaderItem(false);
			}
		};
		
		replenishbutton.callback = new ContainerStack.Callback() {
			@Override
			public void call() {
				LoaderEditor.this.setLoaderItem(true);
			}
		};
		
		collect = new ContainerList(this, 7, 24, 136, 84, new ContainerList.DataProvider(this) {
			
			@Override
			public int size() {
				return collectList.size();
			}
			
			@Override
			public void drawRowForeground(int row, int x, int y, int width, int mx, int my) {
				// A row index at or past the end of the list draws nothing.
				if(row >= collectList.size()) return;
				NBTTagCompound tag = collectTag.func_74775_l(collectList.get(row));
				String line;
				// A wildcard entry has no name of its own, so its row shows the metadata-0
				// variant's name inside the translated wildcard template.
				ItemStack stack = UniqueItem.loadItemStackFromNBT(tag);
				
				// 0x7fff is the wildcard metadata value
				if(stack.func_77960_j() == 0x7fff) {
					line = new Translatable("tooltip.blockselector.wildcarditem", new Object[]{new ItemStack(stack.func_77973_b(), 1, 0).func_82833_r()}).translate();
				} else line = stack.func_82833_r();
				
				gui.text(container, line).truncateString(width).drawCenteredString(x + width/2, y + 1, 0xFF555555);
				
			}
			
			@Override
			public void drawRowBackground(int row, int x, int y, int width, int mx, int my) {
				// The hover test spans the full 11-pixel row, but the fill is only 10 pixels tall,
				// which leaves the bottom pixel for the separator line.
				boolean hovered = mx >= x && mx < x + width && my >= y && my < y + 11;
				int height = 10;
				NBTTagCompound tag = collectTag.func_74775_l(collectList.get(row));
				int colour;
					
				// A row is highlighted when its stored "id" equals the selection and either the
				// selection is a wildcard or its Damage matches. For example, wool selected with
				// 0x7fff lights wool@3 and wool@5, while wool@3 selected lights only the row whose
				// Damage is 3.
				if(tag.func_74779_i("id").equals(selectedId) && (selectedMetadata == 0x7fff || selectedMetadata == tag.func_74765_d("Damage"))) {
					colour = 0xFF1ee81e;
					
					gui.drawRectangle(container, x, y, x+width, y + height, colour);
					
					gui.drawHorizontalLine(container, x, x+width, y + height, 0xFF78f472);
					gui.drawHorizontalLine(container, x, x+width, y-1, 0xFF78f472);
				} else {
					gui.drawRectangle(container, x, y, x+width, y + height, hovered ? 0xFF78f472 : 0xFF8b8b8b);
					
					gui.drawHorizontalLine(container, x, x+width, y + height, 0xFFa0a0a0);
				}
					
			}
			
			@Override
			public int getRowHeight(int slot) {
				return 11;
			}

			@Override
			public void rowSelected(int slot, boolean doubleClicked, int x) {
				if(slot >= collectList.size()) return;
				NBTTagCompound tag = collectTag.func_74775_l(collectList.get(slot));
				// Clicking a row pushes its id and Damage into the BlockSelector, which this code
				// expects at container index 0 of the stack.
				BlockSelector selector = (BlockSelector)LoaderEditor.this.container.getContainer(0);
				
				selector.setSelectedItem(tag.func_74779_i("id"), tag.func_74765_d("Damage"));
			}
		});
		
		// This mirrors the collect list over replenishList and replenishTag, 156 pixels further
		// right.
		replenish = new ContainerList(this, 163, 24, 136, 84, new ContainerList.DataProvider(this) {
			
			@Override
			public int size() {
				return replenishList.size();
			}
			
			@Override
			public void drawRowForeground(int row, int x, int y, int width, int mx, int my) {
				if(row >= replenishList.size()) return;
				NBTTagCompound tag = replenishTag.func_74775_l(replenishList.get(row));
				String line;
				ItemStack stack = UniqueItem.loadItemStackFromNBT(tag);
				
				if(stack.func_77960_j() == 0x7fff) {
					line = new Translatable("tooltip.blockselector.wildcarditem", new Object[]{new ItemStack(stack.func_77973_b(), 1, 0).func_82833_r()}).translate();
				} else line = stack.func_82833_r();
				
				gui.text(container, line).truncateString(width).drawCenteredString(x + width/2, y + 1, 0xFF555555);
				
			}
			
			@Override
			public void drawRowBackground(int row, int x, int y, int width, int mx, int my) {
				boolean hovered = mx >= x && mx < x + width && my >= y && my < y + 11;
				int height = 10;
				NBTTagCompound tag = replenishTag.func_74775_l(replenishList.get(row));
				int colour;
				
				if(tag.func_74779_i("id").equals(selectedId) && (selectedMetadata == 0x7fff || selectedMetadata == tag.func_74765_d("Damage"))) {
					colour = 0xFF1ee81e;
					
					gui.drawRectangle(container, x, y, x+width, y + height, colour);
					
					gui.drawHorizontalLine(container, x, x+width, y + height, 0xFF78f472);
					gui.drawHorizontalLine(container, x, x+width, y-1, 0xFF78f472);
				} else {
					gui.drawRectangle(container, x, y, x+width, y + height, hovered ? 0xFF78f472 : 0xFF8b8b8b);
					
					gui.drawHorizontalLine(container, x, x+width, y + height, 0xFFa0a0a0);
				}
			}
			
			@Override
			public int getRowHeight(int slot) {
				return 11;
			}

			@Override
			public void rowSelected(int slot, boolean doubleClicked, int x) {
				if(slot >= replenishList.size()) return;
				NBTTagCompound tag = replenishTag.func_74775_l(replenishList.get(slot));
				BlockSelector selector = (BlockSelector)LoaderEditor.this.container.getContainer(0);
				
				selector.setSelectedItem(tag.func_74779_i("id"), tag.func_74765_d("Damage"));
			}
			
		});
		
		collect.scrollPos = collectScrollPos;
		replenish.scrollPos = replenishScrollPos;
		
		collect.addButtons();
		replenish.addButtons();
		
		// This has to run after both widgets exist, because updateButtons returns early while
		// replenish is null.
		updateButtons();
	}
	
	@Override
	public int getSlotCount() {
		// The editor has no slots, and transferStackInSlot returns null, so shift-clicking moves
		// nothing.
		return 0;
	}

	@Override
	public void onClosed(EntityPlayer player) {
		// Scroll positions and key repeat exist only on the client, where the widgets were built.
		if(isClient()) {
			if(collect != null) collectScrollPos = collect.scrollPos;
			if(replenish != null) replenishScrollPos = replenish.scrollPos;
			Keyboard.enableRepeatEvents(false);
		}
		
		needsUpdating = true;
	}
	
	@Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot) {
		return null;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int x, int y) {
		// The headings are centred at x 70 and 226 (70 + 156), one over each panel, and cut to 57
		// pixels.
		gui.text(this, new Translatable("button.collect", new Object[0]).translate()).truncateString(57).drawCenteredString(70, 12, 0xFF404040);
		gui.text(this, new Translatable("button.replenish", new Object[0]).translate()).truncateString(57).drawCenteredString(226, 12, 0xFF404040);
		
		collect.drawForeground(x, y);
		replenish.drawForeground(x, y);
		
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int x, int y) {
		GL11.glColor4f(1F, 1F, 1F, 1F);
		gui.bindTexture(texture);
				
		// The same 151×116 texture region is drawn twice, the second copy at x 156, to form the
		// two panels.
		gui.drawTexture(this, 0, 0, 151, 116, 0, 0);
		gui.drawTexture(this, 156, 0, 151, 116, 0, 0);
		
		collect.drawBackground(x, y);
		replenish.drawBackground(x, y);
		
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
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers) {
		return true;
	}

	/**
	 * Edits reach the server through the packets sent in setLoaderItem and invertList, not through
	 * this hook.
	 */
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers) {}
	
	@Override
	@SideOnly(Side.CLIENT)
    public boolean mouseWheel(int xRelative, int yRelative, int dWheel) {
    	// Scrolls go to the right panel past half the 307 width, so x 200 scrolls replenish and x
    	// 100 scrolls collect.
    	if(xRelative > 307/2) {
    		return replenish.mouseWheel(xRelative, yRelative, dWheel);
    	}
    	return collect.mouseWheel(xRelative, yRelative, dWheel);
    }
	
	@SideOnly(Side.CLIENT)
	public void updateButtons() {
		if(replenish == null) return;
		
		collect.updateData();
		replenish.updateData();
		
		// The flag is read from overallTag instead of collectTag because collectTag may be a
		// detached empty compound from the constructor. Type 10 checks for a compound, and 99
		// accepts any numeric tag, so a missing flag counts as false.
		boolean exclude = overallTag.func_150297_b("collect", 10) && overallTag.func_74775_l("collect").func_150297_b("exclude", 99) && overallTag.func_74775_l("collect").func_74767_n("exclude");
		collectOnlybutton.field_146126_j = new Translatable("button." + (exclude ? "dont" : "only"), new Object[0]).translate();
		collectOnlybutton.tooltip.clear();
		new Translatable("tooltip.collect." + (exclude ? "dont" : "only"), new Object[0]).addTo(collectOnlybutton.tooltip);
		
		exclude = overallTag.func_150297_b("replenish", 10) && overallTag.func_74775_l("replenish").func_150297_b("exclude", 99) && overallTag.func_74775_l("replenish").func_74767_n("exclude");
		replenishOnlybutton.field_146126_j = new Translatable("button." + (exclude ? "dont" : "only"), new Object[0]).translate();
		replenishOnlybutton.tooltip.clear();
		new Translatable("tooltip.replenish." + (exclude ? "dont" : "only"), new Object[0]).addTo(replenishOnlybutton.tooltip);
		
		// With no selection, both buttons are disabled (field_146124_l) and labelled "add"
		// (field_146126_j).
		if(selectedId == null) {
			collectbutton.field_146124_l = replenishbutton.field_146124_l = false;
			collectbutton.field_146126_j = replenishbutton.field_146126_j = new Translatable("gui.loadereditor.add", new Object[0]).translate();
		} else {
			collectbutton.field_146124_l = replenishbutton.field_146124_l = true;

			// List keys use '+' in place of ':' and end in "@<metadata>" unless the entry is a wildcard
			String key = selectedId.replace(":", "+");
			int i = collectList.indexOf(key);
			if(selectedMetadata != 0x7fff && i < 0) i = collectList.indexOf(key + "@" + selectedMetadata);
			if(i >= 0) collect.scrollToVisible(i);
			
			collectbutton.field_146126_j = new Translatable("gui.loadereditor." + (i < 0 ? "add" : "remove"), new Object[0]).translate();
			
			i = replenishList.indexOf(key);
			if(selectedMetadata != 0x7fff && i < 0) i = replenishList.indexOf(key + "@" + selectedMetadata);
			if(i >= 0) replenish.scrollToVisible(i);
			
			replenishbutton.field_146126_j = new Translatable("gui.loadereditor." + (i < 0 ? "add" : "remove"), new Object[0]).translate();
		}
		
	}
	
	@SideOnly(Side.CLIENT)
	public void setLoaderItem(boolean replenish) {
		if(selectedId == null) return;
		boolean exists = false;
		String t = (!replenish ? "collect" : "replenish");
		if(!overallTag.func_74764_b(t)) {
			overallTag.func_74782_a(t, new NBTTagCompound());
		}
		NBTTagCompound tag = overallTag.func_74775_l(t);
		String key = selectedId.replace(":", "+");
		
		exists = tag.func_74764_b(key) || (selectedMetadata != 0x7fff && tag.func_74764_b(key + "@" + selectedMetadata));
		setLoaderItem(!exists, !replenish);
	}
	
	@SideOnly(Side.CLIENT)
	private void setLoaderItem(boolean add, boolean collectDisplayed) {
		
		String t = (collectDisplayed ? "collect" : "replenish");
		if(!overallTag.func_74764_b(t)) {
			overallTag.func_74782_a(t, new NBTTagCompound());
		}
		NBTTagCompound tag = overallTag.func_74775_l(t);
		
		String key = selectedId.replace(":", "+");
		
		// The wildcard key is always dropped first. Adding wool@3 therefore replaces an existing
		// wool wildcard entry, and pressing "remove" on wool@3 when only the wildcard exists
		// deletes the wildcard, after which removing "minecraft+wool@3" does nothing.
		tag.func_82580_o(key);
		if(selectedMetadata != 0x7fff) key = key + "@" + selectedMetadata;
		
		if(add) {
			tag.func_74782_a(key, UniqueItem.writeItemStackToNBT(selectedId, selectedMetadata, 1, null));
		} else {
			tag.func_82580_o(key);
		}
		
        // Both compounds are re-read from overallTag so the fields point at the attached tags, and
        // the lists are rebuilt and sorted as in the constructor.
        collectTag = overallTag.func_74775_l("collect");
        replenishTag = overallTag.func_74775_l("replenish");
        collectList = new ArrayList<String>(collectTag.func_150296_c());
        replenishList = new ArrayList<String>(replenishTag.func_150296_c());
        
        collectList.remove("exclude");
        replenishList.remove("exclude");
        
        Collections.sort(collectList);
        Collections.sort(replenishList);
        
        updateButtons();
        
        // The packet carries the raw id and metadata, not the '+' key.
        Backpacks.channel.sendToServer(new PacketHandler.SetLoaderItem(add, uuid, collectDisplayed, selectedId, selectedMetadata));
		
	}
	
	@SideOnly(Side.CLIENT)
	private void invertList(boolean collectDisplayed) {
		
		String t = (collectDisplayed ? "collect" : "replenish");
		if(!overallTag.func_74764_b(t)) {
			overallTag.func_74782_a(t, new NBTTagCompound());
		}
		NBTTagCompound tag = overallTag.func_74775_l(t);
		
		// A missing or non-numeric flag counts as false, so the first press sets "exclude" to
		// true.
		boolean inverse = tag.func_150297_b("exclude", 99) && tag.func_74767_n("exclude");
		inverse = !inverse;
		tag.func_74757_a("exclude", inverse);
		
        updateButtons();

        Backpacks.channel.sendToServer(new PacketHandler.InvertLoaderList(inverse, uuid, collectDisplayed));
	
	}
	
    @SideOnly(Side.CLIENT)
	@Override
    public boolean mouseDown(int x, int y, int button) {
    	// Only the left button reaches the lists. Collect is tried before replenish, and the first
    	// one to handle the click stops the check.
    	if(button == 0) {
    		if(collect.mouseDown(x, y)) return true;
    		if(replenish.mouseDown(x, y)) return true;
    	}
    	return false;
    }
    
    @SideOnly(Side.CLIENT)
	@Override
    public boolean mouseDragged(int x, int y, int button) {
    	if(collect.mouseDragged(x, y)) return true;
		if(replenish.mouseDragged(x, y)) return true;
    	return false;
    }
    
    @SideOnly(Side.CLIENT)
	@Override
    public boolean mouseUp(int x, int y, int button) {
    	if(collect.mouseUp(x, y)) return true;
    	if(replenish.mouseUp(x, y)) return true;
    	return false;
    }
    
	@Override
    public void updateScreen() {
		if(isClient()) {
			collect.updateData();
			replenish.updateData();
			
			gui.func_73876_c();
		}
    }
	
	@Override
	@SideOnly(Side.CLIENT)
	public void selectionChanged(String id, int metadata) {
		selectedId = id;
		selectedMetadata = metadata;
		
		if(isClient()) updateButtons();
	}
	
	@SideOnly(Side.CLIENT)
	public boolean doesContainItemClient(String id, int metadata) {
		Minecraft mc = Minecraft.func_71410_x();
		if(mc == null || mc.field_71441_e == null) return false;
		UniqueItemInventory inventory = UniqueItemInventory.getInventory(mc.field_71439_g, mc.field_71441_e, uuid);
		
		if(inventory != null) {
			for(int i = 0; i < inventory.func_70302_i_(); ++i) {
				if(UnknownItem.getItemDescriptor(inventory.func_70301_a(i)).equals(id) && (metadata == 0x7fff || (inventory.func_70301_a(i) != null && metadata == inventory.func_70301_a(i).func_77960_j()))) {
						return true;
				}
			}
		}
		return false;
	}
	
    /**
     * On the server side this always returns false. Only the client side looks into an inventory.
     */
    public boolean doesContainItem(String id, int metadata) {
		if(FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT) {
			return doesContainItemClient(id, metadata);
		}
    	return false;
    }
}
