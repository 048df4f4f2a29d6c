/*
 * Tree of web-service parameters, each named after its XML element and either holding child
 * parameters or, as a leaf, tied to a form control by name. appendParamXml and appendRetXml walk
 * the tree to build XOM request elements, one element per parameter. setDataInMappedControl walks
 * a response element the other way and writes values into the mapped WSDataHolder components. For
 * array parameters it turns repeated elements into one map per row. Control lookups go through
 * FormContext.getCurrentInstance().
 */
package com.garlevel.omniforms.event.command;

import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.command.webservice.WSDataHolder;
import com.garlevel.omniforms.util.OFUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.Elements;

public class Parameter implements Serializable {
	
	private String m_strParamName;
	private String m_strMappedControl;
	/**
	 * When true, the response reader treats each element with this parameter's name under the
	 * given root as a separate row.
	 */
	private boolean m_bArray;
	private List<Parameter> m_lsChildParams = new ArrayList<Parameter>();
	/**
	 * Kept and exposed only; none of the XML methods here read it.
	 */
	private int m_iCurrRow;
	/**
	 * addChild does not set this, so callers set it themselves.
	 */
	private Parameter m_objParent;
	
	public Parameter (String pName) {
		m_strParamName = pName;
	}
	
	public boolean isArray() {
		return m_bArray;
	}
	public void setArray(boolean pArray) {
		this.m_bArray = pArray;
	}
	public int getCurrRow() {
		return m_iCurrRow;
	}
	public void setCurrRow(int pCurrRow) {
		this.m_iCurrRow = pCurrRow;
	}
	public List<Parameter> getChildParameters() {
		return m_lsChildParams;
	}
	/**
	 * Replaces the child list with the caller's list object itself; element types are not checked.
	 */
	public void setChildParameters(List pChildParams) {
		this.m_lsChildParams = pChildParams;
	}
	public Parameter getParent(){
		return m_objParent;
	}
	public void setParent(Parameter pParent) {
		this.m_objParent = pParent;
	}
	public String getMappedControl() {
		return m_strMappedControl;
	}
	public void setMappedControl(String pMappedControl) {
		this.m_strMappedControl = pMappedControl;
	}
	public String getParameterName() {
		return m_strParamName;
	}
	public void setParameterName(String pParamName) {
		this.m_strParamName = pParamName;
	}
	public void addChild( Parameter pChild) {
		m_lsChildParams.add(pChild);
	}
	
	public void appendParamXml(Element pRoot){
		appendParamXml(pRoot, null);
	}
	
	/**
	 * used for appending variable input parameter xml to the base xml,
	 * which is to be send with the web service request
	 * @param pRoot
	 * @param pListOfMaps
	 */
	@SuppressWarnings("unchecked")
	public void appendParamXml(Element pRoot, List<Map<String, Object>> pListOfMaps) {
		// XOM's Element constructor throws when the parameter name is not a legal XML name.
		Element paramNode= new Element(getParameterName());
		
		if(!getChildParameters().isEmpty()){
			for(int iChildParam = 0; iChildParam < getChildParameters().size(); iChildParam++){
				Parameter childParameter=getChildParameters().get(iChildParam);
				// Children are always called with null, whatever list this call received.
				childParameter.appendParamXml(paramNode, null);
			}
		} else {
			// A mapped leaf's text is the value stored under the control's own name in the first
			// map of getWSParamValues. For example, parameter "qty" mapped to "amt" with first map
			// {amt=12} gives <qty>12</qty>. A missing key writes the text "null", and an empty
			// list throws IndexOutOfBoundsException. A leaf with no mapping stays an empty
			// element.
			if(getMappedControl()!=null && !getMappedControl().equals("")){
				WSDataHolder component = (WSDataHolder) FormContext.getCurrentInstance().getFormReference().getComponent(getMappedControl());
				List<Map<String,Object>> WSParamMaps = component.getWSParamValues();
				paramNode.appendChild(String.valueOf(WSParamMaps.get(0).get(getMappedControl())));
			}
		}
		pRoot.appendChild(paramNode);
    }
	
