/*
 * Sets up client-side rendering and key bindings, and builds the screens the client shows for
 * backpacks and quantum chests. init registers an animated inventory model for the quantum chest
 * block, optional 3D item renderers, three key bindings and two tile-entity renderers.
 * getClientGuiElement picks a screen by id and pairs each opened container with a PlayerContainer,
 * or with a RestorerContainer for id 3, through ContainerStackGui.create.
 */
package brad16840.backpacks;

import brad16840.backpacks.blocks.BackpackBlockRenderer;
import brad16840.backpacks.blocks.BackpackBlockTileEntity;
import brad16840.backpacks.blocks.QuantumChest;
import brad16840.backpacks.blocks.QuantumChestRenderer;
import brad16840.backpacks.blocks.QuantumChestTileEntity;
import brad16840.backpacks.gui.BackpackContainer;
import brad16840.backpacks.gui.ModelQuantumChest;
import brad16840.backpacks.gui.QuantumChestContainer;
import brad16840.backpacks.gui.QuantumContainer;
import brad16840.backpacks.items.Backpack;
import brad16840.backpacks.items.BackpackRenderer;
import brad16840.backpacks.items.QuantumBackpack;
import brad16840.common.BlockPos;
import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.ContainerStackGui;
import brad16840.common.KeyBindingRegistry;
import brad16840.common.PacketHandler;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.gui.PlayerContainer;
import brad16840.common.gui.RestorerContainer;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.client.registry.ISimpleBlockRenderingHandler;
import cpw.mods.fml.client.registry.RenderingRegistry;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderBlocks;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.client.MinecraftForgeClient;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class ClientProxy extends Proxy
{	
	/**
	 * When set, this stack replaces the one from func_71045_bC, and its presence is passed on as
	 * the extra flag to BackpackContainer.openContainer and ContainerStackGui.create.
	 */
	public ItemStack guiItemClient;
	
	@Override
	public void init(final Backpacks backpacks)
	{
		// The id is stored before the handler is registered because getRenderId reads it back from
		// QuantumChest.customRenderType.
		QuantumChest.customRenderType = RenderingRegistry.getNextAvailableRenderId();
		RenderingRegistry.registerBlockHandler(new ISimpleBlockRenderingHandler() {
			private ModelQuantumChest chest = new ModelQuantumChest();
			@Override
			public void renderInventoryBlock(Block block, int metadata, int modelId, RenderBlocks renderer) {
				// Calls chest.render once with 0 and then twice with 1 in an animated pose; the
				// push and pop keep these transforms out of later inventory drawing.
				GL11.glPushMatrix();
				GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
				GL11.glScalef(1.0f, -1.0f, -1.0f);
				chest.render(0, 0.0625F, false);
				// func_71386_F() modulo 7200 divided by 20 gives an angle from 0 to 359.95 that
				// wraps, e.g. 7199 gives 359.95 and 7200 gives 0 again.
				rotation = (int)((Minecraft.func_71386_F() % 7200)/20f);
				float s = 0.9f - Math.abs(0.1f * ((rotation%180) - 90)/90)*0.0f;
				s -= 0.05f;
				GL11.glTranslatef(0, -0.1f, 0);
				GL11.glScalef(s,s,s);
				GL11.glRotatef(-rotation, 0, 1, 0);
				GL11.glRotatef(45f + rotation, 1, 0, 1);
				chest.render(1, 0.0625F, false);
				GL11.glRotatef(45f, 0, 1, 0);
				// Turning by minus 90 minus twice the angle makes this copy spin at double rate;
				// at rotation 45 the diagonal turn is -180 degrees.
				GL11.glRotatef(-90f - (rotation)*2f, 1, 0, 1);
				chest.render(1, 0.0625F, true);
				GL11.glPopMatrix();
				GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			}
			@Override
			public boolean renderWorldBlock(IBlockAccess world, int x, int y, int z, Block block, int modelId, RenderBlocks renderer) { return false; }
			@Override
			public boolean shouldRender3DInInventory(int modelId) { return true; }
			@Override
			public int getRenderId() { return QuantumChest.customRenderType; }
			// Shared between calls; renderInventoryBlock overwrites it before each use.
			float rotation;
		});
		// Both item renderers are registered only when this option is on.
		if (Backpacks.renderBackpacksIn3D) {
			MinecraftForgeClient.registerItemRenderer(Backpacks.backpack, new BackpackRenderer(false));
			MinecraftForgeClient.registerItemRenderer(Backpacks.quantumBackpack, new BackpackRenderer(true));
		}

		// The loader key defaults to L; the other two bindings use key code 0, which LWJGL defines
		// as no key, so they stay inactive until the player assigns one.
		Backpacks.loaderKeyBinding = new KeyBinding("key.backpackloader.edit", Keyboard.KEY_L, "Backpacks!");
		Backpacks.openFirstKeyBinding = new KeyBindingRegistry.KeyHandler(new KeyBinding("key.backpacks.openfirst", 0, "Backpacks!"))
		{
			@Override
			public void keyPressed()
			{
				if (this.alreadyTriggered) return;
				Minecraft mc = Minecraft.func_71410_x();
				if (mc != null && mc.field_71439_g != null)
				{
					EntityPlayer player = mc.field_71439_g;
					// Don't trigger if there's a GUI open somewhere
					if (mc.field_71462_r != null) return;
					// Acts only on the first backpack or quantum backpack in slot order; if
					// ensureInventoryIdentifiers fails for it, the handler returns instead of
					// trying later slots.
					for (int i = 0; i < player.field_71071_by.func_70302_i_(); ++i)
					{
						// Stop if the inventory changed size meanwhile
						if (i > player.field_71071_by.func_70302_i_()) return;
						ItemStack stack = player.field_71071_by.func_70301_a(i);
						if (stack != null && (stack.func_77973_b() == Backpacks.backpack || stack.func_77973_b() == Backpacks.quantumBackpack))
						{
							UniqueItem.OpenableItem item = ((UniqueItem.OpenableItem)stack.func_77973_b());
							if (!item.ensureInventoryIdentifiers(player, stack)) return;
							Common.channel.sendToServer(new PacketHandler.OpenItemOnServer(UniqueItem.getIdentifier(stack)));
							return;
						}
					}
				}
			}
		};
		// This binding goes through KeyBindingRegistry so its keyPressed override runs; the loader
		// and load bindings are registered with ClientRegistry directly.
		KeyBindingRegistry.registerKeyHandler(Backpacks.openFirstKeyBinding);

		ClientRegistry.registerKeyBinding(Backpacks.loaderKeyBinding);
		Common.loadKeyBinding = new KeyBinding("key.backpackloader.load", 0, "Backpacks!");
		ClientRegistry.registerKeyBinding(Common.loadKeyBinding);
		
		ClientRegistry.bindTileEntitySpecialRenderer(QuantumChestTileEntity.class, new QuantumChestRenderer());
		ClientRegistry.bindTileEntitySpecialRenderer(BackpackBlockTileEntity.class, new BackpackBlockRenderer());
	}
	
	@Override
	public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z)
	{
		ItemStack stack = player.func_71045_bC();
		if (this.guiItemClient != null) stack = this.guiItemClient;
		
		if (id == 1) // Open backpack
		{
			// If openContainer returns null here, the method falls through to the final return
			// null without closing the screen.
			if (stack != null && (stack.func_77973_b() instanceof Backpack))
			{
				BackpackContainer c = BackpackContainer.openContainer(player, UniqueItem.getIdentifier(stack), this.guiItemClient != null);
				if (c != null) return ContainerStackGui.create(player, new StackableContainer[] { c, new PlayerContainer(player.field_71071_by) }, this.guiItemClient != null);
			}
			else 
			{
				new Translatable("problem.openbackpack404").log(player);
			}
		}
		else if (id == 2) // Open quantum chest
		{
			TileEntity tileEntity = world.func_147438_o(x, y, z);
	       	if (tileEntity != null && tileEntity instanceof QuantumChestTileEntity) {
	    		// For example x=1, y=64, z=-3 in dimension 0 gives "@Pos: 1, 64, -3; Dim: 0"; the
	    		// last branch builds the same format, so both name a chest the same way.
	    		String chestId = "@Pos: "+x+", "+y+", "+z+"; Dim: "+world.field_73011_w.field_76574_g;
	    		return ContainerStackGui.create(player, new StackableContainer[] { new QuantumChestContainer((QuantumChestTileEntity)tileEntity, new BlockPos(x, y, z), world.field_73011_w.field_76574_g, chestId), new PlayerContainer(player.field_71071_by) });
	    	}
			else
			{
				// With no quantum chest tile entity at the position, the screen is closed and no
				// gui is returned.
				ContainerStack.closeScreen(player);
		        return null;
			}
		}
        else if (id == 3) // View a backpack with a restorer
        {
    		// Here x is not used as a position: it is passed straight to viewItem and to
    		// RestorerContainer.
    		StackableContainer c = Backpacks.backpack.viewItem(player, null, x);
	        if (c != null) return ContainerStackGui.create(player, new StackableContainer[] {c, new RestorerContainer("backpack", x)} );
        }
		else
		{
			// The id carries the dimension of the quantum chest
			int dimension = id - 10064;
			String chestId = "@Pos: "+x+", "+y+", "+z+"; Dim: "+dimension;
			// The chest must exist, the player must be allowed to use it, and it must hold a
			// backpack id not permission-deleted for this player; each failure logs its own
			// message.
			QuantumChestTileEntity.VirtualQuantumChest chest = QuantumChestTileEntity.VirtualQuantumChest.getChest(player.field_70170_p, chestId);
			if (chest == null) QuantumBackpack.error_chestNotFound.log(player);
			else if (!chest.canPlayerUse(player)) UniqueItemData.permissionError("use", QuantumChest.name).log(player);
			else if (chest.backpackId == null || UniqueItemData.get(player.field_70170_p).isPermissionDeleted(player, chest.backpackId)) QuantumBackpack.error_chestEmpty.log(player);
			else
			{
				QuantumContainer c = chest.openPreparedContainer(player, null);
		        if (c != null) return ContainerStackGui.create(player, new StackableContainer[] { c, new PlayerContainer(player.field_71071_by) }, this.guiItemClient != null);
			}
			// Reached after any failed check or a null container.
			ContainerStack.closeScreen(player);
	        return null;
		}
		return null;
	}
}
