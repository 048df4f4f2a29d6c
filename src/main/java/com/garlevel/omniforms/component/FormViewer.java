package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.context.DefaultFormContext;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.FormEvent;
import com.garlevel.omniforms.excp.CustomExceptionHandler;
import com.garlevel.omniforms.util.OFUtility;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.el.ValueExpression;
import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

/** The Class <code>FormViewer</code> represents a composite UIComponent which displays a FORM based upon FormConfig
 *  with all necessary validations, events handling and features.
 * @see Form
 * @see FormContext
 * @see FormConfig
 **/
@FacesComponent(value = "com.garlevel.omniforms.component.FormViewer")
@ResourceDependencies({
	// These resources are added to any page containing this component. The jQuery core file is
	// listed ahead of the plugins that use it.
	@ResourceDependency(library = "en_us/css", name = "omniforms.css"),
	@ResourceDependency(library = "en_us/css", name ="jNotify.jquery.css"),
	@ResourceDependency(library = "scripts/jquery", name ="jquery-1.7.2.min.js" ),
	@ResourceDependency(library = "en_us/css", name = "fonts-min.css"),
	@ResourceDependency(library = "scripts/jquery", name ="jquery-ui-1.8.21.custom.min.js" ),
	@ResourceDependency(library = "scripts/jquery", name ="jNotify.jquery.min.js" ),
	@ResourceDependency(library = "scripts/jquery", name ="jNotify.jquery.js" ),
	@ResourceDependency(library = "scripts", name ="dateformbuild.js" ),
	@ResourceDependency(library = "scripts", name ="jquery.mask.js" ),
	@ResourceDependency(library = "scripts", name ="json2.js" ),
	@ResourceDependency(library = "scripts", name ="omniforms.js"),
	@ResourceDependency(library = "scripts", name ="accounting.js"),
	@ResourceDependency(library = "scripts", name ="html2canvas.js"),
	@ResourceDependency(library = "scripts", name ="jquery.plugin.html2canvas.js"),
	@ResourceDependency(library = "javax.faces", name ="jsf.js"),
	@ResourceDependency(library = "scripts/jquery", name ="jquery.mCustomScrollbar.concat.min.js" ),
	@ResourceDependency(library = "scripts/jquery", name ="jquery.mousewheel.min.js" )
})

public class FormViewer extends HtmlPanelGroup implements Serializable{

	private transient Form m_objForm;
	// Set when beforeConfirmation catches a ValidatorException for "D" or "I". Only the next
	// validateForm call with "D" or "I" reads it and clears it, and that call then skips the
	// submit notification.
	private Boolean m_ValidatorFlag = new Boolean(false);
	// Once true, nothing in this class clears it, so submitFormCompleted fires at most once for
	// this viewer instance.
	private Boolean m_SubmitFlag = new Boolean(false);
	
	/**
	 * Instantiates a new form viewer.
	 */

	public FormViewer() {
		// "block" makes the panel group render as a div rather than a span.
		setLayout ("block");
	}

	/**
	 * Used for initializing Viewer. Should be called before setting FormConfig.
	 * This method should be called when new FormViewer is created. 
	 *
	 * @param pForm             the Form Object
	 */
	public void addForm(Form pForm)
	{
		m_objForm = pForm;

		//jcs
		if(m_objForm.getJcsCache().get("iniMap")==null){
			// The INI data is loaded only when the cache has no "iniMap" yet. Later viewers reuse
			// the cached entry.
			m_objForm.setjcsIniMap();
		}
		Map<String,String> m_MapINI = (Map<String,String>)m_objForm.getJcsCache().get("iniMap");
		JSONArray m_objJSON = (JSONArray)m_objForm.getJcsCache().get("iniJSONArr");
		// Empty fallbacks keep FormContext from receiving null when the cache holds no entry.
		if(m_MapINI == null)
			m_MapINI = new HashMap<String,String>();
		FormContext.getCurrentInstance().setINIMap(m_MapINI);
		if(m_objJSON == null)
			m_objJSON = new JSONArray();
		FormContext.getCurrentInstance().setM_objINI(m_objJSON);
		//jcs end
		m_objForm.fireFormLoadedEvent();
	}

