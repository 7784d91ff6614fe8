/*
 * Holds the settings of one particle emitter: scalar values for lifetime, emission surface,
 * trajectory, rotation, scale and emission, plus 22 curves split into a first half and a second
 * half. Load fills every field from a binary stream in a fixed order and ends by calling Bezier.
 * Bezier first lets each disabled second curve take a copy of its first curve, then computes all
 * 22 curves. The constructor sets defaults with every second curve disabled, and CopyFrom copies
 * values and curve contents from another instance into this one's existing objects.
 */
package dormerix.particles;

import dormerix.core.CGDIS;

import java.io.DataInputStream;
import java.io.IOException;

public class CGEmiterParams {
	//typedef enum ECurve
	public static final int eCurveTrajectoryX = 0;

	public static final int eCurveTrajectoryY = 1;

	public static final int eCurveTrajectoryZ = 2;

	public static final int eCurveRotationX = 3;

	public static final int eCurveRotationY = 4;

	public static final int eCurveRotationZ = 5;

	public static final int eCurvePlaneScaleX = 6;

	public static final int eCurvePlaneScaleZ = 7;

	public static final int eCurveNrOfParticlesToEmit = 8;

	public static final int eCurveEmitedParticlesSpeed = 9;

	public static final int eCurveEmitedParticlesScale = 10;

	/**
	 * Each second-curve index is its first curve plus eCurveLast / 2, so eCurveTrajectoryX_2 is 0
	 * + 11 = 11; PrepareSecondCurves relies on this offset.
	 */
	public static final int eCurveTrajectoryX_2 = 11;

	public static final int eCurveTrajectoryY_2 = 12;

	public static final int eCurveTrajectoryZ_2 = 13;

	public static final int eCurveRotationX_2 = 14;

	public static final int eCurveRotationY_2 = 15;

	public static final int eCurveRotationZ_2 = 16;

	public static final int eCurvePlaneScaleX_2 = 17;

	public static final int eCurvePlaneScaleZ_2 = 18;

	public static final int eCurveNrOfParticlesToEmit_2 = 19;

	public static final int eCurveEmitedParticlesSpeed_2 = 20;

	public static final int eCurveEmitedParticlesScale_2 = 21;

	/**
	 * Total curve count and length of m_Curve; it must stay even, since half of it is both the
	 * offset to the second curves and the length of m_bSecondCurveEnable, and an odd value would
	 * make PrepareSecondCurves index past that array.
	 */
	public static final int eCurveLast = 22;//max 22

	//typedef enum ECoordinates

	public static final int eCoordinates_World = 1;

	public static final int eCoordinates_Local = 2;

	//typedef enum ESurfaceType

	public static final int eSurfaceType_Point = 1;

	public static final int eSurfaceType_Plane = 2;

	public static final int eSurfaceType_Sphere = 3;

	// second curves that are not enabled mirror their first curve
	public void PrepareSecondCurves() {
		// eCurveLast - eCurveLast / 2 is 11, one pass per first curve; for i = 3 (eCurveRotationX)
		// a zero flag copies curve 3 over curve 14 (eCurveRotationX_2).
		for(int i = 0; i < eCurveLast - eCurveLast / 2; i++) {
			if (m_bSecondCurveEnable[i] == 0) {
				m_Curve[i + eCurveLast / 2].CopyFrom(m_Curve[i]);
			}
		}
	}

	public void Bezier() {
		// wylicza ksztalty krzywych
		PrepareSecondCurves();

		// Runs after PrepareSecondCurves so the copies made there are included in this pass.
		for (int i = 0; i < eCurveLast; i++) {
			m_Curve[i].Bezier();
		}
	}

	public CGEmiterParams() {
		// All curve objects are created once here; CopyFrom and Load write into these instances
		// and never replace them.
		m_Curve = new CGCurve[eCurveLast];
		for (int i = 0; i < eCurveLast; i++) {
			m_Curve[i] = new CGCurve();
		}

		m_fTimeOfLife = 1.0f;
		m_bCoordinatesType = eCoordinates_World;
		m_bSurfaceType = eSurfaceType_Plane;
		m_fSurfacePlaneX = 1.0f;
		m_fSurfacePlaneZ = 1.0f;
		m_fSurfaceSphereR = 1.0f;
		m_fSurfaceSphereMinAngleGenerateXY = -90.0f;
		m_fSurfaceSphereMaxAngleGenerateXY = 90.0f;
		m_fSurfaceSphereMinAngleGenerateXZ = 0.0f;
		m_fSurfaceSphereMaxAngleGenerateXZ = 360.0f;
		m_fTrajectoryX=1.0f;
		m_fTrajectoryY=1.0f;
		m_fTrajectoryZ=1.0f;
		m_fRotationX = 1.0f;
		m_fRotationY = 1.0f;
		m_fRotationZ = 1.0f;
		m_fScaleX = 1.0f;
		m_fScaleY = 1.0f;
		m_fScaleZ = 1.0f;
		m_fNrOfParticlesToEmit = 3.0f;
		m_fEmitedParticlesSpeed = 1.0f;
		m_fEmitedParticlesScale = 1.0f;

		// Zero flags make every second curve mirror its first curve on the next Bezier call.
		for (int i = 0; i < eCurveLast / 2; i++) {
			m_bSecondCurveEnable[i] = 0;
		}
	}

