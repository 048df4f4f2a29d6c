package com.garlevel.omniforms.component;

import com.garlevel.omniforms.model.DataCell;
import com.garlevel.omniforms.util.Constant;

import java.io.Serializable;
import java.util.List;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlColumn;

/**
 * Registers this component type with JSF. The constructor binds it to its own renderer, and the
 * style sheet is pulled into every page that uses it.
 */
@FacesComponent(value ="com.garlevel.omniforms.component.RepeaterColumn")
@ResourceDependencies(
	{
		@ResourceDependency(library = "en_us/css" , name = "omniforms.css")
	}
)

/**
 * RepeaterColumn class is used to carry columns that will appear in Repeater Layout.
 * This Component is used with HTMLDataTable and HTMLColumn
 * */

public class RepeaterColumn extends HtmlColumn implements Serializable
{

	/**
	 * Datahandler for repeater column
	 * */
	private List<String> m_lsDataRow;
		
	public RepeaterColumn()
	{
		setRendererType("com.garlevel.omniforms.component.render.RepeaterColumnRenderer");
	}
	
	
	/**
	 * Gets the RepeaterColumn name
	 * @return String
	 */
	public String getColumnName()
	{
		return (String) getStateHelper().get(Constant.RepeaterLayout.ColumnName);
	}

	/**
	 * Sets the RepeaterColumn name
	 * @param pName Column Name
	 */
	public void setColumnName(String pName)
	{
		getStateHelper().put(Constant.RepeaterLayout.ColumnName, pName);
	}

	/**
	 * Get the width of RepeaterColumn
	 * @return int
	 */
	public int getWidth()
	{
		// Unboxing a missing value throws NullPointerException, so setWidth must run before the
		// first read.
		return (int) getStateHelper().get(Constant.RepeaterLayout.ColumnWidth);
	}
	
	/**
	 * Set the width of RepeaterColumn
	 * @param pWidth width of RepeaterColumn
	 */
	public void setWidth(int pWidth)
	{
		getStateHelper().put(Constant.RepeaterLayout.ColumnWidth, pWidth);
	}

	/**
	 * Get Border of column cell
	 * @return boolean cell border
	 */
	public boolean isCellBorder()
	{
		// Throws NullPointerException if setCellBorder was never called, because there is no
		// default.
		return (boolean) getStateHelper().get(Constant.RepeaterLayout.CellBorder);
	}

	/**
	 * Set border of column cell
	 * @param pBorder column cell border
	 */
	public void setCellBorder(boolean pBorder)
	{
		getStateHelper().put(Constant.RepeaterLayout.CellBorder, pBorder);
	}

	/**
	 * Get Current Row Index of column
	 * @return int
	 */
	public int getCurrentRowIndex()
	{
		// Unlike width and border, an unset row index is reported as -1 instead of failing.
		Object objindex=getStateHelper().get(Constant.RepeaterLayout.CurrentRowIndex);
		if(objindex==null)
		{
			return -1;
		}
		return (int)objindex;
	}
	
	/**
	 * Set the current row index of the column
	 * @param pCurrentRowIndex Index of the current row index
	 */
	public void setCurrentRowIndex(int pCurrentRowIndex)
	{
		getStateHelper().put(Constant.RepeaterLayout.CurrentRowIndex, pCurrentRowIndex);
	}
	
	@Override
	public String getFamily() 
	{
	    return "com.garlevel.omniforms.component";
	}

	@Override
	public String getClientId()
	{
		// The client id is the bare component id, with no naming-container prefix, so rendered ids
		// match the configured id.
		return getId();
	}

	/**
	 * Set disabled prop
	 * @param pValue boolean value
	 */
	public void setDisabled(boolean pValue)
	{
		getStateHelper().put(Constant.RepeaterLayout.Disabled, pValue);
	}
	
	/**
	 * Check whether the RepeaterColumn is disabled or not
	 * @return boolean value
	 */
	
	public boolean isDisabled()
	{
		Boolean bVal=(Boolean)getStateHelper().get(Constant.RepeaterLayout.Disabled); 
		// An unset flag reads as false, so a new column is enabled.
		return (null!=bVal)?bVal: false;
	}

	/**
	 * Set locked attribute
	 * @param pValue boolean value
	 */
	
	public void setLocked(boolean pValue)
	{
		getStateHelper().put(Constant.RepeaterLayout.Locked, pValue);
	}
	
	/**
	 * Get info of locked 
	 * @return boolean value
	 */
	public boolean isLocked()
	{
		Boolean bVal=(Boolean)getStateHelper().get(Constant.RepeaterLayout.Locked); 
		// An unset flag reads as false, so a new column is unlocked.
		return (null!=bVal)?bVal: false;
	}

	/**
	 * Set visible of the column
	 * @param pValue boolean value
	 */
	public void setVisible(boolean pValue)
	{
		getStateHelper().put(Constant.RepeaterLayout.Visible, pValue);
	}
	