	/**
	 * Creates the Form based on the values supplied by {@code pValue} and Fires Form Populated Event
	 *
	 * @param pValue             the values to be parsed for form creation
	 */
	public void setValue(String pValue)
	{
		// getForm is used rather than the field, because the field may be null after restore and
		// getForm also registers the form on FormContext.
		m_objForm = getForm();
		m_objForm.setValue(pValue);

		// Unlike setValueAtServer, this fires the populated event after applying the value.
		m_objForm.fireFormPopulatedEvent();
	}
	
	/**
	 * Creates the Form based on the values supplied by {@code pValue}.
	 *
	 * @param pValue             the values to be parsed for form creation
	 */
	public void setValueAtServer(String pValue)
	{
		m_objForm = getForm();
		m_objForm.setValue(pValue);
	}

	/**
	 * Obtain the currently saved values.
	 *
	 * @return the value
	 */

	public String getValue() {
		return getForm().getValue();
	}

	/**
	 * Process Updates phase of JSF life cycle.
	 *
	 * @param pCtx             the current FacesContext.
	 */
	@Override
	public void processUpdates(FacesContext pCtx){
    	  Map<String, String> requestParams = pCtx.getExternalContext().getRequestParameterMap();  
           if (requestParams.containsKey("value")) {
        	   setValue(requestParams.get("value"));
           }
           // The "value" parameter is applied before the children process their updates, so child
           // updates come after it.
           super.processUpdates(pCtx);
           
           // The bound value expression is written only when this viewer's client id is among the
           // partial execute ids.
           if (FacesContext.getCurrentInstance().getPartialViewContext().getExecuteIds().contains(getClientId(pCtx))) {
               ValueExpression objExp = getValueExpression("value");
               if (objExp != null) {
                   objExp.setValue(pCtx.getELContext(), getValue());
               }
           }
	}
	
	/**
	 * Sets the FormConfig  
	 * 
	 * @param pConfig           the FormConfig for the current Form.
	 * @see FormConfig  
	 */
	public void setFormConfig(FormConfig pConfig) {
		((DefaultFormContext)FormContext.getCurrentInstance()).setFormConfig(pConfig);
	}
	
	/**
	 * Obtain the currently instantiated Form.
	 * 
	 * @return the Form
	 * @see Form
	 */
	public com.garlevel.omniforms.component.Form getForm() {
		// m_objForm is transient and is null after state restore, so it is recovered from the
		// first child, which encodeBegin sets to the Form.
		if(m_objForm == null && !getChildren().isEmpty()) {
			m_objForm = (Form) getChildren().get(0);
		}
		((DefaultFormContext)FormContext.getCurrentInstance()).setFormReference(m_objForm);
		// The config is taken from the form only when the context has none, so a config passed to
		// setFormConfig is kept.
		if(FormContext.getCurrentInstance().getFormConfig() == null && m_objForm != null) {
			((DefaultFormContext)FormContext.getCurrentInstance()).setFormConfig(m_objForm.getFormConfig());
		}
		// May be null when no form was added and there are no children yet.
		return m_objForm;
	}

