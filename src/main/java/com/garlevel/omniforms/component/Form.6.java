package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omni.jts.security.EncodeImage;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.cabinet.IFormCabinetList;
import com.garlevel.omniforms.component.behavior.ZoneBehavior;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.event.command.webservice.Service;
import com.garlevel.omniforms.io.FragmentReader;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.xmlviewerapi.IFormCallBroker;
import com.garlevel.omniforms.xmlviewerapi.IFormInputXml;
import com.garlevel.omniforms.xmlviewerapi.IFormXMLParser;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

/**
 * Custom component Form.
 *
 */
@FacesComponent(value = "com.garlevel.omniforms.component.Form")
@ResourceDependencies(value
        = { @ResourceDependency(library = "en_us/css", name = "omniforms.css")
})
public class Form extends HtmlPanelGroup implements IComponent, Serializable, CommandHolder, FormReference, EventSource {

    /**
     * Attribute xml data of the sub forms, keyed by sub form name
     */
    private Map<String, String> m_objSubFormMap = new HashMap<>();

    /**
     * This private member variable holds map of registered webservices,
     * keyed by service name and operation
     */
    private transient Map<String, Service> m_objRegWebServiceMap = new HashMap<>();


    /**
     * This function is used to set the header background color of a list view column.
     *
     * @param pLVWName
     * @param pColIndex
     * @param pColor
     */
    @Override
    public void setNGColumnHeaderColor(String pLVWName, int pColIndex, Color pColor) {
        // The RGB value goes to getColorAsHex as a signed decimal string that includes alpha in
        // the top byte. For example, opaque red gives getRGB() 0xFFFF0000, passed as "-65536".
        UIComponent objComp = (UIComponent) getComponent(pLVWName);
        try {
            if (objComp != null && objComp instanceof ListView) {
                ListView objLVW = (ListView) objComp;
                objLVW.setColumnHeaderBGColor(pColIndex, OFUtility.getColorAsHex(Integer.toString(pColor.getRGB()), false));
            }
            OFUtility.render(objComp);
        } catch (Exception ex) {
            // Errors are only logged, so the caller gets no sign that the colour was not applied.
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
        }
    }

    /**
     * This function is used to get the names of all UIComponents.
     *
     * @return Names of all UIComponents
     */
    @Override
    public String[] getNGControlNames() {
        try {
            Map<String, UIComponent> componentMap = getComponentMap();
            String[] controlNames=new String[componentMap.size()];
            Set<String> keySet = componentMap.keySet();
            // The names come out in the map's key iteration order, so callers should not rely on
            // any ordering.
            controlNames=Arrays.copyOf(keySet.toArray(), keySet.toArray().length, String[].class);
            return controlNames;
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
        }
        // Null is returned only when reading the component map failed; an empty form gives an
        // empty array.
        return null;
    }

    /**
     * This function is used to set tooltip
     *
     * @param pListView
     * @param pRow
     * @param pCol
     * @param pText
     */
    @Override
    public void setNGToolTip(String pListView, int pRow, int pCol, String pText) {
        try {
            UIComponent objComp = (UIComponent) getComponent(pListView);
            if (objComp != null && objComp instanceof ListView) {
                ListView objLVW = (ListView) objComp;
                // The row index is passed through getOrigionalIndex before it is stored, so the
                // list view receives the converted index, not the caller's.
                pRow = getOrigionalIndex(pListView, pRow);
                objLVW.setRowForToolTip(pRow);
                objLVW.setColumnForToolTip(pCol);
                objLVW.setCellToolTip(pText);
            }
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
        }
    }

