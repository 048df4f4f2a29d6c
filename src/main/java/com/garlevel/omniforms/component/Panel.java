package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import org.json.simple.JSONObject;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.event.command.ICommand;
import com.garlevel.omniforms.model.DataCell;
import com.garlevel.omniforms.model.FieldHolder;
import com.garlevel.omniforms.model.NGListDataModel;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.Constant.EVENT;
import com.garlevel.omniforms.util.Constant.PROPERTY;
import com.garlevel.omniforms.util.OFUtility;

import java.awt.Color;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItem;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.context.FacesContext;
import javax.faces.model.ListDataModel;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Nodes;

/**
 * A frame (FRA entry). A plain frame holds controls, optionally under a collapsible header or a frame
 * header, and is the container a fragment is loaded into. When isRepeater() is true it is a repeater:
 * its children are RepeaterColumns, and every row of its model holds one DataCell per child control.
 * Row status entries are {modified "Y"/"N", insertion order id, hash id}; a negative insertion order id
 * marks a row that exists on the server and was deleted, which stays hidden until the batch is saved.
 */
@FacesComponent(value = "com.garlevel.omniforms.component.Panel")
@ResourceDependencies(
	{
		@ResourceDependency(library = "en_us/css" , name = "omniforms.css")
	}
)

public class Panel extends HtmlPanelGroup implements Serializable, IComponent, IRepeater, FieldHolder, CommandHolder, EventSource, RepeaterChild
{
	private static final String RENDERER = "com.garlevel.omniforms.component.render.";

	/** Kept out of the StateHelper (commands are not all serializable); carried by saveState. */
	private transient Map<EVENT, List<ICommand>> m_objCommandMap;

	/**
	 * Row status by model row (Integer keys, which the StateHelper cannot restore); carried by
	 * saveState.
	 */
	private HashMap<Integer, String[]> m_objRowStatusMap;

	/** True only while a previous batch is fetched: the server returns it newest first. */
	private boolean m_bIsRev;

	public Panel()
	{
		setRendererType(RENDERER + "PanelRenderer");
	}

	@Override
	public String getFamily()
	{
		return "com.garlevel.omniforms.component";
	}

	@Override
	public String getClientId(FacesContext pContext)
	{
		// The client id is the processed name with no container prefix.
		return getName();
	}

	@Override
	public String getName()
	{
		return (String) getStateHelper().get(PROPERTY.Name);
	}

	@Override
	public void setName(String pName)
	{
		getStateHelper().put(PROPERTY.Name, OFUtility.processId(pName));
		setId(OFUtility.processId(pName));
	}

	/**
	 * Chooses the renderer: 0 frame (fieldset), 1 repeater, 2 collapsible frame.
	 *
	 * @param pRenderer renderer code
	 */
	public void setPanelRenderer(int pRenderer)
	{
		setRendererType(RENDERER + (pRenderer == 1 ? "RepeaterRenderer" : pRenderer == 2 ? "CollapsiblePanelRenderer" : "PanelRenderer"));
	}

	// ------------------------------------------------------------------ frame

	public String getPanelCaption()
	{
		return (String) getStateHelper().eval(PROPERTY.PanelCaption, "");
	}

	public void setPanelCaption(String pCaption)
	{
		getStateHelper().put(PROPERTY.PanelCaption, pCaption == null ? "" : pCaption);
	}

	public boolean isCollapsible()
	{
		return (Boolean) getStateHelper().eval(PROPERTY.Collapsible, false);
	}

	/**
	 * Sets the collapsible flag. A frame that is not a repeater and is collapsible or has a frame header
	 * gets its Header as child 0, built from the caption, header styles, lock state and state set before.
	 *
	 * @param pCollapsible true for a collapsible frame
	 */
	public void setCollapsible(boolean pCollapsible)
	{
		getStateHelper().put(PROPERTY.Collapsible, pCollapsible);
		if (isRepeater())
		{
			return;
		}
		setPanelRenderer(pCollapsible ? 2 : 0);
		if (!pCollapsible && !isFrameHeader())
		{
			return;
		}
		if (getChildCount() > 0 && getChildren().get(0) instanceof Header)
		{
			getChildren().remove(0);
		}
		// The header id gets a suffix so that it does not clash with the frame's own client id. A
		// plain frame header never toggles, so it is built as locked.
		Header objHeader = new Header(getPanelCaption(), (String) getStateHelper().get(pCollapsible ? PROPERTY.HeaderStyle : PROPERTY.FrameHeaderStyle),
				getName() + "_Header", !pCollapsible || isLockState(),
				(String) getStateHelper().get(pCollapsible ? PROPERTY.HeaderUnderline : PROPERTY.FrameHeaderUnderline), getState(), isFrameHeader());
		objHeader.setFrameHeaderExpandColor(getFrameHeaderExpandColor());
		objHeader.setFrameHeaderHoverColor(getFrameHeaderHoverColor());
		objHeader.setGradient(isGradient());
		getChildren().add(0, objHeader);
	}

	public String getHeaderStyle()
	{
		return (String) getStateHelper().get(PROPERTY.HeaderStyle);
	}

	public void setHeaderStyle(String pStyle)
	{
		getStateHelper().put(PROPERTY.HeaderStyle, pStyle);
	}

	/**
	 * @return the text-decoration of the collapsible header caption
	 */
	public String getHeaderLabelStyle()
	{
		return (String) getStateHelper().get(PROPERTY.HeaderUnderline);
	}

	public void setHeaderLabelStyle(String pStyle)
	{
		getStateHelper().put(PROPERTY.HeaderUnderline, pStyle);
	}

	public boolean isFrameHeader()
	{
		return (Boolean) getStateHelper().eval(PROPERTY.FrameHeader, false);
	}

	public void setFrameHeader(boolean pFrameHeader)
	{
		getStateHelper().put(PROPERTY.FrameHeader, pFrameHeader);
	}

	public String getFrameHeaderStyle()
	{
		return (String) getStateHelper().get(PROPERTY.FrameHeaderStyle);
	}

	public void setFrameHeaderStyle(String pStyle)
	{
		getStateHelper().put(PROPERTY.FrameHeaderStyle, pStyle);
	}

	public void setFrameHeaderLabelStyle(String pStyle)
	{
		getStateHelper().put(PROPERTY.FrameHeaderUnderline, pStyle);
	}

	/**
	 * @return the header colour of the expanded state as "#rrggbb", or "" when none was given
	 */
	public String getFrameHeaderExpandColor()
	{
		return (String) getStateHelper().eval(PROPERTY.FrameHeaderExpandColor, "");
	}

	public void setFrameHeaderExpandColor(String pColor)
	{
		getStateHelper().put(PROPERTY.FrameHeaderExpandColor, pColor);
	}

	public String getFrameHeaderHoverColor()
	{
		return (String) getStateHelper().get(PROPERTY.FrameHeaderHoverColor);
	}

	public void setFrameHeaderHoverColor(String pColor)
	{
		getStateHelper().put(PROPERTY.FrameHeaderHoverColor, pColor);
	}

	public boolean isGradient()
	{
		return (Boolean) getStateHelper().eval(PROPERTY.Gradient, false);
	}

	public void setGradient(boolean pGradient)
	{
		getStateHelper().put(PROPERTY.Gradient, pGradient);
	}

	/**
	 * @return 1 when collapsed, 0 when expanded
	 */
	public int getState()
	{
		return (Integer) getStateHelper().eval(PROPERTY.State, 0);
	}