	public void CopyFrom(final CGEmiterParams src) {
		m_fTimeOfLife = src.m_fTimeOfLife;
		m_bCoordinatesType = src.m_bCoordinatesType;
		m_bSurfaceType = src.m_bSurfaceType;
		m_fSurfacePlaneX = src.m_fSurfacePlaneX;
		m_fSurfacePlaneZ = src.m_fSurfacePlaneZ;
		m_fSurfaceSphereR = src.m_fSurfaceSphereR;
		m_fSurfaceSphereMinAngleGenerateXY = src.m_fSurfaceSphereMinAngleGenerateXY;
		m_fSurfaceSphereMaxAngleGenerateXY = src.m_fSurfaceSphereMaxAngleGenerateXY;
		m_fSurfaceSphereMinAngleGenerateXZ = src.m_fSurfaceSphereMinAngleGenerateXZ;
		m_fSurfaceSphereMaxAngleGenerateXZ = src.m_fSurfaceSphereMaxAngleGenerateXZ;
		m_fTrajectoryX=src.m_fTrajectoryX;
		m_fTrajectoryY=src.m_fTrajectoryY;
		m_fTrajectoryZ=src.m_fTrajectoryZ;
		m_fRotationX = src.m_fRotationX;
		m_fRotationY = src.m_fRotationY;
		m_fRotationZ = src.m_fRotationZ;
		m_fScaleX = src.m_fScaleX;
		m_fScaleY = src.m_fScaleY;
		m_fScaleZ = src.m_fScaleZ;
		m_fNrOfParticlesToEmit = src.m_fNrOfParticlesToEmit;
		m_fEmitedParticlesSpeed = src.m_fEmitedParticlesSpeed;
		m_fEmitedParticlesScale = src.m_fEmitedParticlesScale;

		// Copies into this object's own curve instances instead of sharing the source's array.
		for (int i = 0; i < eCurveLast; i++) {
			m_Curve[i].CopyFrom(src.m_Curve[i]);
		}

		for (int i = 0; i < eCurveLast / 2; i++) {
			m_bSecondCurveEnable[i] = src.m_bSecondCurveEnable[i];
		}
	}

	public void Load(final DataInputStream dis) throws IOException {
		// The read order is the binary layout: a float, two bytes, nineteen floats, 22 curves, the
		// name, then 11 flag bytes; reordering or changing a type breaks reading existing data. An
		// IOException midway leaves earlier fields already overwritten.
		m_fTimeOfLife = CGDIS.readFloat(dis);
		m_bCoordinatesType = CGDIS.readByte(dis);
		m_bSurfaceType = CGDIS.readByte(dis);
		m_fSurfacePlaneX = CGDIS.readFloat(dis);
		m_fSurfacePlaneZ = CGDIS.readFloat(dis);
		m_fSurfaceSphereR = CGDIS.readFloat(dis);
		m_fSurfaceSphereMinAngleGenerateXY = CGDIS.readFloat(dis);
		m_fSurfaceSphereMaxAngleGenerateXY = CGDIS.readFloat(dis);
		m_fSurfaceSphereMinAngleGenerateXZ = CGDIS.readFloat(dis);
		m_fSurfaceSphereMaxAngleGenerateXZ = CGDIS.readFloat(dis);
		m_fTrajectoryX = CGDIS.readFloat(dis);
		m_fTrajectoryY = CGDIS.readFloat(dis);
		m_fTrajectoryZ = CGDIS.readFloat(dis);
		m_fRotationX = CGDIS.readFloat(dis);
		m_fRotationY = CGDIS.readFloat(dis);
		m_fRotationZ = CGDIS.readFloat(dis);
		m_fScaleX = CGDIS.readFloat(dis);
		m_fScaleY = CGDIS.readFloat(dis);
		m_fScaleZ = CGDIS.readFloat(dis);
		m_fNrOfParticlesToEmit = CGDIS.readFloat(dis);
		m_fEmitedParticlesSpeed = CGDIS.readFloat(dis);
		m_fEmitedParticlesScale = CGDIS.readFloat(dis);

		for (int i = 0; i < eCurveLast; i++) {
			m_Curve[i].Load(dis);
		}

		m_szName = CGDIS.readString(dis);

		// The flags come after the name in the stream but must be read before Bezier, whose
		// PrepareSecondCurves consults them.
		for (int i = 0; i < eCurveLast / 2; i++) {
			m_bSecondCurveEnable[i] = CGDIS.readByte(dis);
		}

		Bezier();
	}

	public float m_fTimeOfLife;
	public byte m_bCoordinatesType;
	/**
	 * Expected to hold one of the eSurfaceType values; Load stores the raw byte without checking
	 * it.
	 */
	public byte m_bSurfaceType;
	public float m_fSurfacePlaneX;
	public float m_fSurfacePlaneZ;
	public float m_fSurfaceSphereR;
	public float m_fSurfaceSphereMinAngleGenerateXY;
	public float m_fSurfaceSphereMaxAngleGenerateXY;
	public float m_fSurfaceSphereMinAngleGenerateXZ;
	public float m_fSurfaceSphereMaxAngleGenerateXZ;
	public float m_fTrajectoryX;
	public float m_fTrajectoryY;
	public float m_fTrajectoryZ;
	public float m_fRotationX;
	public float m_fRotationY;
	public float m_fRotationZ;
	public float m_fScaleX;
	public float m_fScaleY;
	public float m_fScaleZ;
	public float m_fNrOfParticlesToEmit;
	public float m_fEmitedParticlesSpeed;
	public float m_fEmitedParticlesScale;

	/**
	 * Indexed by the eCurve constants; length eCurveLast.
	 */
	public CGCurve[] m_Curve;

	public String m_szName;

	/**
	 * One flag per first curve, index 0 to 10; zero means the matching second curve is overwritten
	 * with a copy of the first in PrepareSecondCurves, nonzero keeps its own data.
	 */
	public byte[] m_bSecondCurveEnable = new byte[eCurveLast / 2];
}
