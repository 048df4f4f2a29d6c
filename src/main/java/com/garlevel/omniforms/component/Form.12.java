package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.json.JSONArray;
import com.garlevel.json.JSONObject;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.excp.CustomExceptionHandler;
import com.garlevel.omniforms.model.LvwCell;
import com.garlevel.omniforms.model.NGListDataModel;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.NGStringTokenizer;
import com.garlevel.omniforms.util.OFUtility;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

@FacesComponent("com.garlevel.omniforms.component.Form")
@ResourceDependencies({
        @ResourceDependency(library = "en_us/css", name = "omniforms.css")
})
public class Form extends HtmlPanelGroup implements IComponent,
        Serializable, CommandHolder, FormReference, EventSource {

    // Transient fields are not serialized, and their initializers do not run again on
    // deserialization, so after a restore these four fields are null until set.
    private transient JSONArray m_objAutoCompleteMap = new JSONArray();
    private transient Map<String, JSONObject> m_dummyAutoCompMap = new HashMap<String, JSONObject>();
    // Maps a list view client id to the list of HashIds recorded for inserted rows, without
    // duplicates.
    private transient HashMap m_objRowMapper = new HashMap();
    private transient JSONObject m_objCompNameMappingMap;

    /**
     * Sets the src of a particular picture box . If a temporary path does not
     * exist, it will be created while setting the src of the picture box
     *
     * @param pControlName Name of the picture box component
     * @param location     Location of the image to be set
     * @param fileName     Name of the image to be set
     */
    @Override
    public void setPictureInPictureBox(String pControlName, String location, String fileName) {
        UIComponent objComp = (UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
        if (objComp != null) {
            try {
                InputStream inStream = null;
                OutputStream outStream = null;
                PictureBox pictureBox = (PictureBox) objComp;

                String imageAbsPath = System.getProperty("user.dir") + File.separator + location + File.separator + fileName;
                // Canonicalizing the base as well keeps the startsWith comparison between resolved
                // paths.
                File baseDir = new File(System.getProperty("user.dir")).getCanonicalFile();
                File fimage = new File(imageAbsPath).getCanonicalFile();
                File objImg = null;
                // Both paths are canonical, so ".." segments and links are resolved before the
                // prefix test. An image outside the working directory, or a missing one, is not
                // copied and the picture box keeps its URL.
                if (fimage.exists() && fimage.toPath().startsWith(baseDir.toPath())) {
                    ExternalContext objContext = FacesContext.getCurrentInstance()
                            .getExternalContext();
                    String strCtxPath = objContext.getRequestContextPath();
                    String strUrlPrefix = strCtxPath + "/temp/";
                    String strTempPath = objContext.getRealPath(File.separator);
                    if (!strTempPath.endsWith(File.separator)) {
                        strTempPath = strTempPath.concat(File.separator);
                    }
                    strTempPath = strTempPath.concat("temp").concat(File.separator);
                    File flDir = new File(strTempPath);
                    if (!flDir.exists()) {
                        flDir.mkdirs();
                    }
                    File dirFiles[] = flDir.listFiles();
                    String processName = FormContext.getCurrentInstance().getFormReference().getWFProcessName();
                    String activityName = FormContext.getCurrentInstance().getFormReference().getWFActivityName();
                    // An existing temp file whose name contains process_activity_fileName is
                    // overwritten in place; for process "P", activity "A" and "logo.png" the match
                    // text is "P_A_logo.png".
                    String picPreFix = processName + "_" + activityName + "_" + fileName;
                    for (File imgFile : dirFiles) {
                        if (imgFile.getName().contains(picPreFix)) {
                            objImg = imgFile;
                            break;
                        }
                    }
                    if (objImg == null) {
                        // The prefix is fileName up to its last dot, so "logo.png" gives "logo"
                        // plus a generated suffix and ".jpeg". With no dot, substring throws; with
                        // a prefix shorter than three characters, createTempFile throws. Either
                        // way the catch below logs it and the picture box is unchanged.
                        objImg = File.createTempFile(fileName.substring(0, fileName.lastIndexOf(".")), ".jpeg", flDir);
                    }
                    inStream = new FileInputStream(fimage);
                    outStream = new FileOutputStream(objImg);
                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at end of stream, which ends the copy.
                    while ((length = inStream.read(buffer)) > 0) {
                        outStream.write(buffer, 0, length);
                    }
                    inStream.close();
                    outStream.close();
                    // The URL is built from the same "temp" folder under the context root that the
                    // file was written to.
                    pictureBox.setUrl(strUrlPrefix.concat(objImg.getName()));
                    OFUtility.render(pictureBox);
                }
            } catch (Exception ex) {
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Prints the template
     *
     * @param url           URL passed on to the print handler
     * @param m_objParamMap map of parameter names to control names; each value
     *                      is replaced by the value of that control
     */
    @Override
    public void printTemplate(String url, HashMap m_objParamMap) {
        Set set = m_objParamMap.keySet();
        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            String key = String.valueOf(iter.next());
            String pControlName = String.valueOf(m_objParamMap.get(key));
            UIComponent comp = (UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
            if (comp == null) {
                continue;
            }
            String val = getNGValue(pControlName);
            // This only replaces the value of an existing key, so the map's structure does not
            // change during the keySet iteration. Entries whose control is not found keep the
            // control name as their value.
            m_objParamMap.put(key, val);
        }
        // This method never returns normally. The caller receives the print request, with the
        // filled map, through this exception.
        throw new ValidatorException(new CustomExceptionHandler(url, "printTemplate", "productAPI", m_objParamMap));
    }

    /**
     * Sets row color of a particular item of a list view component
     *
     * @param pControlName Name of the list view component
     * @param pRowIndex    Row index in list view
     * @param pColor       Color to be set in row
     */
    @Override
    public void setLVWRowColor(String pControlName, int pRowIndex, Color pColor) {
        try {
            UIComponent objComp = (UIComponent) getComponent(pControlName);
            if (objComp == null) {
                return;
            }

            if (objComp instanceof ListView) {
                ListView objLstView = (ListView) objComp;
                // The mapping is created on first use.
                if (objLstView.getRowColorMapping() == null) {
                    objLstView.setRowColorMapping(new HashMap<>());
                }
                // The row index is the key as a string, so setting a colour again for the same row
                // replaces the earlier one.
                objLstView.getRowColorMapping().put(Integer.toString(pRowIndex), pColor);
                OFUtility.render(objLstView);
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    /**
     * @return the auto complete array
     */
    public JSONArray getAutoCompleteMap() {
        return m_objAutoCompleteMap;
    }

    /**
     * Sets the src property of a particular iframe component
     *
     * @param pControlName Name of the iframe component
     * @param pSrc         The source file to be set
     */
    @Override
    public void setIFrameSrc(String pControlName, String pSrc) {
        UIComponent objComp = (UIComponent) getComponent(pControlName);
        if (objComp == null) {
            return;
        }
        // A component that is not an IFrame is ignored without logging.
        if (objComp instanceof IFrame) {
            IFrame objIframe = (IFrame) objComp;
            objIframe.setSrc(pSrc);
            OFUtility.render(objIframe);
        }
    }

    /**
     * @return the process definition ID of this Form, or null if unavailable
     */
    public String getWFProcessDefId() {
        try {
            // Without a form configuration there is no process definition id, so null is returned.
            if (FormContext.getCurrentInstance().getFormConfig() == null) {
                return null;
            }
            return FormContext.getCurrentInstance().getFormConfig().getConfigElement("ProcessDefId");
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * @return the activity ID of this Form, or null if unavailable
     */
    public String getWFActivityId() {
        try {
            if (FormContext.getCurrentInstance().getFormConfig() == null) {
                return null;
            }
            return FormContext.getCurrentInstance().getFormConfig().getConfigElement("ActivityId");
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return null;
    }

    public JSONObject getCompNameMappingMap() {
        return m_objCompNameMappingMap;
    }

    public void setCompNameMappingMap(JSONObject m_objCompNameMappingMap) {
        this.m_objCompNameMappingMap = m_objCompNameMappingMap;
    }

    /**
     * Requests an export of the form to a PDF with the given name and location
     */
    @Override
    public void exportToPDF(String pPDFName, String pLocation) {
        OFUtility.updateState("ExportToPDF", pPDFName, pLocation, "ExportToPDF");
    }

    /**
     * Sets auto complete list to a combo box using a table and column name
     *
     * @param pControlName Name of the component
     * @param strTableName Name of the table
     * @param StrColumnName Column Name to fetch data
     * @param pCache         Boolean parameter denoting if data is fetched from cache or
     *                       not
     */
    @Override
    public void autoComplete(String pControlName, String strTableName, String StrColumnName, boolean pCache) {
        StringBuilder objQuery = new StringBuilder();
        // For column "Name" and table "Country" this builds "Select Name from Country".
        objQuery.append("Select ").append(StrColumnName).append(" from ").append(strTableName);
        this.autoComplete(pControlName, objQuery.toString(), pCache, true);
    }

    /**
     * Sets auto complete list to a combo box using a table and column name
     *
     * @param pControlName Name of the component
     * @param strTableName Name of the table
     * @param StrColumnName Column Name to fetch data
     * @param pCache         Boolean parameter denoting if data is fetched from cache or
     *                       not
     * @param pRender        Boolean parameter denoting if the component is to be
     *                       rendered or not
     */
    @Override
    public void autoComplete(String pControlName, String strTableName, String StrColumnName, boolean pCache, boolean pRender) {
        StringBuilder objQuery = new StringBuilder();
        objQuery.append("Select ").append(StrColumnName).append(" from ").append(strTableName);
        this.autoComplete(pControlName, objQuery.toString(), pCache, pRender);
    }

    /**
     * Sets auto complete list to a combo box using the query
     *
     * @param pControlName Name of the component
     * @param pQuery Query to fetch records
     * @param pCache         Boolean parameter denoting if data is fetched from cache or
     *                       not
     */
    @Override
    public void autoComplete(String pControlName, String pQuery, boolean pCache) {
        this.autoComplete(pControlName, pQuery, pCache, true);
    }

    /**
     * Sets auto complete list to a combo box using the query
     *
     * @param pControlName Name of the component
     * @param pQuery Query to fetch records
     * @param pCache         Boolean parameter denoting if data is fetched from cache or
     *                       not
     * @param pRender        Boolean parameter denoting if the component is to be
     *                       rendered or not
     */
    @Override
    public void autoComplete(String pControlName, String pQuery, boolean pCache, boolean pRender) {
        try {
            List<List<String>> dataFromDataSource = new ArrayList<List<String>>();
            // pCache chooses the data cache over a direct data source query. Only the non-cached
            // path pushes an update to the client below.
            if (pCache) {
                dataFromDataSource = getNGDataFromDataCache(pQuery);
            } else {
                dataFromDataSource = getDataFromDataSource(pQuery);
            }
            JSONArray autoCompleteMap = getAutoCompleteMap();
            Map<String, JSONObject> m_dummyAutoCompMap = getM_dummyAutoCompMap();
            JSONObject jsonObj = new JSONObject();
            List<JSONObject> obj = new ArrayList<JSONObject>();

            // For a repeater child, the entry is keyed by the repeater child id when it has one,
            // not by the name passed in.
            if (FormContext.getCurrentInstance().getFormReference().getComponent(pControlName) instanceof RepeaterChild) {
                RepeaterChild repChild = (RepeaterChild) FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
                if (repChild.getRepeaterChildId() != null) {
                    pControlName = repChild.getRepeaterChildId();
                }
            }
            jsonObj.put("id", pControlName);
            for (int iRow = 0; iRow < dataFromDataSource.size(); iRow++) {
                try {
                    if (dataFromDataSource.get(iRow) != null) {
                        // Only the first column of each row is used, keyed by row index. Null rows
                        // are skipped and leave gaps in the indexes. URLEncoder turns spaces into
                        // "+", which is rewritten as "%20": "New York" becomes "New+York" and then
                        // "New%20York". A literal "+" is already "%2B" and is not affected.
                        jsonObj.put(iRow, URLEncoder.encode(dataFromDataSource.get(iRow).get(0), "UTF-8").replace("+", "%20"));
                    }
                } catch (UnsupportedEncodingException ex) {
                    NGUtil.writeErrorLog(FormContext.getCurrentInstance()
                            .getFormConfig()
                            .getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                }
            }

            // The array gets a new entry on every call, so repeated calls for one control
            // accumulate. The map below keeps only the latest entry per id.
            autoCompleteMap.add(jsonObj);

            m_dummyAutoCompMap.put(jsonObj.get("id").toString(), jsonObj);
            FormContext.getCurrentInstance().setM_AutoCompleteMap(m_dummyAutoCompMap);

            if (pRender && !pCache) {
                OFUtility.updateState(pControlName, "autoComplete", jsonObj, "autoComplete");
            }

        } catch (Exception ex) {

            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    /**
     * Enables or disables the functioning of onblur of combo component
     *
     * @param pValue Boolean parameter denoting if onblur is functioning or not
     */
    @Override
    public void lostPicklistOnBlur(boolean pValue) {
        OFUtility.updateState("lostPicklistOnBlur", "lostPicklistOnBlur", pValue, "lostPicklistOnBlur");
    }

    /**
     * Removes saved values from combo's picklist
     */
    @Override
    public void removeSavedItemFromList() {
        try {
            setSavedValueFlag(this);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    private void setSavedValueFlag(UIComponent objComponent) {
        for (UIComponent objChild : objComponent.getChildren()) {
            // Components with children are descended into, not flagged themselves; only childless
            // ComboBox leaves get the flag.
            if (objChild.getChildCount() > 0) {
                setSavedValueFlag(objChild);
            } else {
                if (objChild == null) {
                    continue;
                }
                if (objChild instanceof ComboBox) {
                    ((ComboBox) objChild).setRemoveSavedItemFlag(true);
                }
            }
        }
    }

    public Map<String, JSONObject> getM_dummyAutoCompMap() {
        return m_dummyAutoCompMap;
    }

    public void setM_dummyAutoCompMap(Map<String, JSONObject> m_dummyAutoCompMap) {
        this.m_dummyAutoCompMap = m_dummyAutoCompMap;
    }

    /**
     * @return true if the form is in onload else false
     */
    @Override
    public boolean isFormLoadChange() {
        return FormContext.getCurrentInstance().isFormLoadChange();
    }

    /**
     * @param iRowIndex
     *            row number
     * @param objLvw
     *            list view Object
     * @param type
     *            1 for insert
     * @return the row as XML, or an empty string if no column was written
     */
    private String getXmlDataFromRow(int iRowIndex, ListView objLvw, int type) {
        // Builds one row as XML. An insert (type 1) has a bare ListItem; other types carry the
        // list view's max and min insertion order ids.
        String strXMLRow = "";
        if (type != 1) {
            strXMLRow = "<ListItem MaxInsertionOrderId=\"" + objLvw.getM_strMaxInsertionId() + "\" " + " MinInsertionOrderId=\"" + objLvw.getM_strMinInsertionId() + "\" " + ">";
        } else {
            strXMLRow = "<ListItem>";
        }
        String openingTag = strXMLRow;
        try {
            Builder objBuilder = new Builder();
            Document objDoc = objBuilder.build(new StringReader(objLvw.getValueAtRow(iRowIndex)));
            Element ObjRoot = objDoc.getRootElement();
            Element nodeChild = null;
            NGListDataModel<List<LvwCell>> objLstModel = (NGListDataModel<List<LvwCell>>) objLvw.getValue();
            Elements childElements = ObjRoot.getChildElements();
            // Column i of the row XML is matched by position to child i of the list view and to
            // cell i of the row data.
            for (int iCols = 0; iCols < ObjRoot.getChildCount(); iCols++) {
                String randomId = objLstModel.getRowData().get(iCols).getM_strHashId();
                String colData = null;
                Element subItem = childElements.get(iCols);
                // A cell with child elements keeps data only when its first child is a ListItems
                // element (a nested list). Otherwise colData stays null.
                if (subItem.getChildElements().size() > 0) {
                    Elements lsSubChild = subItem.getChildElements();
                    Element elmListItems = lsSubChild.get(0);
                    if (elmListItems != null && elmListItems.getLocalName().equals("ListItems")) {
                        colData = elmListItems.toXML();
                    }
                } else {
                    colData = ObjRoot.getChild(iCols).getValue();
                }
                Column col = (Column) objLvw.getChildren().get(iCols);
                if (col.getColumnDataType().equals(Constant.Data_Type.Date)) {

                    try {
                        String tmpHashId = randomId;
                        String tmpModified = "";
                        String tmpInsertionOrdId = "";
                        // For inserts, a missing HashId is generated, Modified is "Y" and
                        // InsertionOrderId is "0". A cell whose stored insertion order id is
                        // negative is skipped, so its column is left out of the row.
                        if (type == 1) {
                            if (tmpHashId == null || "".equals(tmpHashId)) {
                                tmpHashId = UUID.randomUUID().toString();
                            }
                            tmpModified = "Y";
                            tmpInsertionOrdId = "0";
                            String tmpInse = ((LvwCell) ((List) objLstModel.getWrappedData().get(iRowIndex)).get(iCols)).getM_strInsertionOrderId();
                            if (!(tmpInse == null || "".equals(tmpInse))) {
                                if (Integer.parseInt(tmpInse) < 0) {
                                    continue;
                                }
                            }
                        } else {
                            tmpHashId = ((LvwCell) ((List) objLstModel.getWrappedData().get(iRowIndex)).get(iCols)).getM_strHashId();
                            tmpModified = ((LvwCell) ((List) objLstModel.getWrappedData().get(iRowIndex)).get(iCols)).getM_strModified();
                            tmpInsertionOrdId = ((LvwCell) ((List) objLstModel.getWrappedData().get(iRowIndex)).get(iCols)).getM_strInsertionOrderId();
                        }

                        // The value is parsed with the column's format and written as yyyy-MM-dd,
                        // with HH:mm:ss added when the format has a second space-separated token.
                        // Format "dd/MM/yyyy HH:mm" gets the time part; "dd/MM/yyyy" does not.
                        if(!"".equals(objLstModel.getRowData().get(iCols).getM_strValue())){
                            Date date = new SimpleDateFormat(col.getFormat().trim().trim(), OFUtility.getLocale()).parse(objLstModel.getRowData().get(iCols).getM_strValue());
                            NGStringTokenizer strTokens = new NGStringTokenizer(col.getFormat(), " ");
                            strTokens.nextToken();
                            // The time token is checked for null and for empty before the
                            // date-time pattern is used.
                            String strTimeFormat = strTokens.nextToken();
                            if (strTimeFormat != null && !"".equals(strTimeFormat)) {
                                strXMLRow = strXMLRow + "<" + col.getAssociatedField()
                                        + " HashId=\"" + tmpHashId + "\"" + " Modified=\"" + tmpModified + "\"" + " InsertionOrderId=\""
                                        + tmpInsertionOrdId + "\"" + ">"
                                        + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", OFUtility.getLocale())).format(date)
                                        + "</" + col.getAssociatedField() + ">";
                            } else {
                                strXMLRow = strXMLRow + "<" + col.getAssociatedField()
                                        + " HashId=\"" + tmpHashId + "\"" + " Modified=\"" + tmpModified + "\"" + " InsertionOrderId=\""
                                        + tmpInsertionOrdId + "\"" + ">"
                                        + (new SimpleDateFormat("yyyy-MM-dd", OFUtility.getLocale())).format(date)
                                        + "</" + col.getAssociatedField() + ">";
                            }
                        }else{
                            // An empty date is still written, as an empty element with its
                            // attributes.
                            strXMLRow = strXMLRow + "<" + col.getAssociatedField()
                                    + " HashId=\"" + tmpHashId + "\"" + " Modified=\"" + tmpModified + "\"" + " InsertionOrderId=\""
                                    + tmpInsertionOrdId + "\"" + ">"
                                    + "</" + col.getAssociatedField() + ">";
                        }

                    } catch (ParseException ex) {

                        NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                    }
                } else {
                    String associatedCtrl = col.getAssociatedCtrl();
                    UIComponent uicomp = (UIComponent) getComponent(associatedCtrl);
                    // A column tied to a nested list view records this list view as its parent.
                    // The nested XML is rewritten before it is embedded.
                    if (uicomp instanceof ListView) {
                        ListView subLvw = (ListView) uicomp;
                        subLvw.setParentLVW(objLvw.getClientId());
                        Builder objBuild = new Builder();
                        if (!"".equals(colData)) {
                            Document objSubDoc = objBuild.build(new StringReader(colData));
                            Element objSubRoot = objSubDoc.getRootElement();
                            Elements listitem = objSubRoot.getChildElements("ListItem");
                            if (type == 1) {
                                for (int li = 0; li < listitem.size(); li++) {
                                    String randomChildId = "";
                                    Elements childitems = listitem.get(li).getChildElements();
                                    for (int ch = 0; ch < childitems.size(); ch++) {
                                        Element childItem = childitems.get(ch);
                                        Attribute insertAttr = childItem.getAttribute("InsertionOrderId");
                                        String insVal;
                                        // Nested children with a negative InsertionOrderId are
                                        // left untouched. All others are marked as new:
                                        // InsertionOrderId "0", HashId kept or generated, Modified
                                        // "Y".
                                        if (!(insertAttr == null || (insVal = insertAttr.getValue()) == null || "".equals(insVal))) {
                                            if (Integer.parseInt(insVal) < 0) {
                                                continue;
                                            }
                                        }

                                        if (insertAttr == null) {
                                            insertAttr = new Attribute("InsertionOrderId", "0");
                                            childItem.addAttribute(insertAttr);
                                        }
                                        insertAttr.setValue("0");
                                        Attribute hashId = childItem.getAttribute("HashId");

                                        if (hashId == null) {
                                            randomChildId = UUID.randomUUID().toString();
                                            hashId = new Attribute("HashId", randomChildId);
                                            childItem.addAttribute(hashId);
                                        } else {
                                            randomChildId = hashId.getValue();
                                        }
                                        hashId.setValue(randomChildId);
                                        Attribute modfiedAttr = childItem.getAttribute("Modified");
                                        if (modfiedAttr == null) {
                                            modfiedAttr = new Attribute("Modified", "Y");
                                            childItem.addAttribute(modfiedAttr);
                                        }
                                        modfiedAttr.setValue("Y");
                                    }
                                    // randomChildId is the HashId of the last child processed in
                                    // this ListItem. It is recorded once under the nested list
                                    // view's client id.
                                    ArrayList rowList = (ArrayList) m_objRowMapper.get(subLvw.getClientId());
                                    if (rowList == null) {
                                        rowList = new ArrayList();
                                    }
                                    if (!rowList.contains(randomChildId)) {
                                        rowList.add(randomChildId);
                                    }
                                    m_objRowMapper.put(subLvw.getClientId(), rowList);
                                }
                            }
                            // The re-serialized nested XML, including the changed attributes,
                            // replaces the raw cell data.
                            colData = objSubRoot.toXML();

                        }

                    }
                    if (col.getColumnDataType().equals(Constant.Data_Type.Number)) {
                        if (colData.contains(",")) {
                            // When a comma is present, everything except digits, '-', '.' and 'E'
                            // is stripped, so "1,234.50" becomes "1234.50".
                            colData = colData.replaceAll("[^-0-9.E]", "");
                        }
                    }
                    // An inserted cell gets a HashId, and that id is recorded once under this list
                    // view's client id.
                    if (type == 1) {
                        objLstModel.setRowIndex(iRowIndex);
                        if (randomId == null || "".equals(randomId)) {
                            randomId = UUID.randomUUID().toString();
                        }
                        String insertionOrdId = ((LvwCell) ((List) objLstModel.getWrappedData().get(iRowIndex)).get(iCols)).getM_strInsertionOrderId();
                        if (!(insertionOrdId == null || "".equals(insertionOrdId))) {
                            int temp = Integer.parseInt(insertionOrdId);
                            if (temp < 0) {
                                continue;
                            }
                        }
                        strXMLRow = strXMLRow + "<" + col.getAssociatedField()
                                + " HashId=\"" + randomId + "\"" + " Modified=\"" + "Y" + "\"" + " InsertionOrderId=\""
                                + "0" + "\"" + ">"
                                + colData + "</" + col.getAssociatedField() + ">";
                        ArrayList rowList = (ArrayList) m_objRowMapper.get(objLvw.getClientId());
                        if (rowList == null) {
                            rowList = new ArrayList();
                        }
                        if (!rowList.contains(randomId)) {
                            rowList.add(randomId);
                        }
                        m_objRowMapper.put(objLvw.getClientId(), rowList);
                    } else {
                        // Other types copy HashId, Modified and InsertionOrderId unchanged from
                        // the model cell.
                        strXMLRow = strXMLRow + "<" + col.getAssociatedField()
                                + " HashId=\"" + ((LvwCell) ((List) objLstModel.getWrappedData().get(iRowIndex)).get(iCols)).getM_strHashId() + "\"" + " Modified=\"" + ((LvwCell) ((List) objLstModel.getWrappedData().get(iRowIndex)).get(iCols)).getM_strModified() + "\"" + " InsertionOrderId=\""
                                + ((LvwCell) ((List) objLstModel.getWrappedData().get(iRowIndex)).get(iCols)).getM_strInsertionOrderId() + "\"" + ">"
                                + colData + "</" + col.getAssociatedField() + ">";
                    }

                }
            }
            strXMLRow = strXMLRow + "</ListItem>";
        } catch (Exception e) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance()
                    .getFormConfig()
                    .getConfigElement("EngineName"), "OmniformsViewer", e.getMessage(), e);
        }
        // A row where every column was skipped produces just the opening and closing tags, and is
        // returned as an empty string instead.
        if ((openingTag + "</ListItem>").equals(strXMLRow)) {
            return "";
        }
        return strXMLRow;
    }

}
