/*
 * Provides a screen for editing an item's NBT as text, backed by a lenient parser and a clickable
 * tree of rows. The text lives in textField; each accepted keystroke calls updateNBT, which
 * reparses it with NBTParser into nbtData, rebuilds baseNode while carrying over which rows were
 * expanded, and calls updateNBTValues to flatten the preset groups and the parsed tree into the
 * static values list that nbtList draws. Clicking a row moves the cursor to that element's text,
 * selects it, toggles expansion, or inserts a template along with any missing parent tags.
 * saveAndClose turns %% back into §, parses the text with JsonToNBT and hands the compound to the
 * recipe editor's slot 9 or sends it to the server for the block selector.
 */
package brad16840.common.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.PacketHandler;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UnknownItem;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Stack;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTException;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/**
 * Container with no slots; the constructor used decides where the saved tag goes, either a
 * RecipeEditor or a BlockSelector identified by selectorId.
 */
public class NBTEditor extends StackableContainer {
	/**
	 * Working copy of the text, held with every § written as %%; saveAndClose and updateNBT
	 * convert it back before handing it to JsonToNBT.
	 */
	private String value;
	@SideOnly(Side.CLIENT)
	private ContainerTextField textField;
	private RecipeEditor editor;
	private BlockSelector selector;
	/**
	 * Height of the tree area. The container height (68 + 160 = 228) and the text field, buttons
	 * and title below the list are all placed relative to it.
	 */
	private static int browserSize = 160;
	/**
	 * Set in mouseDown before the list handles the press, so rowSelected can tell a row which
	 * button clicked it.
	 */
	private boolean isRightClick = false;
	/**
	 * Non-null only with the BlockSelector constructor. It swaps the combine-durability group for
	 * Custom Data, puts attributes and enchantments under a "default" compound, and is written as
	 * the id on save.
	 */
	private String selectorId;
	@SideOnly(Side.CLIENT)
	private ContainerList nbtList;
	/**
	 * Row tree mirroring the last parse. updateNBT rebuilds it and always leaves the root
	 * expanded.
	 */
	private NBTNode baseNode;
	/**
	 * Latest parse result; preset rows search it to find their existing element and to pick their
	 * colours.
	 */
	private NBTParser.BaseNode nbtData = null;
	/**
	 * Preview stack tagged with the current text, drawn beside the Appearance row when selectorId
	 * is set.
	 */
	private ItemStack appearance;
	
	/**
	 * Base of every list row: a display name, an optional tooltip, an indent in pixels and two
	 * text colours (normal and hovered). Subclasses decide what a click does.
	 */
	private abstract class NBTValue {
		public String name, tooltip;
		public int xOffset = 5, color = 0xFF777777, hoverColor = 0xFF555555;
		
		public NBTValue(String name) {
			this.name = name; this.tooltip = null;
		}
		
		public NBTValue setTooltip(String tooltip) {
			this.tooltip = tooltip;
			return this;
		}
		
		/**
		 * No-op by default; only rows whose colour depends on the parsed data override it.
		 */
		public void updateColor(NBTParser.BaseNode node) {};
		public abstract void click(boolean isRightClick, boolean doubleClicked, int mx);
	}
	
	/**
	 * Row for one parsed node. Compound nodes get one child row per child node, indented three
	 * pixels more per level.
	 */
	private class NBTNode extends NBTValue {
		public boolean on = false;
		public ArrayList<NBTNode> values;
		private NBTParser.BaseNode node;
		
		public NBTNode(NBTParser.BaseNode node, int xOffset) {
			super(node.name);
			this.node = node;
			this.xOffset = xOffset;
			// Only CompoundNode gets children. The parser also builds non-numeric lists as
			// CompoundNode, so list items show as children named by their index.
			if(node instanceof NBTParser.CompoundNode) {
				this.values = new ArrayList<NBTNode>();
				for(NBTParser.BaseNode n : ((NBTParser.CompoundNode)node).nodes) {
					this.values.add(new NBTNode(n, xOffset + 3));
				}
			}
			// An invalid node shows its parse problem as its tooltip.
			this.tooltip = node.invalid;
		}
		
		/**
		 * Adds this row, then its children depth-first, but only while this row is expanded.
		 */
		public void addToList(ArrayList<NBTValue> valueList) {
			valueList.add(this);
			if(!on || values == null) return;
			for(NBTNode n : values) n.addToList(valueList);
		}
		
		/**
		 * Copies expanded state from the previous tree onto this rebuilt one, matching children by
		 * name at each level, so reparsing after a keystroke does not collapse the view. When
		 * several old children share a name, a new child ends up with the state of the last match.
		 */
		public void updateFrom(NBTNode from) {
			if(from == null || from.node == null) return;
			// When the text starts with '{', the root is always named Overview, so the top level
			// matches across parses.
			if(from.node.name.equals(this.node.name)) {
				this.on = from.on;
				if(this.values != null && from.values != null) {
					for(NBTNode child : this.values) {
						for(NBTNode previousChild : from.values) {
							if(child.node != null && previousChild.node != null) {
								if(child.node.name.equals(previousChild.node.name)) {
									child.updateFrom(previousChild);
								}
							}
						}
					}
				}
			}
		}
		
		@Override
		public void updateColor(NBTParser.BaseNode n) {
			if(node.invalid != null) {
				this.color = 0xFFFF5555;
				this.hoverColor = 0xFFFF3030;
			} else {
				this.color = 0xFF555555;
				this.hoverColor = 0xFF4040B0;
			}
		}
		
		@Override
		public void click(boolean isRightClick, boolean doubleClicked, int mx) {
			int pos = doubleClicked? node.position : node.position + (isRightClick? node.value.length() : 0);
			if(node.invalid != null) pos = (isRightClick? node.position : node.invalidPosition);
			if(values != null && (mx < (xOffset + 5) || (!doubleClicked && (!on || textField.getCursorPosition() == pos)))) {
				on = !on;
				updateNBTValues();
				// After expanding, scrolls so that the new children below the clicked row are
				// visible.
				if(on) nbtList.ensureRangeIsVisible(nbtList.rowClicked, nbtList.rowClicked + values.size());
			} else if(node.invalid == null && doubleClicked) {
				// A double click on a valid node selects its whole value text, with the cursor at
				// the end and the selection anchored at the start.
				textField.setCursorPosition(node.position + node.value.length());
				textField.setSelectionPosition(node.position);
			} else textField.setCursorPosition(pos);
		}
	}
	
	/**
	 * Plain heading that only groups rows; clicking it toggles its children and never touches the
	 * text.
	 */
	private class NBTTitle extends NBTValue {
		public boolean on = false;
		private ArrayList<NBTValue> values = new ArrayList<NBTValue>();
		
		public NBTTitle(String name) { super(name); this.xOffset = 0; }
		/**
		 * Copies this heading's indent plus three into the child at this moment. Anything added to
		 * that child must therefore come after this call, or it takes a stale indent.
		 */
		public NBTValue add(NBTValue value) {
			value.xOffset = this.xOffset + 3;
			this.values.add(value);
			return value;
		}
		
		/**
		 * Nested headings and title items recurse so that their own expanded state applies; every
		 * other row is added as a single row.
		 */
		public void addToList(ArrayList<NBTValue> valueList) {
			valueList.add(this);
			if(!on) return;
			for(NBTValue n : values) {
				if(n instanceof NBTTitle) ((NBTTitle)n).addToList(valueList);
				else if(n instanceof NBTTitleItem) ((NBTTitleItem)n).addToList(valueList);
				else valueList.add(n);
			}
		}
		
		@Override
		public void click(boolean isRightClick, boolean doubleClicked, int mx) {
			on = !on;
			updateNBTValues();
			if(on) nbtList.ensureRangeIsVisible(nbtList.rowClicked, nbtList.rowClicked + values.size());
		}
	}
	
	/**
	 * Preset row that is both a heading and a key in the text. It stands for a compound named key
	 * inside its parent item's compound and is created with value as its text when missing. Its
	 * NestedNBTValue children resolve their location through it.
	 */
	private class NBTTitleItem extends NBTCustomItem {
		public boolean on = false;
		public NBTTitleItem parent;
		public String key, value;
		private ArrayList<NBTValue> values = new ArrayList<NBTValue>();
		
		public NBTTitleItem(NBTTitleItem parent, String name, String key, String value) {
			super(name);
			this.parent = parent;
			this.key = key;
			this.value = value;
		}
		
		@Override
		public boolean matches(NBTParser.BaseNode node) {
			return node.name.equals(this.key);
		}
		
		@Override
		public NBTParser.BaseNode findParentNode(NBTParser.BaseNode node) {
			// Walks up the parent chain. The compound holding this key is the parent's key
			// compound, found inside whatever holds the parent, and so on. A top-level item
			// searches the root itself, and any missing link yields null.
			if(parent != null) return findCompoundTag(parent.findParentNode(node), parent.key);
			else return node;
		}
		