    /**
     * This method will return the list view contents from the current form as xml string.
     *
     * @param pListView name of the list view
     * @return list items xml, or null when no list view is found
     */
    @Override
    public String getNGListView(String pListView) {
        StringBuilder lvwXML;
        UIComponent objComp = (UIComponent) getComponent(pListView);
        try {
            if (objComp != null && objComp instanceof ListView) {
                ListView objLVW = (ListView) objComp;
                lvwXML = new StringBuilder();
                // Each row value is appended as returned, without escaping, between the ListItems
                // tags. An empty list gives "<ListItems></ListItems>".
                lvwXML.append("<ListItems>");
                for (int i = 0; i < objLVW.getRowCount(); i++) {
                    lvwXML.append(objLVW.getValueAtRow(i));
                }
                lvwXML.append("</ListItems>");
                return lvwXML.toString();
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
        }
        // Null means no ListView was found under that name, or building the XML failed.
        return null;
    }

    /**
     * This function is used to get fragment information from <code>OmniDocs</code> server.
     * <code>WFGetFragmentInfo</code> is an OmniDocs Call
     * and this will give fragment Information for a process fragment.
     *
     * @param strJtsIp             JTS Ip where the OmniDocs Server is running
     * @param nJtsPort             Port where JTS is listening
     * @param strEngineName        Omnidocs Cabinet Name
     * @param strSessionId         Valid Session Id
     * @param strProcessDefId      Process Definition Id for which Process Fragments are to be fetched
     * @param strFormFragmentName  Fragment Name for which information is needed
     * @return XML Containing Fragment Information
     * @throws Exception
     */
    public static String WFGetFragmentInfo(String strJtsIp, int nJtsPort, String strEngineName,
                                           String strSessionId, String strProcessDefId,
                                           String strFormFragmentName) throws Exception {
        IFormInputXml wfInputXml = new IFormInputXml();
        String strOutputXml = "";
        // The request tags go between the start and end call markers in this order: EngineName,
        // SessionId, ProcessDefId, FragmentName.
        wfInputXml.appendStartCallName("WFGetFragmentInfo", "Input");
        wfInputXml.appendTagAndValue("EngineName", strEngineName);
        wfInputXml.appendTagAndValue("SessionId", strSessionId);
        wfInputXml.appendTagAndValue("ProcessDefId", strProcessDefId);
        wfInputXml.appendTagAndValue("FragmentName", strFormFragmentName);
        wfInputXml.appendEndCallName("WFGetFragmentInfo", "Input");
        // The raw output XML is returned unparsed, so callers must check MainCode themselves.
        strOutputXml = IFormCallBroker.execute(wfInputXml.toString(), strJtsIp, nJtsPort);
        return strOutputXml;
    }

    /**
     * Writes the fragment to a local temp folder, fetching it with
     * <code>WFGetFragmentInfo</code> when it is not there yet.
     *
     * @param formFragmentName name of the fragment
     * @return absolute path of the fragment file
     */
    private String fetchFragmentFromCall(String formFragmentName) {
        ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
        FormConfig objFormConfig = FormContext.getCurrentInstance().getFormConfig();
        File formFragmentFile = null;
        FileOutputStream fos = null;
        String processDefId = getWFProcessDefId();
        String activityId = getWFActivityId();

        String strApplicationPath = ec.getRealPath(File.separator);
        if (!strApplicationPath.endsWith(File.separator)) {
            strApplicationPath = strApplicationPath + File.separator;
        }
        String strWdtemp = "wdtemp";
        // Fragments are cached in one folder per engine, process definition and activity, so the
        // same fragment name under another activity is fetched again.
        String strFormFragmentFolder = strWdtemp + File.separator + getWFEngineName() + "_" + processDefId + "_" + activityId;
        File f = new File(strFormFragmentFolder);
        if (!(f.exists() && f.isDirectory())) {
            f.mkdirs();
        }

        IFormCabinetList.GetCabinetDetails(getWFEngineName());

        formFragmentFile = new File(f, formFragmentName);
        // The fragment name comes from the caller and may contain path parts. Any name whose
        // canonical path leaves the cache folder is refused before anything is read, deleted or
        // written.
        if (!isInsideFolder(f, formFragmentFile)) {
            throw new IllegalArgumentException("Invalid fragment name: " + formFragmentName);
        }
        // createNewFile runs before the data is written, so a failed fetch or write can leave an
        // empty file behind. Deleting it here makes the next call fetch again instead of serving
        // the empty file.
        if (formFragmentFile.exists() && formFragmentFile.length() == 0) {
            formFragmentFile.delete();
        }

        if (!formFragmentFile.exists()) {
            String strFragmentDefXml = "";
            int nWorkitemMainCode = -1;
            try {
                strFragmentDefXml = WFGetFragmentInfo(objFormConfig.getConfigElement("JTSIP"),
                        Integer.parseInt(objFormConfig.getConfigElement("JTSPORT")),
                        getWFEngineName(), objFormConfig.getConfigElement("DMSSessionId"),
                        getWFProcessDefId(),
                        formFragmentName);
                IFormXMLParser xmlparser = new IFormXMLParser();
                xmlparser.SetInputXML(strFragmentDefXml);
                // A MainCode that is missing or not numeric throws here, and no file is created.
                nWorkitemMainCode = Integer.parseInt(xmlparser.GetValueOf("MainCode"));
                String strEncodedFormData = xmlparser.GetValueOf("EncodedBinaryData");
                try {
                    fos = null;
                    formFragmentFile.createNewFile();
                    fos = new FileOutputStream(formFragmentFile);
                    String strFormFragmentData = xmlparser.GetValueOf("FragmentBuffer");
                    // When EncodedBinaryData is "Y", the buffer is decoded with decodeImageData.
                    // Otherwise each character of the buffer is written as one ISO8859_1 byte.
                    if (strEncodedFormData.equalsIgnoreCase("Y")) {
                        fos.write(EncodeImage.decodeImageData(strFormFragmentData));
                    } else {
                        fos.write(strFormFragmentData.getBytes("ISO8859_1"));
                    }
                    fos.close();
                } catch (Exception ex) {
                    // A write failure is only logged. The possibly empty file stays behind and is
                    // removed on the next call.
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
                }
            } catch (Exception ex) {
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
            }
        }
        // The path is returned even when the fetch failed, so the file may not exist or may be
        // empty.
        return formFragmentFile.getAbsolutePath();
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            // Canonical paths resolve ".." and symbolic links before the two paths are compared.
            String base = folder.getCanonicalPath();
            // The trailing separator keeps a sibling folder that shares the prefix from passing.
            // For example, base "/x/wdtemp/a_1" would otherwise accept "/x/wdtemp/a_10/f".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException ex) {
            // If either path cannot be resolved, the file is treated as outside the folder, so the
            // fragment is refused.
            return false;
        }
    }