	/**
	 * Sets the frame state (1 collapsed, 0 expanded), and the state of its header.
	 *
	 * @param pState the state
	 */
	public void setState(int pState)
	{
		getStateHelper().put(PROPERTY.State, pState);
		if (getChildCount() > 0 && getChildren().get(0) instanceof Header)
		{
			((Header) getChildren().get(0)).setState(pState);
		}
	}

	public boolean isLockState()
	{
		return (Boolean) getStateHelper().eval(PROPERTY.LockState, false);
	}

	public void setLockState(boolean pLock)
	{
		getStateHelper().put(PROPERTY.LockState, pLock);
	}

	public boolean isGridLines()
	{
		return (Boolean) getStateHelper().eval(PROPERTY.GridLines, false);
	}

	public void setGridLines(boolean pGridLines)
	{
		getStateHelper().put(PROPERTY.GridLines, pGridLines);
	}

	@Override
	public boolean isDisabled()
	{
		return (Boolean) getStateHelper().eval(PROPERTY.Disabled, false);
	}

	/**
	 * Disables or enables the frame and every control in it (repeater columns included). Enabling only
	 * reaches the children when the frame was disabled, so repeated calls with false keep individually
	 * disabled controls as they are.
	 */
	@Override
	public void setDisabled(boolean pDisabled)
	{
		boolean bWasDisabled = isDisabled();
		getStateHelper().put(PROPERTY.Disabled, pDisabled);
		if (!pDisabled && !bWasDisabled)
		{
			return;
		}
		for (UIComponent objChild : getChildren())
		{
			if (objChild instanceof IComponent)
			{
				((IComponent) objChild).setDisabled(pDisabled);
			}
			else if (objChild instanceof RepeaterColumn)
			{
				((RepeaterColumn) objChild).setDisabled(pDisabled);
			}
		}
	}

	public boolean isReadonly()
	{
		return (Boolean) getStateHelper().eval(PROPERTY.ReadOnly, false);
	}

	/**
	 * Makes the frame and its controls read only: inputs become read only, other controls disabled, and
	 * the cells of a repeater not editable. As with setDisabled, false reaches the children only when the
	 * frame was read only.
	 */
	public void setReadonly(boolean pReadonly)
	{
		boolean bWasReadonly = isReadonly();
		getStateHelper().put(PROPERTY.ReadOnly, pReadonly);
		if (!pReadonly && !bWasReadonly)
		{
			return;
		}
		for (UIComponent objChild : getChildren())
		{
			if (objChild instanceof TextBox)
			{
				((TextBox) objChild).setReadonly(pReadonly);
			}
			else if (objChild instanceof ComboBox)
			{
				((ComboBox) objChild).setReadonly(pReadonly);
			}
			else if (objChild instanceof DatePicker)
			{
				((DatePicker) objChild).setReadonly(pReadonly);
			}
			else if (objChild instanceof ListBox)
			{
				((ListBox) objChild).setReadonly(pReadonly);
			}
			else if (objChild instanceof Panel)
			{
				((Panel) objChild).setReadonly(pReadonly);
			}
			else if (objChild instanceof RepeaterColumn)
			{
				((RepeaterColumn) objChild).setReadonly(pReadonly);
			}
			else if (objChild instanceof TabView)
			{
				((TabView) objChild).setReadOnly(pReadonly);
			}
			else if (objChild instanceof RadioButton || objChild instanceof RadioGroup || objChild instanceof RadioItem
					|| objChild instanceof Button || objChild instanceof CheckBox)
			{
				((IComponent) objChild).setDisabled(pReadonly);
			}
		}
		if (isRepeater())
		{
			for (List<DataCell> lsRow : getRows())
			{
				for (DataCell objCell : lsRow)
				{
					objCell.setEditable(!pReadonly);
				}
			}
		}
	}

	@Override
	public String getTitle()
	{
		Object objTitle = getStateHelper().get(PROPERTY.Title);
		return objTitle == null ? "" : objTitle.toString();
	}

	@Override
	public void setTitle(String pTitle)
	{
		getStateHelper().put(PROPERTY.Title, pTitle);
	}

	@Override
	public String getTabindex()
	{
		return (String) getStateHelper().get(PROPERTY.Tabindex);
	}

	@Override
	public void setTabindex(String pTabindex)
	{
		getStateHelper().put(PROPERTY.Tabindex, pTabindex);
	}

	/**
	 * A repeater loses all its rows; a frame clears every control in it. The result is re-rendered.
	 */
	@Override
	public void clear()
	{
		if (isRepeater())
		{
			getModel().clear();
			getObjRowStatusMap().clear();
			setSelectedRowIndices(new int[] { -1 });
			setSelectedRowIndex(-1);
			setChangeIndex(-1);
			refresh();
			return;
		}
		for (UIComponent objChild : getChildren())
		{
			if (objChild instanceof IComponent)
			{
				((IComponent) objChild).clear();
			}
		}
		OFUtility.render(this);
	}

	// ------------------------------------------------------------------ commands

	@Override
	public List<ICommand> getRegisteredCommands(EVENT pEvent)
	{
		return m_objCommandMap == null ? null : m_objCommandMap.get(pEvent);
	}

	@Override
	public void setRegisteredCommands(Map<EVENT, List<ICommand>> pCommands)
	{
		m_objCommandMap = pCommands;
	}

	@Override
	public Object saveState(FacesContext pContext)
	{
		// Slot 0 is the parent state, slot 1 the command map and slot 2 the row status map, as
		// restoreState reads them.
		return new Object[] { super.saveState(pContext), m_objCommandMap, m_objRowStatusMap };
	}

	@Override
	public void restoreState(FacesContext pContext, Object pState)
	{
		Object[] objState = (Object[]) pState;
		super.restoreState(pContext, objState[0]);
		m_objCommandMap = (Map<EVENT, List<ICommand>>) objState[1];
		m_objRowStatusMap = (HashMap<Integer, String[]>) objState[2];
	}

	// ------------------------------------------------------------------ repeater layout

	public boolean isRepeater()
	{
		return (Boolean) getStateHelper().eval(PROPERTY.IsRepeater, false);
	}

	public void setRepeater(boolean pRepeater)
	{
		getStateHelper().put(PROPERTY.IsRepeater, pRepeater);
		if (pRepeater)
		{
			setPanelRenderer(1);
		}
	}

	/**
	 * @return the number of layout rows that make up one repeater row
	 */
	public int getNumberOfRows()
	{
		return (Integer) getStateHelper().eval(PROPERTY.NumberOfRows, 1);
	}

	public void setNumberOfRows(int pRows)
	{
		getStateHelper().put(PROPERTY.NumberOfRows, pRows);
	}

	public int getHorizontalSpacing()
	{
		return (Integer) getStateHelper().eval(PROPERTY.HorizontalSpacing, 0);
	}

	public void setHorizontalSpacing(int pSpacing)
	{
		getStateHelper().put(PROPERTY.HorizontalSpacing, pSpacing);
	}

	public int getVerticalSpacing()
	{
		return (Integer) getStateHelper().eval(PROPERTY.VerticalSpacing, 0);
	}

	public void setVerticalSpacing(int pSpacing)
	{
		getStateHelper().put(PROPERTY.VerticalSpacing, pSpacing);
	}

	/**
	 * @return the number of cells in a row, as laid out (all child controls by default)
	 */
	public int getNoOfControls()
	{
		Object objCount = getStateHelper().get("NoOfControls");
		return objCount == null ? getChildControls().size() : (Integer) objCount;
	}

	public void setNoOfControls(int pCount)
	{
		getStateHelper().put("NoOfControls", pCount);
	}

