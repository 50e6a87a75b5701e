/*
 * Callback contract with two no-argument void methods. Callers invoke them and each implementer
 * decides what they do.
 */
package com.velderel.mly.icb;

public interface IcBack {
	void oPenPics();

	void oPenPhoto();

}
