/*
 * Holds a date in a text input and converts it between the display pattern kept in state
 * (getFormat), database strings, XML field nodes and web-service parameter maps. Most properties
 * live in the StateHelper, while the command map travels separately as the second slot of the
 * array built by saveState and read by restoreState. Each setValue call in this class goes through
 * the override, which compares the old and new values and raises a VALUE_CHANGED ajax event
 * through the current FormContext when they differ, so loading data from any source triggers
 * change handling. Min and max dates are converted with whatever format is set at the time of the
 * call, so setFormat must come first.
 */
package com.garlevel.omniforms.component;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.component.behavior.AjaxBehavior;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.convert.DateTimeConverter;
import com.garlevel.omniforms.convert.GenericConverter;
import com.garlevel.omniforms.event.ChangeEventHolder;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.event.command.ICommand;
import com.garlevel.omniforms.event.command.webservice.WSDataHolder;
import com.garlevel.omniforms.model.FieldHolder;
import com.garlevel.omniforms.util.Constant.Data_Type;
import com.garlevel.omniforms.util.Constant.EVENT;
import com.garlevel.omniforms.util.Constant.PROPERTY;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.faces.application.FacesMessage;
import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.html.HtmlInputText;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.event.AjaxBehaviorEvent;

import nu.xom.Element;
import nu.xom.Nodes;