	/**
	 * utilized for appending return Parameters 
	 * to a common base object xml which is sent with the web service request
	 * @param pRoot
	 */
	public void appendRetXml(Element pRoot){
		// Parents only nest their children. A leaf "total" becomes <total
		// isMapped="true">total</total>.
		Element nodeParam= new Element(getParameterName());
		if(getChildParameters().size() > 0)
			for(int iParamIndex = 0; iParamIndex < getChildParameters().size(); iParamIndex++){
				Parameter objChildParam=getChildParameters().get(iParamIndex);
				objChildParam.appendRetXml(nodeParam);
			}
		else{
			nodeParam.addAttribute(new Attribute("isMapped", "true"));
			nodeParam.appendChild(getParameterName());
		}
		pRoot.appendChild(nodeParam);
	}
	
	/**
	 * used for setting the data in the corresponding mapped variables
	 * @param pRoot
	 */
	public void setDataInMappedControl(Element pRoot) {
		
		// When a child's element is missing under pRoot, that child is searched under pRoot
		// itself, so a level absent from the response does not stop deeper parameters from
		// matching.
		if(!getChildParameters().isEmpty()){
			for(int iChildParam = 0; iChildParam < getChildParameters().size(); iChildParam++){
				Parameter childParameter=getChildParameters().get(iChildParam);
				Element ele = pRoot.getFirstChildElement(childParameter.getParameterName());
				if(ele == null) {
					childParameter.setDataInMappedControl(pRoot);
				} else {
					childParameter.setDataInMappedControl(ele);
				}
			}
		} else {
			// Components that cannot be found are skipped. Otherwise their values are replaced by
			// the maps built from pRoot, and OFUtility.render is called on them.
			WSDataHolder component = (WSDataHolder) FormContext.getCurrentInstance().getFormReference().getComponent(getMappedControl());
			if(component != null) {
				component.setWSParamValues(setDataInMappedControl(pRoot, new HashMap<String, Object>(), isArray()));
				OFUtility.render((UIComponent) component);
			}
		}
		
	}

	/**
	 * used for setting the data in the mapped controls
	 * @param pRoot
	 * @param pMap
	 * @param pArray
	 */
	public List<Map<String, Object>> setDataInMappedControl(Element pRoot, Map<String, Object> pMap, boolean pArray) {
		// Builds value maps from pRoot. In array mode, each element that
		// OFUtility.getChildElements returns for this name is read again in non-array mode into a
		// fresh map, giving one map per row. For example, an array leaf mapped to "c1" whose rows
		// hold 1 and 2 gives [{c1=1}, {c1=2}].
		List<Map<String, Object>> objMaps = new LinkedList<Map<String, Object>>();
		
		if(pArray) {
			Elements nodeRows = OFUtility.getChildElements(pRoot, getParameterName());
			for (int iRow = 0; iRow < nodeRows.size(); iRow++) {
				Element nodeRow = nodeRows.get(iRow);
				Map<String,Object> paramValues = new HashMap<String,Object>();
				setDataInMappedControl(nodeRow, paramValues, false);
				objMaps.add(paramValues);
			}
		} else if (getChildParameters().size() > 0) {
			for (int iChild = 0; iChild < getChildParameters().size(); iChild++) {
				Parameter childParam = getChildParameters().get(iChild);
				Element childNode = pRoot.getFirstChildElement(childParam.getParameterName());
				if (childNode != null) {
					// Children write into the shared pMap. The list returned in this branch stays
					// empty, so callers read pMap instead.
					childParam.setDataInMappedControl(childNode, pMap, childParam.isArray());
				}
			}
		} else { 
			// XOM's getValue joins the text of all descendants of pRoot. The map key is the mapped
			// control name, not the parameter name.
			pMap.put(getMappedControl(), pRoot.getValue());
			objMaps.add(pMap);
		}
		return objMaps;
	}
}
