package com.garlevel.omniforms.component.behavior;

import java.io.Serializable;

import javax.faces.component.behavior.ClientBehaviorBase;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;
import javax.faces.context.FacesContext;

/**
 * Client behavior whose script reports a rectangular zone (left, top, right, bottom) and its name
 * to the parent window's ZoneGotFocus function.
 */
@FacesBehavior(value = "com.garlevel.omniforms.component.behavior.ZoneBehavior")
public class ZoneBehavior extends ClientBehaviorBase implements Serializable {

	private int iLeft;
	private int iTop;
	private int iRight;
	private int iBottom;
	private String strZoneName;

	/**
	 *@Return : int
	 *@Desc : getter of "bottom" value
	 */
	public int getBottom() {
		return iBottom;
	}

	/**
	 @Param iBottom: int type
	 @Return : void
	 *@Desc : setter of "bottom" value
	 */
	public void setBottom(int iBottom) {
		this.iBottom = iBottom;
	}

	/**
	 *@Return : int
	 *@Desc : getter of "left" value
	 */
	public int getLeft() {
		return iLeft;
	}

	/**
	 @Param iLeft: int type
	 @Return : void
	 *@Desc : setter of "left" value
	 */
	public void setLeft(int iLeft) {
		this.iLeft = iLeft;
	}

	/**
	 *@Return : int
	 *@Desc : getter of "right" value
	 */
	public int getRight() {
		return iRight;
	}

	/**
	 @Param iRight: int type
	 @Return : void
	 *@Desc : setter of "right" value
	 */
	public void setRight(int iRight) {
		this.iRight = iRight;
	}

	/**
	 *@Return : int
	 *@Desc : getter of "top" value
	 */
	public int getTop() {
		return iTop;
	}

	/**
	 @Param iTop: int type
	 @Return : void
	 *@Desc : setter of "top" value
	 */
	public void setTop(int iTop) {
		this.iTop = iTop;
	}

	/**
	 *@Return : String
	 *@Desc : getter of "zone name" value
	 */
	public String getZoneName() {
		return strZoneName;
	}

	/**
	 @Param strZoneName: String type
	 @Return : void
	 *@Desc : setter of "zone name" value
	 */
	public void setZoneName(String strZoneName) {
		this.strZoneName = strZoneName;
	}

	/**
	 * @param pBehaviorContext: ClientBehaviorContext type
	 * @Return : String
	 * @Desc : makes JS to be invoked on client side
	 */
	@Override
	public String getScript(ClientBehaviorContext pBehaviorContext) {
		// A script is produced only when all four coordinates are zero or more and the name has
		// non-blank text; in any other case the behavior contributes an empty string.
		if (getLeft() >= 0 && getRight() >= 0 && getBottom() >= 0
				&& getTop() >= 0 && getZoneName() != null
				&& getZoneName().trim().length() > 0) {
			StringBuilder sbZoneScript = new StringBuilder(128);
			// Arguments go in the order left, top, right, bottom, name. For example, 10, 20, 110,
			// 80 and "Z1" give window.parent.ZoneGotFocus(10,20,110,80,'Z1').
			sbZoneScript.append("window.parent.ZoneGotFocus(");
			sbZoneScript.append(getLeft());
			sbZoneScript.append(",");
			sbZoneScript.append(getTop());
			sbZoneScript.append(",");
			sbZoneScript.append(getRight());
			sbZoneScript.append(",");
			sbZoneScript.append(getBottom());
			sbZoneScript.append(",'");
			sbZoneScript.append(getZoneName());
			sbZoneScript.append("')");
			return sbZoneScript.toString();
		} else
			return "";
	}

	/**
	 * @param pContext: FacesContext type
	 * @Return : Object
	 * @Desc : used to save serializable state of this component
	 */
	@Override
	public Object saveState(FacesContext pContext) {
		// Slot order here must match the indices read in restoreState. Slot 0 holds the base class
		// state.
		Object[] objState = new Object[6];
		objState[0] = super.saveState(pContext);
		objState[1] = iLeft;
		objState[2] = iTop;
		objState[3] = iRight;
		objState[4] = iBottom;
		objState[5] = strZoneName;
		return objState;
	}

	/**
	 * @param pContext: FacesContext type, pState: Object type
	 * @Return : void
	 * @Desc : This method is used to restore the serializable state of this
	 *       component
	 */
	@Override
	public void restoreState(FacesContext pContext, Object pState) {
		Object[] objState = (Object[]) pState;
		super.restoreState(pContext, objState[0]);
		// The ints were boxed to Integer when saved, so they are unboxed the same way. A null zone
		// name is restored as null.
		iLeft = ((Integer) objState[1]).intValue();
		iTop = ((Integer) objState[2]).intValue();
		iRight = ((Integer) objState[3]).intValue();
		iBottom = ((Integer) objState[4]).intValue();
		strZoneName = (String) objState[5];
	}
}
