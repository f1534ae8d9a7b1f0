package brad16840.common.permissions;

import static org.junit.Assert.*;

import brad16840.GameTest;
import brad16840.backpacks.Backpacks;
import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.ContainerStackGui;
import brad16840.common.StackableContainer;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.gui.ContainerList;
import brad16840.common.permissions.gui.ClientState.PermissionGroupState;
import brad16840.common.permissions.gui.GroupView;
import brad16840.common.permissions.gui.PlayerView;
import brad16840.common.permissions.gui.RuleView;

import driver.PlayerHandle;

import java.util.Collections;

import net.minecraft.client.gui.GuiYesNo;
import net.minecraft.init.Items;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

import org.junit.Test;

/** The permission views as players use them, and the rules they rest on. */
public class PermissionsTest extends GameTest
{
	/**
	 * The open client screen; a screen of any other type throws ClassCastException here.
	 */
	private static ContainerStackGui gui(PlayerHandle p)
	{
		return (ContainerStackGui)p.screen();
	}
	
	/** The pane on top of stack s, on the client (or the server). */
	private static StackableContainer pane(PlayerHandle p, int s, boolean server)
	{
		return server ? ((ContainerStack)p.server.field_71070_bA).getContainer(s) : gui(p).container.getContainer(s);
	}
	
	/**
	 * Pane-relative y of a point 5 pixels into the row as drawn: list top plus header plus row
	 * offset, less the scroll, so a scrolled list still hits the right row.
	 */
	private static int rowY(ContainerList l, int row)
	{
		return l.yPos + l.topOffset + l.getRowOffset(row) - l.scrollPos + 5;
	}
	
	private static void row(PlayerHandle p, ContainerList l, int row)
	{
		// Clicks 10 pixels in from the list's left edge, on the given row.
		clickPane(p, 0, l.xPos + 10, rowY(l, row));
	}
	
	/** Types a name into the rule view's text field, then Return. */
	private static void type(PlayerHandle p, String text)
	{
		// Focuses the field first, so the typed keys reach it.
		clickPane(p, 0, 12, 150);
		for (char c : text.toCharArray())
			p.pressKey(30, c); // A: no binding
		p.pressKey(28, '\r');
	}
	
	/** The permission key with the mouse over the pane of stack s. */
	private static void permissionKey(PlayerHandle p, int s)
	{
		// Moves the mouse 20 pixels into the pane, so the key press is aimed at that pane.
		p.drag(gui(p).getOffsetX(pane(p, s, false)) + 20, gui(p).getOffsetY(pane(p, s, false)) + 20);
		p.pressKey(Common.permissionKey.func_151463_i(), 'p');
	}
	
	/** Gives the player the backpack and opens it; returns its id. */
	private static String openBackpack(PlayerHandle p, ItemStack stack)
	{
		p.give(stack);
		p.useItem();
		// The id is read from the server's held stack.
		return UniqueItem.getIdentifier(p.server.func_71045_bC());
	}
	
	/**
	 * Lists the rules in order, a null rule as "|"; e.g. a separator then an allow rule for Steve
	 * gives "| +Steve".
	 */
	private static String rules(PermissionGroup group)
	{
		String s = "";
		for (PermissionRule rule : group.rules)
			s += rule == null ? "| " : ( rule.isAllowed ? "+" : "-" ) + rule.group.name + " ";
		return s.trim();
	}
	
	/** The access level the server holds for the player, and whether a shift-click of leather into the open backpack goes through. */
	private static String access(PlayerHandle p, String id)
	{
		// One leather to shift-click: a stack of one either moves whole or stays.
		p.give(new ItemStack(Items.field_151116_aA));
		// Read before the click, so it is the level the move is tried under.
		String level = "" + UniqueItemData.get(p.server.field_70170_p).subscribedPlayers.get(id).get(p.server);
		for (Object o : p.server.field_71070_bA.field_75151_b)
		{
			Slot slot = (Slot)o;
			if (slot.field_75224_c == p.server.field_71071_by && slot.func_75216_d() && slot.func_75211_c().func_77973_b() == Items.field_151116_aA)
			{
				p.clickSlot(slot.field_75222_d, 0, true);
				// A slot still filled after the shift-click means the move was refused.
				return level + ( slot.func_75216_d() ? " refused" : " moved" );
			}
		}
		// No leather slot found: only the level.
		return level;
	}
	
