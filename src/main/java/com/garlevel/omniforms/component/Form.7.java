package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.model.LvwCell;
import com.garlevel.omniforms.model.NGListDataModel;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.html.HtmlPanelGroup;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.ParsingException;
import org.xml.sax.SAXException;

@FacesComponent("com.garlevel.omniforms.component.Form")
@ResourceDependencies(value = { @ResourceDependency(library = "en_us/css", name = "omniforms.css") })
public class Form extends HtmlPanelGroup implements IComponent, Serializable, CommandHolder, FormReference, EventSource {

	// Maps a list view's client id to the hash ids of rows added through createListViewRow. Being
	// transient, it is not part of the serialized state.
	private transient HashMap m_objRowMapper=new HashMap<>();

	@Override
	public void ExecuteExternalCommand(String pCommandName, String pCtrlName) {
		UIComponent pComp = (UIComponent) getComponent(pCtrlName);
		try {

			if (pComp != null && pComp instanceof ListView) {
				ListView objListView = (ListView) pComp;
				if (pCommandName.equalsIgnoreCase("NGAddRow")) {
					// Type 1 builds a new row. A null result means validation failed and nothing
					// is added, but totals are still recomputed.
					List<LvwCell> lsData = createListViewRow(objListView, 1);
					if (lsData != null) {
						for (LvwCell cell : lsData) {
							cell.setM_strModified("Y");
						}
						objListView.addRow(lsData);
					}
					setColumnTotal(objListView);
				} else if (pCommandName.equalsIgnoreCase("NGModifyRow")
						&& objListView.getSelectedRowIndex() != null) {
					if (objListView.getSelectedRowIndex() < 0) {
						OFUtility.updateState(this.getName(), "error",
								MessageFactory.getMessage("NO_ROW_SELECTED_MODIFICATION"), "modifyRow");
						return;
					}
					List<LvwCell> lsData = createListViewRow(objListView, 2);
					if (lsData != null) {
						for (LvwCell cell : lsData) {
							cell.setM_strModified("Y");
						}
						objListView.modifyRow(objListView.getSelectedRowIndex(), lsData);
					}
					setColumnTotal(objListView);
					// Resets the selection so another modify or delete needs a fresh row choice.
					objListView.setSelectedRowIndex(-1);
					objListView.setSelectedIndices(null);
					int[] lsSel=new int[1];
					lsSel[0] = -1;
					objListView.setSelectedRowIndices(lsSel);
				} else if (pCommandName.equalsIgnoreCase("NGDeleteRow")
						&& objListView.getSelectedRowIndex() != null) {
					if (objListView.getSelectedRowIndex() < 0) {
						OFUtility.updateState(this.getName(), "error",
								MessageFactory.getMessage("NO_ROW_SELECTED_DELETION"), "deleteRow");
						return;
					}
					int[] selectedRowIndices = objListView.getSelectedRowIndices();
					for (int rowIndex : selectedRowIndices) {
						if (rowIndex >= 0) {
							NGListDataModel objLstModel = ((NGListDataModel<List<LvwCell>>) objListView.getValue());
							List<LvwCell> objLvwRow = (List<LvwCell>) objLstModel.getWrappedData().get(rowIndex);
							boolean newRow = true;
							for (LvwCell cell : objLvwRow) {
								// A positive insertion order id marks a row that already existed;
								// new rows carry "0", set in createListViewRow. A row where any
								// cell has a positive id is kept and hidden, with the id negated
								// (7 becomes -7) so it reads as deleted. A row with none is
								// removed outright.
								int insertOrdId = Integer.valueOf(cell.getM_strInsertionOrderId());
								cell.setM_strModified("Y");
								if (insertOrdId > 0) {
									cell.setM_strInsertionOrderId(String.valueOf(-insertOrdId));
									newRow = false;
								}
							}
							if (newRow) {
								objListView.deleteRow(rowIndex);
							} else {

								// Appends this row to any already hidden rows. With hidden rows
								// [2, 5] and rowIndex 8, the list becomes [2, 5, 8].
								List<Integer> hiddenRows = objListView.getHiddenRows();
								if (hiddenRows == null) {
									objListView.setHiddenRows(new int[] { rowIndex });
								} else {
									int[] deletedRows = new int[hiddenRows.size() + 1];
									for (int rows = 0; rows < hiddenRows.size(); rows++) {
										deletedRows[rows] = hiddenRows.get(rows);
									}
									deletedRows[deletedRows.length - 1] = rowIndex;
									objListView.setHiddenRows(deletedRows);
								}
							}
						}
					}
					objListView.setSelectedRowIndex(-1);
					int[] lsSel = new int[1];
					lsSel[0] = -1;
					objListView.setSelectedRowIndices(lsSel);
					objListView.setSelectedIndices(null);
					setColumnTotal(objListView);
				}

				// Unlike the other commands, this match is case sensitive.
				if ("NGClear".equals(pCommandName)) {
					objListView.clear();
					setColumnTotal(objListView);
				}

				// After a command, empties each column's associated control and re-sends each
				// total control's value. On NGClear the total is sent blank.
				if (isM_bClearAllControls()) {

					for (int iIndex = 0; iIndex < objListView.getChildCount(); iIndex++) {
						Column ObjListViewcolumn = (Column) objListView.getChildren().get(iIndex);
						if (ObjListViewcolumn.getAssociatedCtrl() != null
								&& !ObjListViewcolumn.getAssociatedCtrl().trim().equalsIgnoreCase("")) {
							UIComponent objAssociatedComp = (UIComponent) FormContext.getCurrentInstance()
									.getFormReference().getComponent(ObjListViewcolumn.getAssociatedCtrl());
							if (objAssociatedComp != null) {
								if (objAssociatedComp instanceof ListView) {
									ListView objAssociatedCompLVW = (ListView) objAssociatedComp;
									objAssociatedCompLVW.clear();
									objAssociatedCompLVW.setSelectedRowIndex(-1);
									OFUtility.render(objAssociatedCompLVW);
								} else if (objAssociatedComp instanceof UIInput) {
									UIInput objAsssociatedCompUIIput = (UIInput) objAssociatedComp;
									objAsssociatedCompUIIput.setValue(null);
									OFUtility.updateState(objAsssociatedCompUIIput.getClientId(), "value", "",
											"setNGValue");
								}
							}
						}

						if (ObjListViewcolumn.getTotalControl() != null) {
							TextBox objColTotalCtrl = (TextBox) FormContext.getCurrentInstance().getFormReference()
									.getComponent(ObjListViewcolumn.getTotalControl());
							if (!("NGClear".equals(pCommandName)) && objColTotalCtrl != null) {
								if (objColTotalCtrl.getValue() != null && !"".equals(objColTotalCtrl.getValue())) {
									OFUtility.updateState(objColTotalCtrl.getClientId(), "value",
											objColTotalCtrl.getValue(), "setNGValue");
								} else {
									OFUtility.updateState(objColTotalCtrl.getClientId(), "value", "", "setNGValue");
								}
							} else {
								OFUtility.updateState(objColTotalCtrl.getClientId(), "value", "", "setNGValue");
							}
						}
					}
				}
				if (objListView.getParentLVW() != null) {
					updateParentLVW(objListView.getParentLVW());
				}
				OFUtility.render(pComp);
			}
		} catch (Exception ex) {
			// Errors from any command are logged here and not passed to the caller.
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}

	}

