/*
 * Tests send messages whose argument is null in both directions through the driver's network and
 * check that each side handles the null. They also check that subscribing a client to another
 * player's backpack hands over its data only once the access level reaches one.
 */
package brad16840.common;

import static org.junit.Assert.*;

import brad16840.GameTest;
import brad16840.backpacks.Backpacks;
import brad16840.common.gui.EmptyRestorerView;
import brad16840.common.permissions.PermissionGroup;

import driver.Network;
import driver.PlayerHandle;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

import org.junit.Test;

/** Messages carrying a null, both ways through the driver, and UniqueItemData subscription. */
public class ChannelTest extends GameTest
{
	@Test
	public void nullsRoundTripFromServerToClientAndBack()
	{
		final PlayerHandle p = login("Fay");
		// Only the client's cursor is set, so the cursor can be empty afterwards only because the
		// null message from the server cleared it.
		p.onClient(() -> p.client.field_71071_by.func_70437_b(new ItemStack(Items.field_151045_i, 3)));
		final int known = UniqueItemData.get(p.client.field_70170_p).items.size();
		p.onServer(() -> {
			Common.channel.sendToPlayer(p.server, new PacketHandler.TellTheClientTheHeldItemStackHasChanged(null));
			Common.channel.sendToPlayer(p.server, new PacketHandler.DataUpdate(null));
		});
		Network.flush();
		assertNull(p.client.field_71071_by.func_70445_o());
		// A null DataUpdate leaves the client's item count unchanged.
		assertEquals(known, UniqueItemData.get(p.client.field_70170_p).items.size());

		// A null selected id reaches the server as null: the restorer's empty view is added.
		p.give(new ItemStack(Backpacks.backpackRestorer));
		p.useItem();
		// The selected id is null, and the server answers by pushing an EmptyRestorerView, which
		// makes two entries in stacks[0].
		p.onClient(() -> Common.channel.sendToServer(new PacketHandler.CreateRestorerView("backpack", null, 0, false, false, false)));
		Network.flush();
		ContainerStack open = (ContainerStack)p.server.field_71070_bA;
		assertEquals(2, open.stacks[0].size());
		assertTrue(open.getContainer(0) instanceof EmptyRestorerView);
	}

	@Test
	public void subscriptionHandsItemDataToTheClientOnlyFromAccessLevelOne()
	{
		PlayerHandle bob = login("Gus");
		bob.give(new ItemStack(Backpacks.backpack, 1, 4));
		bob.useItem();
		bob.closeScreen();
		ItemStack bobs = bob.server.func_71045_bC();
		String id = UniqueItem.getIdentifier(bobs);

		PlayerHandle p = login("Hal");
		// Hal gets a copy of Gus's backpack with the same id; while it is private, Hal's client
		// knows the id but gets no data and the server opens no ContainerStack.
		p.give(bobs.func_77946_l());
		p.useItem(); // private: level 0
		UniqueItemData client = UniqueItemData.get(p.client.field_70170_p);
		assertTrue(client.items.containsKey(id));
		assertNull(client.getItemData(p.client, id));
		assertFalse(p.server.field_71070_bA instanceof ContainerStack);

		// Making the group public raises other players' level to 1, enough for the inventory data
		// but not for level 2.
		PermissionGroup.getGroup(game.world(0), "I_" + id).visibility = 0; // public: level 1
		p.useItem();
		assertEquals("backpack", client.getItemData(p.client, id).func_74775_l("inventory").func_74779_i("container-type"));
		assertTrue(client.hasRequiredPermission(p.client, id, 1));
		assertFalse(client.hasRequiredPermission(p.client, id, 2));
	}
}