	public boolean isRowAddition()
	{
		return (Boolean) getStateHelper().eval(PROPERTY.RowAddition, false);
	}

	public void setRowAddition(boolean pAllowed)
	{
		getStateHelper().put(PROPERTY.RowAddition, pAllowed);
	}

	public boolean isRowDeletion()
	{
		return (Boolean) getStateHelper().eval(PROPERTY.RowDeletion, false);
	}

	public void setRowDeletion(boolean pAllowed)
	{
		getStateHelper().put(PROPERTY.RowDeletion, pAllowed);
	}

	public Constant.Selection_Mode getSelectionMode()
	{
		return (Constant.Selection_Mode) getStateHelper().get(PROPERTY.SelectionMode);
	}

	public void setSelectionMode(Constant.Selection_Mode pMode)
	{
		getStateHelper().put(PROPERTY.SelectionMode, pMode);
	}

	/**
	 * The cell controls in cell order: layout row by layout row, and within a row column by column. The
	 * index in this list is the column index of the repeater API and of the posted cell ids.
	 *
	 * @return the child controls
	 */
	public List<UIComponent> getChildControls()
	{
		List<UIComponent> lsControls = new ArrayList<UIComponent>();
		int iRows = getNumberOfRows();
		for (int iRow = 0; iRow < iRows; iRow++)
		{
			for (UIComponent objColumn : getChildren())
			{
				if (objColumn instanceof RepeaterColumn && iRow < objColumn.getChildCount())
				{
					lsControls.add(objColumn.getChildren().get(iRow));
				}
			}
		}
		return lsControls;
	}

	/**
	 * @return the row index of the outer repeater row a nested repeater currently works on, or -1
	 */
	public int getParentConst()
	{
		return (Integer) getStateHelper().eval("ParentConst", -1);
	}

	public void setParentConst(int pRow)
	{
		getStateHelper().put("ParentConst", pRow);
	}

	// ------------------------------------------------------------------ model and rows

	/**
	 * @return the rows, one List of DataCells per row; never null
	 */
	public NGListDataModel<List<DataCell>> getModel()
	{
		NGListDataModel<List<DataCell>> objModel = (NGListDataModel<List<DataCell>>) getStateHelper().get(PROPERTY.DataModel);
		if (objModel == null)
		{
			objModel = new NGListDataModel<List<DataCell>>();
			getStateHelper().put(PROPERTY.DataModel, objModel);
		}
		return objModel;
	}

	/**
	 * @param pModel the rows; null drops them, so the next getModel starts empty
	 */
	public void setModel(ListDataModel pModel)
	{
		if (pModel != null && !(pModel instanceof NGListDataModel))
		{
			pModel = new NGListDataModel((List) pModel.getWrappedData());
		}
		getStateHelper().put(PROPERTY.DataModel, pModel);
	}

	/**
	 * Row status per model row: {modified "Y"/"N", insertion order id, hash id}. Rows without an entry
	 * get an unmodified one.
	 *
	 * @return the row status map
	 */
	public HashMap<Integer, String[]> getObjRowStatusMap()
	{
		if (m_objRowStatusMap == null)
		{
			m_objRowStatusMap = new HashMap<Integer, String[]>();
		}
		for (int iRow = getModel().getRowCount() - 1; iRow >= 0; iRow--)
		{
			if (!m_objRowStatusMap.containsKey(iRow))
			{
				m_objRowStatusMap.put(iRow, new String[] { "N", "0", UUID.randomUUID().toString() });
			}
		}
		return m_objRowStatusMap;
	}

	@Override
	public int getColumnCount()
	{
		return getChildControls().size();
	}

	@Override
	public int getRepeaterRowCount()
	{
		return getModel().getRowCount();
	}

	@Override
	public void addRow()
	{
		addRow(null);
		refresh();
	}

	/**
	 * Appends a new row whose cells all hold pValue (the design value when null), marked as added.
	 *
	 * @param pValue the value of every cell
	 */
	public void addRow(String pValue)
	{
		List<DataCell> lsRow = new ArrayList<DataCell>();
		for (int iCol = getNoOfControls(); iCol > 0; iCol--)
		{
			DataCell objCell = new DataCell();
			objCell.setEditable(!isReadonly());
			if (pValue != null)
			{
				objCell.setValue(pValue);
			}
			lsRow.add(objCell);
		}
		getObjRowStatusMap().put(getModel().getRowCount(), new String[] { "Y", "0", UUID.randomUUID().toString() });
		getModel().addRow(lsRow);
	}

	/**
	 * Deletes a row. A row that exists on the server (positive insertion order id) is kept, hidden, with
	 * its id negated until the batch is saved; any other row leaves the model, and the row keyed state
	 * moves up.
	 */
	@Override
	public void removeRow(int pRowIndex)
	{
		if (pRowIndex < 0 || pRowIndex >= getRepeaterRowCount())
		{
			return;
		}
		String[] strStatus = getObjRowStatusMap().get(pRowIndex);
		int iInsertionId = Integer.parseInt(strStatus[1]);
		if (iInsertionId > 0)
		{
			strStatus[0] = "Y";
			strStatus[1] = String.valueOf(-iInsertionId);
		}
		else if (iInsertionId == 0)
		{
			getModel().deleteRow(pRowIndex);
			shiftRows(getObjRowStatusMap(), pRowIndex);
			for (PROPERTY objKey : new PROPERTY[] { PROPERTY.repRowColorMap, PROPERTY.repCellColorMap, PROPERTY.repRowEditableMap,
					PROPERTY.repCellEditableMap, PROPERTY.repCellMandatoryMap, PROPERTY.repRowToolTipMap })
			{
				Map objMap = (Map) getStateHelper().get(objKey);
				if (objMap != null)
				{
					shiftRows(objMap, pRowIndex);
					getStateHelper().put(objKey, objMap);
				}
			}
		}
		if (getChangeIndex() == pRowIndex)
		{
			setChangeIndex(-1);
		}
		refresh();
	}

	/**
	 * Removes the entries of pRow and moves the entries of later rows up one row. Keys are row numbers,
	 * as Integer or as text, or text "row_x".
	 */
	private static void shiftRows(Map pMap, int pRow)
	{
		Map objCopy = new HashMap(pMap);
		pMap.clear();
		for (Object objKey : objCopy.keySet())
		{
			String strKey = objKey.toString();
			int iSep = strKey.indexOf('_');
			int iRow = Integer.parseInt(iSep < 0 ? strKey : strKey.substring(0, iSep));
			if (iRow == pRow)
			{
				continue;
			}
			Object objNewKey = objKey;
			if (iRow > pRow)
			{
				objNewKey = objKey instanceof Integer ? (Object) (iRow - 1) : (iRow - 1) + (iSep < 0 ? "" : strKey.substring(iSep));
			}
			pMap.put(objNewKey, objCopy.get(objKey));
		}
	}

	@Override
	public void refresh()
	{
		// A nested repeater is drawn by the outermost repeater that holds it.
		UIComponent objTarget = this;
		while (objTarget.getParent() instanceof RepeaterColumn && objTarget.getParent().getParent() != null)
		{
			objTarget = objTarget.getParent().getParent();
		}
		OFUtility.render(objTarget);
	}

	/** The rows of the model. */
	private List<List<DataCell>> getRows()
	{
		return getModel().getWrappedData();
	}

