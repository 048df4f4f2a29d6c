/*
 * A JSF output label that carries a form field value and moves it between XML nodes, database rows
 * and web-service parameter maps. Its name serves as both client id and component id. Its other
 * properties, including the repeater, link and disabled settings, live in the state helper, so
 * they survive view state saving. Setting a non-blank link URL switches it to the link renderer
 * and the hyperlink style class.
 */
package com.garlevel.omniforms.component;

import com.garlevel.omniforms.event.command.webservice.WSDataHolder;
import com.garlevel.omniforms.model.FieldHolder;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.html.HtmlOutputLabel;
import javax.faces.context.FacesContext;

import nu.xom.Element;
import nu.xom.Nodes;

/**
 * This class is model class for label component of Omniforms.
 */
@FacesComponent("com.garlevel.omniforms.component.Label")
@ResourceDependencies(@ResourceDependency(library = "en_us/css", name = "omniforms.css"))
public class Label extends HtmlOutputLabel implements Serializable, FieldHolder, DBDataHolder, WSDataHolder, IComponent, RepeaterChild {

    /**
     * Fallback for getCustomCSS when the state helper holds no "customCSS" entry; setCustomCSS
     * writes both this field and the state entry.
     */
    private String customCSS = "";

    /**
     *Default Constructor
     */
    public Label() {
        // Default renderer; setLinkURL replaces it with the link renderer when given a non-blank
        // URL.
        setRendererType("com.garlevel.omniforms.component.render.LabelRenderer");
    }

    @Override
    public String getClientId(FacesContext pContext) {
        // Returns the stored name rather than the id the base class would build, so enclosing
        // naming containers add no prefix.
        return getName();
    }

    @Override
    public String getName() {
        return (String)getStateHelper().get(Constant.PROPERTY.Name);
    }

    @Override
    public void setName(String pName) {
        // The stored name passes through OFUtility.processId, but setId receives the raw argument,
        // so getName and getId may differ.
        getStateHelper().put(Constant.PROPERTY.Name, OFUtility.processId(pName));
        setId(pName);
    }

    @Override
    public String getFieldName() {
        return (String)getStateHelper().get(Constant.PROPERTY.Field);
    }

    @Override
    public void setFieldName(String pMapping) {
        getStateHelper().put(Constant.PROPERTY.Field, pMapping);
    }


    /**
     * Use to get the URL of the link.
     *
     * @return URL of the link
     */
    public String getLinkURL() {
        return (String)getStateHelper().get(Constant.PROPERTY.Hyperlink);
    }

    /**
     * used to set the URL of the link.
     *
     * @param pLinkURL URL of the link
     */
    public void setLinkURL(String pLinkURL) {
        // A null URL throws here. Whitespace-only counts as empty, for example "  " gives length
        // 0, so the renderer and style class stay as they are, but the raw string is still stored.
        int ilength = pLinkURL.trim().length();
        String strClass = getStyleClass();
        if (ilength > 0) {
            // Once switched, a later blank URL does not restore the plain label renderer.
            setRendererType("com.garlevel.omniforms.component.render.LabelLinkRenderer");
            strClass = "oforms_hyperlink";
        }
        setStyleClass(strClass);
        getStateHelper().put(Constant.PROPERTY.Hyperlink, pLinkURL);
    }

    @Override
    public void setFieldData(Nodes pNodes) {
        // Empty input leaves the current value. Otherwise only the first node is read, and it must
        // be an Element.
        if (pNodes.size() == 0)
            return;

        Element objNodeData = (Element)pNodes.get(0);
        setValue(objNodeData.getValue());
    }

    @Override
    public Nodes getFieldData() {
        // The last dot-separated part of the field name becomes the element name, so
        // "form.address.city" yields a single <city> element holding the value's text. The value
        // must be non-null for toString.
        StringTokenizer strNodes = new StringTokenizer(getFieldName(), ".");
        String strToken = null;
        while (strNodes.hasMoreTokens())
            strToken = strNodes.nextToken();

        nu.xom.Element objElm = new nu.xom.Element(strToken);
        objElm.appendChild(getValue().toString());

        Nodes pNodes = new Nodes();
        pNodes.append(objElm);
        return pNodes;
    }

    @Override
    public String getFamily() {
        return "com.garlevel.omniforms.component";
    }


    @Override
    public int setDBData(List<List<String>> pRows, int pColIndex) {
        // Only the first row is read. The column index advances only when that row has the column,
        // and the index is returned so the next component reads the next column. For example,
        // index 2 with a 3-column row sets row[2] and returns 3, while with a 2-column row it
        // returns 2 unchanged.
        if (pRows.isEmpty())
            return pColIndex;

        List<String> objRow = pRows.get(0);
        if (pColIndex < objRow.size()) {
            setValue(objRow.get(pColIndex));
            pColIndex++;
        }
        return pColIndex;
    }

