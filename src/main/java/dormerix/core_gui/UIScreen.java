/*
 * Base class for UI screens. It holds a list of controls, can load them from a binary layout file,
 * and maps touches from device pixels into layout coordinates. It runs timed in and out animations
 * and black fade transitions, and paints the parent, background, controls, foreground and fade
 * overlay in that order. onUpdate advances the lifetime, transition and animation timers that
 * paint, IsTransitionOver and IsAnimationOutOver read. Static fields (current and next screen,
 * scale, corner tap counter) are shared by every screen instance.
 */
package dormerix.core_gui;

import dormerix.core.ApplicationData;
import dormerix.core.KeyCommand;
import dormerix.core.Log;
import dormerix.core.TouchCommand;
import dormerix.graphic2d.Graphic2D;
import dormerix.system.FileManager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public abstract class UIScreen {
	 /**
	  * Animation phase values stored in m_nCurrentAnimation and passed to each control's
	  * GetTimeTranslateXAnimation.
	  */
	 public static int eAnimation_In = 0,
	 eAnimation_Idle = 1,
	 eAnimation_Out = 2;
	 /**
	  * drawTransition treats any type above zero as a fade, and the fill colour carries only alpha
	  * with zero RGB, so it is black.
	  */
	 public static int eTransitionType_None = 0,
	 eTransitionType_Black = 1;
	 
	 /**
	  * Counts consecutive releases in the top-right corner across all screens; it is reset when a
	  * release lands elsewhere or on a control.
	  */
	 public static int m_nTapTopCornerCounter = 0;
	 public static boolean m_bOnBackFlag = false;
	 /**
	  * Shared by all screens: loadFromFile overwrites it, and SetAlignment and the touch mapping
	  * read it.
	  */
	 public static float m_fScreenScale = 1.0f;
	 public float m_fScreenOffsetX = 0.0f, m_fScreenOffsetY = 0.0f;
	 protected int m_nAlignment = 3;
	 
	 protected int closeState = 0;
	 protected int m_nModalScreen = 2;
	 
	 static protected UIScreen m_CurrentScreen = null;
	 static protected UIScreen m_NextScreen = null;
	 
	 
	 /**
	  * Type of transition for effects at closing and opening 
	  */
	 public int m_nTransitionInType = eTransitionType_None; 
	 /**
	  * Type of transition for effects at closing and opening
	  */
	 public int m_nTransitionOutType = eTransitionType_None;
	 /**
	  * Length of transition
	  */
	 public int m_nTransitionTime = 0;
	 /**
	  * -1 means no fade is running; 0 and up is elapsed fade-in time; 1000000 and up is fade-out
	  * time offset by that marker so one counter can hold both phases.
	  */
	 public int m_nTransitionCurrentTime = -1;
	 
	 /**
	  * Length of screen animation at opening
	  */
	 public int m_nInAnimationTime = 0;
	 /**
	  * Length of screen animation for closure
	  */
	 public int m_nOutAnimationTime = 0;
	 /**
	  * Animation in progress
	  */
	 public int m_nCurrentAnimation = 0;
	 /**
	  * Current animation position
	  */
	 public int m_nCurrentAnimationTime = -1;
	 
	 /**
	  * Time of existence of screen
	  */
	 public float lifeTime = 0;
	 
	 /**
	  * boolean to stop screen processes and start closing
	  */
	 public boolean readyForClose = false;
	 
	 /**
	  * Parent
	  */
	 protected UIScreen parentScreen = null;
	 /**
	  * Controls
	  */
	 protected Vector<UIControll> controllsVector = null;
	 /**
	  * When true, paint draws the parent first so this screen is layered over it.
	  */
	 protected boolean bDrawParent = false;
	 
	 // Geometry
	 /**
	  * X - position
	  */
	 protected int positionX = 0;
	 /**
	  * Y - position
	  */
	 protected int positionY = 0;
	 
	 /**
	  * Width
	  */
	 protected int width = ApplicationData.screenWidth; // Assign width to window
	 /**
	  * Height
	  */
	 protected int height = ApplicationData.screenHeight; // Assign height to window
	 
	 /**
	  * Variable for creating temporary vector
	  */
	 protected static Vector<UIControll> tmpVector = new Vector<UIControll>();
	 protected int clientAreaHeight;
	 protected int clientAreaWidth;
	 
	 /**
	  * onUpdate switches to Idle once the timer reaches m_nInAnimationTime, so with a length of
	  * zero Idle starts on the next update.
	  */
	 public void StartAnimationIn() {
		 m_nCurrentAnimation = eAnimation_In;
		 m_nCurrentAnimationTime = 0;
	 }
	 
	 public void StartAnimationIdle() {
		 m_nCurrentAnimation = eAnimation_Idle;
		 m_nCurrentAnimationTime = 0;
	 }
	 
	 public void StartAnimationOut() {
		 m_nCurrentAnimation = eAnimation_Out;
		 m_nCurrentAnimationTime = 0;
	 }
	 
	 /**
	  * Stays true once reached, because onUpdate clamps the timer to m_nOutAnimationTime during
	  * the Out phase.
	  */
	 public boolean IsAnimationOutOver() {
		 return m_nCurrentAnimation == eAnimation_Out && m_nCurrentAnimationTime >= m_nOutAnimationTime;
	 }
	 
	 /**
	  * Resets the counter to -1, so no fade runs until StartTransitionIn or StartTransitionOut is
	  * called.
	  */
	 public void SetTransition(int nTypeIn, int nTypeOut, int nTime) {
		 m_nTransitionInType = nTypeIn;
		 m_nTransitionOutType = nTypeOut;
		 m_nTransitionTime = nTime;
		 m_nTransitionCurrentTime = -1;
	 }
	 
	 public void StartTransitionIn() {
		 if (m_nTransitionInType > 0) {
			 m_nTransitionCurrentTime = 0;
		 } else {
			 m_nTransitionCurrentTime = -1;
		 }
	 }
	 
	 /**
	  * Example: with m_nTransitionTime 300, after 150 ms of updates the counter is 1000150 and
	  * drawTransition draws alpha (150/300)*255 = 127.
	  */
	 public void StartTransitionOut() {
		 if (m_nTransitionOutType > 0) {
			 m_nTransitionCurrentTime = 1000000;
		 } else {
			 m_nTransitionCurrentTime = -1;
		 }
	 }
	 
	 public boolean IsTransitionOver() {
		 return m_nTransitionCurrentTime < 0;
	 }
	 
	 public int GetModalScreen() {
		 return m_nModalScreen;
	 }
	 
	 public void onExternalMethod(int nCommand) {}
	 
	 /**
	  * Bit flags position an 800x480 reference layout scaled by m_fScreenScale: 1 centres X, 8
	  * right-aligns X, 2 centres Y and 0x20 bottom-aligns Y. Flag 8 and flag 0x20 are tested later
	  * and win over 1 and 2. Example: width 1280 at scale 1.5 gives a 1200-wide layout, offset 40
	  * when centred and 80 when right-aligned.
	  */
	 public void SetAlignment(int nA) {
		 m_fScreenOffsetX = 0.0f;
		 if ((nA & 1) > 0) {
			 m_fScreenOffsetX = (ApplicationData.screenWidth - m_fScreenScale * 800.0f) / 2.0f;
		 }
		 if ((nA & 8) > 0) {
			 m_fScreenOffsetX = ApplicationData.screenWidth - m_fScreenScale * 800.0f;
		 }
		 
		 m_fScreenOffsetY = 0.0f;
		 if ((nA & 2) > 0) {
			 m_fScreenOffsetY = (ApplicationData.screenHeight - m_fScreenScale * 480.0f) / 2.0f;
		 }
		 if ((nA & 0x20) > 0) {
			 m_fScreenOffsetY = ApplicationData.screenHeight - m_fScreenScale * 480.0f;
		 }
	 }
	 
	 /**
	  * onFocusBack clears readyForClose and selections. onUpdate(0) applies phase changes without
	  * advancing time, for example moving from In to Idle when the in-animation length is zero.
	  */
	 public static void SetCurrentScreen(UIScreen s) {
		 m_CurrentScreen = s;
		 if (m_CurrentScreen != null) {
			 m_CurrentScreen.onFocusBack();
			 m_CurrentScreen.onUpdate(0);
		 }
	 }
	 
	 public static UIScreen GetCurrentScreen() {
		 return m_CurrentScreen;
	 }
	 
	 /**
	  * Only stores the reference; unlike SetCurrentScreen it calls no callbacks.
	  */
	 public static void SetNextScreen(UIScreen s) {
		 m_NextScreen = s;
	 }
	 
	 public static UIScreen GetNextScreen() {
		 return m_NextScreen;
	 }
	 
	 /**
	  * SetAlignment(3) centres the 800x480 layout using whatever shared scale is set at that
	  * moment.
	  */
	 public UIScreen() {
		 readyForClose = false;
		 parentScreen = null;
		 controllsVector = new Vector<UIControll>();
		 positionX = 0;
		 positionY = 0;
		 width = ApplicationData.screenWidth;
		 height = ApplicationData.screenHeight;
		 closeState = 0;
		 SetAlignment(3);
	 }
	 
	 /**
	  * SetAlignment is not called here, so offsets come only from loadFromFile; if loading fails
	  * they stay at zero.
	  */
	 public UIScreen(final String fileName) {
		 readyForClose = false;
		 parentScreen = null;
		 controllsVector = new Vector<UIControll>();
		 positionX = 0;
		 positionY = 0;
		 width = ApplicationData.screenWidth;
		 height = ApplicationData.screenHeight;
		 closeState = 0;
		 
		 loadFromFile(fileName);
	 }
	 
	 /**
	  * The format is layout width and height as ints, a control count, then for each control a
	  * type int followed by that control's own data read by loadFrom. FileManager.OpenFile is
	  * tried first and OpenURLFile second. The method returns false when neither opens or any
	  * exception is thrown. The finally block closes the stream in every case.
	  */
	 public boolean loadFromFile(String fileName) { 
		 InputStream is = null;
		 try {
			 is = FileManager.OpenFile(fileName);
			 if (is == null) {
				 is = FileManager.OpenURLFile(fileName);
			 }
			 if (is != null) {
				 DataInputStream dis = new DataInputStream(is); 
				 
				 int nScreenX = dis.readInt();
				 int nScreenY= dis.readInt();
				 
				 // The smaller ratio is used so the whole layout fits. Example: device 1280x720
				 // and layout 800x480 give ratios 1.6 and 1.5, so the scale is 1.5, X offset
				 // (1280-1200)/2 = 40 and Y offset 0.
				 float fScaleX = (float)ApplicationData.screenWidth / (float)nScreenX;
				 float fScaleY = (float)ApplicationData.screenHeight / (float)nScreenY;
				 if (fScaleX < fScaleY) {
					 m_fScreenScale = fScaleX;
				 } else {
					 m_fScreenScale = fScaleY;
				 }
				 
				 m_fScreenOffsetX = (ApplicationData.screenWidth - m_fScreenScale * nScreenX) / 2.0f;
				 m_fScreenOffsetY = (ApplicationData.screenHeight - m_fScreenScale * nScreenY) / 2.0f;
				 
				 int nSize = dis.readInt();
				 
				 for (int i = 0, nType; i < nSize; i++) {
					 nType = dis.readInt();
					 UIControll controll = null;
					 if (nType == UIControll.eControllType_Button) {
						 controll = new UIButton();
					 } else if (nType == UIControll.eControllType_CheckButton) {
						 controll = new UICheckButton();
					 } else if (nType == UIControll.eControllType_Slider) {
						 controll = new UISlider();
					 } else if (nType == UIControll.eControllType_StaticText) {
						 controll = new UIStaticText();
					 } else if (nType == UIControll.eControllType_Image) {
						 controll = new UIImage();
					 }
					 
					 if (controll != null) {
						 controll.loadFrom(dis);
					 }
					 addControll(controll);
				 }
				 
				 // Animation lengths are derived only after all controls are added, because they
				 // depend on every control.
				 FindAnimationInTime();
				 FindAnimationOutTime();
				 Log.DEBUG_LOG(Log.LOG_INFOS, "UIScreen " + fileName + " loading OK!!!");
				 
				 return true;
			 }
		 } catch(Exception e) {
			 Log.DEBUG_LOG(Log.LOG_INFOS, "UIScreen " + fileName + " loading error!!!");
			 return false;
		 } finally {
			 try { if (is != null) is.close(); } catch (Exception e) {}
		 }
		 return false;
	 }
	 
	 public void SetDrawParent(boolean b) {
		 bDrawParent = b;
	 }
	 
	 public float getLifeTime() {
		 return lifeTime;
	 }
	 
	 public boolean isReadyForClose() {
		 return readyForClose;
	 }
	 
	 /**
	  * The back-reference is set before the control joins the list.
	  */
	 protected void addControll(UIControll b) {
		 b.setScreen(this);
		 controllsVector.add(b);
	 }
	 
	 /**
	  * Returns the first control in list order with that ID, or null.
	  */
	 protected UIControll findByID(int nID) {
		 for (int i = 0, nS = controllsVector.size(); i < nS; i++) {
			 UIControll controll = controllsVector.get(i);
			 if (controll.getID() == nID) {
				 return controll;
			 }
		 }
		 
		 return null;
	 }
	 
	 /**
	  * Removes only the first control with that ID and reports whether one was found.
	  */
	 protected boolean removeByID(int nID) {
		 for (int i = 0, nS = controllsVector.size(); i < nS; i++) {
			 UIControll controll = controllsVector.get(i);
			 if (controll.getID() == nID) {
				 controllsVector.remove(i);
				 return true;
			 }
		 }
		 
		 return false;
	 }
	 
	 /**
	  * Walks backwards so removing an element does not shift ones not yet visited; removes every
	  * control with ID >= nStartID.
	  */
	 protected boolean removeButtons(int nStartID) {
		 for (int i = controllsVector.size() - 1; i >= 0; i--) {
			 UIControll controll = controllsVector.get(i);
			 if (controll.getID() >= nStartID) {
				 controllsVector.remove(i);
			 }
		 }
		 
		 return true;
	 }
	 
	 /**
	  * x and y must already be in layout coordinates. The first hit in list order wins, which can
	  * differ from drawing order.
	  */
	 protected UIControll findControll(int x, int y) {
		 for (int i = 0, nS = controllsVector.size(); i < nS; i++) {
			 UIControll controll = controllsVector.get(i);
			 if (controll.checkTouch(x, y)) {
				 return controll;
			 }
		 }
		 
		 return null;
	 }
	 
	 protected UIControll findSelectedButton() {
		 for (int i = 0, nS = controllsVector.size(); i < nS; i++) {
			 UIControll controll = controllsVector.get(i);
			 if (controll.getSelect() == true) {
				 return controll;
			 }
		 }
		 return null;
	 }
	 
	 protected UIControll findCheckedButton() {
		 for (int i = 0, nS = controllsVector.size(); i < nS; i++) {
			 UIControll controll = controllsVector.get(i);
			 if (controll.isChecked == true) {
				 return controll;
			 }
		 }
		 return null;
	 }
	 
	 protected void unselectAllButtons() {
		 for (int i = 0, nS = controllsVector.size(); i < nS; i++) {
			 controllsVector.get(i).setSelect(false);
		 }
	 }
	 
	 protected void uncheckAllButtons() {
		 for (int i = 0, nS = controllsVector.size(); i < nS; i++) {
			 controllsVector.get(i).setCheck(false);
		 }
	 }
	 
	 /**
	  * Takes the longest in-animation among the controls; the result is 0 when there are none.
	  */
	 protected void FindAnimationInTime() {
		 int nMaxTime = 0;
		 for (int i = 0, nS = controllsVector.size(); i < nS; i++) {
			 int nT = controllsVector.get(i).GetTimeTranslateXAnimation(eAnimation_In);
			 if (nT > nMaxTime) {
				 nMaxTime = nT;
			 }
		 }
		 m_nInAnimationTime = nMaxTime;
	 }
	 
	 protected void FindAnimationOutTime() {
		 int nMaxTime = 0;
		 for (int i = 0, nS = controllsVector.size(); i < nS; i++) {
			 int nT = controllsVector.get(i).GetTimeTranslateXAnimation(eAnimation_Out);
			 if (nT > nMaxTime) {
				 nMaxTime = nT;
			 }
		 }
		 m_nOutAnimationTime = nMaxTime;
	 }
	 
	 public void setParent(UIScreen parent) {
		 parentScreen = parent;
	 }
	 
	 public UIScreen getParent() {
		 return parentScreen;
	 }
	 
	 public void setPositionX(int posX) {
		 this.positionX = posX;
	 }
	 
	 public void setPositionY(int posY) {
		 this.positionY = posY;
	 }
	 
	 public void setPosition(int posX, int posY) {
		 this.positionX = posX;
		 this.positionY = posY;
	 }
	 
	 public void setWidth(int newWidth) {
		 this.width = newWidth;
	 }
	 
	 public void setHeight(int newHeight) {
		 this.height = newHeight;
	 }
	 
	 public int getPositionX() {
		 return positionX;
	 }
	 
	 public int getPositionY() {
		 return positionY;
	 }
	 
	 public int getWidth() {
		 return width;
	 }
	 
	 public int getHeight() {
		 return height;
	 }
	 
	 /**
	  * Selection-style ordering: controls are copied into the shared tmpVector, and the lowest ID
	  * is repeatedly found, drawn and removed. Because the comparison is strict, the earlier
	  * control in the list draws first when IDs tie.
	  */
	 protected void drawControlls() {
		 Graphic2D.SetClip(positionX, positionY, width, height);
		 
		 tmpVector.clear();
		 for (int j = 0, nS = controllsVector.size(); j < nS; j++) {
			 tmpVector.add(controllsVector.get(j));
		 }
		 
		 // Draw controls in ascending ID order
		 while (true) {
			 int nS = tmpVector.size();
			 
			 if (nS <= 0) {
				 return;
			 }
			 
			 int nMinID = tmpVector.get(0).getID();
			 int nMinIndex = 0;
			 
			 for (int i = 0; i < nS; i++) {
				 if (tmpVector.get(i).getID() < nMinID) {
					 nMinID = tmpVector.get(i).getID();
					 nMinIndex = i;
				 }
			 }
			 
			 if (nMinIndex >= 0) {
				 tmpVector.get(nMinIndex).draw();
				 tmpVector.remove(nMinIndex);
			 }
		 }
	 }
	 
	 public void draw() {
		 
	 }
	 
	 /**
	  * Called when the screen becomes current again, so stale close flags and highlights do not
	  * carry over.
	  */
	 public void onFocusBack() {
		 readyForClose = false;
		 unselectAllButtons();
	 }
	 
	 public boolean onKeyUpAction(int nkeyCode) {
		 return false;
	 }
	 
	 public boolean onKeyDownAction(int nkeyCode) {
		 return false;
	 }
	 
	 /**
	  * The return value tells the caller whether the subclass handled the key.
	  */
	 public boolean keyEvent(KeyCommand cmd) {
		 if (!cmd.pressed) { // Key unpress
			 unselectAllButtons();
			 return onKeyUpAction(cmd.keyCode);
		 } else { // Key pressed
			 return onKeyDownAction(cmd.keyCode);
		 }
	}
	
	 public boolean onTouchUpAction(int nID) {
		 return false;
	 }
	 
	 public boolean onTouchDownAction(int nID) {
		 return false;
	 }
	 
	 /**
	  * Touch coordinates are converted back into layout space by undoing offset and scale.
	  * Example: offset 40, scale 1.5 and touch (340,150) give (200,100). Presses and moves not
	  * handled here fall through to return false.
	  */
	 public boolean keyTouchEvent(TouchCommand cmd) {
		 if (cmd.onPressed == 1 || cmd.onPressed == 3) { // non move touch pressed
			 int x = (int)((cmd.areaX - m_fScreenOffsetX) / m_fScreenScale);
			 int y = (int)((cmd.areaY - m_fScreenOffsetY) / m_fScreenScale);
			 
			 UIControll controll = findControll(x, y);
			 
			 if (controll != null) {
				 controll.SetTouchWidthPercent((x - controll.left) / controll.width);
				 controll.setSelect(true);
				 // Each press flips the control's check state.
				 controll.setCheck(controll.getCheck() == false);
				 
				 int nID = controll.getID();
				 onTouchDownAction(nID);
				 return true;
			 }
		 } else if (cmd.onPressed == 0) { // non move touch release
			 int x = (int)((cmd.areaX - m_fScreenOffsetX) / m_fScreenScale);
			 int y = (int)((cmd.areaY - m_fScreenOffsetY) / m_fScreenScale);
			 
			 UIControll controll = findControll(x, y);
			 if (controll != null) {
				 m_nTapTopCornerCounter = 0;
				 // The up action fires only if the control is still selected (pressed, or dragged
				 // onto) or is a slider.
				 if (controll.getSelect() == true || controll.getType() == UIControll.eControllType_Slider) {
					 int nID = controll.getID();
					 onTouchUpAction(nID);
				 }
				 unselectAllButtons();
				 return true;
			 } 
			 
			 // Corner detection uses raw device pixels, so the zone is the top 100 and right 100
			 // pixels whatever the layout scale.
			 unselectAllButtons(); // Hard reset because touch is not located at button
			 // Two taps in the top right corner trigger external command 1000
			 if (cmd.areaX > ApplicationData.screenWidth - 100 && cmd.areaY < 100) {
				 m_nTapTopCornerCounter++;
				 if (m_nTapTopCornerCounter >= 2) {
					 onExternalMethod(1000);
					 m_nTapTopCornerCounter = 0;
				 }
			 } else {
				 m_nTapTopCornerCounter = 0;
			 }
		 }  else {
			 // Move branch: while something is selected, the selection follows the finger.
			 // Dragging off every control leaves nothing selected, so the later release fires no
			 // up action. With nothing selected, sliders and static text get down actions as the
			 // finger moves.
			 int x = (int)((cmd.areaX - m_fScreenOffsetX) / m_fScreenScale);
			 int y = (int)((cmd.areaY - m_fScreenOffsetY) / m_fScreenScale);
			 
			 if (findSelectedButton() != null) {
				 unselectAllButtons();
				 UIControll controll = findControll(x, y);
				 if (controll != null) {
					 controll.setSelect(true);
					 return true;
				 }
			 } else {
				 UIControll controll = findControll(x, y);
				 if (controll != null && controll.getType() == UIControll.eControllType_Slider) {
					 controll.SetTouchWidthPercent((x - controll.left) / controll.width);
					 int nID = controll.getID();
					 onTouchDownAction(nID);
				 }
				 
				 if (controll != null && controll.getType() == UIControll.eControllType_StaticText) {
					 int nID = controll.getID();
					 onTouchDownAction(nID);
				 }
			 }
		 }
		 
		 return false;
	 }
	 
	 public void drawBackground() {
		 
	 }
	 
	 public void drawForeground() {
		 
	 }
	 
	 /**
	  * Recursion reaches further ancestors only when each ancestor also has bDrawParent set; the
	  * fade overlay is drawn last so it covers everything.
	  */
	 public void paint() {
		 if (bDrawParent && parentScreen != null) {
			 parentScreen.paint();
		 }
		 
		 drawBackground();
		 drawControlls();
		 drawForeground();
		 drawTransition();
	 }
	 
	 /**
	  * The fade-out is checked first, and its alpha rises to 255; the fade-in alpha falls from 255
	  * to 0. Reaching either end sets the counter to -1 so IsTransitionOver becomes true. Example
	  * fade-in: length 400, elapsed 100, alpha 255-63 = 192.
	  */
	 public void drawTransition() {
		 if (m_nTransitionOutType > 0 && m_nTransitionTime > 0 && m_nTransitionCurrentTime >= 1000000) {
				  float fT = (float)(m_nTransitionCurrentTime - 1000000) / (float)(m_nTransitionTime);
				  int alpha = (int)(fT * 255.0f);
				  if (alpha >= 255) {
					  alpha = 255;
					  m_nTransitionCurrentTime = -1;
				  }
				  
				  long color = (long)alpha << 24;
				  Graphic2D.ClearScreen(0, 0, ApplicationData.screenWidth, ApplicationData.screenHeight, color);
		    } else if (m_nTransitionInType > 0 && m_nTransitionTime > 0 && m_nTransitionCurrentTime >= 0) {
				 float fT = (float)(m_nTransitionCurrentTime) / (float)(m_nTransitionTime);
				 int alpha = 255 - (int)(fT * 255.0f);
				 
				 if (alpha <= 0) {
					 alpha = 0;
					 m_nTransitionCurrentTime = -1;
				 }
				 
				 long color = (long)(alpha) << 24;
				 Graphic2D.ClearScreen(0, 0, ApplicationData.screenWidth, ApplicationData.screenHeight, color);
		    }
	 }
	 
	 /**
	  * Screen timers advance before controls update.
	  */
	 public void onUpdate(int deltaTimeInMs) {
		 lifeTime = lifeTime + deltaTimeInMs;
		 
		 // Advancing only when the counter is non-negative keeps -1 meaning idle.
		 if (m_nTransitionCurrentTime >= 0) {
			 m_nTransitionCurrentTime += deltaTimeInMs;
		 }
		 
		 // Animation update
		 m_nCurrentAnimationTime += deltaTimeInMs;
			
		 if (m_nCurrentAnimation == eAnimation_In) {
			if (m_nCurrentAnimationTime >= m_nInAnimationTime) {
				StartAnimationIdle();
			}
		 } else if (m_nCurrentAnimation == eAnimation_Idle) {
			// nothing to do here
		 } else if (m_nCurrentAnimation == eAnimation_Out) {
			// Clamping holds the timer at the end, so IsAnimationOutOver keeps returning true.
			if (m_nCurrentAnimationTime >= m_nOutAnimationTime) {
				m_nCurrentAnimationTime = m_nOutAnimationTime;
			}
		 }
			
		 int nS = controllsVector.size();
		 for (int j = 0; j < nS; j++) {
			 controllsVector.get(j).update(deltaTimeInMs);
		 }
	 }
	 
	 /**
	  * Clears readyForClose.
	  */
	 public void onDestroy() {
		 readyForClose = false;
	 }
	 
	 public void onBack() {}
	 
	 /**
	  * Subclasses override this to return their own name.
	  */
	 public String getName() {
		   return "UIScreen";
	 }
}
