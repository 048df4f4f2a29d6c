package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.garlevel.omni.jts.ofweb.util.OFConfigurationLocator;
import com.garlevel.omni.jts.security.EncodeImage;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.cabinet.IFormCabinetList;
import com.garlevel.omniforms.component.behavior.AjaxBehavior;
import com.garlevel.omniforms.component.behavior.CollapsibleBehavior;
import com.garlevel.omniforms.component.behavior.FilterPatternBehavior;
import com.garlevel.omniforms.component.behavior.ZoneBehavior;
import com.garlevel.omniforms.context.DefaultFormContext;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.db.DatabaseUtil;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.event.command.ICommand;
import com.garlevel.omniforms.event.command.webservice.Service;
import com.garlevel.omniforms.excp.CustomExceptionHandler;
import com.garlevel.omniforms.io.FragmentReader;
import com.garlevel.omniforms.model.FieldHolder;
import com.garlevel.omniforms.model.LvwCell;
import com.garlevel.omniforms.model.NGListDataModel;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.NGStringTokenizer;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.Style;
import com.garlevel.omniforms.util.TabComparator;
import com.garlevel.omniforms.xmlviewerapi.IFormCallBroker;
import com.garlevel.omniforms.xmlviewerapi.IFormInputXml;
import com.garlevel.omniforms.xmlviewerapi.IFormXMLParser;
import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;
import javax.el.ValueExpression;
import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.UIOutput;
import javax.faces.component.UISelectItem;
import javax.faces.component.behavior.ClientBehavior;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Nodes;
import nu.xom.ParsingException;
import org.apache.jcs.JCS;
import org.apache.jcs.access.exception.CacheException;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;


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
    
    // Built once per instance and sorted by tab index; fetchFragment drops it so that it is built
    // again with the fragment's fields.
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
                	String[] strSelItems = (String[]) objValue;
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
                // True only when this item's client id equals the parent group's current value.
                if((((RadioItem)comp).getClientId()).equals(((RadioButton)((RadioItem)comp).getParent()).getValue()))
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
					((RadioButton)objRadio.getParent()).setValue(bValue?objRadio.getClientId():null);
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
					((RadioButton)objRadio.getParent()).setValue(bValue?objRadio.getClientId():null);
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
	
	@Override
	public int getWidth(String pCompName) {
		IComponent objComp = this.getComponent(pCompName);
		if(objComp == null)
			return 0;
		try
		{
			// A missing attribute or non-numeric text ends here as a logged exception and -1. An
			// unknown component returns 0 instead.
			return Integer.parseInt(objComp.getAttributes().get("width").toString());
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return -1;
	}
	
	@Override
	public void setWidth(String pCompName, int pWidth) {
		try
		{
			String strValue = String.valueOf(pWidth);
			setStyleAttribute(pCompName, "width", strValue, strValue + "px");
			OFUtility.updateState(pCompName,"width", strValue + "px", "setWidth");
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	
	@Override
	public int getHeight(String pCompName) {
		IComponent objComp = this.getComponent(pCompName);
		if(objComp == null)
			return 0;
		try
		{
			return Integer.parseInt(objComp.getAttributes().get("height").toString());
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return -1;
	}
	
	@Override
	public void setHeight(String pCompName, int pHeight) {
		try
		{
			String strValue = String.valueOf(pHeight);
			// Height, max-height and min-height are all set to the same value, pinning the
			// component to exactly pHeight.
			setStyleAttribute(pCompName, "height", strValue, strValue + "px");
			setStyleAttribute(pCompName, "max-height", strValue, strValue + "px");
			setStyleAttribute(pCompName, "min-height", strValue, strValue + "px");
			
			IComponent objComp = this.getComponent(pCompName);
			// For a Panel the client state gets a fixed min-height of 23px instead of pHeight. The
			// server-side style above still gets pHeight.
			if(objComp instanceof Panel){
				OFUtility.updateState(pCompName,"height", strValue + "px", "setHeight");
				 OFUtility.updateState(pCompName,"min-height", "23px", "setHeight");
			} else {
				OFUtility.updateState(pCompName,"height", strValue + "px", "setHeight");
				OFUtility.updateState(pCompName,"min-height", strValue + "px", "setHeight");
			}
			 OFUtility.updateState(pCompName,"max-height",strValue + "px", "setHeight");
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	
	@Override
	public Color getColor(String pCompName) {
		IComponent objComp = this.getComponent(pCompName);
		if(objComp == null)
			return null;
		try
		{
			String strColor = objComp.getAttributes().get("color").toString();
			// The stored attribute is read as a base-16 RGB value. A missing attribute or
			// unparsable text is logged and yields null.
			return new Color( Integer.parseInt(strColor, 16));
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return null;
	}

	@Override
	public void setColor(String pCompName, Color pColor) {
		try
		{
			// Masking with 0xffffff drops the alpha byte, and short results are left-padded to six
			// digits. For example, Color(0,0,255) gives 0xff, which becomes "ff" and then
			// "0000ff".
			String strCol = Integer.toHexString(pColor.getRGB() & 0xffffff);
			if(strCol.length() < 6) 
				strCol = "000000".substring(0, 6 -strCol.length()) + strCol;
						
			IComponent objComp = this.getComponent(pCompName);
			// A Panel's own style colour is never set. Its children with an id are recoloured with
			// the context's enabled colour, not with pColor. Nested Panels recurse. Labels,
			// ListViews, Headers and children that are not IComponents keep their colour. If the
			// enabled colour is null, each child call fails inside its own try and is logged
			// there.
			if(objComp instanceof Panel ){
				List<UIComponent> lstChildComp = ((Panel)objComp).getChildren();
				Panel objPanel = null;
				for(UIComponent objChild :  lstChildComp)
				{
					if(objChild.getId() == null)
						continue;
					
					if(objChild instanceof Panel || !(objChild instanceof IComponent ) || objChild instanceof Label || objChild instanceof ListView || objChild instanceof Header )
					{
						if(objChild instanceof Panel)
						{ 
							objPanel = (Panel)objChild; 
							setColor(objPanel.getName(), FormContext.getCurrentInstance().getEnabledColor());
						}
					}
					else
					{
						setColor(((IComponent)objChild).getName(), FormContext.getCurrentInstance().getEnabledColor());
					}
				}
			}
			if(!(objComp instanceof Panel)){
				setStyleAttribute(pCompName, "color", strCol, "#" + strCol);
			}
			// The client state gets the colour even for a Panel, whose server-side style is left
			// unchanged.
			OFUtility.updateState(pCompName,"color", "#" + strCol, "setNGForeColor");
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	
	@Override
	public Color getBackcolor(String pCompName) {
		IComponent objComp = this.getComponent(pCompName);
		if(objComp == null)
			return null;
		try
		{
			String strColor = objComp.getAttributes().get("background-color").toString();
			return new Color( Integer.parseInt(strColor, 16));
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return null;
	}
	
	@Override
	public void setBackcolor(String pCompName, Color pColor) {
		try
		{
			String strCol = Integer.toHexString(pColor.getRGB() & 0xffffff);
			if(strCol.length() < 6)
				strCol = "000000".substring(0, 6 -strCol.length()) + strCol;
			
			setStyleAttribute(pCompName, "background-color", strCol, "#" + strCol);
			OFUtility.updateState(pCompName,"background-color", "#"+strCol, "setBackcolor");
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	
	// Does nothing when the component is missing or has no style string, so the attribute map is
	// not updated either. The style string gets pStyleValue (for example "120px"), while the
	// attribute map gets pValue (for example "120"). The getters parse that bare value.
	private void setStyleAttribute(String pCompName,String pAttributeName,String pValue,String pStyleValue)
	{
		try
		{
			IComponent objComp = this.getComponent(pCompName);
			if(objComp == null)
				return;
			
			if(objComp.getStyle() == null)
				return;
			
			String strStyle = objComp.getStyle();
			Style objStyle = new Style<String, String>();
			objStyle.setStyle(strStyle);
			objStyle.put(pAttributeName, pStyleValue);
			objComp.setStyle(objStyle.getStyle());
			
			@SuppressWarnings("unchecked")
			Map objMap = objComp.getAttributes();
			objMap.put(pAttributeName, pValue);
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return;
	}
	
	@Override
	public boolean isVisible(String pCompName) {
		IComponent objComp = this.getComponent(pCompName);
		if(objComp == null)
			return false;
		
		try
		{
			// Once a "display" attribute has been recorded, it takes precedence over isRendered.
			// Any value other than "block" counts as hidden.
			if(objComp.getAttributes().get("display") != null)
			{
				if("block".equals(objComp.getAttributes().get("display").toString())) {					
					return true;
				}
				else
					return false;
			}
			else
				return objComp.isRendered();
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return false;
	}

	@Override
	public void setVisible(String pCompName, boolean pValue) {
		try{
			IComponent objComp = this.getComponent(pCompName);
			if(objComp != null)
			{
				if(pValue) {
					setStyleAttribute(pCompName, "display", "block", "block");
					OFUtility.updateState(pCompName,"display", "block", "setVisible");
				}
				else {
					setStyleAttribute(pCompName, "display", "none", "none");
					OFUtility.updateState(pCompName,"display", "none", "setVisible");
				}
			}
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	
	// Same effect as setVisible. Only the action name sent with the state update differs.
	@Override
	public void setFragmentVisible(String pCompName, boolean pValue) {
		try{
			IComponent objComp = this.getComponent(pCompName);
			if(objComp != null)
			{
				if(pValue) {
					setStyleAttribute(pCompName, "display", "block", "block");
					OFUtility.updateState(pCompName,"display", "block", "setFragmentVisible");
				}
				else {
					setStyleAttribute(pCompName, "display", "none", "none");
					OFUtility.updateState(pCompName,"display", "none", "setFragmentVisible");
				}
			}
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public boolean isEnabled(String pCompName) {
		IComponent objComp = this.getComponent(pCompName);
		if(objComp == null)
			return false;
		
		try
		{
			return !(objComp.isDisabled());
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return false;
	}

	@Override
	public void setEnabled(String pCompName, boolean pValue) {
		// Read outside the try, so an exception here reaches the caller instead of the error log.
		String iniProperty= OFUtility.getINIProperty("DisableOnlyFrame");
		boolean booleanINI = OFUtility.getBooleanINI(iniProperty);
		try{
			IComponent objComp = this.getComponent(pCompName);
			if(objComp != null)
			{
				// With DisableOnlyFrame on, a Panel only gets the FrameDisabled client state. Its
				// server-side disabled flag is left as it was.
				if(objComp instanceof Panel && booleanINI){
					OFUtility.updateState(pCompName,"FrameDisabled", !pValue, "setFramedisabled");
				}else{
				objComp.setDisabled(!pValue);
				OFUtility.updateState(pCompName,"disabled", !pValue, "setEnabled");
				}
				// Enabling reapplies the context's enabled colour, which for a Panel recolours its
				// children as well.
				if(pValue && FormContext.getCurrentInstance().getEnabledColor()!=null)
					this.setColor(pCompName, FormContext.getCurrentInstance().getEnabledColor());
			}
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public void setFont(String pCompName, Font pFont) {
		try
		{
			IComponent objComp = this.getComponent(pCompName);
			if(objComp == null)
				return;
			
			Style objStyle = new Style<String, String>();
			objStyle.setStyle(objComp.getStyle());
			
			Map attributes = pFont.getAttributes();
			objStyle.put("font-family", attributes.get(TextAttribute.FAMILY).toString());
			objStyle.put("font-size", attributes.get(TextAttribute.SIZE) + "pt");
			
			String strBold = "Normal";
			if(TextAttribute.WEIGHT_BOLD.equals(attributes.get(TextAttribute.WEIGHT)))
				strBold = "Bold";
			
			objStyle.put("font-weight", strBold );
			objStyle.put("font-style", TextAttribute.POSTURE_OBLIQUE.equals(attributes.get(TextAttribute.POSTURE)) ? "italic" : "normal");
			
			// Underline is mapped to text-decoration.
			String strItalic = "none";
			if(attributes.get(TextAttribute.UNDERLINE) ==TextAttribute.UNDERLINE_ON)
				strItalic = "underline";

			objStyle.put("text-decoration", strItalic);			
			// Unlike the other setters, this records no attributes and sends no state update. It
			// re-renders the component instead.
			objComp.setStyle(objStyle.getStyle());
			
			OFUtility.render((UIComponent)objComp);
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public String getConfig(String pCompName) {
		try
		{
			// pCompName is ignored. The whole form's configuration XML is returned.
			return FormContext.getCurrentInstance().getFormConfig().getConfigXML();
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return null;
	}

	@Override
	public boolean isDisabled() {
		try
		{
			// If the Disabled property was never stored, unboxing the null fails. It is logged and
			// the method reports false.
			return (Boolean) this.getStateHelper().get(Constant.PROPERTY.Disabled);
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return false;
	}

	@Override
	public void setDisabled(boolean pIsDisabled) {
		try
		{
			this.getStateHelper().put(Constant.PROPERTY.Disabled, pIsDisabled);
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public void setSheetCaption(String pCompName, String pCaption,int pSheetIndex) {
		try{
			TabView objTabView = this.getComponent(pCompName);
			if(objTabView == null)
				return;
			
			// Only the upper bound is checked. A negative index throws from get() and is logged.
			if(pSheetIndex >= objTabView.getChildCount())
				return;
			
			TabSheet objTabSheet = (TabSheet)objTabView.getChildren().get(pSheetIndex);
			objTabSheet.setSheetCaption(pCaption);
			OFUtility.updateState(pCompName,String.valueOf(pSheetIndex),pCaption, "setSheetCaption");
			// An arrow-icon adjustment is queued after every caption change, and also after every
			// selection change in setSelectedSheet.
			OFUtility.updateState(pCompName,"adjustArrowIcons","", "adjustArrowIcons");
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public String getSheetCaption(String pCompName, int pSheetIndex) {
		TabView objTabView = this.getComponent(pCompName);
		if(objTabView == null)
			return null;
		
		if(pSheetIndex >= objTabView.getChildCount())
			return null;
		
		try
		{
			TabSheet objTabSheet = (TabSheet)objTabView.getChildren().get(pSheetIndex);
			return objTabSheet.getSheetCaption();
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return null;
	}

	@Override
	public void setSelectedSheet(String pCompName, int pSheetIndex) {
		try
		{
			TabView objTabView = this.getComponent(pCompName);
			if(objTabView == null)
				return;
			// No bounds check here. The index goes straight to the TabView and the client state.
			objTabView.setSelectedSheet(pSheetIndex);
			OFUtility.updateState(pCompName,"setSelectedSheet",pSheetIndex, "setSelectedSheet");
			OFUtility.updateState(pCompName,"adjustArrowIcons","", "adjustArrowIcons");
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public int getSelectedSheet(String pCompName) {
		try
		{
			TabView objTabView = this.getComponent(pCompName);
			if(objTabView == null)
				return -1;
			
			return objTabView.getSelectedSheet();
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return -1;
	}

	@Override
	public void setToolTip(String pCompName, String pTitle) {
		try
		{
			IComponent objComponent = this.getComponent(pCompName);
			if(objComponent == null)
				return;
			
			objComponent.setTitle(pTitle);

			OFUtility.updateState(pCompName,"tooltip", pTitle, "setToolTip");
			
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public String getToolTip(String pCompName) {
		try
		{
			IComponent objIComponent = this.getComponent(pCompName);
			if(objIComponent == null)
				return null;
			
			return objIComponent.getTitle();
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return null;
	}

	@Override
	public void setSheetEnable(String pCompName, int pSheetIndex,boolean pValue) {
		try
		{
			TabView objTabView = this.getComponent(pCompName);
			if(objTabView == null)
				return;
			
			if(pSheetIndex >= objTabView.getChildCount())
				return;
			
			TabSheet objTabSheet = (TabSheet)objTabView.getChildren().get(pSheetIndex);
			objTabSheet.setDisabled(!pValue);
			// The state is keyed by the sheet's client id, not by pCompName.
			OFUtility.updateState(objTabSheet.getClientId(),"disabled", !pValue, "setEnabled");
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		
	}

	@Override
	public boolean isSheetEnable(String pCompName, int pSheetIndex) {
		try
		{
			TabView objTabView = this.getComponent(pCompName);
			if(objTabView == null)
				return false;

			if(pSheetIndex >= objTabView.getChildCount())
				return false;

			TabSheet objTabSheet = (TabSheet)objTabView.getChildren().get(pSheetIndex);
			return !objTabSheet.isDisabled();
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		
		return false;
	}

	@Override
	public void setSheetVisible(String pCompName, int pSheetIndex,boolean pValue) {
		// pSheetIndex may be advanced below, so the caller's index is kept for the state key.
		int origIndex = pSheetIndex;
		try
		{
			TabView objTabView = this.getComponent(pCompName);
			if(objTabView == null)
				return;
			
			if(pSheetIndex >= objTabView.getChildCount())
				return;
			
			TabSheet objTabSheet = (TabSheet)objTabView.getChildren().get(pSheetIndex);
			if(!pValue){
				// Hiding the only sheet stops the whole TabView from rendering. That sheet's own
				// visible flag is left unchanged.
				if(objTabView.getChildCount() == 1)
					objTabView.setRendered(false);
				else{
					pSheetIndex++;
					if(pSheetIndex >= objTabView.getChildCount())
						pSheetIndex = 0;
					if(objTabView.getSelectedSheet() == origIndex)
						objTabView.setSelectedSheet(pSheetIndex);
					objTabSheet.setVisible(pValue);
				}
			}else{
				objTabSheet.setVisible(pValue);
			}
			OFUtility.updateState(pCompName,String.valueOf(origIndex), pValue, "setSheetVisible");
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		
	}

	@Override
	public boolean isSheetVisible(String pCompName, int pSheetIndex) {
		try
		{
			TabView objTabView = this.getComponent(pCompName);
			if(objTabView == null)
				return false;
			
			if(pSheetIndex >= objTabView.getChildCount())
				return false;
			
			TabSheet objTabSheet = (TabSheet)objTabView.getChildren().get(pSheetIndex);
			return objTabSheet.isVisible();
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		
		return false;
	}

	@Override
	public void setTextAlignment(String pCompName, String pAlignment) {
		try
		{
			setStyleAttribute(pCompName, "text-align", pAlignment, pAlignment);
			OFUtility.render((UIComponent)this.getComponent(pCompName));
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public String getTextAlignment(String pCompName) {
		try
		{
			IComponent objComp = this.getComponent(pCompName);
			if(objComp == null)
				return null;
			
			// A missing "text-align" attribute ends up as a logged exception and null.
			return objComp.getAttributes().get("text-align").toString();
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return null;
	}
    
    @Override
    public void setTitle(String pTitle) {
        try{
            getStateHelper().put(Constant.PROPERTY.Title,pTitle);
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }        
    }

    @Override
    public String getTitle() {
        try{
            Object objTitle = getStateHelper().get(Constant.PROPERTY.Title);
            // An unset title reads as "", but the error path returns null.
            if(objTitle==null)
                return "";
            return objTitle.toString();
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            return null;
        }
    }
    
    @Override
    public void setSelectedIndex(String pCompName,int pIndex){
        try{
            UIComponent objComp = (UIComponent)getComponent(pCompName);
            if(objComp==null)
                return;
            if(objComp instanceof ListBox){
                ListBox objListBox = (ListBox)objComp;
                if(pIndex < objListBox.getItems().size()) {  
                    if(pIndex >= 0) {
                        UISelectItem objItem = objListBox.getItems().get(pIndex);
                        objListBox.setValue(new String[]{objItem.getItemValue().toString()});
                    } else {
                        // A negative index clears the selection. An index past the end leaves it
                        // unchanged.
                        objListBox.setValue(new String[0]); 
                    }
                }
            } else if(objComp instanceof ComboBox) {
                ComboBox objComboBox = (ComboBox)objComp;
               if(pIndex < objComboBox.getItems().size()) {
                    // There is no lower bound here. A negative index makes get throw, which is
                    // caught below, so render is skipped.
                    UISelectItem objItem = objComboBox.getItems().get(pIndex);
                    objComboBox.setValue(objItem.getItemValue());
                }
            }else if(objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                if(pIndex < objListView.getRowCount()&& pIndex>=0){

                    // The bounds check above uses the index as passed in. From here on pIndex is
                    // the value from getOrigionalIndex. getSelectedIndex applies getVirtualIndex
                    // on the way back.
                    pIndex=this.getOrigionalIndex(pCompName, pIndex);

                    objListView.setSelectedRowIndex(pIndex);
                    objListView.setSelectedRowIndices(new int[]{pIndex});
                    // Copies each column's cell of the chosen row into that column's associated
                    // control. Each column has its own try, so one failing column is logged and
                    // the rest are still filled.
                    for(int iColIndex=0;iColIndex<objListView.getChildCount();iColIndex++) {
                        try{
                            Column objColumn=(Column)objListView.getChildren().get(iColIndex);
                            // Both "None" and an empty string mean the column has no associated
                            // control.
                            if(!"None".equals(objColumn.getAssociatedCtrl()) && !"".equals(objColumn.getAssociatedCtrl())){
                                UIComponent objAssociatedComp=(UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(objColumn.getAssociatedCtrl());
                                if(objAssociatedComp!=null){
                                    String strValue=objListView.getValueAt(pIndex, iColIndex);
                                    if(objAssociatedComp instanceof UIInput){
                                        UIInput objAssociatedTextComp=(UIInput)objAssociatedComp;

                                        // for Listbox

                                        if((Object)objAssociatedTextComp instanceof ListBox){
                                            ListBox objListBox=((ListBox)(Object)objAssociatedTextComp);
                                            Object[] selectedValues = null;

                                            if(objListBox.isMultiselect()){ 
                                                String multiValues=String.valueOf(objListView.getValueAt(pIndex, iColIndex));
                                                // A multiselect list box cell holds its values
                                                // joined by ";", for example "a;b" selects "a" and
                                                // "b".
                                                selectedValues=multiValues.split(";");

                                            }else{
                                                selectedValues = new Object[1];
                                                selectedValues[0] = objListView.getValueAt(pIndex, iColIndex);
                                            }
                                            objListBox.setSelectedValues(selectedValues);

                                        }else{


                                            if((Object)objAssociatedTextComp instanceof DatePicker && Constant.Data_Type.Date==objColumn.getColumnDataType()){
                                                DatePicker objDP=(DatePicker)(Object)objAssociatedTextComp;
                                                try{                                                  
                                                    if(strValue!=null&&!"".equals(strValue)){                                                       
                                                        // The cell text is parsed with the column's pattern
                                                        // and OFUtility.getLocale(), then written in the
                                                        // picker's pattern with English names. If parsing
                                                        // fails the raw cell text is kept.
                                                        Date date = new SimpleDateFormat(objColumn.getFormat().trim(),OFUtility.getLocale()).parse(strValue);
                                                        strValue =  new SimpleDateFormat(objDP.getFormat().trim(),Locale.ENGLISH).format(date);
                                                    }

                                                }catch(ParseException ex){
                                                    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                                                }
                                            }
                                            // Only a row present in getSelectedRows gets its value
                                            // shown. Otherwise the control is set to null, but the
                                            // state update below still sends strValue.
                                            if(!objListView.getSelectedRows().contains(pIndex)){
                                                objAssociatedTextComp.setValue(null);
                                            }else{ 
                                                objAssociatedTextComp.setValue(strValue);
                                            }
                                        }    //  set value in state helper
                                        // This also runs for the list box branch, where the
                                        // unsplit cell text is sent.
                                        OFUtility.updateState(objAssociatedTextComp.getClientId(), "value", strValue, "setNGValue");
                                    }else if(objAssociatedComp instanceof RadioItem){
                                        OFUtility.updateState(objAssociatedComp.getClientId(), "value", strValue, "setNGValue");
                                    }else if(objAssociatedComp instanceof ListView){

                                        ListView objLVWBox=((ListView)objAssociatedComp);
                                        // The associated list view is emptied and its selection
                                        // reset before it is refilled from the cell's XML.
                                        objLVWBox.setSelectedRowIndex(-1);
                                        objLVWBox.setSelectedRowIndices(new int[]{-1});
                                        objLVWBox.clear();                                        
                                        if(strValue.contains("<ListItems>")){
                                            // Strips the outer wrapper. For example
                                            // "<ListItems><a/></ListItems>" becomes "<a/>".
                                            // "&amp;" is unescaped only when the closing tag is
                                            // present.
                                            strValue=strValue.replaceFirst("<ListItems>", "");
                                            if(strValue.contains("</ListItems>")){
                                                int lastIndex = strValue.lastIndexOf("</ListItems>");
                                                strValue=strValue.substring(0,lastIndex);
                                                strValue = strValue.replaceAll("&amp;", "&");
                                            }
                                        }
                                        objLVWBox.NGAddListItem(objLVWBox.getName(), strValue,objLVWBox);
                                        OFUtility.render(objLVWBox);
                                    }

                                }
                            }
                        }catch(Exception ex){
                            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                        }
                    }
                }
            }            
            // Runs for every component type, including when the index was out of range and nothing
            // changed.
            OFUtility.render(objComp);
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public int getSelectedIndex(String pCompName){
        UIComponent objComp = (UIComponent)getComponent(pCompName);
        int iSelectedIndex=-1;
        try{
            if(objComp==null)
                return -1;
            if(objComp instanceof ListBox){
                ListBox objListBox = (ListBox)objComp;
                String[] strSelValue = (String[])objListBox.getValue();
                // Only the first selected value is considered. A value not found among the items
                // also ends as -1.
                if(strSelValue.length == 0 || strSelValue[0] == null)
                    return -1;
                List lsItems = objListBox.getItems();
                for(int iIndex=0;iIndex<lsItems.size();iIndex++){
                    UISelectItem objItem = (UISelectItem)lsItems.get(iIndex);
                    if(objItem.getItemValue().equals(strSelValue[0]))
                        return iIndex;
                }
            } else if(objComp instanceof ComboBox) {
                ComboBox objComboBox = (ComboBox)objComp;
                if (objComboBox.getValue()==null)
                    return -1;
                String strValue = objComboBox.getValue().toString();
                List lsItems = objComboBox.getItems();
                for(int iIndex=0;iIndex<lsItems.size();iIndex++){
                    UISelectItem objItem = (UISelectItem)lsItems.get(iIndex);
                    // The match uses equals against a String, so an item whose value is not a
                    // String never matches.
                    if(objItem.getItemValue().equals(strValue))
                        return iIndex;
                }
            }else if(objComp instanceof ListView){
                ListView objListView = (ListView) objComp;
                iSelectedIndex=objListView.getSelectedRowIndex();
                // The stored row index is turned back into a visible index, -1 staying -1.
                iSelectedIndex=this.getVirtualIndex(pCompName, iSelectedIndex);
            }
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return iSelectedIndex;
    }

    @Override
    public void setSelectedIndices(String pCompName,int[] pIndex){
        UIComponent objComp = (UIComponent)getComponent(pCompName);
        try{
            if(objComp==null)
                return;
            if(objComp instanceof ListBox) {
                ListBox objListBox = (ListBox)objComp;
                // The result keeps one slot per requested index. An index past the end leaves a
                // null in its slot.
                String[] strArray = new String[pIndex.length];
                int iCount = 0;
                for(int iIndex=0;iIndex<pIndex.length;iIndex++) {                    
                    if(pIndex[iIndex] < objListBox.getItems().size()) {
                        UISelectItem objItem = objListBox.getItems().get(pIndex[iIndex]);
                        strArray[iCount]=objItem.getItemValue().toString();
                    }
                    iCount++;
                }
                objListBox.setValue(strArray);
            }else if(objComp instanceof ListView) { 
                
                // The caller's array is overwritten in place with the converted indices.
                if(pIndex != null) {
                    for(int index = 0;index < pIndex.length;index++) {
                        pIndex[index] = this.getOrigionalIndex(pCompName, pIndex[index]);                       
                    }
                }
                ListView objListView = (ListView)objComp;
                objListView.setSelectedRowIndices(pIndex);
                
            }
            OFUtility.render(objComp);
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public int[] getSelectedIndices(String pCompName){
        UIComponent objComp = (UIComponent)getComponent(pCompName);
        int[] iSelectedIndices=null;
        try{
            if(objComp==null){
                // A missing control reports {-1}, just like an empty list box.
                iSelectedIndices=new int[1];
                iSelectedIndices[0]=-1;
                return iSelectedIndices;
            }
            if(objComp instanceof ListBox) {
                ListBox objListBox = (ListBox)objComp;
                String[] strSelValue = (String[])objListBox.getValue();
                // Values that are null, empty or not found leave 0 in their slot.
                iSelectedIndices=new int[strSelValue.length];
                if(strSelValue.length == 0 ){
                    iSelectedIndices=new int[1];
                    iSelectedIndices[0]=-1;
                    return iSelectedIndices;
                }
                List lsItems = objListBox.getItems();
                for(int iIterator=0;iIterator<strSelValue.length;iIterator++){
                    if(strSelValue[iIterator] ==null || strSelValue[iIterator].equals(""))
                        continue;
                    for(int iIndex=0;iIndex<lsItems.size();iIndex++){
                        UISelectItem objItem = (UISelectItem)lsItems.get(iIndex);
                        if(objItem.getItemValue().equals(strSelValue[iIterator])){
                            iSelectedIndices[iIterator]=iIndex;
                            break;
                        }

                    }
                }
            }
            if(objComp instanceof ListView){
                ListView objListView=(ListView)objComp;
                // A component that is neither a list box nor a list view leaves the result null.
                iSelectedIndices= objListView.getSelectedRowIndices();
                for(int i=0;i<iSelectedIndices.length;i++){
                    iSelectedIndices[i]=getVirtualIndex(pCompName,iSelectedIndices[i]);
                }
            }
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return iSelectedIndices;
    }
    
    // Maps an actual row index to its visible index by discounting hidden rows before it
    public int getVirtualIndex(String lvwName,int index){
        UIComponent objComp = (UIComponent)getComponent(lvwName);
        int retVal=index;
        int count=0;int c=0;
        if(objComp instanceof ListView){
            ListView objListView=(ListView)objComp;
            NGListDataModel<List<LvwCell>> objLstModel = (NGListDataModel<List<LvwCell>>) objListView.getValue();
            count =objLstModel.getRowCount();
            // An empty model returns the index unchanged, even when hidden rows are recorded.
            if(count==0)
                return retVal;
            else{
                if(objListView.getHiddenRows()!=null){
                    Set<Integer> uniqueHiddenRows = new HashSet<Integer>(objListView.getHiddenRows());
                    List<Integer> sortedIndexes = new ArrayList<Integer>(uniqueHiddenRows);
                    Collections.sort(sortedIndexes);
                    for(c=0; c<sortedIndexes.size();c++){
                        if(index > sortedIndexes.get(c) && sortedIndexes.get(c)>-1)
                            retVal--;
                    }
                }
                return retVal;
            }
        }
        else
            return retVal;
       
    }
    
    @Override
    public void setNGFocus(String pControlName) {
        OFUtility.updateState(pControlName, "focus", "true", "setNGFocus");
    }

    @Override
    public void clear(String pControlName) {
        UIComponent objICompToClear=(UIComponent) FormContext.getCurrentInstance().getFormReference()
                .getComponent(pControlName);
        try{
            if(objICompToClear==null){
                return;
            }
            if(objICompToClear instanceof IComponent){
                ((IComponent)objICompToClear).clear();
            }else if(objICompToClear instanceof ListView){
                ((ListView)objICompToClear).clear();
            }
            // Panels are cleared but not re-rendered here.
            if(!(objICompToClear instanceof Panel)){
                OFUtility.render(objICompToClear);
            }
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    // The form itself holds no value to clear.
    @Override
    public void clear() {
    }

    @Override
    public void addItem(String pControlName, String pValue) {
        try{
            UIComponent objComp = (UIComponent)FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
            if(objComp==null)
                return;
            if(objComp instanceof SelectComponent){
                List<UISelectItem> lstItems = ((SelectComponent)objComp).getItems();
                UISelectItem objItem = new UISelectItem();
                // Ids follow positions: the third item added gets the suffix "_2".
                objItem.setId(OFUtility.processId(pControlName)+"_"+lstItems.size());
                objItem.setItemLabel(pValue);
                objItem.setItemValue(pValue);
                lstItems.add(objItem);
                OFUtility.render(objComp);
            }
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public void addItem(String pControlName, String pText, String pValue) {
        try{
            UIComponent objComp = (UIComponent)FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
            if(objComp==null)
                return;
            // Only combo boxes take a separate label. Other controls are just re-rendered.
            if(objComp instanceof ComboBox){
                ComboBox objCombo = (ComboBox)objComp;
                List<UISelectItem> lstItems = objCombo.getItems();
                UISelectItem objItem = new UISelectItem();
                objItem.setId(OFUtility.processId(pControlName)+"_"+lstItems.size());
                objItem.setItemLabel(pText);
                objItem.setItemValue(pValue);
                lstItems.add(objItem);
            }
            OFUtility.render(objComp);
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public void removeItem(String pControlName, int pIPosition) throws Exception {
        try{
            UIComponent objComp = (UIComponent)FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
            if(objComp==null)
                return;            
            if(objComp instanceof ComboBox || objComp instanceof ListBox){
                if(getSelectedIndex(pControlName) == pIPosition) {
                    // The combo value is set to "" first because setSelectedIndex(-1) does nothing
                    // for a combo box beyond logging.
                    if(objComp instanceof ComboBox){
                        ComboBox objCombo = (ComboBox)objComp;
                        objCombo.setValue("");
                    }
                    setSelectedIndex(pControlName, -1);
                }
                List<UISelectItem> lstItems = ((SelectComponent)objComp).getItems();
                lstItems.remove(pIPosition);
                int i=0;
                for(UISelectItem objSel :lstItems){
                    // Renumbers the remaining items 0..n-1 so ids follow positions again. The
                    // prefix here is the raw pControlName.
                    objSel.setId(pControlName+"_"+i++); 
                }
            }else if(objComp instanceof ListView){
                ListView objLstVw = (ListView)objComp;
                // The caller passes a visible position, which is turned into a model row before
                // deletion.
                pIPosition = this.getOrigionalIndex(pControlName, pIPosition);
                objLstVw.deleteRow(pIPosition);
            }
            OFUtility.render(objComp);
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public int getItemCount(String pControlName) {
        UIComponent objComp = (UIComponent)FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
        try{
            if(objComp==null)
                return 0;
            
            if(objComp instanceof ListBox){
                ListBox objListBox= (ListBox)objComp;
                List lstItems = objListBox.getItems();
                return lstItems.size();
            }
            else if(objComp instanceof ComboBox){
                ComboBox objComboBox= (ComboBox)objComp;
                List lstItems = objComboBox.getItems();
                return lstItems.size();
            }
            else if(objComp instanceof ListView){
                // Counts through getLVWRowCount instead of the model size.
                return this.getLVWRowCount(pControlName);
                
            }
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        // Unknown types, a null control and errors all report 0.
        return 0;
    }

    @Override
    public void addItemFromList(String pControlName, List pValue) {
        try{
            UIComponent objComp = (UIComponent)FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
            if(objComp==null)
                return;           
            
            if(objComp instanceof ListView){
                ListView objLstVw = (ListView)objComp;
                List<LvwCell> rowList =  null;
                String randomId =UUID.randomUUID().toString();
                for (int p = 0; p < pValue.size(); p++){
                    LvwCell lvw = new LvwCell();
                    if(rowList == null){
                        rowList = new ArrayList<LvwCell>();
                    }
                    
                    // All cells of the new row share one UUID as hash id, with insertion order "0"
                    // and modified flag "Y".
                    lvw.setM_strInsertionOrderId("0");
                    lvw.setM_strHashId(randomId);
                    lvw.setM_strModified("Y");
                    lvw.setM_strValue(String.valueOf(pValue.get(p)));
                    rowList.add(lvw);
                }
                // The mapper is transient, so it is null after deserialization and is rebuilt
                // here.
                if(m_objRowMapper==null)
                    m_objRowMapper =new HashMap();
                // Keeps, per list view client id, the ids of rows added through this method.
                ArrayList rowListMapper=(ArrayList)m_objRowMapper.get(objLstVw.getClientId());
                if(rowListMapper==null)
                    rowListMapper=new ArrayList();
                if(!rowListMapper.contains(randomId)){
                rowListMapper.add(randomId);
                }
                m_objRowMapper.put(objLstVw.getClientId(),rowListMapper);
                // An empty pValue leaves rowList null, and that is what addItem receives. Its UUID
                // is still recorded.
                addItem(pControlName, rowList);

            }
            OFUtility.render(objComp);
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public void addItem(String pControlName, List pValue) {
        try{
            UIComponent objComp = (UIComponent)FormContext.getCurrentInstance().getFormReference().getComponent(pControlName);
            if(objComp==null)
                return;
            if(objComp instanceof ListView){
                ListView objLstVw = (ListView)objComp;

                objLstVw.addRow(pValue);
            
            }else if(objComp instanceof SelectComponent){
                List<UISelectItem> lstItems = ((SelectComponent)objComp).getItems();
                // Every entry must be a String, because the cast is checked only as each entry is
                // read.
                List<String> lstItemVlaues=(List<String>)pValue;
                for(String strItem :lstItemVlaues){
                    UISelectItem objItem = new UISelectItem();
                    objItem.setId(OFUtility.processId(pControlName)+"_"+lstItems.size());
                    objItem.setItemLabel(strItem);
                    objItem.setItemValue(strItem);
                    lstItems.add(objItem);
                }
            }
            OFUtility.render(objComp);
        }catch(Exception ex){
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }
    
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

    public int saveDataIntoDataSource(String pQuery, String PCondition) 
    {
        // -1 means the save failed, as in the form without a condition.
        int updateCount = -1;
        try 
        {
            updateCount = DatabaseUtil.saveDataIntoDataSource(pQuery, PCondition);
        } 
        catch (Exception ex) 
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return updateCount;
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
            } else if (objComp instanceof Panel) {
                Panel objPanel = (Panel) objComp;
                boolReadOnly = objPanel.isReadonly();
            } else if (objComp instanceof TabView) {
                TabView objTab = (TabView) objComp;
                boolReadOnly = objTab.isReadOnly();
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
                boolMandatory = Boolean.TRUE.equals(objBox.getAttributes().get("mandatory"));
            } else if (objComp instanceof ComboBox) {
                ComboBox objBox = (ComboBox) objComp;
                boolMandatory = Boolean.TRUE.equals(objBox.getAttributes().get("mandatory"));
            } else if (objComp instanceof DatePicker) {
                DatePicker objPicker = (DatePicker) objComp;
                boolMandatory = Boolean.TRUE.equals(objPicker.getAttributes().get("mandatory"));
            } else if (objComp instanceof ListBox){
                ListBox objBox = (ListBox) objComp;
                boolMandatory = Boolean.TRUE.equals(objBox.getAttributes().get("mandatory"));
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

    // Updates only the first column whose name equals pColumn. Every child of the list view is
    // cast to Column, so any other child type aborts the call through the catch.
    @Override
    public void setNGAssociatedControl(String pListView,String pColumn,String pControl) {
        UIComponent objComp = getComponent(pListView);
        try {
            if(objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                List<UIComponent> children = objListView.getChildren();
                for(int i=0; i<children.size(); i++){
                    Column objColumn = (Column)children.get(i);
                    if(objColumn.getName().equals(pColumn)){
                        objColumn.setAssociatedCtrl(pControl);
                        break;
                    }
                }
            }
            // Runs even when pListView is not a ListView. Skipped if the loop throws.
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public void setNGAssociatedControl(String pListView,int pColIndex,String pControl) {
        try {
            UIComponent objComp = getComponent(pListView);
            if(objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                List<UIComponent> children = objListView.getChildren();
                // pColIndex is zero-based into the list view's children. An out-of-range index is
                // caught and logged, and the render below is skipped.
                Column objColumn = (Column)children.get(pColIndex);
                objColumn.setAssociatedCtrl(pControl);
            }
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }
    }
    
    // Positional mapping: pControls[i] goes to column i. If there are more controls than columns,
    // the columns before the failing index keep their new values and the render is skipped.
    @Override
    public void setNGAssociatedControls(String pListView, String[] pControls) {
        UIComponent objComp = getComponent(pListView);
        try {
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                List<UIComponent> children = objListView.getChildren();
                for(int i=0; i< pControls.length; i++){
                    Column objColumn = (Column)children.get(i);
                    objColumn.setAssociatedCtrl(pControls[i]);
                }
            } 
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }        
    }

    @Override
    public void setNGAssociatedControls(String pListView,Map pColControlMap) {
        UIComponent objComp = getComponent(pListView);
        try {
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                List<UIComponent> children = objListView.getChildren();
                // Visits only the first pColControlMap.size() columns, in child order, and looks
                // each one up in the map by its own name. The map's key order is never used.
                for(int i=0; i< pColControlMap.size(); i++){
                    Column objColumn = (Column)children.get(i);
                    objColumn.setAssociatedCtrl(pColControlMap.get(objColumn.getName()).toString());
                }
            }   
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }        
    }

    // Collects column names (getName), not header captions. Returns an empty list when pListView
    // is not a ListView, and a partial list if a child fails the Column cast.
    @Override
    public List<String> getNGColumnHeaderCaption(String pListView) {
        UIComponent objComp = getComponent(pListView);
        List<String> lsHeader = new ArrayList<>();
        try {
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                List<UIComponent> children = objListView.getChildren();
                for(int i=0; i< children.size(); i++){
                    Column objColumn = (Column)children.get(i);
                    lsHeader.add(objColumn.getName());
                }
            }        
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }

        return lsHeader;
    }

    @Override
    public String getNGColumnHeaderCaption(String pListView, int pColIndex) {
        // Stays null when the control is not a ListView or the index is out of range.
        String strHeader = null;
        UIComponent objComp = getComponent(pListView);
        try{
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                List<UIComponent> children = objListView.getChildren();
                Column objColumn = (Column)children.get(pColIndex);
                strHeader = objColumn.getName();
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }
        return strHeader;
    }
    
    @Override
    public void sortNGListview(String pListView, int pColIndex,boolean pAscending) {
        UIComponent objComp = getComponent(pListView);
        try{
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                // Sets auto-sort and the column's order first, so sortColumnData sees the
                // requested direction.
                objListView.setAutoSort(true);
                Constant.Sorting_Order sortOrder = Constant.Sorting_Order.None;
                List<UIComponent> children = objListView.getChildren();
                Column objColumn = (Column)children.get(pColIndex);
                if(pAscending)
                    sortOrder = Constant.Sorting_Order.Ascending;
                else
                    sortOrder = Constant.Sorting_Order.Descending;
                objColumn.setSortingOrder(sortOrder);
                objListView.sortColumnData(pColIndex);
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }        
        // Outside the try, so rendering happens even when sorting failed.
        OFUtility.render(objComp);
    }

    // Unlike the index overload, this only marks the matching column's order and turns on
    // auto-sort. sortColumnData is not called here.
    @Override
    public void sortNGListview(String pListView, String pColumn, boolean pAscending){
        UIComponent objComp = getComponent(pListView);
        try{
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                objListView.setAutoSort(true);
                List<UIComponent> children = objListView.getChildren();
                for(int i=0; i<children.size(); i++){
                    Column objColumn = (Column)children.get(i);
                    if(objColumn.getName().equals(pColumn)){
                        Constant.Sorting_Order sortOrder = Constant.Sorting_Order.None;
                        if(pAscending)
                            sortOrder = Constant.Sorting_Order.Ascending;
                        else
                            sortOrder = Constant.Sorting_Order.Descending;
                        objColumn.setSortingOrder(sortOrder);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }        
        OFUtility.render(objComp);
    }
       
    @Override
    public void setNGSelectionMode(String pListView,char pSelMode) {
        UIComponent objComp = getComponent(pListView);
        try{
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                // 'R'/'r' selects Row and 'C'/'c' selects Cell. Any other character, including an
                // unrecognised one, falls back to CellContent.
                Constant.Selection_Mode selMode = Constant.Selection_Mode.CellContent;
                if(pSelMode=='R' || pSelMode == 'r')
                    selMode = Constant.Selection_Mode.Row;
                else if(pSelMode=='C' || pSelMode=='c')
                    selMode = Constant.Selection_Mode.Cell;
               
                objListView.setSelectionMode(selMode);
            }
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }        
        
    }

    @Override
    public void setNGColumnWidth(String pListView,int pColIndex,int pWidth) {
        UIComponent objComp = getComponent(pListView);
        try{
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                List<UIComponent> children = objListView.getChildren();
                Column objColumn = (Column)children.get(pColIndex);
                // Stored as bare digits with no unit, for example 120 becomes "120".
                objColumn.setWidth(Integer.toString(pWidth));
            } 
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }        
    }

    @Override
    public String[] getNGSelectedValues(String pControlName){
        UIComponent objComp = getComponent(pControlName);
        // Returned as null when the control is not a ListBox or the lookup fails.
        String[] strSelValues = null;
        try {
            if(objComp!=null &&  objComp instanceof ListBox){
                ListBox objListBox = (ListBox)objComp;
                strSelValues = (String[])objListBox.getSelectedValues();
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        return strSelValues;
    }

    // pColIdentifier is matched against the column name, not its current caption. Only the first
    // match is changed.
    @Override
    public void setNGColumnHeaderCaption(String pListView,String pColIdentifier,String pCaption) {
        UIComponent objComp = getComponent(pListView);
        try {
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objListView = (ListView)objComp;
                List<UIComponent> children = objListView.getChildren();
                for(int i=0; i< children.size(); i++){
                    Column objColumn = (Column)children.get(i);
                    if(objColumn.getName().equals(pColIdentifier)){
                        objColumn.setHeaderValue(pCaption);
                        break;
                    }
                }
            }        
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }        
    }
       
    @Override
    public void NGAddDefaultItem(String pControlName,String pValue) {
        UIComponent objComp = getComponent(pControlName);
        try {
            // Has effect only on a ComboBox. It sets the default value and adds nothing to the
            // item list.
            if(objComp!=null &&  objComp instanceof ComboBox){
                ComboBox objComboBox = (ComboBox)objComp;
                objComboBox.setDefaultValue(pValue);
            } 
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }       
    }

    @Override
    public void NGClearSelection(String pControlName){
        UIComponent objComp = getComponent(pControlName);
        try {
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objLVW = (ListView)objComp;
                // Only Row and Cell modes are cleared. In any other mode the selection is left
                // unchanged.
                Constant.Selection_Mode selectionMode = objLVW.getSelectionMode();
                if(selectionMode.equals(Constant.Selection_Mode.Row)){
                    // Replaces the whole row selection with a single -1 entry.
                    int[] iSel = new int[1];
                    iSel[0] = -1;
                    objLVW.setSelectedRowIndices(iSel);
                }
                else if(selectionMode.equals(Constant.Selection_Mode.Cell)){
                    // In Cell mode only the column index is reset; the row selection is untouched.
                    int iSel = -1;
                    objLVW.setSelectedColumnIndex(iSel);
                }
            } 
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    // Applies to every control in getComponentMap. If one control throws, the loop stops: earlier
    // controls keep the new font and later ones are not changed.
    @Override
    public void setNGFont(String pFontName){
        try {
            Set<String> components = getComponentMap().keySet();
            Iterator<String> iterator = components.iterator();
            while(iterator.hasNext()){
                String ctrlName = iterator.next();
                UIComponent objComp = getComponent(ctrlName);
                setStyleAttribute(ctrlName, "font-family", pFontName, pFontName);
                OFUtility.render(objComp);
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }           
    }

    @Override
    public void setNGFont(String pFontName,int pFontSize) {
        try {
            Set<String> components = getComponentMap().keySet();
            Iterator<String> iterator = components.iterator();
            while(iterator.hasNext()){
                String ctrlName = iterator.next();
                UIComponent objComp = getComponent(ctrlName);
                setStyleAttribute(ctrlName, "font-family", pFontName, pFontName);
                // The stored value is the plain number and the CSS value carries the unit, for
                // example 12 gives "12" and "12px".
                setStyleAttribute(ctrlName, "font-size", Integer.toString(pFontSize), Integer.toString(pFontSize)+"px");
                OFUtility.render(objComp);
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }           
    }
    @Override
    public void setNGFont(String pFontName, int pFontSize,boolean pBold,boolean pItalic){
        try {
            Set<String> components = getComponentMap().keySet();
            Iterator<String> iterator = components.iterator();
            while(iterator.hasNext()){
                String ctrlName = iterator.next();
                UIComponent objComp = getComponent(ctrlName);
                setStyleAttribute(ctrlName, "font-family", pFontName, pFontName);
                setStyleAttribute(ctrlName, "font-size", Integer.toString(pFontSize), Integer.toString(pFontSize)+"px");
                // Bold and italic are only ever added. Passing false leaves any existing weight or
                // style in place.
                if(pBold)
                    setStyleAttribute(ctrlName, "font-weight", "Bold", "Bold");
                if(pItalic)
                    setStyleAttribute(ctrlName, "font-style", "Italic", "Italic");
                
                OFUtility.render(objComp);
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }       
    }
    

    // The font is applied even when pCtrlName is not a ListView or another specific type. Only
    // this one control is rendered.
    @Override
    public void setNGControlFont(String pCtrlName,String pFontName,int pFontSize){
        try {
            UIComponent objComp = getComponent(pCtrlName);
            setStyleAttribute(pCtrlName, "font-family", pFontName, pFontName);
            setStyleAttribute(pCtrlName, "font-size", Integer.toString(pFontSize), Integer.toString(pFontSize)+"px");
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }       
    }
    
    @Override
    public void setNGControlFont(String pCtrlName, String pFontName, int pFontSize,boolean pBold,boolean pItalic){
        try {
            UIComponent objComp = getComponent(pCtrlName);
            setStyleAttribute(pCtrlName, "font-family", pFontName, pFontName);
            setStyleAttribute(pCtrlName, "font-size", Integer.toString(pFontSize), Integer.toString(pFontSize)+"px");
            // As in setNGFont, false does not clear a bold or italic set earlier.
            if(pBold)
                setStyleAttribute(pCtrlName, "font-weight", "Bold", "Bold");
            if(pItalic)
                setStyleAttribute(pCtrlName, "font-style", "Italic", "Italic");    
            
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }       
    }

    @Override
    public void setNGLVWRowHeight(String pCtrlName, int pHeight){
        UIComponent objComp = getComponent(pCtrlName);
        try {
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objLVW = (ListView)objComp;
                objLVW.setRowHeight(pHeight);
            }  
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }        
    }

    // Returns 0 when the control is not a ListView or reading the height fails, so 0 cannot be
    // told apart from a real zero height.
    @Override
    public int getNGLVWRowHeight(String pCtrlName){
        UIComponent objComp = getComponent(pCtrlName);
        try {
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objLVW = (ListView)objComp;
                return objLVW.getRowHeight();
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }
        return 0;
    }

    @Override
    public void setNGCellBackColor(String pControlName,int pRowIndex,int pColIndex,Color pColor) {
        UIComponent objComp = getComponent(pControlName);
        try {
            // Translates the caller's row index through getOrigionalIndex before it becomes part
            // of the key. The stored colour therefore follows the underlying row rather than its
            // displayed position.
            pRowIndex = getOrigionalIndex(pControlName,pRowIndex);
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objLVW = (ListView)objComp;
                // The mapping is created on first use, so it may be null until a cell colour has
                // been set.
                if(objLVW.getM_CellBackColorMapping()==null)
                    objLVW.setM_CellBackColorMapping(new HashMap<>());
                // The key is "row_col", for example row 3, column 2 gives "3_2". getRGB includes
                // alpha, so opaque red is passed as the decimal string "-65536".
                objLVW.getM_CellBackColorMapping().put(pRowIndex+"_"+pColIndex, OFUtility.getColorAsHex(Integer.toString(pColor.getRGB()), false));
                // Rendered only inside the ListView branch. The fore-colour and font setters
                // render unconditionally.
                OFUtility.render(objLVW);
            }
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }
    }

    @Override
    public void setNGCellForeColor(String pControlName,int pRowIndex,int pColIndex,Color pColor) {
        UIComponent objComp = getComponent(pControlName);
        try {
            // Same row translation and "row_col" key as the back colour, so both maps address the
            // same cell.
            pRowIndex = getOrigionalIndex(pControlName,pRowIndex);
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objLVW = (ListView)objComp;
                if(objLVW.getM_CellForeColorMapping()==null)
                    objLVW.setM_CellForeColorMapping(new HashMap<>());
                objLVW.getM_CellForeColorMapping().put(pRowIndex+"_"+pColIndex, OFUtility.getColorAsHex(Integer.toString(pColor.getRGB()), false));                
            } 
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }   
    }

    @Override
    public void setNGCellFont(String pControlName,int pRowIndex,int pColIndex,Font pFont) {
        UIComponent objComp = getComponent(pControlName);
        try {
            pRowIndex = getOrigionalIndex(pControlName,pRowIndex);
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objLVW = (ListView)objComp;
                if(objLVW.getCellFontMap()==null)
                    objLVW.setCellFontMap(new HashMap<>());
                // Stores the Font object itself, keyed like the colour maps. A later call for the
                // same cell replaces it.
                objLVW.getCellFontMap().put(pRowIndex+"_"+pColIndex, pFont);
            }
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }         
    }

    @Override
    public void setNGLVWBackColor(String pLVWName,Color pColor){

        UIComponent objComp = getComponent(pLVWName);
        try {
            if(objComp!=null &&  objComp instanceof ListView){
                ListView objLVW = (ListView)objComp;
                // Colour is converted from the signed getRGB value, for example -65536 for opaque
                // red, to hex before it is stored.
                objLVW.setBgcolor(OFUtility.getColorAsHex(Integer.toString(pColor.getRGB()), false));
            }
            OFUtility.render(objComp);
        } catch (Exception ex) {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                                "OmniformsViewer", ex.getMessage(), ex);
        }           
    }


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
            String browserType = FacesContext.getCurrentInstance().getExternalContext().getRequestHeaderMap().get("User-Agent");
            FragmentReader objReader = new FragmentReader((Panel) this.getComponent(pFrameName), strFilePath, true, pField, true);
            ((Panel) this.getComponent(pFrameName)).getAttributes().put("fragment", pFragmentName);
            ((Panel) this.getComponent(pFrameName)).getAttributes().put("field", pField);
            objReader.setM_strBrowserType(browserType);
            objReader.readForm();
            m_lsFields = null;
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
            // Sub form data is kept in m_objSubFormMap and pushed to the client through updateState.
            m_objSubFormMap.put(subFormName, attrXml);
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
					int[] selectedRowIndices = objListView.getSelectedRowIndices().clone();
					// Highest index first, so deleting a row does not shift the rows still to come.
					Arrays.sort(selectedRowIndices);
					for (int iSel = selectedRowIndices.length - 1; iSel >= 0; iSel--) {
						int rowIndex = selectedRowIndices[iSel];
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
								// column format is empty or "Text", or the date cannot be read.
								date = new SimpleDateFormat(format, OFUtility.getLocale()).parse(strValue);
							} catch (Exception ex) {
								NGUtil.writeErrorLog(
										FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
										"OmniformsViewer", ex.getMessage(), ex);
							}
							if (date != null && !ObjListViewcolumn.getFormat().equals(""))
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
				rowList = objLstModel.getRowData();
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
				Column objColumn = OFUtility.createComponent("com.garlevel.omniforms.component.Column",Column.class);				
				Label objHeadLabel = OFUtility.createComponent("com.garlevel.omniforms.component.Label",
						Label.class);
 
				Label objContLabel = OFUtility.createComponent("com.garlevel.omniforms.component.Label",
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
	@Override
	public void NGAddColumnHeader(String pCtrlName, String ColumnText, int width){
		/*
		 *  This method is used to Add COlumn to ListView Control specified by Name 
		 */
		UIComponent pComp = this.getComponent(pCtrlName);
		try{
			if(pComp instanceof ListView){
					Column objColumn = OFUtility.createComponent("com.garlevel.omniforms.component.Column", Column.class);
					Label objHeadLabel = OFUtility.createComponent("com.garlevel.omniforms.component.Label", Label.class);
					Label objContLabel = OFUtility.createComponent("com.garlevel.omniforms.component.Label", Label.class);
					objHeadLabel.setLink(false);
					objContLabel.setLink(false);
					objContLabel.getAttributes().put("multiline", true);
					objColumn.getChildren().add(objContLabel);
					objColumn.setHeader(objHeadLabel);
					objColumn.setHeaderValue(ColumnText);
					// The column name is the header text, so two columns with the same text share
					// a name.
					objColumn.setName(ColumnText);
					objColumn.setAllowNull(true);
					objColumn.setAllowDuplicate(false);
					objColumn.setWidth(width + "");
					objColumn.setTextAlign(Constant.Text_Align.Left);
					objColumn.setColumnDataType(Constant.Data_Type.Text);
					ListView objListView = (ListView)pComp;
					// The count is read before the new column is added, so the names use its
					// zero-based position. With two existing columns, the labels are
					// "<name>_2_HeadLbl" and "<name>_2_ContLbl".
					int childCount = objListView.getChildCount();
					objHeadLabel.setName(pCtrlName + "_" + childCount + "_HeadLbl");
					objContLabel.setName(pCtrlName + "_" + childCount + "_ContLbl");
					// The expression index is the child count before the add, which is the
					// position the new column will take. Adding the column earlier would shift it
					// by one.
					ValueExpression ve = objListView.getColumnExpression(objListView.getChildren().size());
					objColumn.setValueExpression("value", ve);
					if (objListView != null && objListView.getChildren() != null) {
						objListView.getChildren().add(objColumn);
					}
					// The control is looked up again and re-rendered so the client shows the new
					// column. Controls that are not a ListView are ignored without rendering.
					OFUtility.render((UIComponent)this.getComponent(pCtrlName));
				}
		}catch(Exception ex){
			// Errors are logged and not rethrown, so the caller gets no signal that the column was
			// not added.
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	@Override
	public void NGAddColumnHeader(String pCtrlName, String ColumnText, int width, int iTextAllign){
		/*
		 *  This method is used to Add COlumn to ListView Control specified by Name 
		 */
		UIComponent pComp = this.getComponent(pCtrlName);
		try{
			if(pComp instanceof ListView){
					Column objColumn = OFUtility.createComponent("com.garlevel.omniforms.component.Column", Column.class);
					Label objHeadLabel = OFUtility.createComponent("com.garlevel.omniforms.component.Label", Label.class);
					Label objContLabel = OFUtility.createComponent("com.garlevel.omniforms.component.Label", Label.class);
					objHeadLabel.setLink(false);
					objContLabel.setLink(false);
					objContLabel.getAttributes().put("multiline", true);
					objColumn.getChildren().add(objContLabel);
					objColumn.setHeader(objHeadLabel);
					objColumn.setHeaderValue(ColumnText);
					objColumn.setName(ColumnText);
					objColumn.setAllowNull(true);
					objColumn.setAllowDuplicate(false);
					objColumn.setWidth(width + "");
					objColumn.setColumnDataType(Constant.Data_Type.Text);
					// 0 is left, 1 is right and 2 is center. Any other value leaves the column's
					// default alignment in place.
					switch(iTextAllign){
					case 0:
						objColumn.setTextAlign(Constant.Text_Align.Left);
						break;
					case 1:
						objColumn.setTextAlign(Constant.Text_Align.Right);
						break;
					case 2:
						objColumn.setTextAlign(Constant.Text_Align.Center);
						break;
					}
					ListView objListView = (ListView)pComp;
					int childCount = objListView.getChildCount();
					objHeadLabel.setName(pCtrlName + "_" + childCount + "_HeadLbl");
					objContLabel.setName(pCtrlName + "_" + childCount + "_ContLbl");
					ValueExpression ve = objListView.getColumnExpression(objListView.getChildren().size());
					objColumn.setValueExpression("value", ve);
					if (objListView != null && objListView.getChildren() != null) {
						objListView.getChildren().add(objColumn);
					}
					OFUtility.render((UIComponent)this.getComponent(pCtrlName));
				}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	@Override
	public void setNGForeColor(String controlName, int value){
		try{
			// toHexString drops leading zeros and gives eight digits when the top byte is set.
			// When there are more than six digits, the last two are cut, so 0xFF0000FF becomes
			// "ff0000ff" and then "#ff0000"; shorter ones are padded, so 0xFF becomes "#0000ff".
			String strCol = Integer.toHexString(value);
			if(strCol.length()>6)
				strCol = strCol.substring(0, strCol.length()-2);
			if(strCol.length() < 6)
				strCol = "000000".substring(0, 6 -strCol.length()) + strCol;
			setStyleAttribute(controlName, "color", strCol, "#" + strCol);
			OFUtility.updateState(controlName, "color", "#" + strCol, "setNGForeColor");
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	@Override
	public void setNGForeColor(String controlName, Color pColor){
		setColor(controlName, pColor);
	}
	@Override
	public void setNGBackColor(String controlName, Color pColor){
		setBackcolor(controlName, pColor);
	}
	@Override
	public void setNGBackColor(String controlName, int value){
		try{
			String strCol = Integer.toHexString(value);
			if(strCol.length() < 6)
				strCol = "000000".substring(0, 6 -strCol.length()) + strCol;
			if(strCol.length()>6)
				strCol = strCol.substring(0, strCol.length()-2);
			// The style attribute and the state update both get the value cut to six digits, so a
			// value like 0xFF0000FF reaches the two calls as "ff0000".
			setStyleAttribute(controlName, "background-color", strCol, "#" + strCol);

			OFUtility.updateState(controlName, "background-color", "#" + strCol, "setBackcolor");
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	@Override
	public int getNGBackColor(String controlName){
		IComponent objComp = this.getComponent(controlName) ;
		if(objComp == null)
			return -1;
		try{
			// A missing "background-color" attribute makes toString throw. That is caught below
			// and gives -1.
			String strColor = objComp.getAttributes().get("background-color").toString(); 
			// Parsed as a long and then narrowed, so eight-digit values still parse: "#ff0000ff"
			// is 4278190335, which becomes -16776961. A stored "ffffffff" also gives -1, the same
			// as the not-found result.
			return (int)Long.parseLong(strColor.replaceFirst("#", ""), 16);
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return -1;
		}
	}
	public void NGClearColumnHeader(String controlName){
	}

	@Override
	public java.util.Vector getNGColumnHeaderNames(String pCtrlName){
		Vector objHeaderVec = null;
		UIComponent pComp = this.getComponent(pCtrlName);
		try{
			if (pComp != null && pComp instanceof ListView) {
				ListView objListView = (ListView)pComp;
				if (objListView != null && objListView.getChildren() != null) {	
					// The vector is created before the loop. If a child is not a Column, the cast
					// throws and the partly filled vector is returned. For a missing or
					// non-ListView control the result is null.
					objHeaderVec = new Vector();
					for(int p=0;p<objListView.getChildren().size();p++){
						 Column objColumn = (Column)objListView.getChildren().get(p);
						 objHeaderVec.add(objColumn.getHeaderValue());
					}
				}
			}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return objHeaderVec;
	}

	@Override
	public String getUserName(){
		try{
			if(FormContext.getCurrentInstance().getFormConfig()== null)
				return null;
			return FormContext.getCurrentInstance().getFormConfig().getConfigElement("UserName");
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return null;
		}
	}
	
	@Override
	public int getUserId(){
		try{
			if(FormContext.getCurrentInstance().getFormConfig()== null)
				return -1;
			String strUserIndex = FormContext.getCurrentInstance().getFormConfig().getConfigElement("UserIndex");
			if(strUserIndex == null)
				return -1;
			// -1 is returned when there is no configuration, no UserIndex, or a non-numeric value.
			return Integer.parseInt(strUserIndex);
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return -1;
		}
	}

	@Override
	public String getDateFormat(){
		try{
			if(FormContext.getCurrentInstance().getFormConfig()== null)
				return null;
			return FormContext.getCurrentInstance().getFormConfig().getConfigElement(Constant.Config.DateFormat.getLiteral());
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return null;
		}
	}
	
	@Override
	public String getWFProcessName(){
		try{
			if(FormContext.getCurrentInstance().getFormConfig()== null)
				return null;
			return FormContext.getCurrentInstance().getFormConfig().getConfigElement("ProcessName");
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return null;
		}
	}
	
	@Override
	public String getWFActivityName(){
		try{
			if(FormContext.getCurrentInstance().getFormConfig()== null)
				return null;
			return FormContext.getCurrentInstance().getFormConfig().getConfigElement("ActivityName");
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return null;
		}
	}
	@Override
	public String getWFGeneralData(){
		String strConfigXml = "";
		try{
			if(FormContext.getCurrentInstance().getFormConfig()== null)
				return null;
			strConfigXml = FormContext.getCurrentInstance().getFormConfig().getConfigXML();
			// 13 is the length of "<GeneralData>", so the text between the first opening tag and
			// the last closing tag is returned. Without a closing tag, substring throws and the
			// method returns null.
			return strConfigXml.substring(strConfigXml.indexOf("<GeneralData>") + 13, 
					strConfigXml.lastIndexOf("</GeneralData>"));
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return null;
		}
	}

	@Override
	public int getWFFolderId(){
		try{
			if(FormContext.getCurrentInstance().getFormConfig()== null)
				return -1;
			// A missing FolderId makes parseInt throw, so -1 is returned.
			return Integer.parseInt(FormContext.getCurrentInstance().getFormConfig().getConfigElement("FolderId"));
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return -1;
		}

	}
	@Override
	public String getWindowTitle(){
		try{
			if(FormContext.getCurrentInstance().getFormConfig()== null)
				return null;
			// Shown as "ActivityName : ProcessInstanceId". A missing element shows as "null".
			return FormContext.getCurrentInstance().getFormConfig().getConfigElement("ActivityName") + " : " + FormContext.getCurrentInstance().getFormConfig().getConfigElement("ProcessInstanceId");
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * @return the m_bClearAllControls
	 */
	public boolean isM_bClearAllControls() {
		return m_bClearAllControls;
	}
	/**
	 * @param m_bClearAllControls the m_bClearAllControls to set
	 * 
	 */
	@Override
	public void setM_bClearAllControls(boolean m_bClearAllControls) {
		this.m_bClearAllControls = m_bClearAllControls;
	}
	@Override
	public void setNGAutoClear(boolean pValue){
		/*
		 * This method is used to set AutoClear Property for this form.
		 */
		m_bClearAllControls = pValue;
	}
	@Override
	public void RaiseEvent(String pEvent){
		/*
		 *   it is used for  Raise Event with name specified by pEvent 
		 */
		try{
			// "RaiseEvent" is used as the control name, so the event goes through the same state
			// channel as control updates.
			OFUtility.updateState("RaiseEvent", "Command", pEvent, "RaiseEvent");
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	@Override
	public void RaiseEvent(String pEvent, boolean pRef){
		/*
		 * This method is used for  Raise Event with name Specified by pEvent and bool Specified by pRef 
		 */
		try{
			// The flag travels as "true" or "false" in the slot that the one-argument form fills
			// with "Command".
			OFUtility.updateState("RaiseEvent", String.valueOf(pRef), pEvent, "RaiseEvent");
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	@Override
	public void setNGMaxLength(String pCtrlText, int pMaxLength){
		/*
		 * This Method is used to Set max characters allowed in specified Control  
		 */
		IComponent pComp = this.getComponent(pCtrlText);
		try{
			// Only TextBox controls take a max length. Other controls are left unchanged.
			if (pComp != null && pComp instanceof TextBox) {
				TextBox objTextBox = (TextBox)pComp;
				objTextBox.setMaxlength(pMaxLength);
				OFUtility.render((UIComponent)pComp);
			}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public void setNGLockFrameState(String pFrame, boolean pLock){
		/*
		 * This Method is Used to lock or unlock Frame with name Specified by pFrame  
		 */
		IComponent pComp = this.getComponent(pFrame);
		try{
			if(pComp != null && pComp instanceof Panel){
				Panel objPanel = (Panel)pComp;
				objPanel.setLockState(pLock);
				OFUtility.updateState(pFrame, "lockState", pLock, "setNGLockFrameState");
			}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	@Override
	public boolean isNGLockFrameState(String pFrame){
		/*
		 * This Method returns true if Frame is locked and vice versa
		 */
		IComponent pComp = this.getComponent(pFrame);
		try{
			// A missing control and a non-Panel both read as unlocked.
			if(pComp == null || !(pComp instanceof Panel)){
				return false;
			}
				Panel objPanel = (Panel)pComp;
				return objPanel.isLockState();
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return false;
		}
	}
	@Override
	public void setNGFrameState(String pFrame, int pState){
		/*
		 * This Method is used to Expand/Collapse Frame with name Specifed  by pFrame 
		 */
		IComponent pComp = this.getComponent(pFrame);
		try{
			if(pComp != null && pComp instanceof Panel){
				Panel objPanel = (Panel)pComp;
				objPanel.setState(pState);
				// The state, written as text, is passed in the property slot, and the number is
				// passed as the value.
				OFUtility.updateState(pFrame, String.valueOf(pState), pState, "setNGFrameState");
			}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}	
	@Override
	public int getNGFrameState(String pFrame){
		/*
		 * This Method is Used to get state of Frame with name specified by pFrame 
		 */
		IComponent pComp = this.getComponent(pFrame);
		try{
			if(pComp == null || !(pComp instanceof Panel)){
				return -1;
			}
			Panel objPanel = (Panel)pComp;
			// -1 means a missing control, a non-Panel or a panel that cannot collapse. Callers
			// cannot tell these apart.
			if(!objPanel.isCollapsible())
				return -1;
			return objPanel.getState();
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			return -1;
		}
	}

	@Override
	public String getSpecificDateFormat(String controlName) {
		/*
		 * This method returns Specific date format defined at controlName.
		 */
		IComponent pComp = this.getComponent(controlName);
		String dateFormat= "";
		try {
			if (pComp != null) {
				if (pComp instanceof DatePicker) {
					dateFormat = ((DatePicker) pComp).getFormat();
				}
				// These are separate ifs, not else-ifs, so when several types match the last one
				// wins. The result is "" when nothing matches.
				if (pComp instanceof DateHolder) {
					dateFormat = ((DateHolder) pComp).getFormat();
				}

				if (pComp instanceof TextBox) {
					dateFormat = ((TextBox) pComp).getFormat();
				}
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return dateFormat;
	}
	
	@Override
	public void setNGInputPattern(String pCtrlName, String pPattern){
		/*
		 * This method is used to set InputPattern of control specified by pCtrlName
		 */
		IComponent pComp = this.getComponent(pCtrlName);
		try{
			if(pComp != null && pComp instanceof TextBox){
				TextBox objTxtBox = (TextBox)pComp;
				objTxtBox.setInputPattern(pPattern);
				// The pattern is stored both as a component property and as the "pattern"
				// attribute, and then pushed to the client.
				objTxtBox.getAttributes().put("pattern", pPattern);
				// A box designed without a pattern gets the key filter that the form file gives
				// a pattern box.
				if(objTxtBox.isCustomPattern() == null){
					objTxtBox.setCustomPattern(false);
					objTxtBox.addClientBehavior("keypress", new FilterPatternBehavior(pPattern));
				}
				OFUtility.updateState(pCtrlName, "pattern", pPattern, "setNGInputPattern");
			}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	@Override
	public void setNGSelectedIndices(String pCtrlName, int[] pIndices){
		/*
		 * This method is used to set selected indices of control specified by pCtrlName
		 */
		setSelectedIndices(pCtrlName, pIndices);
	}
	@Override
	public String getNGItemText(String pCtrlName, int pIndex){
		/*
		 * This method is returns item at specified Index 
		 */
		IComponent pComp = this.getComponent(pCtrlName);
		try{
			if(pComp instanceof ComboBox){
				ComboBox objCombo = (ComboBox)pComp;
				// An index outside the item list throws, is logged, and gives null. ComboBox is
				// checked before ListBox.
				return objCombo.getItems().get(pIndex).getItemLabel();
			}
			if(pComp instanceof ListBox){
				ListBox objLstBox = (ListBox)pComp;
				return objLstBox.getItems().get(pIndex).getItemLabel();
			}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return null;
	}
	
	@Override
	public String getNGSelectedItemText(String pCtrlName){
		/*
		 * This method returns Selected Item in Combo Box 
		 */
		IComponent pComp = this.getComponent(pCtrlName);
		UISelectItem objSelItem;
		try{
			if(pComp != null && pComp instanceof ComboBox){
				ComboBox objComboBox = (ComboBox)pComp;
				for (Iterator itemIterator = objComboBox.getItems().iterator(); itemIterator.hasNext();) {
					objSelItem = (UISelectItem)itemIterator.next();
					// The combo value is cast to String, so a value of another type throws and
					// null is returned. The first item whose value matches wins.
					if ((objSelItem.getItemValue()).equals((String)objComboBox.getValue())) {
						return  objSelItem.getItemLabel();
					}
				}
			}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return null;
	}
	@Override
	public void setNGTabReadOnly(String pCtrlName, int pTabSheet, boolean pValue){
		/*
		 *  This method is used to specify if a TabSheet is Readonly or not in Tab Control specified by pCtrlName
		 */
		IComponent pComp = this.getComponent(pCtrlName);
		try{
			if(pComp !=  null && pComp instanceof TabView){
				TabView objTab = (TabView)pComp;
				// Indexes outside 0..size-1 are ignored without any update.
				if(pTabSheet > -1 && pTabSheet < objTab.getChildren().size()){
					TabSheet objTabSheet = (TabSheet)objTab.getChildren().get(pTabSheet);
					objTabSheet.setReadOnly(pValue);
					// Render first, then ask the client to reposition the tab arrows for the
					// changed sheet.
					OFUtility.render((UIComponent)pComp);
					OFUtility.updateState(pCtrlName, "adjustArrowIcons", "", "adjustArrowIcons");
				}
			}
		}catch(Exception ex){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	
	@Override
	public void setNGCharCase(String pControl, char pCase) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pControl);
		try {
			// Only text boxes take a character case. Any character other than L, N or U leaves the
			// style unchanged, but the control is still re-rendered.
			if (pComp != null && pComp instanceof TextBox) {
				TextBox objTxtBox = (TextBox) pComp;
				
				switch (pCase) {
				case 'L':
					// The value is stored both as a component attribute and as a style entry.
					objTxtBox.getAttributes().put("text-transform", "lowercase");
					setStyleAttribute(pControl, "text-transform", "lowercase", "lowercase");
					break;
				case 'N':
					objTxtBox.getAttributes().put("text-transform", "none");
					setStyleAttribute(pControl, "text-transform", "none", "none");
					break;
				case 'U':
					objTxtBox.getAttributes().put("text-transform", "uppercase");
					setStyleAttribute(pControl, "text-transform", "uppercase", "uppercase");
					break;
				default:
					break;
				}
				
				OFUtility.render((UIComponent) pComp);
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void setNGTabSelectionColor(String pCtrlName, Color pBackCol, Color pForeCol) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrlName);
		try {
			if (pComp != null && pComp instanceof TabView) {
				TabView objTab = (TabView) pComp;
				
				// The 0xffffff mask drops the alpha byte from getRGB(), which is negative for
				// opaque colours. toHexString then returns no leading zeros, so the value is
				// left-padded to six digits. For example, Color(0,0,255) gives "ff", which becomes
				// "0000ff".
				String strbCol = Integer.toHexString(pBackCol.getRGB() & 0xffffff);
				if (strbCol.length() > 6) {
					strbCol = strbCol.substring(0, 6);
				} else {
					// This pads with "000000" cut to the missing length. A 4-digit value such as
					// "ff00" gets "00" in front and becomes "00ff00".
					strbCol = "000000".substring(0, 6 - strbCol.length()) + strbCol;
				}
				
				// The foreground colour goes through the same mask and padding as the background,
				// so both CSS values are always six hex digits after '#'.
				String strfCol = Integer.toHexString(pForeCol.getRGB() & 0xffffff);
				if (strfCol.length() > 6) {
					strfCol = strfCol.substring(0, 6);
				} else {
					strfCol = "000000".substring(0, 6 - strfCol.length()) + strfCol;
				}
				
				objTab.setSelectedStyle("color:#" + strfCol + ";background-color:#" + strbCol);
				OFUtility.render((UIComponent) getComponent(pCtrlName));
				// After the tab strip is re-rendered, the client is asked to reposition the tab
				// arrow icons.
				OFUtility.updateState(pCtrlName, "adjustArrowIcons", "", "adjustArrowIcons");
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void NGRemoveTabSheet(String pCtrlName, String sListofSheetsToHide) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrlName);
		try {
			if (pComp instanceof TabView) {
				// Sheet numbers are comma-separated, and spaces are trimmed, so "1, 3" hides
				// sheets 1 and 3. A non-numeric token is logged and skipped, and the loop
				// continues. A null list throws and is logged by the outer handler.
				StringTokenizer strTok = new StringTokenizer(sListofSheetsToHide, ",");
				while (strTok.hasMoreTokens()) {
					try {
						setSheetVisible(pCtrlName, Integer.parseInt(strTok.nextToken().trim()), false);
					} catch (NumberFormatException nfe) {
						NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", nfe.getMessage(), nfe);
					}
				}
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void setSpecificDateFormat(String controlName, String value) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(controlName);
		try {
			if (pComp != null) {
				if (pComp instanceof DatePicker) {
					DatePicker objDatePicker = (DatePicker) pComp;
					objDatePicker.setFormat(value);
					OFUtility.updateState(objDatePicker.getClientId(), "format", value, "setSpecificDateFormat");
				} 
				// These are not else-if checks, so each type check runs on its own. Both send a
				// state update with the new format.
				if (pComp instanceof TextBox) {
					TextBox objTxtBox = (TextBox) pComp;
					objTxtBox.setFormat(value);
					OFUtility.updateState(objTxtBox.getClientId(), "format", value, "setSpecificDateFormat");
				}
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void setNGTabSelectionColor(String pCtrlName, Color pBackCol) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrlName);
		try {
			if (pComp != null && pComp instanceof TabView) {
				TabView objTab = (TabView) pComp;
				
				String strbCol = Integer.toHexString(pBackCol.getRGB() & 0xffffff);
				if (strbCol.length() > 6) {
					strbCol = strbCol.substring(0, 6);
				} else {
					strbCol = "000000".substring(0, 6 - strbCol.length()) + strbCol;
				}
				
				objTab.setSelectedStyle("background-color:#" + strbCol);
				OFUtility.render((UIComponent) getComponent(pCtrlName));
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public int getNGForeColor(String controlName) {
		@SuppressWarnings("unchecked")
		IComponent objComp = (IComponent) getComponent(controlName);
		if (objComp == null)
			return -1;
		try {
			// The "color" attribute is expected as "#RRGGBB". "#ff0000" parses to 16711680. If the
			// attribute is absent, the toString call throws, the error is logged and -1 comes
			// back, the same as for an unknown control.
			String strColor = objComp.getAttributes().get("color").toString();
			return Integer.parseInt(strColor.replaceFirst("#", ""), 16);
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
		return -1;
	}
	
	@Override
	public void NGAddBoolItem(String strCtrlName, String[] strListItemArray) {
		try {
			// Items come as label/value pairs, so an odd-length array is ignored without any
			// logging. {"Yes","Y","No","N"} yields two items, labelled Yes and No, with values Y
			// and N.
			if (strListItemArray.length % 2 == 0) {
				
				@SuppressWarnings("unchecked")
				IComponent pComp = (IComponent) getComponent(strCtrlName);
				if (pComp != null) {
					
					// These are two separate checks rather than else-if, so each applies on its
					// own.
					if (pComp instanceof ComboBox) {
						ComboBox objCombo = (ComboBox) pComp;
						objCombo.clear();
						
						int listIndex = 0;
						for (int itemIndex = 0; itemIndex < strListItemArray.length / 2; itemIndex++) {
							
							UISelectItem objSelectItem = new UISelectItem();
							// The id suffix is the list size before the add. Since the list was
							// just cleared, the ids run _0, _1, … in insertion order.
							objSelectItem.setId(OFUtility.processId(strCtrlName) + "_" + objCombo.getItems().size());
							objSelectItem.setItemLabel(strListItemArray[listIndex]);
							objSelectItem.setItemValue(strListItemArray[(listIndex + 1)]);
							objCombo.getItems().add(objSelectItem);
							
							listIndex += 2;
						}
						// The first item is preselected after every reload.
						setSelectedIndex(strCtrlName, 0);
						OFUtility.render((UIComponent) pComp);
					} 
					
					if (pComp instanceof ListBox) {
						ListBox objLstBox = (ListBox) pComp;
						objLstBox.getItems().clear();
						
						int listIndex = 0;
						for (int itemIndex = 0; itemIndex < strListItemArray.length / 2; itemIndex++) {
							
							UISelectItem objSelectItem = new UISelectItem();
							objSelectItem.setId(OFUtility.processId(strCtrlName) + "_" + objLstBox.getItems().size());
							objSelectItem.setItemLabel(strListItemArray[listIndex]);
							objSelectItem.setItemValue(strListItemArray[(listIndex + 1)]);
							objLstBox.getItems().add(objSelectItem);
							
							listIndex += 2;
						}
						setSelectedIndices(strCtrlName, new int[]{ 0 });
						OFUtility.render((UIComponent) pComp);
					}
				}
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void setNGFormCopyEnable(boolean bValue) {
		
		// Only direct children are visited. Each is handled in its own try, so one failure does
		// not stop the others. The form-level flag is stored afterwards.
		for (UIComponent objChild : getChildren()) {
			try {
				if (objChild != null && objChild instanceof TextBox) {
					setNGCopyEnable(objChild.getClientId(), bValue);
				}
			} catch (Exception ex) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",ex.getMessage(),ex);
			}
		}
		
		try {
			getAttributes().put("Copy", bValue);
			OFUtility.updateState("Form","Copy", bValue, "setNGFormCopyEnable");
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
		
	}
	
	@Override
	public boolean isNGFormCopyEnable() {
		try {
			// An unset "Copy" attribute unboxes from null and throws. That is logged, and the
			// result is false.
			return (boolean) getAttributes().get("Copy");
			
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
		return false;
	}
	
	@Override
	public void setNGFormPasteEnable(boolean bValue) {
		for (UIComponent objChild : getChildren()) {
			try {
				if (objChild != null && objChild instanceof TextBox) {
					setNGPasteEnable(objChild.getClientId(), bValue);
				}
			} catch (Exception ex) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
			}
		}
		
		try {
			getAttributes().put("Paste", bValue);
			OFUtility.updateState("Form","Paste", bValue, "setNGFormPasteEnable");
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public boolean isNGFormPasteEnable() {
		try {
			// An unset "Paste" attribute is reported as false in the same way.
			return (boolean) getAttributes().get("Paste");
			
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
		return false;
	}
	
	@Override
	public void setNGCopyEnable(String pCtrl, boolean pValue) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrl);
		try {
			if (pComp != null && pComp instanceof TextBox) {
				TextBox objBox = (TextBox) pComp;
				objBox.getAttributes().put("Copy", pValue);
				OFUtility.updateState(pCtrl, "Copy", pValue, "setNGCopyEnable");
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public boolean isNGCopyEnable(String pCtrl) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrl);
		boolean copyEnable = false;
		try {
			if (pComp != null && pComp instanceof TextBox) {
				TextBox objBox = (TextBox) pComp;
				// A missing attribute or a non-TextBox control both leave the result false.
				copyEnable = (boolean) objBox.getAttributes().get("Copy");
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
		return copyEnable;
	}
	
	@Override
	public void setNGPasteEnable(String pCtrl, boolean pValue) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrl);
		try {
			if (pComp != null && pComp instanceof TextBox) {
				TextBox objBox = (TextBox) pComp;
				objBox.getAttributes().put("Paste", pValue);
				OFUtility.updateState(pCtrl, "Paste", pValue, "setNGPasteEnable");
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public boolean isNGPasteEnable(String pCtrl) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrl);
		boolean pasteEnable = false;
		try {
			if (pComp != null && pComp instanceof TextBox) {
				TextBox objBox = (TextBox) pComp;
				// A missing attribute or a non-TextBox control both leave the result false.
				pasteEnable = (boolean) objBox.getAttributes().get("Paste");
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
		return pasteEnable;
	}
	
	@Override
	public void setSpecificTimeFormat(String pCtrlName, String format) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrlName);
		try {
			if (pComp != null && pComp instanceof TextBox) {
				TextBox objTxtBox = (TextBox) pComp;
				
				if (objTxtBox.getDataType() == Constant.Data_Type.Time) {
					// For Time-typed text boxes the format is also written into the shared form
					// config under TimeFormat. This changes the time format form-wide, not just
					// for this control. Every TextBox still gets the format set on itself.
					FormContext.getCurrentInstance().getFormConfig().getM_objConfigMap().put(Constant.Config.TimeFormat.getLiteral(), format);
				}
				
				objTxtBox.setFormat(format);
				OFUtility.render((UIComponent) pComp);
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void setNGDateRange(String pCtrlName, Date pMinDate, Date pMaxDate) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrlName);
		try {
			if (pComp != null && pComp instanceof DatePicker) {
				DatePicker objDatePicker = (DatePicker) pComp;
				
				// Both limits are sent as yyyy/MM/dd strings. A null minimum clears the lower
				// bound. A null maximum makes format throw after the minimum has already been set,
				// so the error is logged and no state update is sent.
				DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
				if (pMinDate != null) {
					objDatePicker.setMinDate(df.format(pMinDate));
				} else {
					objDatePicker.setMinDate("");
				}
				objDatePicker.setMaxDate(df.format(pMaxDate));
				OFUtility.updateState(pCtrlName, objDatePicker.getMinDate(),objDatePicker.getMaxDate(), "setNGDateRange");
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void setNGDisableRoundOff(boolean pValue) {
		
		// Only direct children are visited. Each text box is re-rendered and then gets a separate
		// "rndof" state update.
		for (UIComponent objChild : getChildren()) {
			try {
				if (objChild != null && objChild instanceof TextBox) {
					TextBox objTxtBox = (TextBox) objChild;
					objTxtBox.setRoundOff(pValue);
					OFUtility.render(objChild);
					OFUtility.updateState(objChild.getClientId(), "rndof", pValue, "setNGDisableRoundOff");
				}
			} catch (Exception ex) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			}
		}
	}
	
	@Override
	public void NGCreateZone(String pZoneName, String pCords) {
		// pCords is "left,top,width,height". "10,20,100,50" gives right 110 and bottom 70. Fewer
		// than four parts returns without logging, and parts past the fourth are ignored.
		String[] cordinates = pCords.split(",");
		if (cordinates.length < 4)
			return;
		int iHeight;
		try {
			ZoneBehavior objZone = new ZoneBehavior();
			objZone.setZoneName(pZoneName);
			// Every number is parsed before the zone is stored, so one non-numeric part logs an
			// error and leaves the behaviour map unchanged.
			iHeight = Integer.parseInt(cordinates[3]);
			objZone.setLeft(Integer.parseInt(cordinates[0]));
			objZone.setTop(Integer.parseInt(cordinates[1]));
			objZone.setRight(Integer.parseInt(cordinates[2]) + objZone.getLeft());
			objZone.setBottom(objZone.getTop() + iHeight);
			// Reusing a zone name replaces the earlier zone.
			getM_objBhvrMap().put(pZoneName, objZone);
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
	
	@Override
	public void NGCreateZone(String pZoneName, int pLeft, int pTop, int pWidth, int pHeight) {
		try {
			ZoneBehavior objZone = new ZoneBehavior();
			objZone.setZoneName(pZoneName);
			objZone.setLeft(pLeft);
			objZone.setTop(pTop);
			// Right and bottom are absolute edges, derived from the origin plus the size.
			objZone.setRight(pWidth + pLeft);
			objZone.setBottom(pTop + pHeight);
			getM_objBhvrMap().put(pZoneName, objZone);
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void NGLocalFloatFormat(String pCtrlName, int iTotalDigitsInDec, int iDigitAfterDec) {
		@SuppressWarnings("unchecked")
		IComponent pComp = (IComponent) getComponent(pCtrlName);
		try {
			if (pComp instanceof TextBox) {
				TextBox objTxtBox = (TextBox) pComp;
				// The formatter returned by the text box is changed directly, and a
				// non-DecimalFormat cast failure is logged. With (5,2), up to 5 integer digits and
				// exactly 2 fraction digits are formatted, and the separator is shown. With (5,0),
				// the separator is hidden. BigDecimal parsing keeps entered decimals exact.
				DecimalFormat objFormatter = (DecimalFormat) objTxtBox.getNumberFormat();
				objFormatter.setParseBigDecimal(true);
				objFormatter.setDecimalSeparatorAlwaysShown((iDigitAfterDec != 0));
				objFormatter.setMaximumIntegerDigits(iTotalDigitsInDec);
				objFormatter.setMaximumFractionDigits(iDigitAfterDec);
				objFormatter.setMinimumFractionDigits(iDigitAfterDec);
				// The input length limit equals the total digit count passed in.
				objTxtBox.setMaxlength(iTotalDigitsInDec);
				OFUtility.updateState(pCtrlName, String.valueOf(iTotalDigitsInDec), iDigitAfterDec, "NGLocalFloatFormat");
			}
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(),ex);
		}
	}
	
	@Override
	public void NGGlobalFloatFormat(int iTotalDigitsInDec, int iDigitAfterDec) {
		// Unlike the copy/paste and round-off methods, this walks the whole component map rather
		// than only direct children. It touches only Float text boxes.
		Map<String, UIComponent> componentMap = getComponentMap();
		Set entrySet = componentMap.entrySet();
		Iterator itr = entrySet.iterator();
		while (itr.hasNext()) {
			// Each entry has its own try, so one failing component does not stop the rest.
			try {
				Map.Entry entry = (Map.Entry) itr.next();
				UIComponent objChild = (UIComponent) entry.getValue();
				if (objChild != null && objChild instanceof TextBox) {
					TextBox objTxtBox = (TextBox) objChild;
					if (objTxtBox.getDataType() == Constant.Data_Type.Float) {
						DecimalFormat objFormatter = (DecimalFormat) objTxtBox.getNumberFormat();
						objFormatter.setParseBigDecimal(true);
						objFormatter.setDecimalSeparatorAlwaysShown((iDigitAfterDec != 0));
						objFormatter.setMaximumIntegerDigits(iTotalDigitsInDec);
						objFormatter.setMaximumFractionDigits(iDigitAfterDec);
						objFormatter.setMinimumFractionDigits(iDigitAfterDec);
						objTxtBox.setMaxlength(iTotalDigitsInDec);
						// The client is notified under the same "NGLocalFloatFormat" event as the
						// single-control method, so both share one client-side handler.
						OFUtility.updateState(objTxtBox.getClientId(), String.valueOf(iTotalDigitsInDec), iDigitAfterDec, "NGLocalFloatFormat");
					}
				}
			} catch (Exception ex) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",ex.getMessage(),ex);
			}
		}
	} 
    
    @Override
	public void removeNGTooltip() 
    {
		// The try wraps the whole loop, so one failing child stops the rest. Only direct children
		// are visited; nested components keep their titles.
		try
		{
			List<UIComponent> objColChilds = this.getChildren();
	    
			for (UIComponent objChild : objColChilds) 
			{
				if (objChild != null) 
				{
					if (objChild instanceof TextBox) 
					{
						TextBox objUIItem = (TextBox) objChild;
						objUIItem.setTitle("");
						OFUtility.render(objChild);
					} 
					else if (objChild instanceof ComboBox) 
					{
						ComboBox objUIItem = (ComboBox) objChild;
						objUIItem.setTitle("");
						OFUtility.render(objChild);
					} 
					else if (objChild instanceof Button) 
					{
						Button objUIItem = (Button) objChild;
						objUIItem.setTitle("");
						OFUtility.render(objChild);
					} 
					else if (objChild instanceof TabView) 
					{
						TabView objUIItem = (TabView) objChild;
						objUIItem.setTitle("");
						OFUtility.render(objChild);
					} 
					else if (objChild instanceof ListBox) 
					{
						ListBox objUIItem = (ListBox) objChild;
						objUIItem.setTitle("");
						OFUtility.render(objChild);
					} 
					else if (objChild instanceof ListView) 
					{
						ListView objUIItem = (ListView) objChild;
						objUIItem.setTitle("");
						OFUtility.render(objChild);
					}
					else if (objChild instanceof Panel) 
					{
						Panel objUIItem = (Panel) objChild;
						objUIItem.setTitle("");
						OFUtility.render(objChild);
					}
				}
			}
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}
    
	@Override
	public void setGlobalDateFormat(String pDateFormat) 
	{	
		List<UIComponent> objColChilds = this.getChildren();
		for (UIComponent objChild : objColChilds) 
		{
			// The try is per child here, so one failing child does not stop the others. Every
			// TextBox gets the format, and updateState records it under the child's client id.
			try
			{
				if (objChild instanceof TextBox) 
				{
					TextBox objUIItem = (TextBox) objChild;
					objUIItem.setFormat(pDateFormat);
					OFUtility.updateState(objUIItem.getClientId(), "format", pDateFormat, "setGlobalDateFormat");
				}
				if (objChild instanceof DatePicker) 
				{
					DatePicker objUIItem = (DatePicker) objChild;
					objUIItem.setFormat(pDateFormat);
					OFUtility.updateState(objUIItem.getClientId(), "format", pDateFormat, "setGlobalDateFormat");
				}
			}
			catch(Exception ex)
			{
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
			}
        }	
	}

    @Override
    public boolean isNGFragContainer(String pFrameName) 
    {
		// The lookup and cast are outside the try, so their exceptions reach the caller. A Panel
		// counts as a fragment container when it has any "fragment" attribute, whatever its value.
		IComponent pComp = (IComponent) getComponent(pFrameName);
		boolean isFragment = false;
		
		try 
		{
			if(pComp != null && pComp instanceof Panel) 
			{
				isFragment = ((Panel) pComp).getAttributes().get("fragment") != null;
	
			}
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		return isFragment;
	}
    
    @Override
    public List<List<String>> getNGDataFromDataCache(String pQuery) 
	{
	    try
	    {
	    	List<List<String>> objList = getData(pQuery); // to store data retrieved from JCS Cache
	    	// An empty list counts as a miss, so a query that returns no rows goes to the data
	    	// source on every call.
	    	if(objList == null || objList.isEmpty()) // if data is not there in JCS Cache
	    	{
	    		// Only the fetch and store are locked; the lookup above is not. Two callers that
	    		// both miss will each query the data source, one after the other.
	    		synchronized(getJcsCache())
	    		{
					objList =  DatabaseUtil.getDataFromDataSource(pQuery); // getting data from db
					setData(String.valueOf(pQuery.toUpperCase().hashCode()), objList); // setting data in JCS Cache for a particular query
	    		}
	    	}
	        return objList;
	    }
	    catch(Exception ex)
		{
		    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		    // Any failure is logged and null is returned, so callers must handle null.
		    return null;
		}
	}

	public List<List<String>> getNGDataFromDataCacheEx(String pQuery, String PCondition) 
	{
	    try
	    {
	    	// The bind values are part of the key: each PCondition has its own entry.
	    	String strKey = pQuery + "\n" + java.util.Objects.hashCode(PCondition);
	    	List<List<String>> objList = getData(strKey); // to store data retrieved from JCS Cache
	    	if(objList == null || objList.isEmpty())// if data is not there in JCS Cache
	    	{
    			synchronized(getJcsCache())
    			{
					objList = DatabaseUtil.getDataFromDataSource(pQuery, PCondition); // getting data from db
					setData(String.valueOf(strKey.toUpperCase().hashCode()), objList); // setting data in JCS Cache for a particular query
    			}
	    	}
	    	return objList;	
	    }
	    catch(Exception ex)
		{
		    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		    return null;
		}
	}

	@Override
	public void getNGDataFromDataCache(String pQuery, String pControls) 
	{
	    try
	    {
	    	List<List<String>> objList = getNGDataFromDataCache(pQuery); // to store data retrieved from JCS Cache
			int iDataIndex = 0;
			
			String[] ctrlList = pControls.split(";");
			   
			for(String ctrlName : ctrlList)
			{
					DBDataHolder objDataHolder = (DBDataHolder)getComponent(ctrlName);
					// All controls share one result list: the index returned by one control is
					// where the next one starts reading, so the order of names in pControls
					// matters. A failure on any control stops the ones after it.
					iDataIndex = objDataHolder.setDBData(objList, iDataIndex); 
					OFUtility.render( (UIComponent) getComponent(ctrlName));
			}
	    }
	    catch(Exception ex)
	    {
	    NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
	    }
	}

	@Override
	public void getNGDataFromDataCache(String pQuery,	String pListView, String pColSequence) 
	{
		try
		{
			// If the query fails this is null, the loop throws, and the outer catch logs it
			// without rendering.
			List<List<String>> objList = getNGDataFromDataCache(pQuery);

			IComponent pComp = (IComponent) getComponent(pListView);
			if (pComp != null && pComp instanceof ListView) 
			{
				ListView objLstView = (ListView) pComp;
				// pColSequence lists source column indexes; "2,0" builds each row from source
				// column 2 and then source column 0.
				String seqArray[] = pColSequence.split(",");
				NGListDataModel<List<String>> objLstModel = (NGListDataModel<List<String>>) objLstView.getValue();	

				try 
				{
					for(int iRow = 0; iRow < objList.size(); iRow++ ) 
					{
						objLstModel.setRowIndex(iRow);
						List<String> objLstRow = new ArrayList<String>();
						for(int iCol = 0; iCol < seqArray.length; iCol++) 
						{
							int colIndex = Integer.parseInt(seqArray[iCol]); 
							String colData = objList.get(iRow).get(colIndex);
							objLstRow.add(iCol,colData);
						}
						// Where the model has no row at iRow, the new row is appended; otherwise
						// row iRow is replaced. Rows beyond the query result are left as they
						// were.
						if(objLstModel.getRowData() == null) 
						{
							objLstView.addRow(objLstRow);
						}
						else
						{
							objLstView.modifyRow(iRow, objLstRow);
						}
					}
				}
				catch (NumberFormatException nFe) 
				{
					// A non-numeric index stops filling at that row; rows already written stay,
					// and the list view is still rendered.
					NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", nFe);
				}
				OFUtility.render((UIComponent) pComp);
			}
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	public List<List<String>> getData(String pKey){
		// The key is upper-cased and hashed here, so "select x" and "SELECT X" read the same
		// entry. setData stores its key unchanged, so writers must pass
		// String.valueOf(query.toUpperCase().hashCode()) for getData to find the entry again.
		return (List<List<String>>)getJcsCache().get(String.valueOf(pKey.toUpperCase().hashCode()));
	}
	
	public void setData(String pKey, List<List<String>> pData){
		try{
			getJcsCache().put(pKey, pData);
		}
		catch(CacheException ce){
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ce.getMessage(), ce);
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

	@Override
	public FormConfig getFormConfig() 
	{
		return m_objConfig;	
	}

	public PickList createPickList(List<String> m_lsParameters, String compName) 
	{
		PickList objPickList = null;
		try 
		{
			UIComponent objComp = (UIComponent) FormContext.getCurrentInstance().getFormReference().getComponent(compName);
			try 
			{
				// Any other component type leaves objPickList null, and null is returned. A
				// failure part-way returns the pick list as far as it was configured.
				if (objComp instanceof TextBox)
				{
					TextBox objText = (TextBox) objComp;
					objPickList = FormContext.getCurrentInstance().getDefaultPickList();
					objPickList.getChildren().clear();
					objPickList.setBatchRequired(true);
					// Parameters: 0 is the table name, 1 is the column used both for results and
					// for the condition, 2 is the batch size as an integer, and 3 is an optional
					// window title read only when exactly four items are given.
					objPickList.setBatchSize(Integer.parseInt(m_lsParameters.get(2)));
					if(m_lsParameters.size() == 4){
						objPickList.setWindowTitle(m_lsParameters.get(3));
					}
					objPickList.setResultSetColName(m_lsParameters.get(1));
					objPickList.setTableName(m_lsParameters.get(0));
					objPickList.setConditionColName(m_lsParameters.get(1));
					objPickList.createQuery(String.valueOf(objText.getValue()));
					objPickList.getChildren().clear();
					OFUtility.createPickListComponents(objPickList);
					Style<String, String> relativePosition = OFUtility.getRelativePosition(objText);
					objPickList.getAttributes().put("min-width",relativePosition.get("min-width"));
					objPickList.getAttributes().put("min-height", relativePosition.get("min-height"));
					objPickList.setStyle(relativePosition.getStyle());
				}
			} 
			catch (Exception ex) 
			{
				NGUtil.writeErrorLog(FormContext.getCurrentInstance()
						.getFormConfig().getConfigElement("EngineName"),
						"OmniformsViewer", ex.getMessage(), ex);
			}
		} 
		catch (Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance()
					.getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}
		return objPickList;
	}


	@Override
	public PickList getNGPickList(String associatedCtrl, String colHeaders,boolean status, int batchSize) 
	{
		PickList m_objPickList=null;
		try 
		{
			m_objPickList = FormContext.getCurrentInstance().getDefaultPickList();
			m_objPickList.setBatchRequired(status);
			m_objPickList.setAssociatedTxtCtrl(associatedCtrl);

			//get style of associated control to add that to picklist
			UIComponent objComp =(UIComponent) getComponent(associatedCtrl);
		
			Style<String, String> objStyle = OFUtility.getRelativePosition((UIComponent) getComponent(associatedCtrl));
			String AssociatedControl=associatedCtrl;
			if(objComp instanceof RepeaterChild)
			{
				RepeaterChild objRepChild = (RepeaterChild) objComp;
				if(objRepChild.getRepeaterChildId()!=null)
				{
					// Repeater children report state under their repeater id, while the pick list
					// itself keeps the name passed in.
					AssociatedControl=objRepChild.getRepeaterChildId();
				}
			}

			m_objPickList.setStyle(objStyle.getStyle());

			//set the column header
			m_objPickList.setM_strColumnHeaders(colHeaders);
			m_objPickList.setM_bCustomCode(true);
			m_objPickList.setM_bInit(true);
			m_objPickList.setBatchSize(batchSize);
			m_objPickList.setSearchPlaceHolder("");
			OFUtility.updateState(AssociatedControl, "NGPicklist", m_objPickList.getVisible(),
											"NGPicklist");

		}
		catch (Exception ex) 
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
											"OmniformsViewer", ex.getMessage(), ex);  
		}
		return m_objPickList;
	}



	@Override
	public PickList getNGPickList(String associatedCtrl, String colHeaders, boolean status, int batchSize, boolean pSearchEnabled) 
	{
		PickList m_objPickList=null;
		try 
		{
			m_objPickList = FormContext.getCurrentInstance().getDefaultPickList();
			m_objPickList.setBatchRequired(status);
			m_objPickList.setAssociatedTxtCtrl(associatedCtrl);

			//get style of associated control to add that to picklist
			Style<String, String> objStyle = OFUtility.getRelativePosition((UIComponent) getComponent(associatedCtrl));
			m_objPickList.setStyle(objStyle.getStyle());

			//set the column header
			m_objPickList.setM_strColumnHeaders(colHeaders);
			m_objPickList.setM_bCustomCode(true);
			m_objPickList.setM_bInit(true);
			m_objPickList.setBatchSize(batchSize);
			m_objPickList.setSearchEnabled(pSearchEnabled);
			m_objPickList.setSearchPlaceHolder("");
			OFUtility.updateState(associatedCtrl, "NGPicklist", m_objPickList.getVisible(),"NGPicklist");
		}
		catch (Exception ex) 
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}
		return m_objPickList;
	}



	@Override
	public PickList getNGPickList(String associatedCtrl, HashMap colHeaders, boolean status, int batchSize, boolean pSearchEnabled) 
	{
		PickList m_objPickList=null;
		try 
		{
			m_objPickList = FormContext.getCurrentInstance().getDefaultPickList();
			m_objPickList.setBatchRequired(status);
			m_objPickList.setAssociatedTxtCtrl(associatedCtrl);

			//get style of associated control to add that to picklist
			Style<String, String> objStyle = OFUtility.getRelativePosition((UIComponent) getComponent(associatedCtrl));
			m_objPickList.setStyle(objStyle.getStyle());


			//set the column header and column widths
			Set columnHeaderKeySet = colHeaders.keySet();
			Iterator iter = columnHeaderKeySet.iterator();
			m_objPickList.setColumnHeaderWidthMap(colHeaders);

			
			String columnHeaders="";
			// Header order follows HashMap iteration order, not the order entries were added. For
			// example, keys A and B give "A,B," or "B,A," before the last comma is removed,
			// whichever order the map yields.
			while(iter.hasNext())
			{
				columnHeaders += iter.next() + ",";
			}

			// An empty map leaves the column headers as the pick list already had them.
			if(!colHeaders.isEmpty())
			{
				//Remove the last comma
				m_objPickList.setM_strColumnHeaders(columnHeaders.substring(0, columnHeaders.lastIndexOf(",")));
			}

			m_objPickList.setM_bCustomCode(true);
			m_objPickList.setM_bInit(true);
			m_objPickList.setBatchSize(batchSize);
			m_objPickList.setSearchEnabled(pSearchEnabled);
			OFUtility.updateState(associatedCtrl, "NGPicklist", m_objPickList.getVisible(),"NGPicklist");
		}
		catch (Exception ex) 
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}
		return m_objPickList;
	}


	@Override
	public void setNGColumnTotal(String pListView, String pColumn, String pControl) 
	{
		IComponent pComp = (IComponent) getComponent(pListView);

		try 
		{
			if (pComp != null && pComp instanceof ListView)
			{
				ListView objLVW = (ListView) pComp;
				List<UIComponent> children = objLVW.getChildren();

		        for (int i = 0; i < children.size(); i++) 
		        {
		          // Every child must be a Column; any other child throws, the error is logged, and
		          // the columns after it are not checked.
		          Column objColumn = (Column) children.get(i);
		          if(objColumn.getName().equals(pColumn)) 
		          {
						objColumn.setTotalControl(pControl);
		          }
	        	}
			}
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}

    	// This is outside the try, so the list view is rendered even when setting the total
    	// failed.
    	OFUtility.render( (UIComponent) pComp);
	}

	/**
	 * @return the m_strFormWidth
	 */
	public String getM_strFormWidth() {
		return m_strFormWidth;
	}

	/**
	 * @param m_strFormWidth the m_strFormWidth to set
	 */
	public void setM_strFormWidth(String m_strFormWidth) {
		this.m_strFormWidth = m_strFormWidth;
	}
	
	/**
	 * @return the m_strFormHeight
	 */
	public String getM_strFormHeight() {
		return m_strFormHeight;
	}

	/**
	 * @param m_strFormHeight the m_strFormHeight to set
	 */
	public void setM_strFormHeight(String m_strFormHeight) {
		this.m_strFormHeight = m_strFormHeight;
	}

	/**
	 * @return the m_fAspectRatioH
	 */
	public float getM_fAspectRatioH() {
		return m_fAspectRatioH;
	}

	/**
	 * @param m_fAspectRatioH the m_fAspectRatioH to set
	 */
	public void setM_fAspectRatioH(float m_fAspectRatioH) {
		this.m_fAspectRatioH = m_fAspectRatioH;
	}

	/**
	 * @return the m_fAspectRatioW
	 */
	public float getM_fAspectRatioW() {
		return m_fAspectRatioW;
	}

	/**
	 * @param m_fAspectRatioW the m_fAspectRatioW to set
	 */
	public void setM_fAspectRatioW(float m_fAspectRatioW) {
		this.m_fAspectRatioW = m_fAspectRatioW;
	}

	/**
	 * @return the m_strBrowserType
	 */
	public String getM_strBrowserType() {
		return m_strBrowserType;
	}

	/**
	 * @param m_strBrowserType the m_strBrowserType to set
	 */
	public void setM_strBrowserType(String m_strBrowserType) 
	{
		this.m_strBrowserType = m_strBrowserType;
	}

	public String getCookieList()
	{
		return m_strCookieList;
	}
	
	public void setCookieList(String pCookieList)
	{
		m_strCookieList = pCookieList;
	}

	public void localizeForm()
	{
		try
		{
			// The bundle is named after the form and chosen for the current locale. getBundle
			// throws MissingResourceException when none exists, which ends localization for the
			// whole form.
			ResourceBundle objResources = PropertyResourceBundle.getBundle("com.garlevel.omniforms.user.properties." + this.getName(), OFUtility.getLocale());

			if(objResources != null) 
			{
				Enumeration bundleKeys = objResources.getKeys();
				while(bundleKeys.hasMoreElements()) 
				{
					// Each key is a component name and its value is the caption; keys that name no
					// component are skipped.
					String strName = (String)bundleKeys.nextElement();

					UIComponent objComp = (UIComponent)getComponent(strName);
					if(objComp ==null)
						continue;
					String strLocalCap = objResources.getString(strName);

					try
					{
						if(objComp instanceof CheckBox)
						{
							CheckBox objBox = (CheckBox) objComp;
							objBox.setLabel(strLocalCap);
						}
						else if(objComp instanceof Label)
						{
							Label objLabel = (Label) objComp;
							objLabel.setValue(strLocalCap);
						}
						else if(objComp instanceof TextBox)
						{
							TextBox objTextBox = (TextBox)objComp;
							objTextBox.setValue(strLocalCap);
						}
						else if(objComp instanceof RadioItem)
						{
							RadioItem objButton = (RadioItem) objComp;
							objButton.setLabel(strLocalCap);
						}
						else if(objComp instanceof Panel)
						{
							Panel objPanel = (Panel) objComp;
							objPanel.setPanelCaption(strLocalCap);
						}
						else if(objComp instanceof Button)
						{
							Button objButton = (Button)objComp;
							objButton.setValue(strLocalCap);
						}
						else if(objComp instanceof RadioGroup)
						{
							RadioGroup objRadioGroup = (RadioGroup)objComp;
							int iOptions = objRadioGroup.getOptionList().size();
							// For option, column and tab lists the value holds ';'-separated keys
							// whose own values are the captions, e.g. "optYes;optNo" for two
							// options. A count mismatch skips the component without rendering it.
							String[] strColConsts = strLocalCap.split(";");
							if(strColConsts.length != iOptions)
								continue;
							for(int iOption = 0; iOption < iOptions; iOption++)
							{
								RadioItem objButton = objRadioGroup.getOptionList().get(iOption);
								// A missing nested key throws MissingResourceException, which is
								// caught below, so the component keeps the captions set before it
								// and is still rendered.
								objButton.setLabel(objResources.getString(strColConsts[iOption]));
							}
						}
						else if(objComp instanceof ListView)
						{
							ListView objListView = (ListView)objComp;
							int iColumns = objListView.getChildren().size();
							String[] strColConsts = strLocalCap.split(";");
							if(strColConsts.length != iColumns)
								continue;
							for(int iCol = 0; iCol < iColumns; iCol++)
							{
								Column headerCol = (Column)objListView.getChildren().get(iCol);
								if(headerCol != null)
									headerCol.setHeaderValue(objResources.getString(strColConsts[iCol]));
							}
						}
						else if(objComp instanceof TabView)
						{
							TabView objTabView = (TabView)objComp;
							int iTabs = objTabView.getChildren().size();
							String[] strSheetConts = strLocalCap.split(";");
							if(strSheetConts.length != iTabs)
								continue;
							for(int iTab = 0; iTab < iTabs; iTab++)
							{
								UIComponent objCompSheet = objTabView.getChildren().get(iTab);

								// Children that are not TabSheets count toward iTabs but get no
								// caption.
								if ( objCompSheet instanceof TabSheet)
								{
									TabSheet objSheet = ( TabSheet)objCompSheet;
									objSheet.setSheetCaption(objResources.getString(strSheetConts[iTab]));
								}
							}
						}
					}
					catch(Exception ex)
					{
						NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
					}
					OFUtility.render(objComp);
				}
			}
		}
		catch (MissingResourceException ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
	}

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
                    String retVal = pCol < rowData.size() ? rowData.get(pCol).getM_strValue() : "";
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
                         // Unlocking attaches the collapse-on-click behaviour to the panel header,
                         // which is expected to be child 0, when it has none yet, and then
                         // re-renders the panel. Locking only pushes the state to the client.
                         if (locked == false) {
                              Header objHeader = (Header) objPanel.getChildren().get(0);
                              ClientBehavior collapsibleBehaviour = new CollapsibleBehavior();
                              if (!objHeader.getClientBehaviors().containsKey("click")) {
                                   objHeader.addClientBehavior("click", collapsibleBehaviour);
                              }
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
               // When checked, the enclosing RadioButton takes this item's client id as its value;
               // when unchecked, it is cleared to null.
               if (objRadio.getParent() instanceof RadioButton) {
                    ((RadioButton) objRadio.getParent()).setValue(checked ? objRadio.getClientId() : null);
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
                              // Total control names are read only while handling row 0, before any
                              // cell is skipped. With no rows the map stays empty and every Number
                              // column's total control is set to null.
                              if (iRow == 0) {
                                   String strColTotal = objColumn.getTotalControl();
                                   if ((strColTotal != null) && !strColTotal.equals("")) {
                                        // Map stores column index and corresponding totalControl name
                                        columnTotalNameMap.put(iCol, strColTotal);
                                   }
                              }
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
                                        // Blank cells add nothing.
                                        continue;
                                   }
                                   addValue = Double.parseDouble(objCell.getM_strValue().replaceAll("[^-0-9.E]", ""));
                              }
                              if (iArr[iCol] != null) {
                                   iArr[iCol] += addValue;
                              } else {
                                   iArr[iCol] = addValue;
                              }
                         }
                    }
               }

               for (int col = 0; col < lvwChildCount; col++) {
                    Column objColumn = (Column) ObjChildren.get(col);
                    if (objColumn.getColumnDataType().equals(Constant.Data_Type.Number)) {
                         String strColTotal = columnTotalNameMap.get(col);
                         // Columns with no total control name have nothing to write.
                         if ((objColumn.getTotalControl() == null) || objColumn.getTotalControl().equals("")) {
                              continue;
                         }
                         TextBox objColTotalCtrl = (TextBox) FormContext.getCurrentInstance()
                                   .getFormReference().getComponent(objColumn.getTotalControl());

                         if ((strColTotal != null) && !strColTotal.equals("") && (iArr[col] != null)) {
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
                              if (objLVW.getSelectedRows().contains(pList[i])) {
                                   objLVW.getSelectedRows().remove((Integer) pList[i]);
                              }
                         }
                    }
               }
               OFUtility.render(objComp);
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
     public void setLVWHyperLink(String pLVWName, int pRowIndex, int pColIndex, String pURL) {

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
               UIComponent objComp = (UIComponent) FormContext.getCurrentInstance().getFormReference()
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
            // pCache chooses the data cache over a direct data source query.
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

            if (pRender) {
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
                try {
                    confProps.load(is);
                } finally {
                    is.close();
                }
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
        Collections.sort(selectedIndices, (s1, s2) -> Integer.valueOf(s1).compareTo(Integer.valueOf(s2)));
        // This walks the sorted list from its last entry to its first. A failed delete is
        // logged, and the loop goes on.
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
            if (objLVW.getSelectedRows().contains(pList[i])) {
              objLVW.getSelectedRows().remove((Integer) pList[i]);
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
          if (colInfo.getAssociatedCtrl().equalsIgnoreCase(childId)) {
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
        Element parentTag = allInsertionOrderIds.get(irow);
        Elements childTag = parentTag.getChildElements("InsertionOrderIdValue");
        for (int isub = 0; isub < childTag.size(); isub++) {
          // A missing HashId or InsertionOrderId child makes get(0) throw. The error is logged and
          // no row is updated.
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
            // A row identifier absent from the response stays in the mapper for a later answer.
            if (rowIdMapperWithInsertionOrderId.get(rowIdentifier) != null) {
              String insertionOrdId = String.valueOf(rowIdMapperWithInsertionOrderId.get(rowIdentifier));
              updateComplexInsertionOrderId(objLvw, rowIdentifier, insertionOrdId);
              arry.remove(icount--);
            }
          }
        }
      }
    } catch (Exception ex) {
      NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
    }
  }

  @Override
  public List<List<String>> getDataFromDataSource(String pQuery, String xmlString) {
    return DatabaseUtil.getDataFromDataSource(pQuery, xmlString);
  }
}
