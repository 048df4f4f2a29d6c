package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.component.behavior.SortingBehavior;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.event.command.ICommand;
import com.garlevel.omniforms.lang.Rule;
import com.garlevel.omniforms.listener.SortingListener;
import com.garlevel.omniforms.model.FieldHolder;
import com.garlevel.omniforms.model.LvwCell;
import com.garlevel.omniforms.model.NGListDataModel;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.Constant.EVENT;
import com.garlevel.omniforms.util.Constant.PROPERTY;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.xmlviewerapi.IFormInputXml;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.UUID;

import javax.el.ValueExpression;
import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlCommandLink;
import javax.faces.component.html.HtmlDataTable;
import javax.faces.component.html.HtmlGraphicImage;
import javax.faces.context.FacesContext;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Nodes;

/**
 * A list view (LVW entry): a grid with one Column child per column, whose rows are lists of
 * LvwCell, one cell per column, held in an NGListDataModel as the value of this UIData. Column i
 * shows cell i of the current row through getColumnExpression(i).
 * <p>
 * Rows added on the client carry insertion order id "0"; rows read from the workflow server carry
 * their own id, and such a row that is deleted stays in the model, hidden, with its id negated until
 * the batch is saved. Row numbers everywhere (selection, hidden and disabled rows, colours, fonts,
 * links, row styles) are model indices; they follow their rows when rows are added, removed or
 * sorted.
 */
@FacesComponent(value = "com.garlevel.omniforms.component.ListView")
@ResourceDependencies({
	@ResourceDependency(library = "en_us/css", name = "omniforms.css") })
public class ListView extends HtmlDataTable implements Serializable, IComponent, FieldHolder, DBDataHolder, CommandHolder, EventSource {

	/** Kept out of the StateHelper (commands are not all serializable); carried by saveState. */
	private transient Map<EVENT, List<ICommand>> m_objCommandMap;

	/** Formatting rules; they cannot be rebuilt by the StateHelper, so saveState carries them. */
	private transient List<Rule> m_lsRules;

	/** Selection code for the next render of this request (0 clear, 1 keep, 2 next row). */
	private transient String m_newSelRowIndex;

	/** Set by the row commands for the row operation that follows in the same request. */
	private transient boolean m_addRowFlag, m_ModifyRowFlag, m_InsertRowFlag;

	public ListView() {
		setRendererType("com.garlevel.omniforms.component.render.ListViewRenderer");
		setValue(new NGListDataModel<List<LvwCell>>());
	}

	@Override
	public String getFamily() {
		return "com.garlevel.omniforms.component";
	}

	@Override
	public String getClientId(FacesContext pContext) {
		// The client id is the processed name with no container or row suffix.
		return getName();
	}

	@Override
	public String getName() {
		return (String) getStateHelper().get(PROPERTY.Name);
	}

	@Override
	public void setName(String pName) {
		getStateHelper().put(PROPERTY.Name, OFUtility.processId(pName));
		setId(OFUtility.processId(pName));
	}

	@Override
	public String getFieldName() {
		return (String) getStateHelper().get(PROPERTY.Field);
	}

	@Override
	public void setFieldName(String pFieldName) {
		getStateHelper().put(PROPERTY.Field, pFieldName);
	}

	@Override
	public String getTabindex() {
		return (String) getStateHelper().get(PROPERTY.Tabindex);
	}

	@Override
	public void setTabindex(String pTabindex) {
		getStateHelper().put(PROPERTY.Tabindex, pTabindex);
	}

	public String getZone() {
		return (String) getStateHelper().get(PROPERTY.Zone);
	}

	public void setZone(String pZone) {
		getStateHelper().put(PROPERTY.Zone, pZone);
	}

	@Override
	public boolean isDisabled() {
		return (Boolean) getStateHelper().eval(PROPERTY.Disabled, false);
	}

	/**
	 * @param pDisabled true to make the list view ignore row clicks, sorting and batch requests
	 */
	@Override
	public void setDisabled(boolean pDisabled) {
		getStateHelper().put(PROPERTY.Disabled, pDisabled);
	}

	/**
	 * A disabled list view takes no input from the request.
	 */
	@Override
	public void processDecodes(FacesContext pContext) {
		if (!isDisabled()) {
			super.processDecodes(pContext);
		}
	}

	/**
	 * Before the renderer runs: rows get a cell for columns added after them, row styles from
	 * formatting rules are dropped so that the rules evaluate each row afresh, and the sort links of
	 * the column headers are made to match isAutoSort().
	 */
	@Override
	public void encodeBegin(FacesContext pContext) throws IOException {
		for (List<LvwCell> lsRow : getRowList()) {
			padRow(lsRow);
		}
		if (getRuleList() != null) {
			getStateHelper().remove(PROPERTY.RowStyleClass);
		}
		updateSorters();
		super.encodeBegin(pContext);
		// The renderer has applied the selection code; the component outlives the request.
		m_newSelRowIndex = null;
	}

	/**
	 * With auto sort, the header label of every column holds as first child a command link with id
	 * "&lt;name&gt;_sorter_&lt;i&gt;" around the sort icon; clicking it sorts that column over Ajax.
	 */
	private void updateSorters() {
		for (int iCol = 0; iCol < getChildCount(); iCol++) {
			UIComponent objHeader = ((Column) getChildren().get(iCol)).getHeader();
			if (objHeader == null || (objHeader.getChildCount() == 0 && !isAutoSort())) {
				continue;
			}
			if (objHeader.getChildCount() == 0) {
				HtmlCommandLink objLink = OFUtility.createComponent(HtmlCommandLink.COMPONENT_TYPE, HtmlCommandLink.class);
				objLink.setId(getName() + "_sorter_" + iCol);
				// The listener goes on the behaviour only: as it is also an action listener, on the
				// link it would get both the Ajax event and the action event of one click.
				SortingBehavior objBehavior = new SortingBehavior(getName());
				objBehavior.addAjaxBehaviorListener(new SortingListener(iCol, getName()));
				objLink.addClientBehavior("action", objBehavior);
				objLink.getChildren().add(OFUtility.createComponent(HtmlGraphicImage.COMPONENT_TYPE, HtmlGraphicImage.class));
				objHeader.getChildren().add(objLink);
			}
			objHeader.getChildren().get(0).setRendered(isAutoSort());
		}
	}

	/**
	 * @param pIndex column index
	 * @return the expression giving the value of cell pIndex of the current row, for column pIndex
	 */
	public ValueExpression getColumnExpression(int pIndex) {
		FacesContext objContext = FacesContext.getCurrentInstance();
		return objContext.getApplication().getExpressionFactory().createValueExpression(objContext.getELContext(),
				"#{" + getVar() + "[" + pIndex + "].m_strValue}", String.class);
	}

	// ------------------------------------------------------------------ rows

	/**
	 * @return the data model; rows are lists of LvwCell
	 */
	@SuppressWarnings("unchecked")
	private NGListDataModel<List<LvwCell>> getModel() {
		NGListDataModel<List<LvwCell>> objModel = (NGListDataModel<List<LvwCell>>) getValue();
		if (objModel == null) {
			objModel = new NGListDataModel<List<LvwCell>>();
			setValue(objModel);
		}
		return objModel;
	}

	private List<List<LvwCell>> getRowList() {
		return getModel().getWrappedData();
	}

	/**
	 * Appends a row. With an add row command running, a row that repeats the value of a column that
	 * does not allow duplicates is refused.
	 *
	 * @param pRow cells of the row (LvwCell, or values that become cells)
	 */
	public void addRow(List<?> pRow) {
		boolean bCheck = m_addRowFlag;
		m_addRowFlag = false;
		List<LvwCell> lsRow = toRow(pRow);
		if (lsRow == null || (bCheck && isDuplicate(lsRow, -1))) {
			return;
		}
		getModel().addRow(lsRow);
	}

