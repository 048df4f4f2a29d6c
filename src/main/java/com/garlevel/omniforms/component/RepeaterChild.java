/*
 * Contract for components that can sit inside a repeater, pairing setters and getters for the
 * repeater flag, child id, value, value map, row and column indexes and mandatory flag.
 */
package com.garlevel.omniforms.component;

import java.util.HashMap;

public interface RepeaterChild{

	void setRepeaterChild(boolean pValue);

	Boolean isRepeaterChild();

    void setRepeaterChildMap(HashMap<String,Object> pMap);

    HashMap<String,Object> getRepeaterChildMap();

	void setRepeaterChildId(String pValue);

	String getRepeaterChildId();

	void setRepeaterChildValue(Object pValue);

	String getRepeaterChildValue();

	void setRepeaterColIndex(int pValue);

	int getRepeaterColIndex();

	void setRepeaterRowIndex(int pValue);

	int getRepeaterRowIndex();

	void setRepChildMandatory(boolean pValue);

	Boolean isRepChildMandatory();
}
