/*
 * Holds the settings for one kind of particle: lifetime, coordinate mode, flag bits, sprite size
 * and center, texture animation frames, per-axis multipliers and 26 curves split into a primary
 * set of 13 and a second set of 13. Load reads these from a stream in a fixed order and then calls
 * Bezier. Bezier fills each second curve whose enable byte is zero with a copy of its primary,
 * processes all 26 curves, and ends with CheckConst. CheckConst caches the start value of every
 * constant curve in the m_fConst fields and puts F32_UNDEFINED in the rest. The cached values
 * reflect the multipliers, billboard flag and global scale as they were when CheckConst last ran.
 */
package dormerix.particles;

import dormerix.core.CGDIS;

import java.io.DataInputStream;
import java.io.IOException;

public class CGParticleParams
{
	/**
	 * Values for m_bCoordinatesType; the constructor picks eCoordinates_World.
	 */
	static public final int eCoordinates_World	=	1;
	static public final int eCoordinates_Local	=	2;

	/**
	 * Bit masks packed into m_bFlag; each uses a distinct bit, so the Set and Is methods below can
	 * change or test one without touching the others.
	 */
	static public final int eFlag_Billboard						=	1;
	static public final int eFlag_Additive						=	2;
	static public final int eFlag_RandomTextureAnimation		=	4;
	static public final int eFlag_RandomStartTextureAnimation	=	8;

	/**
	 * Indexed by the eCurve constants: slots 0 to 12 hold the primary curves and slots 13 to 25
	 * hold the second set.
	 */
	public CGCurve m_Curve[];
	static public final int eCurveTrajectoryX	=	0;
	static public final int eCurveTrajectoryY	=	1;
	static public final int eCurveTrajectoryZ	=	2;
	static public final int eCurveRotationX		=	3;
	static public final int eCurveRotationY		=	4;
	static public final int eCurveRotationZ		=	5;
	static public final int eCurveScaleX		=	6;
	static public final int eCurveScaleY		=	7;
	static public final int eCurveScaleZ		=	8;
	static public final int eCurveColorR		=	9;
	static public final int eCurveColorG		=	10;
	static public final int eCurveColorB		=	11;
	static public final int eCurveColorA		=	12;

	/**
	 * Each second-set index equals its primary index plus eCurveLast/2 (13), e.g. eCurveColorA 12
	 * pairs with eCurveColorA_2 25; PrepareSecondCurves depends on this fixed offset.
	 */
	static public final int eCurveTrajectoryX_2	=	13;
	static public final int eCurveTrajectoryY_2	=	14;
	static public final int eCurveTrajectoryZ_2	=	15;
	static public final int eCurveRotationX_2	=	16;
	static public final int eCurveRotationY_2	=	17;
	static public final int eCurveRotationZ_2	=	18;
	static public final int eCurveScaleX_2		=	19;
	static public final int eCurveScaleY_2		=	20;
	static public final int eCurveScaleZ_2		=	21;
	static public final int eCurveColorR_2		=	22;
	static public final int eCurveColorG_2		=	23;
	static public final int eCurveColorB_2		=	24;
	static public final int eCurveColorA_2		=	25;

	/**
	 * Total curve count; halving it gives the 13 primary/second pairs used to size
	 * m_bSecondCurveEnable and to bound the pairing loops.
	 */
	static public final int eCurveLast			=	26;

	/**
	 * Sentinel written to every m_fConst field whose curve is not constant, so a field holds a
	 * usable start value only when it is above this.
	 */
	static public final int F32_UNDEFINED		=	-16384;			// 0xFFFFC000
	
	/**
	 * One byte per curve pair, indexed like the primary curves; zero means PrepareSecondCurves
	 * overwrites the second curve with a copy of the primary.
	 */
	public byte			m_bSecondCurveEnable[];

