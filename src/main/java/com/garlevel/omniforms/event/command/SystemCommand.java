/*
 * Runs one named system command against the form held by the current FormContext: clearing,
 * deleting, modifying, adding or inserting list-view rows, opening a pick list, or fetching a
 * fragment. The name passed to the constructor picks the branch in execute, getRender and
 * getExecute alike, and for the row commands parameter 0 names the target list view. Each row
 * command edits the rows and, depending on the branch, blanks the columns' associated controls
 * when the form asks for it, recomputes numeric column totals, refreshes a parent list view and
 * queues a scroll adjustment. getRender and getExecute then supply the component ids to redraw and
 * to submit for that same command.
 */
package com.garlevel.omniforms.event.command;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.component.Column;
import com.garlevel.omniforms.component.DatePicker;
import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.component.ListView;
import com.garlevel.omniforms.component.PickList;
import com.garlevel.omniforms.component.RadioButton;
import com.garlevel.omniforms.component.RadioItem;
import com.garlevel.omniforms.component.TextBox;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.model.LvwCell;
import com.garlevel.omniforms.model.NGListDataModel;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;

@SuppressWarnings("unchecked")
public class SystemCommand implements ICommand {
	private String m_strCommandName;
	/**
	 * Component name given through setComponentName; it is the pick list's associated text
	 * control, the render target for GetPickList and the lookup name in getFragment.
	 */
	private String m_strCompName;
	/**
	 * For row commands index 0 is the list view id, NGModifyRow also reads index 1 as the new
	 * selected row index, and FetchFragment needs exactly three entries.
	 */
	private List<String> m_lsParameters;

	public SystemCommand(String pName) {
		m_strCommandName = pName;
	}

	public String getCommandName() {
		return m_strCommandName;
	}

	public List<String> getParameters() {
		return m_lsParameters;
	}

	public void setParameters(List<String> pParms) {
		m_lsParameters = pParms;
	}

