/*
 * Holds one cell's value and display flags: visibility, separate disabled and editable flags, a
 * style string, a background color and a deletion flag, each read and written through plain
 * accessors. A new cell starts visible, editable, not disabled and deletable, with
 * Constant.DataCellValue.Default as its value and no style or color.
 */
package com.garlevel.omniforms.model;

import com.garlevel.omniforms.util.Constant;

import java.awt.Color;
import java.io.Serializable;

public class DataCell implements Serializable {

	private boolean m_bVisible;
	/**
	 * Disabled and editable are independent flags; neither setter changes the other.
	 */
	private boolean m_bDisabled, m_bEditable;
	private Object m_objValue;
	private String m_strStyle;
	private Color m_pColor;
	private boolean m_bAllowDeletion=true;
	
	public DataCell() {
		setEditable(true);
		setVisible(true);
		setValue(Constant.DataCellValue.Default);
	}
	
	public boolean isEditable() {
		return m_bEditable;
	}

	public void setEditable(boolean pEditable) {
		this.m_bEditable = pEditable;
	}

	public boolean isDisabled() {
		return m_bDisabled;
	}

	public void setDisabled(boolean pDisabled) {
		this.m_bDisabled = pDisabled;
	}

	public boolean isVisible() {
		return m_bVisible;
	}

	public void setVisible(boolean pVisible) {
		this.m_bVisible = pVisible;
	}

	public Object getValue() {
		return m_objValue;
	}

	public void setValue(Object pValue) {
		this.m_objValue = pValue;
	}

	/**
	 * @return the value
	 */
	public String toString() {
		// Returns null, not the text "null", when the value is null; otherwise the value's own
		// toString, e.g. "Default" for a new cell.
		return getValue()!=null?getValue().toString():null;
	}

	/**
	 * @return the style
	 */
	public String getStyle() {
		return m_strStyle;
	}

	/**
	 * @param pValue the style to set
	 */
	public void setStyle(String pValue) {
		this.m_strStyle = pValue;
	}

	/**
	 * @return the backColor
	 */
	public Color getBackColor() {
		return m_pColor;
	}

	/**
	 * @param pColor
	 *            the backColor to set
	 */
	public void setBackColor(Color pColor) {
		this.m_pColor = pColor;
	}

	
	
	public boolean isM_bAllowDeletion() {
		return m_bAllowDeletion;
	}

	public void setM_bAllowDeletion(boolean m_bAllowDeletion) {
		this.m_bAllowDeletion = m_bAllowDeletion;
	}

}
