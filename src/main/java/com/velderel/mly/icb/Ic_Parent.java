/*
 * Guardian list callback: removal gets the list and an index, and adding takes no arguments.
 */
package com.velderel.mly.icb;

import com.velderel.mly.entity.JianHuRen;

import java.util.List;

public interface Ic_Parent {
	void delParent(List<JianHuRen> list, int position);

	void addParent();
}
