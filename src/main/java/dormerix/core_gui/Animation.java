/*
 * Loads one 60-sample track, with samples every 50 ms, and resamples it by linear interpolation
 * into 90 frames at 33.33 ms each, so the buttons can index m_arrValues by elapsed time divided by
 * 33.33. loadFrom reads the samples into the static m_arrTmpVal, which every instance shares, so
 * the resampling has to run before another load overwrites that buffer.
 */
package dormerix.core_gui;

import dormerix.core.Log;

import java.io.DataInputStream;

class Animation {

    public float[] m_arrValues;
    public int m_nLastKeyTimeInMs;

    public static int eAnimationSize = 60;
    public static int eRealAnimationSize = 90;

    public static float[] m_arrTmpVal = new float[eAnimationSize];

    public Animation() {
    }

    public boolean loadFrom(DataInputStream dis) {
        try {
            m_nLastKeyTimeInMs = dis.readInt()*50;

            for (int i = 0; i < eAnimationSize; i++) {
                m_arrTmpVal[i] = dis.readFloat();
            }
        } catch (Exception e) {
            Log.DEBUG_LOG(Log.LOG_INFOS, "Animation loading error!!!");
            return false;
        }

        // hand-made 50ms -> 30fps 'anti-aliasing' ;-)
        PrepareRealTimeAnim();

        return true;
    }

    // hand-made 50ms -> 30fps 'anti-aliasing' ;-)
    protected void PrepareRealTimeAnim() {
        m_arrValues = new float[eRealAnimationSize];
        float fDeltaTime = 33.33f;

        for (int i = 0; i < eRealAnimationSize; i++) {
            int nTime = (int) (i * fDeltaTime);
            int nIndex1 = -1;

            // szukaj dwóch indeksów wstawiających
            for (int j = 0; j < eAnimationSize; j++) {
                int nT = j * 50;
                if (nT > nTime) {
                    nIndex1 = j - 1;
                    break;
                }
            }

            // trzeba skorzystać z ostatniej wartości
            if (nIndex1 < 0) {
                // Only frame 89 (2966 ms) lies past the last key at 2950 ms, so it holds the last
                // sample.
                m_arrValues[i] = m_arrTmpVal[eAnimationSize - 1];
            } else {
                // interpoluj
                int nT1 = nIndex1 * 50;
                int nT2 = (nIndex1 + 1) * 50;
                // Example: frame 3 gives nTime 99, and the first key after it is j=2 (100 ms).
                // Keys 1 and 2 then blend with weight 49/50 = 0.98.
                float fWsp = (nTime - nT1) / (float) (nT2 - nT1);

                m_arrValues[i] = m_arrTmpVal[nIndex1] + (m_arrTmpVal[nIndex1 + 1] - m_arrTmpVal[nIndex1]) * fWsp;

            }
        }
    }
}