	/**
	 * Lifetime of a particle; defaults to 1.0.
	 */
	public float		m_fTimeOfLife;
	public byte			m_bCoordinatesType;
	public byte			m_bFlag;
	public float		m_fSizeX;
	public float		m_fSizeZ;
	public float		m_fCenterX;
	public float		m_fCenterZ;
	public byte			m_nAnimationFrameFirst;
	public byte			m_nAnimationFrameLast;
	public byte			m_nTextureFrameWidth;
	public byte			m_nTextureFrameHeight;
	public int 			m_nAnimationFramePerSec;
	public float		m_fTrajectoryX;
	public float		m_fTrajectoryY;
	public float		m_fTrajectoryZ;
	public float		m_fRotationX;
	public float		m_fRotationY;
	public float		m_fRotationZ;
	public float		m_fScaleX;
	public float		m_fScaleY;
	public float		m_fScaleZ;	

	public String		m_szTextureName;
	public String		m_szName;
	public float		m_fMoved;

	public float		m_fConstPosX;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstPosY;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstPosZ;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstRotX;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstRotY;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstRotZ;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstScaleX;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstScaleY;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstScaleZ;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstColorR;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstColorG;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstColorB;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstColorA;			// if > F32_UNDEFINED then set to curve value in t=0

	public float		m_fConstPosX2;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstPosY2;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstPosZ2;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstRotX2;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstRotY2;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstRotZ2;			// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstScaleX2;		// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstScaleY2;		// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstScaleZ2;		// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstColorR2;		// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstColorG2;		// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstColorB2;		// if > F32_UNDEFINED then set to curve value in t=0
	public float		m_fConstColorA2;		// if > F32_UNDEFINED then set to curve value in t=0

	public CGParticleParams()
	{
		int i;

		m_Curve									=	null;
		// 13 entries, one per pair, all starting at zero (disabled).
		m_bSecondCurveEnable					=	new byte[eCurveLast/2];
		// Every slot gets its own CGCurve, so CopyFrom and Load can write into existing curve
		// objects without null checks.
		m_Curve									=	new CGCurve[eCurveLast];
		for (i=0; i<eCurveLast; i++)
			m_Curve[i]							=	new CGCurve();
		m_fTimeOfLife							=	1.0f;
		m_bCoordinatesType						=	eCoordinates_World;
		m_bFlag									=	eFlag_Billboard;
		m_fSizeX								=	1.0f;
		m_fSizeZ								=	1.0f;
		m_fCenterX								=	0.0f;
		m_fCenterZ								=	0.0f;
		m_nAnimationFrameFirst					=	0;
		m_nAnimationFrameLast					=	0;
		m_nTextureFrameWidth					=	1;
		m_nTextureFrameHeight					=	1;
		m_nAnimationFramePerSec					=	1;
		// Trajectory, rotation and scale multipliers default to 1.0, so curve values pass through
		// CheckConst unchanged until Load or CopyFrom replaces them.
		m_fTrajectoryX							=	1.0f;
		m_fTrajectoryY							=	1.0f;
		m_fTrajectoryZ							=	1.0f;
		m_fRotationX							=	1.0f;
		m_fRotationY							=	1.0f;
		m_fRotationZ							=	1.0f;
		m_fScaleX								=	1.0f;
		m_fScaleY								=	1.0f;
		m_fScaleZ								=	1.0f;
		m_fMoved								=	0.0f;

		m_szTextureName							=	"";

		// With every entry zero, a fresh instance mirrors all primaries into the second set on its
		// first PrepareSecondCurves call.
		for (i=0; i<eCurveLast/2; i++)
			m_bSecondCurveEnable[i]				=	0;
	}

