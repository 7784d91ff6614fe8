package dormerix.core_gui;

//AnimationKey klasa opisująca pojedynczy klucz animacji.
public class AnimationKey {

    /**
     * Key time plus a 2D position, all zero by default.
     */
    public int m_nKey = 0;
    public float m_fPosX = 0.0f;
    public float m_fPosY = 0.0f;

}