	@Override
	public void execute() {

		// Read once per call; when true, every row command that completes queues an adjustScroll
		// state update for its list view.
		boolean lvwFixedHeader = OFUtility.getBooleanINI(OFUtility.getINIProperty("HEADERFIXEDCSS"));
		ListView objListView;
		Form objForm = (Form) FormContext.getCurrentInstance().getFormReference();
		FormConfig objFormConfig;
		if ("NGClear".equals(m_strCommandName)) {
			objFormConfig = FormContext.getCurrentInstance().getFormConfig();
			objListView = (ListView) FormContext.getCurrentInstance().getFormReference()
					.getComponent(getParameters().get(0));
			if (objForm.isM_bClearAllControls())
				setAssociatedCtrlBlank(objListView);
			NGListDataModel<List<LvwCell>> objLstModel = (NGListDataModel<List<LvwCell>>) objListView.getValue();
			int size = objLstModel.getRowCount();
			// Deletes from the last row down so each removal leaves lower indices valid; a 3-row
			// model deletes rows 2, 1, then 0.
			for (int iRow = size - 1; iRow >= 0; iRow--) {
				objListView.deleteRow(iRow);
			}
			// When NoOfRecordsToFetch is configured and the list view's current maximum insertion
			// id has not reached its overall maximum, the emptied list is saved and the next batch
			// fetched.
			if (objFormConfig.getConfigElement("NoOfRecordsToFetch") != null
					&& !"".equals(objFormConfig.getConfigElement("NoOfRecordsToFetch"))
					&& objListView.getM_strCurrentMaxInsertionOrderId() != null
					&& objListView.getM_strMinInsertionId() != null && !objListView.getM_strCurrentMaxInsertionOrderId()
							.equals(objListView.getM_strMaxInsertionId())) {
				objListView.saveListView();
				objListView.fetchBatch(true);
			}
			setColumnTotal(objListView);

			if (objListView.getParentLVW() != null)
				((Form) FormContext.getCurrentInstance().getFormReference()).updateParentLVW(objListView.getParentLVW());
			if (lvwFixedHeader)
				OFUtility.updateState(objListView.getName(), "adjustScroll", "", "adjustScroll");

		} else if ("NGDeleteRow".equals(m_strCommandName)) {
			objListView = (ListView) FormContext.getCurrentInstance().getFormReference()
					.getComponent(getParameters().get(0));
			if (objForm.isM_bClearAllControls())
				setAssociatedCtrlBlank(objListView);
			// Nothing is deleted without a selection, and negative entries such as the -1
			// placeholder are skipped.
			if (objListView.getSelectedRowIndex() != null) {
				int[] lsSel = objListView.getSelectedRowIndices();
				// From the last selected row backwards, so each removal leaves the indices still to
				// delete in place.
				for (int iSel = lsSel.length - 1; iSel >= 0; iSel--) {
					int row = lsSel[iSel];
					if (row >= 0)
						objListView.deleteRow(row);
				}

				// Leaves a single -1 placeholder so later commands see no selected row.
				objListView.setSelectedRowIndex(-1);
				lsSel = new int[1];
				lsSel[0] = -1;
				objListView.setSelectedRowIndices(lsSel);
				objListView.setSelectedIndices(null);
				if (objListView.getParentLVW() != null)
					((Form) FormContext.getCurrentInstance().getFormReference())
							.updateParentLVW(objListView.getParentLVW());
			}
			setColumnTotal(objListView);
			if (lvwFixedHeader)
				OFUtility.updateState(objListView.getName(), "adjustScroll", "", "adjustScroll");
		} else if ("NGModifyRow".equals(m_strCommandName)) {
			objListView = (ListView) FormContext.getCurrentInstance().getFormReference()
					.getComponent(getParameters().get(0));
			objListView.setM_ModifyRowFlag(true);
			List<LvwCell> lsData = objForm.createListViewRow(objListView, 2);

			if (objForm.isM_bClearAllControls())
				setAssociatedCtrlBlank(objListView);
			// The selected row is replaced only when an index of 0 or more is selected and the row
			// was built; every cell is marked "Y" first.
			if (objListView.getSelectedRowIndex() != null && objListView.getSelectedRowIndex() >= 0 && lsData != null) {
				for (LvwCell cell : lsData) {
					cell.setM_strModified("Y");
				}
				objListView.modifyRow(objListView.getSelectedRowIndex(), lsData);
			}
			if (lsData != null) {
				setColumnTotal(objListView);
				// Stored whenever the row was built, even if no row was selected and nothing was
				// modified.
				String selectedRowIndex = getParameters().get(1);
				objListView.setM_newSelRowIndex(selectedRowIndex);
			}
			if (objListView.getParentLVW() != null)
				((Form) FormContext.getCurrentInstance().getFormReference()).updateParentLVW(objListView.getParentLVW());
			if (lvwFixedHeader)
				OFUtility.updateState(objListView.getName(), "adjustScroll", "", "adjustScroll");
		} else if ("NGAddRow".equals(m_strCommandName)) {
			objListView = (ListView) FormContext.getCurrentInstance().getFormReference()
					.getComponent(getParameters().get(0));
			objListView.setM_addRowFlag(true);
			// Taken before addRow so associated controls are blanked only when the row count
			// actually changed.
			int rows = objListView.getRowCount();
			List<LvwCell> lsData = objForm.createListViewRow(objListView, 1);
			if (lsData != null) {
				for (LvwCell cell : lsData) {
					cell.setM_strModified("Y");
				}
				objListView.addRow(lsData);
				if (rows != objListView.getRowCount()) {
					if (objForm.isM_bClearAllControls())
						setAssociatedCtrlBlank(objListView);
				}
				objListView.setSelectedRowIndex(-1);
				objListView.setSelectedRowIndices(null);
				setColumnTotal(objListView);
			}
			if (lvwFixedHeader)
				OFUtility.updateState(objListView.getName(), "adjustScroll", "", "adjustScroll");
		} else if ("NGInsertRow".equals(m_strCommandName)) {

			objListView = (ListView) FormContext.getCurrentInstance().getFormReference()
					.getComponent(getParameters().get(0));
			objListView.setM_InsertRowFlag(true);
			// Uses this class's own row builder, and runs it before the selection check, so a
			// missing-value error can be queued even when no row is selected.
			List<LvwCell> lsData = createListViewRow(objListView);

			if (objForm.isM_bClearAllControls())
				setAssociatedCtrlBlank(objListView);
			// Without a selection the insert flag is turned back off, a NO_ROW_SELECTED error is
			// queued and the method returns before totals or selection change.
			if (objListView.getSelectedRowIndex() == null || objListView.getSelectedRowIndex() == -1) {
				objListView.setM_InsertRowFlag(false);
				OFUtility.updateState(objListView.getName(), "error", MessageFactory.getMessage("NO_ROW_SELECTED"),
						"insertRow");
				return;
			}
			if (lsData != null) {
				objListView.insertRow(objListView.getSelectedRowIndex(), lsData);
				for (LvwCell cell : lsData) {
					cell.setM_strModified("Y");
				}
			}

			setColumnTotal(objListView);
			objListView.setSelectedRowIndex(-1);
			int[] lsSel = new int[1];
			lsSel[0] = -1;
			objListView.setSelectedRowIndices(lsSel);
			objListView.setSelectedIndices(null);
			if (objListView.getParentLVW() != null)
				((Form) FormContext.getCurrentInstance().getFormReference()).updateParentLVW(objListView.getParentLVW());
			if (lvwFixedHeader)
				OFUtility.updateState(objListView.getName(), "adjustScroll", "", "adjustScroll");
		} else if ("GetPickList".equals(m_strCommandName)) {
			openPickList();
		} else if ("FetchFragment".equals(m_strCommandName)) {
			getFragment();
		}
	}

