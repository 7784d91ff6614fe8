/*
 * Holds mission settings as string key/value pairs in insertion order. Add fills it one pair at a
 * time, deSerialize fills it from a stream, and GetValue finds a key by linear search.
 */
package dormerix.core;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class MissionParams {
    private Vector m_array;
    
    public MissionParams() {
        m_array = new Vector(3, 2);
    }
    
    /**
     * Reads an int pair count, then for each key and value an int length followed by that many
     * bytes. Each byte becomes one char with no charset decoding.
     */
    public void deSerialize(DataInputStream dis) throws IOException {
        int nSize = dis.readInt();
        String szKey;
        String szValue;
        for (int k = 0; k < nSize; k++) {
            int nL = dis.readInt();
            char[] szName1 = new char[nL];
            for (int i = 0; i < nL; i++) {
                char b = (char)dis.readByte();
                szName1[i] = b;
            }
            szKey = new String(szName1);
            
            nL = dis.readInt();
            char[] szName2 = new char[nL];
            for (int i = 0; i < nL; i++) {
                char b = (char)dis.readByte();
                szName2[i] = b;
            }
            szValue = new String(szName2);
            this.Add(szKey, szValue);
        }
    }
    
    public void Add(String szKey, String szValue) {
        CGParam p = new CGParam(szKey,szValue);
        m_array.addElement(p);
    }
    
    /**
     * Returns the value of the first match, so among duplicate keys the earliest added wins. A
     * missing key yields an empty string, never null.
     */
    public String GetValue(String szKey) {
        int nSize = m_array.size();
        String szValue;
        for (int i = 0; i < nSize; i++) {
            if (((CGParam)m_array.elementAt(i)).m_szKey.equals(szKey)) {
                szValue = ((CGParam)m_array.elementAt(i)).m_szValue;
                return szValue;
            }
        }
        szValue = new String("");
        return szValue;
    }
}