	/**
	 * Get the visible property of Repeater Column
	 * @return boolean value
	 */
	
	public boolean isVisible()
	{
		Boolean bVal=(Boolean)getStateHelper().get(Constant.RepeaterLayout.Visible); 
		// Visibility defaults to true, so columns show unless hidden on purpose.
		return (null!=bVal)?bVal: true;
	}

	/**
	 * DataCell object of repeater column
	 * @return Current data cell
	 */
	public DataCell getCurrentCell()
	{
		// The literal key "cell" must match the one in setCurrentCell.
		return (DataCell)getStateHelper().get("cell");        		
	}
	
	/**
	 * Set the current cell of the repeater column
	 * @param pValue DataCell object
	 */
	public void setCurrentCell(DataCell pValue)
	{
		getStateHelper().put("cell",pValue);        				
	}

	/**
	 * Set repeater column value
	 * @param pList DataList of the column
	 */
	public void setDataList(List<String> pList)
	{
		// The list itself is kept in component state, so later changes to the caller's list show
		// through it.
		this.getStateHelper().put("list", pList);
	}
	
	
	/**
	 * Get the repeater column value
	 * @return list
	 */
	public List<String> getDataList()
	{
		return (List<String>) getStateHelper().get("list");
	}
	
	/**
	 * Sets the read only state of the column and its child controls
	 * @param pReadOnly if true, the child controls become read only or disabled
	 */
	public void setReadonly(boolean pReadOnly)
	{
		// Stored under the Editable key, but true here means read-only. Read the flag that way.
		getStateHelper().put(Constant.PROPERTY.Editable,pReadOnly);
		
		List<UIComponent> lstChildComp=this.getChildren();
		
		for(UIComponent objChild : lstChildComp)
		{
			// Children without an id are left as they are.
			if(objChild.getId() == null)
			{
				continue;
			}
			// Input-type children are made read-only. Radio items, buttons and check boxes have no
			// read-only mode, so they are disabled instead. Other child types are untouched.
			if(objChild instanceof TextBox) 
			{
				TextBox objBox = (TextBox)objChild;
				objBox.setReadonly(pReadOnly);
			}
			else if(objChild instanceof ComboBox)
			{
				ComboBox objBox = (ComboBox)objChild;
				objBox.setReadonly(pReadOnly);
			}
			else if(objChild instanceof Panel)
			{
				Panel objPanel=(Panel)objChild;
				objPanel.setReadonly(pReadOnly);
			}
			else if(objChild instanceof DatePicker)
			{
				DatePicker objPicker = (DatePicker)objChild;
				objPicker.setReadonly(pReadOnly);
			}
			else if(objChild instanceof RadioItem)
			{
				RadioItem objRadio = (RadioItem)objChild;
				objRadio.setDisabled(pReadOnly);
			}
			
			else if(objChild instanceof Button)
			{
				Button objButton = (Button)objChild;
				objButton.setDisabled(pReadOnly);
			}
			
			else if(objChild instanceof CheckBox)
			{
				CheckBox objCheck = (CheckBox)objChild;
				objCheck.setDisabled(pReadOnly);
			}
			
		}
		
	}
	
	/**
	 * Check if the column is empty or not
	 * @return boolean value
	 */
	public boolean isEmpty()
	{
		for(UIComponent objControl: this.getChildren())
		{
			// Every child must carry a "Y" attribute that parses as an int. A missing one throws
			// NullPointerException, and a non-numeric one throws NumberFormatException. With no
			// children the column is always empty. With the row index unset (-1), it is empty
			// unless some child has Y = -1.
			if(Integer.parseInt(objControl.getAttributes().get("Y").toString())==getCurrentRowIndex())
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Get the current index of the cell
	 * @return int value
	 */
	public int getCurrentCellIndex()
	{
		// An unset cell index reads as -1.
		Object objindex=getStateHelper().get(Constant.RepeaterLayout.CurrentCellIndex);
		if(objindex==null)
		{
			return -1;
		}
		return (int)objindex;
	}
	
	/**
	 * Set the current cell index
	 * @param pCurrentRowIndex Index of the current cell
	 */
	public void setCurrentCellIndex(int pCurrentRowIndex)
	{
		getStateHelper().put(Constant.RepeaterLayout.CurrentCellIndex, pCurrentRowIndex);
	}
	
	/**
	 * To get the current column index
	 * @return int
	 */
	public int getCurrentColIndex()
	{
		// An unset column index reads as -1.
		Object objindex=getStateHelper().get(Constant.RepeaterLayout.CurrentColIndex);
		if(objindex==null)
		{
			return -1;
		}
		return (int)objindex;
	}
	
	/**
	 * Set the current column index
	 * @param pCurrentRowIndex Index of the current column
	 */
	
	public void setCurrentColIndex(int pCurrentRowIndex)
	{
		getStateHelper().put(Constant.RepeaterLayout.CurrentColIndex, pCurrentRowIndex);
	}
}
