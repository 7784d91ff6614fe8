/*
 * Runs one player character through a bridge-and-platform game. It keeps a sliding window of four
 * platforms, grows a bridge while a press lasts, tips the bridge over and walks the character
 * across it. On a good landing it scrolls the camera and shifts the platforms; otherwise the
 * character falls. The SetState_ methods enter each state stored in m_nState, and Update advances
 * that state by elapsed time; Render draws each state and also ends the two rotation states once
 * the bridge reaches 90 degrees. Init must run before Start, and Start before any update, because
 * they create the textures and platform slots that every other method indexes; engine clock,
 * camera offset, score, coins and tutorial step are statics of other classes read and written
 * here.
 */
package dormerix.project_gameplay;

import dormerix.core.RandSync;
import dormerix.core_gui.UIScreen;
import dormerix.graphic2d.CGTexture;
import dormerix.graphic2d.TextureManager;
import dormerix.particles.CGDynamicObj;
import dormerix.project_gui.MainMenuScreen;

/**
 * Positions are world X in pixels; every Render call subtracts CGEngine.m_fCameraX to get screen
 * X.
 */
public class Character
{

	/**
	 * Starts a jump lasting eJumpTime ms; Update counts it down only in the move state, and while
	 * it is above zero the character is drawn higher, skips the dead-zone check and can take
	 * raised powerups.
	 */
	public void Jump()
	{
		m_nJumpTime = (int)(eJumpTime);
	}
	
	public boolean isJump()
	{
		return m_nJumpTime > 0;
	}
	
	/**
	 * Records the engine time at which the bridge began growing; Update measures growth in the
	 * stand state from it, and 0 means no growth, which SetState_Stand restores.
	 */
	public void StartFootBridgeTime(int nTime)
	{
		m_nStartFootBridgeTime = nTime;
	}

	public int GetFootBridgeTime()
	{
		return m_nStartFootBridgeTime;
	}
	
	/**
	 * Index is clamped to 1 or 2, the two platforms a bridge can land on; since m_fX is a
	 * platform's center, this is the gap from platform 0's right edge to the target's left edge:
	 * platform 0 at 60 wide 140 ends at 130, a target at 300 wide 80 starts at 260, so the
	 * shortest landing bridge is 130.
	 */
	public float GetMinGoodDist(int nIndex)
	{
		if (nIndex < 1)
			nIndex =1;
			
		if (nIndex > 2)
			nIndex =2;
			
		float fX0, fX1;
		fX1 = m_Objects[nIndex].m_fX - m_Objects[nIndex].m_fW/2;
		fX0 = m_Objects[0].m_fX + m_Objects[0].m_fW/2;		
		return fX1 - fX0 + 0;
		
	}
	
	/**
	 * Same clamping, measured to the target's right edge, the longest bridge that still lands;
	 * with the numbers above 340 - 130 = 210.
	 */
	public float GetMaxGoodDist(int nIndex)
	{
		if (nIndex < 1)
			nIndex =1;
			
		if (nIndex > 2)
			nIndex =2;
	
		float fX0, fX1;
		fX1 = m_Objects[nIndex].m_fX + m_Objects[nIndex].m_fW/2;
		fX0 = m_Objects[0].m_fX + m_Objects[0].m_fW/2;		
		return fX1 - fX0 - 0;
		
	}
	
	/**
	 * Measured to the target's center; SetState_Move counts a bridge within 8 pixels of this as
	 * perfect, and the example above gives 170.
	 */
	public float GetBestDist(int nIndex)
	{
		if (nIndex < 1)
			nIndex =1;
			
		if (nIndex > 2)
			nIndex =2;
	
		float fX0, fX1;
		fX1 = m_Objects[nIndex].m_fX;
		fX0 = m_Objects[0].m_fX + m_Objects[0].m_fW/2;		
		return fX1 - fX0;		
	}

	public float GetTargetPointX(int nIndex)
	{
		if (nIndex < 1)
			nIndex =1;
			
		if (nIndex > 2)
			nIndex =2;

		// The target's right edge less half the character width, e.g. 340 - 24 = 316; Update snaps
		// to the same expression when a good walk arrives.
		return m_Objects[nIndex].m_fX + m_Objects[nIndex].m_fW/2 - eWidth/2;		
	}

	/**
	 * Toggles between 0 and 1; it does not change the walk direction in Update, only whether
	 * powerups above (0) or below (1) the bridge can be picked up, and the SetState_ methods that
	 * start a stand, walk or camera move reset it to 0.
	 */
	public void ChangeMoveOrientation()
	{
		m_nMoveOrientation = 1 - m_nMoveOrientation;
	}

	public int GetMoveOrientation()
	{
		return m_nMoveOrientation;
	}

	/**
	 * The 13 character frames come from a folder chosen by the career progress value and are
	 * indexed by m_nFrameNr; the seven platform textures line up with the seven entries of
	 * m_arrPresetWidth, so the random platforms use one index for both width and texture.
	 */
	public void	Init()
	{
		m_nType = CGUserCareer.m_nCurrentHero;
		m_Textures = new CGTexture[13];
		
		int nCurrentProgressValue = CGUserCareer.GetProgressValue();
		
		for (int i = 0; i < 13; ++ i)
		{
			m_Textures[i] = TextureManager.CreateTexture("/gameplay/CHARACTER/" + nCurrentProgressValue + "/duck_" + (i + 1) + ".png");
		}
		m_Objects = new SquareObject[4];
		for (int i = 0; i < m_Objects.length; ++ i)
		{
			m_Objects[i] = new SquareObject();
		}
		
		// Static, so every instance shares it and each Init call replaces it.
		m_arrPresetTextures = new CGTexture[7]; 
		m_arrPresetTextures[0] = TextureManager.CreateTexture("/gameplay/f_1.png");
		m_arrPresetTextures[1] = TextureManager.CreateTexture("/gameplay/f_2.png");
		m_arrPresetTextures[2] = TextureManager.CreateTexture("/gameplay/f_3.png");
		m_arrPresetTextures[3] = TextureManager.CreateTexture("/gameplay/f_4.png");
		m_arrPresetTextures[4] = TextureManager.CreateTexture("/gameplay/f_5.png");
		m_arrPresetTextures[5] = TextureManager.CreateTexture("/gameplay/f_6.png");
		m_arrPresetTextures[6] = TextureManager.CreateTexture("/gameplay/f_7.png");
	}
	
	/**
	 * Platform 1 is seeded as the starting platform and 2 and 3 are randomized from it;
	 * SetState_Stand then shifts every slot down by one because m_nNextPlatformIndex is 0, so the
	 * start platform ends in slot 0 with a fresh slot 3.
	 */
	public void Start()
	{
		// Puts the character at the start platform's right edge: its center is m_fDefaultPos and
		// 70 is half its width of 140, so with the default 60 this is 60 + 70 - 24 = 106.
		m_fPositionX = m_fDefaultPos + 70 - eWidth / 2;
		m_fPositionY = m_fDefaultY;
		
		// 0 means no powerup, which also lets SetState_Stand place a new one.
		m_fPowerupPosX = 0;
		
		m_Objects[1].m_fX = m_fDefaultPos;
		m_Objects[1].m_fW = 140;
		// Width 140 is preset index 5 (50 + 90), so texture 5 matches the width table.
		m_Objects[1].m_nTextureIndex = 5;
		m_nCurrentCombo = 0;
		
		RandomNewSquareObject2();
		RandomNewSquareObject3();
		
		// -1 marks both previous-bridge slots empty; Render draws a previous bridge only when its
		// end X is above 0.
		m_fEndPrevFootBridge = -1;
		m_fEndPrevFootBridgeX[0] = -1;
		m_fEndPrevFootBridgeX[1] = -1;

		m_nNextPlatformIndex = 0;
		
		SetState_Stand();
	}		