@FacesComponent(value = "com.garlevel.omniforms.component.DatePicker")
@ResourceDependencies(value = { @ResourceDependency(library = "en_us/css", name = "omniforms.css") })
public class DatePicker extends HtmlInputText
        implements Serializable, FieldHolder, DBDataHolder, DateHolder, CommandHolder, EventSource, WSDataHolder,
        IComponent, ChangeEventHolder, RepeaterChild {

	// Commands to run per event; null until setRegisteredCommands is called. Being transient, it
	// is carried across requests by saveState and restoreState, not by Java serialization.
	private transient Map<EVENT, List<ICommand>> m_objCommandMap;
	// Local copy of the custom CSS, used by getCustomCSS as the default when the state holds no
	// entry.
	private String customCSS = "";

	public DatePicker() {
		super();
		setRendererType("com.garlevel.omniforms.component.render.DatePickerRenderer");
	}

	public String getName() {
		return (String) getStateHelper().get(PROPERTY.Name);
	}

	public void setName(String pName) {
		// The state keeps the name after OFUtility.processId, while the component id gets the raw
		// name; getClientId returns the processed one.
		getStateHelper().put(PROPERTY.Name, OFUtility.processId(pName));
		setId(pName);
	}
	
	public String getFieldName() {
		return (String) getStateHelper().get(PROPERTY.Field);
	}

	public void setFieldName(String pFieldName) {
		getStateHelper().put(PROPERTY.Field, pFieldName);
	}

	public String getFormat() {
		return (String) getStateHelper().get(PROPERTY.Format);
	}

	public void setFormat(String pFormat) {
		getStateHelper().put(PROPERTY.Format, pFormat);
	}

	public String getDefaultValue() {
		return (String) getStateHelper().get(PROPERTY.DefaultValue);
	}

	public void setDefaultValue(String pDefaultValue) {
		getStateHelper().put(PROPERTY.DefaultValue, pDefaultValue);
	}

	public String getMinDate() {
		return (String) getStateHelper().get(PROPERTY.MinDate);
	}

	public void setMinDate(String pMinDate) {
		// The literal "currentDate" becomes today's date in yyyy/MM/dd, so the conversion below
		// only ever receives that input pattern.
		if ("currentDate".equals(pMinDate)) {
			SimpleDateFormat dt1 = new SimpleDateFormat("yyyy/MM/dd");
			pMinDate = dt1.format(new Date());
		}
		getStateHelper().put(PROPERTY.MinDate, OFUtility.convertDate(pMinDate, "yyyy/MM/dd", getFormat()));
	}

	public String getMaxDate() {
		return (String) getStateHelper().get(PROPERTY.MaxDate);
	}

	public void setMaxDate(String pMaxDate) {
		if ("currentDate".equals(pMaxDate)) {
			SimpleDateFormat dt1 = new SimpleDateFormat("yyyy/MM/dd");
			pMaxDate = dt1.format(new Date());
		}
		getStateHelper().put(PROPERTY.MaxDate, OFUtility.convertDate(pMaxDate, "yyyy/MM/dd", getFormat()));
	}

	public String getZone() {
		return (String) getStateHelper().get(PROPERTY.Zone);
	}

	public void setZone(String pZone) {
		getStateHelper().put(PROPERTY.Zone, pZone);
	}

	public boolean isEditable() {
		// Unboxing a null here throws NullPointerException, so setEditable must have been called
		// before this is read.
		return (Boolean) getStateHelper().get(PROPERTY.Editable);
	}

	public void setEditable(boolean pEditable) {
		getStateHelper().put(PROPERTY.Editable, pEditable);
	}

	// The client id is the component name itself
	@Override
	public String getClientId(FacesContext pContext) {
		return getName();
	}

	public String getFamily() {
		return "com.garlevel.omniforms.component";
	}

	public void setRegisteredCommands(Map<EVENT, List<ICommand>> pMap) {
		m_objCommandMap = pMap;
	}

	public List<ICommand> getRegisteredCommands(EVENT pEvent) {
		// Returns null both when no map is registered and when the event has no entry.
		if (m_objCommandMap == null)
			return null;
		return m_objCommandMap.get(pEvent);
	}

	// Only the first node is read; a missing, null or blank value returns early and leaves the
	// current value untouched.
	public void setFieldData(Nodes pNodes) {
		if (pNodes.size() == 0)
			return;
		String strValue = pNodes.get(0).getValue();
		if (strValue == null || strValue.trim().length() == 0)
			return;
		Data_Type objDataType = getDataType();
		String strDBFormat = null;
		// getDataType must already be set, otherwise equals is called on null.
		if (objDataType.equals(Data_Type.Short_Date)) {
			strDBFormat = "yyyy-MM-dd";
		} else {
			strDBFormat = "yyyy-MM-dd HH:mm:ss.SSS";
		}
		// Any dot counts as a fraction, so a value without one gets ".000" for the millisecond
		// pattern; for Short_Date the suffix is trailing text that parse(String) ignores.
		if (strValue.indexOf(".") < 0) {
			strValue = strValue + ".000";
		}

		try {
			// Goes through the overriding setValue, so a successful load can fire a change event.
			setValue(new SimpleDateFormat(strDBFormat, Locale.ENGLISH).parse(strValue));
		} catch (ParseException ex) {
			// retry with the date-only format
			strDBFormat = "yyyy-MM-dd";
			try {
				setValue(new SimpleDateFormat(strDBFormat, Locale.ENGLISH).parse(strValue));
			} catch (ParseException ex1) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
						"OmniformsViewer", ex.getMessage(), ex1);
			}
			// Runs after the retry whatever its outcome, so a value that only parses as date-only
			// still leaves a log entry.
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}

	}

	// Turns a stored database string into display text in getFormat; it returns "" for blank input
	// or when neither pattern parses, and it never changes the component value.
	public String setFieldData(String strValue) {
		if (strValue == null || strValue.trim().length() == 0)
			return "";
		Data_Type objDataType = getDataType();
		String strDBFormat = null;
		if (objDataType.equals(Data_Type.Short_Date)) {
			strDBFormat = "yyyy-MM-dd";
		} else {
			strDBFormat = "yyyy-MM-dd HH:mm:ss.SSS";
		}
		if (strValue.indexOf(".") < 0) {
			strValue = strValue + ".000";
		}

		Date date = null;
		try {
			date = new SimpleDateFormat(strDBFormat, Locale.ENGLISH).parse(strValue);
			// Parsing uses English, while formatting uses the default locale with the display
			// pattern.
			return new SimpleDateFormat(getFormat()).format(date);
		} catch (ParseException ex) {
			// retry with the date-only format
			strDBFormat = "yyyy-MM-dd";
			try {
				date = new SimpleDateFormat(strDBFormat, Locale.ENGLISH).parse(strValue);
				return new SimpleDateFormat(getFormat()).format(date);
			} catch (ParseException ex1) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
						"OmniformsViewer", ex.getMessage(), ex1);
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
						"OmniformsViewer", ex.getMessage(), ex);
			}
		}

		return "";

	}

	// Wraps the current value in an XML element for saving. In a RepeaterColumn the value is taken
	// as display text; elsewhere a Date is formatted directly and other values are parsed with the
	// display pattern first. A null value, or any failure, which is logged, yields an empty
	// element.
	public Nodes getFieldData() {
		Data_Type objDataType = getDataType();
		String strDBFormat = null;
		if (objDataType.equals(Data_Type.Short_Date)) {
			strDBFormat = "yyyy-MM-dd";
		} else {
			strDBFormat = "yyyy-MM-dd HH:mm:ss.SSS";
		}

		// Only the last dot-separated segment names the element, so a field name "order.shipDate"
		// gives "shipDate"; the field name must be set and non-empty, or strToken stays null.
		StringTokenizer strNodes = new StringTokenizer(getFieldName(), ".");
		String strToken = null;
		while (strNodes.hasMoreTokens()) {
			strToken = strNodes.nextToken();
		}
		Element objElm = new Element(strToken);
		Object objValue = getValue();
		if (objValue != null) {
			try{
				if (getParent() instanceof RepeaterColumn) {
					Date date = new SimpleDateFormat(getFormat()).parse(objValue.toString());
					objElm.appendChild(new SimpleDateFormat(strDBFormat).format(date));
					Nodes pNodes = new Nodes();
					pNodes.append(objElm);
					return pNodes;
				} else {
					try {
						// format(Object) accepts a Date, or a Number taken as epoch milliseconds;
						// any other type throws IllegalArgumentException and is handled by the
						// parse below.
						objElm.appendChild(new SimpleDateFormat(strDBFormat).format(objValue));
					} catch (Exception ex) { // value is not a Date, parse it with the display format
						Date date = new SimpleDateFormat(getFormat()).parse(objValue.toString());
						objElm.appendChild(new SimpleDateFormat(strDBFormat).format(date));
					}
				}
			}catch (Exception ex) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
						"OmniformsViewer", ex.getMessage(), ex);
			}
		}
		Nodes pNodes = new Nodes();
		pNodes.append(objElm);
		return pNodes;
	}

	// Same element building as getFieldData(), but from a supplied string, and failures are
	// swallowed without logging, leaving the element empty.
	public Nodes getFieldData(String objValue) {
		Data_Type objDataType = getDataType();
		String strDBFormat = null;
		if (objDataType.equals(Data_Type.Short_Date)) {
			strDBFormat = "yyyy-MM-dd";
		} else {
			strDBFormat = "yyyy-MM-dd HH:mm:ss.SSS";
		}

		StringTokenizer strNodes = new StringTokenizer(getFieldName(), ".");
		String strToken = null;
		while (strNodes.hasMoreTokens()) {
			strToken = strNodes.nextToken();
		}
		Element objElm = new Element(strToken);
		if (objValue != null) {
			try {
				
				if (getParent() instanceof RepeaterColumn) {
					Date date = new SimpleDateFormat(getFormat()).parse(objValue.toString());
					objElm.appendChild(new SimpleDateFormat(strDBFormat).format(date));
					Nodes pNodes = new Nodes();
					pNodes.append(objElm);
					return pNodes;
				} else {
					try {
						// objValue is a String here, so format(Object) throws and the catch always
						// does the conversion.
						objElm.appendChild(new SimpleDateFormat(strDBFormat).format(objValue));
					} catch (Exception ex) { // value is not a Date, parse it with the display format
						Date date = new SimpleDateFormat(getFormat()).parse(objValue.toString());
						objElm.appendChild(new SimpleDateFormat(strDBFormat).format(date));
					}
				}
				
			} catch (Exception ex) {
			}
		}
		Nodes pNodes = new Nodes();
		pNodes.append(objElm);
		return pNodes;
	}

	// Also installs the date converter; setDBData only loads a value when a converter exists, so
	// this must be called before data is loaded.
	public void setDataType(Data_Type pType) {
		getStateHelper().put(PROPERTY.DataType, pType);
		setConverter(new GenericConverter(new DateTimeConverter()));
	}

	public Data_Type getDataType() {
		return (Data_Type) getStateHelper().get(PROPERTY.DataType);
	}
	
	// Reads row 0 at column pDataIndex and returns the next index so callers can walk columns in
	// order. A null pData consumes nothing and returns the same index; with no converter the value
	// is left as is but the index still advances.
	public int setDBData(List<List<String>> pData, int pDataIndex) {
		if (pData == null)
			return pDataIndex;
		String strValue = pData.get(0).get(pDataIndex);
		if (strValue != null) {
			Converter objConvt = getConverter();
			if (objConvt != null) {
				try {

					SimpleDateFormat objFormatter = new SimpleDateFormat(getFormat(), OFUtility.getLocale());
					SimpleDateFormat formatter = null;
					FormConfig objFrmConfig = FormContext.getCurrentInstance().getFormConfig();
					String dbType = null;
					if (objFrmConfig != null) {
						dbType = objFrmConfig.getConfigElement("DBType");
					}
					// When DBType is set and is not mssql, values are read as dd-MMM-yy; when it
					// is mssql or missing, the full timestamp pattern with milliseconds is used.
					if (dbType != null && !dbType.equalsIgnoreCase("mssql")) {
						formatter = new SimpleDateFormat("dd-MMM-yy");
					} else {
						formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					}

					// The stored value becomes display text in getFormat, not a Date object.
					strValue = objFormatter.format(formatter.parse(strValue));
					setValue(strValue);

				} catch (ParseException pe) {
					FacesMessage objMessage = new FacesMessage(MessageFactory.getMessage("INVLD_VAL"));
					// A value matching neither database pattern aborts the load with the INVLD_VAL
					// message instead of being logged.
					throw new ConverterException(objMessage);
				}
			}
		} else {
			setValue(null);
		}
		return pDataIndex + 1;
	}

	// Reads the entry keyed by the component name from the first map only; an empty list leaves
	// the value unchanged.
	public void setWSParamValues(List<Map<String, Object>> pList) {
		if (pList.isEmpty()) {
			return;
		}
		Map<String, Object> paramValueMap = pList.get(0);
		Object value = paramValueMap.get(getName());

		SimpleDateFormat objFormatter = new SimpleDateFormat(getFormat(), OFUtility.getLocale());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// A missing key gives the text "null", which fails to parse; on any failure the raw
			// object, possibly null, is stored unchanged.
			value =  objFormatter.format(formatter.parse(String.valueOf(value)));
		} catch (ParseException ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);

		}

		
		setValue(value);

	}

	// Returns one map with a single entry, the component name mapped to yyyy-MM-dd'T'HH:mm:ss
	// text.
	public List<Map<String, Object>> getWSParamValues() {
		List<Map<String, Object>> objParamNode = new LinkedList<Map<String, Object>>();
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

		Date date = null;
		// A null value becomes the text "null"; when no pattern parses, this raw text is what gets
		// sent.
		String strValue = String.valueOf(getValue());
		try {
			if (getValue() instanceof Date) {
				strValue = sdf1.format(getValue()).toString();
			} else {
				// Non-Date values are tried first with milliseconds, then, in the catch, without
				// them.
				date = sdf2.parse(strValue);
				strValue = sdf1.format(date).toString();
			}
		} catch (ParseException ex) {
			try {
				date = sdf3.parse(strValue);
				strValue = sdf1.format(date).toString();
			} catch (ParseException e) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
						"OmniformsViewer", e.getMessage(), e);
			}
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}
		paramValueMap.put(getName(), strValue);
		
		objParamNode.add(paramValueMap);
		return objParamNode;
	}

	public Object saveState(FacesContext pContext) {
		// Slot 0 holds the inherited state and slot 1 the command map; restoreState relies on this
		// order.
		Object[] objState = new Object[2];
		objState[0] = super.saveState(pContext);
		objState[1] = m_objCommandMap;
		return objState;
	}

	public void restoreState(FacesContext pContext, Object pState) {
		Object[] objState = (Object[]) pState;
		super.restoreState(pContext, objState[0]);
		m_objCommandMap = (Map<EVENT, List<ICommand>>) objState[1];
	}

	public void clear() {
		setValue(null);
	}
	
	public void fireChangeEvent(Object pOldValue, Object pNewValue) {
		// Null and "" count as equal here, so clearing an empty field raises no event.
		if ((pOldValue == null && "".equals(pNewValue)) || ("".equals(pOldValue) && pNewValue == null))
			return;
		// Identity and equals checks in both directions stop the event for any equal pair,
		// including two nulls.
		if (pOldValue == pNewValue)
			return;
		else if (pOldValue != null && pOldValue.equals(pNewValue))
			return;
		else if (pNewValue != null && pNewValue.equals(pOldValue))
			return;
		AjaxBehavior objBehavior = new AjaxBehavior(EVENT.VALUE_CHANGED);
		// Needs a current FormContext; the event reports this component as its source.
		FormContext.getCurrentInstance().getEventMulticaster()
				.processAjaxBehavior(new AjaxBehaviorEvent(this, objBehavior));
	}

	public void setValue(Object value) {
		Object objOldValue = getValue();
		// The old value must be read before the update for the comparison to work.
		super.setValue(value);
		fireChangeEvent(objOldValue, value);
	}

	@Override
	public void setRepeaterChild(boolean pValue) {
		getStateHelper().put(PROPERTY.RepChild, pValue);
	}

	@Override
	public Boolean isRepeaterChild() {
		return (Boolean) getStateHelper().get(PROPERTY.RepChild);
	}

	@Override
	public void setRepeaterChildId(String pValue) {
		getStateHelper().put(PROPERTY.RepChildId, pValue);
	}

	@Override
	public String getRepeaterChildId() {
		return (String) getStateHelper().get(PROPERTY.RepChildId);
	}

	@Override
	public void setRepeaterChildValue(Object pValue) {
		getStateHelper().put(PROPERTY.RepChildValue, pValue);
	}

	@Override
	public String getRepeaterChildValue() {
		return (String) getStateHelper().get(PROPERTY.RepChildValue);
	}

	@Override
	public void setRepeaterChildMap(HashMap<String, Object> pMap) {
		getStateHelper().put(PROPERTY.RepChildMap, pMap);
	}

	@Override
	public HashMap<String, Object> getRepeaterChildMap() {
		return (HashMap<String, Object>) getStateHelper().get(PROPERTY.RepChildMap);
	}

	@Override
	public void setRepeaterColIndex(int pValue) {
		getStateHelper().put(PROPERTY.RepColIndex, pValue);
	}

	@Override
	public int getRepeaterColIndex() {
		// Unboxing fails if the column index was never stored; the same holds for the row index
		// below.
		return (int) getStateHelper().get(PROPERTY.RepColIndex);
	}

	@Override
	public void setRepeaterRowIndex(int pValue) {
		getStateHelper().put(PROPERTY.RepRowIndex, pValue);
	}

	@Override
	public int getRepeaterRowIndex() {
		return (int) getStateHelper().get(PROPERTY.RepRowIndex);
	}
	
	@Override
	public void setRepChildMandatory(boolean pValue){
		getStateHelper().put(PROPERTY.repChildMandatory, pValue);
	}

	@Override
	public Boolean isRepChildMandatory() {
		return (Boolean) getStateHelper().get(PROPERTY.repChildMandatory);
	}
	
	public String getCustomCSS() {
		// Returns the state entry when present, otherwise the local field.
		return (String) getStateHelper().eval("customCSS", customCSS);
	}

	public void setCustomCSS(String customCSS) {
		this.customCSS = customCSS;
		// The local field is not part of saveState, so after a restore only the state entry keeps
		// the value.
		getStateHelper().put("customCSS", customCSS);
	}

}
