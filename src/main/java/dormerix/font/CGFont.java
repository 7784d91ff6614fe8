/*
 * Loads a bitmap font from a text description plus one texture and draws strings with it as
 * textured quads. Load fills the glyph list in file order and sets the line height and texture
 * size; RenderString and GetStringWidth then treat each character of their text as a position in
 * that list, so text must first go through encodeDynamicString. SetSize turns a size into the
 * scale that every drawing and measuring step multiplies by, and SetColor sets the tint for each
 * quad. Glyph positions are mapped to screen pixels through the current UIScreen's offset and
 * scale.
 */
package dormerix.font;

import dormerix.core_gui.UIScreen;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.Graphic2D;
import dormerix.graphic2d.TextureManager;
import dormerix.system.FileManager;
import dormerix.system.Platform;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class CGFont {
    protected String m_szTextureName;
    protected Vector<CGFontChar> m_vector = new Vector<CGFontChar>();
    protected int m_nLineHeight = 0;
    protected int m_nBaseLine = 0;
    protected int m_nTextureWidth = 0;
    protected int m_nTextureHeight = 0;
    protected CGTexture m_Texture = null;
    /**
     * Colour is kept twice: as 0–255 integers for GetR and the others, and as 0–1 floats for
     * RenderColor.
     */
    protected int m_nColorR = 255, m_nColorG = 255, m_nColorB = 255, m_nColorA = 255;
    protected float m_fColorR = 1, m_fColorG = 1, m_fColorB = 1, m_fColorA = 1;
    protected float m_fScale = 1;
    protected float m_fSize = 30;

    public CGFont() {
    }

    /**
     * Returns 1 on success and 0 when the file cannot be opened or read, its first line is empty
     * or the texture fails to load; a local file is tried before a URL.
     */
    public int Load(String szFileNameTXT) {
        Vector<String> vector = new Vector<String>();
        InputStream is = null;
        try {
            is = FileManager.OpenFile(szFileNameTXT);
            if (is == null) {
                is = FileManager.OpenURLFile(szFileNameTXT);
            }
            if (is == null)
                return 0;
            StringBuffer sb = new StringBuffer();
            int ch;
            while (true) {
                // Each byte becomes one char, so the text is taken byte for byte rather than
                // through a charset; lines are split only once the stream ends.
                ch = is.read();
                if (ch == -1) {
                    StringBuffer sub = new StringBuffer();
                    int nLength = sb.length();
                    for (int i = 0; i < nLength; ++i) {
                        char c = sb.charAt(i);
                        if (c == '\r' || c == '\n') {
                            String s = sub.toString();
                            vector.addElement(s);
                            sub.delete(0, sb.length());
                            // Skips the character after a CR or LF, so each line end is taken as
                            // two characters such as CR LF.
                            ++i;
                        } else
                            sub.append(c);
                    }
                    if (sub.length() > 0) {
                        String s = sub.toString();
                        vector.addElement(s);
                        sub.delete(0, sb.length());
                    }
                    break;
                }
                sb.append((char) ch);
            }

        } catch (IOException e) {
            System.out.println("Error1 FONT reading");
            e.printStackTrace();
            return 0;
        } finally {
            try { if (is != null) is.close(); } catch (IOException e) {}
        }

        if (vector.size() == 0 || vector.elementAt(0).length() == 0) {
            System.out.println("Error2 FONT reading");
            return 0;
        }

        int nIndex;
        // The second line holds four values, each read from just after the next '=' up to the
        // following space: line height, base line, texture width, texture height. With "x lh=32
        // base=26 w=256 h=128 p=1" these become 32, 26, 256 and 128.
        String szLine = vector.elementAt(1);
        nIndex = szLine.indexOf("=");
        if (nIndex >= 0) {
            szLine = szLine.substring(nIndex + 1);
            nIndex = szLine.indexOf(" ");
            m_nLineHeight = Integer.parseInt(szLine.substring(0, nIndex));
        }
        nIndex = szLine.indexOf("=");
        if (nIndex >= 0) {
            szLine = szLine.substring(nIndex + 1);
            nIndex = szLine.indexOf(" ");
            m_nBaseLine = Integer.parseInt(szLine.substring(0, nIndex));
        }
        nIndex = szLine.indexOf("=");
        if (nIndex >= 0) {
            szLine = szLine.substring(nIndex + 1);
            nIndex = szLine.indexOf(" ");
            m_nTextureWidth = Integer.parseInt(szLine.substring(0, nIndex));
        }
        nIndex = szLine.indexOf("=");
        if (nIndex >= 0) {
            szLine = szLine.substring(nIndex + 1);
            nIndex = szLine.indexOf(" ");
            m_nTextureHeight = Integer.parseInt(szLine.substring(0, nIndex));
        }
        String szTextureName = null;
        String szFileLine = vector.elementAt(2);
        nIndex = szFileLine.indexOf("file=");
        if (nIndex >= 0) {
            // The offset of 6 skips 'file=' and the opening quote; the name ends at the closing
            // quote.
            szTextureName = szFileLine.substring(nIndex + 6);
            nIndex = szTextureName.indexOf('"');
            if (nIndex >= 0)
                szTextureName = szTextureName.substring(0, nIndex);
        }
        m_szTextureName = szTextureName;

        int nCharSize = 0;
        String szCountLine = vector.elementAt(3);
        nIndex = szCountLine.indexOf("=");
        if (nIndex >= 0) {
            String szS = szCountLine.substring(nIndex + 1);
            // Everything after '=' on the fourth line is the glyph count, so it may carry no
            // trailing text.
            nCharSize = Integer.parseInt(szS);
        }
        // Each glyph line gives seven space-terminated values: id, x, y, width, height, then x and
        // y offsets; a field with no '=' left keeps -1, or 0 for the offsets.
        for (int nLine = 4; nLine < nCharSize + 4; ++nLine) {
            int nID, nX, nY, nW, nH, nOX = 0, nOY = 0;
            nID = -1;
            nX = -1;
            nY = -1;
            nW = -1;
            nH = -1;
            String szCharLine = vector.elementAt(nLine);
            nIndex = szCharLine.indexOf("=");
            if (nIndex >= 0) {
                szCharLine = szCharLine.substring(nIndex + 1);
                nIndex = szCharLine.indexOf(" ");
                nID = Integer.parseInt(szCharLine.substring(0, nIndex));
            }
            nIndex = szCharLine.indexOf("=");
            if (nIndex >= 0) {
                szCharLine = szCharLine.substring(nIndex + 1);
                nIndex = szCharLine.indexOf(" ");
                nX = Integer.parseInt(szCharLine.substring(0, nIndex));
            }
            nIndex = szCharLine.indexOf("=");
            if (nIndex >= 0) {
                szCharLine = szCharLine.substring(nIndex + 1);
                nIndex = szCharLine.indexOf(" ");
                nY = Integer.parseInt(szCharLine.substring(0, nIndex));
            }
            nIndex = szCharLine.indexOf("=");
            if (nIndex >= 0) {
                szCharLine = szCharLine.substring(nIndex + 1);
                nIndex = szCharLine.indexOf(" ");
                nW = Integer.parseInt(szCharLine.substring(0, nIndex));
            }
            nIndex = szCharLine.indexOf("=");
            if (nIndex >= 0) {
                szCharLine = szCharLine.substring(nIndex + 1);
                nIndex = szCharLine.indexOf(" ");
                nH = Integer.parseInt(szCharLine.substring(0, nIndex));
            }
            nIndex = szCharLine.indexOf("=");
            if (nIndex >= 0) {
                szCharLine = szCharLine.substring(nIndex + 1);
                nIndex = szCharLine.indexOf(" ");
                nOX = Integer.parseInt(szCharLine.substring(0, nIndex));
            }
            nIndex = szCharLine.indexOf("=");
            if (nIndex >= 0) {
                szCharLine = szCharLine.substring(nIndex + 1);
                nIndex = szCharLine.indexOf(" ");
                nOY = Integer.parseInt(szCharLine.substring(0, nIndex));
            }
            CGFontChar fc = new CGFontChar();
            fc.m_nChar = nID;
            fc.m_nX = nX;
            fc.m_nY = nY;
            // Width is stored one pixel wider than given, and the texture coordinates use that
            // width: with x 10, width 9 and a 256-wide texture, fU1 is 10/256 and fU2 is 20/256.
            fc.m_nW = nW + 1;
            fc.m_nH = nH;
            fc.m_nOffsetX = nOX;
            fc.m_nOffsetY = nOY;
            fc.fU1 = (float) fc.m_nX / (float) m_nTextureWidth;
            fc.fU2 = (float) (fc.m_nX + fc.m_nW) / (float) m_nTextureWidth;
            fc.fV1 = (float) fc.m_nY / (float) m_nTextureHeight;
            fc.fV2 = (float) (fc.m_nY + fc.m_nH) / (float) m_nTextureHeight;
            m_vector.addElement(fc);
        }

        m_Texture = TextureManager.CreateFilteredTexture("/" + m_szTextureName);
        if (m_Texture == null)
            return 0;

        int nSpaceIndex = FindCharIndex(' ');
        if (nSpaceIndex >= 0)
            m_vector.elementAt(nSpaceIndex).m_nOffsetX = m_nLineHeight / 2;
        return 1;
    }

    /**
     * Linear search for the first glyph with this id; -1 when none matches.
     */
    protected int FindCharIndex(int nC) {
        for (int i = 0; i < m_vector.size(); ++i)
            if ((m_vector.elementAt(i)).m_nChar == nC)
                return i;
        return -1;
    }

    public void RenderStringColor(String szText, float fX, float fY, int anchor) {
        RenderString(szText, fX, fY, anchor);
    }

    // anchor bits: 1 h-center, 8 right, 2 v-center, 0x20 bottom
    public void RenderString(String szText, float fX, float fY, int anchor)
    {
        float fTX = fX;
        if ((anchor & Graphic2D.HCENTER) != 0) {
            fTX -= GetStringWidth(szText) / 2;
        } else if ((anchor & Graphic2D.RIGHT) != 0) {
            fTX -= GetStringWidth(szText);
        }
        float fTY = fY;
        if ((anchor & Graphic2D.VCENTER) != 0)
            fTY -= ((m_nLineHeight * m_fScale) / 2);
        else if ((anchor & Graphic2D.BOTTOM) != 0)
            fTY -= (m_nLineHeight * m_fScale);
        RenderStringInternal(fTX, fTY, szText);
    }

    protected void RenderStringInternal(float fX, float fY, String szText) {
        float x1, y1, x2, y2;
        float fCurrX = fX;
        float fCurrY = fY;
        int nC, nL = szText.length();
        // Each char code is an index into the glyph list, not a glyph id; codes at or past the
        // list size are skipped without moving the pen.
        for (int i = 0; i < nL; ++i) {
            nC = szText.charAt(i);
            if (nC < 0 || nC >= m_vector.size())
                continue;
            CGFontChar fc = m_vector.elementAt(nC);

            x1 = fCurrX;
            // Only the y offset moves the quad; the x offset is used solely in the advance below.
            y1 = fCurrY + fc.m_nOffsetY * m_fScale;
            x2 = fCurrX + fc.m_nW * m_fScale;
            y2 = fCurrY + (fc.m_nH + fc.m_nOffsetY) * m_fScale;
            // The corners are mapped to screen pixels with the current screen's offset and the
            // static screen scale; the quad is drawn only when CreateClippedGood returns a
            // positive value, but the pen advances either way.
            int nR = Graphic2D.CreateClippedGood(UIScreen.GetCurrentScreen().m_fScreenOffsetX + UIScreen.m_fScreenScale * x1,
                    UIScreen.GetCurrentScreen().m_fScreenOffsetY + UIScreen.m_fScreenScale * y1,
                    fc.fU1,
                    fc.fV1,
                    UIScreen.GetCurrentScreen().m_fScreenOffsetX + UIScreen.m_fScreenScale * x2,
                    UIScreen.GetCurrentScreen().m_fScreenOffsetY + UIScreen.m_fScreenScale * y2,
                    fc.fU2,
                    fc.fV2);

            if (nR > 0) {
                Graphic2D.RenderColor(m_Texture, m_fColorR, m_fColorG, m_fColorB, m_fColorA);
            }
            fCurrX += (fc.m_nW + fc.m_nOffsetX) * m_fScale;
        }
    }

    /**
     * Sums the same advance as RenderStringInternal, width plus offset X times scale, and skips
     * the same out-of-range codes, so measuring and drawing agree.
     */
    public float GetStringWidth(String szText) {
        float fCurrX = 0;
        int nC, nL = szText.length();
        for (int i = 0; i < nL; ++i) {
            nC = szText.charAt(i);
            if (nC < 0 || nC >= m_vector.size())
                continue;
            CGFontChar fc = m_vector.elementAt(nC);
            fCurrX += (fc.m_nW + fc.m_nOffsetX) * m_fScale;
        }
        return fCurrX;
    }

    public void SetColor(int r, int g, int b, int a) {
        m_nColorR = r;
        m_nColorG = g;
        m_nColorB = b;
        m_nColorA = a;
        m_fColorR = (float) r / 255;
        m_fColorG = (float) g / 255;
        m_fColorB = (float) b / 255;
        m_fColorA = (float) a / 255;
    }

    public int GetR() {
        return m_nColorR;
    }

    public int GetG() {
        return m_nColorG;
    }

    public int GetB() {
        return m_nColorB;
    }

    public int GetA() {
        return m_nColorA;
    }

    /**
     * m_fScale maps line height to the requested size: with a line height of 32, SetSize(16) and a
     * rescale factor of 1, the scale is 0.5 and GetHeight returns 16.
     */
    public void SetSize(float f) {
        m_fSize = f * Platform.rescaleFactor;
        m_fScale = (m_fSize / m_nLineHeight);
    }

    /**
     * The size as SetSize took it, so a size saved here and set back later stays the same.
     */
    public float GetSize() {
        return m_fSize / Platform.rescaleFactor;
    }

    public float GetHeight() {
        return m_fScale * m_nLineHeight;
    }

    public void Destroy() {
    }

    public char getDecodedCharIndex(int i) {
        return (char) FindCharIndex(i);
    }

    /**
     * Replaces each character with the position of its glyph in the list; if 'A' was the 34th
     * glyph loaded it becomes char 33. An unknown character gets FindCharIndex's -1 cast to
     * 0xFFFF, which the drawing and measuring loops skip while the list has fewer than 65536
     * glyphs.
     */
    public String encodeDynamicString(String szIn) {
        String szOut = "";

        int i;
        for (i = 0; i < szIn.length(); i++) {
            szOut += getDecodedCharIndex(szIn.charAt(i));
        }
        return szOut;
    }
}
