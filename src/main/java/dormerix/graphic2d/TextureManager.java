/*
 * Keeps one shared list of CGTexture objects so that each file name is loaded only once. The
 * Create and Add methods search the list by name first, and they load and append a texture only
 * when no match is found. When loading fails, the Create family hands back emptyTexture. Init must
 * run before the other methods, because it builds the list and loads the two fallback textures.
 * ClearTextures, DeleteTexture and Destroy each release or drop entries in a different way.
 */
package dormerix.graphic2d;

import java.util.Vector;

public class TextureManager
{
	/**
	 * Null until Init runs, and every lookup and add dereferences it.
	 */
	private static Vector<CGTexture> m_array = null;
	public static CGTexture emptyTexture = null;
	public static CGTexture emptyLMTexture = null;

	public static CGTexture Find(String filename)
	{
		CGTexture pT = null;

		int nS = m_array.size();
		for (int i = 0; i < nS; i++)
			if (m_array.elementAt(i).GetName().intern() == filename.intern())
			{
				pT = m_array.elementAt(i);
				break;
			}

		return pT;
	}

	public static CGTexture AddTexture(String filename, int bCreateBuffer, int bCreateMipMaps, int nWidth[],
	        int nHeight[])
	{
		// A leading '/' is dropped so that "/a.png" and "a.png" resolve to one entry; an empty
		// name makes charAt(0) throw.
		String s = new String(filename);
		if (s.charAt(0) == '/')
			s = s.substring(1);

		CGTexture pT;
		pT = Find(s);
		if (pT == null)
		{
			System.out.println("TRY ADD TEXTURE: " + s + " ...");
			pT = new CGTexture();
			if (pT.LoadTexture(s) > 0)
			{
				System.out.println("ADD TEXTURE: " + s + "   ...OK");
				m_array.addElement(pT);
			}
			else
			{
				System.out.println("Brak tekstury " + filename);
				// Unlike the Create methods, this overload reports failure as null rather than
				// emptyTexture.
				pT = null;
			}
		}

		return pT;
	}

	public static void AddTexture(CGTexture t)
	{
		m_array.addElement(t);
	}

	public static void Init()
	{
		// On a repeat call the existing textures are cleared but stay in the list, so later
		// lookups still find them by name.
		if (m_array == null)
		{
			m_array = new Vector<>();
		}
		else
		{
			int nS = m_array.size();
			for (int i = 0; i < nS; i++)
				(m_array.elementAt(i)).Clear();
		}
		emptyTexture = CreateTexture("/EMPTY.png");
		emptyLMTexture = CreateTexture("/EMPTY_LMAP.png");
	}

	public static CGTexture FindTexture(String filename)
	{
		CGTexture pT = null;

		int nS = m_array.size();
		for (int i = 0; i < nS; i++)
			if (m_array.elementAt(i).GetName().intern() == filename.intern())
			{
				pT = m_array.elementAt(i);
				break;
			}
		return pT;
	}

	public static void ClearTextures()
	{
		System.out.println("TEXTURE MANAGER : CLEAR ALL TEXTURES !!!");
		int i;
		int nS = m_array.size();
		// Only textures whose m_bNotDelete is false are cleared, and no entry is removed from the
		// list.
		for (i = nS - 1; i >= 0; i--)
		{
			if (!m_array.elementAt(i).m_bNotDelete)
				m_array.elementAt(i).Clear();
		}
	}

	public static CGTexture CreateTexture(String filename)
	{
		CGTexture pT = FindTexture(filename);
		if (pT == null)
		{
			pT = new CGTexture();
			if (pT.LoadTexture(filename) > 0)
			{
				// false lets ClearTextures release this texture; the two-argument overloads let
				// the caller keep it instead.
				pT.m_bNotDelete = false;
				m_array.addElement(pT);
			}
			else if (pT.LoadDDSTexture(filename) > 0)
			{
				pT.m_bNotDelete = false;
				m_array.addElement(pT);
			}
			else
			{
				// return default texture !!!
				pT = emptyTexture;
			}
		}

		return pT;
	}

	public static CGTexture CreateTexture(String filename, boolean bNotDelete)
	{
		CGTexture pT = FindTexture(filename);
		if (pT == null)
		{
			pT = new CGTexture();
			if (pT.LoadTexture(filename) > 0)
			{
				pT.m_bNotDelete = bNotDelete;
				m_array.addElement(pT);
			}
			else if (pT.LoadDDSTexture(filename) > 0)
			{
				pT.m_bNotDelete = bNotDelete;
				m_array.addElement(pT);
			}
			else
			{
				// return default texture !!!
				pT = emptyTexture;
			}
		}

		return pT;
	}

	public static CGTexture CreateFilteredTexture(String filename)
	{
		CGTexture pT = FindTexture(filename);
		if (pT == null)
		{
			pT = new CGTexture();
			if (pT.LoadFilteredTexture(filename) > 0)
			{
				pT.m_bNotDelete = false;
				m_array.addElement(pT);
				return pT;
			}
			if (pT.LoadDDSTexture(filename) > 0)
			{
				pT.m_bNotDelete = false;
				m_array.addElement(pT);
				return pT;
			}
			pT = emptyTexture;
		}

		return pT;
	}

	public static CGTexture CreateFilteredTexture(String filename, boolean bNotDelete)
	{
		CGTexture pT = FindTexture(filename);
		if (pT == null)
		{
			pT = new CGTexture();
			if (pT.LoadFilteredTexture(filename) > 0)
			{
				pT.m_bNotDelete = bNotDelete;
				m_array.addElement(pT);
				return pT;
			}
			if (pT.LoadDDSTexture(filename) > 0)
			{
				pT.m_bNotDelete = bNotDelete;
				m_array.addElement(pT);
				return pT;
			}
			pT = emptyTexture;
		}

		return pT;
	}

	public static CGTexture AddTexture(String filename)
	{
		CGTexture t = CreateFilteredTexture(filename);
		// Restore runs even when loading failed, and in that case it acts on the shared
		// emptyTexture.
		t.Restore();
		return t;
	}

	public static CGTexture CreateTexture3D(String filename)
	{
		CGTexture pT = FindTexture(filename);
		if (pT == null)
		{
			pT = new CGTexture();
			if (pT.LoadTexture3D(filename) > 0)
			{
				pT.m_bNotDelete = false;
				m_array.addElement(pT);
				return pT;
			}
			pT = emptyTexture;
		}

		return pT;
	}

	public static CGTexture CreateFilteredTexture3D(String filename)
	{
		CGTexture pT = FindTexture(filename);
		if (pT == null)
		{
			pT = new CGTexture();
			if (pT.LoadFilteredTexture3D(filename) > 0)
			{
				pT.m_bNotDelete = false;
				m_array.addElement(pT);
				return pT;
			}
			pT = emptyTexture;
		}

		return pT;
	}

	public static void DeleteTexture(CGTexture pT)
	{
		int nS = m_array.size();
		for (int i = 0; i < nS; i++)
			if (m_array.elementAt(i) == pT)
			{
				// Matches by reference, removes only the first occurrence and does not call Clear
				// on it.
				m_array.remove(i);
				break;
			}
	}

	public static void Destroy()
	{
		// Empties the list without clearing any texture. The list object itself is kept, so a
		// later Init reuses it and has nothing to clear.
		m_array.removeAllElements();
	}
}