	/**
	 * Picks a preset width and texture for platform 2 and a center X in [fMin, fMax) in
	 * whole-pixel steps; fMin keeps a gap of at least m_fMinDist after platform 1's right edge and
	 * fMax caps the center at m_fMaxDist past platform 1's center, e.g. platform 1 at 60 wide 140
	 * and width 50 give fMin = 130 + 70 + 25 = 225 and fMax = 60 + 370 = 430.
	 */
	public void RandomNewSquareObject2()
	{
		int nIndex = RandSync.nextInt(7);
		m_Objects[2].m_fW = m_arrPresetWidth[nIndex];
		m_Objects[2].m_nTextureIndex = nIndex;
		float fMin, fMax;
		fMin = m_Objects[1].m_fX + m_Objects[1].m_fW/2 + m_fMinDist + m_Objects[2].m_fW/2;
		fMax = m_Objects[1].m_fX + m_fMaxDist;
		m_Objects[2].m_fX = fMin + RandSync.nextInt((int)(fMax-fMin));
		
	}

	/**
	 * Same rule, placed from platform 2, so platform 2 must already hold its final values.
	 */
	public void RandomNewSquareObject3()
	{
		int nIndex = RandSync.nextInt(7);
		m_Objects[3].m_fW = m_arrPresetWidth[nIndex];
		m_Objects[3].m_nTextureIndex = nIndex;
		float fMin, fMax;
		fMin = m_Objects[2].m_fX + m_Objects[2].m_fW/2 + m_fMinDist + m_Objects[3].m_fW/2;
		fMax = m_Objects[2].m_fX + m_fMaxDist;
		m_Objects[3].m_fX = fMin + RandSync.nextInt((int)(fMax-fMin));
	}

	public int  GetState()
	{
		return m_nState;
	}
	

	/**
	 * Ends a successful crossing and starts a run: snaps the camera, slides the platform window,
	 * may place a powerup and clears all per-bridge values; it reads m_nNextPlatformIndex before
	 * resetting it, so the index set during rotation decides how far to slide.
	 */
	public void SetState_Stand()
	{
		m_nJumpTime = 0;
		m_fDeadZone[1] = m_fDeadZone[0] = 0;
		m_nState = eState_Stand;
		
		m_nMoveOrientation = 0;
		
		// Leaves the character m_fDefaultPos pixels from the screen's left, the same end point the
		// camera move aims at.
		CGEngine.m_fCameraX = m_fPositionX - m_fDefaultPos;
		
		// After landing on platform 1, or at Start where the index is 0, every slot shifts down by
		// one and only slot 3 is new; after landing on platform 2 the slots shift by two, old
		// platform 1 is dropped, and slots 2 and 3 are regenerated, 2 first because 3 is placed
		// from it.
		if (m_nNextPlatformIndex < 2)
		{
			m_Objects[0].m_fX = m_Objects[1].m_fX;
			m_Objects[0].m_fW = m_Objects[1].m_fW;
			m_Objects[0].m_nTextureIndex = m_Objects[1].m_nTextureIndex;
			
			m_Objects[1].m_fX = m_Objects[2].m_fX;
			m_Objects[1].m_fW = m_Objects[2].m_fW;
			m_Objects[1].m_nTextureIndex = m_Objects[2].m_nTextureIndex;
			
			m_Objects[2].m_fX = m_Objects[3].m_fX;
			m_Objects[2].m_fW = m_Objects[3].m_fW;
			m_Objects[2].m_nTextureIndex = m_Objects[3].m_nTextureIndex;
			
			RandomNewSquareObject3();
		}
		else
		{
			m_Objects[0].m_fX = m_Objects[2].m_fX;
			m_Objects[0].m_fW = m_Objects[2].m_fW;
			m_Objects[0].m_nTextureIndex = m_Objects[2].m_nTextureIndex;
			
			m_Objects[1].m_fX = m_Objects[3].m_fX;
			m_Objects[1].m_fW = m_Objects[3].m_fW;	
			m_Objects[1].m_nTextureIndex = m_Objects[3].m_nTextureIndex;
			
			RandomNewSquareObject2();
			RandomNewSquareObject3();			
		}
		m_nNextPlatformIndex = 0;
		// A powerup is placed only when there is none or the character has passed the current one;
		// the absolute value covers powerups below the bridge, which store a negative X.
		if (
			   (m_fPowerupPosX == 0)
			|| (m_fPositionX > Math.abs(m_fPowerupPosX))
			)
		{			
			if (RandSync.nextInt(100) < 95)//sanse de aparitie
			{
				// Powerups go two crossings ahead, in the gap between platforms 2 and 3 kept 70
				// pixels from each edge: platform 2 ending at 500 and platform 3 starting at 700
				// give X in [570, 630); a gap of 140 or less leaves fDX not positive and places
				// nothing new.
				float fX1 = m_Objects[2].m_fX + m_Objects[2].m_fW / 2 + 70;
				float fX2 = m_Objects[3].m_fX - m_Objects[3].m_fW / 2 - 70;
				float fDX = fX2 - fX1;
							
				if (fDX > 0)
				{
					m_fPowerupPosX = fX1 + RandSync.nextInt((int)( fX2 - fX1 ));				
					m_fPowerupPosY = 25;
					// Raised to 65 in 49 of 100 draws (51 to 99), and only once the tutorial is
					// past step 2; heights of 50 or more can be taken only while jumping.
					if (RandSync.nextInt(100) > 50 && CGUserCareer.m_nTutorialState > 2)
					{
						m_fPowerupPosY = 50 + 15;
					}
					// In 9 of 100 draws (91 to 99) the powerup moves below the bridge: X is
					// negated and the height reset to 25.
					if (RandSync.nextInt(100) > 90)//sanse de aparitie
					{
						m_fPowerupPosX = -m_fPowerupPosX;
						m_fPowerupPosY = 25;
					}
				}
				//Debugging
				System.out.println("[2] = " + m_Objects[2].m_fX + "  [3] = " + m_Objects[3].m_fX + "  X = " + m_fPowerupPosX);
			} 
		
		}
		// Clearing the start time stops bridge growth until StartFootBridgeTime is called again.
		m_fFootBridgeDist = 0;
		m_nStartFootBridgeTime = 0;
		m_fFootBridgeCorrectDist = 0;
		m_nTutorialExtTime = 0;
		// The move states restart the walk from this saved position.
		m_fStartStatePositionX = m_fPositionX;
		
		//Tutorial - check if the next powerup is in the safe area
		if (CGUserCareer.m_nTutorialState == 3 || CGUserCareer.m_nTutorialState == 4)
		{
			float fMinGoodDist = GetMinGoodDist(1);
			
			// Only a positive X qualifies, so powerups below the bridge never trigger this; the
			// range runs from the character to the character plus the gap to platform 1.
			if (m_fPowerupPosX > m_fPositionX 
				&& m_fPowerupPosX < m_fPositionX + fMinGoodDist
				&& m_fPowerupPosY > 50)
			{
				CGUserCareer.m_nTutorialState = 4;
				CGUserCareer.m_nTutorialStateCounter++;
				// The screen call is sent only while the incremented counter is below 3, so at
				// most twice per counter reset.
				if (CGUserCareer.m_nTutorialStateCounter < 3)
					UIScreen.GetCurrentScreen().onExternalMethod(260);
			}
		}
		
	}

