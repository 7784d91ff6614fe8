/*
 * Holds one int, which is -1 until assigned.
 */
package dormerix.project_gameplay;

class ListInt {
	ListInt () {}

	public int nValue = -1;
}