	/**
	 * Inserts a row before the row at pIndex.
	 *
	 * @param pIndex index of an existing row
	 * @param pRow cells of the row
	 */
	public void insertRow(int pIndex, List<?> pRow) {
		boolean bCheck = m_InsertRowFlag;
		m_InsertRowFlag = false;
		List<LvwCell> lsRow = toRow(pRow);
		int iCount = getModel().getRowCount();
		if (lsRow == null || pIndex < 0 || pIndex >= iCount || (bCheck && isDuplicate(lsRow, -1))) {
			return;
		}
		int[] arrNew = new int[iCount];
		for (int iRow = 0; iRow < iCount; iRow++) {
			arrNew[iRow] = iRow < pIndex ? iRow : iRow + 1;
		}
		getModel().insertRow(pIndex, lsRow);
		remapRows(arrNew);
	}

	/**
	 * Replaces the row at pIndex.
	 *
	 * @param pIndex row index
	 * @param pRow cells of the row
	 * @return the row replaced, or null when there is no such row or the row was refused
	 */
	public List<LvwCell> modifyRow(int pIndex, List<?> pRow) {
		boolean bCheck = m_ModifyRowFlag;
		m_ModifyRowFlag = false;
		List<LvwCell> lsRow = toRow(pRow);
		if (lsRow == null || (bCheck && isDuplicate(lsRow, pIndex))) {
			return null;
		}
		List<List<LvwCell>> lsRows = getRowList();
		if (pIndex >= 0 && pIndex < lsRows.size() && !lsRows.get(pIndex).isEmpty() && getInsertionOrderId(lsRow) == 0) {
			// The replacing row keeps the ids of the row it replaces, so saving updates that row.
			LvwCell objOld = lsRows.get(pIndex).get(0);
			String strId = String.valueOf(getInsertionOrderId(lsRows.get(pIndex)));
			for (LvwCell objCell : lsRow) {
				objCell.setM_strHashId(objOld.getM_strHashId());
				objCell.setM_strInsertionOrderId(strId);
				objCell.setM_strModified("Y");
			}
		}
		return getModel().modifyRow(pIndex, lsRow);
	}

	/**
	 * Deletes the row at pIndex. A row read from the server (positive insertion order id) is kept,
	 * hidden, with its ids negated and marked modified, so that saving the batch deletes it there; a
	 * row added on the client is removed.
	 *
	 * @param pIndex row index
	 */
	public void deleteRow(int pIndex) {
		List<List<LvwCell>> lsRows = getRowList();
		if (pIndex < 0 || pIndex >= lsRows.size()) {
			return;
		}
		int iId = getInsertionOrderId(lsRows.get(pIndex));
		if (iId != 0) {
			for (LvwCell objCell : lsRows.get(pIndex)) {
				objCell.setM_strInsertionOrderId(String.valueOf(-Math.abs(iId)));
				objCell.setM_strModified("Y");
			}
			setHiddenRows(new int[] { pIndex });
			return;
		}
		int[] arrNew = new int[lsRows.size()];
		for (int iRow = 0; iRow < arrNew.length; iRow++) {
			arrNew[iRow] = iRow < pIndex ? iRow : iRow == pIndex ? -1 : iRow - 1;
		}
		getModel().deleteRow(pIndex);
		remapRows(arrNew);
	}

	/**
	 * Removes every row, with the selection and everything kept per row.
	 */
	@Override
	public void clear() {
		int[] arrNew = new int[getModel().getRowCount()];
		Arrays.fill(arrNew, -1);
		getModel().clear();
		remapRows(arrNew);
	}

	/**
	 * @param pRowIndex row index
	 * @param pColIndex column index
	 * @return the cell value as held (display formatted once rendered), "" for an empty or missing cell
	 */
	public String getValueAt(int pRowIndex, int pColIndex) {
		List<List<LvwCell>> lsRows = getRowList();
		if (pRowIndex < 0 || pRowIndex >= lsRows.size() || pColIndex < 0 || pColIndex >= lsRows.get(pRowIndex).size()) {
			return "";
		}
		String strValue = lsRows.get(pRowIndex).get(pColIndex).getM_strValue();
		return strValue == null ? "" : strValue;
	}

	/**
	 * The row as &lt;ListItem&gt;&lt;SubItem&gt;value&lt;/SubItem&gt;...&lt;/ListItem&gt;, one SubItem per
	 * cell; a cell holding a nested list keeps its &lt;ListItems&gt; XML. The model is left positioned
	 * on that row.
	 *
	 * @param pRowIndex row index
	 * @return the row XML, or "" when there is no such row
	 */
	public String getValueAtRow(int pRowIndex) {
		NGListDataModel<List<LvwCell>> objModel = getModel();
		if (pRowIndex < 0 || pRowIndex >= objModel.getRowCount()) {
			return "";
		}
		objModel.setRowIndex(pRowIndex);
		Element objItem = new Element("ListItem");
		for (LvwCell objCell : objModel.getRowData()) {
			Element objSubItem = new Element("SubItem");
			String strValue = objCell.getM_strValue() == null ? "" : objCell.getM_strValue();
			Element objNested = parseListItems(strValue);
			if (objNested != null) {
				objSubItem.appendChild(objNested);
			} else {
				objSubItem.appendChild(strValue);
			}
			objItem.appendChild(objSubItem);
		}
		return objItem.toXML();
	}

	/**
	 * @param pRoot &lt;ListItems&gt; element
	 * @param pField associated field of a column
	 * @param pRow row index
	 * @return the element of row pRow named pField; an empty element when there is none
	 */
	public Element getMappedSubListItem(Element pRoot, String pField, int pRow) {
		Elements objRows = pRoot.getChildElements();
		Element objItem = pRow < objRows.size() ? OFUtility.getFirstChildElement(objRows.get(pRow), pField) : null;
		return objItem != null ? objItem : new Element("SubItem");
	}

	/**
	 * Adds the rows of pXml (ListItem elements, as in a nested list cell) to pListView. Each column
	 * takes the element named by its associated field, with its HashId, InsertionOrderId and Modified
	 * attributes; a nested list stays XML and a date (yyyy-MM-dd [HH:mm:ss]) takes the column format.
	 *
	 * @param pCtrlName name of the list view
	 * @param pXml ListItem elements; '&amp;' is escaped here
	 * @param pListView the list view
	 */
	public void NGAddListItem(String pCtrlName, String pXml, ListView pListView) {
		try {
			Element objRoot = new Builder().build(new StringReader("<ListItems>" + pXml.replace("&", "&amp;") + "</ListItems>")).getRootElement();
			for (int iRow = 0; iRow < objRoot.getChildElements().size(); iRow++) {
				String strHashId = UUID.randomUUID().toString();
				List<LvwCell> lsRow = new ArrayList<LvwCell>();
				for (int iCol = 0; iCol < pListView.getChildCount(); iCol++) {
					Column objColumn = (Column) pListView.getChildren().get(iCol);
					Element objItem = pListView.getMappedSubListItem(objRoot, objColumn.getAssociatedField(), iRow);
					Elements objSub = objItem.getChildElements();
					lsRow.add(newCell(strHashId, objSub.size() > 0 && "ListItems".equals(objSub.get(0).getLocalName())
							? objSub.get(0).toXML() : fromDataValue(objColumn, objItem.getValue()), objItem));
				}
				pListView.addRow(lsRow);
			}
			OFUtility.render(pListView);
		} catch (Exception ex) {
			logError(ex);
		}
	}