	/**
	 * Begins Encoding JSF life cycle phase.
	 *
	 * @param pCtx             the current FacesContext.
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	@Override
	public void encodeBegin(FacesContext pCtx) throws IOException {
		// Children are added only on the first encode, in this order: Form, default pick list,
		// state holder. getForm relies on the Form being at index 0.
		if(getChildCount() == 0) {
			List<UIComponent> lsChildren = getChildren();
			lsChildren.add(m_objForm);
			lsChildren.add(FormContext.getCurrentInstance().getDefaultPickList());
			lsChildren.add(FormContext.getCurrentInstance().getStateHolder());
		}
		super.encodeBegin(pCtx);
	}
	
	/**
	 * Notifies the form listener that saving ({@code saveFormCompleted}) or submitting
	 * ({@code submitFormCompleted}) of the form has completed, depending upon the reason.
	 *
	 * @param pEvent             the reason for saving Form.
	 * @throws ValidatorException the validator exception
	 * @see FormEvent
	 */
	public void validateForm(String pEvent) throws ValidatorException {
		try {
			Calendar StartTime = Calendar.getInstance();
			m_objForm = getForm();
			FormEvent objEvent = new FormEvent(m_objForm, pEvent);
			// Only "D" and "I" count as submit reasons. Every other value, null included, is
			// handled as a save.
			if ("D".equals(pEvent) || "I".equals(pEvent)) {
				// if m_ValidatorFlag is true, the Validation failed in the
				// beforeConfirmation method, so the submission is skipped here
				if (m_ValidatorFlag == true) {
					// Cleared here so that only one submission is skipped per failed
					// beforeConfirmation.
					m_ValidatorFlag = false;
					return;
				}
				if (m_SubmitFlag == false) {					
					FormContext.getCurrentInstance().getFormListener().submitFormCompleted(objEvent);						
					m_SubmitFlag = true;
				}

			} else {
				FormContext.getCurrentInstance().getFormListener().saveFormCompleted(objEvent);
			}
		}
		
		catch (ValidatorException ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer", ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Invokes {@code saveFormStarted} or {@code submitFormStarted} of the form listener
	 * depending upon the reason.
	 *
	 * @param pEvent             the reason for saving Form.
	 * @throws ValidatorException the validator exception
	 * @see Form
	 * @see FormEvent
	 */
	public void beforeConfirmation(String pEvent) throws ValidatorException {
		try {
			m_objForm = getForm();
			FormEvent objEvent = new FormEvent(m_objForm, pEvent);
			if ("D".equals(pEvent) || "I".equals(pEvent)){
				
				FormContext.getCurrentInstance().getFormListener().submitFormStarted(objEvent);
			}
			else
				FormContext.getCurrentInstance().getFormListener().saveFormStarted(objEvent);
		}
		catch (ValidatorException ex)
		{
			// Makes the following "D" or "I" validateForm call return without notifying the
			// listener.
			m_ValidatorFlag = "D".equals(pEvent) || "I".equals(pEvent);
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer", ex.getMessage(), ex);
			throw ex;
		}
	}
	
	/**
	 * Calls continueExecution of the form listener.
	 * This method is used for executing customized method in the JSF page.
	 * The JSON object contains the EventHandler and its Parameters.
	 *
	 * @param m_objJson            the JSON Object.
	 * @see Form
	 * @see FormEvent
	 */
	public void executeCustomizedMethod(JSONObject m_objJson){

		try {
			m_objForm = getForm();
			String m_sEventHandler = m_objJson.get("EventHandler").toString();
			JSONParser parser = new JSONParser();
			// "Parameters" is turned into text and parsed again, so it must serialise to a JSON
			// object.
			JSONObject m_jsonParam = (JSONObject)parser.parse(new StringReader(m_objJson.get("Parameters").toString()));
			HashMap<String,String> m_mapParams = new HashMap<String,String>();
			Set paramNameSet = m_jsonParam.keySet();
			Iterator iter = paramNameSet.iterator();
			while (iter.hasNext()){

				String paramName = (String)iter.next();
				// Every parameter value must be a String. Numbers or nested objects fail this
				// cast.
				String paramValue = (String) m_jsonParam.get(paramName);
				m_mapParams.put(paramName, paramValue);
			}
			FormContext.getCurrentInstance().getFormListener().continueExecution(m_sEventHandler,m_mapParams);
		} 
		catch(ValidatorException validEx){
			// CustomExceptionHandler messages are rethrown as they are, with no state update and
			// no log entry.
			if (validEx.getFacesMessage() instanceof CustomExceptionHandler) {
				throw validEx;
			}
			else {
				// The message detail carries the component name. A null detail becomes "" before
				// the error state is sent.
				String compName = validEx.getFacesMessage().getDetail();
				if (compName == null){
					compName = "";
				}
				OFUtility.updateState(compName, "error", validEx.getFacesMessage().getSummary(), "eventDispatched");
			}
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer", validEx);
			throw validEx;
		}
		catch (Exception ex) {
			// Any other failure is only logged and not rethrown. A missing "EventHandler" or a
			// non-String parameter value ends up here, and continueExecution is then not called.
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer", ex);
		}
		
	}

	
	/**
	 * It updates the AOC Attribute Values
	 * @param xml AOC XML updated as a String Object.  
	 */
	public void updateAOCAttributes(String xml){
		m_objForm = getForm();
		m_objForm.updateAOCAttributes(xml);
	}
	
}
