package brad16840.common;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Stands in for an item that is not registered; its stack's tag "id" holds that item's
 * descriptor.
 */
public class UnknownItem extends Item {
	public UnknownItem() {
		func_77655_b("unknown_item");
	}
	
	/**
	 * The "domain:name" of the stack's item (for an UnknownItem, of the item it stands for);
	 * "none" for no stack.
	 */
	public static String getItemDescriptor(ItemStack stack) {
		if (stack == null) {
			return "none";
		}
		// An UnknownItem stack with no tag falls through to its own descriptor.
		if (stack.func_77973_b() instanceof UnknownItem && stack.func_77978_p() != null) {
			return stack.func_77978_p().func_74779_i("id");
		}
		// Every other item gives its registered descriptor.
		return UniqueItem.getDescriptor(stack.func_77973_b());
	}
}
