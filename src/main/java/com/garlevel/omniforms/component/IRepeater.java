package com.garlevel.omniforms.component;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Interface IRepeater declares the methods required
 * for the Repeater UIComponent.
 * 
 * @see IComponent
 */

public interface IRepeater {

	/**
	 * Obtain the number of columns in the Repeater.
	 * 
	 * @return the column count
	 */
	public int getColumnCount();
	
	/**
	 * Obtain the number of rows in the Repeater.
	 * 
	 * @return the row count
	 */
	public int getRepeaterRowCount();

	/**
	 * Obtain the value of the column within the respective row.
	 * 
	 * @param pRowIndex
	 *            the index of the Row
	 * @param pColumnName
	 *            the name of the column
	 * @return the value
	 */
	public String getValue(int pRowIndex, String pColumnName);

	/**
	 * Sets the value of the column within the respective row.
	 * 
	 * @param pRowIndex
	 *            the index of the Row
	 * @param pColumnName
	 *            the name of the column
	 * @param pValue
	 *            the text value
	 */
	public void setValue(int pRowIndex, String pColumnName, String pValue);

	/**
	 * Sets the value of the column within the respective row at a certain position.
	 * 
	 * @param pRowIndex
	 *            the index of the Row
	 * @param pColumnName
	 *            the name of the column
	 * @param pValue
	 *            the text value
	 * @param pPosition
	 *            the position at which value is to set
	 */
	public void setValue(int pRowIndex, String pColumnName, String pValue, int pPosition);

	/**
	 * Sets the value of the complete column.
	 * 
	 * @param pRowIndex
	 *            the index of the Row
	 * @param pColumnName
	 *            the name of the column
	 * @param pColumnData
	 *            the data to be set
	 */
	public void setValue(int pRowIndex, String pColumnName, List<String> pColumnData);
	
	/**
	 * Sets the value of the complete column with given column index.
	 * 
	 * @param pRowIndex
	 *            the index of the Row
	 * @param pColumnIndex
	 *            the index of the column
	 * @param pColumnData
	 *            the data to be set
	 */
	public void setValue(int pRowIndex, int pColumnIndex, List<String> pColumnData);

	/**
	 * Sets the value for the row with given index and column.
	 * 
	 * @param pRowIndex
	 *            the index of the Row
	 * @param pColumnIndex
	 *            the index of the column
	 * @param pValue
	 *            the text value
	 */
	public void setValue(int pRowIndex, int pColumnIndex, String pValue);

	/**
	 * Checks if the particular cell associated with given row and column is editable.
	 * 
	 * @param pRowIndex
	 *            the index of the Row
	 * @param pColumnName
	 *            the name of the column
	 * @return true, if is editable
	 */
	public boolean isEditable(int pRowIndex, String pColumnName);

	/**
	 * Sets the editable property for this particular cell.
	 * 
	 * @param pRowIndex
	 *            the index of the row
	 * @param pColumnName
	 *            the name of the column
	 * @param pEditable
	 *            the editable value
	 */
	public void setEditable(int pRowIndex, String pColumnName, boolean pEditable);

	/**
	 * Checks if the cell is disabled.
	 * 
	 * @param pRowIndex
	 *            the index
	 * @param pColumnName
	 *            the column name
	 * @return true, if is disabled
	 */
	public boolean isDisabled(int pRowIndex, String pColumnName);

	/**
	 * Sets the disabled property of the cell.
	 * 
	 * @param pRowIndex
	 *            the index of the row
	 * @param pColumnName
	 *            the name of the column
	 * @param pDisabled
	 *            the disabled value
	 */
	public void setDisabled(int pRowIndex, String pColumnName, boolean pDisabled);

	/**
	 * Adds the row.
	 */
	public void addRow();

	/**
	 * Checks if the row is visible.
	 * 
	 * @param pRowIndex
	 *            the index of the row
	 * @return true, if is row visible
	 */
	public boolean isRowVisible(int pRowIndex);