	/** The cell at the row and column, or null when out of range. */
	private DataCell getCell(int pRowIndex, int pColumnIndex)
	{
		List<List<DataCell>> lsRows = getRows();
		if (pRowIndex < 0 || pRowIndex >= lsRows.size() || pColumnIndex < 0)
		{
			return null;
		}
		List<DataCell> lsRow = lsRows.get(pRowIndex);
		while (lsRow.size() <= pColumnIndex && pColumnIndex < getNoOfControls())
		{
			lsRow.add(new DataCell());
		}
		return pColumnIndex < lsRow.size() ? lsRow.get(pColumnIndex) : null;
	}

	/** The column index of the child control with that name or client id, or -1. */
	private int getColumnIndex(String pColumnName)
	{
		List<UIComponent> lsControls = getChildControls();
		String strName = OFUtility.processId(pColumnName);
		for (int iCol = 0; iCol < lsControls.size(); iCol++)
		{
			UIComponent objControl = lsControls.get(iCol);
			if (objControl.getClientId().equals(pColumnName) || (strName != null && strName.equalsIgnoreCase(((IComponent) objControl).getName())))
			{
				return iCol;
			}
		}
		return -1;
	}

	/** The cell of the row and named column, or null. */
	private DataCell getCell(int pRowIndex, String pColumnName)
	{
		return getCell(pRowIndex, getColumnIndex(pColumnName));
	}

	/** The text of a cell value; the design value of the control stands for a cell never set. */
	private static String getText(UIComponent pControl, Object pValue)
	{
		if (pValue == Constant.DataCellValue.Default)
		{
			pValue = pControl.getAttributes().get("defval");
		}
		return pValue == null ? "" : pValue.toString();
	}

	/** Marks the row as modified. */
	private void setRowModified(int pRowIndex)
	{
		String[] strStatus = getObjRowStatusMap().get(pRowIndex);
		if (strStatus != null)
		{
			strStatus[0] = "Y";
		}
	}

	/**
	 * A map kept in the state under pKey, created when missing. It is put back each time, so that
	 * partial state saving also records the change the caller makes.
	 */
	private <V> HashMap<String, V> getMap(PROPERTY pKey)
	{
		HashMap<String, V> objMap = (HashMap<String, V>) getStateHelper().get(pKey);
		if (objMap == null)
		{
			objMap = new HashMap<String, V>();
		}
		getStateHelper().put(pKey, objMap);
		return objMap;
	}

	// ------------------------------------------------------------------ cell values

	/**
	 * Stores a cell value for the row, in the column whose control has the client id pSource. In a
	 * nested repeater the value goes to the rows held by the outer repeater's row getParentConst(). With
	 * pPosition &gt;= 0 pValue is instead inserted at that position in the cell's item list (combo items).
	 *
	 * @param pRowIndex row index
	 * @param pSource client id (or name) of the cell control
	 * @param pValue the value
	 * @param pPosition -1 to set the value, else the item position
	 */
	public void setValueEx(int pRowIndex, String pSource, String pValue, int pPosition)
	{
		int iCol = getColumnIndex(pSource);
		if (iCol < 0)
		{
			return;
		}
		UIComponent objControl = getChildControls().get(iCol);
		if (pPosition >= 0)
		{
			RepeaterChild objChild = (RepeaterChild) objControl;
			if (objChild.getRepeaterChildMap() == null)
			{
				objChild.setRepeaterChildMap(new HashMap<String, Object>());
			}
			String strKey = getClientId() + "_Reprow" + pRowIndex + "_Repcolumn" + iCol;
			Object objItems = objChild.getRepeaterChildMap().get(strKey);
			List<String> lsItems = new ArrayList<String>();
			if (objItems instanceof List)
			{
				lsItems.addAll((List<String>) objItems);
			}
			else if (objItems != null)
			{
				lsItems.add(objItems.toString());
			}
			else if (objControl instanceof ComboBox)
			{
				for (UISelectItem objItem : ((ComboBox) objControl).getItems())
				{
					lsItems.add(objItem.getItemLabel());
				}
			}
			lsItems.add(Math.min(pPosition, lsItems.size()), pValue);
			objChild.getRepeaterChildMap().put(strKey, lsItems);
			return;
		}
		List<List<DataCell>> lsRows = getRows();
		if (getParent() instanceof RepeaterColumn && getParentConst() != -1)
		{
			Panel objOuter = (Panel) getParent().getParent();
			DataCell objOuterCell = objOuter.getCell(getParentConst(), objOuter.getChildControls().indexOf(this));
			if (objOuterCell == null)
			{
				return;
			}
			if (!(objOuterCell.getValue() instanceof ListDataModel))
			{
				objOuterCell.setValue(new NGListDataModel<List<DataCell>>());
			}
			lsRows = (List<List<DataCell>>) ((ListDataModel) objOuterCell.getValue()).getWrappedData();
			objOuter.setRowModified(getParentConst());
		}
		else
		{
			setRowModified(pRowIndex);
		}
		if (pRowIndex < 0 || pRowIndex >= lsRows.size())
		{
			return;
		}
		List<DataCell> lsRow = lsRows.get(pRowIndex);
		while (lsRow.size() <= iCol)
		{
			lsRow.add(new DataCell());
		}
		lsRow.get(iCol).setValue(objControl instanceof CheckBox ? (Object) OFUtility.isChecked(pValue) : pValue);
	}

	@Override
	public String getValue(int pRowIndex, String pColumnName)
	{
		int iCol = getColumnIndex(pColumnName);
		DataCell objCell = getCell(pRowIndex, iCol);
		return objCell == null ? null : getText(getChildControls().get(iCol), objCell.getValue());
	}

	@Override
	public void setValue(int pRowIndex, String pColumnName, String pValue)
	{
		setValue(pRowIndex, pColumnName, pValue, -1);
	}

	@Override
	public void setValue(int pRowIndex, String pColumnName, String pValue, int pPosition)
	{
		int iCol = getColumnIndex(pColumnName);
		if (iCol >= 0)
		{
			setValueEx(pRowIndex, getChildControls().get(iCol).getClientId(), pValue, pPosition);
			refresh();
		}
	}

	@Override
	public void setValue(int pRowIndex, int pColumnIndex, String pValue)
	{
		if (pColumnIndex >= 0 && pColumnIndex < getColumnCount())
		{
			setValue(pRowIndex, getChildControls().get(pColumnIndex).getClientId(), pValue, -1);
		}
	}

	/**
	 * Sets the item list of the cell's control (a combo's options) for that row.
	 */
	@Override
	public void setValue(int pRowIndex, String pColumnName, List<String> pColumnData)
	{
		setValue(pRowIndex, getColumnIndex(pColumnName), pColumnData);
	}

	/**
	 * Sets the item list of the cell's control (a combo's options) for that row.
	 */
	@Override
	public void setValue(int pRowIndex, int pColumnIndex, List<String> pColumnData)
	{
		if (pColumnIndex < 0 || pColumnIndex >= getColumnCount())
		{
			return;
		}
		RepeaterChild objChild = (RepeaterChild) getChildControls().get(pColumnIndex);
		if (objChild.getRepeaterChildMap() == null)
		{
			objChild.setRepeaterChildMap(new HashMap<String, Object>());
		}
		objChild.getRepeaterChildMap().put(getClientId() + "_Reprow" + pRowIndex + "_Repcolumn" + pColumnIndex, new ArrayList<String>(pColumnData));
		refresh();
	}

	@Override
	public void clearValue(int pRowIndex, String pColumnName)
	{
		setValue(pRowIndex, pColumnName, "");
	}