	/**
	 * Fills the list view with all pListView rows; column c of the list view takes column
	 * pColIndex + c of the data. The rows are new rows.
	 *
	 * @return the index of the first data column not used
	 */
	@Override
	public int setDBData(List<List<String>> pListView, int pColIndex) {
		clear();
		for (List<String> lsData : pListView) {
			List<String> lsRow = new ArrayList<String>();
			for (int iCol = 0; iCol < getChildCount(); iCol++) {
				lsRow.add(pColIndex + iCol < lsData.size() ? lsData.get(pColIndex + iCol) : "");
			}
			addRow(lsRow);
		}
		return pColIndex + getChildCount();
	}

	/**
	 * Builds a row of cells: values that are not LvwCell become cells, the row is padded to the
	 * column count, and a new row gets one hash id for all its cells and insertion order id "0".
	 */
	private List<LvwCell> toRow(List<?> pRow) {
		if (pRow == null) {
			return null;
		}
		List<LvwCell> lsRow = new ArrayList<LvwCell>();
		String strHashId = null;
		for (Object objValue : pRow) {
			LvwCell objCell;
			if (objValue instanceof LvwCell) {
				objCell = (LvwCell) objValue;
			} else {
				objCell = new LvwCell();
				objCell.setM_strValue(objValue == null ? "" : objValue.toString());
				objCell.setM_strModified("Y");
			}
			if (objCell.getM_strHashId() != null && objCell.getM_strHashId().length() > 0) {
				strHashId = objCell.getM_strHashId();
			}
			lsRow.add(objCell);
		}
		if (strHashId == null) {
			strHashId = UUID.randomUUID().toString();
		}
		padRow(lsRow);
		for (LvwCell objCell : lsRow) {
			if (objCell.getM_strHashId() == null || objCell.getM_strHashId().length() == 0) {
				objCell.setM_strHashId(strHashId);
			}
			if (objCell.getM_strInsertionOrderId() == null || objCell.getM_strInsertionOrderId().trim().length() == 0) {
				objCell.setM_strInsertionOrderId("0");
			}
		}
		return lsRow;
	}

	/**
	 * Adds empty cells, with the ids of the row's first cell, up to the column count.
	 */
	private void padRow(List<LvwCell> pRow) {
		while (pRow.size() < getChildCount()) {
			LvwCell objCell = new LvwCell();
			objCell.setM_strValue("");
			if (!pRow.isEmpty()) {
				objCell.setM_strHashId(pRow.get(0).getM_strHashId());
				objCell.setM_strInsertionOrderId(pRow.get(0).getM_strInsertionOrderId());
			}
			pRow.add(objCell);
		}
	}

