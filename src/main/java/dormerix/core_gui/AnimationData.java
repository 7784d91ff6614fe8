package dormerix.core_gui;

//Animation klasa opisująca pojedynczy kontroler.
public class AnimationData {

    /**
     * Defaults describe a single, unanimated frame; m_nSize above 1 switches drawing to grid
     * sprite mode.
     */
    public int m_nGridSizeX = 1;
    public int m_nGridSizeY = 1;
    public int m_nSize = 1;
    public int m_nFrameTime = 40;

}
