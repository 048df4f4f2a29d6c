package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.component.behavior.CollapsibleBehavior;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.db.DatabaseUtil;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.model.LvwCell;
import com.garlevel.omniforms.model.NGListDataModel;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;

import java.awt.Color;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItem;
import javax.faces.component.behavior.ClientBehavior;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.model.SelectItem;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.ParsingException;

import org.apache.jcs.JCS;

/**
 * Form container component. It resolves controls by name and exposes value, list and state
 * operations on them. Changes are pushed to the client through OFUtility.render or
 * OFUtility.updateState.
 */
@FacesComponent("com.garlevel.omniforms.component.Form")
@ResourceDependencies({ @ResourceDependency(library = "en_us/css", name = "omniforms.css") })
public class Form extends HtmlPanelGroup
          implements IComponent, Serializable, CommandHolder, FormReference, EventSource {

     // Static, so one cache is shared by every Form instance.
     private static JCS _jcsCache = null;
     // Maps a ListView client id to the list of row ids added through NGAddListItem. Being
     // transient, it is not written out when the form is serialized.
     private transient HashMap m_objRowMapper = new HashMap();

     @Override
     public void NGAddListItem(String pCtrlName, String sXMLString) {
          if (this.getComponent(pCtrlName) instanceof ListView) {
               try {
                    // Raw ampersands are escaped so the fragment parses as XML. Input that already
                    // holds entities is escaped a second time.
                    sXMLString = sXMLString.replace("&", "&amp;");
                    StringBuilder strBuilder = new StringBuilder();
                    Builder objBuilder = new Builder();
                    ListView objLvw = (ListView) this.getComponent(pCtrlName);
                    // Several ListItem siblings are not a well-formed document by themselves, so
                    // they are wrapped in one root before parsing.
                    strBuilder.append("<ListItems>");
                    strBuilder.append(sXMLString);
                    strBuilder.append("</ListItems>");

                    String sXMLStringToProcess = strBuilder.toString();
                    Document docFIeldValueBag = objBuilder.build(new StringReader(sXMLStringToProcess));
                    Element objRootNode = docFIeldValueBag.getRootElement();
                    Elements itemsEle = objRootNode.getChildElements("ListItem");
                    for (int p = 0; p < itemsEle.size(); p++) {

                         // Every cell of the row shares this id, and the same id is recorded in
                         // the row mapper for the list.
                         String randomId = UUID.randomUUID().toString();
                         // Stays null for a ListItem with no SubItem children.
                         List<LvwCell> rowList = null;

                         Element subItems = itemsEle.get(p);
                         Elements subElements = subItems.getChildElements("SubItem");
                         for (int itemCount = 0; itemCount < subElements.size(); itemCount++) {
                              LvwCell lvw = new LvwCell();
                              if (rowList == null) {
                                   rowList = new ArrayList<>();
                              }
                              Column column = (Column) objLvw.getChildren().get(itemCount);
                              String retVal = subElements.get(itemCount).getValue();
                              lvw.setM_strInsertionOrderId("0");
                              lvw.setM_strHashId(randomId);
                              lvw.setM_strModified("Y");
                              lvw.setM_strValue(retVal);

                              if (column.getColumnDataType().equals(Constant.Data_Type.Number)) {
                                   retVal = retVal.replaceAll("[^-0-9.E]", "");
                              }

                              rowList.add(lvw);
                         }
                         // Row ids are kept per list client id in the order they were added;
                         // contains() stops an id from being listed twice.
                         ArrayList rowListMapper = (ArrayList) this.m_objRowMapper.get(objLvw.getClientId());
                         if (rowListMapper == null) {
                              rowListMapper = new ArrayList();
                         }
                         if (rowListMapper.contains(randomId) == false) {
                              rowListMapper.add(randomId);
                         }

                         this.m_objRowMapper.put(objLvw.getClientId(), rowListMapper);
                         addItem(pCtrlName, rowList);
                    }
                    OFUtility.render((UIComponent) this.getComponent(pCtrlName));

               } catch (ParsingException pe) {
                    NGUtil.writeErrorLog(
                              FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                              "OmniformsViewer", pe);
               } catch (IOException ioe) {
                    NGUtil.writeErrorLog(
                              FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                              "OmniformsViewer", ioe);
               }
          }

     }

     @Override
     public String getDMSSessionId() {
          // Returns null when there is no form config or when the lookup throws. The error is
          // logged under the engine name.
          try {
               if (FormContext.getCurrentInstance().getFormConfig() != null) {

                    return FormContext.getCurrentInstance().getFormConfig().getConfigElement("DMSSessionId");

               } else {
                    return null;
               }
          } catch (Exception ex) {
               NGUtil.writeErrorLog(
                         FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                         "OmniformsViewer", ex.getMessage(), ex);
               return null;
          }   
     }

     @Override
     public String getWFSessionId() {
          try {
               if (FormContext.getCurrentInstance().getFormConfig() != null) {
                    // OF9 forms use the DMS session id as the workflow session; other forms use
                    // JsessionId.
                    if (FormContext.getCurrentInstance().isOF9Form()) {

                         return FormContext.getCurrentInstance().getFormConfig().getConfigElement("DMSSessionId");
                    } else {

                         return FormContext.getCurrentInstance().getFormConfig().getConfigElement("JsessionId");
                    }

               } else {
                    return null;
               }
          } catch (Exception ex) {
               NGUtil.writeErrorLog(
                         FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                         "OmniformsViewer", ex.getMessage(), ex);
               return null;
          }
     }

     @Override
     public String getWFWorkitemName() {
          try {
               if (FormContext.getCurrentInstance().getFormConfig() != null) {

                    return FormContext.getCurrentInstance().getFormConfig().getConfigElement("ProcessInstanceId");

               } else {
                    return null;
               }
          } catch (Exception ex) {
               NGUtil.writeErrorLog(
                         FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                         "OmniformsViewer", ex.getMessage(), ex);
               return null;
          }
     }

     @Override
     public String getWFEngineName() {
          try {
               if (FormContext.getCurrentInstance().getFormConfig() != null) {

                    return FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName");

               } else {
                    return null;
               }
          } catch (Exception ex) {
               NGUtil.writeErrorLog(
                         FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                         "OmniformsViewer", ex.getMessage(), ex);
               return null;
          }
     }

     // Converts a row index as the user sees it (hidden rows skipped) into the index in the
     // underlying data model. With 5 rows and hidden rows [1, 3], visible indexes 0, 1 and 2 map
     // to 0, 2 and 4. An index outside the visible range gives -1, a control that is not a
     // ListView gives -1, and an empty model gives 0.
     public int getOrigionalIndex(String controlName, int pRowIndex) {
          int retVal = -1;
          if (this.getComponent(controlName) instanceof ListView) {
               ListView objLVW = (ListView) this.getComponent(controlName);
               NGListDataModel objLstModel = (NGListDataModel) objLVW.getValue();
               int count = objLstModel.getRowCount();
               if (count == 0) {
                    return count;
               }

               ArrayList<Integer> sortedList = new ArrayList();
               for (int i = 0; i < count; i++) {
                    sortedList.add(i);
               }

               if (objLVW.getHiddenRows() != null) {
                    List<Integer> iarr = objLVW.getHiddenRows();
                    for (int c = iarr.size() - 1; c >= 0; c--) {
                         // Held as Object so that remove(Object) drops the entry equal to this row
                         // number; an int would select remove(int) and drop by position instead.
                         Object ind = iarr.get(c);
                         if (sortedList.contains(ind)) {
                              sortedList.remove(ind);
                         }
                    }
               }

               if ((pRowIndex < sortedList.size()) && (pRowIndex > -1)) {
                    retVal = sortedList.get(pRowIndex);
               }
          }
          return retVal;
     }

     @Override
     public String getNGValue(String controlName, int pRow, int pCol) {

          if (this.getComponent(controlName) instanceof ListView) {
               ListView objLVW = (ListView) this.getComponent(controlName);

               // The visible row is mapped to its model row before the read; -1 from the mapping
               // makes this method return null.
               pRow = getOrigionalIndex(controlName, pRow);

               if (pRow >= 0) {
                    NGListDataModel objLstModel = (NGListDataModel) objLVW.getValue();
                    objLstModel.setRowIndex(pRow);
                    List<LvwCell> rowData = (List<LvwCell>) objLstModel.getRowData();
                    String retVal = rowData.get(pCol).getM_strValue();
                    Column column = (Column) objLVW.getChildren().get(pCol);
                    // Numeric columns return only digits, minus, dot and E. For example,
                    // "1,234.50" becomes "1234.50".
                    if (column.getColumnDataType().equals(Constant.Data_Type.Number)) {
                         retVal = retVal.replaceAll("[^-0-9.E]", "");
                    }
                    return retVal;
               }
          }
          return null;
     }

     @Override
     public List<List<String>> getDataFromStoredProcedure(String pProcName, List pParamList) {
          try {
               return DatabaseUtil.getDataFromStoredProcedure(pProcName, pParamList);
          } catch (Exception ex) {
               NGUtil.writeErrorLog(
                         FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                         "OmniformsViewer", ex.getMessage(), ex);
               return null;
          }
     }

     @Override
     public List<Object> getDataFromStoredProcedure(String pProcName, List pInputParamList, List pOutputParamList) {
          try {
               return DatabaseUtil.getDataFromStoredProcedure(pProcName, pInputParamList, pOutputParamList);
          } catch (Exception ex) {
               NGUtil.writeErrorLog(
                         FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                         "OmniformsViewer", ex.getMessage(), ex);
               return null;
          }
     }

     @Override
     public int getLVWRowCount(String pControlName) {
          if (this.getComponent(pControlName) instanceof ListView) {
               ListView objLVW = (ListView) this.getComponent(pControlName);
               NGListDataModel objLstModel = (NGListDataModel) objLVW.getValue();
               int count = objLstModel.getRowCount();

               if (count == 0) {
                    return count;
               }

               ArrayList<Integer> sortedList = new ArrayList();
               for (int i = 0; i < count; i++) {
                    sortedList.add(i);
               }

               if (objLVW.getHiddenRows() != null) {
                    List<Integer> iarr = objLVW.getHiddenRows();
                    for (int c = iarr.size() - 1; c >= 0; c--) {
                         int ind = iarr.get(c);
                         if (sortedList.contains(ind)) {
                              // Boxed so remove() drops the value equal to the hidden row number,
                              // not the element at that position.
                              sortedList.remove(Integer.valueOf(ind));
                         }
                    }
               }
               return sortedList.size();
          } else {
               return -1;
          }

     }

     @Override
     public void setComboAlignment(String pControlName, int iAlignment) {
          UIComponent objComp = (UIComponent) this.getComponent(pControlName);
          // Controls that are not ComboBoxes are ignored without any error.
          if (objComp instanceof ComboBox) {
               ComboBox objCombo = ((ComboBox) objComp);
               objCombo.setComboAlignment(iAlignment);
               OFUtility.render(objCombo);
          }

     }

     @Override
     public void setFrameLockedWithCollapsed(String pFrame, boolean locked, int collapsed) {
          IComponent pComp = (IComponent) this.getComponent(pFrame);
          try {
               if (pComp != null) {
                    if (pComp instanceof Panel) {
                         Panel objPanel = (Panel) pComp;
                         objPanel.setLockState(locked);
                         objPanel.setState(collapsed);
                         // Unlocking re-attaches the collapse-on-click behaviour to the panel
                         // header, which is expected to be child 0, and then re-renders the panel.
                         // Locking only pushes the state to the client.
                         if (locked == false) {
                              Header objHeader = (Header) objPanel.getChildren().get(0);
                              ClientBehavior collapsibleBehaviour = new CollapsibleBehavior();
                              objHeader.addClientBehavior("click", collapsibleBehaviour);
                              OFUtility.render((UIComponent) pComp);
                         } else {
                              OFUtility.updateState(pFrame, String.valueOf(collapsed), locked, "setNGFrameLockedWithCollapsed");
                         }
                    }
               }
          } catch (Exception ex) {
               NGUtil.writeErrorLog(
                         FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                         "OmniformsViewer", ex.getMessage(), ex);
          }
     }

     @Override
     public void renderControl(String pControlName) {
          UIComponent objComp = (UIComponent) this.getComponent(pControlName);
          try {
               // Unknown control names are ignored, and render errors are only logged.
               if (objComp != null) {
                    OFUtility.render(objComp);
               }
          } catch (Exception ex) {
               NGUtil.writeErrorLog(
                         FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                         "OmniformsViewer", ex.getMessage(), ex);
          }

     }

     @Override
     public String setNGValue(String controlName, int pRow, int pCol, String pValue) {

          if (this.getComponent(controlName) instanceof ListView) {
               ListView objLVW = (ListView) this.getComponent(controlName);
               NGListDataModel objLstModel = (NGListDataModel) objLVW.getValue();

               // The caller passes a visible row index, so it is mapped to the model row first.
               pRow = getOrigionalIndex(controlName, pRow);

               if (pRow >= 0) {
                    objLstModel.setRowIndex(pRow);
                    List<LvwCell> rowData = (List<LvwCell>) objLstModel.getRowData();
                    rowData.get(pCol).setM_strValue(pValue);
                    // Every cell in the row is flagged as modified, not only the cell that was
                    // written.
                    for (LvwCell objCell : rowData) {
                         objCell.setM_strModified("Y");

                    }
                    OFUtility.render(objLVW);
               }

          }
          // Always returns null.
          return null;
     }

     @Override
     public void setSheetHeaderBackColor(String pControlName, Color pColor) {
          if (this.getComponent(pControlName) instanceof TabView) {
               TabView objTab = (TabView) this.getComponent(pControlName);
               // The mask drops the alpha byte, and the padding keeps six hex digits. For Color(0,
               // 0, 255), getRGB() is 0xff0000ff, the mask leaves 0xff, toHexString gives "ff",
               // and the padding makes it "#0000ff".
               String strCol = Integer.toHexString(pColor.getRGB() & 0x00ffffff);

               if (strCol.length() < 6) {
                    strCol = "000000".substring(0, 6 - strCol.length()) + strCol;
               }

               objTab.setSheetHeaderBackColor("#" + strCol);
               OFUtility.render(objTab);
               OFUtility.updateState(pControlName, "adjustArrowIcons", "", "adjustArrowIcons");
          }
     }

     @Override
     public void setDefaultDotFormatting(String pControlName, boolean pValue) {
          UIComponent objComp = (UIComponent) this.getComponent(pControlName);
          if (objComp instanceof ListView) {
               ListView objLVW = (ListView) objComp;
               objLVW.setDefaultDotFormatting(pValue);
          }
     }

     @Override
     public void setRadioButton(String pControlName, boolean checked) {
          UIComponent objComp = (UIComponent) this.getComponent(pControlName);
          if (objComp instanceof RadioItem) {

               RadioItem objRadio = (RadioItem) objComp;
               // When checked, the enclosing RadioButton takes this item's label as its value;
               // when unchecked, it is cleared to null.
               if (objRadio.getParent() instanceof RadioButton) {
                    ((RadioButton) objRadio.getParent()).setValue(checked ? objRadio.getLabel() : null);
               }

               objRadio.setValue(new SelectItem(objRadio.getLabel()));
          }
          // The client state update is sent even when the named control is not a RadioItem.
          OFUtility.updateState(pControlName, pControlName, checked, "setRadioButton");
     }

     @Override
     public void setDotAsThousandSeparator(String pControlName, boolean pValue) {

          UIComponent objComp = (UIComponent) this.getComponent(pControlName);
          if (objComp instanceof ListView) {
               ListView objLVW = (ListView) objComp;
               // Sets the same flag as setDefaultDotFormatting.
               objLVW.setDefaultDotFormatting(pValue);
          }
     }

     // Sums each Number column over all rows and writes the sum into the column's total control as
     // a BigDecimal. For cell values "2.5", "" and "4" the total is 6.5. A value that parseDouble
     // cannot read ends in the catch, and then no total is written.
     private void setColumnTotal(ListView pObjLVW) {
          try {
               NGListDataModel objLstModel = (NGListDataModel) pObjLVW.getValue();
               List<List<LvwCell>> wrappedData = (List<List<LvwCell>>) objLstModel.getWrappedData();
               int lvwChildCount = pObjLVW.getChildCount();
               Double iArr[] = new Double[lvwChildCount];

               double addValue;
               List<UIComponent> ObjChildren = pObjLVW.getChildren();

               // This is being done since TotalControl is defined in column object. It is kept here, so that we only need to
               // get total control name once
               Map<Integer, String> columnTotalNameMap = new HashMap<>();

               for (int iRow = 0; iRow < wrappedData.size(); iRow++) {
                    List<LvwCell> rowData = wrappedData.get(iRow);

                    for (int iCol = 0; iCol < lvwChildCount; iCol++) {
                         Column objColumn = (Column) ObjChildren.get(iCol);
                         if (objColumn.getColumnDataType().equals(Constant.Data_Type.Number)) {
                              addValue = 0d;
                              if (!rowData.get(iCol).equals("")) {
                                   LvwCell objCell = rowData.get(iCol);

                                   if ((objCell.getM_strInsertionOrderId() != null)
                                             && !"".equals(objCell.getM_strInsertionOrderId())) {
                                        int insOrdId = Integer.parseInt(objCell.getM_strInsertionOrderId());
                                        // Cells whose insertion order id is negative are left out
                                        // of the sum.
                                        if (insOrdId < 0) {
                                             continue;
                                        }
                                   }

                                   if ((objCell.getM_strValue() == null) || (objCell.getM_strValue().trim().length() <= 0)) {
                                        // Blank cells add nothing. The continue also skips the
                                        // row-0 registration below, so a column whose first cell
                                        // is blank or excluded gets a null total.
                                        continue;
                                   }
                                   addValue = Double.parseDouble(objCell.getM_strValue());
                              }
                              if (iArr[iCol] != null) {
                                   iArr[iCol] += addValue;
                              } else {
                                   iArr[iCol] = addValue;
                              }

                              // Total control names are read only while handling row 0. With no
                              // rows the map stays empty and every Number column's total control
                              // is set to null.
                              if (iRow == 0) {
                                   String strColTotal = objColumn.getTotalControl();
                                   if ((strColTotal != null) && !strColTotal.equals("")) {
                                        // Map stores column index and corresponding totalControl name
                                        columnTotalNameMap.put(iCol, strColTotal);
                                   }
                              }
                         }
                    }
               }

               for (int col = 0; col < lvwChildCount; col++) {
                    Column objColumn = (Column) ObjChildren.get(col);
                    if (objColumn.getColumnDataType().equals(Constant.Data_Type.Number)) {
                         String strColTotal = columnTotalNameMap.get(col);
                         // The total control is looked up for every Number column, including
                         // columns with no total control name.
                         TextBox objColTotalCtrl = (TextBox) ((FormReference) FormContext.getCurrentInstance()
                                   .getFormReference()).getComponent(objColumn.getTotalControl());

                         if ((strColTotal != null) && !strColTotal.equals("")) {
                              objColTotalCtrl.setValue(BigDecimal.valueOf(iArr[col]));
                         } else {
                              objColTotalCtrl.setValue(null);
                         }
                    }
               }

          } catch (Exception e) {
               NGUtil.writeErrorLog(
                         FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                         "OmniformsViewer", e.getMessage(), e);
          }

     }

     @Override
     public void setLVWRowsDisabled(String pControlName, int[] pList, boolean pValue) {
          UIComponent objComp = (UIComponent) this.getComponent(pControlName);
          // The caller's array is rewritten in place with model indexes, and this happens before
          // the ListView check.
          for (int i = 0; i < pList.length; i++) {
               pList[i] = getOrigionalIndex(pControlName, pList[i]);
          }
          if (objComp instanceof ListView) {
               ListView objLVW = (ListView) objComp;
               if (pValue) {
                    objLVW.setDisabledRows(pList);
               } else {
                    for (int i = 0; i < pList.length; i++) {
                         new Integer(pList[i]);
                         // contains() boxes the int and compares by value. indexOf then gives the
                         // position, and remove(int) deletes at that position.
                         if (objLVW.getDisabledRows().contains(pList[i])) {
                              int value = objLVW.getDisabledRows().indexOf(pList[i]);
                              objLVW.getDisabledRows().remove(value);
                              if (objLVW.getSelectedRows().contains(value)) {
                                   objLVW.getSelectedRows().remove(value);
                              }
                         }
                    }
               }
               OFUtility.render((UIComponent) objComp);
          }

     }


     public static JCS getJcsCache() {
          return _jcsCache;
     }

     public static void setJcsCache(JCS aJcsCache) {
          _jcsCache = aJcsCache;
     }

     /*
      * this method sets a hyperlink in the ListView cell
      */
     @Override
     public void setLVWHyperLink(String pLVWName, int pColIndex, int pRowIndex, String pURL) {

          UIComponent objComp = (UIComponent) this.getComponent(pLVWName);
          if (objComp instanceof ListView) {
               ListView objLVW = (ListView) objComp;
               pRowIndex = getOrigionalIndex(pLVWName, pRowIndex);
               objLVW.getChildren();
               if (objLVW.getHyperLinkMap() == null) {
                    objLVW.setHyperLinkMap(new HashMap<>());
               }
               // Links are keyed by "<modelRow>_<column>" after the visible row is mapped. Visible
               // row 2 with no hidden rows, column 1, gives "2_1".
               objLVW.getHyperLinkMap().put(pRowIndex + "_" + pColIndex, pURL);
               OFUtility.render(objLVW);
          }

     }

     @Override
     public void setDisabledGray(boolean pValue) {
          FormContext.getCurrentInstance().setDisabledGray(pValue);
     }

     /**
      * Sets the sort border color for a specified ListView control.
      *
      * @param pControlName Name of the ListView control
      * @param pColor Sort border color to be set (e.g., "red", "green")
      */
     @Override
     public void setLVWSortBorderColor(String pControlName, String pColor) {
          UIComponent objComp = (UIComponent) this.getComponent(pControlName);
          if ((objComp != null) && (objComp instanceof ListView)) {
               ListView objLstView = (ListView) objComp;
               objLstView.setSorterBorderColor(pColor);
          }
     }

     /**
      * Retrieves the current sort border color of a specified ListView control.
      *
      * @param pControlName Name of the ListView control
      * @return Current sort border color
      */
     @Override
     public String getLVWSortBorderColor(String pControlName) {
          UIComponent objComp = (UIComponent) this.getComponent(pControlName);
          // "blue" is returned when the control is missing or is not a ListView.
          String strSortColor = "blue";
          if ((objComp != null) && (objComp instanceof ListView)) {
               ListView objLstView = (ListView) objComp;
               strSortColor = objLstView.getSorterBorderColor();
          }
          return strSortColor;
     }

     /**
      * dynamically add item to ComboBox(Select) control.
      * 
      * @param pControlName
      * @param pLabel
      * @param pValue
      */
     @Override
     public void addComboItem(String pControlName, String pLabel, String pValue) {
          try {
               // The control is looked up through the current FormContext's form reference rather
               // than through this form.
               UIComponent objComp = (UIComponent) ((FormReference) FormContext.getCurrentInstance().getFormReference())
                         .getComponent(pControlName);
               if (objComp == null) {
                    return;
               }
               if (objComp instanceof SelectComponent) {
                    List<UISelectItem> lstItems = ((SelectComponent) objComp).getItems();
                    UISelectItem objItem = new UISelectItem();
                    // The id suffix is the item count before the add. For a combo that already
                    // holds 3 items, the new id ends in "_3".
                    objItem.setId(OFUtility.processId(pControlName) + "_" + lstItems.size());
                    objItem.setItemLabel(pLabel);
                    objItem.setItemValue(pValue);
                    lstItems.add(objItem);
                    OFUtility.render(objComp);
               }
          } catch (Exception ex) {
               NGUtil.writeErrorLog(
                         FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                         "OmniformsViewer", ex.getMessage(), ex);

          }
     }

}
