package dormerix.graphic3d;

/**
 * Holds a flag of whether or not a model is animated, and if so the starting
 * and stopping frames of its animation.
 */
class AnimParams
{
	/**
	 * Read as a yes/no flag; the frame range below matters only when it is set.
	 */
	int m_nFlag; // Does the model contain animation data or not?
	int m_nStartFrame; // The starting frame for the models animation
	int m_nStopFrame; // The ending frame for the models animation
}