		@Override
		public NBTParser.BaseNode createParentNodes(NBTParser.BaseNode node) {
			// Same walk as findParentNode, but writes each missing compound into the text,
			// outermost first. Returns null when any level is not a compound.
			if(parent != null) {
				node = parent.createParentNodes(node);
				return findOrCreateParentTag(node, parent.key, parent.value);
			} else return node;
		}
		
		@Override
		public String getRepresentation() {
			// Text inserted for this item, for example canWear:{}.
			return key + ":" + value;
		}
		
		public NBTValue add(NBTValue value) {
			value.xOffset = this.xOffset + 3;
			this.values.add(value);
			return value;
		}
		
		public NBTValue add(String name, String key, String value) {
			return add(new NestedNBTValue(this, name, key, value));
		}
		
		public void addToList(ArrayList<NBTValue> valueList) {
			valueList.add(this);
			if(!on) return;
			for(NBTValue n : values) {
				if(n instanceof NBTTitle) ((NBTTitle)n).addToList(valueList);
				else if(n instanceof NBTTitleItem) ((NBTTitleItem)n).addToList(valueList);
				else valueList.add(n);
			}
		}
		
		/**
		 * In the indent area a click always toggles expansion. A single click on an existing key
		 * moves the cursor to it and expands the row. A double right click on an existing key
		 * selects it, while a double left click only toggles. A double click on a missing key
		 * inserts it and expands the row. A single click on a missing key only toggles.
		 */
		@Override
		public void click(boolean isRightClick, boolean doubleClicked, int mx) {
			boolean exists = findNode(nbtData) != null;
			if(mx >= (xOffset + 5) && (exists || doubleClicked) && (!doubleClicked || isRightClick || !exists)) {
				super.click(isRightClick, doubleClicked, mx);
				on = true;
				updateNBTValues();
				if(on) nbtList.ensureRangeIsVisible(nbtList.rowClicked, nbtList.rowClicked + values.size());
				else nbtList.ensureRangeIsVisible(nbtList.rowClicked, nbtList.rowClicked);
			} else {
				on = !on;
				updateNBTValues();
				if(on) nbtList.ensureRangeIsVisible(nbtList.rowClicked, nbtList.rowClicked + values.size());
			}
		}
	}
	
	/**
	 * Preset row tied to an element the text may or may not contain. Subclasses supply where its
	 * parent compound is, how to create that parent, which child is theirs, and what text to
	 * insert; click combines these to jump to the element, or to insert it on a double click.
	 */
	private abstract class NBTCustomItem extends NBTValue {
		public NBTCustomItem(String name) { super(name); this.xOffset = 0; }
		public abstract NBTParser.BaseNode findParentNode(NBTParser.BaseNode node);
		public abstract boolean matches(NBTParser.BaseNode node);
		public abstract NBTParser.BaseNode createParentNodes(NBTParser.BaseNode node);
		public abstract String getRepresentation();
		
		@Override
		public void updateColor(NBTParser.BaseNode node) {
			if(findNode(node) != null) {
				this.color = 0xFF555555;
				this.hoverColor = 0xFF404040;
			} else {
				this.color = 0xFF808080;
				this.hoverColor = 0xFF6060B0;
			}
		}
		
		/**
		 * Returns the first direct child named name that is a compound; list children qualify
		 * because the parser builds them as compounds. Returns null when parent is null or not a
		 * compound.
		 */
		public final NBTParser.CompoundNode findCompoundTag(NBTParser.BaseNode parent, String name) {
			if(!(parent instanceof NBTParser.CompoundNode)) return null;
			for(NBTParser.BaseNode n : ((NBTParser.CompoundNode)parent).nodes) {
				if(n.name.equals(name) && n instanceof NBTParser.CompoundNode) return (NBTParser.CompoundNode)n;
			}
			return null;
		}
		
		/**
		 * Reuses an existing compound child of that name. Otherwise writes name:value, just after
		 * the parent's opening bracket and returns a new childless CompoundNode positioned at the
		 * inserted value's first character. Example: parent '{' at 0, name ench, value [] gives
		 * "{ench:[],…" and a node at 4 + 2 = 6, the '['. A later insert at 6 + 1 then lands inside
		 * the list.
		 */
		public final NBTParser.CompoundNode findOrCreateParentTag(NBTParser.BaseNode node, String name, String value) {
			if(!(node instanceof NBTParser.CompoundNode)) return null;
			for(NBTParser.BaseNode n : ((NBTParser.CompoundNode)node).nodes) {
				if(n.name.equals(name) && n instanceof NBTParser.CompoundNode) return (NBTParser.CompoundNode)n;
			}
			// nbtData is not reparsed here, so positions of nodes after the insertion point are
			// stale until updateNBT runs.
			String s = textField.getText();
			textField.setText(s.substring(0, node.position + 1) + name + ":" + value + "," + s.substring(node.position + 1));
			return new NBTParser.CompoundNode(name, node.position + name.length() + 2, "");
		}
		
		/**
		 * Text with no '{' at all is replaced by "{}" and a root at 0 is returned. Otherwise the
		 * parsed root is used if it is a compound, else null, which makes click log a failure.
		 */
		private NBTParser.CompoundNode getBaseTag() {
			String s = textField.getText();
			if(s.indexOf("{") < 0) {
				textField.setText("{}");
				return new NBTParser.CompoundNode("Overview", 0, "{}");
			} else if(nbtData instanceof NBTParser.CompoundNode) { return (NBTParser.CompoundNode)nbtData; }
			else return null;
		}
		
		/**
		 * Finds this item's parent compound in the given tree, then the first child that matches
		 * accepts.
		 */
		public final NBTParser.BaseNode findNode(NBTParser.BaseNode node) {
			if((node = findParentNode(node)) == null || !(node instanceof NBTParser.CompoundNode)) return null;
			for(NBTParser.BaseNode e : ((NBTParser.CompoundNode)node).nodes)
				if(matches(e)) return e;
			return null;
		}
		
		@Override
		public void click(boolean isRightClick, boolean doubleClicked, int mx) {
			NBTParser.BaseNode node = findNode(nbtData);
			if(node != null) {
				if(node.invalid != null) {
					textField.setCursorPosition(isRightClick? node.position : node.invalidPosition);
				} else if(doubleClicked) {
					textField.setCursorPosition(node.position + node.value.length());
					textField.setSelectionPosition(node.position);
				} else textField.setCursorPosition(node.position + (isRightClick? node.value.length() : 0));
			} else if(doubleClicked) {
				node = createParentNodes(getBaseTag());
				if(node == null) {
					new Translatable("problem.nbtinsertfailed").log(null);
					return;
				}
				String s = textField.getText();
				// Inserts right after the parent's opening character, followed by a comma. If the
				// parent was empty, for example "{}", this leaves "{key:value,}", and NBTParser
				// accepts the trailing comma because the element loop ends once no text remains.
				textField.setText(s.substring(0, node.position + 1) + getRepresentation() + "," + s.substring(node.position + 1));
				// Reparses before searching again, so the cursor lands on the fresh node's real
				// position.
				updateNBT();
				nbtList.updateData();
				node = findNode(nbtData);
				if(node != null) textField.setCursorPosition(node.position);
			}
		}
	}
	
	/**
	 * Preset for one entry of the AttributeModifiers list, identified by its AttributeName.
	 */
	private class NBTAttribute extends NBTCustomItem {
		public String attribute;
		public UUID uuid;
		
		public NBTAttribute(String name, String attribute, UUID uuid) {
			super(name);
			this.attribute = attribute;
			// Each preset draws one random UUID when the tree is built and reuses it for every
			// insert during this screen.
			if(uuid == null) uuid = UUID.randomUUID();
			this.uuid = uuid;
		}
		
		@Override
		public NBTParser.BaseNode findParentNode(NBTParser.BaseNode node) {
			// For a block selector, the item data sits under a "default" compound.
			if(selectorId != null) node = findCompoundTag(node, "default");
			return findCompoundTag(node, "AttributeModifiers");
		}
		
		@Override
		public NBTParser.BaseNode createParentNodes(NBTParser.BaseNode node) {
			if(selectorId != null) node = findOrCreateParentTag(node, "default", "{}");
			return findOrCreateParentTag(node, "AttributeModifiers", "[]");
		}
		
		@Override
		public String getRepresentation() {
			// Amount and Operation start at 0, and the UUID is written as its two long halves with
			// the L suffix.
			return "{AttributeName:\"" + attribute + "\", Amount:0, Operation:0, Name:\"" +
				attribute + "\", UUIDLeast:" + uuid.getLeastSignificantBits() + "L, UUIDMost:" +
				uuid.getMostSignificantBits() + "L}";
		}
		
