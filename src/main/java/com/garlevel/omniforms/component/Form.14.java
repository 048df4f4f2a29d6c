package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.cabinet.IFormCabinetList;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.db.DatabaseUtil;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.model.FieldHolder;
import com.garlevel.omniforms.model.LvwCell;
import com.garlevel.omniforms.model.NGListDataModel;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.xmlviewerapi.IFormCallBroker;
import com.garlevel.omniforms.xmlviewerapi.IFormInputXml;
import com.garlevel.omniforms.xmlviewerapi.IFormXMLParser;

import java.awt.Color;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlPanelGroup;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

@FacesComponent("com.garlevel.omniforms.component.Form")
@ResourceDependencies({
    @ResourceDependency(library = "en_us/css", name = "omniforms.css"),})
public class Form extends HtmlPanelGroup implements IComponent, Serializable, CommandHolder, FormReference, EventSource {

  //Used for maintaining insertion order for complex attribute
  private transient HashMap m_objRowMapper = new HashMap();
    
  /**
   * Sets border color.
   *
   * @param pCompName:Control name
   * @param pColor:Border color.
   */
  @Override
  public void setBorderColor(String pCompName, Color pColor) {
    try {
      // Masking with 0xffffff drops the alpha byte, and toHexString drops leading zeros, so the
      // result is padded back to six digits. For example, Color(0, 0, 255) gives "ff", which
      // becomes "0000ff".
      String strCol = Integer.toHexString(pColor.getRGB() & 0xffffff);
      if (strCol.length() < 6) {
        strCol = "000000".substring(0, 6 - strCol.length()) + strCol;
      }
      IComponent objComp = getComponent(pCompName);
      // The colour is passed both bare and with a leading "#".
      setStyleAttribute(pCompName, "border-color", strCol, "#" + strCol);
      OFUtility.updateState(pCompName, "border-color", "#" + strCol, "setNGBorderColor");

    } catch (Exception ex) {
      NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
    }

  }

  /**
   * Execution of any kind of unknown xml is provided
   *
   * @param pXml
   * @return the output xml, or an empty string on failure
   */
  @Override
  public String executeXML(String pXml) {
    try {
      IFormCabinetList.GetCabinetDetails(getWFEngineName());
      // A missing or non-numeric JTSPORT throws here, and the method then returns the empty
      // string.
      return IFormCallBroker.execute(pXml, FormContext.getCurrentInstance().getFormConfig().getConfigElement("JTSIP"), Integer.parseInt(FormContext.getCurrentInstance().getFormConfig().getConfigElement("JTSPORT")));
    } catch (Exception ex) {
      NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
    }
    // Reached only after a logged failure.
    return "";
  }

  /**
   * Sets header visible.
   *
   * @param pLVWName
   * @param pVisible
   */
  @Override
  public void setLVWHeaderVisible(String pLVWName, Boolean pVisible) {
    UIComponent comp = getComponent(pLVWName);
    if (comp != null && comp instanceof ListView) {
      ListView objLVW = (ListView) comp;
      objLVW.setHeaderVisible(pVisible);

    }
    // render is called even when the control is missing or is not a ListView.
    OFUtility.render(comp);
  }

  /**
   * Sets all row selected.
   *
   * @param pLVWName
   */
  @Override
  public void setSelectedAllIndices(String pLVWName) {
    UIComponent comp = (UIComponent) getComponent(pLVWName);
    if (comp != null && comp instanceof ListView) {
      ListView objLVW = (ListView) comp;
      int rowCount = objLVW.getRowCount();
      // With three rows this selects {0, 1, 2}. With zero rows it sets an empty selection.
      int[] selIndices = new int[rowCount];
      for (int i = 0; i < rowCount; i++) {
        selIndices[i] = i;
      }
      objLVW.setSelectedRowIndices(selIndices);
    }
    OFUtility.render(comp);
  }