	/**
	 * Puts the values into the column, one per row from the first; rows are added when needed.
	 */
	@Override
	public void setColumnDataList(int pColumnIndex, List<String> pColumnValue)
	{
		if (pColumnIndex < 0 || pColumnIndex >= getColumnCount())
		{
			return;
		}
		String strSource = getChildControls().get(pColumnIndex).getClientId();
		for (int iRow = 0; iRow < pColumnValue.size(); iRow++)
		{
			if (iRow >= getRepeaterRowCount())
			{
				addRow(null);
			}
			setValueEx(iRow, strSource, pColumnValue.get(iRow), -1);
		}
		refresh();
	}

	@Override
	public List<String> getColumnDataList(int pColumnIndex)
	{
		List<String> lsValues = new ArrayList<String>();
		for (int iRow = 0; pColumnIndex >= 0 && pColumnIndex < getColumnCount() && iRow < getRepeaterRowCount(); iRow++)
		{
			lsValues.add(getText(getChildControls().get(pColumnIndex), getCell(iRow, pColumnIndex).getValue()));
		}
		return lsValues;
	}

	@Override
	public IComponent getComponent(int pRowIndex, String pColumnName)
	{
		int iCol = getColumnIndex(pColumnName);
		return iCol < 0 || pRowIndex < 0 || pRowIndex >= getRepeaterRowCount() ? null : (IComponent) getChildControls().get(iCol);
	}

	@Override
	public void setStyle(int pRowIndex, String pColumnName, String pStyle)
	{
		DataCell objCell = getCell(pRowIndex, pColumnName);
		if (objCell != null)
		{
			objCell.setStyle(pStyle);
			refresh();
		}
	}

	// ------------------------------------------------------------------ cell, row and column state

	@Override
	public boolean isEditable(int pRowIndex, String pColumnName)
	{
		Boolean bEditable = getCellEditableMap() == null ? null : getCellEditableMap().get(pRowIndex + "_" + OFUtility.processId(pColumnName));
		if (bEditable == null && getRowEditableMap() != null)
		{
			bEditable = getRowEditableMap().get(String.valueOf(pRowIndex));
		}
		DataCell objCell = getCell(pRowIndex, pColumnName);
		return bEditable != null ? bEditable : objCell != null && objCell.isEditable();
	}

	@Override
	public void setEditable(int pRowIndex, String pColumnName, boolean pEditable)
	{
		int iCol = getColumnIndex(pColumnName);
		DataCell objCell = getCell(pRowIndex, iCol);
		if (objCell != null)
		{
			objCell.setEditable(pEditable);
			this.<Boolean>getMap(PROPERTY.repCellEditableMap).put(pRowIndex + "_" + ((IComponent) getChildControls().get(iCol)).getName(), pEditable);
			refresh();
		}
	}

	@Override
	public boolean isDisabled(int pRowIndex, String pColumnName)
	{
		int iCol = getColumnIndex(pColumnName);
		DataCell objCell = getCell(pRowIndex, iCol);
		return objCell != null && (objCell.isDisabled() || ((RepeaterColumn) getChildControls().get(iCol).getParent()).isDisabled());
	}

	@Override
	public void setDisabled(int pRowIndex, String pColumnName, boolean pDisabled)
	{
		DataCell objCell = getCell(pRowIndex, pColumnName);
		if (objCell != null)
		{
			objCell.setDisabled(pDisabled);
			refresh();
		}
	}

	@Override
	public boolean isVisible(int pRowIndex, String pColumnName)
	{
		DataCell objCell = getCell(pRowIndex, pColumnName);
		return objCell != null && objCell.isVisible();
	}

	@Override
	public void setVisible(int pRowIndex, String pColumnName, boolean pVisible)
	{
		DataCell objCell = getCell(pRowIndex, pColumnName);
		if (objCell != null)
		{
			objCell.setVisible(pVisible);
			refresh();
		}
	}