		@Override
		public boolean matches(NBTParser.BaseNode node) {
			// Parsed values keep their quotes as typed, so the name is compared both bare and
			// quoted.
			if(!(node instanceof NBTParser.CompoundNode)) return false;
			for(NBTParser.BaseNode a : ((NBTParser.CompoundNode)node).nodes) {
				if(!a.name.equals("AttributeName")) continue;
				if(a.value.equals(this.attribute)) return true;
				if(a.value.equals("\"" + this.attribute + "\"")) return true;
			}
			return false;
		}
		
	}
	
	/**
	 * Preset for one entry of the ench list. It matches an entry whose id text equals the preset
	 * string exactly, suffix included.
	 */
	private class NBTEnchantment extends NBTCustomItem {
		public String enchantment;
		
		public NBTEnchantment(String name, String enchantment) {
			super(name);
			this.enchantment = enchantment;
		}

		@Override
		public NBTParser.BaseNode findParentNode(NBTParser.BaseNode node) {
			if(selectorId != null) node = findCompoundTag(node, "default");
			return findCompoundTag(node, "ench");
		}

		@Override
		public NBTParser.BaseNode createParentNodes(NBTParser.BaseNode node) {
			if(selectorId != null) node = findOrCreateParentTag(node, "default", "{}");
			return findOrCreateParentTag(node, "ench", "[]");
		}
		
		@Override
		public String getRepresentation() {
			// New entries start at level 1s.
			return "{id:" + enchantment + ", lvl:1s}";
		}
		
		@Override
		public boolean matches(NBTParser.BaseNode node) {
			if(!(node instanceof NBTParser.CompoundNode)) return false;
			for(NBTParser.BaseNode a : ((NBTParser.CompoundNode)node).nodes) {
				if(!a.name.equals("id")) continue;
				if(a.value.equals(this.enchantment)) return true;
			}
			return false;
		}
		
	}
	
	/**
	 * Leaf preset that writes key:value into its parent title item's compound, or at the root when
	 * the parent is null.
	 */
	private class NestedNBTValue extends NBTCustomItem {
		public NBTTitleItem parent;
		public String key, value;
		
		public NestedNBTValue(NBTTitleItem parent, String name, String key, String value) {
			super(name);
			this.parent = parent;
			this.key = key;
			this.value = value;
		}
		
		@Override
		public NBTParser.BaseNode findParentNode(NBTParser.BaseNode node) {
			if(parent != null) return findCompoundTag(parent.findParentNode(node), parent.key);
			else return node;
		}
		
		@Override
		public NBTParser.BaseNode createParentNodes(NBTParser.BaseNode node) {
			if(parent != null) {
				node = parent.createParentNodes(node);
				return findOrCreateParentTag(node, parent.key, parent.value);
			} else return node;
		}
		
		@Override
		public String getRepresentation() {
			return key + ":" + value;
		}
		
		@Override
		public boolean matches(NBTParser.BaseNode node) {
			return node.name.equals(this.key);
		}
	}

	/**
	 * Flattened visible rows read by the list's data provider. The field is static, so it is
	 * shared across NBTEditor instances, and updateNBTValues clears and refills it.
	 */
	private static ArrayList<NBTValue> values = new ArrayList<NBTValue>();
	/**
	 * Top-level groups. updateNBTValues lists either customData or combineDurability, depending on
	 * selectorId.
	 */
	private NBTTitle attributes = new NBTTitle("Attributes");
	private NBTTitle enchantments = new NBTTitle("Enchantments");
	private NBTTitleItem hideTooltips = new NBTTitleItem(null, "Tooltip Filter", "tooltip-filter", "{}");
	private NBTTitle customData = new NBTTitle("Custom Data");
	private NBTTitleItem combineDurability = new NBTTitleItem(null, "Combine Durability", "combineDurability", "{}");
	
