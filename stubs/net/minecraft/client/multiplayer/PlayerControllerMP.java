// Stand-in for Minecraft 1.7.10 (net.minecraft.client.multiplayer): only the members this mod calls.
package net.minecraft.client.multiplayer;

import driver.Network;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;

public class PlayerControllerMP
{
	/**
	 * windowClick: clicks the client's open container, then sends the click to the server, where the
	 * open container with the same window id is clicked and its changes and the cursor stack sent back.
	 */
	public ItemStack func_78753_a(final int windowId, final int slotId, final int button, final int mode, final EntityPlayer player)
	{
		ItemStack result = player.field_71070_bA.func_75144_a(slotId, button, mode, player);
		Network.toServer(player, new Runnable() {
			public void run()
			{
				EntityPlayerMP serverPlayer = (EntityPlayerMP)Network.serverPlayer(player);
				Container container = serverPlayer.field_71070_bA;
				// Unlike the real server, mismatched click results never trigger a full resync.
				if (container.field_75152_c != windowId) return;
				container.func_75144_a(slotId, button, mode, serverPlayer);
				container.func_75142_b();
				serverPlayer.func_71113_k();
			}
		});
		return result;
	}
}
