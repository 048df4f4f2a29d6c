package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.json.JSONArray;
import com.garlevel.json.JSONObject;
import com.garlevel.json.parser.JSONParser;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.context.DefaultFormContext;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.db.DatabaseUtil;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.event.command.ICommand;
import com.garlevel.omniforms.event.command.webservice.Service;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItem;
import javax.faces.component.behavior.ClientBehavior;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.context.FacesContext;

/**
 * JSF component registered under this type name; rendering it pulls in omniforms.css. All control
 * lookups and updates for one form go through this class, and failures are logged rather than
 * thrown.
 */
@FacesComponent(value = "com.garlevel.omniforms.component.Form")
@ResourceDependencies({
    @ResourceDependency(library = "en_us/css", name = "omniforms.css")
})
public class Form extends HtmlPanelGroup implements IComponent, Serializable, CommandHolder, FormReference, EventSource {

    // Transient fields are not carried by Java serialization. They reach the next request only
    // through the saveState/restoreState array.
    private transient Map<Constant.EVENT, List<ICommand>> m_objCommandMap;
    private transient JSONObject m_objCompNameMappingMap;

    // Kept in saveState slot 3 as well as being a plain serializable field.
    private Map<String, ClientBehavior> m_objBhvrMap = new HashMap<String, ClientBehavior>();

    
    private Map<String, String> m_objSubFormMap = new HashMap<String, String>();

    
    private transient Map<String, Service> m_objRegWebServiceMap = new HashMap<String, Service>();
    private transient FormConfig m_objConfig;
    private String m_strBrowserType = "";
    private String m_strCookieList = null;
    private transient JSONArray m_objAutoCompleteMap = new JSONArray();
    private transient Map<String, JSONObject> m_dummyAutoCompMap = new HashMap<String, JSONObject>();
    private transient HashMap m_objRowMapper = new HashMap();
    