    /**
     * This function is used to fetch a fragment and load it into the given frame.
     *
     * @param pFrameName     name of the frame where the fragment is to be loaded
     * @param pFragmentName  name of the fragment to be loaded.
     * @param pField         name of the field.
     */
    @Override
    public void fetchFragment(String pFrameName, String pFragmentName, String pField) {
        try {
            // get the fully qualified path to the fragment.
            String strFilePath = fetchFragmentFromCall(pFragmentName);

            // The browser type is set on the reader before readForm, so the fragment is read with
            // the requesting browser's User-Agent.
            String browserType = (String) FacesContext.getCurrentInstance().getExternalContext().getRequestHeaderMap().get("User-Agent");
            FragmentReader objReader = new FragmentReader((Panel) this.getComponent(pFrameName), strFilePath, true, pField, true);
            ((Panel) this.getComponent(pFrameName)).getAttributes().put("fragment", pFragmentName);
            ((Panel) this.getComponent(pFrameName)).getAttributes().put("field", pField);
            objReader.setM_strBrowserType(browserType);
            objReader.readForm();
            OFUtility.render((UIComponent) this.getComponent(pFrameName));
            // The frame is re-rendered and made visible only after the fragment has been read into
            // it.
            this.setFragmentVisible(pFrameName, true);
            // To Set Collpasible to default state
            OFUtility.updateState(pFrameName, "Collpasible", "true", "setCollapsible");
        } catch (MalformedURLException ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
        } catch (IOException ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
        } catch(Exception e) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", e.getMessage(),e);
        }
    }

    /**
     * This function is used to set data against registered SubForm's.
     *
     * @param subFormName name of subForm
     * @param attrXml     xml data in string format
     */
    @Override
    public void setAttributeXmlSubForm(String subFormName, String attrXml) {
        try {
            // Sub form data is pushed to the client through updateState. Nothing is written to
            // m_objSubFormMap here.
            OFUtility.updateState(subFormName, "setSubFormData", attrXml, "setSubFormData");
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
        }
    }

    /**
     * This function is used to get data from registered SubForm.
     *
     * @param subFormName name of subForm
     * @return attribute xml string
     */
    @Override
    public String getAttributeXmlSubForm(String subFormName) {
        // An unknown sub form name, or an empty map, gives "" rather than null.
        String attrXml = "";
        try {
            if (m_objSubFormMap != null && m_objSubFormMap.size()>0) {
                if (m_objSubFormMap.containsKey(subFormName)) {
                    attrXml = m_objSubFormMap.get(subFormName);
                }
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
        }
        return attrXml;
    }

    private HashMap getAttributeDataMap(Map m_objSubFormMap) {
        HashMap m_objAttributeMap = new HashMap();
        // Attributes are taken from every sub form's XML, and only the first value seen for each
        // attribute name is kept.
        for (int iSubForms = 0; iSubForms < m_objSubFormMap.size(); iSubForms++) {
            Set set = m_objSubFormMap.entrySet();
            Iterator iter = set.iterator();
            while (iter.hasNext()) {
                Map.Entry me = (Map.Entry) iter.next();
                String attrXml = (String) me.getValue();
                // Empty XML strings are skipped. XML that fails to parse is logged, and that sub
                // form adds nothing.
                if (!"".equals(attrXml)) {
                    try {
                        Builder objBuilder = new Builder();
                        Document docFIeldValueBag = objBuilder.build(new StringReader(attrXml));
                        Element objRootNode = docFIeldValueBag.getRootElement();
                        int attrCount = objRootNode.getChildCount();
                        for (int count = 0; count < attrCount; count++) {
                            Element attr = (Element) objRootNode.getChild(count);
                            if (!m_objAttributeMap.containsKey(attr.getLocalName())) {
                                m_objAttributeMap.put(attr.getLocalName(), attr.getValue());
                            }
                        }
                    } catch (ParsingException pe) {
                        NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", pe);
                    } catch (IOException io) {
                        NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", io);
                    }
                }
            }
        }
        return m_objAttributeMap;
    }

    public void registerWebService(Service regWebService) {
        // The key is name + "_" + operation, so registering the same pair again replaces the
        // earlier Service. Because the map is transient, it is not carried through Java
        // serialization.
        m_objRegWebServiceMap.put(regWebService.getName() + "_" + regWebService.getOperation(), regWebService);
    }

    /**
     * To get Registered WebService
     *
     * @param serviceName service name and operation joined by "_"
     * @return the registered service, or null
     */
    public Service getRegisteredWebService(String serviceName) {
        NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "*****getRegisteredWebService Registered Web Service Map>>" + m_objRegWebServiceMap);
        // serviceName must be the same joined "name_operation" key used at registration. Null is
        // returned for an unknown key.
        return m_objRegWebServiceMap.get(serviceName);
    }

    /**
     * This Method is used to execute web services
     *
     * @param pControlName
     * @param pEvent
     * @param pServName
     * @param pOperation
     */
    @Override
    public void executeWebservice(String pControlName, String pEvent, String pServName, String pOperation) {
        NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "*****executeWebservice command called****pControlName>>" + pControlName + "\t pEvent>>" + pEvent + "\tServiceName>>" + pServName + "\tOperation>>" + pOperation);
        String strOutXml;
        FormConfig objFormConfig = FormContext.getCurrentInstance().getFormConfig();
        try {
            IFormCabinetList.GetCabinetDetails(getWFEngineName());
            // An unregistered name and operation pair leaves service null. The exception that
            // follows is caught and logged below, and no call is made.
            Service service = getRegisteredWebService(pServName + "_" + pOperation);
            // The service name is URL-encoded because it becomes a query parameter of the servlet
            // URL.
            String strUrl = objFormConfig.getConfigElement("ServletPath") + "/servlet/NGWSServlet?Service=" + URLEncoder.encode(pServName, "UTF-8");
            NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "*****executeWebservice command URL****" + strUrl);
            NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "*****executeWebservice command inputXML****" + service.getInputXml());
            strOutXml = null;
            // When IsIBPS is "Y", the request goes through the JTS call broker and strUrl is not
            // used.
            if(objFormConfig.getConfigElement("IsIBPS").equalsIgnoreCase("Y")) {
                strOutXml = IFormCallBroker.execute(service.getInputXml(),objFormConfig.getConfigElement("JTSIP"),Integer.parseInt(objFormConfig.getConfigElement("JTSPORT")));
            } else {
                strOutXml = service.ExecuteQuery(strUrl, service.getInputXml());
            }
            NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", "*****executeWebservice command strOutXml****" + strOutXml);
            // Blank output returns early, so the service keeps its previous output XML.
            if (strOutXml == null || strOutXml.trim().length() == 0) {
                return;
            }
            service.setOutputXml(strOutXml);
        } catch (UnsupportedEncodingException ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
        }
    }

    /**
     * This function is used to set a zone on a list of components of type
     * <code>TextBox</code>, <code>ListBox</code>, <code>ListView</code>,
     * <code>RadioItem</code>, <code>RadioGroup</code>, <code>ComboBox</code>
     * and <code>DatePicker</code>, and to attach the zone's behavior to the
     * focus event of each component.
     *
     * @param pControls Comma seperated  control names
     * @param pZones    Comma seperated  zone names
     */
    @Override
    public void NGMapZones(String pControls, String pZones) {
        try {
            StringTokenizer stokens = new StringTokenizer(pControls, ",");
            String[] zones = pZones.split(",");
            // Zone processing stops at the first empty zone name. For example, "Z1,,Z2" processes
            // only Z1.
            for (int z = 0; z < zones.length && !zones[z].equals(""); z++) {
                // The tokenizer is created once, outside the zone loop, and is not reset for each
                // zone.
                while (stokens.hasMoreTokens()) {
                    String pCompName = stokens.nextToken();
                    UIComponent objComp = (UIComponent) getComponent(pCompName);
                    // Component types outside this list get no zone set, but still get the focus
                    // behaviour below.
                    if (objComp instanceof TextBox) {
                        TextBox objUIComp = (TextBox) objComp;
                        objUIComp.setZone(zones[z]);
                    } else if (objComp instanceof ListBox) {
                        ListBox objUIComp = (ListBox) objComp;
                        objUIComp.setZone(zones[z]);
                    } else if (objComp instanceof ListView) {
                        ListView objUIComp = (ListView) objComp;
                        objUIComp.setZone(zones[z]);
                    } else if (objComp instanceof RadioItem) {
                        RadioItem objUIComp = (RadioItem) objComp;
                        objUIComp.setZone(zones[z]);
                    } else if (objComp instanceof RadioGroup) {
                        RadioGroup objUIComp = (RadioGroup) objComp;
                        objUIComp.setZone(zones[z]);
                    } else if (objComp instanceof ComboBox) {
                        ComboBox objUIComp = (ComboBox) objComp;
                        objUIComp.setZone(zones[z]);
                    } else if (objComp instanceof DatePicker) {
                        DatePicker objUIComp = (DatePicker) objComp;
                        objUIComp.setZone(zones[z]);
                    }
                    if (this.getM_objBhvrMap() != null) {
                        ZoneBehavior objBehavior = (ZoneBehavior) this.getM_objBhvrMap().get(zones[z]);
                        List<ClientBehaviorContext.Parameter> objParams = Collections.emptyList();
                        FacesContext objContext = FacesContext.getCurrentInstance();
                        ClientBehaviorContext objCBContect = ClientBehaviorContext.createClientBehaviorContext(objContext, objComp, "focus", objComp.getClientId(), objParams);
                        String sb = objBehavior.getScript(objCBContect);
                        // Single quotes in the generated focus script are replaced with "&quot;"
                        // before the script is sent through updateState.
                        if (sb.contains("'")) {
                            sb = sb.replace("'", "&quot;");
                        }
                        OFUtility.updateState(pCompName, "focus", sb, "setZoneBehaviour");
                    }
                }
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
        }
    }

    /**
     * This function is used to display Image pImageBuf on PictureBox pCtrlName.
     *
     * @param pCtrlName  name of the picture box control
     * @param pImageBuf  the image buffer
     */
    @Override
    public void ShowImage(String pCtrlName, byte[] pImageBuf) {
        UIComponent pComp = (UIComponent) getComponent(pCtrlName);
        try {
            if (pComp != null && pComp instanceof PictureBox) {
                ExternalContext objContext = FacesContext.getCurrentInstance().getExternalContext();
                String strCtxPath = objContext.getRequestContextPath();
                FileOutputStream objFileStream;
                File objImg;
                String strUrlPrefix = strCtxPath + "/temp/";
                String strTempPath = objContext.getRealPath("/");
                if (!strTempPath.endsWith(File.separator)) {
                    strTempPath += File.separator;
                }
                strTempPath += "temp" + File.separator;
                File flDir = new File(strTempPath);
                if (!flDir.exists()) {
                    flDir.mkdirs();
                }
                try {
                    // createTempFile gives each call a unique name in the temp folder, so images
                    // shown one after another do not overwrite each other's files.
                    objImg = File.createTempFile("Img", ".jpeg", flDir);

                    objFileStream = new FileOutputStream(objImg);
                    objFileStream.write(pImageBuf);
                    objFileStream.flush();
                    objFileStream.close();
                    PictureBox objPicBox = (PictureBox) pComp;
                    // The URL points at the same temp folder under the request context path, since
                    // strTempPath and strUrlPrefix both end in "temp".
                    objPicBox.setUrl(strUrlPrefix + objImg.getName());
                    OFUtility.render(objPicBox);
                } catch (Exception e) {
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", e.getMessage(),e);
                }
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
        }
    }

    /**
     * This function is used to set single/Multiline tab mode of a<code>TabView</code> control in a frame.
     *
     * @param pCtrlName name of the tabview
     * @param bValue    multiline mode
     */
    @Override
    public void setNGMultilineTab(String pCtrlName, boolean bValue) {
        UIComponent pComp = (UIComponent) getComponent(pCtrlName);
        try {
            // A name that is missing or not a TabView is ignored without logging anything.
            if (pComp != null && pComp instanceof TabView) {
                ((TabView) pComp).setMultiLine(bValue);
                OFUtility.render(pComp);
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
        }
    }

}