	@Test
	public void anOwnersRulesGiveAnotherPlayerAccessAtOnce() throws Exception
	{
		PlayerHandle alex = login("Alex"), steve = login("Steve");
		String id = openBackpack(alex, new ItemStack(Backpacks.backpack, 1, 3));
		// An item's permission group is named "I_" plus the item's id.
		PermissionGroup group = PermissionGroup.getGroup(game.world(0), "I_" + id);
		// A copy of Alex's stack, so Steve holds the same item id.
		openBackpack(steve, alex.server.func_71045_bC().func_77946_l());
		// The second use gives the second refusal message below.
		steve.useItem();
		assertNull("below level 1 there is no data", steve.screen());
		assertEquals(Collections.nCopies(2, "You don't have permission to view this backpack"), steve.chat());
		assertNull(UniqueItemData.get(steve.client.field_70170_p).items.get(id));
		
		permissionKey(alex, 0);
		GroupView view = (GroupView)pane(alex, 0, false);
		assertEquals("I_" + id, view.state.id);
		assertEquals("I_" + id, ((GroupView)pane(alex, 0, true)).state.id);
		
		// Add below the members header: the rule view's player list, Steve typed in, accept.
		row(alex, view.list, 3);
		clickPane(alex, 0, 10, 145);
		clickPane(alex, 0, 90, 43);
		type(alex, "Steve");
		clickPane(alex, 0, 10, 168);
		// Accepting returns to the same group view.
		assertSame(view, pane(alex, 0, false));
		assertEquals("| +Steve", rules(group));
		assertFalse(view.waitingForResponse);
		// Steve's client gets level 2 at once, before he reopens the backpack.
		assertEquals(2, UniqueItemData.get(steve.client.field_70170_p).items.get(id).func_74762_e("accessLevel"));
		steve.useItem();
		assertEquals("2 moved", access(steve, id));
		
		// Drag Steve's rule above the members header: an admin rule.
		int x = gui(alex).getOffsetX(view) + 20, y = gui(alex).getOffsetY(view);
		alex.click(x, y + rowY(view.list, 4), 0);
		Thread.sleep(1001); // a press turns into a drag after a second
		alex.drag(x, y + rowY(view.list, 3));
		alex.release(x, y + rowY(view.list, 3), 0);
		assertEquals("+Steve |", rules(group));
		// Level 3: admin.
		assertEquals(3, group.getAccessLevel(PermissionGroup.getPlayerPermission(steve.server)));
		
		// Edit it to deny and make the backpack public: Steve may look but not move.
		row(alex, view.list, 4);
		row(alex, view.list, 3);
		clickPane(alex, 0, 70, 145);
		clickPane(alex, 0, 100, 25);
		clickPane(alex, 0, 10, 168);
		clickPane(alex, 0, 10, 25);
		assertEquals("-Steve |", rules(group));
		assertEquals(0, group.visibility);
		// With the deny rule, the public backpack still gives him level 1.
		assertEquals("1 refused", access(steve, id));
		
		// Steve is no admin: his change is refused.
		steve.onClient(() -> Common.channel.sendToServer(new PacketHandler.AddRule("I_" + id, 0, new PermissionGroupState("Steve", true), true, -3)));
		// One tick delivers the packet.
		game.tick();
		assertEquals("-Steve |", rules(group));
		assertTrue(steve.chat().contains("You don't have permission to change this permission group"));
		
		// Delete the rule and make the backpack private again: no data.
		row(alex, view.list, 3);
		clickPane(alex, 0, 120, 145);
		clickPane(alex, 0, 130, 25);
		assertEquals("|", rules(group));
		assertEquals(2, group.visibility);
		assertEquals("0 refused", access(steve, id));
		assertFalse("nor does his client keep the data", UniqueItemData.get(steve.client.field_70170_p).hasRequiredPermission(steve.client, id, 1));
		
		// Add with the owner row selected: the rule goes in at the top and the owner stays.
		row(alex, view.list, 0);
		clickPane(alex, 0, 10, 145);
		clickPane(alex, 0, 90, 43);
		type(alex, "Steve");
		clickPane(alex, 0, 10, 168);
		assertEquals("+Steve |", rules(group));
		assertEquals("Alex", group.owner.name);
	}
	
	@Test
	public void thePlayerViewListsTheGroupsAndOnlyOpsMayModerate()
	{
		PlayerHandle olivia = login("Olivia"), nick = login("Nick");
		game.op("Olivia");
		String nicks = openBackpack(nick, new ItemStack(Backpacks.backpack, 1, 3));
		String hers = openBackpack(olivia, new ItemStack(Backpacks.backpack, 1, 3));
		PermissionPlayer o = PermissionGroup.getPlayerPermission(olivia.server), n = PermissionGroup.getPlayerPermission(nick.server);
		
		// The permission key with the mouse over the player pane.
		permissionKey(olivia, 1);
		PlayerView view = (PlayerView)pane(olivia, 0, false);
		assertTrue(pane(olivia, 0, true) instanceof PlayerView);
		// Here 0 is an op with moderator mode off, 1 an op with it on and -1 a non-op.
		assertEquals(0, view.data.allowState);
		assertEquals("I_" + hers, view.data.owner.get(0).id);
		
		clickPane(olivia, 0, 70, 25);
		assertEquals(1, view.data.allowState);
		assertTrue(view.data.admin.contains(new PermissionGroupState(nicks, "I_" + nicks, 0, true)));
		// Edit privilege 0: she may edit from the first rule on.
		assertEquals(0, PermissionGroup.getGroup(game.world(0), "I_" + nicks).getEditPrivilege(o));
		
		permissionKey(nick, 1);
		assertEquals(-1, ((PlayerView)pane(nick, 0, false)).data.allowState);
		// Sent raw, so the server's check is what refuses it.
		nick.onClient(() -> Common.channel.sendToServer(new PacketHandler.ModeratePlayer(true)));
		game.tick();
		assertFalse(n.moderator);
		assertEquals(-1, PermissionGroup.getGroup(game.world(0), "I_" + hers).getEditPrivilege(n));
	}
	