	/**
	 * Called when the bridge stops growing; fixes which platform the bridge aims at and how much
	 * correction it would need, after which Render tips the bridge and picks the next state;
	 * platform 2 is chosen only when the bridge overshoots platform 1's right edge.
	 */
	public void SetState_Rotate()
	{
		m_nState = eState_Rotate;
		m_nStateTime = CGEngine.m_nTime;
		
		m_nNextPlatformIndex = 1;//see if the platform ends in the good zone
		float fMinGoodDist, fMaxGoodDist;
		fMinGoodDist = GetMinGoodDist(m_nNextPlatformIndex);
		fMaxGoodDist = GetMaxGoodDist(m_nNextPlatformIndex);
		if (m_fFootBridgeDist > fMaxGoodDist)
			m_nNextPlatformIndex = 2;
			
		//if it fails
		fMinGoodDist = GetMinGoodDist(m_nNextPlatformIndex);
		fMaxGoodDist = GetMaxGoodDist(m_nNextPlatformIndex);
		// A bridge short by at most 1 pixel is lengthened by 1, so 99.5 against a minimum of 100
		// becomes 100.5 and lands.
		if (    m_fFootBridgeDist < fMinGoodDist
			 && (m_fFootBridgeDist + 1 >= fMinGoodDist))
		{
			m_fFootBridgeDist += 1;				
		}	
		// The correction reaches 2 pixels past the platform's left edge: a bridge of 90 against
		// 100 gets 12, and SetState_Correct turns that span into a dead zone.
		if (m_fFootBridgeDist < fMinGoodDist)
			m_fFootBridgeCorrectDist = fMinGoodDist - m_fFootBridgeDist + 2;
		
		UIScreen.GetCurrentScreen().onExternalMethod(200);
	}
	
	/**
	 * Tutorial variant of SetState_Rotate without the 1-pixel allowance; it also clears
	 * m_nTutorialExtTime, which Render uses to time the 500 ms pause before a missed tutorial
	 * bridge is reset.
	 */
	public void SetState_RotateTutorial()
	{
		m_nState = eState_RotateTutorial;
		m_nStateTime = CGEngine.m_nTime;
		
		m_nNextPlatformIndex = 1;//see if the platform ends in the good zone
		float fMinGoodDist, fMaxGoodDist;
		fMinGoodDist = GetMinGoodDist(m_nNextPlatformIndex);
		fMaxGoodDist = GetMaxGoodDist(m_nNextPlatformIndex);
		if (m_fFootBridgeDist > fMaxGoodDist)
			m_nNextPlatformIndex = 2;
			
		//if it fails
		fMinGoodDist = GetMinGoodDist(m_nNextPlatformIndex);
		fMaxGoodDist = GetMaxGoodDist(m_nNextPlatformIndex);
		if (m_fFootBridgeDist < fMinGoodDist)
			m_fFootBridgeCorrectDist = fMinGoodDist - m_fFootBridgeDist + 2;

		
		m_nTutorialExtTime = 0;
		
		UIScreen.GetCurrentScreen().onExternalMethod(200);
	}
	
	/**
	 * Lets a short bridge still count: the bridge length is not increased here, but the span from
	 * the bridge end to the corrected end becomes a dead zone that kills a walking character
	 * unless it is jumping there; the state is switched to the move state before returning,
	 * replacing the eState_Correct set first.
	 */
	public void SetState_Correct()
	{
		m_nState = eState_Correct;
		m_nStateTime = CGEngine.m_nTime;
		
		if (CGUserCareer.m_nTutorialState != 2)
		{
			// Example: platform 0 ending at 130, a bridge of 90 and a correction of 12 give a dead
			// zone from 220 to 232.
			m_fDeadZone[0] = m_Objects[0].m_fX + m_Objects[0].m_fW / 2 + m_fFootBridgeDist;
			m_fDeadZone[1] = m_Objects[0].m_fX + m_Objects[0].m_fW / 2 + m_fFootBridgeDist + m_fFootBridgeCorrectDist;
			
			// Cleared only together with setting the dead zone, so during tutorial step 2 the
			// correction stays and the dead zones left at 0 by SetState_Stand disable the check.
			m_fFootBridgeCorrectDist = 0;
		}

		m_fPositionX = m_fStartStatePositionX;
		m_fPositionY = m_fDefaultY;
			
		//the corrected bridge always leads to the target platform
		m_nState = eState_Move;
		m_nMoveOrientation = 0;
		m_nStateTime = CGEngine.m_nTime;
		m_nFrameNr = 0;
		m_bTargetGood = true;
		m_fTargetPointX = GetTargetPointX(m_nNextPlatformIndex);
		m_nCurrentCombo = 0;
		CGSoundSystem.Play(CGSoundSystemEnums.eStep1, false);
	}
	
	/**
	 * Starts the walk and judges the bridge: outside [min, max] for the chosen platform the
	 * character walks to the bridge end and dies there; inside, it walks to the platform and the
	 * combo grows on a perfect bridge or resets.
	 */
	public void SetState_Move()
	{
		m_nState = eState_Move;

		m_nMoveOrientation = 0;//forward

		m_fPositionX = m_fStartStatePositionX;
		m_fPositionY = m_fDefaultY;
		
		m_nStateTime = CGEngine.m_nTime;
		m_nFrameNr = 0;
		
		float fMinGoodDist, fMaxGoodDist;
		fMinGoodDist = GetMinGoodDist(m_nNextPlatformIndex);
		fMaxGoodDist = GetMaxGoodDist(m_nNextPlatformIndex);

		if (m_fFootBridgeDist < fMinGoodDist || m_fFootBridgeDist > fMaxGoodDist)
		{
			m_bTargetGood = false;
			// The bridge end in world X: platform 0's right edge plus the bridge length.
			m_fTargetPointX = m_Objects[0].m_fX + m_Objects[0].m_fW / 2 + m_fFootBridgeDist;
			m_nCurrentCombo = 0;
			CGSoundSystem.Play(CGSoundSystemEnums.eStep1, false);
		}
		else
		{
			m_bTargetGood = true;
			m_fTargetPointX = GetTargetPointX(m_nNextPlatformIndex);

			// With a best distance of 170, lengths strictly between 162 and 178 count as perfect.
			if (Math.abs(m_fFootBridgeDist - GetBestDist(m_nNextPlatformIndex)) < 8)
			{
				m_nCurrentCombo++;
				CGSoundSystem.Play(CGSoundSystemEnums.eCombo, false);
				if (m_nCurrentCombo > 0)
				{
					int nNr = m_nCurrentCombo;
					if (nNr > 10)
						nNr = 1;
					CGDynamicObj.AddToCurrentDynamics("combo_x" + nNr + ".do", 240, 400, 0);
					CGDynamicObj.AddToCurrentDynamics("perfect.do", m_Objects[m_nNextPlatformIndex].m_fX - CGEngine.m_fCameraX, m_fDefaultY, 0);
				}
				// The first perfect bridge sends screen call 258 once; the flag set to 1 blocks
				// later calls.
				if (CGUserCareer.m_nTutorialStateCombo == 0)
				{
					UIScreen.GetCurrentScreen().onExternalMethod(258);
					CGUserCareer.m_nTutorialStateCombo = 1;
				}				
			}
			else
			{
				CGSoundSystem.Play(CGSoundSystemEnums.eStep1, false);
				m_nCurrentCombo  = 0;
			}
		}
	}
	