	/**
	 * Builds one cell per column, in column order, from the current value of each column's
	 * associated control. On the first non-nullable column whose value is empty it clears all
	 * three row flags, queues an error on that control and returns null, dropping cells already
	 * built for earlier columns.
	 */
	private List<LvwCell> createListViewRow(ListView pObjListView) {

		ListView objListView = pObjListView;
		int iCount = objListView.getChildren().size();
		String strValue;
		Column ObjListViewcolumn;
		List<LvwCell> lsData = new ArrayList<LvwCell>();
		for (int iIndex = 0; iIndex < iCount; iIndex++) {
			ObjListViewcolumn = (Column) objListView.getChildren().get(iIndex);
			String strCtrl = ObjListViewcolumn.getAssociatedCtrl();
			strValue = FormContext.getCurrentInstance().getFormReference().getNGValue(strCtrl);
			UIComponent objComp = (UIComponent) FormContext.getCurrentInstance().getFormReference()
					.getComponent(strCtrl);
			if (objComp instanceof DatePicker) {
				DatePicker objDatePicker = (DatePicker) objComp;
				String format = objDatePicker.getFormat();
				if (!strValue.toString().equals("")) {
					Date date = null;
					try {
						// Parsed with the picker's own format and the application locale; a parse
						// failure is logged and leaves date null.
						date = new SimpleDateFormat(format, OFUtility.getLocale()).parse(strValue);
					} catch (ParseException ex) {
						NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig()
								.getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
					}
					// An empty column format, "Text" or an unparsed date keeps the picker's text as
					// it is; otherwise the date is rewritten in the column's format.
					if (date != null && !ObjListViewcolumn.getFormat().equals("")
							&& !ObjListViewcolumn.getFormat().equals("Text")) {
						strValue = new SimpleDateFormat(ObjListViewcolumn.getFormat().trim(), OFUtility.getLocale())
								.format(date).toString();
					}
				}
			}
			if (!ObjListViewcolumn.isAllowNull() && strValue.equals("")) {
				objListView.setM_addRowFlag(false);
				objListView.setM_ModifyRowFlag(false);
				objListView.setM_InsertRowFlag(false);
				String strErrMsg = MessageFactory.getMessage("COLUMN") + ObjListViewcolumn.getName()
						+ " " + MessageFactory.getMessage("NOT_ALLOWED_NULL");
				OFUtility.updateState(strCtrl, "error", strErrMsg, "errorFlag");
				return null;
			} else {
				// With default dot formatting off a trailing ".00" is cut, so "12.00" becomes "12"
				// while "12.50" is kept.
				if (!objListView.getDefaultDotFormatting()) {
					if (strValue.endsWith(".00")) {
						strValue = strValue.substring(0, strValue.indexOf(".00"));
					}
				}

				LvwCell cell = new LvwCell();
				cell.setM_strValue(strValue);
				lsData.add(cell);
			}
		}
		return lsData;
	}