	/**
	 * Copies values field by field; curves go through CGCurve.CopyFrom into this object's own
	 * curve objects, so the two instances keep separate curve arrays. pP must be non-null and hold
	 * full-size curve and enable arrays.
	 */
	public void CopyFrom(CGParticleParams pP)
	{
		int i;

		m_fTimeOfLife							=	pP.m_fTimeOfLife;
		m_bCoordinatesType						=	pP.m_bCoordinatesType;
		m_bFlag									=	pP.m_bFlag;
		m_fSizeX								=	pP.m_fSizeX;
		m_fSizeZ								=	pP.m_fSizeZ;
		m_fCenterX								=	pP.m_fCenterX;
		m_fCenterZ								=	pP.m_fCenterZ;
		m_nAnimationFrameFirst					=	pP.m_nAnimationFrameFirst;
		m_nAnimationFrameLast					=	pP.m_nAnimationFrameLast;
		m_nTextureFrameWidth					=	pP.m_nTextureFrameWidth;
		m_nTextureFrameHeight					=	pP.m_nTextureFrameHeight;
		m_nAnimationFramePerSec					=	pP.m_nAnimationFramePerSec;
		m_fTrajectoryX							=	pP.m_fTrajectoryX;
		m_fTrajectoryY							=	pP.m_fTrajectoryY;
		m_fTrajectoryZ							=	pP.m_fTrajectoryZ;
		m_fRotationX							=	pP.m_fRotationX;
		m_fRotationY							=	pP.m_fRotationY;
		m_fRotationZ							=	pP.m_fRotationZ;
		m_fScaleX								=	pP.m_fScaleX;
		m_fScaleY								=	pP.m_fScaleY;
		m_fScaleZ								=	pP.m_fScaleZ;

		// Cached const values are copied as they stand rather than recomputed, so they match pP's
		// last CheckConst run.
		m_fConstPosX							=	pP.m_fConstPosX;
		m_fConstPosY							=	pP.m_fConstPosY;
		m_fConstPosZ							=	pP.m_fConstPosZ;
		m_fConstRotX							=	pP.m_fConstRotX;
		m_fConstRotY							=	pP.m_fConstRotY;
		m_fConstRotZ							=	pP.m_fConstRotZ;
		m_fConstScaleX							=	pP.m_fConstScaleX;
		m_fConstScaleY							=	pP.m_fConstScaleY;
		m_fConstScaleZ							=	pP.m_fConstScaleZ;
		m_fConstColorR							=	pP.m_fConstColorR;
		m_fConstColorG							=	pP.m_fConstColorG;
		m_fConstColorB							=	pP.m_fConstColorB;
		m_fConstColorA							=	pP.m_fConstColorA;

		m_fConstPosX2							=	pP.m_fConstPosX2;
		m_fConstPosY2							=	pP.m_fConstPosY2;
		m_fConstPosZ2							=	pP.m_fConstPosZ2;
		m_fConstRotX2							=	pP.m_fConstRotX2;
		m_fConstRotY2							=	pP.m_fConstRotY2;
		m_fConstRotZ2							=	pP.m_fConstRotZ2;
		m_fConstScaleX2							=	pP.m_fConstScaleX2;
		m_fConstScaleY2							=	pP.m_fConstScaleY2;
		m_fConstScaleZ2							=	pP.m_fConstScaleZ2;
		m_fConstColorR2							=	pP.m_fConstColorR2;
		m_fConstColorG2							=	pP.m_fConstColorG2;
		m_fConstColorB2							=	pP.m_fConstColorB2;
		m_fConstColorA2							=	pP.m_fConstColorA2;

		for (i=0; i<eCurveLast; i++)
			m_Curve[i].CopyFrom(pP.m_Curve[i]);

		for (i=0; i<eCurveLast/2; i++)
			m_bSecondCurveEnable[i]				=	pP.m_bSecondCurveEnable[i];

		// Strings are immutable, so sharing the reference is enough.
		m_szTextureName							=	pP.m_szTextureName;
		m_fMoved								=	pP.m_fMoved;
	}