	/**
	 * Sets the row visible.
	 * 
	 * @param pRowIndex
	 *            the index of the row
	 * @param pVisible
	 *            the visible value
	 */
	public void setRowVisible(int pRowIndex, boolean pVisible);

	/**
	 * Sets the column visible.
	 * 
	 * @param pColumnIndex
	 *            the column index
	 * @param pVisible
	 *            the column value
	 */
	public void setColumnVisible(int pColumnIndex, boolean pVisible);

	/**
	 * Sets the row disabled.
	 * 
	 * @param pRowIndex
	 *            the row index
	 * @param pDisabled
	 *            the row value
	 */
	public void setRowDisabled(int pRowIndex, boolean pDisabled);

	/**
	 * Sets the column disabled.
	 * 
	 * @param pColumnIndex
	 *            the column index
	 * @param pDisabled
	 *            the column value
	 */
	public void setColumnDisabled(int pColumnIndex, boolean pDisabled);

	/**
	 * Refreshes the complete Repeater Component.
	 */
	public void refresh();

	/**
	 * Clears the contents of the Repeater.
	 */
	public void clear();

	/**
	 * Sets the width of a particular column of the Repeater.
	 * 
	 * @param pColumnIndex
	 *            the column index
	 * @param pWidth
	 *            the value in int
	 */
	public void setColumnWidth(int pColumnIndex, int pWidth);

	/**
	 * Deletes a particular row in the Repeater Component.
	 * 
	 * @param pRowIndex
	 *            the row index
	 */

	public void removeRow(int pRowIndex);

	/**
	 * Obtain latest selected index on which the index has been selected
	 * the row id.
	 * 
	 * @return the selected row index
	 */
	public Integer getSelectedRowIndex();
	
	/**
	 * Sets the Data in to the respective list.
	 * 
	 * @param pColumnIndex
	 *            the column index
	 * @param pColumnValue
	 *            the column list
	 */
	public void setColumnDataList(int pColumnIndex,List<String> pColumnValue);
	
	/**
	 * Obtain the list of values enlisted in a particular column.
	 * 
	 * @param pColumnIndex
	 *            the column index
	 * @return the column list
	 */
	public List<String> getColumnDataList(int pColumnIndex);

	/**
	 * It returns the Component on given row and column name.
	 * 
	 * @param pRowIndex
	 *            the row index
	 * @param pColumnName
	 *            the name of the column
	 * @return the component
	 */
	public IComponent getComponent(int pRowIndex, String pColumnName);

	/**
	 * Used to set CSS style on each cell basis.
	 * 
	 * @param pRowIndex
	 *            the row index
	 * @param pColumnName
	 *            the name of the column
	 * @param pStyle
	 *            the style for that particular cell
	 */
	public void setStyle(int pRowIndex, String pColumnName, String pStyle);

	/**
	 * Checks if the particular Component is visible or not.
	 * 
	 * @param pRowIndex
	 *            the row id
	 * @param pColumnName
	 *            the name of the column
	 * @return true, if is visible
	 */
	public boolean isVisible(int pRowIndex, String pColumnName);

	/**
	 * Sets the visible property for a particular component.
	 * 
	 * @param pRowIndex
	 *            the row id
	 * @param pColumnName
	 *            the name of the column
	 * @param pVisible
	 *            the visible value
	 */
	public void setVisible(int pRowIndex, String pColumnName, boolean pVisible);

	/**
	 * Sets the row background color.
	 * 
	 * @param pRowIndex
	 *            the row index
	 * @param color
	 *            the background color
	 */
	public void setRowBackColor(int pRowIndex, Color color);

	/**
	 * Obtain the respective Headers of the entire Repeater Component
	 * 
	 * @return the repeater headers as a list
	 */
	public List<String> getRepeaterHeaders();
		
	/**
	 * Sets the properties associated with the header of a Repeater as a list
	 * 
	 * @param pHeaderNameList
	 *            the records as a list which are part of respective header.
	 */
	public void setRepeaterHeaders(List<String> pHeaderNameList);