	/**
	 * Entered on a good landing: awards score, may show a record effect and pushes the finished
	 * bridge into the two-slot history before Update scrolls the camera.
	 */
	public void SetState_CameraMove()
	{
		if (CGUserCareer.m_nTutorialState == 2)
		{
			CGUserCareer.m_nTutorialState = 3;
			CGUserCareer.m_nTutorialStateCounter = 0;
		}
		m_nMoveOrientation = 0;
		CGSoundSystem.Play(CGSoundSystemEnums.eScore, false);
		
		//scor
		int nOldScore = CGLevelStats.m_nScore;
		// Score is combo + 1, plus 2 for reaching the farther platform: a combo of 2 landing on
		// platform 2 scores 5.
		int nCurrentScoreToAdd =  m_nCurrentCombo + 1;
		if (m_nNextPlatformIndex == 2)
		{
			nCurrentScoreToAdd += 2;
			CGDynamicObj.AddToCurrentDynamics("bonus.do", 240, 360, 0);
		}
		CGLevelStats.AddScore(nCurrentScoreToAdd);
		
		m_nState = eState_CameraMove;
		
		// The record effect fires only on the landing that crosses the best score, and not while
		// the best score is still 0.
		if (nOldScore <= CGUserCareer.m_nBestScore)
		{
			if (CGLevelStats.m_nScore > CGUserCareer.m_nBestScore 
				&& CGUserCareer.m_nBestScore > 0)
			{
				CGDynamicObj.AddToCurrentDynamics("new_record.do", 240, 360, 0);
				CGSoundSystem.Play(CGSoundSystemEnums.eAplause, false);
			}
		}

		// Slot 0 moves to slot 1 and the oldest entry is dropped; each slot keeps the bridge end X
		// and its length so Render can draw it flat from end - length to end.
		m_fEndPrevFootBridgeX[1] = m_fEndPrevFootBridgeX[0];
		m_fEndPrevFootBridgeW[1] = m_fEndPrevFootBridgeW[0];
		m_fEndPrevFootBridgeX[0] = m_Objects[0].m_fX + m_Objects[0].m_fW / 2 + m_fFootBridgeDist;
		m_fEndPrevFootBridgeW[0] = m_fFootBridgeDist;
		m_fEndPrevFootBridge = m_Objects[0].m_fX + m_Objects[0].m_fW / 2 + m_fFootBridgeDist;
	}
	
	/**
	 * Update then only times the hit sound; Render drives the fall from m_nStateTime.
	 */
	public void SetState_Dead()
	{
		m_nState = eState_Dead;
		m_nStateTime = CGEngine.m_nTime;
		
		CGEngine.EventLost(false);
	}
	