	/**
	 * bV is a signed byte: 1 to 127 set the bit, while 0 and any negative value clear it.
	 */
	public void SetBillboard(byte bV)
	{
		if (bV > 0)
			m_bFlag							|=	eFlag_Billboard;
		else
			m_bFlag							&=	~eFlag_Billboard;
	}

	/**
	 * Returns the masked bit itself (1 here), not a boolean, so callers test the result with > 0.
	 */
	public int IsBillboard()
	{
		return (m_bFlag & eFlag_Billboard);
	}

	public void SetAdditive(byte bV)
	{
		if (bV > 0)
			m_bFlag							|=	eFlag_Additive;
		else
			m_bFlag							&=	~eFlag_Additive;
	}

	/**
	 * Returns 2 when set and 0 otherwise; compare with > 0, not == 1.
	 */
	public int IsAdditive()
	{
		return (m_bFlag & eFlag_Additive);
	}

	public void SetRandomTextureAnimation(byte bV)
	{
		if (bV > 0)
			m_bFlag							|=	eFlag_RandomTextureAnimation;
		else
			m_bFlag							&=	~eFlag_RandomTextureAnimation;
	}

	/**
	 * Returns 4 when set and 0 otherwise.
	 */
	public int IsRandomTextureAnimation()
	{
		return (m_bFlag & eFlag_RandomTextureAnimation);
	}

	public void SetRandomStartTextureAnimation(byte bV)
	{
		if (bV > 0)
			m_bFlag							|=	eFlag_RandomStartTextureAnimation;
		else
			m_bFlag							&=	~eFlag_RandomStartTextureAnimation;
	}

	/**
	 * Returns 8 when set and 0 otherwise.
	 */
	public int IsRandomStartTextureAnimation()
	{
		return (m_bFlag & eFlag_RandomStartTextureAnimation);
	}

	/**
	 * Pairs curve i with curve i + 13: if ColorR (slot 9) has enable byte 0, slot 22 is
	 * overwritten with a copy of slot 9. Enabled pairs keep their second curve as loaded.
	 */
	public void PrepareSecondCurves()
	{
		int i;

		for (i=0; i<eCurveLast/2; i++)
		{
			if (m_bSecondCurveEnable[i] == 0)
				m_Curve[i + eCurveLast/2].CopyFrom(m_Curve[i]);
		}
	}

	/**
	 * The order matters: second curves are copied first, so copied ones are processed by the loop
	 * like any other curve, and CheckConst then reads the processed curves.
	 */
	public void Bezier()
	{
		int i;

		PrepareSecondCurves();

		for (i=0; i<eCurveLast; i++)
			m_Curve[i].Bezier();

		CheckConst();
	}