	/**
	 * Runs once from each constructor. The add methods only append, so a second call would list
	 * every preset twice.
	 */
	public void createNBTValues() {
		NBTTitle category = attributes;
		
		category.add(new NBTAttribute("Attack Damage", "generic.attackDamage", null));
		category.add(new NBTAttribute("Max Health", "generic.maxHealth", null));
		category.add(new NBTAttribute("Movement Speed", "generic.movementSpeed", null));
		category.add(new NBTAttribute("Knockback Resistance", "generic.knockbackResistance", null));
		// Uses an empty attribute name for the user to fill in. It matches an existing entry whose
		// AttributeName is empty or "".
		category.add(new NBTAttribute("Other", "", null));
		
		// The kind-of-item headings are display only; every NBTEnchantment resolves to the same
		// ench list.
		enchantments.add(category = new NBTTitle("Armor"));
		category.add(new NBTEnchantment("Protection", "0s"));
		category.add(new NBTEnchantment("Fire Protection", "1s"));
		category.add(new NBTEnchantment("Feather Falling", "2s"));
		category.add(new NBTEnchantment("Blast Protection", "3s"));
		category.add(new NBTEnchantment("Projectile Protection", "4s"));
		category.add(new NBTEnchantment("Respiration", "5s"));
		category.add(new NBTEnchantment("Aqua Affinity", "6s"));
		category.add(new NBTEnchantment("Thorns", "7s"));
		
		enchantments.add(category = new NBTTitle("Weapons"));
		category.add(new NBTEnchantment("Sharpness", "16s"));
		category.add(new NBTEnchantment("Smite", "17s"));
		category.add(new NBTEnchantment("Bane of Arthropods", "18s"));
		category.add(new NBTEnchantment("Knockback", "19s"));
		category.add(new NBTEnchantment("Fire Aspect", "20s"));
		category.add(new NBTEnchantment("Looting", "21s"));
		
		enchantments.add(category = new NBTTitle("Tools"));
		category.add(new NBTEnchantment("Efficiency", "32s"));
		category.add(new NBTEnchantment("Silk Touch", "33s"));
		category.add(new NBTEnchantment("Unbreaking", "34s"));
		category.add(new NBTEnchantment("Fortune", "35s"));
		
		enchantments.add(category = new NBTTitle("Bows"));
		category.add(new NBTEnchantment("Power", "48s"));
		category.add(new NBTEnchantment("Punch", "49s"));
		category.add(new NBTEnchantment("Flame", "50s"));
		category.add(new NBTEnchantment("Infinity", "51s"));
		
		enchantments.add(category = new NBTTitle("Fishing Rods"));
		category.add(new NBTEnchantment("Luck of the Sea", "61s"));
		category.add(new NBTEnchantment("Lure", "62s"));
		
		category = customData;
		
		NBTTitleItem subcategory;
		
		// The assignment inside the argument keeps the NBTTitleItem reference, because setTooltip
		// returns only NBTValue.
		customData.add((subcategory = new NBTTitleItem(null, "Appearance", "appearance", "{}")).setTooltip("What the item should look like"));
		subcategory.add("Name", "name", "\"\"").setTooltip("What this item should be called");
		subcategory.add("Tooltip", "tooltip", "\"\"").setTooltip("Use §e\\\\n§a to start a new line\\n§e%%§a to represent the color/format symbol\\n§aCan also use §e%damage%§a, §e%durability%§a, \\n§e%durabilityLeft%§a and §e%durabilityPercent%");
		subcategory.add("Id", "id", "\"minecraft:dirt\"").setTooltip("What item/block this should look like");
		subcategory.add("Damage", "damage", "0").setTooltip("What subtype this should look like");
		subcategory.add("NBT Tag", "tag", "{}").setTooltip("Needed to color leather armor");
		subcategory.add("Color (decimal)", "color", "16777215").setTooltip("Lets you change the color of the item");
		subcategory.add("Color (rgb)", "colorTag", "{r:0, g:0, b:0}").setTooltip("RGB version of the color tag");
		subcategory.add("Enchanted", "enchanted", "0").setTooltip("Whether or not this has an enchanted glow");
		subcategory.add("Render Passes", "renderPasses", "[0, 1]").setTooltip("§e[0]§a = solid, §e[1]§a = transparent, §e[0, 1]§a = both");
		// Renderer Settings is only a heading, so its entries name subcategory as their parent and
		// are written directly into the appearance compound.
		subcategory.add(category = (NBTTitle)new NBTTitle("Renderer Settings").setTooltip("Changes how the item gets rendered"));
			category.add(new NestedNBTValue(subcategory, "Disable ENTITY_ROTATION", "disable_entity_rotation", "1").setTooltip("Stops dropped items from rotating"));
			category.add(new NestedNBTValue(subcategory, "Disable ENTITY_BOBBING", "disable_entity_bobbing", "1").setTooltip("Stops dropped items from bobbing"));
			category.add(new NestedNBTValue(subcategory, "Disable BLOCK_3D]", "disable_block_3d", "1").setTooltip("Disables the 45 degree rotation used to render blocks"));
			category.add(new NestedNBTValue(subcategory, "Disable INVENTORY_BLOCK", "disable_inventory_block", "1").setTooltip("Renders in 2D (flat) in the inventory"));
			category.add(new NestedNBTValue(subcategory, "Disable EQUIPPED_BLOCK", "disable_equipped_block", "1").setTooltip("Renders in 2D (flat) when held"));
		
		category = customData;
		
		// Null parent puts these keys at the root of the tag.
		category.add(new NestedNBTValue(null, "Durability", "durability", "0").setTooltip("How much damage the item can take"));
		category.add(new NestedNBTValue(null, "Maximum Stack Size", "stackLimit", "64"));
		
		category.add((subcategory = new NBTTitleItem(null, "Tool Quality", "harvestLevel", "{}")).setTooltip("What quality of tool this behaves as\\n§e0§a = wood/gold, §e1§a = stone, \\n§e2§a = iron, §e3§a = diamond"));
		subcategory.add("Axe", "axe", "0");
		subcategory.add("Pickaxe", "pickaxe", "0");
		subcategory.add("Shovel", "shovel", "0");
		
		category.add((subcategory = new NBTTitleItem(null, "Mining Speed", "miningSpeed", "{}")).setTooltip("How fast this item can break blocks"));
		subcategory.add("All", "all", "1.0");
		subcategory.add("Effective", "effective", "1.0").setTooltip("Speed for blocks it's effective against");
		subcategory.add("Specific Block", "minecraft.block@meta", "1.0").setTooltip("Replace §e:§a in item name with §e.§a\\n§aSeperate name from metadata with §e@§a");
		
		category.add((subcategory = new NBTTitleItem(null, "Can Wear", "canWear", "{}")).setTooltip("What slots can this be worn on"));
		// The cast is needed because add returns NBTValue; the Helmet item is added first so its
		// indent is set before addDamageTypes fills it.
		addDamageTypes((NBTTitleItem)subcategory.add(new NBTTitleItem(subcategory, "Helmet", "helmet", "{}")), 0);
		addDamageTypes((NBTTitleItem)subcategory.add(new NBTTitleItem(subcategory, "Chestplate", "chestplate", "{}")), 0);
		addDamageTypes((NBTTitleItem)subcategory.add(new NBTTitleItem(subcategory, "Leggings", "leggings", "{}")), 0);
		addDamageTypes((NBTTitleItem)subcategory.add(new NBTTitleItem(subcategory, "Boots", "boots", "{}")), 0);
		
		// addDamageTypes returns the item it filled, which lets setTooltip be chained on it.
		addDamageTypes((NBTTitleItem)category.add(new NBTTitleItem(null, "Armor Damage Scale", "armorDamageScale", "{}")), 1).setTooltip("Scales how much damage this\\n§atakes when protecting from damage");
		
		// Java evaluates the receiver before the argument, so Actions is added to customData and
		// then becomes category for the adds that follow.
		category.add((category = new NBTTitle("Actions")).setTooltip("Allows items to actually do things"));
		category.add((subcategory = new NBTTitleItem(null, "Armor Effects", "armorEffect", "{}")).setTooltip("Triggers while the item is worn as armor"));
		addActionTypes(subcategory, false, "Frequency", "frequency", "20");
		category.add((subcategory = new NBTTitleItem(null, "Passive Effects", "passiveEffect", "{}")).setTooltip("Trigger while the item is in your inventory"));
		subcategory.add("Maximum Triggers", "maxTriggers", "1").setTooltip("Maximum times this can be triggered per tick");
		addActionTypes(subcategory, false, "Frequency", "frequency", "20", "Only trigger while held", "whileHeld", "1", "Only trigger while on hotbar", "onHotbar", "1");
		category.add((subcategory = new NBTTitleItem(null, "Use action", "useAction", "{}")).setTooltip("Triggers when you right-click\\n§aWill be triggered after block / mob action"));
		subcategory.add("Duration", "duration", "20").setTooltip("How long this can be used for or how long it takes to use");
		subcategory.add("Bypass block action", "bypassBlocks", "0").setTooltip("If this is present it will happen before block action\\n§aIf this is true it will prevent block action from happening");
		subcategory.add("Action type", "type", "\"none\"").setTooltip("Valid types are eat, drink, block or bow");
		addActionTypes(subcategory, false, "Frequency", "frequency", "20", "Triggers when finished", "onFinished", "1");
		// The extra triples give Use item the same Frequency and Triggers when finished entries as
		// the other use-action entries.
		addAction(new String[]{"Frequency", "frequency", "20", "Triggers when finished", "onFinished", "1"}, subcategory, "Use item", "useItem", "Id", "id", "\"minecraft:dirt\"", "Damage", "damage", "0", "NBT tag", "data", "{}");
		category.add((subcategory = new NBTTitleItem(null, "Block action", "blockAction", "{}")).setTooltip("Triggers when you right-click on a block"));
		addAction(null, subcategory, "Use item", "useItem", "Id", "id", "\"minecraft:dirt\"", "Damage", "damage", "0", "NBT tag", "data", "{}");
		addAction(null, subcategory, "Break", "break", "Drop Items", "dropItems", "1", "Break indestructible blocks", "creative", "0");
		addActionTypes(subcategory, false);
		category.add((subcategory = new NBTTitleItem(null, "Block break action", "breakBlock", "{}")).setTooltip("Triggers when you break a block with the item"));
		addActionTypes(subcategory, false);
		category.add((subcategory = new NBTTitleItem(null, "Mob Action", "mobAction", "{}")).setTooltip("Triggers when you use the item on a mob"));
		addAction(null, subcategory, "Use item", "useItem", "Id", "id", "\"minecraft:dirt\"", "Damage", "damage", "0", "NBT tag", "data", "{}");
		addAction(null, subcategory, "Mount mob", "mount", "Control mob", "controlMob", "{}");
		addAction(null, subcategory, "Carry mob", "carry");
		addActionTypes(subcategory, true, "Target self", "targetSelf", "true");
		category.add((subcategory = new NBTTitleItem(null, "Attack Mob action", "attackAction", "{}")).setTooltip("Triggers when you attack a mob with the item"));
		addAction(null, subcategory, "Mount mob", "mount", "Control mob", "controlMob", "{}");
		addAction(null, subcategory, "Carry mob", "carry");
		addActionTypes(subcategory, true, "Target self", "targetSelf", "true");
		
		subcategory = hideTooltips;
		
		subcategory.add("Use display tag", "display-tag", "1");
		subcategory.add("Show item info", "item-info", "1");
		subcategory.add("Show enchantments", "enchantments", "1");
		subcategory.add("Show attributes", "attributes", "1");
		subcategory.add("Show durability", "durability", "1");
		
		subcategory = combineDurability;
		
		subcategory.add("Can exceed maximum durability", "exceedMaxDurability", "1");
		subcategory.add("Override Durability For", "overrideDurabilityFor", "{minecraft.dirt@0:2}");
	}
	
	/**
	 * Fills subcategory with one entry per damage source under two headings. Type 0 adds an Armor
	 * entry and uses default 0; type 1 adds All sources and uses 1.0. Any other type adds neither
	 * and uses 0. Entries name subcategory as parent, so their keys go straight into its compound.
	 */
	public NBTTitleItem addDamageTypes(NBTTitleItem subcategory, int type) {
		String def = "0";
		if(type == 0) subcategory.add("Armor", "armor", "0");
		else if(type == 1) {
			subcategory.add("All sources", "all", "1.0");
			def = "1.0";
		}
		NBTTitle category;
		subcategory.add(category = new NBTTitle("Non-combat damage sources"));
			category.add(new NestedNBTValue(subcategory, "Generic *", "generic", def));
			category.add(new NestedNBTValue(subcategory, "Lava", "lava", def));
			category.add(new NestedNBTValue(subcategory, "Fire", "inFire", def));
			category.add(new NestedNBTValue(subcategory, "Burn (on fire) *", "onFire", def));
			category.add(new NestedNBTValue(subcategory, "Drown *", "drown", def));
			category.add(new NestedNBTValue(subcategory, "Starve *", "starve", def));
			category.add(new NestedNBTValue(subcategory, "Suffocate *", "inWall", def));
			category.add(new NestedNBTValue(subcategory, "Fall *", "fall", def));
			category.add(new NestedNBTValue(subcategory, "Void *", "outOfWorld", def));
			category.add(new NestedNBTValue(subcategory, "Falling block", "fallingBlock", def));
			category.add(new NestedNBTValue(subcategory, "Falling anvil", "anvil", def));
			category.add(new NestedNBTValue(subcategory, "Cactus", "cactus", def));
		subcategory.add(category = new NBTTitle("Combat damage sources"));
			category.add(new NestedNBTValue(subcategory, "Player attack", "player", def));
			category.add(new NestedNBTValue(subcategory, "Mob attack", "mob", def));
			category.add(new NestedNBTValue(subcategory, "Poison / Damage potion *", "magic", def));
			category.add(new NestedNBTValue(subcategory, "Wither *", "wither", def));
			category.add(new NestedNBTValue(subcategory, "Thrown damage potion *", "indirectMagic", def));
			category.add(new NestedNBTValue(subcategory, "Arrow", "arrow", def));
			category.add(new NestedNBTValue(subcategory, "Snowball / Fishing hook", "thrown", def));
			category.add(new NestedNBTValue(subcategory, "Fireball (Ghast/Blaze/Wither)", "fireball", def));
			category.add(new NestedNBTValue(subcategory, "Thorns *", "thorns", def));
			category.add(new NestedNBTValue(subcategory, "Explosion", "explosion", def));
			category.add(new NestedNBTValue(subcategory, "Player-made explosion", "explosion.player", def));
		return subcategory;
	}
	