	/**
	 * @return true when any cell of the row is visible
	 */
	@Override
	public boolean isRowVisible(int pRowIndex)
	{
		if (pRowIndex < 0 || pRowIndex >= getRepeaterRowCount())
		{
			return false;
		}
		for (DataCell objCell : getRows().get(pRowIndex))
		{
			if (objCell.isVisible())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void setRowVisible(int pRowIndex, boolean pVisible)
	{
		if (pRowIndex >= 0 && pRowIndex < getRepeaterRowCount())
		{
			for (DataCell objCell : getRows().get(pRowIndex))
			{
				objCell.setVisible(pVisible);
			}
			refresh();
		}
	}

	@Override
	public void setRowDisabled(int pRowIndex, boolean pDisabled)
	{
		if (pRowIndex >= 0 && pRowIndex < getRepeaterRowCount())
		{
			for (DataCell objCell : getRows().get(pRowIndex))
			{
				objCell.setDisabled(pDisabled);
			}
			refresh();
		}
	}

	@Override
	public void setRowEditable(int pRowIndex, boolean pEditable)
	{
		this.<Boolean>getMap(PROPERTY.repRowEditableMap).put(String.valueOf(pRowIndex), pEditable);
		refresh();
	}

	@Override
	public void setRowBackColor(int pRowIndex, Color pColor)
	{
		this.<String>getMap(PROPERTY.repRowColorMap).put(String.valueOf(pRowIndex), OFUtility.getColorAsHex(String.valueOf(pColor.getRGB()), true));
		refresh();
	}

	@Override
	public void setCellBackColor(int pRowIndex, int pColumnIndex, Color pColor)
	{
		this.<String>getMap(PROPERTY.repCellColorMap).put(pRowIndex + "_" + pColumnIndex, OFUtility.getColorAsHex(String.valueOf(pColor.getRGB()), true));
		refresh();
	}

	@Override
	public void setColumnVisible(int pColumnIndex, boolean pVisible)
	{
		this.<Boolean>getMap(PROPERTY.repColumnVisibleMap).put(String.valueOf(pColumnIndex), pVisible);
		refresh();
	}

	/**
	 * Disables the repeater column that holds the control of that column index.
	 */
	@Override
	public void setColumnDisabled(int pColumnIndex, boolean pDisabled)
	{
		if (pColumnIndex >= 0 && pColumnIndex < getColumnCount())
		{
			((RepeaterColumn) getChildControls().get(pColumnIndex).getParent()).setDisabled(pDisabled);
			refresh();
		}
	}

	@Override
	public void setColumnWidth(int pColumnIndex, int pWidth)
	{
		if (pColumnIndex >= 0 && pColumnIndex < getColumnCount())
		{
			((RepeaterColumn) getChildControls().get(pColumnIndex).getParent()).setWidth(pWidth);
			refresh();
		}
	}

	@Override
	public void setColumnBackColor(int pColumnIndex, Color pColor)
	{
		this.<String>getMap(PROPERTY.repColumnColorMap).put(String.valueOf(pColumnIndex), OFUtility.getColorAsHex(String.valueOf(pColor.getRGB()), true));
		refresh();
	}

	@Override
	public void setColumnEditable(int pColumnIndex, boolean pEditable)
	{
		this.<Boolean>getMap(PROPERTY.repColumnEditableMap).put(String.valueOf(pColumnIndex), pEditable);
		refresh();
	}

	/**
	 * @return the back colour of the column as "#rrggbb", or null
	 */
	public String getColumnBackColor(int pColumnIndex)
	{
		HashMap<String, String> objMap = (HashMap<String, String>) getStateHelper().get(PROPERTY.repColumnColorMap);
		return objMap == null ? null : objMap.get(String.valueOf(pColumnIndex));
	}

	/** Row colours by row index. */
	public HashMap<String, String> getRowColorMap()
	{
		return (HashMap<String, String>) getStateHelper().get(PROPERTY.repRowColorMap);
	}

	/** Cell colours by "row_column". */
	public HashMap<String, String> getCellColorMap()
	{
		return (HashMap<String, String>) getStateHelper().get(PROPERTY.repCellColorMap);
	}

	/** Column visibility by column index. */
	public HashMap<String, Boolean> getColumnVisibleMap()
	{
		return (HashMap<String, Boolean>) getStateHelper().get(PROPERTY.repColumnVisibleMap);
	}

	/** Row editability by row index. */
	public HashMap<String, Boolean> getRowEditableMap()
	{
		return (HashMap<String, Boolean>) getStateHelper().get(PROPERTY.repRowEditableMap);
	}

	/** Column editability by column index. */
	public HashMap<String, Boolean> getColumnEditableMap()
	{
		return (HashMap<String, Boolean>) getStateHelper().get(PROPERTY.repColumnEditableMap);
	}

	/** Cell editability by "row_controlName". */
	public HashMap<String, Boolean> getCellEditableMap()
	{
		return (HashMap<String, Boolean>) getStateHelper().get(PROPERTY.repCellEditableMap);
	}

	/** Cell mandatory flags by "row_controlName". */
	public HashMap<String, Boolean> getCellMandatoryMap()
	{
		return (HashMap<String, Boolean>) getStateHelper().get(PROPERTY.repCellMandatoryMap);
	}

	@Override
	public void setMandatory(int pRowIndex, String pColumnName, boolean pMandatory)
	{
		int iCol = getColumnIndex(pColumnName);
		if (iCol >= 0)
		{
			this.<Boolean>getMap(PROPERTY.repCellMandatoryMap).put(pRowIndex + "_" + ((IComponent) getChildControls().get(iCol)).getName(), pMandatory);
			refresh();
		}
	}

	@Override
	public void allowRowDeletion(int pRowIndex, boolean pAllowed)
	{
		if (pRowIndex >= 0 && pRowIndex < getRepeaterRowCount())
		{
			for (DataCell objCell : getRows().get(pRowIndex))
			{
				objCell.setM_bAllowDeletion(pAllowed);
			}
			refresh();
		}
	}

	@Override
	public boolean isRowDeletionAllowed(int pRowIndex)
	{
		if (pRowIndex < 0 || pRowIndex >= getRepeaterRowCount())
		{
			return false;
		}
		for (DataCell objCell : getRows().get(pRowIndex))
		{
			if (objCell.isM_bAllowDeletion())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Marks the row as the current one and focuses its first cell.
	 */
	@Override
	public void setRepeaterFocus(int pRowIndex)
	{
		setChangeIndex(pRowIndex);
		refresh();
		OFUtility.updateState(getClientId() + "_Reprow" + pRowIndex + "_Repcolumn0", "focus", "true", "setNGFocus");
	}

	@Override
	public void setToolTip(int pRowIndex, String pToolTip)
	{
		this.<String>getMap(PROPERTY.repRowToolTipMap).put(String.valueOf(pRowIndex), pToolTip);
		refresh();
	}

	/**
	 * @return the tool tip of the row, or null
	 */
	public String getToolTip(int pRowIndex)
	{
		HashMap<String, String> objMap = (HashMap<String, String>) getStateHelper().get(PROPERTY.repRowToolTipMap);
		return objMap == null ? null : objMap.get(String.valueOf(pRowIndex));
	}

	// ------------------------------------------------------------------ headers, totals, selection

	@Override
	public List<String> getRepeaterHeaders()
	{
		return (List<String>) getStateHelper().get(PROPERTY.RepeaterHeaders);
	}

	@Override
	public void setRepeaterHeaders(List<String> pHeaderNameList)
	{
		getStateHelper().put(PROPERTY.RepeaterHeaders, pHeaderNameList == null ? null : new ArrayList<String>(pHeaderNameList));
		refresh();
	}

	/**
	 * Sets the headers, each with the tool tip at the same position of pTitleList.
	 */
	@Override
	public void setRepeaterHeaders(List<String> pHeaderNameList, List<String> pTitleList)
	{
		HashMap<String, String> objTips = new HashMap<String, String>();
		for (int iHeader = 0; pTitleList != null && iHeader < pHeaderNameList.size() && iHeader < pTitleList.size(); iHeader++)
		{
			objTips.put(pHeaderNameList.get(iHeader), pTitleList.get(iHeader));
		}
		getStateHelper().put(PROPERTY.HeaderToolTipMap, objTips);
		setRepeaterHeaders(pHeaderNameList);
	}

	/** Header tool tips by header text. */
	public HashMap<String, String> getHeadersToolTip()
	{
		return (HashMap<String, String>) getStateHelper().get(PROPERTY.HeaderToolTipMap);
	}

	public Color getRepeaterLinkColor()
	{
		return (Color) getStateHelper().get(PROPERTY.RepeaterLinkColor);
	}

	@Override
	public void setRepeaterLinkColor(Color pRepHeadersLinkColor)
	{
		getStateHelper().put(PROPERTY.RepeaterLinkColor, pRepHeadersLinkColor);
		refresh();
	}

	/**
	 * @param pHashMap column index (as text) to the name of the text box showing the column total
	 */
	@Override
	public void setColumnTotalControl(HashMap pHashMap)
	{
		getStateHelper().put(PROPERTY.TotalControl, pHashMap);
	}

	@Override
	public HashMap getColumnTotalControl()
	{
		return (HashMap) getStateHelper().get(PROPERTY.TotalControl);
	}

	/** Auto-complete lists by column index, sent to the client with every render. */
	public HashMap<String, JSONObject> getRepAutoCompMap()
	{
		return (HashMap<String, JSONObject>) getStateHelper().get(PROPERTY.repAutoCompMap);
	}

	public void setRepAutoCompMap(HashMap<String, JSONObject> pMap)
	{
		getStateHelper().put(PROPERTY.repAutoCompMap, pMap);
	}

	/**
	 * @return the row last changed, drawn as the current row; -1 for none
	 */
	@Override
	public int getChangeIndex()
	{
		return (Integer) getStateHelper().eval(PROPERTY.repRowchangeIndex, -1);
	}

	@Override
	public void setChangeIndex(int pChangeIndex)
	{
		getStateHelper().put(PROPERTY.repRowchangeIndex, pChangeIndex);
	}

	@Override
	public Integer getSelectedRowIndex()
	{
		return (Integer) getStateHelper().get(PROPERTY.SelectedRepeaterRowIndex);
	}

	public void setSelectedRowIndex(int pRowIndex)
	{
		getStateHelper().put(PROPERTY.SelectedRepeaterRowIndex, pRowIndex);
	}

	/**
	 * @return the selected rows; [-1] when none is selected (the list is never empty)
	 */
	@Override
	public ArrayList<Integer> getSelectedRowIndices()
	{
		ArrayList<Integer> lsSelected = (ArrayList<Integer>) getStateHelper().get(PROPERTY.RepSelectedRowIndices);
		if (lsSelected == null)
		{
			lsSelected = new ArrayList<Integer>();
		}
		// Put back each time: callers change the list in place.
		getStateHelper().put(PROPERTY.RepSelectedRowIndices, lsSelected);
		if (lsSelected.isEmpty())
		{
			lsSelected.add(-1);
		}
		return lsSelected;
	}

	/**
	 * Selects the rows, kept in ascending order (rows are deleted from the last selected one back);
	 * the last one given becomes the selected row index.
	 */
	@Override
	public void setSelectedRowIndices(int[] pRowIndex)
	{
		ArrayList<Integer> lsSelected = getSelectedRowIndices();
		lsSelected.clear();
		for (int iRow : pRowIndex)
		{
			lsSelected.add(iRow);
		}
		Collections.sort(lsSelected);
		setSelectedRowIndex(pRowIndex.length == 0 ? -1 : pRowIndex[pRowIndex.length - 1]);
	}

	// ------------------------------------------------------------------ field data

	@Override
	public String getFieldName()
	{
		return (String) getStateHelper().get(PROPERTY.Field);
	}

	@Override
	public void setFieldName(String pFieldName)
	{
		getStateHelper().put(PROPERTY.Field, pFieldName);
	}

	/**
	 * Loads a repeater: every element of pNodes is a row, and each cell takes the text of the row's child
	 * element named by the cell control's field (a nested repeater takes all such children as its rows).
	 * Row attributes InsertionOrderId, HashId, Modified and, for batches, MinInsertionOrderId and
	 * MaxInsertionOrderId are kept. A plain frame holds no data.
	 */
	@Override
	public void setFieldData(Nodes pNodes)
	{
		if (!isRepeater())
		{
			return;
		}
		HashMap<Integer, String[]> objStatus = new HashMap<Integer, String[]>();
		NGListDataModel<List<DataCell>> objModel = readRows(pNodes, objStatus);
		setModel(objModel);
		m_objRowStatusMap = objStatus;
		setSelectedRowIndices(new int[] { -1 });
		setChangeIndex(-1);
		// Insertion order ids of this batch, and of all rows on the server when the data says so.
		Integer iMin = null, iMax = null;
		for (String[] strStatus : objStatus.values())
		{
			int iId = Integer.parseInt(strStatus[1]);
			if (iId > 0)
			{
				iMin = iMin == null || iId < iMin ? iId : iMin;
				iMax = iMax == null || iId > iMax ? iId : iMax;
			}
		}
		getStateHelper().put("CurrentMinInsertionId", iMin == null ? null : iMin.toString());
		getStateHelper().put("CurrentMaxInsertionId", iMax == null ? null : iMax.toString());
		if (pNodes.size() > 0 && pNodes.get(0) instanceof Element && ((Element) pNodes.get(0)).getAttribute("MaxInsertionOrderId") != null)
		{
			getStateHelper().put("MinInsertionId", ((Element) pNodes.get(0)).getAttributeValue("MinInsertionOrderId"));
			getStateHelper().put("MaxInsertionId", ((Element) pNodes.get(0)).getAttributeValue("MaxInsertionOrderId"));
		}
	}

	/** Builds rows from row elements, filling pStatus with the row status entries. */
	private NGListDataModel<List<DataCell>> readRows(Nodes pNodes, HashMap<Integer, String[]> pStatus)
	{
		NGListDataModel<List<DataCell>> objModel = new NGListDataModel<List<DataCell>>();
		List<UIComponent> lsControls = getChildControls();
		for (int iNode = 0; iNode < pNodes.size(); iNode++)
		{
			// A previous batch comes newest first and is turned round.
			Object objNode = pNodes.get(m_bIsRev ? pNodes.size() - 1 - iNode : iNode);
			if (!(objNode instanceof Element))
			{
				continue;
			}
			Element objRow = (Element) objNode;
			List<DataCell> lsRow = new ArrayList<DataCell>();
			for (UIComponent objControl : lsControls)
			{
				DataCell objCell = new DataCell();
				objCell.setEditable(!isReadonly());
				String strField = objControl instanceof FieldHolder ? ((FieldHolder) objControl).getFieldName() : null;
				if (strField != null && strField.trim().length() > 0)
				{
					if (objControl instanceof Panel)
					{
						Panel objNested = (Panel) objControl;
						objCell.setValue(objNested.readRows(getRowNodes(objRow, strField), new HashMap<Integer, String[]>()));
					}
					else
					{
						Element objValue = OFUtility.getFirstChildElement(objRow, strField);
						if (objValue != null)
						{
							String strValue = objValue.getValue();
							objCell.setValue(objControl instanceof DatePicker ? ((DatePicker) objControl).setFieldData(strValue)
									: objControl instanceof CheckBox ? (Object) OFUtility.isChecked(strValue) : strValue);
						}
					}
				}
				lsRow.add(objCell);
			}
			String strId = objRow.getAttributeValue("InsertionOrderId");
			String strHash = objRow.getAttributeValue("HashId");
			pStatus.put(objModel.getRowCount(), new String[] { "Y".equals(objRow.getAttributeValue("Modified")) ? "Y" : "N",
					strId == null || strId.trim().length() == 0 ? "0" : strId.trim(), strHash == null ? UUID.randomUUID().toString() : strHash });
			objModel.addRow(lsRow);
		}
		return objModel;
	}

	/** The elements at the dotted path pPath below pRoot: all children named by its last part. */
	private static Nodes getRowNodes(Element pRoot, String pPath)
	{
		Nodes objNodes = new Nodes();
		String[] strParts = pPath.split("\\.");
		Element objParent = pRoot;
		for (int iPart = 0; iPart < strParts.length - 1 && objParent != null; iPart++)
		{
			objParent = OFUtility.getFirstChildElement(objParent, strParts[iPart]);
		}
		Elements objRows = objParent == null ? null : OFUtility.getChildElements(objParent, strParts[strParts.length - 1]);
		for (int iRow = 0; objRows != null && iRow < objRows.size(); iRow++)
		{
			objNodes.append(objRows.get(iRow));
		}
		return objNodes;
	}

	/**
	 * One element per row, named by the last part of the field, with one child element per cell control
	 * that has a field. When the data carries insertion order ids (batched or workflow data), every row,
	 * deleted ones included, carries its InsertionOrderId, HashId and Modified attributes; otherwise
	 * the rows are plain. A plain frame gives null.
	 */
	@Override
	public Nodes getFieldData()
	{
		if (!isRepeater() || getFieldName() == null)
		{
			return null;
		}
		boolean bIds = getM_strMaxInsertionId() != null;
		for (String[] strStatus : getObjRowStatusMap().values())
		{
			bIds = bIds || !"0".equals(strStatus[1]);
		}
		return writeRows(getRows(), getObjRowStatusMap(), bIds);
	}

	/**
	 * Builds row elements from rows; pStatus may be null (nested rows). With pIds the rows carry their
	 * status attributes, else deleted rows are left out.
	 */
	private Nodes writeRows(List<List<DataCell>> pRows, HashMap<Integer, String[]> pStatus, boolean pIds)
	{
		Nodes objNodes = new Nodes();
		String[] strParts = getFieldName().split("\\.");
		List<UIComponent> lsControls = getChildControls();
		for (int iRow = 0; iRow < pRows.size(); iRow++)
		{
			String[] strStatus = pStatus == null ? null : pStatus.get(iRow);
			if (strStatus != null && !pIds && Integer.parseInt(strStatus[1]) < 0)
			{
				continue;
			}
			Element objRow = new Element(strParts[strParts.length - 1]);
			if (strStatus != null && pIds)
			{
				objRow.addAttribute(new Attribute("InsertionOrderId", strStatus[1]));
				objRow.addAttribute(new Attribute("HashId", strStatus[2]));
				objRow.addAttribute(new Attribute("Modified", strStatus[0]));
			}
			List<DataCell> lsRow = pRows.get(iRow);
			for (int iCol = 0; iCol < lsControls.size() && iCol < lsRow.size(); iCol++)
			{
				UIComponent objControl = lsControls.get(iCol);
				String strField = objControl instanceof FieldHolder ? ((FieldHolder) objControl).getFieldName() : null;
				if (strField == null || strField.trim().length() == 0)
				{
					continue;
				}
				Object objValue = lsRow.get(iCol).getValue();
				Nodes objCellNodes;
				if (objControl instanceof Panel)
				{
					objCellNodes = objValue instanceof ListDataModel
							? ((Panel) objControl).writeRows((List<List<DataCell>>) ((ListDataModel) objValue).getWrappedData(), null, pIds) : new Nodes();
				}
				else if (objControl instanceof DatePicker)
				{
					objCellNodes = ((DatePicker) objControl).getFieldData(getText(objControl, objValue));
				}
				else
				{
					Element objCell = new Element(strField.substring(strField.lastIndexOf('.') + 1));
					objCell.appendChild(getText(objControl, objValue));
					objCellNodes = new Nodes(objCell);
				}
				for (int iNode = 0; iNode < objCellNodes.size(); iNode++)
				{
					objRow.appendChild(objCellNodes.get(iNode));
				}
			}
			objNodes.append(objRow);
		}
		return objNodes;
	}

	// ------------------------------------------------------------------ batches

	/** Lowest insertion order id on the server, or null when the data is not batched. */
	public String getM_strMinInsertionId()
	{
		return (String) getStateHelper().get("MinInsertionId");
	}

	/** Highest insertion order id on the server, or null when the data is not batched. */
	public String getM_strMaxInsertionId()
	{
		return (String) getStateHelper().get("MaxInsertionId");
	}

	/** Lowest insertion order id of the rows shown, or null. */
	public String getM_strCurrentMinInsertionOrderId()
	{
		return (String) getStateHelper().get("CurrentMinInsertionId");
	}

	/** Highest insertion order id of the rows shown, or null. */
	public String getM_strCurrentMaxInsertionOrderId()
	{
		return (String) getStateHelper().get("CurrentMaxInsertionId");
	}

	/**
	 * @param pIsRev true while a previous batch is fetched, whose rows arrive newest first
	 */
	public void setM_bIsRev(boolean pIsRev)
	{
		m_bIsRev = pIsRev;
	}

	/**
	 * Replaces the rows with the next (or previous) batch of config NoOfRecordsToFetch rows of the
	 * repeater's field, read from the workflow server with WMFetchWorkItemAttribute and BatchInfo
	 * &lt;NoOfRecordsToFetch&gt;n&lt;/NoOfRecordsToFetch&gt;&lt;OrderBy&gt;InsertionOrderId&lt;/OrderBy&gt;
	 * &lt;SortOrder&gt;A|D&lt;/SortOrder&gt;&lt;LastValue&gt;id&lt;/LastValue&gt;, where id is the highest
	 * (next) or lowest (previous) insertion order id shown. Without the config entry nothing happens.
	 *
	 * @param pNext true for the next batch, false for the previous one
	 */
	public void fetchBatch(boolean pNext)
	{
		String strBatchSize = FormContext.getCurrentInstance().getFormConfig().getConfigElement("NoOfRecordsToFetch");
		if (strBatchSize == null || strBatchSize.trim().length() == 0 || getFieldName() == null)
		{
			return;
		}
		try
		{
			String strLast = pNext ? getM_strCurrentMaxInsertionOrderId() : getM_strCurrentMinInsertionOrderId();
			String strBatchInfo = "<NoOfRecordsToFetch>" + strBatchSize.trim() + "</NoOfRecordsToFetch><OrderBy>InsertionOrderId</OrderBy><SortOrder>"
					+ (pNext ? "A" : "D") + "</SortOrder><LastValue>" + (strLast == null ? "" : strLast) + "</LastValue>";
			String strXml = ((Form) FormContext.getCurrentInstance().getFormReference()).getComplexDataXML(getFieldName(), true, strBatchInfo);
			Nodes objRows = getRowNodes(new Builder().build(new StringReader(strXml)).getRootElement(), getFieldName());
			if (objRows.size() > 0)
			{
				setFieldData(objRows);
				refresh();
			}
		}
		catch (Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	/**
	 * Saves the rows shown (added, changed and deleted ones) to the workflow server with
	 * WMAssignWorkItemAttributes. The InsertionOrderIdValue entries of the answer (HashId,
	 * InsertionOrderId) give the added rows their ids; deleted rows then leave the model.
	 */
	public void saveRepeater()
	{
		FormConfig objConfig = FormContext.getCurrentInstance().getFormConfig();
		if (getFieldName() == null)
		{
			return;
		}
		try
		{
			Map<String, String> objIds = ListView.assignRows(getFieldName(), writeRows(getRows(), getObjRowStatusMap(), true));
			if (objIds == null)
			{
				return;
			}
			HashMap<Integer, String[]> objStatus = getObjRowStatusMap();
			for (int iRow = getRepeaterRowCount() - 1; iRow >= 0; iRow--)
			{
				String[] strStatus = objStatus.get(iRow);
				strStatus[0] = "N";
				if (objIds.containsKey(strStatus[2]))
				{
					strStatus[1] = objIds.get(strStatus[2]);
				}
				if (Integer.parseInt(strStatus[1]) < 0)
				{
					strStatus[1] = "0";
					removeRow(iRow);
				}
			}
		}
		catch (Exception ex)
		{
			NGUtil.writeErrorLog(objConfig.getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	// ------------------------------------------------------------------ nested repeater cell (RepeaterChild)

	@Override
	public void setRepeaterChild(boolean pValue)
	{
		getStateHelper().put(PROPERTY.RepChild, pValue);
	}

	@Override
	public Boolean isRepeaterChild()
	{
		return (Boolean) getStateHelper().get(PROPERTY.RepChild);
	}

	@Override
	public void setRepeaterChildMap(HashMap<String, Object> pMap)
	{
		getStateHelper().put(PROPERTY.RepChildMap, pMap);
	}

	@Override
	public HashMap<String, Object> getRepeaterChildMap()
	{
		return (HashMap<String, Object>) getStateHelper().get(PROPERTY.RepChildMap);
	}

	@Override
	public void setRepeaterChildId(String pValue)
	{
		getStateHelper().put(PROPERTY.RepChildId, pValue);
	}

	@Override
	public String getRepeaterChildId()
	{
		return (String) getStateHelper().get(PROPERTY.RepChildId);
	}

	@Override
	public void setRepeaterChildValue(Object pValue)
	{
		getStateHelper().put(PROPERTY.RepChildValue, pValue);
	}

	@Override
	public String getRepeaterChildValue()
	{
		Object objValue = getStateHelper().get(PROPERTY.RepChildValue);
		return objValue == null ? null : objValue.toString();
	}

	@Override
	public void setRepeaterColIndex(int pValue)
	{
		getStateHelper().put(PROPERTY.RepColIndex, pValue);
	}

	@Override
	public int getRepeaterColIndex()
	{
		return (Integer) getStateHelper().eval(PROPERTY.RepColIndex, -1);
	}

	@Override
	public void setRepeaterRowIndex(int pValue)
	{
		getStateHelper().put(PROPERTY.RepRowIndex, pValue);
	}

	@Override
	public int getRepeaterRowIndex()
	{
		return (Integer) getStateHelper().eval(PROPERTY.RepRowIndex, -1);
	}

	@Override
	public void setRepChildMandatory(boolean pValue)
	{
		getStateHelper().put(PROPERTY.repChildMandatory, pValue);
	}

	@Override
	public Boolean isRepChildMandatory()
	{
		return (Boolean) getStateHelper().get(PROPERTY.repChildMandatory);
	}
}