	/**
	 * dt is in milliseconds, converting per-second speeds, while growth, animation frames and
	 * timeouts compare the engine clock against m_nStateTime or m_nStartFootBridgeTime.
	 */
	public void Update(int dt)
	{
	
		if (m_nState == eState_Stand)
		{
			if (CGUserCareer.m_nTutorialState == 0)
			{
				m_nTutorialExtTime += dt;
				// Fires once, on the update that crosses 150 ms: with dt 16 the step from 144 to
				// 160 triggers and later updates do not.
				if (m_nTutorialExtTime - dt < 150 && m_nTutorialExtTime >= 150)
				{
					UIScreen.GetCurrentScreen().onExternalMethod(257);
					CGUserCareer.m_nTutorialStateCounter++;
				}
			}
			if (m_nStartFootBridgeTime > 0)
			{
				// Growth is 500 px/s from the start time, so 300 ms gives 150 pixels, capped at
				// m_fMaxMaxDist (500) after one second.
				m_fFootBridgeDist = eFootBridgePerSec * (CGEngine.m_nTime - m_nStartFootBridgeTime) / 1000;
				if (m_fFootBridgeDist > m_fMaxMaxDist)
					m_fFootBridgeDist = m_fMaxMaxDist;
			}
		}
		else if (m_nState == eState_Rotate)
		{
		}
		else if (m_nState == eState_Correct)
		{
			// Waits 200 ms, adds the correction to the bridge with a sound, then enters the move
			// state 300 ms after this state began.
			if (m_fFootBridgeCorrectDist != 0)
			{
				if (CGEngine.m_nTime - m_nStateTime > 200)
				{
					CGSoundSystem.Play(CGSoundSystemEnums.eAchievement, false);
					m_fFootBridgeDist += m_fFootBridgeCorrectDist;
					m_fFootBridgeCorrectDist = 0;
				}
			}
			else
			{
				if (CGEngine.m_nTime - m_nStateTime > 300)
				{
					SetState_Move();
				}
			}
		}
		else if (m_nState == eState_Move)
		{
			// Frames advance every 50 ms and wrap after the 13 textures loaded in Init, a cycle of
			// 650 ms.
			m_nFrameNr = (CGEngine.m_nTime - m_nStateTime)/50;
			m_nFrameNr %= 13;
			
			if (m_nJumpTime > 0)
			{
				m_nJumpTime -= dt;
				if (m_nJumpTime < 0)
					m_nJumpTime = 0;
			}
			
			
			float fPrevPosX = m_fPositionX;
			
			// Distance still to walk; at 300 px/s a 16 ms update covers 4.8 pixels.
			float fDX = m_fTargetPointX - m_fPositionX;
			if (fDX > 0)
			{
				float fTravelDist = eSpeed * dt / 1000;
				if (fTravelDist >= fDX)
				{
					// When this step would reach or pass the target, the character is snapped onto
					// it instead of overshooting, then lands or dies.
					if (m_bTargetGood)
					{
						m_fPositionX = m_Objects[m_nNextPlatformIndex].m_fX + m_Objects[m_nNextPlatformIndex].m_fW / 2 - eWidth / 2;
						SetState_CameraMove();
					}
					else
					{
						m_fPositionX = m_fTargetPointX;
						SetState_Dead();
					}
				}
				else
				{
					m_fPositionX += fTravelDist;
			
					//check if we are on a dead point
					if (m_nJumpTime == 0 && m_fDeadZone[0] > 0)
					{
						// Crossing either zone edge during this step also kills, not only ending
						// inside the zone, so one long step cannot skip a narrow zone.
						if (m_fPositionX > m_fDeadZone[0] && m_fPositionX < m_fDeadZone[1])
							SetState_Dead();
						else if (m_fDeadZone[0] > fPrevPosX && m_fDeadZone[0] < m_fPositionX)
							SetState_Dead();
						else if (m_fDeadZone[1] > fPrevPosX && m_fDeadZone[1] < m_fPositionX)
							SetState_Dead();
					}
					if (m_fPowerupPosX > 0 && m_nMoveOrientation == 0)
					{
						//powerup check						
						if (Math.abs(m_fPositionX - m_fPowerupPosX) < eWidth / 2)
						{
							// Contact means within 24 pixels (half the character width); powerups
							// at height 25 are taken on contact, those at 65 only while a jump is
							// in progress.
							if (
								m_fPowerupPosY < 50
								)
							{
								CGLevelStats.AddCoins(1);
								CGUserCareer.m_nMoney++;
								if (CGUserCareer.GetCurrentProgressTreshold() >= 0)
									MainMenuScreen.m_nProgressInfo = CGUserCareer.GetCurrentProgressTreshold();
								CGSoundSystem.Play(CGSoundSystemEnums.eCoin, false);
								CGDynamicObj.AddToCurrentDynamics("powerup.do", m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY - m_fPowerupPosY, 0);	
								m_fPowerupPosX = 0;
							}
							else if (m_nJumpTime > 0)
							{
								CGLevelStats.AddCoins(1);
								CGUserCareer.m_nMoney++;
								if (CGUserCareer.GetCurrentProgressTreshold() >= 0)
									MainMenuScreen.m_nProgressInfo = CGUserCareer.GetCurrentProgressTreshold();
								CGSoundSystem.Play(CGSoundSystemEnums.eCoin, false);
								CGDynamicObj.AddToCurrentDynamics("powerup.do", m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY - m_fPowerupPosY, 0);	
								m_fPowerupPosX = 0;
								// Taking a raised powerup by jumping moves tutorial step 4 on to
								// 5.
								if (CGUserCareer.m_nTutorialState == 4)
								{
									CGUserCareer.m_nTutorialState = 5;
								}
							}
						}										
					}
					else if (m_fPowerupPosX < 0 && m_nMoveOrientation == 1)
					{
						//a negative X marks a powerup below the bridge at -X
						if (Math.abs(m_fPositionX - Math.abs(m_fPowerupPosX)) < eWidth / 2)
						{
							// Collected only while the orientation is 1; the effect is drawn below
							// the bridge level at the positive X.
							CGLevelStats.AddCoins(1);
							CGUserCareer.m_nMoney++;
							if (CGUserCareer.GetCurrentProgressTreshold() >= 0)
								MainMenuScreen.m_nProgressInfo = CGUserCareer.GetCurrentProgressTreshold();
							CGSoundSystem.Play(CGSoundSystemEnums.eCoin, false);
							CGDynamicObj.AddToCurrentDynamics("powerup.do", -m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY + m_fPowerupPosY, 0);	
							m_fPowerupPosX = 0;
						}					
					}
				}
			}
			else
			{
				// No distance left to walk resolves the walk at once, landing or dying exactly as
				// on arrival above.
				if (m_bTargetGood)
				{
					m_fPositionX = m_Objects[m_nNextPlatformIndex].m_fX + m_Objects[m_nNextPlatformIndex].m_fW / 2 - eWidth / 2;
					SetState_CameraMove();
				}
				else
				{
					m_fPositionX = m_fTargetPointX;
					SetState_Dead();
				}				
			}
		}
		else if (m_nState == eState_CameraMove)
		{
			// Remaining scroll until the character sits m_fDefaultPos from the left; at 500 px/s,
			// 200 pixels take 400 ms.
			float fDX = m_fPositionX - CGEngine.m_fCameraX  - m_fDefaultPos;		
			if (fDX > 0)
			{
				float fTravelDist = eCameraSpeed * dt / 1000;
				if (fTravelDist >= fDX)
				{
					CGEngine.m_fCameraX = m_fPositionX - m_fDefaultPos;
					SetState_Stand();
				}
				else
				{
					CGEngine.m_fCameraX += fTravelDist;
				}
			}
			else
			{
				CGEngine.m_fCameraX = m_fPositionX - m_fDefaultPos;
				SetState_Stand();
			}
		
		}
		else if (m_nState == eState_Dead)
		{
			// The previous time is rebuilt from the engine's last update delta, so the hit sound
			// plays once, on the update that crosses 600 ms after death.
			int nCurrentTime = CGEngine.m_nTime - m_nStateTime;
			int nPrevTime = (CGEngine.m_nTime - CGEngine.m_nUpdateDeltaTime) - m_nStateTime;
			if (nPrevTime < 600 && nCurrentTime >= 600)
			{
				CGSoundSystem.Play(CGSoundSystemEnums.eHit, false);
			}
		}
	}
	/**
	 * Draws each state in screen X with the current bridge anchored at platform 0's right edge, at
	 * angle 0 while growing and pi/2 radians once laid (3.1415f stands in for pi throughout); the
	 * rotation states are finished here, so they advance only while Render is called.
	 */
	public void	Render()
	{
		if (m_nState == eState_Stand)
		{
			float fX = m_fPositionX - CGEngine.m_fCameraX;
			CGEngineRenderer.RenderCharacter(m_Textures[0], fX, m_fPositionY, eWidth, eHeight);
			CGEngineRenderer.RenderSquareObject(m_Objects[0].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[0].m_fW, m_arrPresetTextures[m_Objects[0].m_nTextureIndex]);
			CGEngineRenderer.RenderSquareObject(m_Objects[1].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[1].m_fW, m_arrPresetTextures[m_Objects[1].m_nTextureIndex]);
			
			CGEngineRenderer.RenderSquareObject(m_Objects[2].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[2].m_fW, m_arrPresetTextures[m_Objects[2].m_nTextureIndex]);
			CGEngineRenderer.RenderFootBridge(m_Objects[0].m_fX + m_Objects[0].m_fW / 2 - CGEngine.m_fCameraX, m_fDefaultY, eFootBridgeWidth, m_fFootBridgeDist, 0);
			
			// Previous bridges start at end - length so they finish at their stored end X; the > 0
			// test skips slots still at -1.
			for (int i = 0; i < 2; ++i)
			{
				if (m_fEndPrevFootBridgeX[i] > 0)
					CGEngineRenderer.RenderFootBridge(m_fEndPrevFootBridgeX[i] - m_fEndPrevFootBridgeW[i] - CGEngine.m_fCameraX, m_fDefaultY, eFootBridgeWidth, m_fEndPrevFootBridgeW[i], 3.1415f / 2);
			}
			
			if (m_fPowerupPosX > 0)
			{
				CGEngineRenderer.RenderPowerup(m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY - m_fPowerupPosY);
			}
			else if (m_fPowerupPosX < 0)
			{
				CGEngineRenderer.RenderPowerup(-m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY + m_fPowerupPosY);
			}
		}
		else if (m_nState == eState_Rotate)
		{
			float fX = m_fPositionX - CGEngine.m_fCameraX;
			CGEngineRenderer.RenderCharacter(m_Textures[0], fX, m_fPositionY, eWidth, eHeight);
			CGEngineRenderer.RenderSquareObject(m_Objects[0].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[0].m_fW, m_arrPresetTextures[m_Objects[0].m_nTextureIndex]);
			CGEngineRenderer.RenderSquareObject(m_Objects[1].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[1].m_fW, m_arrPresetTextures[m_Objects[1].m_nTextureIndex]);
			CGEngineRenderer.RenderSquareObject(m_Objects[2].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[2].m_fW, m_arrPresetTextures[m_Objects[2].m_nTextureIndex]);
		
			// At 300 degrees per second the bridge reaches 90 degrees after 300 ms, when the next
			// state is chosen.
			float fAngle = eFootBridgeRotateSpeed * (CGEngine.m_nTime - m_nStateTime) / 1000;
			if (fAngle > 90)
			{
				fAngle = 90;
				if (CGUserCareer.m_nTutorialState == 1)
				{
					// In tutorial step 1 a correction is offered only when the shortfall is at
					// most 28.5 pixels (57 halved); otherwise the move state judges the bridge as
					// usual.
					float fMaxCorrectDist = 57;
					fMaxCorrectDist *= 0.5f;
					
					float fMinDist = GetMinGoodDist(m_nNextPlatformIndex);
					if (m_fFootBridgeDist < fMinDist && m_fFootBridgeDist + fMaxCorrectDist >= fMinDist )
					{
						SetState_Correct();
						CGUserCareer.m_nTutorialState = 2;
						CGUserCareer.m_nTutorialStateCounter++;
						if (CGUserCareer.m_nTutorialStateCounter < 3)
							UIScreen.GetCurrentScreen().onExternalMethod(259);						
					}
					else
					{
						SetState_Move();
					}
				}
				else
				{
					// Outside the tutorial, any correction worked out in SetState_Rotate sends the
					// character through the corrected walk.
					if (m_fFootBridgeCorrectDist != 0)
						SetState_Correct();
					else
						SetState_Move();
				}
			}
			CGEngineRenderer.RenderFootBridge(m_Objects[0].m_fX + m_Objects[0].m_fW / 2 - CGEngine.m_fCameraX, m_fDefaultY, eFootBridgeWidth, m_fFootBridgeDist, 3.1415f * fAngle / 180);
			
			for (int i = 0; i < 2; ++i)
			{
				if (m_fEndPrevFootBridgeX[i] > 0)
					CGEngineRenderer.RenderFootBridge(m_fEndPrevFootBridgeX[i] - m_fEndPrevFootBridgeW[i] - CGEngine.m_fCameraX, m_fDefaultY, eFootBridgeWidth, m_fEndPrevFootBridgeW[i], 3.1415f / 2);
			}
			
			if (m_fPowerupPosX > 0)
			{
				CGEngineRenderer.RenderPowerup(m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY - m_fPowerupPosY);
			}
			else if (m_fPowerupPosX < 0)
			{
				CGEngineRenderer.RenderPowerup(-m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY + m_fPowerupPosY);
			}
		}
		else if (m_nState == eState_RotateTutorial)
		{
			float fX = m_fPositionX - CGEngine.m_fCameraX;
			CGEngineRenderer.RenderCharacter(m_Textures[0], fX, m_fPositionY, eWidth, eHeight);
			CGEngineRenderer.RenderSquareObject(m_Objects[0].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[0].m_fW, m_arrPresetTextures[m_Objects[0].m_nTextureIndex]);
			CGEngineRenderer.RenderSquareObject(m_Objects[1].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[1].m_fW, m_arrPresetTextures[m_Objects[1].m_nTextureIndex]);
			CGEngineRenderer.RenderSquareObject(m_Objects[2].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[2].m_fW, m_arrPresetTextures[m_Objects[2].m_nTextureIndex]);
			float fAngle = eFootBridgeRotateSpeed * (CGEngine.m_nTime - m_nStateTime) / 1000;
			if (fAngle > 90)
			{
				fAngle = 90;
				float fMinDist = GetMinGoodDist(m_nNextPlatformIndex);
				float fMaxDist = GetMaxGoodDist(m_nNextPlatformIndex);
				
				// In tutorial step 0, while the counter is below 3 a missed bridge waits 500 ms at
				// full angle and then returns to the stand state without moving the camera or
				// shifting platforms, so the same gap is tried again; a hit, or a miss after that,
				// moves the tutorial to step 1 and starts the walk.
				if (CGUserCareer.m_nTutorialState == 0) 
				{
					if (    (m_fFootBridgeDist < fMinDist || m_fFootBridgeDist > fMaxDist) 
						 && CGUserCareer.m_nTutorialStateCounter < 3)
					{
						m_nTutorialExtTime += CGEngine.m_nUpdateDeltaTime;
						if (m_nTutorialExtTime > 500)
						{
							// These lines repeat SetState_Stand's resets but skip its platform
							// shift, camera snap and powerup placement.
							m_nJumpTime = 0;
							m_fDeadZone[1] = m_fDeadZone[0] = 0;
							m_nState = eState_Stand;
					
							m_nMoveOrientation = 0;
					
							m_fFootBridgeDist = 0;
							m_nStartFootBridgeTime = 0;
							m_fFootBridgeCorrectDist = 0;
							m_nTutorialExtTime = 0;
						}
					}
					else
					{
						CGUserCareer.m_nTutorialState = 1;
						CGUserCareer.m_nTutorialStateCounter = 0;
						UIScreen.GetCurrentScreen().onExternalMethod(200);
						SetState_Move();
					}					
				}
				else if (CGUserCareer.m_nTutorialState == 1)
				{
					float fMaxCorrectDist = 57;
					fMaxCorrectDist *= 0.5f;
					if (m_fFootBridgeDist < fMinDist && m_fFootBridgeDist + fMaxCorrectDist >= fMinDist)
					{
						SetState_Correct();
						CGUserCareer.m_nTutorialState = 2;
						CGUserCareer.m_nTutorialStateCounter++;
						if (CGUserCareer.m_nTutorialStateCounter < 3)
							UIScreen.GetCurrentScreen().onExternalMethod(259);
					}
					else
					{
						SetState_Move();
					}
				}
			}
			CGEngineRenderer.RenderFootBridge(m_Objects[0].m_fX + m_Objects[0].m_fW / 2 - CGEngine.m_fCameraX, m_fDefaultY, eFootBridgeWidth, m_fFootBridgeDist, 3.1415f * fAngle / 180);
			
			for (int i = 0; i < 2; ++i)
			{
				if (m_fEndPrevFootBridgeX[i] > 0)
					CGEngineRenderer.RenderFootBridge(m_fEndPrevFootBridgeX[i] - m_fEndPrevFootBridgeW[i] - CGEngine.m_fCameraX, m_fDefaultY, eFootBridgeWidth, m_fEndPrevFootBridgeW[i], 3.1415f / 2);
			}
			
			if (m_fPowerupPosX > 0)
			{
				CGEngineRenderer.RenderPowerup(m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY - m_fPowerupPosY);
			}
			else if (m_fPowerupPosX < 0)
			{
				CGEngineRenderer.RenderPowerup(-m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY + m_fPowerupPosY);
			}
		}		
		else if (m_nState == eState_Correct)
		{
			float fX = m_fPositionX - CGEngine.m_fCameraX;
			CGEngineRenderer.RenderCharacter(m_Textures[0], fX, m_fPositionY, eWidth, eHeight);
			CGEngineRenderer.RenderSquareObject(m_Objects[0].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[0].m_fW, m_arrPresetTextures[m_Objects[0].m_nTextureIndex]);
			CGEngineRenderer.RenderSquareObject(m_Objects[1].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[1].m_fW, m_arrPresetTextures[m_Objects[1].m_nTextureIndex]);
			CGEngineRenderer.RenderSquareObject(m_Objects[2].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[2].m_fW, m_arrPresetTextures[m_Objects[2].m_nTextureIndex]);
			// The corrected bridge is drawn fully laid at 90 degrees.
			float fAngle = 90;
			CGEngineRenderer.RenderFootBridge(m_Objects[0].m_fX + m_Objects[0].m_fW / 2 - CGEngine.m_fCameraX, m_fDefaultY, eFootBridgeWidth, m_fFootBridgeDist, 3.1415f * fAngle / 180);
			
			for (int i = 0; i < 2; ++i)
			{
				if (m_fEndPrevFootBridgeX[i] > 0)
					CGEngineRenderer.RenderFootBridge(m_fEndPrevFootBridgeX[i] - m_fEndPrevFootBridgeW[i] - CGEngine.m_fCameraX, m_fDefaultY, eFootBridgeWidth, m_fEndPrevFootBridgeW[i], 3.1415f / 2);
			}
			
			if (m_fPowerupPosX > 0)
			{
				CGEngineRenderer.RenderPowerup(m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY - m_fPowerupPosY);
			}
			else if (m_fPowerupPosX < 0)
			{
				CGEngineRenderer.RenderPowerup(-m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY + m_fPowerupPosY);
			}
		}
		else if (m_nState == eState_Move)
		{
			float fX = m_fPositionX - CGEngine.m_fCameraX;
			float fY = m_fPositionY;
			// Lifting subtracts from Y, the same direction used to draw raised powerups above
			// m_fDefaultY.
			if (m_nJumpTime > 0)
			{
				fY -= eJumpAltitude;
			}
			CGEngineRenderer.RenderCharacter(m_Textures[m_nFrameNr], fX, fY, eWidth, eHeight);
			CGEngineRenderer.RenderSquareObject(m_Objects[0].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[0].m_fW, m_arrPresetTextures[m_Objects[0].m_nTextureIndex]);
			CGEngineRenderer.RenderSquareObject(m_Objects[1].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[1].m_fW, m_arrPresetTextures[m_Objects[1].m_nTextureIndex]);
			CGEngineRenderer.RenderSquareObject(m_Objects[2].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[2].m_fW, m_arrPresetTextures[m_Objects[2].m_nTextureIndex]);
			CGEngineRenderer.RenderFootBridge(m_Objects[0].m_fX + m_Objects[0].m_fW / 2 - CGEngine.m_fCameraX, m_fDefaultY, eFootBridgeWidth, m_fFootBridgeDist, 3.1415f / 2);
			
			for (int i = 0; i < 2; ++i)
			{
				if (m_fEndPrevFootBridgeX[i] > 0)
					CGEngineRenderer.RenderFootBridge(m_fEndPrevFootBridgeX[i] - m_fEndPrevFootBridgeW[i] - CGEngine.m_fCameraX, m_fDefaultY, eFootBridgeWidth, m_fEndPrevFootBridgeW[i], 3.1415f / 2);
			}
			
			if (m_fPowerupPosX > 0)
			{
				CGEngineRenderer.RenderPowerup(m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY - m_fPowerupPosY);
			}
			else if (m_fPowerupPosX < 0)
			{
				CGEngineRenderer.RenderPowerup(-m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY + m_fPowerupPosY);
			}
		}
		else if (m_nState == eState_CameraMove)
		{
			float fX = m_fPositionX - CGEngine.m_fCameraX;
			CGEngineRenderer.RenderCharacter(m_Textures[0], fX, m_fPositionY, eWidth, eHeight);
			CGEngineRenderer.RenderSquareObject(m_Objects[0].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[0].m_fW, m_arrPresetTextures[m_Objects[0].m_nTextureIndex]);
			CGEngineRenderer.RenderSquareObject(m_Objects[1].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[1].m_fW, m_arrPresetTextures[m_Objects[1].m_nTextureIndex]);
			CGEngineRenderer.RenderSquareObject(m_Objects[2].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[2].m_fW, m_arrPresetTextures[m_Objects[2].m_nTextureIndex]);
			// Only the camera move also draws platform 3, which scrolls into view.
			CGEngineRenderer.RenderSquareObject(m_Objects[3].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[3].m_fW, m_arrPresetTextures[m_Objects[3].m_nTextureIndex]);
			CGEngineRenderer.RenderFootBridge(m_Objects[0].m_fX + m_Objects[0].m_fW / 2 - CGEngine.m_fCameraX, m_fDefaultY, eFootBridgeWidth, m_fFootBridgeDist, 3.1415f / 2);
			
			for (int i = 0; i < 2; ++i)
			{
				if (m_fEndPrevFootBridgeX[i] > 0)
					CGEngineRenderer.RenderFootBridge(m_fEndPrevFootBridgeX[i] - m_fEndPrevFootBridgeW[i] - CGEngine.m_fCameraX, m_fDefaultY, eFootBridgeWidth, m_fEndPrevFootBridgeW[i], 3.1415f / 2);
			}
			
			if (m_fPowerupPosX > 0)
			{
				CGEngineRenderer.RenderPowerup(m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY - m_fPowerupPosY);			
			}
			else if (m_fPowerupPosX < 0)
			{
				CGEngineRenderer.RenderPowerup(-m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY + m_fPowerupPosY);
			}
		}
		else if (m_nState == eState_Dead)
		{
			float fX = m_fPositionX - CGEngine.m_fCameraX;
			CGEngineRenderer.RenderSquareObject(m_Objects[0].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[0].m_fW, m_arrPresetTextures[m_Objects[0].m_nTextureIndex]);
			CGEngineRenderer.RenderSquareObject(m_Objects[1].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[1].m_fW, m_arrPresetTextures[m_Objects[1].m_nTextureIndex]);
			CGEngineRenderer.RenderSquareObject(m_Objects[2].m_fX - CGEngine.m_fCameraX, m_fDefaultY, m_Objects[2].m_fW, m_arrPresetTextures[m_Objects[2].m_nTextureIndex]);
			
			// After death the bridge keeps turning from 90 to 180 degrees at the same speed,
			// taking another 300 ms.
			float fAngle = 90 + eFootBridgeRotateSpeed * (CGEngine.m_nTime - m_nStateTime) / 1000;
			if (fAngle > 180)			
				fAngle = 180;
			CGEngineRenderer.RenderFootBridge(m_Objects[0].m_fX + m_Objects[0].m_fW / 2 - CGEngine.m_fCameraX, m_fDefaultY, eFootBridgeWidth, m_fFootBridgeDist, 3.1415f * fAngle / 180);
			for (int i = 0; i < 2; ++i)
			{
				if (m_fEndPrevFootBridgeX[i] > 0)
					CGEngineRenderer.RenderFootBridge(m_fEndPrevFootBridgeX[i] - m_fEndPrevFootBridgeW[i] - CGEngine.m_fCameraX, m_fDefaultY, eFootBridgeWidth, m_fEndPrevFootBridgeW[i], 3.1415f / 2);
			}
			
			// The character falls at 700 px/s from the moment of death.
			CGEngineRenderer.RenderCharacter(m_Textures[0], fX, m_fPositionY + eDeadSpeed * (CGEngine.m_nTime - m_nStateTime) / 1000, eWidth, eHeight);
			if (m_fPowerupPosX > 0)
			{
				CGEngineRenderer.RenderPowerup(m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY - m_fPowerupPosY);
			}
			else if (m_fPowerupPosX < 0)
			{
				CGEngineRenderer.RenderPowerup(-m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY + m_fPowerupPosY);
				
				float fCurrPosX = m_fPositionX;
				float fCurrPosY = m_fPositionY + eDeadSpeed * (CGEngine.m_nTime - m_nStateTime) / 1000;
				
				// A powerup below the bridge is taken if the falling character passes within 64
				// pixels of it (squared distance under 4096).
				if (
					  (fCurrPosX - Math.abs(m_fPowerupPosX)) * (fCurrPosX - Math.abs(m_fPowerupPosX))
					+ (fCurrPosY - ( m_fDefaultY + m_fPowerupPosY )) * (fCurrPosY - ( m_fDefaultY + m_fPowerupPosY ))
					< 64*64
					)
				{
							CGLevelStats.AddCoins(1);
							CGUserCareer.m_nMoney++;
							if (CGUserCareer.GetCurrentProgressTreshold() >= 0)
								MainMenuScreen.m_nProgressInfo = CGUserCareer.GetCurrentProgressTreshold();
							CGSoundSystem.Play(CGSoundSystemEnums.eCoin, false);
							CGDynamicObj.AddToCurrentDynamics("powerup.do", -m_fPowerupPosX - CGEngine.m_fCameraX, m_fDefaultY + m_fPowerupPosY, 0);	
							m_fPowerupPosX = 0;	
				}
				
			}
		}
	}
	
	
	
