package ocr;

/**
 * type of modifier
 */
public enum KanChar$MODIFIER {
	/**
	 * NONE is declared first, so its ordinal is 0 and every other modifier's is nonzero.
	 */
	NONE, T_AH, T_AAH, T_E, T_EE,
	T_OO, T_OOO, T_EH, T_EAH, T_I, T_OH,
	T_OOH, T_AW, T_ALPA
}
