/*
 * Draws a check box from three texture slots: unchecked (0), checked (1) and inactive (2). Each
 * slot can be a sprite sheet described by its AnimationData. isActive and isChecked choose the
 * slot in the same way in update and in draw, so the frame update computes always belongs to the
 * slot draw shows. setCheck restarts the frame clock on every call. Screen In, Idle and Out tracks
 * move left and top as in UIButton, and loadFrom reads the same stream layout.
 */
package dormerix.core_gui;

import dormerix.core.Log;
import dormerix.core.Utils;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.Graphic2D;
import dormerix.graphic2d.TextureManager;

import java.io.DataInputStream;

public class UICheckButton extends UIControll {
    // grafiki

    protected CGTexture[] textures;
    /**
     * One entry per texture slot. draw and update read its frame count, grid and frame time by the
     * same index as the texture.
     */
    protected AnimationData[] animData;
    // aktualna klatka animacji
    protected int m_nCurrentAnimationFrame;

    /** konstruktor UICheckButton dziedziczacy */
    public UICheckButton() {
        super();

        // The animData entries exist from construction, so update never meets a null entry.
        // Texture slots may stay null, and draw then skips that state.
        textures = new CGTexture[3];
        // One still frame each until loadFrom reads the real animation data.
        animData = new AnimationData[] { new AnimationData(), new AnimationData(), new AnimationData() };
        m_nCurrentAnimationFrame = 0;

        m_nType = eControllType_CheckButton;
    }

    public UICheckButton(int l, int t, int w, int h, int bID) {
        super(l, t, w, h, bID);
        textures = new CGTexture[3];
        animData = new AnimationData[] { new AnimationData(), new AnimationData(), new AnimationData() };
        m_nCurrentAnimationFrame = 0;

        m_nType = eControllType_CheckButton;
    }

    /**
     * A null argument leaves its slot null, so that state is not drawn.
     */
    public UICheckButton(int l, int t, int w, int h, CGTexture NormalTexture,
            CGTexture SelectTexture, CGTexture InactiveTexture, int bID) {
        super();

        textures = new CGTexture[3];
        animData = new AnimationData[] { new AnimationData(), new AnimationData(), new AnimationData() };
        m_nCurrentAnimationFrame = 0;

        m_nType = eControllType_CheckButton;

        this.controllID = bID;
        this.top = t;
        this.left = l;
        this.width = w;
        this.height = h;
        this.textures = new CGTexture[3];

        if (NormalTexture != null) {
            this.textures[0] = NormalTexture;
        }

        if (SelectTexture != null) {
            this.textures[1] = SelectTexture;
        }

        if (InactiveTexture != null) {
            this.textures[2] = InactiveTexture;
        }

        this.isSelected = false;
        this.isVisible = true;
        this.isActive = true;
    }

    /**
     * The names go straight to CreateFilteredTexture, without the "/menu/" prefix that loadFrom
     * adds.
     */
    public UICheckButton(int l, int t, int w, int h, String csNormalTexture,
            String csSelectTexture, String csInactiveTexture, int bID) {

        super();

        textures = new CGTexture[3];
        animData = new AnimationData[] { new AnimationData(), new AnimationData(), new AnimationData() };
        m_nCurrentAnimationFrame = 0;

        m_nType = eControllType_CheckButton;


        this.textures = new CGTexture[3];
        this.textures[0] = (TextureManager.CreateFilteredTexture(csNormalTexture));
        this.textures[1] = (TextureManager.CreateFilteredTexture(csSelectTexture));
        this.textures[2] = (TextureManager.CreateFilteredTexture(csInactiveTexture));


        this.top = t;
        this.left = l;
        this.width = w;
        this.height = h;
        this.controllID = bID;
        this.isSelected = false;
        this.isChecked = false;
        this.isVisible = true;
        this.isActive = true;
    }

    /** Metoda zmieniajaca texture normalna */
    public void changeNormalTextures(CGTexture NormalTexture) {
        // Replaces only the texture. The slot's AnimationData grid stays as it was, so a new sheet
        // must match it.
        this.textures[0] = NormalTexture;
    }

    /** Metoda zmieniajaca texturę zaznaczenia */
    public void changeSelectedTextures(CGTexture SelectTexture) {
        this.textures[1] = SelectTexture;
    }

    /** Metoda zmieniajaca texture nnieaktywna */
    public void changeInactiveTextures(CGTexture InactiveTexture) {
        this.textures[2] = InactiveTexture;
    }

