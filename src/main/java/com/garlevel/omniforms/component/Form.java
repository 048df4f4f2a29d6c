package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.json.JSONArray;
import com.garlevel.json.JSONObject;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.component.behavior.AjaxBehavior;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.event.command.ICommand;
import com.garlevel.omniforms.event.command.webservice.Service;
import com.garlevel.omniforms.model.FieldHolder;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.NGStringTokenizer;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.TabComparator;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;
import javax.faces.component.behavior.ClientBehavior;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.model.SelectItem;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Nodes;
import nu.xom.ParsingException;

import org.apache.jcs.JCS;
import org.apache.jcs.access.exception.CacheException;

@FacesComponent(value = "com.garlevel.omniforms.component.Form")
@ResourceDependencies({
    @ResourceDependency(library = "en_us/css", name = "omniforms.css")
})
public class Form extends HtmlPanelGroup implements IComponent, Serializable, CommandHolder, FormReference, EventSource
{
	// Transient lookups are rebuilt lazily once they are null again.
	private transient Map<String, UIComponent> m_objCompNameMap;
	private transient List<FieldHolder> m_lsFields;
		private transient Map<Constant.EVENT, List<ICommand>> m_objCommandMap;
	private transient JSONObject m_objCompNameMappingMap;
	private Map<String, ClientBehavior> m_objBhvrMap = new HashMap<String, ClientBehavior>();
	private Map<String, String> m_objSubFormMap = new HashMap<String, String>();
	private Form m_objParentForm = null;
	private boolean m_bClearAllControls = true;
	private static JCS _jcsCache = null;
	private transient Map<String, Service> m_objRegWebServiceMap = new HashMap<String, Service>();
	private transient FormConfig m_objConfig;
    
    private String m_strFormWidth; 
    private String m_strFormHeight; 

    // Both ratios default to 1.
    private float m_fAspectRatioH = 1;
    private float m_fAspectRatioW = 1;
    private String m_strBrowserType = "";
    
    private String m_strCookieList = null;
    
    private transient JSONArray m_objAutoCompleteMap = new JSONArray();
    private transient Map<String, JSONObject> m_dummyAutoCompMap = new HashMap<String, JSONObject>();
    private Map<String, String> iniMap ;
    
    private JSONArray m_objINI;
    // Transient, so Java deserialization leaves it null; the initializer runs only on
    // construction.
    private transient HashMap m_objRowMapper = new HashMap();
    public HashMap getM_objRowMapper() {
		return m_objRowMapper;
	}

	public void setM_objRowMapper(HashMap m_objRowMapper) {
		this.m_objRowMapper = m_objRowMapper;
	}

    public void setFormConfig(FormConfig pConfig)
    {
    	this.m_objConfig = pConfig;
    }
        