	//data
	public static final int eState_Stand = 0, eState_Rotate = 1, eState_Correct = 2, eState_Move = 3, eState_CameraMove = 4, eState_Dead = 5, eState_RotateTutorial = 6, eState_Last = 7;
	public static final float eSpeed = 300;//pixels/sec
	public static final float eCameraSpeed = 500;//pixels/sec
	public static final float eFootBridgeRotateSpeed = 300;//deg/sec
	public static final float eFootBridgePerSec = 500;//pixels/sec
	public static final float eDeadSpeed = 700;//falling speed, pixels/sec
	/**
	 * Milliseconds, since Update subtracts dt from it; eJumpAltitude below is the lift in pixels
	 * while it runs.
	 */
	public static final float eJumpTime = 190;
	public static final float eJumpAltitude = 25;
	public static final float eHeight = 48;
	public static final float eWidth = 48;

	public static int m_nType = 0;
	public float				m_fPositionX;
	public float				m_fPositionY;
	public float				m_fStartStatePositionX;
	/**
	 * World X range [0] to [1] where a walking, non-jumping character dies; a slot 0 value of 0
	 * disables the check.
	 */
	protected float[]			m_fDeadZone = new float[2];
	public float 				m_fDefaultY = 600;
	public float 				m_fDefaultPos = 60;
	public float 				m_fMinDist = 70;
	/**
	 * Field initializers run in order, so this uses m_fDefaultPos = 60 and evaluates to 370, the
	 * farthest a new platform center may lie from the previous center.
	 */
	public float 				m_fMaxDist = 480 - m_fDefaultPos - 50;
	/**
	 * Upper limit of the bridge length while it grows.
	 */
	public float 				m_fMaxMaxDist = 500;
	public float m_fCurrentSpeed = 10;