	/**
	 * Adds a child title item key:{} under subcategory and gives it one NestedNBTValue per name,
	 * key and default triple, first from parts and then from extra. Each loop steps by three and
	 * stops once fewer than three strings remain, so for five strings only the first triple is
	 * used.
	 */
	public NBTTitleItem addAction(String[] extra, NBTTitleItem subcategory, String name, String key, String...parts) {
		NBTTitleItem category = new NBTTitleItem(subcategory, name, key, "{}");
		subcategory.add(category);
		for(int i = 0; i < parts.length - 2; i += 3) category.add(parts[i], parts[i+1], parts[i+2]);
		if(extra != null) for(int i = 0; i < extra.length - 2; i += 3) category.add(extra[i], extra[i+1], extra[i+2]);
		return category;
	}
	
	/**
	 * parts are extra triples appended to every action. When targetMob is true, parts is set to
	 * null for actions that are not mob-targetable, while mobParts keeps them for the
	 * mob-targetable ones. When it is false, both carry the same triples.
	 */
	public NBTTitleItem addActionTypes(NBTTitleItem subcategory, boolean targetMob, String...parts) {
		NBTTitle category;
		String[] mobParts = parts;
		if(targetMob) parts = null;
		addAction(parts, subcategory, "Damage durability", "damageDurability", "Amount", "amount", "1");
		addAction(parts, subcategory, "Repair durability", "repairDurability", "Amount", "amount", "1");
		NBTTitleItem t = addAction(mobParts, subcategory, "Accelerate", "accelerate",
			"Forward", "x", "0.0", "Up", "y", "0.0", "Sideways", "z", "0.0",
			"Forward Limit", "xLimit", "1.0", "Up Limit", "yLimit", "1.0", "Sideways Limit", "zLimit", "1.0",
			"Fall distance", "fallDistance", "0.0", "Target Ridden Mob", "targetRiddenMob", "1",
			"Fully Directional", "fullyDirectional", "1", "Invert Y when Directional", "invertDirectionalY", "1"
		);
		addAction(mobParts, subcategory, "Hurt", "hurt", "Amount", "amount", "1", "Stop at", "min", "-1", "Damage type", "damageType", "generic", "Cost if successful", "durabilityCost", "0");
		addAction(mobParts, subcategory, "Heal", "heal", "Amount", "amount", "1", "Stop at", "max", "20", "Cost if successful", "durabilityCost", "0");
		addAction(parts, subcategory, "Feed", "feed", "Amount", "amount", "1", "Stop at", "max", "20", "Cost if successful", "durabilityCost", "0");
		addAction(mobParts, subcategory, "Ignite", "ignite", "Duration", "duration", "20", "Cost if successful", "durabilityCost", "0");
		addAction(mobParts, subcategory, "Extinguish", "extinguish", "Cost if successful", "durabilityCost", "0");
		addAction(mobParts, subcategory, "Cure status effect", "cure", "Id", "id", "0", "Cost if successful", "durabilityCost", "0");
		addAction(mobParts, subcategory, "Inflict status effect", "inflict", "Id", "id", "0", "Level", "level", "1", "Duration", "duration", "20", "Combine with existing", "combine", "0", "Cost if successful", "durabilityCost", "0");
		addAction(parts, subcategory, "Drop item", "dropItem", "Probability", "chance", "1.0", "Id", "id", "\"minecraft:dirt\"", "Damage", "damage", "0", "Count", "count", "1", "NBT tag", "tag", "{}", "Drop without motion", "motionless", "0", "Cost if successful", "durabilityCost", "0");
		addAction(parts, subcategory, "Control ridden mob", "controlMob", "Mob Type", "mobType", "\"\"", "Duration", "duration", "-1");
		addAction(mobParts, subcategory, "Recall (teleport)", "recall", "Cost if successful", "durabilityCost", "0");
		addAction(mobParts, subcategory, "Mark (teleport)", "mark", "Cost if successful", "durabilityCost", "0");
		addAction(parts, subcategory, "Change item", "change", "Id", "id", "\"\"", "Damage", "damage", "0", "Count", "count", "1", "NBT tag", "tag", "{}");
		t = addAction(parts, subcategory, "If all", "if", "Then", "then", "{}", "Else", "else", "{}", "Name equals", "nameEquals", "\"\"", "Target ridden mob", "targetRidden", "1");
			t.add(category = new NBTTitle("Damage"));
				category.add(new NestedNBTValue(t, "Damage Equals", "damageEquals", "[0]"));
				category.add(new NestedNBTValue(t, "Damage Above", "damageAbove", "0"));
				category.add(new NestedNBTValue(t, "Damage Below", "damageBelow", "0"));
			t.add(category = new NBTTitle("Health"));
				category.add(new NestedNBTValue(t, "Health Equals", "healthEquals", "[0]"));
				category.add(new NestedNBTValue(t, "Health Above", "healthAbove", "0"));
				category.add(new NestedNBTValue(t, "Health Below", "healthBelow", "0"));
			t.add(category = new NBTTitle("State"));
				category.add(new NestedNBTValue(t, "In Water", "inWater", "1"));
				category.add(new NestedNBTValue(t, "In Lava", "inLava", "1"));
				category.add(new NestedNBTValue(t, "On Ground", "onGround", "1"));
				category.add(new NestedNBTValue(t, "In Air", "inAir", "1"));
			t.add(category = new NBTTitle("Block conditions"));
				category.add(new NestedNBTValue(t, "Block Id", "blockId", "[\"minecraft:dirt\"]"));
				category.add(new NestedNBTValue(t, "Block Metadata", "blockMetadata", "[0]"));
			t.add(category = new NBTTitle("Mob conditions"));
				category.add(new NestedNBTValue(t, "Mob type", "mobType", "[\"Spider\"]"));
				category.add(new NestedNBTValue(t, "Name Equals", "mobNameEquals", "[\"Spider\"]"));
				// Keeps the Mob conditions heading, since category is reused for the nested Health
				// heading.
				NBTTitle mobConditions = category;
				category.add(category = new NBTTitle("Health"));
					category.add(new NestedNBTValue(t, "Health Equals", "mobHealthEquals", "[0]"));
					category.add(new NestedNBTValue(t, "Health Above", "mobHealthAbove", "0"));
					category.add(new NestedNBTValue(t, "Health Below", "mobHealthBelow", "0"));
				mobConditions.add(category = new NBTTitle("State"));
					category.add(new NestedNBTValue(t, "In Water", "mobInWater", "1"));
					category.add(new NestedNBTValue(t, "In Lava", "mobInLava", "1"));
					category.add(new NestedNBTValue(t, "On Ground", "mobOnGround", "1"));
					category.add(new NestedNBTValue(t, "In Air", "mobInAir", "1"));
		t = addAction(parts, subcategory, "If any", "ifAny", "Then", "then", "{}", "Else", "else", "{}", "Target ridden mob", "targetRidden", "1", "Name equals", "nameEquals", "\"\"");
			t.add(category = new NBTTitle("Damage"));
				category.add(new NestedNBTValue(t, "Damage Equals", "damageEquals", "[0]"));
				category.add(new NestedNBTValue(t, "Damage Above", "damageAbove", "0"));
				category.add(new NestedNBTValue(t, "Damage Below", "damageBelow", "0"));
			t.add(category = new NBTTitle("Health"));
				category.add(new NestedNBTValue(t, "Health Equals", "healthEquals", "[0]"));
				category.add(new NestedNBTValue(t, "Health Above", "healthAbove", "0"));
				category.add(new NestedNBTValue(t, "Health Below", "healthBelow", "0"));
			t.add(category = new NBTTitle("State"));
				category.add(new NestedNBTValue(t, "In Water", "inWater", "1"));
				category.add(new NestedNBTValue(t, "In Lava", "inLava", "1"));
				category.add(new NestedNBTValue(t, "On Ground", "onGround", "1"));
				category.add(new NestedNBTValue(t, "In Air", "inAir", "1"));
			t.add(category = new NBTTitle("Block conditions"));
				category.add(new NestedNBTValue(t, "Block Id", "blockId", "[\"minecraft:dirt\"]"));
				category.add(new NestedNBTValue(t, "Block Metadata", "blockMetadata", "[0]"));
			t.add(category = new NBTTitle("Mob conditions"));
				category.add(new NestedNBTValue(t, "Mob type", "mobType", "[\"Spider\"]"));
				category.add(new NestedNBTValue(t, "Name Equals", "mobNameEquals", "[\"Spider\"]"));
				// If any repeats the condition layout of If all.
				mobConditions = category;
				mobConditions.add(category = new NBTTitle("Health"));
					category.add(new NestedNBTValue(t, "Health Equals", "mobHealthEquals", "[0]"));
					category.add(new NestedNBTValue(t, "Health Above", "mobHealthAbove", "0"));
					category.add(new NestedNBTValue(t, "Health Below", "mobHealthBelow", "0"));
				mobConditions.add(category = new NBTTitle("State"));
					category.add(new NestedNBTValue(t, "In Water", "mobInWater", "1"));
					category.add(new NestedNBTValue(t, "In Lava", "mobInLava", "1"));
					category.add(new NestedNBTValue(t, "On Ground", "mobOnGround", "1"));
					category.add(new NestedNBTValue(t, "In Air", "mobInAir", "1"));
		return subcategory;
	}
	