	/**
	 * Sets the respective Header's link color.
	 * 
	 * @param pRepHeadersLinkColor
	 *            the repeater link color
	 */
	public void setRepeaterLinkColor(Color pRepHeadersLinkColor);
		
	/**
	 * Sets the column total control.
	 * 
	 * @param pHashMap
	 *            the map value
	 */
	public void setColumnTotalControl(HashMap pHashMap);

	/**
	 * Obtain the column total control.
	 *  
	 */
	public HashMap getColumnTotalControl();
	
	/**
	 * Obtain the current change index of the Repeater.
	 * 
	 * @return int the current changeIndex value
	 */
	public int getChangeIndex();
	
	/**
	 * Sets current change index of the Repeater
	 * @param pChangeIndex the new value for this row
	 */
	public void setChangeIndex(int pChangeIndex);

	/**
	 * Sets the particular cell as blank.
	 * 
	 * @param pRowIndex
	 *            the row index
	 * @param pColumnName
	 *            the column id
	 */
	public void clearValue(int pRowIndex, String pColumnName);

	/**
	 * Sets the respective repeater with the given header and title as a List .
	 * 
	 * @param pHeaderNameList
	 *            the header name list
	 * @param pTitleList
	 *            the title list
	 */
	public void setRepeaterHeaders(List<String> pHeaderNameList, List<String> pTitleList);
	
	/**
	 * Returns every currently selected row, as opposed to getSelectedRowIndex, which gives only
	 * the latest one. It is the read side of setSelectedRowIndices. The indices count rows the
	 * same way as the other row-index methods here.
	 */
	public ArrayList<Integer> getSelectedRowIndices();
	
	/**
	 * To made the respective rows as selected from outside.
	 * 
	 * @param pRowIndex
	 *            the row index to be selected 
	 */
	public void setSelectedRowIndices(int pRowIndex[]);
	
	/**
	 * Sets the background color of the column.
	 * 
	 * @param pColumnIndex
	 *            the column index
	 * @param pColor
	 *            the column background color
	 */
	public void setColumnBackColor(int pColumnIndex, Color pColor);
	
	/**
	 * Sets the editable property of a column.
	 * 
	 * @param pColumnIndex
	 *            the column index
	 * @param pEditable
	 *            the editable value
	 */
	public void setColumnEditable(int pColumnIndex, boolean pEditable);
	
	/**
	 * Sets the cell's background color.
	 * 
	 * @param pRowIndex
	 *            the row index
	 * @param pColumnIndex
	 *            the column index
	 * @param pColor
	 *            the background color
	 */
	public void setCellBackColor(int pRowIndex,int pColumnIndex,Color pColor);
	
	/**
	 * Enables the editing of a row.
	 * 
	 * @param pRowIndex
	 *            the row index
	 * @param pEditable
	 *            the editable value
	 */
	public void setRowEditable(int pRowIndex, boolean pEditable);
	
	/**
	 * Enables the deletion of a row.
	 * 
	 * @param rowIndex
	 *            the row index
	 * @param flag
	 *            whether deletion is allowed
	 */
	public void allowRowDeletion(int rowIndex,boolean flag);
	
	/**
	 * Checks if the particular row is deletable.
	 * 
	 * @param rowIndex
	 *            the row index
	 * @return true, if it can be deleted
	 */
	public boolean isRowDeletionAllowed(int rowIndex);
	
	/**
	 * Sets the mandatory property of a cell.
	 * 
	 * @param rowIndex
	 *            the row index
	 * @param colName
	 *            the column name
	 * @param isMandatory
	 *            the mandatory value
	 */
	public void setMandatory(int rowIndex,String colName,boolean isMandatory);
	
	/**
	 * Sets the focus of the row.
	 * 
	 * @param rowIndex
	 *            the row index
	 */
	public void setRepeaterFocus(int rowIndex);
	
	/**
	 * Enables the tool tip for the row.
	 * 
	 * @param pRowIndex
	 *            the row index
	 * @param pToolTip
	 *            the tool tip text
	 */
	public void setToolTip(int pRowIndex,String pToolTip);
	
}
