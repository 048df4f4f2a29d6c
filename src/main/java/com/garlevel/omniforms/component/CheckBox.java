/*
 * A JSF boolean checkbox component that keeps its name, bound field, zone and repeater settings in
 * the state helper, so they survive between requests. Its event commands live in a transient map
 * that saveState and restoreState carry by hand. The value arrives from three sources, an XML node
 * list, database rows and web-service parameter maps, and each one lands in setValue. It goes back
 * out either as one XML element named after the last dotted part of the field name or as a
 * one-entry map keyed by the component name.
 */
package com.garlevel.omniforms.component;

import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.event.command.ICommand;
import com.garlevel.omniforms.event.command.webservice.WSDataHolder;
import com.garlevel.omniforms.model.FieldHolder;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.html.HtmlSelectBooleanCheckbox;
import javax.faces.context.FacesContext;

import nu.xom.Element;
import nu.xom.Nodes;

@FacesComponent("com.garlevel.omniforms.component.CheckBox")
@ResourceDependencies({
	@ResourceDependency(name = "omniforms.css", library = "en_us/css") })
public class CheckBox extends HtmlSelectBooleanCheckbox implements Serializable, FieldHolder,
		DBDataHolder, CommandHolder, EventSource, WSDataHolder, IComponent,RepeaterChild {
	
	// Marked transient, so Java serialization skips it, but saveState stores it in slot 1 of the
	// state array, so JSF state saving still keeps it. It stays null until setRegisteredCommands
	// is called.
	private transient Map<Constant.EVENT, List<ICommand>> m_objCommandMap;
	
	/** Names of the valid events */
	private static final Collection<String> EVENT_NAMES = 
			Collections.unmodifiableCollection(Arrays.asList("blur", "click", "focus"));
	
	public CheckBox() {
		// Links this component to the CheckBoxRenderer, which does all of its HTML output.
		setRendererType("com.garlevel.omniforms.component.render.CheckBoxRenderer");
	}

	/* (non-Javadoc)
	 * @see javax.faces.component.UIComponent#getClientId(javax.faces.context.FacesContext)
	 */
	@Override
	public String getClientId(FacesContext pContext) {
		// The client id is the stored name, not an id built from parent naming containers, and it
		// is null until setName is called.
		return getName();
	}
	/* (non-Javadoc)
	 * @see com.garlevel.omniforms.model.FieldHolder#getName()
	 */
	@Override
	public String getName() {
		return (String) getStateHelper().get(Constant.PROPERTY.Name);
	}
	
	/* (non-Javadoc)
	 * @see com.garlevel.omniforms.model.FieldHolder#setName(java.lang.String)
	 */
	@Override
	public void setName(String pName) {
		// The state helper receives the name after OFUtility.processId, while setId receives the
		// raw argument, so the two may not match.
		getStateHelper().put(Constant.PROPERTY.Name,
				OFUtility.processId(pName));
		setId(pName);
	}
	
	/* (non-Javadoc)
	 * @see com.garlevel.omniforms.model.FieldHolder#getFieldName()
	 */
	@Override
	public String getFieldName() {
		return (String)getStateHelper().get(Constant.PROPERTY.Field);
	}
	
	/* (non-Javadoc)
	 * @see com.garlevel.omniforms.model.FieldHolder#setFieldName(java.lang.String)
	 */
	@Override
	public void setFieldName(String pMapping) {
		getStateHelper().put(Constant.PROPERTY.Field,pMapping);
	}
	
	public String getZone() {
		return (String)getStateHelper().get(Constant.PROPERTY.Zone);
	}
	
	public void setZone(String pZone) {
		getStateHelper().put(Constant.PROPERTY.Zone,pZone);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.garlevel.omniforms.event.command.CommandHolder#setRegisteredCommands
	 * (java.util.Map)
	 */
	@Override
	public void setRegisteredCommands(Map<Constant.EVENT, List<ICommand>> pMap) {
		m_objCommandMap = pMap;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.garlevel.omniforms.event.command.CommandHolder#getRegisteredCommands
	 * (com.garlevel.omniforms.util.Constant.EVENT)
	 */
	@Override
	public List<ICommand> getRegisteredCommands(Constant.EVENT pEvent) {
		// The result is null both when no map has been registered and when the event has no entry,
		// so callers must check for null.
		if (m_objCommandMap == null)
			return null;
		return m_objCommandMap.get(pEvent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.garlevel.omniforms.model.FieldHolder#setFieldData(nu.xom.Nodes)
	 */
	@Override
	public void setFieldData(Nodes pNodes) {
		// An empty node list leaves the current value unchanged. Otherwise only the first node is
		// read, and it must be an Element or the cast fails.
		if (pNodes.size() == 0)
			return;
		Element objNodeData = (Element) pNodes.get(0);
		setValue(objNodeData.getValue());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garlevel.omniforms.model.FieldHolder#getFieldData()
	 */
	@Override
	public Nodes getFieldData() {
		// Only the last dot-separated token is kept, so the field name "order.items.accepted"
		// gives an element named "accepted". A null field name makes the tokenizer throw.
		StringTokenizer strNodes = new StringTokenizer(getFieldName(), ".");
		String strToken = null;
		while (strNodes.hasMoreTokens())
			strToken = strNodes.nextToken();
		// XML Processing for DB Data Node
		Element objElm = new Element(strToken);

		// The value must be non-null. It is written through toString, so Boolean.TRUE becomes the
		// text "true".
		objElm.appendChild(getValue().toString());
		Nodes pNodes = new Nodes();
		pNodes.append(objElm);
		return pNodes;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.faces.component.UIComponentBase#getFamily()
	 */
	@Override
	public String getFamily() {
		return "com.garlevel.omniforms.component";
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.garlevel.omniforms.model.DBDataHolder#setDBData(java.util.List,
	 * int)
	 */
	@Override
	public int setDBData(List<List<String>> pRows, int pColIndex) {
		// Only one column of the first row is read, and the returned index lets the caller hand
		// the next column to the next component. For example, with the row ["7","true"] and index
		// 1, the value becomes "true" and 2 is returned. If the index is past the end of the row,
		// nothing is set and the same index comes back.
		if(pRows.isEmpty())
			return pColIndex;
		List<String> objRow = pRows.get(0);
		if(pColIndex < objRow.size()){
			setValue(objRow.get(pColIndex));
			pColIndex++;
		}
		return pColIndex;
		
	}
	
	@Override
	public void setWSParamValues(List<Map<String, Object>> pList) {
		
		// Only the first map is used, and an empty list sets nothing. The map must hold an entry
		// under this component's name, or the lookup fails.
		if (pList.isEmpty()) {
			return;
		}
		Map<String, Object> paramValueMap = pList.get(0);
		// The mapped value is stored as its string form, so a Boolean parameter ends up as "true"
		// or "false".
		String value = paramValueMap.get(getName()).toString();
		
		setValue(value);

	}

	@Override
	public List<Map<String, Object>> getWSParamValues() {
		
		List<Map<String, Object>> objParamNode = new LinkedList<Map<String, Object>>();
		
		Map<String, Object> paramValueMap = new HashMap<String, Object>();
		
		// The value is stored as-is, not converted to a string, under the component name.
		// setWSParamValues reads from that same key.
		paramValueMap.put(getName(), getValue());
		
		objParamNode.add(paramValueMap);
		
		
		return objParamNode;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.faces.component.UIComponentBase#saveState(javax.faces.context.
	 * FacesContext)
	 */
	@Override
	public Object saveState(FacesContext pContext) {
		// The slot order must match restoreState: slot 0 holds the superclass state and slot 1
		// holds the command map.
		Object[] objState = new Object[2];
		objState[0] = super.saveState(pContext);
		objState[1] = m_objCommandMap;
		return objState;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.faces.component.UIComponentBase#restoreState(javax.faces.
	 * context.FacesContext, java.lang.Object)
	 */
	@Override
	public void restoreState(FacesContext pContext, Object pState) {
		Object[] objState = (Object[]) pState;
		super.restoreState(pContext, objState[0]);
		// Unchecked cast that relies on saveState having put this map type in slot 1.
		m_objCommandMap = (Map<Constant.EVENT, List<ICommand>>) objState[1];
	}
	
	/**
	 * @see com.garlevel.omniforms.component.IComponent#clear()
	 */
	@Override
	public void clear() {
		// Clearing sets the string "false" rather than a Boolean, which matches the string values
		// set by the data loaders above.
		setValue("false");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.garlevel.omniforms.event.EventSource#getEventNames()
	 */
	@Override
	public Collection<String> getEventNames() {
		return EVENT_NAMES;
	}
	
	@Override
	public void setRepeaterChild(boolean pValue){
		getStateHelper().put(Constant.PROPERTY.RepChild,pValue);
	}
	
	@Override
	public Boolean isRepeaterChild(){
		// Returns null when the flag has never been set, so callers should not unbox it directly.
		return (Boolean) getStateHelper().get(Constant.PROPERTY.RepChild);
	}
	
	@Override
	public void setRepeaterChildId(String pValue){
		getStateHelper().put(Constant.PROPERTY.RepChildId,pValue);
	}
	
	@Override
	public String getRepeaterChildId(){
		return (String)getStateHelper().get(Constant.PROPERTY.RepChildId);
	}
	
	@Override
	public void setRepeaterChildValue(Object pValue){
		getStateHelper().put(Constant.PROPERTY.RepChildValue,pValue);
	}
	
	@Override
	public String getRepeaterChildValue(){
		// The setter accepts any Object, but this cast throws ClassCastException for anything that
		// is not a String.
		return (String)getStateHelper().get(Constant.PROPERTY.RepChildValue);
	}
	@Override
	public void setRepeaterChildMap(HashMap<String,Object> pMap){
		getStateHelper().put(Constant.PROPERTY.RepChildMap,pMap);
	}
	
	@Override
	
	public HashMap<String,Object> getRepeaterChildMap(){
		return (HashMap<String,Object>)getStateHelper().get(Constant.PROPERTY.RepChildMap);
	}

	@Override
	public void setRepeaterColIndex(int pValue) {
		getStateHelper().put(Constant.PROPERTY.RepColIndex, pValue);	
	}

	@Override
	public int getRepeaterColIndex() {
		// Unboxing fails with a NullPointerException if setRepeaterColIndex has never been called.
		return (Integer)getStateHelper().get(Constant.PROPERTY.RepColIndex);
	}

	@Override
	public void setRepeaterRowIndex(int pValue) {
		getStateHelper().put(Constant.PROPERTY.RepRowIndex,pValue);
		
	}

	@Override
	public int getRepeaterRowIndex() {
		// Like the column index, this must be set first or unboxing a null fails.
		return (Integer)getStateHelper().get(Constant.PROPERTY.RepRowIndex);
	}
	
	@Override
	public void setRepChildMandatory(boolean pValue) {
		getStateHelper().put(Constant.PROPERTY.repChildMandatory, pValue);		
	}

	@Override
	public Boolean isRepChildMandatory() {
		// Returns null when the flag was never set.
		return (Boolean)getStateHelper().get(Constant.PROPERTY.repChildMandatory);
	}

	
}