	/**
	 * Rebuilds the row list in a fixed order: attributes, enchantments, then customData or
	 * combineDurability, then the tooltip filter, then the parsed tree. It then recolours every
	 * row against nbtData. It needs baseNode, so it can only run after updateNBT has run once. The
	 * list refresh is guarded because nbtList is null until initButtons.
	 */
	public void updateNBTValues() {
		values.clear();
		attributes.addToList(values);
		enchantments.addToList(values);
		if(this.selectorId != null) customData.addToList(values);
		else combineDurability.addToList(values);
		hideTooltips.addToList(values);
		baseNode.addToList(values);
		for(NBTValue value : values) value.updateColor(nbtData);
		if(nbtList != null) nbtList.updateData();
	}

	private static final ResourceLocation texture = new ResourceLocation("bcmod", "textures/gui/nbt_editor.png");
	
	public NBTEditor(RecipeEditor editor, String value) {
		// Container is 176 by 228 pixels.
		super(176, 68 + browserSize);
		this.editor = editor;
		this.selector = null;
		this.value = value.replaceAll("§", "%%");
		createNBTValues();
	}
	
	public NBTEditor(BlockSelector selector, String value, String selectorId) {
		super(176, 68 + browserSize);
		this.editor = null;
		this.selector = selector;
		this.value = value.replaceAll("§", "%%");
		this.selectorId = selectorId;
		createNBTValues();
	}
	
	@Override
	public boolean initContainer(EntityPlayer player) {
		return true;
	}

	@SideOnly(Side.CLIENT)
	public void saveAndClose() {
		value = textField.getText();
		try {
			if(value.trim().isEmpty()) {
				if(editor != null && editor.recipeInventory.items[9] != null) {
					if(editor.recipeInventory.items[9].func_77973_b() instanceof UnknownItem) {
						NBTTagCompound tag = new NBTTagCompound();
						tag.func_74778_a("id", UnknownItem.getItemDescriptor(editor.recipeInventory.items[9]));
						editor.recipeInventory.items[9].func_77982_d(tag);
					} else editor.recipeInventory.items[9].func_77982_d(null);
				}
				if(selector != null) {
					NBTTagCompound tag = new NBTTagCompound();
					tag.func_74778_a("id", this.selectorId);
					Common.channel.sendToServer(new PacketHandler.OverrideCustomItem(this.selectorId, tag));
				}
				gui.closeContainer(stackId);
				return;
			}
			// Reverses the §→%% replacement made by the constructors so that JsonToNBT sees real
			// format codes.
			value = value.replaceAll("%%", "§");
			NBTBase tag = JsonToNBT.func_150315_a(value);
			if(tag instanceof NBTTagCompound) {
				if(editor != null && editor.recipeInventory.items[9] != null) {
					if(editor.recipeInventory.items[9].func_77973_b() instanceof UnknownItem) {
						((NBTTagCompound)tag).func_74778_a("id", UnknownItem.getItemDescriptor(editor.recipeInventory.items[9]));
					}
					editor.recipeInventory.items[9].func_77982_d((NBTTagCompound)tag);
				}
				if(selector != null) {
					((NBTTagCompound)tag).func_74778_a("id", this.selectorId);
					Common.channel.sendToServer(new PacketHandler.OverrideCustomItem(this.selectorId, (NBTTagCompound)tag));
				}
				gui.closeContainer(stackId);
			} else new Translatable("problem.invalidnbt").log(Minecraft.func_71410_x().field_71439_g);
		} catch (NBTException e) { new Translatable("problem.invalidnbt").log(Minecraft.func_71410_x().field_71439_g); }
	}
	
