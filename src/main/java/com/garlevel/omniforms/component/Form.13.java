package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.json.JSONArray;
import com.garlevel.json.JSONObject;
import com.garlevel.omni.jts.ofweb.util.OFConfigurationLocator;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.model.FieldHolder;
import com.garlevel.omniforms.util.NGStringTokenizer;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.xmlviewerapi.IFormCallBroker;
import com.garlevel.omniforms.xmlviewerapi.IFormInputXml;
import com.garlevel.omniforms.xmlviewerapi.IFormXMLParser;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Nodes;

import org.apache.jcs.JCS;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

@FacesComponent(value = "com.garlevel.omniforms.component.Form")
@ResourceDependencies(value = {@ResourceDependency(name = "omniforms.css", library = "en_us/css")})
public class Form extends HtmlPanelGroup implements IComponent, Serializable, CommandHolder, FormReference, EventSource {

    private static JCS _jcsCache = null;
    private Map<String, String> iniMap;
    private JSONArray m_objINI;
    // Keyed by list view component name. Each value is an ArrayList of row identifiers, read in
    // saveFragment.
    private transient HashMap m_objRowMapper = new HashMap();

    // Returns null when the component is missing, is not a ListView, or an exception occurs.
    // Returns "" when the list view has no rows, rather than an empty ListItems element.
    private String getLVWData(String pListView, int type) {
        UIComponent objComp = getComponent(pListView);
        try {
            if (objComp == null || !(objComp instanceof ListView)) {
                return null;
            }
            ListView objLVW = (ListView) objComp;
            StringBuilder lvwXML = new StringBuilder();
            lvwXML.append("<ListItems>");
            for (int i = 0; i < objLVW.getRowCount(); i++) {
                lvwXML.append(getXmlDataFromRow(i, objLVW, type));
            }
            lvwXML.append("</ListItems>");
            if (objLVW.getRowCount() == 0) {
                return "";
            } else {
                return lvwXML.toString();
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Saves the fields of the given fragment panel as work item attributes
     * and records the insertion order ids returned by the server.
     *
     * @param pFrameName name of the fragment panel
     * @return String array containing maincode and description.
     */
    @Override
    public String[] saveFragment(String pFrameName) {
        FormConfig formConfig = FormContext.getCurrentInstance().getFormConfig();
        FormReference formObject = FormContext.getCurrentInstance().getFormReference();
        // Both entries stay null if the server call or parsing throws before they are set.
        String[] outPutArray = new String[2];
        IFormInputXml wfInputXml = new IFormInputXml();
        wfInputXml.appendStartCallName("WMAssignWorkItemAttributes", "Input");
        wfInputXml.appendTagAndValue("EngineName", formConfig.getConfigElement("EngineName"));
        wfInputXml.appendTagAndValue("SessionId", formConfig.getConfigElement("DMSSessionId"));
        wfInputXml.appendTagAndValue("ProcessInstanceId", formConfig.getConfigElement("ProcessInstanceId"));
        wfInputXml.appendTagAndValue("WorkitemId", formConfig.getConfigElement("WorkitemId"));
        wfInputXml.appendTagAndValue("ActivityId", formConfig.getConfigElement("ActivityId"));
        wfInputXml.appendTagAndValue("ProcessDefId", formConfig.getConfigElement("ProcessDefId"));
        wfInputXml.appendTagAndValue("ActivityType", "1");
        wfInputXml.appendTagAndValue("UserDefVarFlag", "Y");
        wfInputXml.appendTagAndValue("LastModifiedTime", "");

        // The name must refer to a Panel, because the cast throws before the request is sent.
        Panel fragment = (Panel) formObject.getComponent(pFrameName);

        Element objRootNode = new Element("Attributes");
        saveFragmentChild(fragment, objRootNode);
        wfInputXml.appendXML(objRootNode.toXML().toString());
        NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", " Frag InputXML :" + objRootNode.toXML().toString());
        wfInputXml.appendEndCallName("WMAssignWorkItemAttributes", "Input");
        String strOutputXml;


        try {
            // JTSPORT must parse as an integer. Otherwise the exception is logged and null entries
            // are returned.
            strOutputXml = IFormCallBroker.execute(wfInputXml.toString(), formConfig.getConfigElement("JTSIP"), Integer.parseInt(formConfig.getConfigElement("JTSPORT")));
            IFormXMLParser xmlparser = new IFormXMLParser();
            xmlparser.SetInputXML(strOutputXml);
            outPutArray[0] = xmlparser.GetValueOf("MainCode");
            outPutArray[1] = xmlparser.GetValueOf("Description");
            // Insertion order ids are only processed when MainCode is "0". On any other code, the
            // caller still gets the code and description.
            if ("0".equals(xmlparser.GetValueOf("MainCode"))) {
                HashMap rowIdMapperWithInsertionOrderId = new HashMap();
                if (strOutputXml == null || strOutputXml.trim().length() == 0) {
                    return outPutArray;
                } else {

                    List<FieldHolder> lsMappedComps = getMappedComponents();
                    if (lsMappedComps.isEmpty()) {
                        return outPutArray;
                    }

                    try {
                        // parser without external entity resolution
                        XMLReader objReader = XMLReaderFactory.createXMLReader();
                        objReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        objReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        Builder objBuilder = new Builder(objReader);
                        Document docFIeldValueBag = objBuilder.build(new StringReader(strOutputXml));
                        Element objDocNode = docFIeldValueBag.getRootElement();
                        Elements allInsertionOrderIds = objDocNode.getChildElements("InsertionOrderIdValues");
                        for (int irow = 0; irow < allInsertionOrderIds.size(); irow++) {
                            Element parentTag = allInsertionOrderIds.get(irow);
                            Elements childTag = parentTag.getChildElements("InsertionOrderIdValue");
                            for (int isub = 0; isub < childTag.size(); isub++) {
                                // Every InsertionOrderIdValue must contain both HashId and
                                // InsertionOrderId. If one is missing, get(0) throws. The inner
                                // catch then logs it, and no list view rows or session map are
                                // updated.
                                String hashId = String.valueOf(childTag.get(isub).getChildElements("HashId").get(0).getValue());
                                String insertionOrdId = String.valueOf(childTag.get(isub).getChildElements("InsertionOrderId").get(0).getValue());
                                rowIdMapperWithInsertionOrderId.put(hashId, insertionOrdId);
                            }
                        }
                        // m_objRowMapper maps a component name to a list of row identifiers. Only
                        // entries whose component is a ListView are matched against the returned
                        // hash ids.
                        Iterator iter = m_objRowMapper.keySet().iterator();
                        while (iter.hasNext()) {
                            String compName = String.valueOf(iter.next());
                            IComponent icomp = (IComponent) getComponent(compName);
                            if (icomp instanceof ListView) {
                                ArrayList arry = (ArrayList) m_objRowMapper.get(compName);
                                ListView objLvw = (ListView) icomp;
                                for (int icount = 0; icount < arry.size(); icount++) {
                                    String rowIdentifier = String.valueOf(arry.get(icount));
                                    if (rowIdMapperWithInsertionOrderId.get(rowIdentifier) != null) {
                                        String insertionOrdId = String.valueOf(rowIdMapperWithInsertionOrderId.get(rowIdentifier));
                                        updateComplexInsertionOrderId(objLvw, rowIdentifier, insertionOrdId);
                                        // A matched hash id is removed here, so the session map
                                        // below only receives ids that matched no row of any
                                        // mapped list view.
                                        rowIdMapperWithInsertionOrderId.remove(rowIdentifier);
                                    }
                                }
                            }
                        }
                        HttpSession obj = (HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(false);
                        // The session map "AOCMAP" accumulates across saves. Later ids overwrite
                        // earlier ones with the same hash id.
                        if (obj.getAttribute("AOCMAP") != null) {
                            Map objAOCMap = (HashMap) obj.getAttribute("AOCMAP");
                            objAOCMap.putAll(rowIdMapperWithInsertionOrderId);
                        } else {
                            obj.setAttribute("AOCMAP", rowIdMapperWithInsertionOrderId);
                        }

                    } catch (Exception ex) {
                        NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                    }

                }
            }
            NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", " Frag OutputXml :" + strOutputXml);

        } catch (IOException ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }


        return outPutArray;

    }

    // Does nothing when the list view is missing or has no selected row (null or -1).
    public void updateParentLVW(String pLVW) {
        ListView parLVW = (ListView) FormContext.getCurrentInstance().getFormReference().getComponent(pLVW);
        try {
            if (parLVW != null && parLVW.getSelectedRowIndex() != null && parLVW.getSelectedRowIndex() > -1) {
                // The clear-all flag is switched off while NGModifyRow runs, then restored. The
                // selected row is also set back afterwards.
                boolean isCtrlCleared = isM_bClearAllControls();
                setM_bClearAllControls(false);
                int selIndex = parLVW.getSelectedRowIndex();
                FormContext.getCurrentInstance().getFormReference().ExecuteExternalCommand("NGModifyRow", pLVW);
                parLVW.setSelectedRowIndex(selIndex);
                setM_bClearAllControls(isCtrlCleared);
                // Repeats the update up the chain of parent list views. The recursion ends at a
                // list view with no parent or no selected row.
                if (parLVW.getParentLVW() != null) {
                    updateParentLVW(parLVW.getParentLVW());
                }
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    // Returns -1 when the tab view is not found or the lookup fails, including when the name
    // belongs to a component that is not a TabView.
    @Override
    public int getPreviousSelectedSheetIndex(String pCompName) {
        try {
            TabView objTabView = (TabView) getComponent(pCompName);
            if (objTabView == null) {
                return -1;
            }
            return objTabView.getDeselectedSheetIndex();
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return -1;
    }

    // Fills objRootNode with the field data of every field under the fragment, except labels. The
    // same root is returned, even if an exception stops the walk partway.
    private Element saveFragmentChild(final UIComponent fragment, Element objRootNode) {
        try {
            for (UIComponent obj : fragment.getChildren()) {
                if (obj instanceof FieldHolder && !(obj instanceof Label)) {
                    FieldHolder objFieldHolder = (FieldHolder) obj;
                    // && binds tighter than ||, so this reads as (non-repeater Panel) or TabView
                    // or TabSheet. These containers are flattened: their children write into the
                    // same root node. A repeater panel is treated as a single field.
                    if (objFieldHolder instanceof Panel && !((Panel) objFieldHolder).isRepeater() || objFieldHolder instanceof TabView || objFieldHolder instanceof TabSheet) {
                        saveFragmentChild(obj, objRootNode);
                        continue;
                    }
                    Element objNode = objRootNode;
                    if (objFieldHolder.getFieldName() != null) {
                        // A dotted field name such as "a.b.c" is walked from the root. Missing
                        // intermediate nodes "a" and "b" are created. If the last node "c" is
                        // missing, it is not created, and the data goes under its parent "b"
                        // instead.
                        NGStringTokenizer objTokens = new NGStringTokenizer(objFieldHolder.getFieldName(), ".");
                        while (objTokens.hasMoreTokens()) {
                            String strNodeName = objTokens.nextToken();
                            Element objParent = objNode;
                            objNode = OFUtility.getFirstChildElement(objNode, strNodeName);
                            if (objNode == null) {
                                if (objTokens.hasMoreTokens()) {
                                    objNode = new Element(strNodeName);
                                    objParent.appendChild(objNode);
                                } else {
                                    objNode = objParent;
                                }
                            }
                        }
                        Nodes objDataNodes = objFieldHolder.getFieldData();
                        if (objDataNodes != null) {
                            int iNodeCount = objDataNodes.size();
                            for (int iNodeIndex = 0; iNodeIndex < iNodeCount; iNodeIndex++) {
                                //remove all attributes
                                for (int iAttr = objNode.getAttributeCount() - 1; iAttr >= 0; iAttr--) {
                                    objNode.removeAttribute(objNode.getAttribute(iAttr));
                                }
                                objNode.appendChild(objDataNodes.get(iNodeIndex));
                            }
                        }
                    }
                }
            }
            return objRootNode;
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return objRootNode;
    }

    // Shifts every control on each sheet up by position. For example, a top of 120 with position
    // 20 becomes 100, and a negative position moves controls down. Only TabView components are
    // handled; any other name is ignored.
    @Override
    public void alignTabChildren(String pCompName, int position) {

        if (getComponent(pCompName) instanceof TabView) {
            TabView objTabView = (TabView) getComponent(pCompName);
            List<UIComponent> lstChildComp = objTabView.getChildren();
            for (UIComponent objChild : lstChildComp) {
                // Every direct child of the tab view is cast to TabSheet, so any other kind of
                // child throws here.
                TabSheet objSheet = (TabSheet) objChild;
                for (UIComponent objControl : objSheet.getChildren()) {

                    // Controls without an id are left where they are.
                    if (objControl.getId() == null) {
                        continue;
                    }
                    // This check is separate from the chain below; the chain is not applied to
                    // labels.
                    if (objControl instanceof Label) {
                        Label objBox = (Label) objControl;
                        setTop(objBox.getClientId(), getTop(objBox.getClientId()) - position);
                    }
                    if (objControl instanceof TextBox) {
                        TextBox objBox = (TextBox) objControl;
                        setTop(objBox.getClientId(), getTop(objBox.getClientId()) - position);
                    } else if (objControl instanceof ComboBox) {
                        ComboBox objBox = (ComboBox) objControl;
                        setTop(objBox.getClientId(), getTop(objBox.getClientId()) - position);
                    } else if (objControl instanceof Panel) {
                        Panel objPanel = (Panel) objControl;
                        setTop(objPanel.getClientId(), getTop(objPanel.getClientId()) - position);
                    } else if (objControl instanceof DatePicker) {
                        DatePicker objPicker = (DatePicker) objControl;
                        setTop(objPicker.getClientId(), getTop(objPicker.getClientId()) - position);
                    } else if (objControl instanceof RadioButton) {
                        RadioButton objRadio = (RadioButton) objControl;
                        setTop(objRadio.getClientId(), getTop(objRadio.getClientId()) - position);
                    } else if (objControl instanceof RadioGroup) {
                        RadioGroup objRadioGp = (RadioGroup) objControl;
                        setTop(objRadioGp.getClientId(), getTop(objRadioGp.getClientId()) - position);
                    } else if (objControl instanceof ListBox) {
                        ListBox objLstBox = (ListBox) objControl;
                        setTop(objLstBox.getClientId(), getTop(objLstBox.getClientId()) - position);
                    } else if (objControl instanceof Button) {
                        Button objButton = (Button) objControl;
                        setTop(objButton.getClientId(), getTop(objButton.getClientId()) - position);
                    } else if (objControl instanceof CheckBox) {
                        CheckBox objCheck = (CheckBox) objControl;
                        setTop(objCheck.getClientId(), getTop(objCheck.getClientId()) - position);
                    } else if (objControl instanceof TabView) {
                        TabView objTab = (TabView) objControl;
                        setTop(objTab.getClientId(), getTop(objTab.getClientId()) - position);
                    }
                }
            }
            // Rendered once after all sheets are moved, not once per control.
            OFUtility.render(objTabView);
        }
    }

    // The cache is only written when at least one entry was loaded. An empty or missing file
    // leaves earlier cached values in place.
    public void setjcsIniMap() {
        try {
            loadConfigurationFile();
            if (iniMap != null && iniMap.size() > 0) {
                _jcsCache.put("iniMap", iniMap);
                _jcsCache.put("iniJSONArr", m_objINI);
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    // Entries are added to whatever iniMap and m_objINI already hold. On a second load, the map
    // keeps one value per key, but the JSON array gets a duplicate object for each key.
    public void loadConfigurationFile() {
        Properties confProps = new Properties();
        try {
            /*Get Path of Config File and Display this files Params in Form Viewer Log File*/
            OFConfigurationLocator config = OFConfigurationLocator.getReference();
            String sAppPath = config.getPath("FRM_Config_Location");
            // The literal text "null" counts as no location. The path is then relative,
            // "OmniformsConfig/OmniformsConfig.ini". The location is joined without a separator,
            // so "/cfg/" gives "/cfg/OmniformsConfig/OmniformsConfig.ini".
            if (sAppPath == null || sAppPath.equalsIgnoreCase("null")) {
                sAppPath = "";
            }
            File objINIFile = new File(sAppPath + "OmniformsConfig/OmniformsConfig.ini");
            if (objINIFile.isFile() && objINIFile.exists()) {
                FileInputStream is = new FileInputStream(objINIFile);
                confProps.load(is);
                is.close();
            } else {
                NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "OmniformsConfig ini doesnt exists.");
            }
            if (confProps != null && confProps.size() > 0) {
                // m_objINI is created only along with iniMap. Setting it to null through the
                // setter while iniMap exists makes the add below throw.
                if (iniMap == null) {
                    iniMap = new HashMap<String, String>();
                    m_objINI = new JSONArray();
                }
                Set<Object> keySet = confProps.keySet();
                Iterator<Object> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String strKey = (String) iterator.next();
                    JSONObject objIni = new JSONObject();
                    objIni.put(strKey, confProps.get(strKey));
                    NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", strKey + "..inientry..." + confProps.get(strKey));
                    getM_objINI().add(objIni);
                    iniMap.put(strKey, confProps.getProperty(strKey));
                }
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public JSONArray getM_objINI() {
        return m_objINI;
    }

    public void setM_objINI(JSONArray m_objINI) {
        this.m_objINI = m_objINI;
    }

    @Override
    public void formatNumberWithSymbol(String pCompName, int formatType) {
        UIComponent objComp = getComponent(pCompName);
        // Types 1, 2, 4 and 5 format only the named text box. Type 3 reformats every digit-grouped
        // text box on the form. Any other type does nothing.
        switch (formatType) {
            case 1:
            case 2:
            case 4:
            case 5:
                if (objComp != null && objComp instanceof TextBox) {
                    TextBox objTxtBox = (TextBox) objComp;
                    objTxtBox.applyFormatting(formatType);
                    OFUtility.render(objTxtBox);
                }
                break;
            case 3:
                Map<String, UIComponent> componentMap = getComponentMap();
                Set entrySet = componentMap.entrySet();
                Iterator itr = entrySet.iterator();
                while (itr.hasNext()) {
                    // Failures are caught per component, so one failing text box does not stop the
                    // rest from being formatted.
                    try {
                        Map.Entry entry = (Map.Entry) itr.next();
                        UIComponent objChild = (UIComponent) entry.getValue();
                        if (objChild != null && objChild instanceof TextBox) {
                            TextBox objTxtBox = (TextBox) objChild;
                            if (objTxtBox.isDigitGouping()) {
                                objTxtBox.applyFormatting(formatType);
                                OFUtility.render(objChild);
                            }
                        }
                    } catch (Exception ex) {
                        NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                    }
                }
                break;
        }
    }

    @Override
    public void setTabIndex(String pCompName, String pIndex) {
        // Only the listed component types take the tab index. Any other type is still rendered,
        // with no change.
        UIComponent objComp = getComponent(pCompName);
        if (objComp instanceof Label) {
            Label objLabel = (Label) objComp;
            objLabel.setTabindex(pIndex);
        } else if (objComp instanceof TextBox) {
            TextBox objTxtBox = (TextBox) objComp;
            objTxtBox.setTabindex(pIndex);
        } else if (objComp instanceof Button) {
            Button objButton = (Button) objComp;
            objButton.setTabindex(pIndex);
        } else if (objComp instanceof ComboBox) {
            ComboBox objBox = (ComboBox) objComp;
            objBox.setTabindex(pIndex);
        } else if (objComp instanceof CheckBox) {
            CheckBox objCheck = (CheckBox) objComp;
            objCheck.setTabindex(pIndex);
        } else if (objComp instanceof DatePicker) {
            DatePicker objPicker = (DatePicker) objComp;
            objPicker.setTabindex(pIndex);
        } else if (objComp instanceof RadioButton) {
            RadioButton objRadio = (RadioButton) objComp;
            objRadio.setTabindex(pIndex);
        } else if (objComp instanceof RadioGroup) {
            RadioGroup objRadioGroup = (RadioGroup) objComp;
            objRadioGroup.setTabindex(pIndex);
        } else if (objComp instanceof ListView) {
            ListView objListView = (ListView) objComp;
            objListView.setTabindex(pIndex);
        } else if (objComp instanceof Panel) {
            Panel objPanel = (Panel) objComp;
            objPanel.setTabindex(pIndex);
        } else if (objComp instanceof ListBox) {
            ListBox objListBox = (ListBox) objComp;
            objListBox.setTabindex(pIndex);
        } else if (objComp instanceof TabView) {
            TabView objTab = (TabView) objComp;
            objTab.setTabindex(pIndex);
        } else if (objComp instanceof IFrame) {
            IFrame objIframe = (IFrame) objComp;
            objIframe.setTabindex(pIndex);
        }
        OFUtility.render(objComp);
    }
}
