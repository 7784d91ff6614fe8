package dormerix.particles;

import dormerix.core.CGDIS;
import dormerix.core.Log;
import dormerix.graphic3d.MatrixF44;
import dormerix.graphic3d.VectorF3;
import dormerix.system.FileManager;
import dormerix.system.Platform;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public class CGDynamicObj3D
{
	/// predefined enum eCGDOSState
	static public final int eStop = 0;
	static public final int eStart = 1;
	static public final int ePause = 2;
	static public final int eStep = 3;
	
    /// Obiekt to wielki kontener na emitery
    /// wszystkie pozostale dane trzymane sa w tych emiterach
    int m_dwLastTime;          ///< sumaryczny czas
	protected MatrixF44 	m_WorldMatrix 			= new MatrixF44(); ///< pozycja obiektu na scenie
	Vector<CGEmiter3D> m_arrEmitersArray = new Vector<CGEmiter3D>();			///< tablica emiterow
	Vector<CGEmiterParams> m_arrEmiterParamsArray = new Vector<CGEmiterParams>();		///< lokalna tablica parametow emiterow
	Vector<CGParticleParams> m_arrParticleParamsArray = new Vector<CGParticleParams>();		///< lokalna tablica parametow czastek
    int m_bIsStarted 			= 0;			///< stan obiektu: zatrzymany, zastartowany, wlaczony pauze
    int m_nSelectedIndex 		= -1;		///< indeks wybranego emitera
	char m_bIsTemplate = 0;			///< ustawiane w jesli obiekt jest wzorcem
    char m_bVisible;					///< czy obiekt ma byc widoczny
	String m_szTemplateName; ///< nazwa wzorca
	
	/** Define the size of the static caches. */
	public static final int __CACHE_SIZE__ = 64;

	/// Lista wzorcow
	private static Vector<CGDynamicObj3D> 			m_TemplatesMap = new Vector<CGDynamicObj3D>();
	/// Cache
	private static CGDynamicObj3D[] m_DynamicObjectsCacheArray = new CGDynamicObj3D[__CACHE_SIZE__];
	/**
	 * Each pool is a stack whose CurrentElement index points at the top filled slot. It starts at
	 * length - 1 because Initialize fills every slot, and -1 means the pool is empty. For example,
	 * 64 objects start at index 63.
	 */
	private static int 		m_DynamicObjectsCacheCurrentElement = __CACHE_SIZE__ - 1;
	/**
	 * Emiter, emiter-params and particle-params pools are four times the object pool (256
	 * entries). The particle pool is sixteen times larger (1024 entries).
	 */
	private static CGEmiterParams[] m_EmiterParamsCacheArray = new CGEmiterParams[__CACHE_SIZE__ * 4];
	private static int 		m_EmiterParamsCacheCurrentElement = __CACHE_SIZE__ * 4 - 1;
	private static CGParticleParams[] m_ParticleParamsCacheArray = new CGParticleParams[__CACHE_SIZE__ * 4];
	private static int 		m_ParticleParamsCacheCurrentElement = __CACHE_SIZE__ * 4 - 1;
	private static CGEmiter3D[] m_EmitersCacheArray = new CGEmiter3D[__CACHE_SIZE__ * 4];
	private static int 		m_EmitersCacheCurrentElement = __CACHE_SIZE__ * 4 - 1;
	private static CGParticle3D[] m_ParticlesCacheArray = new CGParticle3D[__CACHE_SIZE__ * 16];
	private static int 		m_ParticlesCacheCurrentElement = __CACHE_SIZE__ * 16 - 1;

	/// Tablica tymczasowa
	private static Vector<CGDynamicObj3D> 			m_CurrentDynamicsArray = new Vector<CGDynamicObj3D>();
	/// g³oby plaski obiekt czastki (dwa trojkaty)
	private static CGParticlePlanarObject3D      m_pParticlePlanarObject;
	/// globalna skala obiektow dynamicznych
	private static float m_fGlobalScale;
	public static boolean m_bReadFromNetwork = false;

	/** Create an empty dynamic object. */
	public CGDynamicObj3D()
	{
		MatrixF44.MatrixF44_Identity(m_WorldMatrix);
		m_bVisible = 1;
	}

	/**
	 * Load the dynamic object from a file.
	 *
	 * @param szFileName name of the file to import from.
	 *
	 * @retval 1 if succesful.
	 ** @retval 0 if error occured.
	 */
	public int Load(String szFileName)
	{
		InputStream is = null;
		// destroy older particles
		Destroy();

		try
		{
			// When network reading is enabled the URL is tried first, with a fall back to a local
			// file if that yields no stream.
			if (m_bReadFromNetwork)
			{
				is = FileManager.OpenURLFile(szFileName);
			}

			if (is == null)
				is = FileManager.OpenFile(szFileName);

			if (is != null)
			{
				DataInputStream dis = new DataInputStream(is);
				int iSize;
				int i;
				//////////////////////////////////////////////////////////////////////////
				// emiter params
				iSize = CGDIS.readInt(dis);

				for (i = 0; i < iSize; ++i)
				{
					CGEmiterParams pEP = NewEmiterParams();
					pEP.Load(dis);
					m_arrEmiterParamsArray.addElement(pEP);
				}

				//////////////////////////////////////////////////////////////////////////
				// particle params
				iSize = CGDIS.readInt(dis);

				for (i = 0; i < iSize; ++i)
				{
					CGParticleParams pPP = NewParticleParams();
					pPP.Load(dis);
					m_arrParticleParamsArray.addElement(pPP);
				}

				//////////////////////////////////////////////////////////////////////////
				// emiters
				iSize = CGDIS.readInt(dis);

				for (i = 0; i < iSize; ++i)
				{
					CGEmiter3D pEmiter = NewEmiter();
					pEmiter.Load(dis);
					CGEmiterParams pE = FindEmiterParamsByName(pEmiter.m_szEmiterParamsName);
					CGParticleParams pP = FindParticleParamsByName(pEmiter.m_szParticleParamsName);

					// An emiter whose params names do not match any loaded params is skipped. It
					// is not added to the list and is not returned to the pool.
					if ((pP == null) || (pE == null))
					{
						// error
						continue;
					}

					pEmiter.SetEmiterParams(pE);
					pEmiter.SetParticleParams(pP);
					m_arrEmitersArray.addElement(pEmiter);
				}

				m_nSelectedIndex = -1;
				int nEmSize = m_arrEmitersArray.size();

				// Bezier is run only after every emiter has been linked to its params.
				for (i = 0; i < nEmSize; ++i)
					m_arrEmitersArray.elementAt(i).Bezier();
			}
			else
				return 0;
		}
		catch (Exception e)
		{
			Log.DEBUG_LOG(16, "DynamicObj " + szFileName + " loading error!!!");
			return 0;
		}
		finally
		{
			try { if (is != null) is.close(); } catch (Exception e) {}
		}

		return 1;
	}

	/** (re)Start the dynamic object display. */
	public void Start()
	{
		if (m_bIsStarted == eStop)
		{
			// initialize emiters for start
			for (int i = 0; i < m_arrEmitersArray.size(); ++i)
			{
				m_arrEmitersArray.elementAt(i).Initialize(m_arrEmitersArray.elementAt(i).GetMaxParticles());
				m_arrEmitersArray.elementAt(i).SetWorldMatrix(m_WorldMatrix);
				m_dwLastTime = 0;
			}
		}

		m_bIsStarted = eStart;
    }
	
	/**
	 * Runs exactly one 25 ms update and then leaves the object paused, whatever state it was in
	 * before.
	 */
	public void Step()
	{
		m_bIsStarted = eStart;
		Render(25);
        m_bIsStarted = ePause;
    }

	/** Stop the dynamic object. */
	public void Stop()
	{
		for (int i = 0; i < m_arrEmitersArray.size(); ++i)
		{
			m_arrEmitersArray.elementAt(i).Stop();
		}

		m_bIsStarted = eStop;
    }

	public void StopWait()
	{
		for (int i = 0; i < m_arrEmitersArray.size(); ++i)
		{
			m_arrEmitersArray.elementAt(i).StopWait();
		}
	}

	/** Pause the dynamic object. */
	public void Pause()
	{
        m_bIsStarted = ePause;
    }

	/**
	 * Check if the dynamic object is started.
	 *
	 * @retval true if the dynamic object is started.
	 ** @retval false if the dynamic object is stopped or paused.
	 */
	public boolean IsStarted()
	{
        return (m_bIsStarted == eStart);
    }

	/**
	 * Check if the dynamic object is paused.
	 *
	 * @retval true if the dynamic object is paused.
	 ** @retval false if the dynamic object is stopped or started.
	 */
	public boolean IsPaused()
	{
		return (m_bIsStarted == ePause);
    }

	/**
	 * Check if the dynamic object is stopped.
	 *
	 * @retval true if the dynamic object is stopped.
	 ** @retval false if the dynamic object is paused or started.
	 */
	public boolean IsStoped()
	{
        return (m_bIsStarted == eStop);
    }

	/**
	 * Returns 1 if any emiter has a looped type, otherwise 0. An object with no emiters returns 0.
	 */
	public int IsLooped()
	{
		int nLooped = 0;

        for (int i = 0; i < m_arrEmitersArray.size(); i++)
        {
            if (m_arrEmitersArray.elementAt(i).IsTypeLooped() > 0)
            {
                nLooped = 1;

                break;
            }
        }

		return nLooped;
	}

	/**
	 * Show or hide the emiters.
	 *
	 * @param bV - if non zero - shows the emiters otherwise hides them.
	 */
	public void SetDisplayEmiters(byte bV)
	{
        for (int i = 0; i < m_arrEmitersArray.size(); ++i)
            m_arrEmitersArray.elementAt(i).SetDisplayEmiter(bV);
    }

	/**
	 * Check if the emiters are displayed.
	 *
	 * @retval the display flag of the first emiter, 0 if there are no emiters.
	 */
	public byte GetDisplayEmiters()
	{
		return (m_arrEmitersArray.size() > 0) ? m_arrEmitersArray.elementAt(0).IsDisplayedEmiter() : (byte) 0;
    }

	/**
	 * Set the world matrix to the particle object.
	 * The particle object is transformed by this matrix.
	 *
	 * @param mat - the new world matrix.
	 */
	public void SetWorldMatrix(MatrixF44 mat)
	{
        MatrixF44.MatrixF44_Copy(mat, m_WorldMatrix);

        for (int i = 0; i < m_arrEmitersArray.size(); ++i)
            m_arrEmitersArray.elementAt(i).SetWorldMatrix(m_WorldMatrix);
    }

	/**
	 * Adds an emiter.
	 */
	public void AddEmiter()
	{
		CGEmiterParams pEP = NewEmiterParams();

        if (m_arrEmiterParamsArray.size() == 0)
            pEP.m_szName = "E";
		else
        {
            pEP.m_szName = m_arrEmiterParamsArray.elementAt(m_arrEmiterParamsArray.size() - 1).m_szName;
            pEP.m_szName += "*";
        }

        m_arrEmiterParamsArray.addElement(pEP);
		CGParticleParams pPP = NewParticleParams();

        if (m_arrParticleParamsArray.size() == 0)
            pPP.m_szName = "P";
		else
        {
            pPP.m_szName = m_arrParticleParamsArray.elementAt(m_arrParticleParamsArray.size() - 1).m_szName;
            pPP.m_szName += "*";
        }

        m_arrParticleParamsArray.addElement(pPP);
		CGEmiter3D pEmiter = NewEmiter();
        m_arrEmitersArray.addElement(pEmiter);
        pEmiter.SetEmiterParams(pEP);
        pEmiter.SetParticleParams(pPP);

        if (m_arrEmitersArray.size() == 1)
            pEmiter.SetName("G", "");
		else
        {
            String szEm = m_arrEmitersArray.elementAt(m_arrEmitersArray.size() - 2).GetName();
            pEmiter.SetName(szEm, "*");
        }
    }

	/**
	 * The new emiter is named after the emiter just before it in the list and then copies nIndex.
	 * An index out of range does nothing.
	 */
	public void AddEmiterCopyFrom(int nIndex)
	{
		if ((nIndex < 0) || (nIndex >= m_arrEmitersArray.size()))
			return;

		CGEmiter3D pEmiter = NewEmiter();
        m_arrEmitersArray.addElement(pEmiter);
        String szEm = m_arrEmitersArray.elementAt(m_arrEmitersArray.size() - 2).GetName();
        pEmiter.SetName(szEm, "*");
        pEmiter.CopyFrom(m_arrEmitersArray.elementAt(nIndex));
    }

	/**
	 * The removed emiter is not returned to the pool.
	 */
	public void RemoveEmiter(int nIndex)
	{
		if ((nIndex < 0) || (nIndex >= m_arrEmitersArray.size()))
			return;

		m_arrEmitersArray.removeElementAt(nIndex);
    }

	public CGEmiter3D GetEmiter(int nIndex)
	{
		return ((nIndex < 0) || (nIndex >= m_arrEmitersArray.size())) ? null : m_arrEmitersArray.elementAt(nIndex);
    }

	/** Zwraca ilo¶æ emiterów*/
	public int GetEmitersSize()
	{
		return m_arrEmitersArray.size();
    }

	void SelectEmiter(int nIndex)
	{
		if ((nIndex < 0) || (nIndex >= m_arrEmitersArray.size()))
		{
			m_nSelectedIndex = -1;

			return;
		}

		m_nSelectedIndex = nIndex;
    }

	CGEmiter3D GetSelectedEmiter()
	{
		return ((m_nSelectedIndex < 0) || (m_nSelectedIndex >= m_arrEmitersArray.size())) ? null : m_arrEmitersArray.elementAt(m_nSelectedIndex);
    }

	public int EmiterUp(int nIndex)
	{
		return -1;
    }

	public int EmiterDown(int nIndex)
	{
		return -1;
    }

	/**
	 * Update the dynamic object on scene.
	 *
	 * @param nDeltaTimeInMs - the time elapsed since the previous update.
	 */
	public void Update(int nDeltaTimeInMs)
	{
		CGParticlePlanarObject3D.m_nActive = 1;
		Render(nDeltaTimeInMs);
    }

	/**
	 * Update the emiters of the dynamic object.
	 *
	 * @param nDeltaTimeInMs - the time elapsed since the previous update.
	 */
	public void Render(int nDeltaTimeInMs)
	{
		//*************************************************************
		// check if started
		//*************************************************************
		if (m_bIsStarted == eStop)
			return;

		char bNotUpdateTime = 0;

		if (m_bIsStarted == ePause)
		{
			//////////////////////////////////////////////////////////////////////////
			// paused
			bNotUpdateTime = 1;
		}
		else
			m_dwLastTime += nDeltaTimeInMs;

		int nNr = 0;

		// Both branches reapply the current world matrix to every emiter on each update.
		if (IsLooped() > 0)
			SetWorldMatrix(m_WorldMatrix);
		else
			SetWorldMatrix(m_WorldMatrix);

		for (int i = 0; i < m_arrEmitersArray.size(); )
		{
			if (m_arrEmitersArray.elementAt(i).GetFlag() == 0)
			{
				++i;

				continue;
			}

			// Emiters receive the total time since Start, not the delta. For example, after
			// updates of 16 and 17 ms they get 33.
			m_arrEmitersArray.elementAt(i).Update(m_dwLastTime, (byte) bNotUpdateTime);
			++i;
			++nNr;
		}

		if (nNr == 0)
		{
			// end update
			m_bIsStarted = eStop;
		}
    }

	/** Niszczy liste emiterow */
	public void Destroy()
	{
		int i = 0;

		//////////////////////////////////////////////////////////////////////////
		// delete list of emiters
		for (i = 0; i < m_arrEmitersArray.size(); i++)
		{
			CGEmiter3D pE = m_arrEmitersArray.elementAt(i);

			if (pE != null)
			{
				pE.Destroy();
				DeleteEmiter(pE);
			}
		}

		m_arrEmitersArray.removeAllElements();

		if (GetTemplateFlag() > 0)
		{
			// destroy params
			for (i = 0; i < m_arrEmiterParamsArray.size(); i++)
			{
				CGEmiterParams pEP = m_arrEmiterParamsArray.elementAt(i);

				if (pEP != null)
					DeleteEmiterParams(pEP);
			}

			m_arrEmiterParamsArray.removeAllElements();

			for (i = 0; i < m_arrParticleParamsArray.size(); i++)
			{
				if (m_arrParticleParamsArray.elementAt(i) != null)
					DeleteParticleParams(m_arrParticleParamsArray.elementAt(i));
			}

			m_arrParticleParamsArray.removeAllElements();
		}
		else
		{
			m_arrEmiterParamsArray.removeAllElements();
			m_arrParticleParamsArray.removeAllElements();
		}

		m_bIsStarted = eStop;
		m_nSelectedIndex = -1;
        m_bIsTemplate = 0;
    }

	/**
	 * Get the size of emiterparams array
	 *
	 * @retval count of elements in emiterparams array.
	 */
	public int GetEmiterParamsSize()
	{
		return m_arrEmiterParamsArray.size();
    }

	/**
	 * Get the emiterparams element.
	 *
	 * @param nIndex - the index of the element.
	 *
	 * @retval the emiter params element, or null if the index is out of range.
	 */
	CGEmiterParams GetEmiterParams(int nIndex)
	{
		return ((nIndex < 0) || (nIndex >= m_arrEmiterParamsArray.size())) ? null : m_arrEmiterParamsArray.elementAt(nIndex);
    }

	/**
	 * Get the particleparams array size.
	 *
	 * @retval the count of particleparams elements.
	 */
	int GetParticleParamsSize()
	{
		return m_arrParticleParamsArray.size();
    }

	/**
	 * Get the particleparams element.
	 *
	 * @param nIndex - the index of the element.
	 *
	 * @retval the particleparams element, or null if the index is out of range.
	 */
	CGParticleParams GetParticleParams(int nIndex)
	{
		return ((nIndex < 0) || (nIndex >= m_arrParticleParamsArray.size())) ? null : m_arrParticleParamsArray.elementAt(nIndex);
    }

    /**
     * Names are compared by content through intern(). A null sName throws, and the first match
     * wins.
     */
    public CGEmiterParams FindEmiterParamsByName(String sName)
    {
        for (int i = 0; i < m_arrEmiterParamsArray.size(); i++)
        {
            if (sName.intern() == m_arrEmiterParamsArray.elementAt(i).m_szName.intern())
                return m_arrEmiterParamsArray.elementAt(i);
        }

        return null;
    }

    public CGParticleParams FindParticleParamsByName(String sName)
    {
        for (int i = 0; i < m_arrParticleParamsArray.size(); i++)
        {
            if (sName.intern() == m_arrParticleParamsArray.elementAt(i).m_szName.intern())
                return m_arrParticleParamsArray.elementAt(i);
        }

        return null;
    }

	/**
	 * Clone from patterns
	 */
	public void Clone(CGDynamicObj3D pSrcObject)
	{
		char bCurrentIsTemplate = pSrcObject.GetTemplateFlag();
		Destroy();
		int nSize = pSrcObject.GetEmitersSize();

		for (int i = 0; i < nSize; ++i)
		{
			CGEmiter3D pEmiter = NewEmiter();
			pEmiter.CopyFrom(pSrcObject.GetEmiter(i));
			m_arrEmitersArray.addElement(pEmiter);
		}
	}

    public void SetTemplateName(String str)
    {
        m_szTemplateName = str;
    }

    public String GetTemplateName()
    {
        return m_szTemplateName;
    }

    public void SetTemplateFlag(char b)
    {
        m_bIsTemplate = b;
    }

	public char GetTemplateFlag()
	{
        return m_bIsTemplate;
    }

	/** Przygotowuje tekstury do renderowania na ekranie.
	   Odpowiednia metoda w klasie emiter. */
	public void PrepareTextures()
	{
        for (int i = 0; i < m_arrEmitersArray.size(); i++)
            m_arrEmitersArray.elementAt(i).PrepareTexture();
	}

    /** Obiekt mo¿e byæ wy³±czany z wyswietlania
    @param bVisible - flaga widocznosci, przekazywana do wszystkich emiterow */
	public void SetVisible(char bVisible)
	{
        m_bVisible = bVisible;

        for (int i = 0; i < m_arrEmitersArray.size(); ++i)
            m_arrEmitersArray.elementAt(i).SetDisplay((byte) m_bVisible);
    }

	/** Zwraca flage widocznosci obiektu. */
	public char GetVisible()
	{
        return m_bVisible;
    }

	/** ustala macierz pozycji obiektu3D na macierz jednostkowa */
	public void SetInitMatrix()
	{
        MatrixF44.MatrixF44_Identity(m_WorldMatrix);
    }

    /**
     * Translation lives in entries 12 to 14 of the matrix. Emiters only see the new position on
     * their next SetWorldMatrix call, which Render makes on every update.
     */
    public void SetPosition(float x, float y, float z)
    {
        m_WorldMatrix.a[12] = x;
        m_WorldMatrix.a[13] = y;
        m_WorldMatrix.a[14] = z;
    }

    public VectorF3 GetPosition()
    {
        return new VectorF3(m_WorldMatrix.a[12], m_WorldMatrix.a[13], m_WorldMatrix.a[14]);
    }

	/* Initialize before use: fills the static caches. */
	public static void Initialize()
	{
		// Slots are nulled first and then refilled from index 0 to length - 1. The CurrentElement
		// indices are not reset here, so they must still equal length - 1 for the pools to stay
		// consistent.
		ClearDynamicObjectsCacheArray();
		ClearEmiterParamsCacheArray();
		ClearParticleParamsCacheArray();
		ClearEmitersCacheArray();
		ClearParticlesCacheArray();
		int i = 0;

		for (i = 0; i < __CACHE_SIZE__; ++i)
		{
            CGDynamicObj3D pDO = new CGDynamicObj3D();
            m_DynamicObjectsCacheArray[i] = pDO;
		}

		for (i = 0; i < __CACHE_SIZE__ * 4; ++i)
		{
            CGEmiterParams pEP = new CGEmiterParams();
            m_EmiterParamsCacheArray[i] = pEP;
            CGParticleParams pPP = new CGParticleParams();
            m_ParticleParamsCacheArray[i] = pPP;
		}

		for (i = 0; i < (__CACHE_SIZE__ * 4); ++i)
		{
            CGEmiter3D pE = new CGEmiter3D();
            m_EmitersCacheArray[i] = pE;
		}

		for (i = 0; i < (__CACHE_SIZE__ * 16); ++i)
		{
            CGParticle3D pP = new CGParticle3D();
            m_ParticlesCacheArray[i] = pP;
		}
	}

	/* Free the allocated memory when not needed. */
	public static void Uninitialize()
	{
	   ClearDynamicObjectsCacheArray();
	   ClearEmiterParamsCacheArray();
	   ClearParticleParamsCacheArray();
	   ClearEmitersCacheArray();
	   ClearParticlesCacheArray();
       m_pParticlePlanarObject = null;
	}

    /**
     * On success the object is flagged as a template, named, kept in the template list and has its
     * textures prepared. On failure it goes back to the pool and null is returned.
     */
    public static CGDynamicObj3D CreateDynamicObjectTemplate(String szFileName, String szTN)
    {
        CGDynamicObj3D pNew = NewDynamicObject();
		
		if (pNew.Load(szFileName) > 0)
        {
			pNew.SetTemplateFlag((char)1); // my nie chcemy usuwac
			pNew.SetTemplateName(szTN);
            m_TemplatesMap.addElement(pNew);
			pNew.PrepareTextures();
        }
        else
        {
            DeleteDynamicObject(pNew);
            pNew = null;
        }

        return pNew;
    }

	public static void PrepareTemplates()
	{
	}
	
	public static void ClearTemplatesMap()
    {
        for (int i = 0; i < m_TemplatesMap.size(); i++)
        {
            CGDynamicObj3D pDO = m_TemplatesMap.elementAt(i);
            DeleteDynamicObject(pDO);
        }

        m_TemplatesMap.removeAllElements();
    }

    /**
     * Returns null when dynamics are disabled on the platform or when no template has this name.
     * Otherwise it returns a pooled object cloned from the template, which is not started.
     */
    public static CGDynamicObj3D CreateDynamicObject(String szTemplateName)
    {
        CGDynamicObj3D pNew = null;
        if (!Platform.m_bDynamicsEnabled)
            return pNew;

        CGDynamicObj3D pT = FindInTemplates(szTemplateName);

        if (pT != null)
        {
            pNew = NewDynamicObject();
            pNew.Clone(pT);
        }

        return pNew;
    }

    /**
     * Compares interned strings so that == tests content equality. The first template with a
     * matching name wins. A template with a null name causes an exception here.
     */
    public static CGDynamicObj3D FindInTemplates(String szTemplateName)
    {
        int nS = m_TemplatesMap.size();

        for (int i = 0 ; i < nS ; ++i) {
            if (m_TemplatesMap.elementAt(i).GetTemplateName().intern() == szTemplateName.intern())
                return m_TemplatesMap.elementAt(i);
        }

        return null;
    }

    /**
     * Pops from the top of the object pool, nulling the slot so the pool holds no reference to an
     * object in use. When the pool is empty a fresh object is allocated instead, so callers always
     * get a non-null result.
     */
    public static CGDynamicObj3D NewDynamicObject()
    {
        CGDynamicObj3D pDO = null;

        if (m_DynamicObjectsCacheCurrentElement >= 0)
        {
            pDO = m_DynamicObjectsCacheArray[m_DynamicObjectsCacheCurrentElement];
            m_DynamicObjectsCacheArray[m_DynamicObjectsCacheCurrentElement] = null;
            m_DynamicObjectsCacheCurrentElement--;
        }
        else
            pDO = new CGDynamicObj3D();

        return pDO;
    }

    /**
     * Pushes the object back onto the pool. When the pool already holds __CACHE_SIZE__ entries the
     * object is simply dropped, and the pool never grows past its array.
     */
    public static void DeleteDynamicObject(CGDynamicObj3D pDO)
    {
        if (m_DynamicObjectsCacheCurrentElement < (__CACHE_SIZE__ - 1))
        {
            m_DynamicObjectsCacheCurrentElement++;
            m_DynamicObjectsCacheArray[m_DynamicObjectsCacheCurrentElement] = pDO;
        }
    }

    /**
     * Returns null when dynamics are disabled, the name is empty or no template matches. The
     * position goes through the shared scratch matrix g_Matrix1, which SetWorldMatrix copies, so
     * its contents are not relied on afterwards.
     */
    public static CGDynamicObj3D AddToCurrentDynamics(String szTN, float x, float y, float z)
    {
        CGDynamicObj3D pDO = null;
        if (!Platform.m_bDynamicsEnabled)
            return pDO;

        if (szTN.length() == 0)
            return pDO;

        pDO = CreateDynamicObject(szTN);
		
        if (pDO != null)
        {
            MatrixF44 mat = MatrixF44.g_Matrix1;
            MatrixF44.MatrixF44_Identity(mat);
            mat.a[12] = x;
            mat.a[13] = y;
            mat.a[14] = z;
            pDO.SetWorldMatrix(mat);
            pDO.Start();
            m_CurrentDynamicsArray.addElement(pDO);
        }
        else
            pDO = null;

        return pDO;
    }

    /**
     * Starts the object and adds it without checking whether it is already in the list.
     */
    public static void AddToCurrentDynamics(CGDynamicObj3D pDO)
    {
        pDO.Start();
        m_CurrentDynamicsArray.addElement(pDO);
    }

    public static void StopCurrentDynamics()
    {
        // Iterates from the end so removing index i leaves the lower indices unchanged.
        for (int i = m_CurrentDynamicsArray.size() - 1; i >= 0; --i)
        {
			m_CurrentDynamicsArray.elementAt(i).Stop();
			DeleteDynamicObject(m_CurrentDynamicsArray.elementAt(i));
			m_CurrentDynamicsArray.removeElementAt(i);                           
        }
    }

    public static void ClearCurrentDynamics()
    {
        for (int i = m_CurrentDynamicsArray.size() - 1; i >= 0; --i)
            DeleteDynamicObject(m_CurrentDynamicsArray.elementAt(i));

        m_CurrentDynamicsArray.removeAllElements();
    }

    public static void StepCurrentDynamics(int nDeltaTimeInMs)
    {
        // Walks backwards so that removeElementAt(i) does not shift elements that have not been
        // visited yet. Objects found stopped are returned to the pool one call after Render set
        // them to eStop.
        for (int i = m_CurrentDynamicsArray.size() - 1; i >= 0; --i)
        {
			if (m_CurrentDynamicsArray.elementAt(i).IsStoped())
            {
                DeleteDynamicObject(m_CurrentDynamicsArray.elementAt(i));
                m_CurrentDynamicsArray.removeElementAt(i);
            }
            else
				m_CurrentDynamicsArray.elementAt(i).Update(nDeltaTimeInMs);
        }
    }

    /** Zatrzymuje podany obiekt dynamics,
    jesli bWait > 0, czeka na zakonczenie wyswietlania */
    public static void RemoveFromCurrentDynamics(CGDynamicObj3D pDO, char bWait)
    {
        for (int i = 0, nS = m_CurrentDynamicsArray.size(); i < nS; ++i)
        {
			if (m_CurrentDynamicsArray.elementAt(i) != pDO)
                continue;

            if (bWait > 0)
				m_CurrentDynamicsArray.elementAt(i).StopWait();
            else
				m_CurrentDynamicsArray.elementAt(i).Stop();
            break;
        }
    }

    /** Wykasowuje wskazany obiekt z aktualnych dynamic objects i nie usuwa go
    @param pDO, Wskaznik do objektu dynamics */
    public static void RemoveAndSaveFromCurrentDynamics(CGDynamicObj3D pDO)
    {
        for (int i = 0, nS = m_CurrentDynamicsArray.size(); i < nS; ++i)
        {
			if (m_CurrentDynamicsArray.elementAt(i) == pDO)
            {
				m_CurrentDynamicsArray.elementAt(i).Stop();
                m_CurrentDynamicsArray.removeElementAt(i);
                break;
            }
        }
    }

    /** Sprawdza czy objekt znajduje sie w tablicy dynamicznych obiektow
    @param pDO Wskaznik do obiektu
    @return indeks miejsca w tabeli, jesli nie ma zwraca -1 */
    public static int IsInCurrentDynamics(CGDynamicObj3D pDO)
    {
        for (int i = 0, nS = m_CurrentDynamicsArray.size(); i < nS; ++i)
        {
			if (m_CurrentDynamicsArray.elementAt(i) == pDO)
                return i;
        }

        return -1;
    }

    public static CGParticlePlanarObject3D GetParticlePlanarObject()
    {
        return m_pParticlePlanarObject;
    }

    public static void SetParticlePlanarObject(CGParticlePlanarObject3D pO)
    {
        m_pParticlePlanarObject = pO;
    }

	static void InitFromFolder()
	{
	}
	
	static int GetTemplatesSize()
	{
		return m_TemplatesMap.size();
	}
	
	/**
	 * No bounds check is made here. An index out of range throws from Vector.
	 */
	static CGDynamicObj3D GetTemplate(int i)
	{
		return m_TemplatesMap.elementAt(i);
	}
	
	public static void SetGlobalScale(float f)
	{
        m_fGlobalScale = f;
    }
	
	public static float GetGlobalScale()
	{
        return m_fGlobalScale;
    }

    /** Calkowita ilosc elementow Dynamic Objects
    @return Ile elementow jest w tablicy dynamicznych objektow */
    public static int GetSize()
    {
        return m_CurrentDynamicsArray.size();
    }
	
	/* Cache allocation and release. */
	public static CGEmiter3D NewEmiter()
	{
		CGEmiter3D pEmiter = null;

		if (m_EmitersCacheCurrentElement >= 0)
		{
			pEmiter = m_EmitersCacheArray[m_EmitersCacheCurrentElement];
			m_EmitersCacheArray[m_EmitersCacheCurrentElement] = null;
			m_EmitersCacheCurrentElement--;
			// Pooled emiters may come back hidden, so display is switched on again. A newly
			// allocated emiter keeps its constructor default.
			pEmiter.SetDisplay((byte) 1);
		}
		else
			pEmiter = new CGEmiter3D();

		return pEmiter;
	}

	public static CGParticle3D NewParticle()
	{
		CGParticle3D pParticle = null;

		if (m_ParticlesCacheCurrentElement >= 0)
		{
			pParticle = m_ParticlesCacheArray[m_ParticlesCacheCurrentElement];
			m_ParticlesCacheArray[m_ParticlesCacheCurrentElement] = null;
			m_ParticlesCacheCurrentElement--;
			// Pooled particles are reset so that no state from their previous use leaks into the
			// new one.
			pParticle.Reset();
		}
		else
			pParticle = new CGParticle3D();

		return pParticle;
	}
	
	public static CGEmiterParams NewEmiterParams()
	{
		CGEmiterParams pEP = null;

		if (m_EmiterParamsCacheCurrentElement >= 0)
		{
			pEP = m_EmiterParamsCacheArray[m_EmiterParamsCacheCurrentElement];
			m_EmiterParamsCacheArray[m_EmiterParamsCacheCurrentElement] = null;
			m_EmiterParamsCacheCurrentElement--;
		}
		else
			pEP = new CGEmiterParams();

		return pEP;
	}	
	
	public static CGParticleParams NewParticleParams()
	{
		CGParticleParams pPP = null;

		if (m_ParticleParamsCacheCurrentElement >= 0)
		{
			pPP = m_ParticleParamsCacheArray[m_ParticleParamsCacheCurrentElement];
			m_ParticleParamsCacheArray[m_ParticleParamsCacheCurrentElement] = null;
			m_ParticleParamsCacheCurrentElement--;
		}
		else
			pPP = new CGParticleParams();

		return pPP;
	}	
	
	public static void DeleteEmiterParams(CGEmiterParams pEP)
	{
		if (m_EmiterParamsCacheCurrentElement < ((__CACHE_SIZE__ * 4) - 1))
		{
			m_EmiterParamsCacheCurrentElement++;
			m_EmiterParamsCacheArray[m_EmiterParamsCacheCurrentElement] = pEP;
		}
	}	
	
	public static void DeleteParticleParams(CGParticleParams pPP)
	{
		if (m_ParticleParamsCacheCurrentElement < ((__CACHE_SIZE__ * 4) - 1))
		{
			m_ParticleParamsCacheCurrentElement++;
			m_ParticleParamsCacheArray[m_ParticleParamsCacheCurrentElement] = pPP;
		}
	}	
	
	public static void DeleteEmiter(CGEmiter3D pE)
	{
		if (m_EmitersCacheCurrentElement < (((__CACHE_SIZE__ * 4) - 1)))
		{
			m_EmitersCacheCurrentElement++;
			m_EmitersCacheArray[m_EmitersCacheCurrentElement] = pE;
		}
	}	
	
	public static void DeleteParticle(CGParticle3D pParticle)
	{
		if (m_ParticlesCacheCurrentElement < (((__CACHE_SIZE__ * 16) - 1)))
		{
			m_ParticlesCacheCurrentElement++;
			m_ParticlesCacheArray[m_ParticlesCacheCurrentElement] = pParticle;
		}
	}	
	
	public static void ClearDynamicObjectsCacheArray()
	{
		for (int i = 0; i < m_DynamicObjectsCacheArray.length; i++)
		{
			m_DynamicObjectsCacheArray[i] = null;
		}
	}	

	public static void ClearEmiterParamsCacheArray()
	{
		for (int i = 0; i < m_EmiterParamsCacheArray.length; i++)
		{
			m_EmiterParamsCacheArray[i] = null;
		}
	}	

	public static void ClearParticleParamsCacheArray()
	{
		for (int i = 0; i < m_ParticleParamsCacheArray.length; i++)
		{
			m_ParticleParamsCacheArray[i] = null;
		}
	}	

	public static void ClearEmitersCacheArray()
	{
		for (int i = 0; i < m_EmitersCacheArray.length; i++)
		{
			m_EmitersCacheArray[i] = null;
		}
	}

	public static void ClearParticlesCacheArray()
	{
		for (int i = 0; i < m_ParticlesCacheArray.length; i++)
		{
			m_ParticlesCacheArray[i] = null;
		}
	}
}
