package brad16840.common.permissions;

/**
 * One entry of a group's rules: players of the subject group are allowed or denied.
 */
public class PermissionRule
{
	public PermissionGroup group;
	public boolean isAllowed;
	public int tempId;
	
	PermissionRule( PermissionGroup group, boolean isAllowed )
	{
		this.group = group;
		this.isAllowed = isAllowed;
		// Shares the counter with groups, so group and rule temporary ids never collide.
		tempId = PermissionGroup.nextTempId++;
	}
	
	boolean matches( PermissionPlayer player )
	{
		// A deleted subject, or one already being worked out, matches no player.
		return group.contains(player);
	}
}