    @Override
    public void setWSParamValues(List<Map<String, Object>> pList) {
        // Only the first map is read, and an empty list sets nothing; a map without this label's
        // name throws.
        if (pList.isEmpty()) {
            return;
        }
        Map<String, Object> paramValueMap = pList.get(0);
        String value = paramValueMap.get(getName()).toString();
        setValue(value);
    }

    @Override
    public List<Map<String, Object>> getWSParamValues() {
        // Builds a one-map list keyed by this label's name, the same shape setWSParamValues reads
        // back.
        List<Map<String, Object>> objParamNode = new LinkedList<Map<String, Object>>();
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put(getName(), getValue());
        objParamNode.add(paramValueMap);
        return objParamNode;
    }

    /**
     * Clearing leaves the label's value untouched.
     */
    @Override
    public void clear() { }

    @Override
    public boolean isDisabled() {
        // An unset flag reads as not disabled.
        Object objValue = getStateHelper().get(Constant.PROPERTY.Disabled);
        if (objValue == null)
            return false;

        return (Boolean)objValue;
    }

    @Override
    public void setDisabled(boolean pDisabled) {
        getStateHelper().put(Constant.PROPERTY.Disabled, pDisabled);
    }
    
    public void setRepeaterChild(
			boolean pValue)
	{
		getStateHelper().put(Constant.PROPERTY.RepChild, pValue);
	}

	public Boolean isRepeaterChild()
	{
		// Returns null, not false, when the flag was never set.
		return (Boolean)getStateHelper().get(Constant.PROPERTY.RepChild);
	}

	public void setRepeaterChildId(
			String pValue)
	{
		getStateHelper().put(Constant.PROPERTY.RepChildId, pValue);
	}

	public String getRepeaterChildId()
	{
		return (String)getStateHelper().get(Constant.PROPERTY.RepChildId);
	}

	public void setRepeaterChildValue(
			Object pValue)
	{
		getStateHelper().put(Constant.PROPERTY.RepChildValue, pValue);
	}

	public String getRepeaterChildValue()
	{
		// The setter accepts any Object, but this getter casts to String, so only String values
		// read back.
		return (String)getStateHelper().get(Constant.PROPERTY.RepChildValue);
	}

	public void setRepeaterChildMap(
			HashMap<String, Object> pMap)
	{
		getStateHelper().put(Constant.PROPERTY.RepChildMap, pMap);
	}

	public HashMap<String, Object> getRepeaterChildMap()
	{
		return (HashMap<String, Object>)getStateHelper().get(Constant.PROPERTY.RepChildMap);
	}

	public void setRepeaterColIndex(
			int pValue)
	{
		getStateHelper().put(Constant.PROPERTY.RepColIndex, pValue);
	}

	public int getRepeaterColIndex()
	{
		// The index must be set before it is read, because an unset entry unboxes null and throws.
		return (Integer)getStateHelper().get(Constant.PROPERTY.RepColIndex);
	}

	public boolean isLink() {
		// The flag must have been set through setLink before this is called, since a missing entry
		// cannot unbox.
		return (Boolean) getStateHelper().get(Constant.PROPERTY.Link);
	}

	public void setLink(boolean pLink) {

		// True forces the hyperlink style class. False keeps whatever class is current rather than
		// removing it. Unlike setLinkURL, this never changes the renderer.
		String strClass = getStyleClass();
		if (pLink) {
			strClass = "oforms_hyperlink";
		}
		setStyleClass(strClass);
		getStateHelper().put(Constant.PROPERTY.Link, pLink);

	}

	public void setRepeaterRowIndex(	int pValue)
	{
		getStateHelper().put(Constant.PROPERTY.RepRowIndex, pValue);
	}

	public int getRepeaterRowIndex()
	{
		// Like the column index, this throws if read before it is set.
		return (Integer)getStateHelper().get(Constant.PROPERTY.RepRowIndex);
	}
	
	@Override
	public void setRepChildMandatory(boolean pValue) {
		getStateHelper().put(Constant.PROPERTY.repChildMandatory, pValue);
	}
	
	public Boolean isRepChildMandatory()
	{
		return (Boolean)getStateHelper().get(Constant.PROPERTY.repChildMandatory);
	}

	public String getCustomCSS() {
		// Returns the state-held value if present, otherwise the field's current value.
		return (String) getStateHelper().eval("customCSS", customCSS);
	}

	public void setCustomCSS(String customCSS) {
		this.customCSS = customCSS;
		getStateHelper().put("customCSS", customCSS);
	}
}