    /** Metoda zmieniajaca wszystkie textury buttona */
    public void setTextures(CGTexture NormalTexture, CGTexture SelectTexture, CGTexture InactiveTexture) {
        this.textures[0] = NormalTexture;
        this.textures[1] = SelectTexture;
        this.textures[2] = InactiveTexture;
    }

    /** Metoda zmieniajaca wszystkie textury buttona */
    public void setTextures(String csNormalTexture, String csSelectTexture, String csInactiveTexture) {
        this.textures[0] = (TextureManager.CreateFilteredTexture(csNormalTexture));
        this.textures[1] = (TextureManager.CreateFilteredTexture(csSelectTexture));
        this.textures[2] = (TextureManager.CreateFilteredTexture(csInactiveTexture));
    }

    /**
     * Returns the live entry, which loadFrom replaces. index must be 0..2.
     */
    public AnimationData getAnimationData(int index) {
        return this.animData[index];
    }

    /**
     * m_nLifeTime restarts even when the value does not change, so the slot's looping animation
     * begins again from frame 0 at the next update.
     */
    @Override
    public void setCheck(boolean b) {

        this.isChecked = b;


        this.m_nLifeTime = 0;
    }

    @Override
    public void draw() {
        if (!this.isVisible) {
            return;
        }

        // Unlike UIButton, isSelected plays no part in choosing the slot.
        int nIndex = 0;

        // normalna 0, zaznaczona 1, nieaktywna zawsze 2
        if (!this.isActive) {
            // nieaktywna animacja
            nIndex = 2;
        } else if (this.isChecked) {
            nIndex = 1;

        }

        if (textures[nIndex] != null) {
            // The frame index is screen time divided by 33.33 ms, so 500 ms gives frame 15. In and
            // Out use it without wrapping, so screen time must stay below 3000 ms to stay inside
            // the 90-entry track.
            if (m_AnimationTranslateX != null && ownScreen.m_nCurrentAnimation == UIScreen.eAnimation_In) {
                // odtwórz animację...
                int nFrame = (int) (ownScreen.m_nCurrentAnimationTime / 33.33f);
                left = (int) m_AnimationTranslateX[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
                top = (int) m_AnimationTranslateY[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
            } else if (m_AnimationTranslateX != null && ownScreen.m_nCurrentAnimation == UIScreen.eAnimation_Idle) {
                // odtwórz animację... ale zapetlona
                int nMaxTime = (int) (m_AnimationTranslateX[ownScreen.m_nCurrentAnimation].m_nLastKeyTimeInMs / 33.33f) + 1;
                // Idle wraps. Example: a last key at 1000 ms gives 31 frames, so 1200 ms maps to
                // frame 36 % 31 = 5.
                int nFrame = (int) (ownScreen.m_nCurrentAnimationTime / 33.33f);
                nFrame = nFrame % nMaxTime;
                left = (int) m_AnimationTranslateX[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
                top = (int) m_AnimationTranslateY[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
            }
            if (m_AnimationTranslateX != null && ownScreen.m_nCurrentAnimation == UIScreen.eAnimation_Out) {
                // odtwórz animację...
                int nFrame = (int) (ownScreen.m_nCurrentAnimationTime / 33.33f);
                left = (int) m_AnimationTranslateX[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
                top = (int) m_AnimationTranslateY[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
            }

            // czy jest animowana
            if (animData[nIndex].m_nSize > 1) {
                // wyliczenie uv-kow
                int nX = m_nCurrentAnimationFrame % animData[nIndex].m_nGridSizeX;
                // Cells run row by row. Example: a 4x2 grid at frame 6 gives column 2 and row 1,
                // so u runs 0.5..0.75 and v runs 0.5..1.0.
                int nY = m_nCurrentAnimationFrame / animData[nIndex].m_nGridSizeX;

                float u1 = nX / (float) animData[nIndex].m_nGridSizeX;
                float v1 = nY / (float) animData[nIndex].m_nGridSizeY;

                float u2 = u1 + 1.f / animData[nIndex].m_nGridSizeX;
                float v2 = v1 + 1.f / animData[nIndex].m_nGridSizeY;

                // There is no centring or size change here. The quad spans left..left+width and
                // top..top+height, each mapped as offset + value * m_fScreenScale.
                Graphic2D.DrawRegion(textures[nIndex], 
                        ownScreen.m_fScreenOffsetX + left * UIScreen.m_fScreenScale,
                        ownScreen.m_fScreenOffsetY + top * UIScreen.m_fScreenScale, 
                        u1, v1,
                        ownScreen.m_fScreenOffsetX + (left + width) * UIScreen.m_fScreenScale,
                        ownScreen.m_fScreenOffsetY + (top + height) * UIScreen.m_fScreenScale, 
                        u2, v2);


                // bez animacji
            } else {
                Graphic2D.DrawRegion(textures[nIndex], 
                        ownScreen.m_fScreenOffsetX + left * UIScreen.m_fScreenScale,
                        ownScreen.m_fScreenOffsetY + top * UIScreen.m_fScreenScale, 
                        0.0f, 0.0f, 
                        ownScreen.m_fScreenOffsetX + (left + width) * UIScreen.m_fScreenScale,
                        ownScreen.m_fScreenOffsetY + (top + height) * UIScreen.m_fScreenScale, 
                        1f, 1f);
            }
        }
    }

    @Override
    public void update(int nDeltaTimeInMs) {

        if (!this.isVisible) {
            return;
        }

        // wyzeruj klatkę
        m_nCurrentAnimationFrame = 0;
        // The frame starts at 0 on each call, so a single-frame slot stays on frame 0. m_nLifeTime
        // is reset only by setCheck.
        this.m_nLifeTime += nDeltaTimeInMs;

        // jesli kontrolka nieaktywna, to uzywamy animacji nieaktywnej
        if (!this.isActive) {
            // inaktywna animacja
            if (animData[2].m_nSize > 1) {
                // Looping example: 40 ms frames, 5 frames and 260 ms give 6 % 5 = 1. m_nFrameTime
                // must be non-zero for an animated slot.
                m_nCurrentAnimationFrame = m_nLifeTime / animData[2].m_nFrameTime;
                m_nCurrentAnimationFrame = m_nCurrentAnimationFrame % animData[2].m_nSize;

            }

            // inaczej sprawdzamy czy animacja normalna, czy 'wybrana'
        } else {

            // jesli kontrolka jest zaznaczona
            if (this.isChecked) {
                // Follows isChecked, as draw does when it picks the texture.
                if (animData[1].m_nSize > 1) {
                    m_nCurrentAnimationFrame = m_nLifeTime / animData[1].m_nFrameTime;
                    m_nCurrentAnimationFrame = m_nCurrentAnimationFrame % animData[1].m_nSize;
                }
            } else if (animData[0].m_nSize > 1) {
                m_nCurrentAnimationFrame = m_nLifeTime / animData[0].m_nFrameTime;
                m_nCurrentAnimationFrame = m_nCurrentAnimationFrame % animData[0].m_nSize;
            }
        }
    }

    /**
     * Stream order: an int id, then four floats for left, top, width and height (truncated to
     * int). Then, per slot, a texture name and four ints, followed by the data read by
     * loadAnimations.
     */
    @Override
    public boolean loadFrom(DataInputStream dis) {

        String szTextureName;

        try {
            // najpierw ID
            controllID = dis.readInt();
            left = (int) dis.readFloat();
            top = (int) dis.readFloat();
            width = (int) dis.readFloat();
            height = (int) dis.readFloat();

            // teraz texturki
            for (int i = 0; i < 3; i++) {
                szTextureName = Utils.importString(dis);

                // jeśli istnieje, wczytaj - w innym wypadku jest to po prostu brak textury
                if (szTextureName.length() > 0) {
                    // An empty name keeps the slot's previous texture.
                    textures[i] = TextureManager.CreateFilteredTexture("/menu/" + szTextureName);
                }

                // animacja: liczba klatek / siatka pozioma / siatka pionowa / czas klatki
                animData[i] = new AnimationData();

                // Each slot gets a fresh entry, so a reference from getAnimationData taken earlier
                // no longer affects drawing.
                animData[i].m_nSize = dis.readInt();
                animData[i].m_nGridSizeX = dis.readInt();
                animData[i].m_nGridSizeY = dis.readInt();
                animData[i].m_nFrameTime = dis.readInt();

            }
            
            // Any exception thrown while reading the remaining animation data is caught below,
            // like the others.
            loadAnimations(dis);
            

        } catch (Exception e) {
            // Any exception stops the load with fields partly set, and false is returned.
            Log.DEBUG_LOG(Log.LOG_INFOS, "UICheckButton loading error!!!");
            return false;
        }

        return true;
    }
}
