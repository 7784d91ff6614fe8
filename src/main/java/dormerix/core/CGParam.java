package dormerix.core;

// One key and value pair of MissionParams.
public class CGParam {
    public String m_szKey;
    public String m_szValue;

    /**
     * Both values are stored as given, including null.
     */
    public CGParam(String szKey, String szValue) {
        this.m_szKey = szKey;
        this.m_szValue = szValue;
    }
}