	/**
	 * Gives the ids to re-render: the picked component for GetPickList, null for FetchFragment,
	 * each column's total control plus the list view for row commands, and parameter 0 for any
	 * other command with parameters. With no parameters the set is empty.
	 */
	@Override
	public Collection<String> getRender() {
		FormReference objForm;
		Collection<String> objRen = new HashSet<String>();
		if ("GetPickList".equals(m_strCommandName)) {
			objRen.add(OFUtility.processId(getComponentName()));
		} else if ("FetchFragment".equals(m_strCommandName)) {
			return null;
		} else if (getParameters().size() > 0) {
			if ("NGClear".equals(m_strCommandName) || "NGDeleteRow".equals(m_strCommandName)
					|| "NGModifyRow".equals(m_strCommandName) || "NGAddRow".equals(m_strCommandName)
					|| "NGInsertRow".equals(m_strCommandName)) {
				objForm = FormContext.getCurrentInstance().getFormReference();
				ListView objListView = (ListView) objForm.getComponent(getParameters().get(0));

				Column ObjListViewcolumn;
				try {
					for (int iIndex = 0; iIndex < objListView.getChildCount(); iIndex++) {
						ObjListViewcolumn = (Column) objListView.getChildren().get(iIndex);
						UIComponent objComp = (UIComponent) objForm
								.getComponent(ObjListViewcolumn.getAssociatedCtrl());

						if (objComp instanceof RadioItem) {
						}
						if (ObjListViewcolumn.getTotalControl() != null)
							objRen.add(OFUtility.processId(ObjListViewcolumn.getTotalControl()));
					}
				} catch (Exception e) {
					// A failure while walking the columns is logged, and the list view itself is
					// still added below.
					NGUtil.writeErrorLog(
							FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
							"OmniformsViewer", e.getMessage(), e);
				}
				objRen.add(OFUtility.processId(getParameters().get(0)));
			} else {
				objRen.add(OFUtility.processId(getParameters().get(0)));
				return objRen;
			}
		}
		return objRen;
	}