	/**
	 * Slot 0 is the platform under the character, slots 1 and 2 are the landing candidates, slot 3
	 * is the next one queued.
	 */
	public SquareObject[] 		m_Objects = new SquareObject[4];
	public int 				m_nState = eState_Stand;
	
	public float				m_fFootBridgeDist = 0;
	public int 				m_nStartFootBridgeTime = 0;
	/**
	 * Extra length a short bridge needs to land, set in the rotation states; nonzero sends the
	 * character through SetState_Correct.
	 */
	public float				m_fFootBridgeCorrectDist = 0;
	
	public boolean 			m_bOver;
	/**
	 * World X where the current walk ends, on the platform or at the bridge end.
	 */
	public float				m_fTargetPointX = -1;
	public boolean				m_bTargetGood = false;
	public int 				m_nCurrentCombo = 0;
	/**
	 * Engine time when the current state began; state timers and animations measure from it.
	 */
	protected int				m_nStateTime = 0;
	/**
	 * Counts stand time for the 150 ms tutorial call and the 500 ms pause after a missed tutorial
	 * bridge.
	 */
	protected int 				m_nTutorialExtTime = 0;
	protected int				m_nFrameNr = 0;
	protected int				m_nMoveOrientation = 0;//0 is forward, 1 is backward

	protected float				m_fEndPrevFootBridge = -1;
	/**
	 * The two most recent finished bridges, newest in slot 0, as end X here and length in the next
	 * array.
	 */
	protected float[]			m_fEndPrevFootBridgeX = new float[2];
	protected float[]			m_fEndPrevFootBridgeW = new float[2];

