/*
 * Draws a button from three texture slots: normal (0), selected (1) and inactive (2). Each slot
 * can be a sprite sheet described by the AnimationData entry at the same index. update turns the
 * growing m_nLifeTime into m_nCurrentAnimationFrame for the slot the current state uses, and draw
 * reads that frame to pick the sheet cell. While the owning screen plays its In, Idle or Out
 * animation and translate tracks exist, draw first overwrites left and top from those tracks.
 * setSelect starts a one-shot selection animation, which update later drops back to the normal
 * slot. loadFrom fills the slots from a binary stream.
 */
package dormerix.core_gui;

import dormerix.core.Log;
import dormerix.core.Utils;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.Graphic2D;
import dormerix.graphic2d.TextureManager;

import java.io.DataInputStream;

public class UIButton extends UIControll {

     // grafiki, normalna, przy zaaktywowanym, kiedy jest nieaktywny
    protected CGTexture[] textures;
     // dane do animacji kontrolki
    protected AnimationData[] animData;
     // aktualna klatka animacji
    protected int m_nCurrentAnimationFrame;

    // indeks aktualnie odtwarzanej animacji
    protected int m_nAnimIndex;
    
    /** konstruktor UIButton dziedziczacy */
    public UIButton() {

        // The animData entries exist from construction, so update can read m_nSize for any slot.
        // Texture slots may stay null, and draw then draws nothing for that state.
        textures = new CGTexture[3];
        // One still frame each until loadFrom reads the real animation data.
        animData = new AnimationData[] { new AnimationData(), new AnimationData(), new AnimationData() };
        m_nCurrentAnimationFrame = 0;
        m_nType = eControllType_Button;

    }

    public UIButton(int l, int t, int w, int h, int bID) {
        super(l, t, w, h, bID);

        textures = new CGTexture[3];
        animData = new AnimationData[] { new AnimationData(), new AnimationData(), new AnimationData() };
        m_nCurrentAnimationFrame = 0;
        m_nType = eControllType_Button;

    }

    /**
     * A null argument leaves its slot null, so that state is not drawn.
     */
    public UIButton(int l, int t, int w, int h, CGTexture NormalTexture,
            CGTexture SelectTexture, CGTexture InactiveTexture, int bID) {
        textures = new CGTexture[3];
        animData = new AnimationData[] { new AnimationData(), new AnimationData(), new AnimationData() };
        m_nCurrentAnimationFrame = 0;
        m_nType = eControllType_Button;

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

        this.controllID = bID;
        this.isSelected = false;
        this.isVisible = true;
        this.isActive = true;
        this.m_nAnimIndex = 0;
    }

    /**
     * The names go to CreateFilteredTexture unchanged, while loadFrom prefixes "/menu/".
     */
    public UIButton(int l, int t, int w, int h, String csNormalTexture,
            String csSelectTexture, String csInactiveTexture, int bID) {

        textures = new CGTexture[3];
        animData = new AnimationData[] { new AnimationData(), new AnimationData(), new AnimationData() };
        m_nCurrentAnimationFrame = 0;
        m_nType = eControllType_Button;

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
        this.m_nAnimIndex = 0;
    }