	/**
	 * Each field is first reset to the sentinel and only overwritten when its curve is constant,
	 * so a value from an earlier call never survives a curve that stopped being constant.
	 */
	public void CheckConst()
	{		
		m_fConstPosX							=	F32_UNDEFINED;	
		// Position equals global scale times the curve value at x = 0 times the axis multiplier,
		// e.g. 2 × 0.5 × 3 gives 3.
		if (m_Curve[eCurveTrajectoryX].IsConstCurve() > 0)
			m_fConstPosX						=	CGDynamicObj.GetGlobalScale() * m_Curve[eCurveTrajectoryX].GetValueAtX(0.0f) * m_fTrajectoryX;

		m_fConstPosY							=	F32_UNDEFINED;
		if (m_Curve[eCurveTrajectoryY].IsConstCurve() > 0)
			m_fConstPosY						=	CGDynamicObj.GetGlobalScale() * m_Curve[eCurveTrajectoryY].GetValueAtX(0.0f) * m_fTrajectoryY;

		m_fConstPosZ							=	F32_UNDEFINED;
		if (m_Curve[eCurveTrajectoryZ].IsConstCurve() > 0)
			m_fConstPosZ						=	CGDynamicObj.GetGlobalScale() * m_Curve[eCurveTrajectoryZ].GetValueAtX(0.0f) * m_fTrajectoryZ;

		m_fConstScaleX							=	F32_UNDEFINED;	
		if (m_Curve[eCurveScaleX].IsConstCurve() > 0)
			m_fConstScaleX						=	m_Curve[eCurveScaleX].GetValueAtX(0.0f) * m_fScaleX;

		m_fConstScaleY							=	F32_UNDEFINED;
		if (m_Curve[eCurveScaleY].IsConstCurve() > 0)
			m_fConstScaleY						=	m_Curve[eCurveScaleY].GetValueAtX(0.0f) * m_fScaleY;

		m_fConstScaleZ							=	F32_UNDEFINED;
		if (m_Curve[eCurveScaleZ].IsConstCurve() > 0)
			m_fConstScaleZ						=	m_Curve[eCurveScaleZ].GetValueAtX(0.0f) * m_fScaleZ;

		m_fConstRotX							=	F32_UNDEFINED;
		// Rotation equals the curve value times the multiplier times 360, cast to int, so the
		// fraction is dropped toward zero: 0.25 × 1 × 360 gives 90, while 0.3 × 1.01 × 360
		// (109.08) gives 109.
		if (m_Curve[eCurveRotationX].IsConstCurve() > 0)
			m_fConstRotX						=	(int)(m_Curve[eCurveRotationX].GetValueAtX(0.0f) * m_fRotationX * 360.0f);

		// For billboards the Y rotation curve feeds m_fConstRotZ and the Z curve feeds
		// m_fConstRotY; X is never swapped. Changing the billboard flag therefore changes which
		// fields hold these values.
		if (IsBillboard() > 0)
		{
			// billboard -> exchange Y and Z axis of rotation curves

			m_fConstRotZ						=	F32_UNDEFINED;
			if (m_Curve[eCurveRotationY].IsConstCurve() > 0)
				m_fConstRotZ					=	(int)(m_Curve[eCurveRotationY].GetValueAtX(0.0f) * m_fRotationY * 360.0f);

			m_fConstRotY						=	F32_UNDEFINED;
			if (m_Curve[eCurveRotationZ].IsConstCurve() > 0)
				m_fConstRotY					=	(int)(m_Curve[eCurveRotationZ].GetValueAtX(0.0f) * m_fRotationZ * 360.0f);
		}
		else
		{
			m_fConstRotY						=	F32_UNDEFINED;
			if (m_Curve[eCurveRotationY].IsConstCurve() > 0)
				m_fConstRotY					=	(int)(m_Curve[eCurveRotationY].GetValueAtX(0.0f) * m_fRotationY * 360.0f);

			m_fConstRotZ						=	F32_UNDEFINED;
			if (m_Curve[eCurveRotationZ].IsConstCurve() > 0)
				m_fConstRotZ					=	(int)(m_Curve[eCurveRotationZ].GetValueAtX(0.0f) * m_fRotationZ * 360.0f);
		}

		// Colors are the curve value times 255 with no multiplier, clamp or int cast, so 0.5 stays
		// 127.5.
		m_fConstColorR							=	F32_UNDEFINED;
		if (m_Curve[eCurveColorR].IsConstCurve() > 0)
			m_fConstColorR						=	m_Curve[eCurveColorR].GetValueAtX(0.0f) * 255.0f;

		m_fConstColorG							=	F32_UNDEFINED;
		if (m_Curve[eCurveColorG].IsConstCurve() > 0)
			m_fConstColorG						=	m_Curve[eCurveColorG].GetValueAtX(0.0f) * 255.0f;

		m_fConstColorB							=	F32_UNDEFINED;
		if (m_Curve[eCurveColorB].IsConstCurve() > 0)
			m_fConstColorB						=	m_Curve[eCurveColorB].GetValueAtX(0.0f) * 255.0f;

		m_fConstColorA							=	F32_UNDEFINED;
		if (m_Curve[eCurveColorA].IsConstCurve() > 0)
			m_fConstColorA						=	m_Curve[eCurveColorA].GetValueAtX(0.0f) * 255.0f;

		// The second set reuses the primary multipliers and global scale; only the curve being
		// sampled differs.
		m_fConstPosX2							=	F32_UNDEFINED;	
		if (m_Curve[eCurveTrajectoryX_2].IsConstCurve() > 0)
			m_fConstPosX2						=	CGDynamicObj.GetGlobalScale() * m_Curve[eCurveTrajectoryX_2].GetValueAtX(0.0f) * m_fTrajectoryX;

		m_fConstPosY2							=	F32_UNDEFINED;
		if (m_Curve[eCurveTrajectoryY_2].IsConstCurve() > 0)
			m_fConstPosY2						=	CGDynamicObj.GetGlobalScale() * m_Curve[eCurveTrajectoryY_2].GetValueAtX(0.0f) * m_fTrajectoryY;

		m_fConstPosZ2							=	F32_UNDEFINED;
		if (m_Curve[eCurveTrajectoryZ_2].IsConstCurve() > 0)
			m_fConstPosZ2						=	CGDynamicObj.GetGlobalScale() * m_Curve[eCurveTrajectoryZ_2].GetValueAtX(0.0f) * m_fTrajectoryZ;

		m_fConstScaleX2							=	F32_UNDEFINED;	
		if (m_Curve[eCurveScaleX_2].IsConstCurve() > 0)
			m_fConstScaleX2						=	m_Curve[eCurveScaleX_2].GetValueAtX(0.0f) * m_fScaleX;

		m_fConstScaleY2							=	F32_UNDEFINED;
		if (m_Curve[eCurveScaleY_2].IsConstCurve() > 0)
			m_fConstScaleY2						=	m_Curve[eCurveScaleY_2].GetValueAtX(0.0f) * m_fScaleY;

		m_fConstScaleZ2							=	F32_UNDEFINED;
		if (m_Curve[eCurveScaleZ_2].IsConstCurve() > 0)
			m_fConstScaleZ2						=	m_Curve[eCurveScaleZ_2].GetValueAtX(0.0f) * m_fScaleZ;

		m_fConstRotX2							=	F32_UNDEFINED;
		if (m_Curve[eCurveRotationX_2].IsConstCurve() > 0)
			m_fConstRotX2						=	(int)(m_Curve[eCurveRotationX_2].GetValueAtX(0.0f) * m_fRotationX * 360.0f);

		// The same Y/Z swap applies to the second-set rotation fields.
		if (IsBillboard() > 0)
		{
			// billboard -> exchange Y and Z axis of rotation curves

			m_fConstRotZ2						=	F32_UNDEFINED;
			if (m_Curve[eCurveRotationY_2].IsConstCurve() > 0)
				m_fConstRotZ2					=	(int)(m_Curve[eCurveRotationY_2].GetValueAtX(0.0f) * m_fRotationY * 360.0f);

			m_fConstRotY2						=	F32_UNDEFINED;
			if (m_Curve[eCurveRotationZ_2].IsConstCurve() > 0)
				m_fConstRotY2					=	(int)(m_Curve[eCurveRotationZ_2].GetValueAtX(0.0f) * m_fRotationZ * 360.0f);
		}
		else
		{
			m_fConstRotY2						=	F32_UNDEFINED;
			if (m_Curve[eCurveRotationY_2].IsConstCurve() > 0)
				m_fConstRotY2					=	(int)(m_Curve[eCurveRotationY_2].GetValueAtX(0.0f) * m_fRotationY * 360.0f);

			m_fConstRotZ2						=	F32_UNDEFINED;
			if (m_Curve[eCurveRotationZ_2].IsConstCurve() > 0)
				m_fConstRotZ2					=	(int)(m_Curve[eCurveRotationZ_2].GetValueAtX(0.0f) * m_fRotationZ * 360.0f);
		}

		m_fConstColorR2							=	F32_UNDEFINED;
		if (m_Curve[eCurveColorR_2].IsConstCurve() > 0)
			m_fConstColorR2						=	m_Curve[eCurveColorR_2].GetValueAtX(0.0f) * 255.0f;

		m_fConstColorG2							=	F32_UNDEFINED;
		if (m_Curve[eCurveColorG_2].IsConstCurve() > 0)
			m_fConstColorG2						=	m_Curve[eCurveColorG_2].GetValueAtX(0.0f) * 255.0f;

		m_fConstColorB2							=	F32_UNDEFINED;
		if (m_Curve[eCurveColorB_2].IsConstCurve() > 0)
			m_fConstColorB2						=	m_Curve[eCurveColorB_2].GetValueAtX(0.0f) * 255.0f;

		m_fConstColorA2							=	F32_UNDEFINED;
		if (m_Curve[eCurveColorA_2].IsConstCurve() > 0)
			m_fConstColorA2						=	m_Curve[eCurveColorA_2].GetValueAtX(0.0f) * 255.0f;
	}