	/**
	 * 0 means none, positive means a powerup at that X over the walk, negative means one below the
	 * bridge at -X.
	 */
	protected float 			m_fPowerupPosX = 0; 
	/**
	 * Offset from m_fDefaultY: 25 or 65 above the bridge level, 25 below it.
	 */
	protected float 			m_fPowerupPosY = 0; 
	
	protected int  			m_nJumpTime = 0;
	
	/**
	 * Which platform, 1 or 2, the current bridge aims at; 0 from a stand until the next rotation
	 * state sets it.
	 */
	protected int 			m_nNextPlatformIndex = 0;
	protected static CGTexture[] 	m_arrPresetTextures;
	public CGTexture[] 			m_Textures = null;
	public static final float			m_fMinWidth = 50, m_fMaxWidth = 170;
	/**
	 * Widths 50, 64, 80, 100, 120, 140 and 170, picked by index 0 to 6.
	 */
	protected static float[]				m_arrPresetWidth = {m_fMinWidth + 0, m_fMinWidth + 14, m_fMinWidth + 30, m_fMinWidth + 50, m_fMinWidth + 70, m_fMinWidth + 90, m_fMaxWidth};
		

	public static final float			eMaxCorrectDist = 10;
	public static final float			eBestDistWidth = 16.0f;
	public static final float			eFootBridgeWidth = 16;
	
	/**
	 * m_fX is the platform's center, m_fW its full width, and m_nTextureIndex selects from
	 * m_arrPresetTextures.
	 */
	class SquareObject
	{
		public float m_fX;
		public float m_fW;	
		public int m_nTextureIndex;
	}	
}