	@Test
	public void destroyingAnItemOrDisbandingAGroupIsConfirmedFirst()
	{
		PlayerHandle ann = login("Ann");
		String id = openBackpack(ann, new ItemStack(Backpacks.backpack, 1, 3));
		permissionKey(ann, 0);
		GroupView view = (GroupView)pane(ann, 0, false);
		
		// Make a group in the rule view, open it from there and disband it.
		clickPane(ann, 0, 10, 145);
		type(ann, "Friends");
		RuleView rules = (RuleView)pane(ann, 0, false);
		PermissionGroup friends = PermissionGroup.getGroup(game.world(0), "G_Friends");
		assertEquals("Ann", friends.owner.name);
		int made = rules.groups.groups.indexOf(new PermissionGroupState("Friends", false));
		row(ann, rules.list, made);
		// Two clicks on the row open the group.
		row(ann, rules.list, made);
		GroupView group = (GroupView)pane(ann, 0, false);
		assertEquals("G_Friends", group.state.id);
		row(ann, group.list, 0);
		clickPane(ann, 0, 120, 145);
		assertTrue(ann.screen() instanceof GuiYesNo);
		// The dialog's yes button; 223 is no.
		ann.click(63, 141, 0);
		assertFalse(PermissionGroup.hasGroup(game.world(0), "G_Friends"));
		// Disbanding returns to the rule view it was opened from.
		assertSame(rules, pane(ann, 0, false));
		clickPane(ann, 0, 120, 168);
		
		// Destroy the backpack: "no" keeps it, "yes" destroys it.
		row(ann, view.list, 0);
		clickPane(ann, 0, 120, 145);
		ann.click(223, 141, 0);
		assertSame(view, pane(ann, 0, false));
		assertTrue(UniqueItemData.get(game.world(0)).items.containsKey(id));
		clickPane(ann, 0, 120, 145);
		ann.click(63, 141, 0);
		NBTTagCompound data = UniqueItemData.get(game.world(0)).items.get(id);
		// Either removed or marked deleted counts as destroyed.
		assertTrue(data == null || data.func_74764_b("deleted"));
		assertNull("the destroyed backpack's screen closes", ann.screen());
		assertFalse(ann.server.field_71070_bA instanceof ContainerStack);
	}
	
	@Test
	public void rulesGoInOrderAdminsBeforeMembersThenTheDefaultAndModeratorsMustBeOps()
	{
		World world = game.world(0);
		PermissionPlayer ruth = (PermissionPlayer)PermissionGroup.getGroup(world, "P_Ruth"), sam = (PermissionPlayer)PermissionGroup.getGroup(world, "P_Sam");
		PermissionGroup group = new PermissionGroup("G_Test"), everyone = PermissionData.groups.get("S_Everyone");
		group.owner = ruth;
		// The owner gets 4; with no parent and no matching rule, 0.
		assertEquals(4, group.getAccessLevel(ruth));
		assertEquals(0, group.getAccessLevel(sam));
		
		// The default is asked when no member rule matches.
		group.parent = everyone;
		// The Everyone default gives 2.
		assertEquals(2, group.getAccessLevel(sam));
		
		// Member rules: the first that matches decides.
		group.rules.add(new PermissionRule(sam, false));
		group.rules.add(new PermissionRule(everyone, true));
		// Sam's deny rule matches before the allow for everyone.
		assertEquals(0, group.getAccessLevel(sam));
		// -1: no edit rights at all.
		assertEquals(-1, group.getEditPrivilege(sam));
		
		// Admin rules come before the separator; a player allowed by admin rule i edits from rule i + 1 on.
		group.rules.add(0, new PermissionRule(PermissionGroup.getGroup(world, "P_Tom"), true));
		group.rules.add(1, new PermissionRule(sam, true));
		// Allowed by admin rule 1, Sam edits from rule 2 on and gets level 3.
		assertEquals(2, group.getEditPrivilege(sam));
		assertEquals(3, group.getAccessLevel(sam));
		// Denied by that admin rule, he loses both.
		group.rules.get(1).isAllowed = false;
		assertEquals(-1, group.getEditPrivilege(sam));
		assertEquals(0, group.getAccessLevel(sam));
		
		// Moderator mode counts only for ops: then every group is theirs to edit.
		sam.moderator = true;
		// Not yet an op, so moderator mode is ignored.
		assertEquals(-1, group.getEditPrivilege(sam));
		game.op("Sam");
		assertEquals(0, group.getEditPrivilege(sam));
		assertEquals(3, group.getAccessLevel(sam));
	}
}