	/**
	 * The read order below defines the stream layout. If a read throws, the fields already
	 * assigned keep their new values and the rest keep their old ones.
	 */
	public void Load(DataInputStream dis) throws IOException
	{
		int i;

		// The scalar block comes first: lifetime, then the coordinate type and flag bytes, size,
		// center, four frame bytes and an int frame rate, followed by nine multiplier floats.
		m_fTimeOfLife							=	CGDIS.readFloat(dis);
		m_bCoordinatesType						=	CGDIS.readByte(dis);
		m_bFlag									=	CGDIS.readByte(dis);
		m_fSizeX								=	CGDIS.readFloat(dis);
		m_fSizeZ								=	CGDIS.readFloat(dis);
		m_fCenterX								=	CGDIS.readFloat(dis);
		m_fCenterZ								=	CGDIS.readFloat(dis);
		m_nAnimationFrameFirst					=	CGDIS.readByte(dis);
		m_nAnimationFrameLast					=	CGDIS.readByte(dis);
		m_nTextureFrameWidth					=	CGDIS.readByte(dis);
		m_nTextureFrameHeight					=	CGDIS.readByte(dis);
		m_nAnimationFramePerSec					=	CGDIS.readInt(dis);
		m_fTrajectoryX							=	CGDIS.readFloat(dis);
		m_fTrajectoryY							=	CGDIS.readFloat(dis);
		m_fTrajectoryZ							=	CGDIS.readFloat(dis);
		m_fRotationX							=	CGDIS.readFloat(dis);
		m_fRotationY							=	CGDIS.readFloat(dis);
		m_fRotationZ							=	CGDIS.readFloat(dis);
		m_fScaleX								=	CGDIS.readFloat(dis);
		m_fScaleY								=	CGDIS.readFloat(dis);
		m_fScaleZ								=	CGDIS.readFloat(dis);

		// The 26 curves follow the multipliers in index order, primary set first and then the
		// second set.
		for (i=0; i<eCurveLast; i++)
			m_Curve[i].Load(dis);

		// Texture name, particle name and m_fMoved come after the curves.
		m_szTextureName							=	CGDIS.readString(dis);
		m_szName								=	CGDIS.readString(dis);
		m_fMoved								=	CGDIS.readFloat(dis);

		// The 13 enable bytes come last and must be in place before Bezier, because
		// PrepareSecondCurves reads them.
		for (i=0; i<eCurveLast/2; i++)
			m_bSecondCurveEnable[i]				=	CGDIS.readByte(dis);

		// Runs after every field is read, so the copies of the second curves and the cached const
		// values come from the loaded data and multipliers.
		Bezier();
		CheckConst();
	}
}