    /** Metoda zmieniajaca texture normalna */
    public void changeNormalTextures(CGTexture NormalTexture) {
        // Slot indices match draw: 0 normal, 1 selected, 2 inactive. The slot's AnimationData is
        // not changed, so a new texture must fit the old grid.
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
     * Returns the live entry, so callers can edit its grid and timing. loadFrom replaces every
     * entry, so a reference taken before a load no longer affects drawing. index must be 0..2.
     */
    public AnimationData getAnimationData(int index) {
        return this.animData[index];
    }
    
    /**
     * Selecting switches to slot 1 and restarts m_nLifeTime. Deselecting only clears isSelected
     * and leaves m_nAnimIndex at 1, so update plays slot 1 through once more and then returns to
     * slot 0.
     */
    @Override
    public void setSelect(boolean b) {

        this.isSelected = b;

        if (b) {
            this.m_nAnimIndex = 1;
            this.m_nLifeTime = 0;
        }
    }
    
    @Override
    public void draw() {
        if (!this.isVisible) {
            return;
        }

        int nIndex;

        // nieaktywna zawsze 2, aktywna wg aktualnej animacji
        if (!this.isActive) {
            // nieaktywna animacja
            nIndex = 2;
        } else {
            // aktywna
            nIndex = m_nAnimIndex;
        }

        float fAddSize = 1.0f;

        // gdy teksture są takie same to powiekszmy lekko button
        if (textures[0] == textures[1] && nIndex == 1) {
            // Only when the normal and selected slots hold the same texture object does selection
            // show as a size change. Example: width 100 with a factor of 1.1 draws 110 wide, 5
            // units past each edge before screen scaling.
            fAddSize = m_fChangeSizeOnSelect;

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
                // Idle wraps at the frame count up to the last key. Example: a last key at 1000 ms
                // gives 31 frames, so 1200 ms maps to frame 36 % 31 = 5.
                int nFrame = (int) (ownScreen.m_nCurrentAnimationTime / 33.33f);
                nFrame = nFrame % nMaxTime;
                left = (int) m_AnimationTranslateX[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
                top = (int) m_AnimationTranslateY[ownScreen.m_nCurrentAnimation].m_arrValues[nFrame];
            }
            // This is a separate if, but it tests a different state from In and Idle, so at most
            // one track branch runs per draw.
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
                // Cells run row by row across an m_nGridSizeX by m_nGridSizeY sheet. Example: a
                // 4x2 grid at frame 5 gives column 1 and row 1, so u runs 0.25..0.5 and v runs
                // 0.5..1.0.
                int nY = m_nCurrentAnimationFrame / animData[nIndex].m_nGridSizeX;

                float u1 = nX / (float) animData[nIndex].m_nGridSizeX;
                float v1 = nY / (float) animData[nIndex].m_nGridSizeY;

                float u2 = u1 + 1.f / animData[nIndex].m_nGridSizeX;
                float v2 = v1 + 1.f / animData[nIndex].m_nGridSizeY;

                // The quad is built around the centre so fAddSize grows it evenly on all sides.
                // Each UI coordinate maps to the screen as offset + value * m_fScreenScale.
                float fCenterX = left + width / 2.0f;
                float fCenterY = top + height / 2.0f;

                Graphic2D.DrawRegion(textures[nIndex],
                        (ownScreen.m_fScreenOffsetX + (fCenterX - (width * fAddSize) / 2.0f) * UIScreen.m_fScreenScale),
                        (ownScreen.m_fScreenOffsetY + (fCenterY - (height * fAddSize) / 2.0f) * UIScreen.m_fScreenScale),
                        u1,
                        v1,
                        (ownScreen.m_fScreenOffsetX + (fCenterX + (width * fAddSize) / 2.0f) * UIScreen.m_fScreenScale),
                        (ownScreen.m_fScreenOffsetY + (fCenterY + (height * fAddSize) / 2.0f) * UIScreen.m_fScreenScale),
                        u2,
                        v2);

                // bez animacji
            } else {
                float fCenterX = left + width / 2.0f;
                float fCenterY = top + height / 2.0f;

                Graphic2D.DrawRegion(textures[nIndex], 
                        (ownScreen.m_fScreenOffsetX + (fCenterX - (width * fAddSize) / 2.0f) * UIScreen.m_fScreenScale), 
                        (ownScreen.m_fScreenOffsetY + (fCenterY - (height * fAddSize) / 2.0f) * UIScreen.m_fScreenScale),
                        0.0f,
                        0.0f,
                        (ownScreen.m_fScreenOffsetX + (fCenterX + (width * fAddSize) / 2.0f) * UIScreen.m_fScreenScale), 
                        (ownScreen.m_fScreenOffsetY + (fCenterY + (height * fAddSize) / 2.0f) * UIScreen.m_fScreenScale), 
                        1.f, 
                        1.f);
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

        // The frame is recomputed from zero on every call, so a single-frame slot always shows
        // frame 0. m_nLifeTime keeps growing while the button is visible, and only setSelect or
        // the end of the one-shot animation resets it.
        this.m_nLifeTime += nDeltaTimeInMs;

        // jesli kontrolka nieaktywna, to uzywamy animacji nieaktywnej
        if (!this.isActive) {
            // inaktywna animacja
            if (animData[2].m_nSize > 1) {
                // A looping frame is elapsed time divided by frame time, wrapped by frame count.
                // Example: 40 ms frames, 5 frames and 260 ms give 6 % 5 = 1. m_nFrameTime must be
                // non-zero for an animated slot.
                m_nCurrentAnimationFrame = m_nLifeTime / animData[2].m_nFrameTime;
                m_nCurrentAnimationFrame = m_nCurrentAnimationFrame % animData[2].m_nSize;

            }

            // inaczej sprawdzamy czy animacja normalna, czy 'wybrana', a moze jakas inna
        } else {

            // jesli kontrolka jest zaznaczona
            if (this.isSelected) {
                if (animData[1].m_nSize > 1) {
                    m_nCurrentAnimationFrame = m_nLifeTime / animData[1].m_nFrameTime;
                    m_nCurrentAnimationFrame = m_nCurrentAnimationFrame % animData[1].m_nSize;
                }
            } else {
                // animacja zaznaczenia odtwarzana jednorazowo
                if (m_nAnimIndex == 1) {
                    // The one-shot animation does not wrap. With 40 ms frames and 5 frames it
                    // shows frames 0..4, and at 200 ms reaches 5, which switches to slot 0 and
                    // restarts the clock. This runs even when slot 1 has a single frame, which
                    // then ends after one frame time.
                    m_nCurrentAnimationFrame = m_nLifeTime / animData[1].m_nFrameTime;
                    if (m_nCurrentAnimationFrame >= animData[1].m_nSize) {
                        // zmiana na animację domyślną
                        m_nAnimIndex = 0;
                        m_nLifeTime = 0;
                        m_nCurrentAnimationFrame = 0;
                    }
                } else if (animData[0].m_nSize > 1) {
                    m_nCurrentAnimationFrame = m_nLifeTime / animData[0].m_nFrameTime;
                    m_nCurrentAnimationFrame = m_nCurrentAnimationFrame % animData[0].m_nSize;
                }

            }

        }

    }
    
    
    
    /**
     * Stream order: an int id, then four floats for left, top, width and height (truncated to
     * int). Then, for each of the three slots, a texture name and four ints. Whatever follows goes
     * to loadAnimations.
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
                    // An empty name keeps whatever texture the slot already had.
                    textures[i] = TextureManager.CreateFilteredTexture("/menu/" + szTextureName);
                }

                // animacja: liczba klatek / siatka pozioma / siatka pionowa / czas klatki
                animData[i] = new AnimationData();

                animData[i].m_nSize = dis.readInt();
                animData[i].m_nGridSizeX = dis.readInt();
                animData[i].m_nGridSizeY = dis.readInt();
                animData[i].m_nFrameTime = dis.readInt();

            }
            
            // teraz animacje
            loadAnimations(dis);
             
        } catch (Exception e) {
            // Any exception, whether from reading or from texture creation, ends the load here.
            // Fields already read stay set, and false is returned.
            Log.DEBUG_LOG(Log.LOG_INFOS, "UIButton loading error!!!");
            return false;
        }

        return true;
    }
}