	/**
	 * Runs on init and after every keystroke the text field accepts. It reparses the text,
	 * rebuilds baseNode while carrying over expansion, and refreshes the rows. It also rebuilds
	 * the preview stack, whose tag falls back to null when parsing throws or the result is not a
	 * compound, since the cast then throws inside the try.
	 */
	public void updateNBT() {
		nbtData = NBTParser.parse(textField.getText());
		NBTNode base = baseNode;
		baseNode = new NBTNode(nbtData, 0);
		baseNode.updateFrom(base);
		baseNode.on = true;
		for(NBTValue value : values) value.updateColor(nbtData);
		nbtList.updateData();
		updateNBTValues();
		appearance = new ItemStack(Common.unknownItem);
		try {
			String value = textField.getText();
			value = value.replaceAll("%%", "§");
			NBTBase tag = JsonToNBT.func_150315_a(value);
			appearance.func_77982_d((NBTTagCompound)tag);
		} catch(Exception e) { appearance.func_77982_d(null); }
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons() {
		// Key repeat stays on while this screen is open; onClosed turns it off again.
		Keyboard.enableRepeatEvents(true);
		
		textField = gui.addTextField(this, 11, 24 + browserSize, 150, 9);
		textField.setMaxStringLength(16840);
		// Focus is pinned to the text field, so keyPressed can always offer the key to it first.
		textField.setCanLoseFocus(false);
		textField.setFocused(true);
		textField.setText(value);
		
		gui.addButton(new ContainerButton(0, 7, 41 + browserSize, 80, 20, new Translatable("button.save").translate(), new ContainerStack.Callback() { public void call() {
			saveAndClose();
		} }));
		
		gui.addButton(new ContainerButton(1, 90, 41 + browserSize, 80, 20, new Translatable("button.cancel").translate(), new ContainerStack.Callback() { public void call() {
			gui.closeContainer(stackId);
		} }));
		
		// Row count comes from the static values list; every row is 9 pixels tall.
		nbtList = new ContainerList(this, 7, 7, 161, browserSize - 15, new ContainerList.DataProvider(this) {
			@Override public int size() { return values.size(); }
			@Override public int getRowHeight(int row) { return 9; }
			@Override
			public void drawRowForeground(int row, int x, int y, int width, int mx, int my) {
				boolean hovered = mx >= x && mx < x + width && my >= y && my < y + 9;
				x = x + 4;
				// Guards against rows outside the current list, which can change size between
				// clicks.
				if(row < 0 || row >= values.size()) return;
				NBTValue value = values.get(row);
				if(hovered) {
					// Only tooltips longer than one character are shown, prefixed with a format
					// code.
					if(value.tooltip != null && value.tooltip.length() > 1) Translatable.addTo("§a" + value.tooltip, gui.tooltips);
					if(value instanceof NBTNode) {
						NBTParser.BaseNode node = ((NBTNode)value).node;
						if(node != null && node.invalid != null) {
							String n = node.invalid;
							// Long values are cut to 38 characters plus "...", so a 50-character
							// value shows as 41 characters.
							if(n.length() > 40) n = n.substring(0, 38) + "...";
							gui.tooltips.add(n);
						} else if(node != null && node.value != null) {
							String n = node.value;
							if(n.length() > 40) n = n.substring(0, 38) + "...";
							gui.tooltips.add(n);
						}
					}
					if(value instanceof NBTCustomItem) {
						NBTParser.BaseNode node = ((NBTCustomItem)value).findNode(nbtData);
						if(node != null && node.value != null) {
							String n = node.value;
							if(n.length() > 40) n = n.substring(0, 38) + "...";
							gui.tooltips.add(n);
						}
					}
				}
				// Matches both the preset row Appearance and a parsed node named appearance, and
				// draws the preview at the row's right edge.
				if(selectorId != null && (value.name.equals("appearance") || value.name.equals("Appearance")) && appearance != null) {
					try {
						// Lighting is enabled for the item draw, then the colour is reset and
						// lighting and depth test are disabled. Any exception while drawing is
						// ignored.
						GL11.glEnable(GL11.GL_LIGHTING);
						gui.drawItemStack(appearance, x + width - 22, y - 5);
						GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
						GL11.glDisable(GL11.GL_LIGHTING);
						GL11.glDisable(GL11.GL_DEPTH_TEST);
					} catch(Exception e) {}
					// Hovering the 18-pixel preview area shows the item's own tooltip.
					if(mx > x + width - 22 && mx < x + width - 4 && my > y - 5 && my < y + 13) gui.customTooltipItem = appearance;
				}
				// An item tooltip replaces any text tooltips gathered for this frame.
				if(gui.customTooltipItem != null) gui.tooltips.clear();
				x += value.xOffset;
				gui.text(NBTEditor.this, value.name).drawString(x + 1, y + 1, hovered? value.hoverColor : value.color);
			}
			@Override
			public void drawRowBackground(int row, int x, int y, int width, int mx, int my) {
				// Draws the expander for compound nodes, headings and title items: a short dash
				// always, plus a vertical bar only while collapsed, giving a plus or a minus.
				boolean hovered = mx >= x && mx < x + width && my >= y && my < y + 9;
				int color = hovered? 0xFF4040C0 : 0xFF808080;
				x = x + 4;
				if(row < 0 || row >= values.size()) return;
				NBTValue value = values.get(row);
				if(value instanceof NBTNode && ((NBTNode)value).values != null) {
					boolean on = ((NBTNode)value).on;
					x += value.xOffset;
					gui.drawHorizontalLine(NBTEditor.this, x - 3, x - 1, y + 4, color);
					if(!on) gui.drawVerticalLine(NBTEditor.this, x - 2, y + 2, y + 6, color);
				}
				if(value instanceof NBTTitle || value instanceof NBTTitleItem) {
					boolean on = (value instanceof NBTTitle? ((NBTTitle)value).on : ((NBTTitleItem)value).on);
					x += value.xOffset;
					gui.drawHorizontalLine(NBTEditor.this, x - 3, x - 1, y + 4, color);
					if(!on) gui.drawVerticalLine(NBTEditor.this, x - 2, y + 2, y + 6, color);
				}
			}
			@Override
			public void rowSelected(int row, boolean doubleClicked, int mx) {
				if(row < 0 || row >= values.size()) return;
				values.get(row).click(isRightClick, doubleClicked, mx);
			}
		});
		
		nbtList.addButtons();
		
		// Must come after nbtList is created, because updateNBT calls nbtList.updateData without a
		// null check.
		updateNBT();
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char key, int keyCode) {
		if(textField.keyPressed(key, keyCode)) {
			value = textField.getText();
			updateNBT();
			return true;
		}
		
		if(keyCode == Keyboard.KEY_RETURN) {
			saveAndClose();
			return true;
		}
		
		return false;
	}
	
	@Override
	public int getSlotCount() {
		return 0;
	}

	@Override
	public void onClosed(EntityPlayer player) {
		// Repeat events are only touched on the client side.
		if(isClient()) Keyboard.enableRepeatEvents(false);
	}


	/**
	 * No inventory: no slots, row size 0, nothing saved, and no stack transfer.
	 */
	@Override public String getId() { return "none"; }
	@Override public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers) {}
	@Override public int getRowSize() { return 0; }
	@Override public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers) { return true; }
	@Override public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot) { return null; }
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int x, int y) {
		gui.text(this, new Translatable("gui.nbteditor.title").translate()).truncateString(160).drawCenteredString(88, 9 + browserSize, 0xFF404040);
		nbtList.drawForeground(x, y);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int x, int y) {
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		gui.drawTexture(this, 0, 0, this.guiWidth, browserSize, 0, 70);
		gui.drawTexture(this, 0, browserSize, this.guiWidth, this.guiHeight - browserSize, 0, 0);
		GL11.glDisable(GL11.GL_LIGHTING);
		textField.drawBackground();

		nbtList.drawBackground(x, y);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseWheel(int x, int y, int wheel) {
		return nbtList.mouseWheel(x, y, wheel);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int x, int y, int button) {
		// Only left and right presses reach the list; the button is recorded for rowSelected.
		if(button == 0 || button == 1) {
			isRightClick = button == 1;
			if(nbtList.mouseDown(x, y)) return true;
		}
		return false;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseDragged(int x, int y, int button) {
		if(nbtList.mouseDragged(x, y)) return true;
		return false;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public boolean mouseUp(int x, int y, int button) {
		if(nbtList.mouseUp(x, y)) return true;
		return false;
	}
	
	
	// Lenient parser for the JSON-like NBT text that records element positions and problems for the editor
	public static class NBTParser {
		/**
		 * position is the index in the full text where the value starts; invalid holds the problem
		 * text and invalidPosition where it was found.
		 */
		public static class BaseNode {
			public String invalid;
			public int position, invalidPosition;
			public String name, value;
			public BaseNode(String name, int position, String value) {
				this.name = name;
				this.position = position;
				this.value = value;
				this.invalidPosition = 0; this.invalid = null;
			}
			
			/**
			 * Keeps the first reason: once one is set, later non-null reasons are ignored, while
			 * passing null clears it.
			 */
			public BaseNode invalidate(String reason, int position) {
				if(reason == null || invalid == null) {
					this.invalid = reason;
					this.invalidPosition = position;
				}
				return this;
			}
		}

		/**
		 * Used for compounds and for lists that are not purely numeric.
		 */
		public static class CompoundNode extends BaseNode {
			public ArrayList<BaseNode> nodes = new ArrayList<BaseNode>();
			public CompoundNode(String name, int position, String value) { super(name, position, value); }
			/**
			 * Used to detect duplicate keys before a new child is added.
			 */
			public boolean containsKey(String name) {
				for(BaseNode node : nodes) { if(node.name.equals(name)) return true; }
				return false;
			}
		}

		/**
		 * Counts the leading characters at or below space so that positions still index the
		 * untrimmed text. For "  {a:1}" the root sits at 2. Text starting with '{' becomes a root
		 * named Overview. Anything else is read as a single name:value element.
		 */
		public static BaseNode parse(String json) {
			int position = 0;
			int offset = position;
			while( position - offset < json.length() && json.charAt(position - offset) <= ' ') { position++; } json = json.trim();
			if(json.startsWith("{")) { return getElement("Overview", json, position); }
			
			String name = getTagName(json, false, position);
			String value = getTagValue(json, false);
			// The value's position is found as the first occurrence of its text.
			return getElement(name, value, position + (value == null? 0 : json.indexOf(value)));
		}
		
		/**
		 * Builds the node for one name and value text at the given position. It recurses into
		 * compounds and lists and records the first problem instead of throwing.
		 */
		static BaseNode getElement(String name, String json, int position) {
			if(name == null) return new BaseNode("[missing name]", position, json).invalidate("This element is missing a name", position);
			if(json == null) return new BaseNode(name, position, json).invalidate("This element is missing a value", position);
			int offset = position;
			while( position - offset < json.length() && json.charAt(position - offset) <= ' ') { position++; } json = json.trim();
			
			if(json.startsWith("{")) {
				BaseNode node = new CompoundNode(name, position, json);
				// The missing-bracket error points at the value's last character.
				if(!json.endsWith("}")) return node.invalidate("Missing an end bracket", position + json.length() - 1);
				// Strips the brackets; position now indexes the first inner character.
				json = json.substring(1, json.length() - 1); position += 1;
				
				while(json.length() > 0) {
					int i = findToken(json, ':');
					int j = findToken(json, ',');
					
					// A key is missing when no ':' comes before a nested bracket, or when a ','
					// precedes the ':'. For inner text "a,b:1", ':' is at 3 and ',' at 1, so the
					// first element has no key.
					if(i < 0 || (j >= 0 && j < i)) {
						BaseNode element = new BaseNode("[missing value]", position + (i < 0? 0 : j - 1), json);
						element.invalidate("This element is missing a key-value seperator", position);
						((CompoundNode)node).nodes.add(element);
						return node.invalidate("An element is missing its key or value", position);
					}
					
					String elementText;
					// A structural error in the next element becomes an invalid child and ends the
					// parsing of this compound.
					try { elementText = getNextElement(json, false); }
					catch (ParsingException e) {
						String tagName = getTagName(json, false, 0);
						if(tagName == null) tagName = "[invalid name]";
						BaseNode element = new BaseNode(tagName, position, json);
						element.invalidate(e.reason, position + e.position);
						((CompoundNode)node).nodes.add(element);
						return node.invalidate("An element is invalid", position);
					}
					// A zero-length element would never advance the loop, so the compound is
					// flagged instead.
					if(elementText.length() <= 0) return node.invalidate("Infinite loop... wtf", position);
					
					String tagName = getTagName(elementText, false, 0);
					String tagValue = getTagValue(elementText, false);
					// Child position is the current offset plus where the value text first
					// appears. For "{a: 5,b:6}" the inner text starts at 1 and "5" is at index 3
					// in it, giving 4.
					BaseNode element = getElement(tagName, tagValue, position + (tagValue == null? 0 : json.indexOf(tagValue)));
					// Checked before adding, so the first occurrence of a key stays valid and
					// later duplicates are flagged.
					if(((CompoundNode)node).containsKey(tagName)) element.invalidate(name + " already has a element called " + tagName, position);
					((CompoundNode)node).nodes.add(element);
					
					// The last element has no separator after it, so the loop ends here.
					if(json.length() < elementText.length() + 1) break;
					char separator = json.charAt(elementText.length());
					
					if(separator == ',' || separator == '{' || separator == '}' || separator == '[' || separator == ']') { json = json.substring(elementText.length() + 1);
					} else return node.invalidate("Invalid seperator '" + separator + "'", position + elementText.length());
					// Skips the element and its separator so that position keeps indexing the full
					// text.
					position += elementText.length() + 1;
				}
				
				return node;
				
			} else if(json.startsWith("[") && !json.matches("\\[[-\\d|,\\s]+\\]")) {
				BaseNode node = new CompoundNode(name, position, json);
				if(!json.endsWith("]")) return node.invalidate("Missing an end bracket", position + json.length() - 1);
				json = json.substring(1, json.length() - 1); position += 1;
				
				while(json.length() > 0) {
					String elementText;
					try { elementText = getNextElement(json, true); }
					catch (ParsingException e) {
						// List items have no keys and are named by their index, so the third item
						// is "2".
						String tagName = getTagName(json, true, ((CompoundNode)node).nodes.size());
						BaseNode element = new BaseNode(tagName, position, getTagValue(json, true));
						element.invalidate(e.reason, position + e.position);
						((CompoundNode)node).nodes.add(element);
						return node.invalidate("An element is invalid", position);
					}
					if(elementText.length() <= 0) return node.invalidate("Infinite loop... wtf", position);
					
					String tagName = getTagName(elementText, true, ((CompoundNode)node).nodes.size());
					String tagValue = getTagValue(elementText, true);
					((CompoundNode)node).nodes.add(getElement(tagName, tagValue, position + (tagValue == null? 0 : json.indexOf(tagValue))));
					
					if(json.length() < elementText.length() + 1) break;
					char separator = json.charAt(elementText.length());
					if(separator == ',' || separator == '{' || separator == '}' || separator == '[' || separator == ']') {
						json = json.substring(elementText.length() + 1);
					} else {
						return node.invalidate("Invalid seperator '" + separator + "'", position + elementText.length());
					}
					position += elementText.length() + 1;
				}

				return node;
				
			} else {
				BaseNode node = new BaseNode(name, position, json);
				// Purely numeric lists are accepted as they are.
				if(json.startsWith("[") && json.endsWith("]")) return node;
				
				// Unquoted brackets in a leaf value are errors, while brackets inside quotes are allowed.
				boolean insideString = false;
				
				// Unquoted brackets in a leaf value are flagged at their position.
				for(int j = 0; j < json.length(); j++) {
					char c = json.charAt(j);
					
					if(c == '"') {
						if(j > 0 && json.charAt(j - 1) == '\\') {
							if(!insideString) { return node.invalidate("Encountered '\\\"' outside of a string", position + j); }
						} else { insideString = !insideString; }
					} else if(!insideString && (c == '[' || c == ']' || c == '{' || c == '}')) {
						return node.invalidate("Encountered '" + c + "' outside of a " + ((c == '[' || c == ']')? "list" : "compound tag"), position + j);
					}
				}
				
				// An unclosed quote is flagged at the value's start.
				if(insideString) node.invalidate("Missing a closing \"", position);
				return node;
			}
		}
		
		/**
		 * Carries a reason and an index relative to the element text being scanned.
		 */
		public static class ParsingException extends Exception {
			public int position;
			public String reason;
			public ParsingException(String reason, int position) { super(reason); this.reason = reason; this.position = position; }
		}

		/**
		 * Returns the next element's text. This runs up to the first top-level ',' outside
		 * strings. When the value starts with a quote, it stops at the closing quote once more
		 * non-space text follows. Scanning starts after the key's ':'. In lists, scanning starts
		 * at 0 unless a ':' appears before a ','.
		 */
		private static String getNextElement(String json, boolean isList) throws ParsingException {
			int i = findToken(json, ':');
			int j = findToken(json, ',');

			// In a list, a ':' after the first ',' or without any ',' belongs to a later item or a
			// nested value, so no key is skipped.
			if(isList && (i < 0 || i > j)) { i = -1; }

			Stack stack = new Stack<Character>();
			int k = i + 1;
			boolean insideString = false;
			boolean startsWithQuote = false;
			boolean seenNonSpace = false;
			int lastClosingQuote = 0;

			for(; k < json.length(); k++) {
				char c = json.charAt(k);

				if(c == '"') {
					if(k <= 0 || json.charAt(k - 1) != 92) {
						insideString = !insideString;
						if(insideString && !seenNonSpace) startsWithQuote = true;
						if(!insideString) lastClosingQuote = k;
					} else if(!insideString) throw new ParsingException("Encountered '\\\"' outside of a string", k);
				} else if(!insideString) {
					if(c == '{' || c == '[') {
						stack.push(Character.valueOf(c));
					} else {
						// An unmatched or mismatched closing bracket is thrown as a
						// ParsingException carrying its index within this element's text. The
						// caller adds the element's offset before storing it as invalidPosition.
						if(c == '}' && (stack.isEmpty() || ((Character)stack.pop()).charValue() != '{')) throw new ParsingException("Encountered '}' outside of a compound tag", k);
						if(c == ']' && (stack.isEmpty() || ((Character)stack.pop()).charValue() != '[')) throw new ParsingException("Encountered ']' outside of a list", k);
						// A comma at nesting depth zero ends the element; the comma itself is
						// excluded.
						if(c == ',' && stack.isEmpty()) { return json.substring(0, k); }
					}
				}

				if(!Character.isWhitespace(c)) {
					// For a"x" y, this returns a:"x", and the caller then rejects the space as a
					// separator.
					if(!insideString && startsWithQuote && lastClosingQuote != k) { return json.substring(0, lastClosingQuote + 1); }
					seenNonSpace = true;
				}
			}

			// With no top-level comma the element runs to the end of the text.
			return json.substring(0, k);
		}

		/**
		 * List items are named by index. Compound items use the trimmed text before the first ':',
		 * or null when there is none.
		 */
		private static String getTagName(String element, boolean isList, int elementNumber) {
			if(isList) {
				element = element.trim();
				if(element.startsWith("{") || element.startsWith("[")) return Integer.toString(elementNumber);
			}

			int i = element.indexOf(':');
			if(i < 0) { return isList ? Integer.toString(elementNumber) : null; }
			if(isList) { return Integer.toString(elementNumber); }
			return element.substring(0, i).trim();
		}

		/**
		 * Text after the first ':', trimmed. A list item without ':' or starting with a bracket is
		 * returned whole. A compound item without ':' gives null.
		 */
		private static String getTagValue(String element, boolean isList) {
			if(isList) {
				element = element.trim();
				if(element.startsWith("{") || element.startsWith("[")) return element;
			}
			int i = element.indexOf(':');
			if(i < 0) { return isList? element : null; }
			return element.substring(i + 1).trim();
		}

		/**
		 * Index of the first separator outside strings. Returns -1 when an unquoted '{' or '['
		 * comes first or none is found: findToken("a:{b:1}", ':') is 1, findToken("{b:1}", ':') is
		 * -1.
		 */
		private static int findToken(String element, char separator) {
			boolean insideString = false;

			for(int i = 0; i < element.length(); i++) {
				char c = element.charAt(i);
				if(c == '"') {
					if(i <= 0 || element.charAt(i - 1) != 92) { insideString = !insideString; }
				} else if(!insideString) {
					if(c == separator) { return i; }
					if(c == '{' || c == '[') return -1;
				}
			}

			return -1;
		}
	}
}