    // Returns null when the control is missing, is not a ListBox or ComboBox, or pIndex is at or
    // past the item count.
    @Override
    public String getValueAt(String pCompName, int pIndex) 
    {
        UIComponent objComp = (UIComponent) getComponent(pCompName);
        if (objComp == null) {
            return null;
        }
        String strValue = null;
        try 
        {
            if (objComp instanceof ListBox) 
            {
                ListBox objBox = (ListBox) objComp;
                // A negative pIndex passes this check. The list lookup then throws, and the catch
                // below logs it and returns null.
                if (pIndex < objBox.getItems().size()) 
                {
                    List lsItems = objBox.getItems();
                    UISelectItem objItem = (UISelectItem) lsItems.get(pIndex);
                    strValue = objItem.getItemValue().toString();
                }
            } 
            else if (objComp instanceof ComboBox) 
            {
                ComboBox objBox = (ComboBox) objComp;
                if (pIndex < objBox.getItems().size()) 
                {
                    List lsItems = objBox.getItems();
                    UISelectItem objItem = (UISelectItem) lsItems.get(pIndex);
                    strValue = objItem.getItemValue().toString();
                }
            }
        } 
        catch (Exception ex) 
        {
            // Each catch logs under the EngineName element of the current form config and then
            // falls through to the method's default result.
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return strValue;
    }

    @Override
    public void processUpdates(FacesContext pCtx) {
        Map<String, String> objRequestParams = pCtx.getExternalContext().getRequestParameterMap();
        // Acts only when this form's client id is among the execute ids of the current partial
        // request. Any other request leaves the form untouched.
        if (FacesContext.getCurrentInstance().getPartialViewContext().getExecuteIds().contains(getClientId(pCtx))) 
        {
            try {
                String strParam = objRequestParams.get("param");
                // A missing or blank "param" means there is nothing to apply.
                if (strParam == null || strParam.trim().length() == 0) {
                    return;
                } else {
                    JSONObject objParam = (JSONObject) new JSONParser().parse(new StringReader(strParam));
                    // A missing key makes toString() throw. The catch logs it and nothing is
                    // applied.
                    String strName = objParam.get("name").toString();
                    String stProp = objParam.get("prop").toString();
                    String strValue = objParam.get("value").toString();
                    // The value is applied as the "left" style with "px" appended. For example,
                    // value "120" sets left to "120px".
                    setStyleAttribute(strName, "left", strValue, (strValue + "px"));
                }
            } catch (Exception ex) {
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            }
        }
    }

    @Override
    public String getTabindex() {
        try 
        {
            // Tabindex lives in the state helper, so it survives state saving without its own slot
            // in saveState.
            return (String) getStateHelper().get(Constant.PROPERTY.Tabindex);
        } 
        catch (Exception ex) 
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return null;
    }

    @Override
    public void setTabindex(String pTabindex) {
        try 
        {
            getStateHelper().put(Constant.PROPERTY.Tabindex, pTabindex);
        } 
        catch (Exception ex) 
        {
        	NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }
    @Override
    public void modifyItem(String pControlName, int pIPosition, List pValue) throws Exception
    {
        try 
        {
            // The control is looked up through the current FormContext's form reference, not
            // through this instance directly.
            UIComponent objComp = (UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
            if (objComp == null) {
                return;
            }
            if (objComp instanceof ListView) {
                ListView objLstVw = (ListView) objComp;
                //Remove offset
                pIPosition = getOrigionalIndex(pControlName, pIPosition);
                if (null == objLstVw.modifyRow(pIPosition, pValue))
                {
                    // The catch below logs this and skips the render, so callers never receive
                    // this exception.
                    throw new Exception("No_ROW");
                }
            }
            // Non-ListView controls are re-rendered without any change.
            OFUtility.render(objComp);
        } 
        catch (Exception ex) 
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public void setFormat(String pControlName, String pFormat) 
    {
        try 
        {
            UIComponent objComp = (UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
            if (objComp == null) {
                return;
            }
            // Only DateHolder controls take a format. The server-side value and the client state
            // ("setSpecificDateFormat") are updated together.
            if (objComp instanceof DateHolder) {
                DateHolder objDateHolder = (DateHolder) objComp;
                objDateHolder.setFormat(pFormat);
                OFUtility.updateState(objComp.getId(),"format", pFormat, "setSpecificDateFormat");
            }
        } 
        catch (Exception ex) 
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public String getFormat(String pControlName) 
    {
        UIComponent objComp = (UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
        try 
        {
            if (objComp == null) {
                return null;
            }
            if (!(objComp instanceof DateHolder)) 
            {
                return null;
            }
            DateHolder objDateHolder = (DateHolder) objComp;
            // Any other control type gives null.
            return objDateHolder.getFormat();
        } 
        catch (Exception ex) 
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return null;
    }

    @Override
    public Object saveState(FacesContext pContext) 
    {
        // Slot order here must match restoreState exactly. Adding a field means adding a slot in
        // both methods and growing the array.
        Object[] objState = new Object[12];
        try {
            objState[0] = super.saveState(pContext);
            objState[1] = m_objCommandMap;
            objState[2] = m_objSubFormMap;
            objState[3] = m_objBhvrMap;
            objState[4] = m_objRegWebServiceMap;
            // Stored through getFormConfig(), while restoreState writes it back into m_objConfig.
            objState[5] = this.getFormConfig();
            objState[6] = m_strBrowserType;
            objState[7] = m_strCookieList;
            objState[8] = m_objCompNameMappingMap;
            objState[9] = m_objAutoCompleteMap;
            objState[10] = m_dummyAutoCompMap;
            objState[11] = m_objRowMapper;
        } 
        catch (Exception ex) 
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return objState;
    }

    @Override
    public void restoreState(FacesContext pContext, Object pState) 
    {
        try 
        {
            // Expects the 12-slot array built by saveState. A different shape throws, and the
            // restore stops at that slot.
            Object[] objState = (Object[]) pState;
            super.restoreState(pContext, objState[0]);
            m_objCommandMap = (Map<Constant.EVENT, List<ICommand>>) objState[1];
            m_objSubFormMap = (Map<String, String>) objState[2];
            m_objBhvrMap = (Map<String, ClientBehavior>) objState[3];
            m_objRegWebServiceMap = (Map<String, Service>) objState[4];
            m_objConfig = (FormConfig) objState[5];
            m_strBrowserType = (String) objState[6];
            m_strCookieList = (String) objState[7];
            m_objCompNameMappingMap = (JSONObject) objState[8];
            m_objAutoCompleteMap = (JSONArray) objState[9];
            m_dummyAutoCompMap = (Map<String, JSONObject>) objState[10];
            m_objRowMapper = (HashMap) objState[11];
            // Re-binds the current FormContext to this form's autocomplete map, config and
            // reference. Later lookups through FormContext depend on this.
            FormContext.getCurrentInstance().setM_AutoCompleteMap(m_dummyAutoCompMap);
            ((DefaultFormContext) FormContext.getCurrentInstance()).setFormConfig(m_objConfig);
            ((DefaultFormContext) FormContext.getCurrentInstance()).setFormReference(this);

        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public List<List<String>> getDataFromDataSource(String pQuery) 
    {
        try 
        {
            return DatabaseUtil.getDataFromDataSource(pQuery);
        } 
        catch (Exception ex) 
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        // Null means the query threw.
        return null;
    }

    @Override
    public void getDataFromDataSource(String pQuery, List<String> pControlLst) 
    {
        try {
            List<List<String>> objDataLst = DatabaseUtil.getDataFromDataSource(pQuery);
            // The position in the result set is threaded through the controls. Each DBDataHolder
            // continues where the previous one stopped, so the order of pControlLst decides which
            // data each control gets.
            int iDataIndex = 0;
            for (String ctrlName : pControlLst) 
            {
                UIComponent objComp = (UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(ctrlName);
                if (objComp instanceof DBDataHolder) 
                {
                    DBDataHolder objDataHolder = (DBDataHolder) objComp;
                    iDataIndex = objDataHolder.
                    setDBData(objDataLst, iDataIndex);
                }
                // Every listed control is rendered, including ones that took no data.
                OFUtility.render(objComp);
            }
        } catch (Exception ex) {
        	NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }
    
    @Override
    public int saveDataIntoDataSource(String pQuery) 
    {
        // -1 means the save threw. Otherwise it is the count returned by DatabaseUtil.
        int updateCount = -1;
        try 
        {
            updateCount = DatabaseUtil.saveDataIntoDataSource(pQuery);
        } 
        catch (Exception ex) 
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return updateCount;
    }

    @Override
    public void setLabelLink(String pControl, String pUrl) 
    {
        UIComponent objComp = (UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(pControl);
        try 
        {
            if (objComp instanceof Label) {
                Label objLabel = (Label) objComp;
                objLabel.setLinkURL(pUrl);
                OFUtility.render(objLabel);
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public IRepeater getRepeaterControl(String pControl) 
    {
        UIComponent objComp = (UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(pControl);
        try 
        {
            // A missing control also lands here, because instanceof is false for null.
            if (!(objComp instanceof IRepeater)) 
            {
                return null;
            } 
            else 
            {
                return (IRepeater) objComp;
            }
        } 
        catch (Exception ex) 
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return null;
    }

    public void saveDataIntoDataSource(String pQuery, String PCondition) 
    {
        try 
        {
            DatabaseUtil.saveDataIntoDataSource(pQuery, PCondition);
        } 
        catch (Exception ex) 
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }
    
    @Override
    public void setFormReadOnly(boolean pValue) 
    {
        try 
        {
            // Only direct children are visited, and each is locked by its client id through
            // setLocked.
            for (UIComponent objChild : this.getChildren()) 
            {
                if (objChild instanceof IComponent) 
                {
                    this.setLocked(objChild.getClientId(), pValue);
                }
            }
        } 
        catch (Exception ex) 
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public void setLocked(String pCompName, boolean pValue) 
    {
        // The cast runs outside the try, so a control that is not an IComponent throws to the
        // caller.
        IComponent objComp = (IComponent) getComponent(pCompName);
        if (objComp == null) 
        {
            return;
        }
        try 
        {
            // Text, combo, list and panel controls become read-only. Radio, button and checkbox
            // controls are disabled instead.
            if (objComp instanceof TextBox) 
            {
                TextBox objBox = (TextBox) objComp;
                objBox.setReadonly(pValue);
            } 
            else if (objComp instanceof ComboBox) 
            {
                ComboBox objBox = (ComboBox) objComp;
                objBox.setReadonly(pValue);
            } 
            else if(objComp instanceof ListBox) 
            {
                ListBox objListBox = (ListBox)objComp;
                objListBox.setReadonly(pValue);
            }            
            else if (objComp instanceof Panel) 
            {
                Panel objPanel = (Panel) objComp;
                objPanel.setReadonly(pValue);
            } 
            else if (objComp instanceof DatePicker) 
            {
                DatePicker objPicker = (DatePicker) objComp;
                objPicker.setReadonly(pValue);
                // DatePicker pushes its locked state to the client and returns without a render.
                OFUtility.updateState(pCompName,"locked", pValue, "setLocked");
                return;
            }
            else if (objComp instanceof RadioItem) 
            {
                RadioItem objRadio = (RadioItem) objComp;
                objRadio.setDisabled(pValue);
            } 
            else if (objComp instanceof RadioButton) 
            {
                RadioButton objRadio = (RadioButton) objComp;
                objRadio.setDisabled(pValue);
            } 
            else if (objComp instanceof RadioGroup) 
            {
                RadioGroup objRadioGp = (RadioGroup) objComp;
                objRadioGp.setDisabled(pValue);
            } 
            else if (objComp instanceof Button) 
            {
                Button objButton = (Button) objComp;
                objButton.setDisabled(pValue);
            } 
            else if (objComp instanceof CheckBox) 
            {
                CheckBox objCheck = (CheckBox) objComp;
                objCheck.setDisabled(pValue);
            } 
            else if (objComp instanceof TabView) 
            {
                TabView objTab = (TabView) objComp;
                objTab.setReadOnly(pValue);
                // The tab view's arrow icons are readjusted on the client after its read-only flag
                // changes.
                OFUtility.updateState(pCompName,"adjustArrowIcons", "", "adjustArrowIcons");
            }
            // Controls of other types are rendered unchanged.
            OFUtility.render((UIComponent)objComp);
        } 
        catch (Exception ex) 
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public boolean isLocked(String pCompName) {
        IComponent objComp = (IComponent) getComponent(pCompName);
        boolean boolReadOnly = false;
        if (objComp == null) {
            return false;
        }
        try {
            if (objComp instanceof TextBox) {
                TextBox objBox = (TextBox) objComp;
                boolReadOnly = objBox.isReadonly();
            } else if (objComp instanceof ComboBox) {
                ComboBox objBox = (ComboBox) objComp;
                boolReadOnly = objBox.isReadonly();
            } else if (objComp instanceof DatePicker) {
                DatePicker objPicker = (DatePicker) objComp;
                boolReadOnly = objPicker.isReadonly();
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return boolReadOnly;
    }

    @Override
    public void setCaption(String pCompName, String pCaption) 
    {
        UIComponent objComp = (UIComponent) getComponent(pCompName);
        if (objComp == null) {
            return;
        }
        try {
            if (objComp instanceof CheckBox) {
                CheckBox objBox = (CheckBox) objComp;
                objBox.setLabel(pCaption);
            } else if (objComp instanceof Label) {
                Label objLabel = (Label) objComp;
                objLabel.setValue(pCaption);
            } else if (objComp instanceof RadioButton) {
                RadioButton objButton = (RadioButton) objComp;
                objButton.setLabel(pCaption);
            } else if (objComp instanceof Panel) {
                Panel objPanel = (Panel) objComp;
                objPanel.setPanelCaption(pCaption);
            } else if (objComp instanceof Button) {
                Button objBtn = (Button) objComp;
                objBtn.setValue(pCaption);
            } else if (objComp instanceof RadioItem) {
                RadioItem objItem = (RadioItem) objComp;
                objItem.setItemLabel(pCaption);
                // A RadioItem gets the caption as both its label and its value.
                objItem.setValue(pCaption);
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        // Runs outside the try, so the control is rendered even when its type matched no branch or
        // the update threw.
        OFUtility.render(objComp);
    }

    @Override
    public String getCaption(String pCompName) 
    {
        UIComponent objComp = (UIComponent) getComponent(pCompName);
        String strCaption = null;
        if (objComp == null) 
        {
            return null;
        }
        try {
            if (objComp instanceof CheckBox) {
                CheckBox objBox = (CheckBox) objComp;
                strCaption = objBox.getLabel();
            } else if (objComp instanceof RadioButton) {
                RadioButton objButton = (RadioButton) objComp;
                strCaption = objButton.getLabel();
            } else if (objComp instanceof Panel) {
                Panel objPanel = (Panel) objComp;
                strCaption = objPanel.getPanelCaption();
            } else if (objComp instanceof Button) {
                Button objBtn = (Button) objComp;
                // A non-String value makes this cast throw. The catch logs it and null is
                // returned.
                strCaption = (String)objBtn.getValue();
            } else if (objComp instanceof RadioItem) {
                RadioItem objItem = (RadioItem) objComp;
                strCaption = objItem.getItemLabel();
            } else if (objComp instanceof Label) {
                Label objLabel = (Label) objComp;
                strCaption = (String)objLabel.getValue();
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return strCaption;
    }

    @Override
    public void setMandatory(String pCompName, boolean pValue) {
        IComponent objComp = (IComponent) getComponent(pCompName);
        if (objComp == null) 
        {
            return;
        }
        try {
            // Stored as a generic "mandatory" attribute on any IComponent and pushed to the client
            // state.
            objComp.getAttributes().put("mandatory", pValue);
            OFUtility.updateState(pCompName,"setMandatory", pValue, "setMandatory");
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public boolean isMandatory(String pCompName) {
        IComponent objComp = (IComponent) getComponent(pCompName);
        boolean boolMandatory = false;
        if (objComp == null) {
            return false;
        }
        try {
            if (objComp instanceof TextBox) {
                TextBox objBox = (TextBox) objComp;
                boolMandatory = objBox.isRequired();
            } else if (objComp instanceof ComboBox) {
                ComboBox objBox = (ComboBox) objComp;
                boolMandatory = objBox.isRequired();
            } else if (objComp instanceof DatePicker) {
                DatePicker objPicker = (DatePicker) objComp;
                boolMandatory = objPicker.isRequired();
            } else if (objComp instanceof ListBox){
                ListBox objBox = (ListBox) objComp;
                boolMandatory = objBox.isRequired();
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return boolMandatory;
    }

    /**
     * @return the m_objBhvrMap
     */
    public Map<String, ClientBehavior> getM_objBhvrMap() 
    {
        return m_objBhvrMap;
    }

    /**
     * @param m_objBhvrMap the m_objBhvrMap to set
     */
    public void setM_objBhvrMap(Map<String, ClientBehavior> m_objBhvrMap) {
        this.m_objBhvrMap = m_objBhvrMap;
    }

    
    @Override
    public void setNGFrameFocusTraversal(String pFrameName, List lstControlNames)
    {
        try 
        {
            UIComponent pComp = (UIComponent) getComponent(pFrameName);            
            
            // This is the frame's live child list, so the remove and addAll calls below reorder
            // the component tree directly.
            List<UIComponent> lstChildComp = pComp.getChildren();
            List<UIComponent> lstOrderedComp = new ArrayList<>();
            for (Object objComp : lstControlNames) 
            {                
                UIComponent objChildComp = (UIComponent) getComponent(objComp.toString());
                lstOrderedComp.add(objChildComp);
                lstChildComp.remove(objChildComp);
            }
            lstChildComp.addAll(lstOrderedComp);
            OFUtility.render(pComp);
        } 
        catch (Exception ex) 
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }
   
}
