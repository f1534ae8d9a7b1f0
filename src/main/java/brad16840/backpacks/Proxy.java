package brad16840.backpacks;

import brad16840.backpacks.blocks.QuantumChest;
import brad16840.backpacks.blocks.QuantumChestTileEntity;
import brad16840.backpacks.gui.BackpackContainer;
import brad16840.backpacks.gui.QuantumChestContainer;
import brad16840.backpacks.gui.QuantumContainer;
import brad16840.backpacks.items.Backpack;
import brad16840.backpacks.items.QuantumBackpack;
import brad16840.common.BlockPos;
import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.gui.PlayerContainer;
import brad16840.common.gui.RestorerContainer;

import cpw.mods.fml.common.network.IGuiHandler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * The server half of the mod's sided proxy and its gui handler. ClientProxy extends it with the
 * client's registrations and screens; getServerGuiElement builds the server's container for the
 * same ids, from the same panes, as ClientProxy.getClientGuiElement.
 */
public class Proxy implements IGuiHandler
{
	/**
	 * The server's twin of ClientProxy.guiItemClient: set by Backpack.open around openGui when the
	 * opened stack is not the held item, and read by gui id 1.
	 */
	public ItemStack guiItemServer;
	
	/** The server has nothing to register. */
	public void init(Backpacks backpacks)
	{
	}
	
	@Override
	public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z)
	{
		// The stack set by Backpack.open wins over the held item, so a backpack opened from
		// elsewhere is shown instead of whatever is in hand.
		ItemStack stack = guiItemServer != null ? guiItemServer : player.func_71045_bC();
		
		// The checks and messages follow the client's; a failure is told to the client here, since
		// the client only builds its screen once the server's container exists.
		if (id == 1) // Open backpack
		{
			if (stack != null && stack.func_77973_b() instanceof Backpack)
			{
				String uuid = UniqueItem.getIdentifier(stack);
				BackpackContainer c = BackpackContainer.openContainer(player, uuid, guiItemServer != null);
				// The backpack pane goes above the player's inventory pane. The flag again marks a
				// stack that is not the held item.
				if (c != null) return new ContainerStack(player, new StackableContainer[] { c, new PlayerContainer(player.field_71071_by) }, guiItemServer != null);
				// the pane logs its refusal on the client only
				if (UniqueItemData.get(world).getItemData(player, uuid) == null) UniqueItemData.permissionError("view", Backpack.name).send(player);
				else new Translatable("problem.backpack404").send(player);
			}
			else new Translatable("problem.openbackpack404").send(player);
		}
		else if (id == 2) // Open quantum chest
		{
			TileEntity tileEntity = world.func_147438_o(x, y, z);
			if (tileEntity instanceof QuantumChestTileEntity)
			{
				// The chest is found by its block-data key, so a tile entity with no chest data
				// still gives chestNotFound.
				QuantumChestTileEntity.VirtualQuantumChest chest = QuantumChestTileEntity.VirtualQuantumChest.getChest(world, QuantumChest.getKey(world, x, y, z));
				// the pane logs its refusals on the client only
				if (chest == null) QuantumBackpack.error_chestNotFound.send(player);
				else if (!chest.canPlayerUse(player)) UniqueItemData.permissionError("use", QuantumChest.name).send(player);
				else return new ContainerStack(player, new StackableContainer[] { new QuantumChestContainer((QuantumChestTileEntity)tileEntity, new BlockPos(x, y, z), world.field_73011_w.field_76574_g, QuantumChest.getKey(world, x, y, z)), new PlayerContainer(player.field_71071_by) }, false);
			}
			// Every refusal for gui 2 ends here and closes the client's screen, since no container
			// is returned.
			ContainerStack.closeScreen(player);
		}
		else if (id == 3) // View a backpack with a restorer; x is the restorer's inventory slot
		{
			StackableContainer c = Backpacks.backpack.viewItem(player, null, x);
			// The restorer pane takes the place of the player's inventory pane under the backpack.
			if (c != null) return new ContainerStack(player, new StackableContainer[] { c, new RestorerContainer("backpack", x) }, false);
		}
		else // Open a virtual quantum chest; the id carries its dimension
		{
			// Ids past the fixed ones carry the dimension plus 10064: id 10064 opens a chest in
			// dimension 0, id 10063 one in dimension -1. The text must match QuantumChest.getKey.
			String chestId = "@Pos: "+x+", "+y+", "+z+"; Dim: "+(id - 10064);
			QuantumChestTileEntity.VirtualQuantumChest chest = QuantumChestTileEntity.VirtualQuantumChest.getChest(player.field_70170_p, chestId);
			if (chest == null) QuantumBackpack.error_chestNotFound.send(player);
			else if (!chest.canPlayerUse(player)) UniqueItemData.permissionError("use", QuantumChest.name).send(player);
			else if (chest.backpackId == null || UniqueItemData.get(player.field_70170_p).isPermissionDeleted(player, chest.backpackId)) QuantumBackpack.error_chestEmpty.send(player);
			else
			{
				// A null uuid opens the backpack this chest leads to for the player, following
				// linked chests.
				QuantumContainer c = chest.openPreparedContainer(player, null);
				if (c != null) return new ContainerStack(player, new StackableContainer[] { c, new PlayerContainer(player.field_71071_by) }, guiItemServer != null);
			}
			ContainerStack.closeScreen(player);
		}
		// Null means no container, so no screen is opened.
		return null;
	}
	
	@Override
	public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z)
	{
		// The server builds no screens; ClientProxy supplies them.
		return null;
	}
}
