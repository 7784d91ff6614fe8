/*
 * Resource-preparation hooks that report success (true) without loading anything.
 */
package dormerix.gameplay;

public class ObjectsCache
{
	public static boolean initializeMenuResources()
	{
		return true;
	}

	public static boolean initMostImportantResources()
	{
		return true;
	}
}