	/**
	 * True when a non-empty value of pRow is already held in its column by another visible row and
	 * the column does not allow duplicates; the column's associated control then gets the error
	 * (messages COLUMN and NOT_ALLOWED_DUPLICATE; the column name and value without the latter).
	 */
	private boolean isDuplicate(List<LvwCell> pRow, int pSkipRow) {
		List<List<LvwCell>> lsRows = getRowList();
		for (int iCol = 0; iCol < getChildCount() && iCol < pRow.size(); iCol++) {
			Column objColumn = (Column) getChildren().get(iCol);
			String strValue = pRow.get(iCol).getM_strValue();
			boolean bAllow = strValue == null || strValue.length() == 0;
			try {
				bAllow = bAllow || objColumn.isAllowDuplicate();
			} catch (NullPointerException ex) {
				// the flag was never set (pick list, added columns): duplicates are allowed
				bAllow = true;
			}
			for (int iRow = 0; !bAllow && iRow < lsRows.size(); iRow++) {
				// Compared as in the data XML, so a displayed "1,200" or a displayed date matches its raw value.
				if (iRow != pSkipRow && !getHiddenRows().contains(iRow) && toDataValue(objColumn, strValue).equals(toDataValue(objColumn, getValueAt(iRow, iCol)))) {
					String strMsg;
					try {
						strMsg = MessageFactory.getMessage("COLUMN") + objColumn.getName() + " " + MessageFactory.getMessage("NOT_ALLOWED_DUPLICATE");
					} catch (MissingResourceException ex) {
						strMsg = objColumn.getName() + ": " + strValue;
					}
					OFUtility.updateState(objColumn.getAssociatedCtrl(), "error", strMsg, "errorFlag");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the insertion order id of the row: the first non-zero id of its cells, else 0
	 */
	private static int getInsertionOrderId(List<LvwCell> pRow) {
		for (LvwCell objCell : pRow) {
			try {
				int iId = Integer.parseInt(objCell.getM_strInsertionOrderId().trim());
				if (iId != 0) {
					return iId;
				}
			} catch (Exception ex) {
				// a missing or blank id counts as a new row
			}
		}
		return 0;
	}

	/**
	 * Moves everything kept per row to the new row numbers: pNew[old] is the new index of row old, or
	 * -1 when the row is gone.
	 */
	private void remapRows(int[] pNew) {
		getStateHelper().put(PROPERTY.LVWHiddenRows, remapList(getHiddenRows(), pNew));
		getStateHelper().put(PROPERTY.LVWDisabledRows, remapList(getDisabledRows(), pNew));
		int iSel = mapRow(getSelectedRowIndex(), pNew);
		getStateHelper().put(PROPERTY.SelectedRows, remapList(getSelectedRows(), pNew));
		getStateHelper().put(PROPERTY.SelectedRowIndex, iSel);
		getStateHelper().put(PROPERTY.RowStyleClass, remapKeys(getRowStyleClassMap(), pNew));
		getStateHelper().put(PROPERTY.RowColorMapping, remapKeys(getRowColorMapping(), pNew));
		getStateHelper().put(PROPERTY.LVWCellBackColorMap, remapKeys(getM_CellBackColorMapping(), pNew));
		getStateHelper().put(PROPERTY.LVWCellForeColorMap, remapKeys(getM_CellForeColorMapping(), pNew));
		getStateHelper().put(PROPERTY.cellFontMap, remapKeys(getCellFontMap(), pNew));
		getStateHelper().put(PROPERTY.LVWHyperLinkMap, remapKeys(getHyperLinkMap(), pNew));
		setRowForToolTip(mapRow(getRowForToolTip(), pNew));
	}

	private static int mapRow(int pRow, int[] pNew) {
		return pRow >= 0 && pRow < pNew.length ? pNew[pRow] : -1;
	}

	private static ArrayList<Integer> remapList(List<Integer> pRows, int[] pNew) {
		ArrayList<Integer> lsNew = new ArrayList<Integer>();
		for (Integer iRow : pRows) {
			int iNew = mapRow(iRow, pNew);
			if (iNew >= 0 && !lsNew.contains(iNew)) {
				lsNew.add(iNew);
			}
		}
		Collections.sort(lsNew);
		return lsNew;
	}

	/** Keys are "row" or "row_column". */
	private static <V> HashMap<String, V> remapKeys(Map<String, V> pMap, int[] pNew) {
		if (pMap == null) {
			return null;
		}
		HashMap<String, V> objNew = new HashMap<String, V>();
		for (Map.Entry<String, V> objEntry : pMap.entrySet()) {
			String[] strKey = objEntry.getKey().split("_", 2);
			int iRow = mapRow(Integer.parseInt(strKey[0]), pNew);
			if (iRow >= 0) {
				objNew.put(iRow + (strKey.length > 1 ? "_" + strKey[1] : ""), objEntry.getValue());
			}
		}
		return objNew;
	}

	// ------------------------------------------------------------------ sorting

	/**
	 * Sorts the rows by column pColIndex in the column's sorting order (None sorts ascending), then
	 * sets the column's order to the other direction, so that the next click on the header reverses
	 * the sort. Numbers compare by value, dates by the column format, text lexically; empty or
	 * unreadable values come first.
	 *
	 * @param pColIndex column index
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void sortColumnData(int pColIndex) {
		Column objColumn = (Column) getChildren().get(pColIndex);
		final boolean bAscending = objColumn.getSortingOrder() != Constant.Sorting_Order.Descending;
		List<List<LvwCell>> lsRows = getRowList();
		final Comparable[] arrKeys = new Comparable[lsRows.size()];
		Integer[] arrOrder = new Integer[lsRows.size()];
		for (int iRow = 0; iRow < arrOrder.length; iRow++) {
			arrOrder[iRow] = iRow;
			arrKeys[iRow] = getSortKey(objColumn, getValueAt(iRow, pColIndex));
		}
		Arrays.sort(arrOrder, (pRow1, pRow2) -> {
			Comparable objKey1 = arrKeys[pRow1], objKey2 = arrKeys[pRow2];
			int iResult = objKey1 == null ? (objKey2 == null ? 0 : -1) : objKey2 == null ? 1 : objKey1.compareTo(objKey2);
			return bAscending ? iResult : -iResult;
		});
		int[] arrNew = new int[arrOrder.length];
		List<List<LvwCell>> lsSorted = new ArrayList<List<LvwCell>>();
		for (int iPos = 0; iPos < arrOrder.length; iPos++) {
			arrNew[arrOrder[iPos]] = iPos;
			lsSorted.add(lsRows.get(arrOrder[iPos]));
		}
		lsRows.clear();
		lsRows.addAll(lsSorted);
		remapRows(arrNew);
		objColumn.setSortingOrder(bAscending ? Constant.Sorting_Order.Descending : Constant.Sorting_Order.Ascending);
		OFUtility.render(this);
	}

	@SuppressWarnings("rawtypes")
	private static Comparable getSortKey(Column pColumn, String pValue) {
		if (pValue.trim().length() == 0) {
			return null;
		}
		try {
			if (pColumn.getColumnDataType() == Constant.Data_Type.Number) {
				return new BigDecimal(pValue.replaceAll("[^-0-9.E]", ""));
			}
			if (pColumn.getColumnDataType() == Constant.Data_Type.Date) {
				return parseColumnDate(pColumn, pValue);
			}
		} catch (Exception ex) {
			return null;
		}
		return pValue;
	}

	// ------------------------------------------------------------------ data XML (FieldHolder)

	/**
	 * Replaces the rows with one row per element of pNodes. A column takes the element of the row
	 * named by its associated field: its text (a date in yyyy-MM-dd [HH:mm:ss] takes the column
	 * format), or, when there are several such elements or they have child elements, a nested list
	 * as &lt;ListItems&gt; XML. HashId, InsertionOrderId and Modified attributes of the cell (or of the
	 * row) are kept; a row with a negative insertion order id is hidden. MinInsertionOrderId and
	 * MaxInsertionOrderId of the rows, when present, give the range of the whole list on the server.
	 */
	@Override
	public void setFieldData(Nodes pNodes) {
		clear();
		Integer iMin = null, iMax = null;
		for (int iNode = 0; iNode < pNodes.size(); iNode++) {
			if (!(pNodes.get(iNode) instanceof Element)) {
				continue;
			}
			Element objRow = (Element) pNodes.get(iNode);
			if (objRow.getAttribute("MaxInsertionOrderId") != null) {
				setM_strMaxInsertionId(objRow.getAttributeValue("MaxInsertionOrderId"));
				setM_strMinInsertionId(objRow.getAttributeValue("MinInsertionOrderId"));
			}
			String strHashId = UUID.randomUUID().toString();
			List<LvwCell> lsRow = new ArrayList<LvwCell>();
			for (int iCol = 0; iCol < getChildCount(); iCol++) {
				Column objColumn = (Column) getChildren().get(iCol);
				Elements objItems = OFUtility.getChildElements(objRow, objColumn.getAssociatedField());
				if (objItems == null || objItems.size() == 0) {
					lsRow.add(newCell(strHashId, "", objRow));
				} else {
					lsRow.add(newCell(strHashId, objItems.size() > 1 || objItems.get(0).getChildElements().size() > 0 ? toListItems(objItems)
							: fromDataValue(objColumn, objItems.get(0).getValue()), objRow, objItems.get(0)));
				}
			}
			int iId = getInsertionOrderId(lsRow);
			if (iId > 0) {
				iMin = iMin == null || iId < iMin ? iId : iMin;
				iMax = iMax == null || iId > iMax ? iId : iMax;
			}
			getModel().addRow(lsRow);
			if (iId < 0) {
				setHiddenRows(new int[] { getModel().getRowCount() - 1 });
			}
		}
		setM_strCurrentMinInsertionOrderId(iMin == null ? null : iMin.toString());
		setM_strCurrentMaxInsertionOrderId(iMax == null ? null : iMax.toString());
	}

	/**
	 * One element per row, named by the last part of the field, with one child element per column
	 * that has an associated field (a nested list gives one such element per nested row). Dates are
	 * written as yyyy-MM-dd [HH:mm:ss] and numbers without grouping. When the rows come from the
	 * server (insertion order ids), every cell carries HashId, Modified and InsertionOrderId and every
	 * row the server's id range, and deleted rows are included.
	 */
	@Override
	public Nodes getFieldData() {
		Nodes objNodes = new Nodes();
		String strField = getFieldName();
		if (strField == null || strField.trim().length() == 0) {
			return objNodes;
		}
		List<List<LvwCell>> lsRows = getRowList();
		boolean bTracked = getM_strMaxInsertionId() != null;
		for (int iRow = 0; iRow < lsRows.size() && !bTracked; iRow++) {
			bTracked = getInsertionOrderId(lsRows.get(iRow)) != 0;
		}
		for (List<LvwCell> lsRow : lsRows) {
			Element objRow = new Element(strField.substring(strField.lastIndexOf('.') + 1));
			if (bTracked && getM_strMaxInsertionId() != null && getM_strMinInsertionId() != null) {
				objRow.addAttribute(new Attribute("MaxInsertionOrderId", getM_strMaxInsertionId()));
				objRow.addAttribute(new Attribute("MinInsertionOrderId", getM_strMinInsertionId()));
			}
			for (int iCol = 0; iCol < getChildCount() && iCol < lsRow.size(); iCol++) {
				Column objColumn = (Column) getChildren().get(iCol);
				String strName = objColumn.getAssociatedField();
				if (strName == null || strName.trim().length() == 0 || "None".equals(strName)) {
					continue;
				}
				LvwCell objCell = lsRow.get(iCol);
				String strValue = objCell.getM_strValue() == null ? "" : objCell.getM_strValue();
				Element objNested = parseListItems(strValue);
				if (objNested != null) {
					Elements objItems = objNested.getChildElements();
					for (int iItem = 0; iItem < objItems.size(); iItem++) {
						Element objElement = new Element(strName);
						for (int iSub = 0; iSub < objItems.get(iItem).getChildElements().size(); iSub++) {
							objElement.appendChild(objItems.get(iItem).getChildElements().get(iSub).copy());
						}
						objRow.appendChild(objElement);
					}
					continue;
				}
				Element objElement = new Element(strName);
				if (bTracked) {
					objElement.addAttribute(new Attribute("HashId", objCell.getM_strHashId() == null ? "" : objCell.getM_strHashId()));
					objElement.addAttribute(new Attribute("Modified", objCell.getM_strModified() == null ? "N" : objCell.getM_strModified()));
					objElement.addAttribute(new Attribute("InsertionOrderId", objCell.getM_strInsertionOrderId() == null ? "0" : objCell.getM_strInsertionOrderId()));
				}
				objElement.appendChild(toDataValue(objColumn, strValue));
				objRow.appendChild(objElement);
			}
			objNodes.append(objRow);
		}
		return objNodes;
	}

	/**
	 * A cell with hash id pHashId, insertion order id "0" and modified "N", except where the
	 * attributes HashId, InsertionOrderId and Modified of pSources say otherwise (later ones win).
	 */
	private static LvwCell newCell(String pHashId, String pValue, Element... pSources) {
		LvwCell objCell = new LvwCell();
		objCell.setM_strHashId(pHashId);
		objCell.setM_strInsertionOrderId("0");
		objCell.setM_strValue(pValue);
		for (Element objSource : pSources) {
			String strHashId = objSource.getAttributeValue("HashId");
			String strId = objSource.getAttributeValue("InsertionOrderId");
			if (strHashId != null && strHashId.length() > 0) {
				objCell.setM_strHashId(strHashId);
			}
			if (strId != null && strId.trim().length() > 0) {
				objCell.setM_strInsertionOrderId(strId.trim());
			}
			if (objSource.getAttribute("Modified") != null) {
				objCell.setM_strModified("Y".equals(objSource.getAttributeValue("Modified")) ? "Y" : "N");
			}
		}
		return objCell;
	}

	/** Nested rows as &lt;ListItems&gt;&lt;ListItem&gt;children of each element&lt;/ListItem&gt;...&lt;/ListItems&gt;. */
	private static String toListItems(Elements pItems) {
		Element objRoot = new Element("ListItems");
		for (int iItem = 0; iItem < pItems.size(); iItem++) {
			Element objItem = new Element("ListItem");
			for (int iSub = 0; iSub < pItems.get(iItem).getChildElements().size(); iSub++) {
				objItem.appendChild(pItems.get(iItem).getChildElements().get(iSub).copy());
			}
			objRoot.appendChild(objItem);
		}
		return objRoot.toXML();
	}

	/** The &lt;ListItems&gt; root of a nested list value, or null for any other value. */
	private static Element parseListItems(String pValue) {
		if (!pValue.startsWith("<ListItems")) {
			return null;
		}
		try {
			return new Builder().build(new StringReader(pValue)).getRootElement().copy();
		} catch (Exception ex) {
			return null;
		}
	}

	/** A data XML value (dates yyyy-MM-dd [HH:mm:ss]) as held in column pColumn. */
	private static String fromDataValue(Column pColumn, String pValue) {
		if (pColumn.getColumnDataType() != Constant.Data_Type.Date || pValue == null || pValue.trim().length() == 0 || pColumn.getFormat() == null) {
			return pValue;
		}
		try {
			Date objDate = new SimpleDateFormat(pValue.indexOf(":") > 0 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", getLocale()).parse(pValue.trim());
			return new SimpleDateFormat(pColumn.getFormat().trim(), getLocale()).format(objDate);
		} catch (ParseException ex) {
			return pValue;
		}
	}

	/** A value of column pColumn as written to the data XML. */
	private static String toDataValue(Column pColumn, String pValue) {
		if (pValue.length() == 0) {
			return pValue;
		}
		if (pColumn.getColumnDataType() == Constant.Data_Type.Number && (pValue.contains(",") || pValue.contains("$"))) {
			return pValue.replaceAll("[^-0-9.E]", "");
		}
		if (pColumn.getColumnDataType() == Constant.Data_Type.Date && pColumn.getFormat() != null) {
			try {
				Date objDate = parseColumnDate(pColumn, pValue);
				return new SimpleDateFormat(pColumn.getFormat().trim().indexOf(' ') > 0 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", getLocale()).format(objDate);
			} catch (ParseException ex) {
				return pValue;
			}
		}
		return pValue;
	}

	/** Parses a date cell in the column format, as held or as displayed with the date separator. */
	private static Date parseColumnDate(Column pColumn, String pValue) throws ParseException {
		SimpleDateFormat objFormat = new SimpleDateFormat(pColumn.getFormat().trim(), getLocale());
		try {
			return objFormat.parse(pValue.trim());
		} catch (ParseException ex) {
			String strSep = pColumn.getDateSeperator();
			if (strSep == null || strSep.length() == 0) {
				throw ex;
			}
			return objFormat.parse(pValue.trim().replace(strSep, "/"));
		}
	}

	private static Locale getLocale() {
		return OFUtility.getLocale() == null ? Locale.ENGLISH : OFUtility.getLocale();
	}

	// ------------------------------------------------------------------ batches

	/** Lowest insertion order id on the server, or null when the data is not batched. */
	public String getM_strMinInsertionId() {
		return (String) getStateHelper().get("MinInsertionId");
	}

	public void setM_strMinInsertionId(String pId) {
		getStateHelper().put("MinInsertionId", pId);
	}

	/** Highest insertion order id on the server, or null when the data is not batched. */
	public String getM_strMaxInsertionId() {
		return (String) getStateHelper().get("MaxInsertionId");
	}

	public void setM_strMaxInsertionId(String pId) {
		getStateHelper().put("MaxInsertionId", pId);
	}

	/** Lowest insertion order id of the rows shown, or null. */
	public String getM_strCurrentMinInsertionOrderId() {
		return (String) getStateHelper().get("CurrentMinInsertionId");
	}

	public void setM_strCurrentMinInsertionOrderId(String pId) {
		getStateHelper().put("CurrentMinInsertionId", pId);
	}

	/** Highest insertion order id of the rows shown, or null. */
	public String getM_strCurrentMaxInsertionOrderId() {
		return (String) getStateHelper().get("CurrentMaxInsertionId");
	}

	public void setM_strCurrentMaxInsertionOrderId(String pId) {
		getStateHelper().put("CurrentMaxInsertionId", pId);
	}

	/**
	 * Replaces the rows with the next (or previous) batch of config NoOfRecordsToFetch rows of the
	 * list view's field, read from the workflow server with WMFetchWorkItemAttribute and BatchInfo
	 * &lt;NoOfRecordsToFetch&gt;n&lt;/NoOfRecordsToFetch&gt;&lt;OrderBy&gt;InsertionOrderId&lt;/OrderBy&gt;
	 * &lt;SortOrder&gt;A|D&lt;/SortOrder&gt;&lt;LastValue&gt;id&lt;/LastValue&gt;, where id is the highest
	 * (next) or lowest (previous) insertion order id shown; a previous batch arrives newest first.
	 * Without the config entry, or when the answer has no rows, nothing changes.
	 *
	 * @param pNext true for the next batch, false for the previous one
	 */
	public void fetchBatch(boolean pNext) {
		String strBatchSize = FormContext.getCurrentInstance().getFormConfig().getConfigElement("NoOfRecordsToFetch");
		if (strBatchSize == null || strBatchSize.trim().length() == 0 || getFieldName() == null) {
			return;
		}
		try {
			String strLast = pNext ? getM_strCurrentMaxInsertionOrderId() : getM_strCurrentMinInsertionOrderId();
			String strBatchInfo = "<NoOfRecordsToFetch>" + strBatchSize.trim() + "</NoOfRecordsToFetch><OrderBy>InsertionOrderId</OrderBy><SortOrder>"
					+ (pNext ? "A" : "D") + "</SortOrder><LastValue>" + (strLast == null ? "" : strLast) + "</LastValue>";
			String strXml = ((Form) FormContext.getCurrentInstance().getFormReference()).getComplexDataXML(getFieldName(), true, strBatchInfo);
			Element objNode = new Builder().build(new StringReader(strXml)).getRootElement();
			for (String strPart : getFieldName().split("\\.")) {
				objNode = objNode == null ? null : OFUtility.getFirstChildElement(objNode, strPart);
			}
			if (objNode == null) {
				return;
			}
			Nodes objFound = OFUtility.getChildNodes(objNode.getParent(), objNode.getLocalName());
			Nodes objRows = new Nodes();
			for (int iRow = 0; iRow < objFound.size(); iRow++) {
				objRows.append(objFound.get(pNext ? iRow : objFound.size() - 1 - iRow));
			}
			setFieldData(objRows);
			OFUtility.render(this);
		} catch (Exception ex) {
			logError(ex);
		}
	}

	/**
	 * Sends rows, under the elements of the field's path, to the workflow server with
	 * WMAssignWorkItemAttributes (for saveListView and Panel.saveRepeater). Returns the answer's
	 * InsertionOrderIdValue entries, HashId to InsertionOrderId, or null after an error answer,
	 * whose description is shown as an error.
	 */
	static Map<String, String> assignRows(String pFieldName, Nodes pRows) throws Exception {
		FormConfig objConfig = FormContext.getCurrentInstance().getFormConfig();
		Element objRoot = new Element("Attributes");
		Element objParent = objRoot;
		String[] strParts = pFieldName.split("\\.");
		for (int iPart = 0; iPart < strParts.length - 1; iPart++) {
			Element objNode = new Element(strParts[iPart]);
			objParent.appendChild(objNode);
			objParent = objNode;
		}
		for (int iRow = 0; iRow < pRows.size(); iRow++) {
			objParent.appendChild(pRows.get(iRow));
		}
		IFormInputXml objInput = new IFormInputXml();
		objInput.appendStartCallName("WMAssignWorkItemAttributes", "Input");
		objInput.appendTagAndValue("EngineName", objConfig.getConfigElement("EngineName"));
		objInput.appendTagAndValue("SessionId", objConfig.getConfigElement("DMSSessionId"));
		objInput.appendTagAndValue("ProcessInstanceId", objConfig.getConfigElement("ProcessInstanceId"));
		objInput.appendTagAndValue("WorkitemId", objConfig.getConfigElement("WorkitemId"));
		objInput.appendTagAndValue("ActivityId", objConfig.getConfigElement("ActivityId"));
		objInput.appendTagAndValue("ProcessDefId", objConfig.getConfigElement("ProcessDefId"));
		objInput.appendTagAndValue("ActivityType", "1");
		objInput.appendTagAndValue("UserDefVarFlag", "Y");
		objInput.appendTagAndValue("LastModifiedTime", "");
		objInput.appendXML(objRoot.toXML());
		objInput.appendEndCallName("WMAssignWorkItemAttributes", "Input");
		String strOutput = FormContext.getCurrentInstance().getFormReference().executeXML(objInput.toString());
		Element objOutput = new Builder().build(new StringReader(strOutput)).getRootElement();
		Nodes objCode = objOutput.query("//MainCode");
		if (objCode.size() == 0 || !"0".equals(objCode.get(0).getValue().trim())) {
			Nodes objDesc = objOutput.query("//Description");
			OFUtility.updateState("", "error", objDesc.size() == 0 ? "" : objDesc.get(0).getValue(), "eventDispatched");
			return null;
		}
		Map<String, String> objIds = new LinkedHashMap<String, String>();
		Nodes objValues = objOutput.query("//InsertionOrderIdValue");
		for (int iValue = 0; iValue < objValues.size(); iValue++) {
			Element objValue = (Element) objValues.get(iValue);
			if (objValue.getFirstChildElement("HashId") != null && objValue.getFirstChildElement("InsertionOrderId") != null) {
				objIds.put(objValue.getFirstChildElement("HashId").getValue(), objValue.getFirstChildElement("InsertionOrderId").getValue().trim());
			}
		}
		return objIds;
	}

	/**
	 * Saves the rows of this batch (added, changed and deleted ones) to the workflow server with
	 * WMAssignWorkItemAttributes. The InsertionOrderIdValue entries of the answer (HashId,
	 * InsertionOrderId) give added rows their ids; deleted rows then leave the model and every row
	 * counts as unmodified.
	 */
	public void saveListView() {
		if (getFieldName() == null) {
			return;
		}
		try {
			Map<String, String> objIds = assignRows(getFieldName(), getFieldData());
			if (objIds == null) {
				return;
			}
			for (Map.Entry<String, String> objId : objIds.entrySet()) {
				((Form) FormContext.getCurrentInstance().getFormReference()).updateComplexInsertionOrderId(this, objId.getKey(), objId.getValue());
			}
			List<List<LvwCell>> lsRows = getRowList();
			for (int iRow = lsRows.size() - 1; iRow >= 0; iRow--) {
				for (LvwCell objCell : lsRows.get(iRow)) {
					objCell.setM_strModified("N");
				}
				if (getInsertionOrderId(lsRows.get(iRow)) < 0) {
					for (LvwCell objCell : lsRows.get(iRow)) {
						objCell.setM_strInsertionOrderId("0");
					}
					deleteRow(iRow);
				}
			}
		} catch (Exception ex) {
			logError(ex);
		}
	}

	// ------------------------------------------------------------------ selection

	public boolean isMultiSelect() {
		return (Boolean) getStateHelper().eval(PROPERTY.Multiselect, false);
	}

	public void setMultiSelect(boolean pMultiSelect) {
		getStateHelper().put(PROPERTY.Multiselect, pMultiSelect);
	}

	public Constant.Selection_Mode getSelectionMode() {
		return (Constant.Selection_Mode) getStateHelper().eval(PROPERTY.SelectionMode, Constant.Selection_Mode.Row);
	}

	public void setSelectionMode(Constant.Selection_Mode pMode) {
		getStateHelper().put(PROPERTY.SelectionMode, pMode);
	}

	/**
	 * @return the selected (last clicked) row, -1 when none
	 */
	public Integer getSelectedRowIndex() {
		return (Integer) getStateHelper().eval(PROPERTY.SelectedRowIndex, -1);
	}

	/**
	 * @param pIndex the row to select alone, or -1 to clear the selection
	 */
	public void setSelectedRowIndex(int pIndex) {
		ArrayList<Integer> lsRows = new ArrayList<Integer>();
		if (pIndex >= 0) {
			lsRows.add(pIndex);
		}
		getStateHelper().put(PROPERTY.SelectedRows, lsRows);
		getStateHelper().put(PROPERTY.SelectedRowIndex, pIndex < 0 ? -1 : pIndex);
	}

	/**
	 * @return the selected rows in ascending order, {-1} when none
	 */
	public int[] getSelectedRowIndices() {
		List<Integer> lsRows = getSelectedRows();
		if (lsRows.isEmpty()) {
			return new int[] { -1 };
		}
		int[] arrRows = new int[lsRows.size()];
		for (int iRow = 0; iRow < arrRows.length; iRow++) {
			arrRows[iRow] = lsRows.get(iRow);
		}
		return arrRows;
	}

	/**
	 * Selects the given rows; negative entries are ignored and null selects none. The selected row
	 * index becomes the last row given, or -1.
	 *
	 * @param pIndices rows to select
	 */
	public void setSelectedRowIndices(int[] pIndices) {
		ArrayList<Integer> lsRows = new ArrayList<Integer>();
		int iLast = -1;
		for (int iIndex = 0; pIndices != null && iIndex < pIndices.length; iIndex++) {
			if (pIndices[iIndex] >= 0) {
				iLast = pIndices[iIndex];
				if (!lsRows.contains(iLast)) {
					lsRows.add(iLast);
				}
			}
		}
		Collections.sort(lsRows);
		getStateHelper().put(PROPERTY.SelectedRows, lsRows);
		getStateHelper().put(PROPERTY.SelectedRowIndex, iLast);
	}

	/**
	 * @return the selected rows (the list kept by the list view)
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Integer> getSelectedRows() {
		ArrayList<Integer> lsRows = (ArrayList<Integer>) getStateHelper().get(PROPERTY.SelectedRows);
		if (lsRows == null) {
			lsRows = new ArrayList<Integer>();
			getStateHelper().put(PROPERTY.SelectedRows, lsRows);
		}
		return lsRows;
	}

	/**
	 * @return the selected rows as text, in ascending order
	 */
	public List<String> getSelectedIndices() {
		List<String> lsIndices = new ArrayList<String>();
		for (Integer iRow : getSelectedRows()) {
			lsIndices.add(iRow.toString());
		}
		return lsIndices;
	}

	/**
	 * @param pIndices rows to select, as text; null selects none
	 */
	public void setSelectedIndices(List<String> pIndices) {
		int[] arrRows = new int[pIndices == null ? 0 : pIndices.size()];
		for (int iRow = 0; iRow < arrRows.length; iRow++) {
			arrRows[iRow] = Integer.parseInt(pIndices.get(iRow).trim());
		}
		setSelectedRowIndices(arrRows);
	}

	/**
	 * @return the selected column, -1 when none
	 */
	public Integer getSelectedColumnIndex() {
		return (Integer) getStateHelper().eval(PROPERTY.SelectedColumnIndex, -1);
	}

	public void setSelectedColumnIndex(int pIndex) {
		getStateHelper().put(PROPERTY.SelectedColumnIndex, pIndex);
	}

	/**
	 * @return the selection code set by a modify row command for this request's render, or null
	 */
	public String getM_newSelRowIndex() {
		return m_newSelRowIndex;
	}

	/**
	 * @param pCode "0" clears the selection, "1" keeps the selected row, "2" selects the next row
	 */
	public void setM_newSelRowIndex(String pCode) {
		m_newSelRowIndex = pCode;
	}

	/**
	 * @param pFlag true while an add row command runs: the next addRow refuses duplicate values
	 */
	public void setM_addRowFlag(boolean pFlag) {
		m_addRowFlag = pFlag;
	}

	/**
	 * @param pFlag true while a modify row command runs: the next modifyRow refuses duplicate values
	 */
	public void setM_ModifyRowFlag(boolean pFlag) {
		m_ModifyRowFlag = pFlag;
	}

	/**
	 * @param pFlag true while an insert row command runs: the next insertRow refuses duplicate values
	 */
	public void setM_InsertRowFlag(boolean pFlag) {
		m_InsertRowFlag = pFlag;
	}

	/**
	 * @return the name (client id) of the list view whose column holds this list view's rows, or null
	 */
	public String getParentLVW() {
		return (String) getStateHelper().get(PROPERTY.ParentLVW);
	}

	public void setParentLVW(String pParent) {
		getStateHelper().put(PROPERTY.ParentLVW, pParent);
	}

	// ------------------------------------------------------------------ hidden and disabled rows

	/**
	 * @return the hidden rows (the list kept by the list view); rows with a negative insertion order
	 *         id are deleted rows
	 */
	public List<Integer> getHiddenRows() {
		return getRowsProperty(PROPERTY.LVWHiddenRows);
	}

	/**
	 * @param pRows rows to hide in addition to the hidden ones; negative entries are ignored
	 */
	public void setHiddenRows(int[] pRows) {
		addRows(PROPERTY.LVWHiddenRows, pRows);
	}

	/**
	 * @return the disabled rows (the list kept by the list view): they cannot be clicked
	 */
	public List<Integer> getDisabledRows() {
		return getRowsProperty(PROPERTY.LVWDisabledRows);
	}

	/**
	 * @param pRows rows to disable in addition to the disabled ones; negative entries are ignored
	 */
	public void setDisabledRows(int[] pRows) {
		addRows(PROPERTY.LVWDisabledRows, pRows);
	}

	@SuppressWarnings("unchecked")
	private List<Integer> getRowsProperty(PROPERTY pKey) {
		List<Integer> lsRows = (List<Integer>) getStateHelper().get(pKey);
		if (lsRows == null) {
			lsRows = new ArrayList<Integer>();
			getStateHelper().put(pKey, lsRows);
		}
		return lsRows;
	}

	private void addRows(PROPERTY pKey, int[] pRows) {
		List<Integer> lsRows = getRowsProperty(pKey);
		for (int iIndex = 0; pRows != null && iIndex < pRows.length; iIndex++) {
			if (pRows[iIndex] >= 0 && !lsRows.contains(pRows[iIndex])) {
				lsRows.add(pRows[iIndex]);
			}
		}
		getStateHelper().put(pKey, lsRows);
	}

	// ------------------------------------------------------------------ formatting rules and row styles

	/**
	 * @return the formatting rules XML of the form file
	 */
	public String getAllRules() {
		return (String) getStateHelper().get(PROPERTY.AllRules);
	}

	public void setAllRules(String pRules) {
		getStateHelper().put(PROPERTY.AllRules, pRules);
	}

	/**
	 * @return the formatting rules, run for each row when the list view is rendered, or null
	 */
	public List<Rule> getRuleList() {
		return m_lsRules;
	}

	public void setRuleList(List<Rule> pRules) {
		m_lsRules = pRules;
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> getRowStyleClassMap() {
		return (Map<String, String>) getStateHelper().get(PROPERTY.RowStyleClass);
	}

	/**
	 * @param pRow row index
	 * @return the CSS style of the row set by a formatting rule or a pick list search, or null
	 */
	public String getRowStyleClass(int pRow) {
		Map<String, String> objMap = getRowStyleClassMap();
		return objMap == null ? null : objMap.get(String.valueOf(pRow));
	}

	/**
	 * @param pRow row index
	 * @param pStyle CSS style of the row; null removes it
	 */
	public void setRowStyleClass(int pRow, String pStyle) {
		HashMap<String, String> objMap = getRowStyleClassMap() == null ? new HashMap<String, String>() : new HashMap<String, String>(getRowStyleClassMap());
		if (pStyle == null) {
			objMap.remove(String.valueOf(pRow));
		} else {
			objMap.put(String.valueOf(pRow), pStyle);
		}
		getStateHelper().put(PROPERTY.RowStyleClass, objMap);
	}

	// ------------------------------------------------------------------ colours, fonts, tooltip, links

	public String getRowBackColor() {
		return (String) getStateHelper().get(PROPERTY.RowBackColor);
	}

	public void setRowBackColor(String pColor) {
		getStateHelper().put(PROPERTY.RowBackColor, pColor);
	}

	public String getRowSelectionColor() {
		return (String) getStateHelper().get(PROPERTY.RowSelectionColor);
	}

	public void setRowSelectionColor(String pColor) {
		getStateHelper().put(PROPERTY.RowSelectionColor, pColor);
	}

	/**
	 * @return row height in px, or null for the default
	 */
	public Integer getRowHeight() {
		return (Integer) getStateHelper().get(PROPERTY.RowHeight);
	}

	public void setRowHeight(int pHeight) {
		getStateHelper().put(PROPERTY.RowHeight, pHeight);
	}

	/**
	 * @return background colours of whole rows keyed by row index as text, or null
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Color> getRowColorMapping() {
		return (Map<String, Color>) getStateHelper().get(PROPERTY.RowColorMapping);
	}

	public void setRowColorMapping(Map<String, Color> pMap) {
		getStateHelper().put(PROPERTY.RowColorMapping, pMap);
	}

	/**
	 * @return cell background colours keyed "row_column", or null
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getM_CellBackColorMapping() {
		return (Map<String, String>) getStateHelper().get(PROPERTY.LVWCellBackColorMap);
	}

	public void setM_CellBackColorMapping(Map<String, String> pMap) {
		getStateHelper().put(PROPERTY.LVWCellBackColorMap, pMap);
	}

	/**
	 * @return cell text colours keyed "row_column", or null
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getM_CellForeColorMapping() {
		return (Map<String, String>) getStateHelper().get(PROPERTY.LVWCellForeColorMap);
	}

	public void setM_CellForeColorMapping(Map<String, String> pMap) {
		getStateHelper().put(PROPERTY.LVWCellForeColorMap, pMap);
	}

	/**
	 * @return cell fonts keyed "row_column", or null
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Font> getCellFontMap() {
		return (Map<String, Font>) getStateHelper().get(PROPERTY.cellFontMap);
	}

	public void setCellFontMap(Map<String, Font> pMap) {
		getStateHelper().put(PROPERTY.cellFontMap, pMap);
	}

	/**
	 * @return cell hyperlink URLs keyed "row_column", or null
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getHyperLinkMap() {
		return (Map<String, String>) getStateHelper().get(PROPERTY.LVWHyperLinkMap);
	}

	public void setHyperLinkMap(Map<String, String> pMap) {
		getStateHelper().put(PROPERTY.LVWHyperLinkMap, pMap);
	}

	/**
	 * @return the tooltip of the cell at getRowForToolTip(), getColumnForToolTip(), or null
	 */
	public String getCellToolTip() {
		return (String) getStateHelper().get(PROPERTY.cellToolTip);
	}

	public void setCellToolTip(String pText) {
		getStateHelper().put(PROPERTY.cellToolTip, pText);
	}

	public int getRowForToolTip() {
		return (Integer) getStateHelper().eval(PROPERTY.RowForToolTip, -1);
	}

	public void setRowForToolTip(int pRow) {
		getStateHelper().put(PROPERTY.RowForToolTip, pRow);
	}

	public int getColumnForToolTip() {
		return (Integer) getStateHelper().eval(PROPERTY.columnForToolTip, -1);
	}

	public void setColumnForToolTip(int pColumn) {
		getStateHelper().put(PROPERTY.columnForToolTip, pColumn);
	}

	// ------------------------------------------------------------------ header and look

	public boolean isHeaderVisible() {
		return (Boolean) getStateHelper().eval(PROPERTY.LVWHeaderVisible, true);
	}

	public void setHeaderVisible(Boolean pVisible) {
		getStateHelper().put(PROPERTY.LVWHeaderVisible, pVisible == null || pVisible);
	}

	/**
	 * @return background colour of the whole header, or null
	 */
	public String getHeaderBackColor() {
		return (String) getStateHelper().get(PROPERTY.LVWHeaderBackColor);
	}

	public void setHeaderBackColor(String pColor) {
		getStateHelper().put(PROPERTY.LVWHeaderBackColor, pColor);
	}

	/**
	 * @return text colour of the whole header, or null
	 */
	public String getHeaderFontColor() {
		return (String) getStateHelper().get(PROPERTY.LVWHeaderFontColor);
	}

	public void setHeaderFontColor(String pColor) {
		getStateHelper().put(PROPERTY.LVWHeaderFontColor, pColor);
	}

	/**
	 * @param pColIndex column index
	 * @return the header background colour of that column, or null
	 */
	public String getColumnHeaderBGColor(int pColIndex) {
		return pColIndex >= 0 && pColIndex < getChildCount() ? ((Column) getChildren().get(pColIndex)).getHeaderBackColor() : null;
	}

	public void setColumnHeaderBGColor(int pColIndex, String pColor) {
		((Column) getChildren().get(pColIndex)).setHeaderBackColor(pColor);
	}

	/**
	 * @param pColIndex column index
	 * @return the header text colour of that column, or null
	 */
	public String getColumnHeaderFGColor(int pColIndex) {
		return pColIndex >= 0 && pColIndex < getChildCount() ? ((Column) getChildren().get(pColIndex)).getHeaderForeColor() : null;
	}

	public boolean isGridLines() {
		return (Boolean) getStateHelper().eval(PROPERTY.GridLines, false);
	}

	public void setGridLines(boolean pGridLines) {
		getStateHelper().put(PROPERTY.GridLines, pGridLines);
	}

	/**
	 * @return true when clicking a column header sorts by that column
	 */
	public boolean isAutoSort() {
		return (Boolean) getStateHelper().eval(PROPERTY.AutoSort, false);
	}

	public void setAutoSort(boolean pAutoSort) {
		getStateHelper().put(PROPERTY.AutoSort, pAutoSort);
	}

	/**
	 * @return border colour of the sort icons
	 */
	public String getSorterBorderColor() {
		return (String) getStateHelper().eval(PROPERTY.LVWSorterBorderColor, "blue");
	}

	public void setSorterBorderColor(String pColor) {
		getStateHelper().put(PROPERTY.LVWSorterBorderColor, pColor);
	}

	/**
	 * @return true when a row click is sent to the server (selection, associated controls, click
	 *         events); false for the pick list, where a double click confirms
	 */
	public boolean isAttachClickEvent() {
		return (Boolean) getStateHelper().eval(PROPERTY.AttachRowClickEvent, true);
	}

	public void setAttachClickEvent(boolean pAttach) {
		getStateHelper().put(PROPERTY.AttachRowClickEvent, pAttach);
	}

	/**
	 * @return true to keep a trailing ".00" of values taken into rows
	 */
	public boolean getDefaultDotFormatting() {
		return (Boolean) getStateHelper().eval(PROPERTY.DefaultDotFormatting, false);
	}

	public void setDefaultDotFormatting(boolean pValue) {
		getStateHelper().put(PROPERTY.DefaultDotFormatting, pValue);
	}

	/**
	 * @return true to group thousands of number columns with dots
	 */
	public boolean getDotAsThousandSeparator() {
		return (Boolean) getStateHelper().eval(PROPERTY.DotAsThousandSeparator, false);
	}

	public void setDotAsThousandSeparator(boolean pValue) {
		getStateHelper().put(PROPERTY.DotAsThousandSeparator, pValue);
	}

	// ------------------------------------------------------------------ commands and state

	@Override
	public List<ICommand> getRegisteredCommands(EVENT pEvent) {
		return m_objCommandMap == null ? null : m_objCommandMap.get(pEvent);
	}

	@Override
	public void setRegisteredCommands(Map<EVENT, List<ICommand>> pCommands) {
		m_objCommandMap = pCommands;
	}

	@Override
	public Object saveState(FacesContext pContext) {
		// The model is changed in place, so it is put again to be saved with the rest of the state.
		setValue(getValue());
		// Slot 0 is the parent state, slot 1 the command map and slot 2 the rules, as restoreState
		// reads them.
		return new Object[] { super.saveState(pContext), m_objCommandMap, m_lsRules };
	}

	@SuppressWarnings("unchecked")
	@Override
	public void restoreState(FacesContext pContext, Object pState) {
		Object[] objState = (Object[]) pState;
		super.restoreState(pContext, objState[0]);
		m_objCommandMap = (Map<EVENT, List<ICommand>>) objState[1];
		m_lsRules = (List<Rule>) objState[2];
	}

	private static void logError(Exception pEx) {
		NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", pEx.getMessage(), pEx);
	}
}
