package com.garlevel.omniforms.util;

import com.garlevel.omniforms.component.IComponent;

import java.util.Comparator;

import javax.faces.component.UIComponent;

/**
 * Compares 2 fields on the basis of their tabindex property set in the controller/form.
 */
public class ComponentComparator implements Comparator<UIComponent> {

	/**
	 * @param pField1 - the 1st field whose tabindex property is to be compared
	 * @param pField2 - the 2nd field whose tabindex property is to be compared
	 * @return -1 if pField1's tabindex  is less than that of pField2
	 * 	    0 if pField1's tabindex  is equal to that of pField2
	 * 		1 if pField1's tabindex  is greater that of pField2 
	 */
	@Override
	public int compare(UIComponent pField1, UIComponent pField2) {
		if (pField1 instanceof IComponent && pField2 instanceof IComponent) {
			try {
				// Tabindex is compared numerically, so "10" sorts after "9". A null or non-numeric
				// tabindex, like any pair that is not both IComponent, drops to the null check
				// below, which returns 0 for two non-null fields.
				int iTab1 = Integer.parseInt(((IComponent)pField1).getTabindex());
				int iTab2 = Integer.parseInt(((IComponent)pField2).getTabindex());
				return (iTab1 < iTab2) ? -1 : (iTab1 == iTab2) ? 0 : 1;
			} catch (NumberFormatException pInvalidFormatException) {
			}
		}
		// If exactly one of them is null then its -1, else 0.
		if ((pField1 == null && pField2 != null) || (pField1 != null && pField2 == null)) {
			return -1;
		}
		return 0;
	}
}
