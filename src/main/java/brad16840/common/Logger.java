package brad16840.common;

/**
 * The core library's logger. Nothing in this build logs through it, so register() has nothing
 * to set up.
 */
public class Logger {
	/**
	 * Does nothing, so any number of calls changes nothing.
	 */
	public static void register() {
	}
}