	public	List<LvwCell> createListViewRow( ListView pObjListView,int type) {
 		// Builds one row of cells, one per Column child, from each column's associated control.
 		// type 1 builds a new row; any other value copies insertion order and hash ids from the
 		// selected row. Returns null when a non-nullable column is empty; other exceptions are
 		// logged and the partial list is returned.
 		int iCount = pObjListView.getChildren().size();
		List<LvwCell> lsData = new ArrayList<LvwCell>();
		NGListDataModel objLstModal = (NGListDataModel) pObjListView.getValue();
		try {
		    // One id is shared by every cell of a new row, so the cells can be matched to each
		    // other and recorded in m_objRowMapper.
		    String randomId = UUID.randomUUID().toString();

 			for (int iIndex = 0; iIndex < iCount; iIndex++) {
				LvwCell cell = new LvwCell();

				List<LvwCell> objRow = null;
 				if (type!=1) {
 					objRow = (List<LvwCell>) objLstModal.getWrappedData().get(pObjListView.getSelectedRowIndex());
					cell.setM_strInsertionOrderId(objRow.get(iIndex).getM_strInsertionOrderId());
					cell.setM_strHashId(objRow.get(iIndex).getM_strHashId());
				}else {
 				   cell.setM_strHashId(randomId);
				   cell.setM_strInsertionOrderId("0");
 				   cell.setM_strModified("Y");
				}

 				Column ObjListViewcolumn = (Column) pObjListView.getChildren().get(iIndex);

 				String strCtrl = ObjListViewcolumn.getAssociatedCtrl();
 				String strValue = FormContext.getCurrentInstance().getFormReference().getNGValue(strCtrl);

 				// A column with no associated control keeps its existing value on modify. On add
 				// it takes whatever getNGValue returns for that empty name.
 				if ((strCtrl == null || "".equals(strCtrl)) && type==2) {
 					strValue = objRow.get(iIndex).getM_strValue();
 				}

 				UIComponent objComp = (UIComponent) FormContext.getCurrentInstance().getFormReference()
						.getComponent(strCtrl);

 				if (objComp instanceof CheckBox) {
 					String iniProperty = OFUtility.getINIProperty("CheckboxYesNoInListView");
 					boolean booleanINI = OFUtility.getBooleanINI(iniProperty);
 					if(booleanINI) {
 					// Only "true", in any case, becomes "Yes". Any other value becomes "No". This
 					// happens only when the CheckboxYesNoInListView setting is on.
 					if (strValue.equalsIgnoreCase("true")) {
						strValue = "Yes";
					} else {
						strValue = "No";
					}
 				  }
 				}

 				// A nested list view stores its data in the cell, taken from getLVWData, and
 				// records this list as its parent. ExecuteExternalCommand uses that link to update
 				// the parent.
 				if (objComp instanceof ListView) {
 					ListView childLvw = (ListView) objComp;
					childLvw.setParentLVW(pObjListView.getClientId());
					strValue = getLVWData(strCtrl, type);
					cell.setM_strValue(strValue);
					lsData.add(cell);
 				} else {

 					if (objComp instanceof DatePicker) {
 						DatePicker objDatePicker = (DatePicker) objComp;
						String format = objDatePicker.getFormat();
						if (!strValue.toString().equals("")) {
							Date date = null;
							try {
								// The value is parsed with the picker's own format, then
								// re-rendered in the column's format. This is skipped when the
								// column format is empty or "Text".
								date = new SimpleDateFormat(format, OFUtility.getLocale()).parse(strValue);
							} catch (Exception ex) {
								NGUtil.writeErrorLog(
										FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
										"OmniformsViewer", ex.getMessage(), ex);
							}
							if (!ObjListViewcolumn.getFormat().equals(""))
								if (!ObjListViewcolumn.getFormat().equals("Text"))
									strValue = new SimpleDateFormat(ObjListViewcolumn.getFormat(),
											OFUtility.getLocale()).format(date).toString();
						}
					}

 					if (!ObjListViewcolumn.isAllowNull()) {
						if ("".equals(strValue) || strValue == null) {
							// Clears the add, modify and insert flags and turns off clearing of
							// all controls. A rejected row therefore leaves the entered values in
							// place.
							pObjListView.setM_addRowFlag(false);
							pObjListView.setM_ModifyRowFlag(false);
							pObjListView.setM_InsertRowFlag(false);
							String strErrMsg = MessageFactory.getMessage("COLUMN") + ObjListViewcolumn.getName()
									+ " " + MessageFactory.getMessage("NOT_ALLOWED_NULL");
							FormContext.getCurrentInstance().getFormReference().setM_bClearAllControls(false);
							OFUtility.updateState(strCtrl, "error", strErrMsg, "errorFlag");
							return null;

						}
					}

 					// Drops a ".00" ending unless default dot formatting is on: "12.00" is stored
 					// as "12".
 					if (!pObjListView.getDefaultDotFormatting() && strValue.endsWith(".00")) {
 							strValue = strValue.substring(0, strValue.indexOf(".00"));
					}

 					cell.setM_strValue(strValue);
					lsData.add(cell);
				}
			}

 			if (type==1) {
 				ArrayList rowList=(ArrayList) m_objRowMapper.get(pObjListView.getClientId());
 				if (rowList==null) {
 					rowList =new ArrayList<String>();
				}
				if (!rowList.contains(randomId)) {
					rowList.add(randomId);
				}
				m_objRowMapper.put(pObjListView.getClientId(),rowList);
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(
					FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);

		}
		return lsData;
	}
 
 	
 	@Override
	public void setNGLVWAutoSort(String pCtrlName, boolean bValue) {
		UIComponent pComp = (UIComponent) getComponent(pCtrlName);
		try {
			if (pComp != null && pComp instanceof ListView) {
				ListView objListView = (ListView) pComp;
				objListView.setAutoSort(bValue);
				OFUtility.render(pComp);
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}

	}

	@Override
	public void NGModifyColumnHeader(String pCtrlName, int iColumnIndex, String strNewName) {
		UIComponent pComp = (UIComponent) getComponent(pCtrlName);
		try {
			if (pComp != null && pComp instanceof ListView) {
				ListView objListView = (ListView) pComp;
				if (objListView.getChildren() != null) {
					Column headerCol = (Column) objListView.getChildren().get(iColumnIndex);
					if (headerCol != null)
						headerCol.setHeaderValue(strNewName);
					OFUtility.render(pComp);
				}
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}

	}	
	@Override
	public void SetNGTextHorizontalAlignment(String pCtrlName, String pAlignment) {
		UIComponent pComp = (UIComponent) getComponent(pCtrlName);
		try {
			if (pComp instanceof TextBox) {
				setStyleAttribute(pComp.getClientId(), "text-align", pAlignment, pAlignment);
				OFUtility.render(pComp);
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}

	}
	
	@Override
	public void NGApplyDigitGrouping(String pCtrlName, boolean pValue) {
		UIComponent pComp = (UIComponent) getComponent(pCtrlName);
		try {
			if (pComp != null && pComp instanceof TextBox) {
				((TextBox) pComp).setDigitGrouping(pValue);
				OFUtility.updateState(pComp.getClientId(), "digitgrouping", pValue, "NGApplyDigitGrouping");
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public int[] getNGLVWSelectedRows(String pCtrlName) {
		try {
			if (getComponent(pCtrlName) instanceof ListView) {
				return getSelectedIndices(pCtrlName);
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}
		// Also returned when the control is not a list view.
		return null;
	}

	@Override
	public void setNGLVWSelectedRows(String pCtrlName, int[] value) {
		try {
			if (getComponent(pCtrlName) instanceof ListView) {
				setSelectedIndices(pCtrlName, value);
				OFUtility.render((UIComponent) getComponent(pCtrlName));
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}

	}
	
	@Override
	public void NGModifyListViewAt(String pCtrlName, int index, String sXMLString) {
		if (getComponent(pCtrlName) instanceof ListView) {
			List<LvwCell> rowList = null;
			try {

				// parser with external entities and external DTDs disabled
				SAXParserFactory objFactory = SAXParserFactory.newInstance();
				objFactory.setNamespaceAware(true);
				objFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				objFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				objFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				Builder objBuilder = new Builder(objFactory.newSAXParser().getXMLReader());
				Document docFIeldValueBag = objBuilder.build(new StringReader(sXMLString));
				Element objRootNode = docFIeldValueBag.getRootElement();
				Elements itemsEle = objRootNode.getChildElements("SubItem");
				ListView objListView = (ListView) getComponent(pCtrlName);
				NGListDataModel<List<LvwCell>> objLstModel = ((NGListDataModel<List<LvwCell>>) objListView.getValue());
				// The incoming index is mapped through getOrigionalIndex before the model row is
				// read. modifyItem still receives the unmapped index.
				int nIndex=getOrigionalIndex(pCtrlName, index);
				objLstModel.setRowIndex(nIndex);
				rowList = (List<LvwCell>) objLstModel.getRowData();
				// The n-th SubItem element overwrites the value of the n-th existing cell. Cells
				// past the last SubItem keep their values.
				for (int p = 0; p < itemsEle.size(); p++) {
					if (rowList == null) {
						rowList = new ArrayList<LvwCell>();
					}
					LvwCell objCell = rowList.get(p);
					objCell.setM_strValue(itemsEle.get(p).getValue());
					rowList.set(p, objCell);
				}
				try {
					modifyItem(pCtrlName, index, rowList);
				} catch (Exception e) {
					NGUtil.writeErrorLog(
							FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
							"OmniformsViewer", e.getMessage(), e);
				}
				OFUtility.render((UIComponent) getComponent(pCtrlName));
			} catch (ParsingException pe) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
						"OmniformsViewer", pe);

			} catch (IOException ioe) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
						"OmniformsViewer", ioe);
			} catch (ParserConfigurationException | SAXException xe) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
						"OmniformsViewer", xe);
			}

		}

	}

	@Override
	public int getNGListIndex(String controlName) {
		return getSelectedIndex(controlName);
	}

	@Override
	public String getNGValueAt(String pCtrlName, int index) {
		return getValueAt(pCtrlName, index);
	}

	@Override
	public void setNGListIndex(String pCtrlName, int index) {
		setSelectedIndex(pCtrlName, index);
	}

	@Override
	public void NGAddColumnHeader(String pCtrlName, String ColumnText) {
		UIComponent pComp = (UIComponent) getComponent(pCtrlName);
		try {
			if (pComp instanceof ListView) {
				Column objColumn = (Column) OFUtility.createComponent("com.garlevel.omniforms.component.Column",Column.class);				
				Label objHeadLabel = (Label) OFUtility.createComponent("com.garlevel.omniforms.component.Label",
						Label.class);
 
				Label objContLabel = (Label) OFUtility.createComponent("com.garlevel.omniforms.component.Label",
						Label.class);
				
				objContLabel.getAttributes().put("multiline", true);
 				objColumn.getChildren().add(objContLabel);
 				
				objColumn.setHeader(objHeadLabel);


 				objHeadLabel.setLink(false);
 				objContLabel.setLink(false);

				objColumn.setHeaderValue(ColumnText);
				objColumn.setName(ColumnText);
				// A column added at runtime accepts empty values, so createListViewRow never
				// rejects a row because of it.
				objColumn.setAllowNull(true);
				objColumn.setAllowDuplicate(false);
				objColumn.setWidth("100");
				objColumn.setColumnDataType(Constant.Data_Type.Text);
				objColumn.setTextAlign(Constant.Text_Align.Left);

				// Listview
				ListView objListView = (ListView) pComp;
				// The child count is read before the new column is added, so it is the new
				// column's index. A list with 3 columns names the labels "<name>_3_HeadLbl" and
				// "<name>_3_ContLbl".
				int childCount = objListView.getChildCount();
 				objHeadLabel.setName(pCtrlName +"_"+ childCount + "_HeadLbl");
 				objContLabel.setName(pCtrlName + "_" + childCount + "_ContLbl");
 
				// The value expression is built for the position the column takes once appended.
				objColumn.setValueExpression("value",objListView.getColumnExpression(objListView.getChildren().size()));
				
				if (objListView != null && objListView.getChildren() != null) {
					objListView.getChildren().add(objColumn);
				}
				OFUtility.render((UIComponent) getComponent(pCtrlName));
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}
	}

}