    public Form()
    {
        // The block layout makes JSF render the panel as a div instead of a span.
        setLayout("block");
        try
        {
            // The cache is static, so it is created once and shared by every Form in the class
            // loader.
            if(Form._jcsCache == null)
            {
            	Form._jcsCache = JCS.getInstance("NGCache");
            }
        }
        catch(CacheException cacException)
        {
        }
		catch (Exception e)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", e.getMessage(), e);
		}
    }
    
    public String getName()
    {
        return (String)getStateHelper().get(Constant.PROPERTY.Name);
    }

    // The id and the stored name both get the processed name, so getName returns it and not the
    // raw argument.
    public void setName(final String pName)
    {
        getStateHelper().put(Constant.PROPERTY.Name, OFUtility.processId(pName));
        setId(OFUtility.processId(pName));
    }

    public String getClassName()
    {
        return (String)getStateHelper().get(Constant.PROPERTY.Class);
    }

    public void setClassName(final String pClass)
    {
        getStateHelper().put(Constant.PROPERTY.Class, pClass);       
    }

    // The client id is the processed name alone, with no naming-container prefix.
    public String getClientId(final FacesContext pContext)
    {
        return getName();
    }
 
    public void setRegisteredCommands(final Map<Constant.EVENT, List<ICommand>> pMap)
    {
        this.m_objCommandMap = pMap;
    }
    
    // Returns null both when no command map is set and when the event has no entry.
    public List<ICommand> getRegisteredCommands(final Constant.EVENT pEvent)
    {
        if(m_objCommandMap == null)
        {
            return null;
        }
        return m_objCommandMap.get(pEvent);
    }

    // Built lazily on first use and never rebuilt for this instance, so components added later are
    // not in the map. The form itself is included under its own name.
    public Map<String, UIComponent> getComponentMap()
    {
        if(m_objCompNameMap == null)
        {            
            m_objCompNameMap = new HashMap<String, UIComponent>();
            
            OFUtility.populateComponentMap(this, m_objCompNameMap);
            m_objCompNameMap.put(getName(), this);
        }
        return m_objCompNameMap;
    }
    
    // Built once per instance and sorted by tab index; later changes to the tree are not picked
    // up.
    public List<FieldHolder> getMappedComponents()
    {
        if(m_lsFields == null)
        {            
            m_lsFields = new ArrayList<FieldHolder>();
            OFUtility.populateMappedComponent(this, m_lsFields);

            // order components based on their tab index order attribute.
            Collections.sort(m_lsFields, new TabComparator());
        }
        return m_lsFields;
    }

    @Override
    public void addClientBehavior(String pEvent, ClientBehavior pBhrv) {
    }

	public Form getM_objParentForm() {
		return m_objParentForm;
	}

	public void setM_objParentForm(Form m_objParentForm) {
		this.m_objParentForm = m_objParentForm;
	}

	public Map<String, String> getM_objSubFormMap() {
		return m_objSubFormMap;
	}

	public void setM_objSubFormMap(Map<String, String> m_objSubFormMap) {
		this.m_objSubFormMap = m_objSubFormMap;
	}
	
	// Looks up the processed name exactly, then ignoring case. Returns null when neither matches;
	// the cast to E is unchecked.
	public <E> E getComponent(String pName)
    {
		pName = OFUtility.processId(pName);
		E pComp = (E) getComponentMap().get(pName);
		
	      // fall back to a case-insensitive lookup
	      if (pComp == null)
	      {
	    	  Set set = this.getComponentMap().entrySet();
	    	  Iterator itr = set.iterator();
	    	  while(itr.hasNext())
	    	  {
	    		  Map.Entry entry = (Map.Entry) itr.next();
	    		  if(entry.getKey().toString().equalsIgnoreCase(pName))
	    		  {
	    			  return (E) entry.getValue();
	    		  }
	    	  }
	      }
	      
	      // Reached with an exact match or with no match at all, so this returns that match or
	      // null.
	      return (E) this.getComponentMap().get(pName);

    }
    
    public void setValue(String pValue)
    {
        // A null or blank value returns at once, leaving fields and the row mapper as they were.
        if(pValue == null || pValue.trim().length() == 0)
        {
            return;
        }

        final List<FieldHolder> lsMappedComps = getMappedComponents();

        // The row mapper is cleared on every non-blank call, even when there are no mapped fields
        // or the XML later fails to parse.
        m_objRowMapper.clear();
        
        if(lsMappedComps.isEmpty())
        {
            return;
        }

        try

        {

            // Parsing happens before any field is touched, so a ParsingException or IOException
            // leaves every field unchanged; the error is only logged.
            final Builder objBuilder = new Builder();
            final Document docFIeldValueBag= objBuilder.build(new StringReader(pValue));

            Element objRootNode = docFIeldValueBag.getRootElement();

            // Only a root element named exactly Attributes is read; any other root leaves every
            // field untouched.
            if( ! objRootNode.getLocalName().equals("Attributes"))
            {
            	return;
            }
            
         Element objNode = null;
        
            for(FieldHolder objMappedComp : lsMappedComps)
            {
                objNode = objRootNode;                
                
                final NGStringTokenizer objTokens = new NGStringTokenizer(objMappedComp.getFieldName(), ".");
                // stop descending once a path element is missing
                while(objTokens.hasMoreTokens() && objNode != null)
                {
                    objNode = OFUtility.getFirstChildElement(objNode, objTokens.nextToken());             

                }
                // skip fields that have no matching node in the value XML
                if(objNode == null){
                	continue;
                }
                // The field gets all same-named siblings of the matched node, not just the first,
                // so repeated elements like two <Item> nodes under one parent both reach the
                // field.
                objMappedComp.setFieldData(OFUtility.getChildNodes(objNode.getParent(),objNode.getLocalName()));
            }
        }//end try
        catch(ParsingException ex)

        {

            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);

        }
        catch(IOException ex)

        {

            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);

        }
    }
    public String getValue()
    {
        // The output always has an Attributes root, even when no field contributes data.
        Element objRootNode = new Element("Attributes");
        final List<FieldHolder> lsMappedComps = getMappedComponents();
        HashMap<String, String> m_mapAttrData = null;
        if(this.m_objParentForm == null && this.m_objSubFormMap != null)
        {
        	m_mapAttrData = (HashMap<String, String>)getAttributeDataMap(this.m_objSubFormMap);
        }
        for(FieldHolder objMappedComp : lsMappedComps)
        {
        	 String partialSave= FormContext.getCurrentInstance().getFormConfig().getConfigElement("PartialSave");
            // With PartialSave exactly "true", fragment children are left out of the saved XML.
            if(partialSave!=null && partialSave.equals("true") && (
            		((UIComponent)objMappedComp).getAttributes().get("isFragmentKid")!=null&&((UIComponent)objMappedComp).getAttributes().get("isFragmentKid").equals("true") ))
            {
            	continue;
            }
            try
            {
                  Element objNode = objRootNode;            
                 
                  NGStringTokenizer objTokens = new NGStringTokenizer(objMappedComp.getFieldName(), ".");    
                    while(objTokens.hasMoreTokens())
                    {
                        String strNodeName = objTokens.nextToken();
                        Element objParent = objNode; 
                        objNode = OFUtility.getFirstChildElement(objNode, strNodeName);
                        // Every path token that matches a sub-form attribute key removes that key,
                        // so only keys no mapped field touches are added at the end.
                        if(m_mapAttrData != null && m_mapAttrData.containsKey(strNodeName))
                        {
                        	m_mapAttrData.remove(strNodeName);
                        }
                        // Missing intermediate path elements are created, but a missing last
                        // element is not: the data is then appended to its parent. For "A.B.C" on
                        // an empty root, A and B are created and the data nodes go under B.
                        if(objNode == null)
                        {
                            if(objTokens.hasMoreTokens())
                            {   
                                objNode = new Element(strNodeName);
                                objParent.appendChild(objNode);
                               
                            }
                            else
                            {
                                objNode = objParent;
                            }
                        }
                    }               
                    final Nodes objDataNodes = objMappedComp.getFieldData();
                    
                    if(objDataNodes != null)
                    {                    	
                        int iNodeCount = objDataNodes.size();
                        for(int iNodeIndex=0; iNodeIndex<iNodeCount;iNodeIndex++)
                        {
                        	if(objDataNodes.get(iNodeIndex) instanceof Element)
                        	{
                        		Element obj = (Element)objDataNodes.get(iNodeIndex);
                        		// For a fragment child, a data element with the same name as the
                        		// target node is skipped, so it is not nested inside itself.
                        		if(objNode.getLocalName().equalsIgnoreCase(obj.getLocalName()) && ((UIComponent)objMappedComp).getAttributes().get("isFragmentKid")!=null)
                        		{
                        			continue;
                        		}
                        	}
                            objNode.appendChild(objDataNodes.get(iNodeIndex));
                        }
                    }
            }
            catch(Exception ex)
            {
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            }
        }
        // Leftover sub-form attributes become direct children of the root, one element per key,
        // after all mapped fields.
        if(m_mapAttrData != null && m_mapAttrData.size() > 0)
        {
        	Set set = m_mapAttrData.keySet( );
        	Iterator iter = set.iterator( );
        	while (iter.hasNext( ))
        	{
        		String atttKey = (String)iter.next();
        		Element el = new Element(atttKey);
        		el.appendChild(m_mapAttrData.get(atttKey));
        		objRootNode.appendChild(el);
        	}
        }
        
        return objRootNode.toXML();
    }
    
    /**
     * Returns the NG Form Name
     * @return String
     */
    public String getNGFormName()
    {
    	return this.getName();
    }
    
    /**
     * Returns the value of the named control as a string.
     * @param pControlName
     * @return String
     */
    public String getNGValue(String pControlName)
    {
    	try 
    	{    		
            IComponent comp = (IComponent)getComponent(pControlName);
            Object objValue = null;
            
            // The instanceof tests are ordered, so a component matched by an earlier branch never
            // reaches a later one.
            if(comp instanceof CheckBox) 
            {
                CheckBox chkBox = (CheckBox)comp;                
                Object value = chkBox.getValue();
                boolean bChecked = OFUtility.getBooleanData(String.valueOf(value));

                if(bChecked)
                {
                    return "true";
                }
                else
                {
                    return "false";
                }                   
            }
            else if(comp instanceof ListBox)
            {
            	ListBox objListBox = (ListBox)comp;
                objValue = objListBox.getValue();
                if(objValue != null)
                {
                	// A ListBox value that is not a String[] throws ClassCastException, which ends
                	// in a logged error and a null result.
                	String[] strSelItems = (String[])(String[])objValue;
                	if(strSelItems.length > 0)
                	{
                		for (int iter = 0; iter < strSelItems.length; iter++)
                		{
                			if(iter ==0)
                				objValue = strSelItems[iter];
                			// selected items are joined with ;
                			else
                				objValue = String.valueOf(objValue)+";"+strSelItems[iter];
                		}
                	}
                	else
                	{
                		objValue = "";
                	}
                }
                else
                {
                	objValue = "";
                }
            }
            else if(comp instanceof UIOutput)
            {
                UIOutput objOutComp = (UIOutput)comp;
                objValue = objOutComp.getValue();
                if(!(objValue instanceof String))
                {
                    Converter objConvt = objOutComp.getConverter();
                    if(objConvt != null)
                    {
                       objValue = objConvt.getAsString(FacesContext.getCurrentInstance(), objOutComp, objValue);  
                    }
                    if(objOutComp instanceof TextBox && objValue==null)
                	{
                    	objValue = "";
                	}
                }
                
                if(objOutComp instanceof TextBox && objValue != null)
                {                	
                	
                	TextBox objTxt = (TextBox)objOutComp;
                	if(objTxt.isDigitGouping())
                	{    
                		// Grouping separators and dollar signs are stripped, so "$1,234.50"
                		// becomes "1234.50".
                		objValue=String.valueOf(objValue).trim().replaceAll(",", "").replaceAll("\\$", ""); 
                	}                	
                }
            }                
            else if(comp instanceof RadioItem)
            {
                // True only when this item's label equals the parent group's current value.
                if((((RadioItem)comp).getLabel()).equals(((RadioButton)((RadioItem)comp).getParent()).getValue()))
                {
                   objValue=String.valueOf("true");
                }
                else
                    objValue = String.valueOf("false");
            }
            else if(comp instanceof ListView)
            {
            	ListView objComp = (ListView)comp;
            	int selectedrowIndex=objComp.getSelectedRowIndex();
            	objValue = objComp.getValueAtRow(selectedrowIndex);
                if(objComp.isMultiSelect())
                {
                	StringBuilder strValue = new StringBuilder();
                    int[] selectedRowIndices = objComp.getSelectedRowIndices();
                    // Multi-select values are concatenated with no separator, so rows "x" and "y"
                    // give "xy".
                    for(int iSel = 0; iSel < selectedRowIndices.length; iSel++)
                    {
                    	strValue.append(objComp.getValueAtRow(selectedRowIndices[iSel]));
                    }
                    objValue = strValue;
                } 
                else
                {
                    objValue = objComp.getValueAtRow(selectedrowIndex);
                }
            }
            // Null is returned both for a null value and for a name matching no component; any
            // exception also yields null.
            if(objValue == null)
            	return null;
            else
            	return objValue.toString();
    	}
    	catch(NullPointerException ex)
    	{
              NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
	          return null;
    	}
    	catch(Exception ex)
    	{
              NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
	          return null;
    	}
    }

    /**
     * Sets the value of the named control and renders it.
     * @param pControlName
     * @param pValue
     */
    public void setNGValue(String pControlName, Object pValue)
    {
    	try 
    	{    
            IComponent comp = getComponent(pControlName);

            // Date pickers and check boxes go through the non-rendering overload, so they are only
            // recorded with updateState, never rendered here.
            if(comp instanceof DatePicker || comp instanceof CheckBox)
            {
                setNGValue(pControlName, pValue, false);
                return;
            }
            else if(comp instanceof UIOutput)
            {
                UIOutput objOutComp = (UIOutput)comp;
                if(pValue instanceof String)
                {
                    Converter objConvt = objOutComp.getConverter();
                    if(objConvt != null)
                    {
                    	// A String value is sent through the converter both ways, so it is stored
                    	// as the converter's object type.
                    	pValue = objConvt.getAsString(FacesContext.getCurrentInstance(), objOutComp, pValue);
                       
                        pValue = objConvt.getAsObject(FacesContext.getCurrentInstance(), objOutComp, pValue.toString()); 
                    }
                }
                // Do not render updated value if new value is same as current value of the component.
                Object objOldValue = objOutComp.getValue();
                
                // An unchanged value, whether the same object or equal, returns before setValue
                // and render, so nothing is re-rendered.
                if(objOldValue == pValue)
                	return;
                if(objOldValue != null && pValue != null)
                {
                	if(objOldValue.equals(pValue))
                		return;
                }
                objOutComp.setValue(pValue);
            }
            else if(comp instanceof RadioItem)
            {
            	// A null pValue throws here; the exception is logged and nothing is set.
            	boolean bValue = Boolean.parseBoolean(pValue.toString());
            	RadioItem objRadio = ((RadioItem)comp);
            	if(objRadio.getParent() instanceof RadioButton)
                {
					((RadioButton)objRadio.getParent()).setValue(bValue?objRadio.getLabel():null);
                }
            	((RadioItem)comp).setValue(new SelectItem(objRadio.getLabel()));
            }
            
            OFUtility.render((UIComponent)comp);
            
    	}
    	catch(NullPointerException ex)
    	{
              NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);    		
    	}
    	catch(Exception ex)
    	{
             NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
    	}
    } 
    

    /**
     * Sets the value of the named control; renders it or only updates its state.
     * @param pControlName
     * @param pValue
     * @param bToRender
     */ 
    public void setNGValue(String pControlName, Object pValue, boolean bToRender)
    {
    	try 
    	{    
            IComponent comp = getComponent(pControlName);
            if(comp instanceof UIOutput)
            {
                UIOutput objOutComp = (UIOutput)comp;
                if(pValue instanceof String)
                {
                    Converter objConvt = objOutComp.getConverter();
                    // The converter runs only when rendering; otherwise the raw string is stored
                    // and recorded through updateState.
                    if(objConvt != null && bToRender)
                    {
                        pValue = objConvt.getAsObject(FacesContext.getCurrentInstance(), objOutComp, pValue.toString()); 
                    }
                }
                if(objOutComp instanceof TextBox)
                {
                	
                	TextBox objTxt = (TextBox)objOutComp; 
                	objTxt.setValue(pValue,bToRender);
                }
                else
                {
                	objOutComp.setValue(pValue);
                }
                   
            }
            else if(comp instanceof RadioItem)
            {
            	boolean bValue = Boolean.parseBoolean(pValue.toString());
            	RadioItem objRadio = ((RadioItem)comp);
            	if(objRadio.getParent() instanceof RadioButton)
                {
					((RadioButton)objRadio.getParent()).setValue(bValue?objRadio.getLabel():null);
                }
            	((RadioItem)comp).setValue(new SelectItem(objRadio.getLabel()));
            }

            if(bToRender)
        		OFUtility.render((UIComponent)comp);
            else
            	OFUtility.updateState(comp.getName(), "value", pValue, "setNGValue");
            
    	}
    	catch(NullPointerException ex)
    	{
              NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);    		
    	}
    	catch(Exception ex)
    	{
             NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
    	}
    }

    public String getNGValueLVWAT(String sControlName, int index) 
	{
    	try 
    	{    		
            IComponent comp = (IComponent)getComponent(sControlName); 
            
            // A component that is not a ListView throws ClassCastException, which is logged and
            // gives null.
            ListView objComp = (ListView)comp;
            Object objValue = null;
            
            objValue = objComp.getValueAtRow(index);

            if(objValue == null)
            	return null;
            else
            	return objValue.toString();

    	}
    	catch(Exception ex)
    	{
              NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
	          return null;
    	}
	}
    
    public void fireFormLoadedEvent()
    {
        // The form itself is the event source; the multicaster handles the form-loaded event.
        final AjaxBehavior objBehavior = new AjaxBehavior(Constant.EVENT.FORM_LOADED);
        
        FormContext.getCurrentInstance().getEventMulticaster().processAjaxBehavior(new AjaxBehaviorEvent(this, objBehavior));
    }

    public void fireFormPopulatedEvent()
    {
        // The form itself is the event source; the multicaster handles the form-populated event.
        final AjaxBehavior objBehavior = new AjaxBehavior(Constant.EVENT.FORM_POPULATED);
        
        FormContext.getCurrentInstance().getEventMulticaster().processAjaxBehavior(new AjaxBehaviorEvent(this, objBehavior));
    }//end of fireFormPopulatedEvent()


	public int getLeft(String pCompName)
	{
		IComponent objComp= (IComponent)getComponent(pCompName);
		
		int iLeft;
		// Returns 0 when no component matches, and -1 when the left attribute is missing or not an
		// integer.
		if (objComp == null)
			return 0;
		try
		{
			// m_objCompNameMap is non-null here because getComponent built it. A radio group
			// reports its first item's position; a group with no items ends in -1.
			if(m_objCompNameMap.get(pCompName) instanceof RadioButton)
				objComp = (RadioItem)m_objCompNameMap.get(pCompName).getChildren().get(0);
			
			iLeft = Integer.parseInt(objComp.getAttributes().get("left").toString());
		}
		catch (Exception exObj) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", exObj.getMessage(), exObj);
			iLeft=-1;
		}
		return iLeft;
	}

	public void setLeft(String pCompName, int pLeft) 
	{
		try 
		{
			 String strValue = String.valueOf(pLeft);
			 // The attribute gets the bare number and the style gets pixels; 120 becomes "120" and
			 // "120px".
			 setStyleAttribute(pCompName, "left", strValue, strValue+"px");
			 OFUtility.updateState(pCompName, "left", strValue+"px", "setLeft");
        } 
		catch (Exception exObj) 
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", exObj.getMessage(), exObj);
        }//end of catch	
	}

	public int getTop(String pCompName)
	{
		IComponent objComp= (IComponent)getComponent(pCompName);
		
		int iTop;
		// Returns 0 when no component matches, and -1 when the top attribute is missing or not an
		// integer.
		if (objComp == null)
			return 0;
		try
		{

			// A radio group reports its first item's position; a group with no items ends in -1.
			if(m_objCompNameMap.get(pCompName) instanceof RadioButton)
				objComp = (RadioItem)m_objCompNameMap.get(pCompName).getChildren().get(0);
			
			iTop = Integer.parseInt(objComp.getAttributes().get("top").toString());
		}
		catch (Exception exObj) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", exObj.getMessage(), exObj);
			iTop=-1;
		}
		return iTop;
	}

	public void setTop(String pCompName, int pTop)
	{
		try {
			 String strValue = String.valueOf(pTop);
			 // The attribute gets the bare number and the style gets pixels; 45 becomes "45" and
			 // "45px".
			 setStyleAttribute(pCompName, "top", strValue, strValue+"px");	
			 
			 OFUtility.updateState(pCompName, "top", strValue+"px", "setTop");
        } catch (Exception exObj) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", exObj.getMessage(), exObj);
        }//end of catch

	}

}