	/**
	 * Gives the ids to submit: null for GetPickList and FetchFragment, and for modify, add and
	 * insert each existing associated control and each total control of the list view's columns.
	 * NGClear, NGDeleteRow and any other command get an empty set, so nothing is submitted for
	 * them.
	 */
	@Override
	public Collection<String> getExecute() {

		ListView objListView;
		Collection<String> objExec = new HashSet<String>();
		if ("GetPickList".equals(m_strCommandName)) {
			return null;
		} else if ("FetchFragment".equals(m_strCommandName)) {
			return null;
		} else if ("NGModifyRow".equals(m_strCommandName) || "NGAddRow".equals(m_strCommandName)
				|| "NGInsertRow".equals(m_strCommandName)) {
			Column ObjListViewcolumn;
			objListView = (ListView) FormContext.getCurrentInstance().getFormReference()
					.getComponent(getParameters().get(0));
			try {
				if (objListView != null) {
					for (int iIndex = 0; iIndex < objListView.getChildCount(); iIndex++) {
						ObjListViewcolumn = (Column) objListView.getChildren().get(iIndex);
						String strCtrl = ObjListViewcolumn.getAssociatedCtrl();
						// a radio item is submitted through its parent radio button group
						if (FormContext.getCurrentInstance().getFormReference()
								.getComponent(strCtrl) instanceof RadioItem) {
							RadioItem objRadio = (RadioItem) FormContext.getCurrentInstance().getFormReference()
									.getComponent(strCtrl);
							strCtrl = objRadio.getParent().getId();
						}
						// Only ids that resolve to a component on the form are sent.
						if (FormContext.getCurrentInstance().getFormReference().getComponent(strCtrl) != null)
							objExec.add(OFUtility.processId(strCtrl));
						if (ObjListViewcolumn.getTotalControl() != null)
							objExec.add(OFUtility.processId(ObjListViewcolumn.getTotalControl()));
					}
				} else {
					NGUtil.writeConsoleLog(
							FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
							"OmniformsViewer", "List View Null");
				}
			} catch (Exception e) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
						"OmniformsViewer", e.getMessage(), e);
			}

		}
		return objExec;
	}

	/**
	 * Builds a pick list from the parameters for the named component, shows it and sets its first
	 * page to rows 0 up to the smaller of the row count and the batch size: 250 rows with a batch
	 * of 100 gives last 100, 40 rows gives 40. Any exception is logged and no state update is
	 * queued.
	 */
	private void openPickList() {
		try {
			Form objFrm = (Form) FormContext.getCurrentInstance().getFormReference();
			PickList objPickList = objFrm.createPickList(m_lsParameters, m_strCompName);
			objPickList.setAssociatedTxtCtrl(m_strCompName);
			objPickList.setRendered(true);
			objPickList.setVisible(true);
			objPickList.setFirst(0);
			if (objPickList.getModel().getWrappedData().size() > objPickList.getBatchSize()) {
				objPickList.setLast(objPickList.getBatchSize());
			} else {
				objPickList.setLast(objPickList.getModel().getWrappedData().size());
			}
			objPickList.setM_bCustomCode(false);
			// Sends the pick list's visibility to the client under the component's name.
			OFUtility.updateState(m_strCompName, "NGPicklist", objPickList.getVisible(), "NGPicklist");
			OFUtility.render(objPickList);
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}
	}

	public String getComponentName() {
		return m_strCompName;
	}

	public void setComponentName(String pComp) {
		m_strCompName = pComp;
	}

	/**
	 * Resets every column's associated control: an input gets a null value and an empty client
	 * value, a radio item clears its parent RadioButton group while the client update targets the
	 * item's own id, and a nested list view is cleared, deselected and re-rendered. Other
	 * component kinds are left as they are.
	 */
	private void setAssociatedCtrlBlank(ListView pObjListView) {
		UIInput objAssociatedComp;
		ListView objAssociatedLVW;

		for (int iIndex = 0; iIndex < pObjListView.getChildCount(); iIndex++) {
			Column ObjListViewcolumn = (Column) pObjListView.getChildren().get(iIndex);
			if (FormContext.getCurrentInstance().getFormReference()
					.getComponent(ObjListViewcolumn.getAssociatedCtrl()) instanceof UIInput) {
				objAssociatedComp = (UIInput) FormContext.getCurrentInstance().getFormReference()
						.getComponent(ObjListViewcolumn.getAssociatedCtrl());
				objAssociatedComp.setValue(null);
				OFUtility.updateState(objAssociatedComp.getClientId(), "value", "", "setNGValue");
			} else if (FormContext.getCurrentInstance().getFormReference()
					.getComponent(ObjListViewcolumn.getAssociatedCtrl()) instanceof RadioItem) {
				RadioItem objAssociatedComp1;
				RadioButton objRadioButton;

				objAssociatedComp1 = (RadioItem) FormContext.getCurrentInstance().getFormReference()
						.getComponent(ObjListViewcolumn.getAssociatedCtrl());
				objRadioButton = (RadioButton) objAssociatedComp1.getParent();
				objRadioButton.setValue(null);

				OFUtility.updateState(objAssociatedComp1.getClientId(), "value", "", "setNGValue");
			} else if (FormContext.getCurrentInstance().getFormReference()
					.getComponent(ObjListViewcolumn.getAssociatedCtrl()) instanceof ListView) {
				objAssociatedLVW = (ListView) FormContext.getCurrentInstance().getFormReference()
						.getComponent(ObjListViewcolumn.getAssociatedCtrl());
				objAssociatedLVW.clear();
				objAssociatedLVW.setSelectedRowIndex(-1);

				OFUtility.render(objAssociatedLVW);
			}
		}
	}

	/**
	 * Sums each Number column over every row and writes the sum as a BigDecimal into the column's
	 * total TextBox. Each value is stripped of all but digits, minus, dot and E, so "1,234.50"
	 * becomes "1234.50" and adds 1234.5; empty cells add 0. A total control is written only when
	 * row 0 recorded its name, so with no rows every total box is set to null. A parse failure in
	 * the first loop is logged and aborts before any total is written.
	 */
	private void setColumnTotal(ListView pObjLVW) {

		try {
			NGListDataModel<List<LvwCell>> objLstModel = (NGListDataModel) pObjLVW.getValue();

			List<List<LvwCell>> wrappedData = objLstModel.getWrappedData();

			int lvwChildCount = pObjLVW.getChildCount();
			Double[] columnTotals = new Double[lvwChildCount];
			List<UIComponent> ObjChildren = pObjLVW.getChildren();
			Map<Integer, String> columnTotalNameMap = new HashMap<Integer, String>();

			for (int iRow = 0; iRow < wrappedData.size(); iRow++) {
				List<LvwCell> rowData = wrappedData.get(iRow);

				for (int iCol = 0; iCol < lvwChildCount; iCol++) {
					Column objColumn = (Column) ObjChildren.get(iCol);
					if (objColumn.getColumnDataType().equals(Constant.Data_Type.Number)) {

						double addValue = 0;

						LvwCell cell = rowData.get(iCol);

						// A deleted server row (negative insertion order id), kept hidden for the
						// save, counts as 0.
						if (!"".equals(cell.getM_strValue()) && !(cell.getM_strInsertionOrderId() != null
								&& cell.getM_strInsertionOrderId().trim().startsWith("-"))) {
							String formatttedData = cell.getM_strValue().replaceAll("[^-0-9.E]", "");
							addValue = Double.parseDouble(formatttedData);
						}
						if (columnTotals[iCol] != null) {
							columnTotals[iCol] += (Double) addValue;
						} else {
							columnTotals[iCol] = (Double) addValue;
						}
						// The total control name depends only on the column, so recording it on
						// the first row covers all rows.
						if (iRow == 0) {
							String strColTotal = objColumn.getTotalControl();
							if (strColTotal != null && !strColTotal.equals(""))
								columnTotalNameMap.put(iCol, strColTotal);
						}

					}
				}
			}
			for (int col = 0; col < lvwChildCount; col++) {
				Column objColumn = (Column) ObjChildren.get(col);
				if (objColumn.getColumnDataType().equals(Constant.Data_Type.Number)) {
					String strColTotal = columnTotalNameMap.get(col);
					TextBox objColTotalCtrl = (TextBox) FormContext.getCurrentInstance().getFormReference()
							.getComponent(objColumn.getTotalControl());

					// A column with no recorded total name has its total box emptied instead of
					// written.
					if (strColTotal != null && !strColTotal.equals("")) {
						if (objColTotalCtrl != null)

							objColTotalCtrl.setValue(BigDecimal.valueOf(columnTotals[col].doubleValue()));
					} else {
						if (objColTotalCtrl != null) {
							objColTotalCtrl.setValue(null);
						}
					}

				}

			}
		} catch (Exception e) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", e.getMessage(), e);
		}
	}

	/**
	 * Only with exactly three parameters are they passed, in order, to fetchFragment; any other
	 * count does nothing.
	 */
	private void getFragment() {
		UIComponent objComp = (UIComponent) FormContext.getCurrentInstance().getFormReference()
				.getComponent(getComponentName());
		if (m_lsParameters.size() == 3) {
			FormContext.getCurrentInstance().getFormReference().fetchFragment(m_lsParameters.get(0),
					m_lsParameters.get(1), m_lsParameters.get(2));
		}
	}
	
}