  /**
   * Removes selected rows.
   *
   * @param pLVWName
   */
  @Override
  public void removeSelectedRows(String pLVWName) {
    UIComponent comp = getComponent(pLVWName);
    if (comp != null && comp instanceof ListView) {
      ListView objLVW = (ListView) comp;
      List<String> selectedIndices = objLVW.getSelectedIndices();
      if (selectedIndices != null) {
        Collections.sort((List<String>) selectedIndices);
        // This walks the sorted list from its last entry to its first. A failed delete or an
        // unparsable index is logged, and the loop goes on.
        for (int i = selectedIndices.size(); i > 0; i--) {
          try {
            objLVW.deleteRow(Integer.parseInt(selectedIndices.get(i - 1)));
          } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
          }
          // The selection is reset to -1 after every delete attempt.
          int[] lsSel = new int[1];
          lsSel[0] = -1;
          objLVW.setSelectedRowIndices(lsSel);
        }
        // Rendering happens only when a selection list exists.
        OFUtility.render(comp);
      }
    }
  }

  /**
   * Adjust list view with fixed headers.
   *
   * @param pControlName
   */
  @Override
  public void adjustLVWWithFixedHeaders(String pControlName) {
    // Sends a client-side state change with an empty value.
    OFUtility.updateState(pControlName, "LVWWithFixedHeader", "", "adjustLVWWithFixedHeaders");
  }

  /**
   * Sets the enabled color in the form context.
   *
   * @param color
   */
  @Override
  public void setEnabledColor(Color color) {
    FormContext.getCurrentInstance().setEnabledColor(color);
  }

  /**
   * Method to set CSS class for control-used to simulate CSS effect
   *
   * @param pCompName
   * @param pCSSClass
   */
  @Override
  public void setCSSClass(String pCompName, String pCSSClass) {
    try {
      UIComponent objComp = (UIComponent) getComponent(pCompName);
      // Only these four control types take a custom class. Any other control is still re-rendered.
      if (objComp instanceof TextBox) {
        TextBox objTxtBox = (TextBox) objComp;
        objTxtBox.setCustomCSS(pCSSClass);
      } else if (objComp instanceof Label) {
        Label objLabel = (Label) objComp;
        objLabel.setCustomCSS(pCSSClass);
      } else if (objComp instanceof DatePicker) {
        DatePicker objDatePicker = (DatePicker) objComp;
        objDatePicker.setCustomCSS(pCSSClass);
      } else if (objComp instanceof Button) {
        Button objButton = (Button) objComp;
        objButton.setCustomCSS(pCSSClass);
      }
      OFUtility.render(objComp);
    } catch (Exception ex) {
      NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
    }
  }

  /**
   * Clears the autocomplete state of a control.
   *
   */
  @Override
  public void clearAutocomplete(String pConrolName) {
    // Sends a client-side state change with an empty value.
    OFUtility.updateState(pConrolName, "clearAutoComplete", "", "clearAutocomplete");
  }

  /**
   * Hide rows of a list view
   *
   * @param pControlName
   * @param pList
   * @param pValue
   */
  @Override
  public void setLVWRowsHidden(String pControlName, int[] pList, boolean pValue) {
    UIComponent objComp = getComponent(pControlName);
    if (objComp instanceof ListView) {
      ListView objLVW = (ListView) objComp;
      if (pValue) {
        // When pValue is true, the whole array is handed to setHiddenRows. When it is false, each
        // listed row is taken out of the hidden list one by one.
        objLVW.setHiddenRows(pList);
      } else {
        for (int i = 0; i < pList.length; i++) {
          if (objLVW.getHiddenRows() != null && objLVW.getHiddenRows().contains(pList[i])) {
            // remove(int) removes by position, so the row's position in the hidden list is looked
            // up first.
            int value = objLVW.getHiddenRows().indexOf(pList[i]);
            objLVW.getHiddenRows().remove(value);
            if (objLVW.getSelectedRows().contains(value)) {
              objLVW.getSelectedRows().remove(value);
            }
          }
        }
      }
      OFUtility.render(objComp);
    }
  }

  public String getComplexDataXML(String FieldName, boolean batchEnabled, String batchInfoXML) throws Exception {
    FormConfig objFormConfig = FormContext.getCurrentInstance().getFormConfig();
    FormReference formObject = FormContext.getCurrentInstance().getFormReference();
    IFormCabinetList.GetCabinetDetails(formObject.getWFEngineName());
    IFormInputXml wfInputXml = new IFormInputXml();
    wfInputXml.appendStartCallName("WMFetchWorkItemAttribute", "Input");
    wfInputXml.appendTagAndValue("EngineName", objFormConfig.getConfigElement("EngineName"));
    wfInputXml.appendTagAndValue("SessionId", objFormConfig.getConfigElement("DMSSessionId"));
    wfInputXml.appendTagAndValue("ProcessDefinitionId", objFormConfig.getConfigElement("ProcessDefId"));
    wfInputXml.appendTagAndValue("ProcessName", objFormConfig.getConfigElement("ProcessName"));
    wfInputXml.appendTagAndValue("ActivityId", objFormConfig.getConfigElement("ActivityId"));
    wfInputXml.appendTagAndValue("ProcessInstanceId", objFormConfig.getConfigElement("ProcessInstanceId"));
    wfInputXml.appendTagAndValue("WorkItemId", objFormConfig.getConfigElement("WorkitemId"));
    // BatchInfo is sent only when batching is enabled, with batchInfoXML inserted as raw XML.
    if (batchEnabled) {
      wfInputXml.appendTagStart("BatchInfo");
      wfInputXml.appendXML(batchInfoXML);
      wfInputXml.appendTagEnd("BatchInfo");
    }
    wfInputXml.appendTagAndValue("TaskId", "");
    wfInputXml.appendTagAndValue("UserDefVarFlag", "Y");
    wfInputXml.appendTagAndValue("AttributeName", FieldName);
    wfInputXml.appendEndCallName("WMFetchWorkItemAttribute", "Input");
    String strOutputXml = IFormCallBroker.execute(wfInputXml.toString(), objFormConfig.getConfigElement("JTSIP"), Integer.parseInt(objFormConfig.getConfigElement("JTSPORT")));
    IFormXMLParser xmlparser = new IFormXMLParser();
    xmlparser.SetInputXML(strOutputXml);
    // Any MainCode other than "0" pushes the Subject text to the client as an error. The
    // Attributes are still returned.
    if (!"0".equals(xmlparser.GetValueOf("MainCode"))) {
      OFUtility.updateState("", "error", xmlparser.GetValueOf("Subject"), "eventDispatched");
    }
    // The Attributes content is wrapped in a single root element so that callers can parse it as
    // one document.
    return "<Attributes>" + xmlparser.GetValueOf("Attributes") + "</Attributes>";
  }

  // For a nested list view this walks up through each parent. In every parent column bound to the
  // current child, it rewrites the row XML of every row. The parent then becomes the child for the
  // next level up. A top-level list view instead has its matching cells updated directly.
  public void updateComplexInsertionOrderId(ListView objLvw, String rowidentifier, String insertionOrdId) throws Exception {
    String parLvw = objLvw.getParentLVW();
    String childId = objLvw.getClientId();
    if (parLvw != null) {
      // walk up the parent list views and update the row xml held in the column mapped to the child
      while (parLvw != null) {
        ListView objParent = (ListView) getComponent(parLvw);
        int x = 0;
        for (x = 0; x < objParent.getChildren().size(); x++) {
          // Every child of a parent list view is cast to Column, so any other child type throws
          // ClassCastException.
          Column colInfo = (Column) objParent.getChildren().get(x);
          if (((Column) (colInfo)).getAssociatedCtrl().equalsIgnoreCase(childId)) {
            NGListDataModel<List<LvwCell>> objLstModel = (NGListDataModel<List<LvwCell>>) objParent.getValue();
            for (int c = 0; c < objLstModel.getRowCount(); c++) {
              objLstModel.setRowIndex(c);
              LvwCell cell = objLstModel.getRowData().get(x);
              Builder objBuilder = new Builder();
              // Each cell value in the mapped column must be well-formed XML. A parse error
              // propagates to the caller.
              Document docFIeldValueBag = objBuilder.build(new StringReader(cell.getM_strValue()));
              Element objRootNode = docFIeldValueBag.getRootElement();
              updateInsertionOrdId(objRootNode, rowidentifier, insertionOrdId);
              cell.setM_strValue(objRootNode.toXML());
            }
          }
        }
        parLvw = objParent.getParentLVW();
        childId = objParent.getClientId();
      }
    } else {
      NGListDataModel<List<LvwCell>> objLstModel = (NGListDataModel<List<LvwCell>>) objLvw.getValue();
      for (int c = 0; c < objLstModel.getRowCount(); c++) {
        objLstModel.setRowIndex(c);
        for(int x = 0; x < objLvw.getChildren().size(); x++){
          LvwCell cell = objLstModel.getRowData().get(x);
          if (cell.getM_strHashId().equals(rowidentifier)) {
             cell.setM_strInsertionOrderId(insertionOrdId);
          }
        }
      }
    }
  }

  // This descends depth first and stops at the first element whose HashId matches. A matching
  // element is expected to carry an InsertionOrderId attribute.
  private void updateInsertionOrdId(Element rootnode, String rowidentifier, String insertionOrdId) {
    Attribute attr = rootnode.getAttribute("HashId");
    if (attr != null) {
      if (rowidentifier.equals((attr.getValue()))) {
        Attribute attrInsId = rootnode.getAttribute("InsertionOrderId");
        attrInsId.setValue(insertionOrdId);
      } else {
        for (int e = 0; e < rootnode.getChildElements().size(); e++) {
          updateInsertionOrdId(rootnode.getChildElements().get(e), rowidentifier, insertionOrdId);
        }
      }
    } else {
      for (int e = 0; e < rootnode.getChildElements().size(); e++) {
        updateInsertionOrdId(rootnode.getChildElements().get(e), rowidentifier, insertionOrdId);
      }
    }
  }

  public void updateAOCAttributes(String xml) {
    HashMap rowIdMapperWithInsertionOrderId = new HashMap();
    if (xml == null || xml.trim().length() == 0) {
      return;
    }
    List<FieldHolder> lsMappedComps = getMappedComponents();
    if (lsMappedComps.isEmpty()) {
      return;
    }
    try {
      Builder objBuilder = new Builder();
      Document docFIeldValueBag = objBuilder.build(new StringReader(xml));
      Element objRootNode = docFIeldValueBag.getRootElement();
      // Expected shape: root, then InsertionOrderIdValues, then InsertionOrderIdValue, each
      // holding HashId and InsertionOrderId children.
      Elements allInsertionOrderIds = objRootNode.getChildElements("InsertionOrderIdValues");

      int irow = 0;
      for (irow = 0; irow < allInsertionOrderIds.size(); irow++) {
        Element parentTag = (Element) allInsertionOrderIds.get(irow);
        Elements childTag = parentTag.getChildElements("InsertionOrderIdValue");
        for (int isub = 0; isub < childTag.size(); isub++) {
          // A missing HashId or InsertionOrderId child makes get(0) throw. The error is logged and
          // m_objRowMapper is left uncleared.
          String hashId = String.valueOf(childTag.get(isub).getChildElements("HashId").get(0).getValue());
          String insertionOrdId = String.valueOf(childTag.get(isub).getChildElements("InsertionOrderId").get(0).getValue());
          // When a hash id repeats, the last value read wins.
          rowIdMapperWithInsertionOrderId.put(hashId, insertionOrdId);
        }
      }
      // As read here, the keys of m_objRowMapper are component names and the values are lists of
      // row identifiers.
      Iterator iter = m_objRowMapper.keySet().iterator();
      while (iter.hasNext()) {
        String compName = String.valueOf(iter.next());
        IComponent icomp = (IComponent) getComponent(compName);
        if (icomp instanceof ListView) {
          ArrayList arry = (ArrayList) m_objRowMapper.get(compName);
          ListView objLvw = (ListView) icomp;
          for (int icount = 0; icount < arry.size(); icount++) {
            String rowIdentifier = String.valueOf(arry.get(icount));
            // A row identifier absent from the response maps to null, which String.valueOf turns
            // into the text "null".
            String insertionOrdId = String.valueOf(rowIdMapperWithInsertionOrderId.get(rowIdentifier));
            updateComplexInsertionOrderId(objLvw, rowIdentifier, insertionOrdId);
          }
        }
      }
      // The mapper is cleared only when every update succeeds. The early returns above leave it
      // untouched as well.
      m_objRowMapper.clear();
    } catch (Exception ex) {
      NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
    }
  }

  @Override
  public List<List<String>> getDataFromDataSource(String pQuery, String xmlString) {
    return DatabaseUtil.getDataFromDataSource(pQuery, xmlString);
  }
  
  
}
