/*
 * A JSF multi-select list box whose options are UISelectItem objects kept in the state helper
 * rather than as children. The options are loaded from database rows and re-sorted whenever rows
 * arrive or the sorting order changes. The selected value is a String array that moves to and from
 * XML nodes and web-service parameter maps. Commands registered per event are held in a transient
 * map, which saveState and restoreState carry in a separate slot. During validation the items are
 * briefly attached as children so the base select-many check can see them.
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
import java.util.ArrayList;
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
import javax.faces.component.UISelectItem;
import javax.faces.component.html.HtmlSelectManyListbox;
import javax.faces.context.FacesContext;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.Nodes;

/**
 * This class is model class for listbox component of Omniforms.
 */
@FacesComponent("com.garlevel.omniforms.component.ListBox")
@ResourceDependencies({ @ResourceDependency(library = "en_us/css", name = "omniforms.css") })
public class ListBox extends HtmlSelectManyListbox implements Serializable, FieldHolder, CommandHolder, EventSource, SelectComponent, WSDataHolder, DBDataHolder, RepeaterChild {

    // Fixed set of events this component exposes, shared by all instances and not modifiable.
    private static final Collection<String> EVENT_NAMES = Collections.unmodifiableCollection(Arrays.asList("blur", "change", "valueChange", "dblclick", "focus"));

    // Transient for Java serialization; JSF state saving carries it in slot 1 of saveState
    // instead.
    private transient Map<Constant.EVENT, List<ICommand>> m_objCommandMap;

    /**
     * Default Constructor
     */
    public ListBox() {
        setRendererType("com.garlevel.omniforms.component.render.ListBoxRenderer");
    }

    @Override
    public String getClientId(FacesContext pContext) {
        return getName();
    }

    @Override
    public String getName() {
        return (String)getStateHelper().get(Constant.PROPERTY.Name);
    }

    @Override
    public void setName(String pName) {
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
     * Used to get the index of default selected item.
     *
     * @return index of the selected item
     */
    public int getSelId() {
        // Unboxing requires a prior setSelId; an unset entry throws.
        return (Integer)getStateHelper().get(Constant.PROPERTY.SelId);
    }

    /**
     * Use to set the index of default selected item.
     *
     * @param pSelId index of selected item
     */
    public void setSelId(int pSelId) {
        // An index within the item range selects that item's value, which must be a String;
        // any other index only stores the number and leaves the value untouched.
        if (pSelId >= 0 && pSelId < getItems().size())
            setValue(new String[]{(String)getItems().get(pSelId).getItemValue()});
        getStateHelper().put(Constant.PROPERTY.SelId, pSelId);
    }

    /**
     * Gets the zone of the client side.
     *
     * @return string representing the zone
     */
    public String getZone() {
        return (String)getStateHelper().get(Constant.PROPERTY.Zone);
    }

    /**
     * Sets the zone of the client side.
     *
     * @param pZone string representing the zone
     */
    public void setZone(String pZone) {
        getStateHelper().put(Constant.PROPERTY.Zone, pZone);
    }

    /**
     * Gets the sorting order of listbox's item.
     *
     * @return {@link Sorting_Order order}
     */
    public Constant.Sorting_Order getSorting() {
        return (Constant.Sorting_Order)getStateHelper().get(Constant.PROPERTY.Sorting);
    }

    /**
     * Sets the sorting order of listbox's item.
     *
     * @param pSorting {@link Sorting_Order order}
     */
    public void setSorting(Constant.Sorting_Order pSorting) {
        getStateHelper().put(Constant.PROPERTY.Sorting, pSorting);
        // Re-sorts the existing items at once, so setting the order after items are loaded still
        // takes effect.
        sortItems();
    }

    /**
     * Gets true is multiselection otherwise false
     *
     * @return true is multi-selection otherwise false
     */
    public boolean isMultiselect() {
        // Unboxing requires the flag to have been set.
        return (Boolean)getStateHelper().get(Constant.PROPERTY.Multiselect);
    }

    /**
     * Sets true is multi-selection otherwise false
     *
     * @param pMultiselect muti selection flag
     */
    public void setMultiselect(boolean pMultiselect) {
        getStateHelper().put(Constant.PROPERTY.Multiselect, pMultiselect);
    }

    @Override
    public void setRegisteredCommands(Map<Constant.EVENT, List<ICommand>> pMap) {
        m_objCommandMap = pMap;
    }

    @Override
    public List<ICommand> getRegisteredCommands(Constant.EVENT pEvent) {
        // Null both when no map was registered and when the event has no entry.
        if (m_objCommandMap == null)
            return null;
        return m_objCommandMap.get(pEvent);
    }

    @Override
    public void setFieldData(Nodes pNodes) {
        // Empty input keeps the current selection. Otherwise each node's text becomes one array
        // entry in node order, so two nodes "a" and "b" give {"a","b"}.
        if (pNodes.size() == 0)
            return;

        String[] strValues = new String[pNodes.size()];
        for (int iNodes = 0; iNodes < pNodes.size(); iNodes++) {
            Element objNodeData = (Element)pNodes.get(iNodes);
            strValues[iNodes] = objNodeData.getValue();
        }
        setValue(strValues);
    }

    @Override
    public Nodes getFieldData() {
        // The last dot-separated part of the field name names every element, and the value must be
        // a String array. For example, "order.colors" with {"red","blue"} yields two <colors
        // Unbounded="Y"> elements.
        StringTokenizer strNodes = new StringTokenizer(getFieldName(), ".");
        String strToken = null;
        Nodes objNodes = new Nodes();

        while (strNodes.hasMoreTokens())
            strToken = strNodes.nextToken();

        for (String strVal : (String[])getValue()) {
            nu.xom.Element objElm = new nu.xom.Element(strToken);
            Attribute atrUnbounded = new Attribute("Unbounded", "Y"); //NO OI18N
            objElm.addAttribute(atrUnbounded);
            objElm.appendChild(strVal);
            objNodes.append(objElm);
        }
        return objNodes;
    }

    @Override
    public String getFamily() {
        return "com.garlevel.omniforms.component";
    }

    @Override
    public int setDBData(List<List<String>> pRows, int pColIndex) {
        // Empty rows keep the existing items, because the list is cleared only below.
        if (pRows.isEmpty())
            return pColIndex;

        List<UISelectItem> lsItems = getItems();
        // getItems returns the list stored in the state helper, so clearing and adding here change
        // the component's options directly.
        lsItems.clear();

        for (int iIndex = 0; iIndex < pRows.size(); iIndex++) {
            List<String> objRow = pRows.get(iIndex);
            if (pColIndex < objRow.size()) {
                UISelectItem objItem = new UISelectItem();
                // Ids come from the row position, so skipped short rows leave gaps, for example
                // "lb_0" and "lb_2". Each option's label and value are the same cell text.
                objItem.setId(getName()+ "_" + iIndex); //NO OI18N
                objItem.setItemLabel(objRow.get(pColIndex));
                objItem.setItemValue(objRow.get(pColIndex));
                lsItems.add(objItem);
            }
        }
        sortItems();
        // Unlike Label, this reads every row and advances the column by one even when no row had
        // that column.
        pColIndex++;
        return pColIndex;
    }

    private void sortItems() {
        List<UISelectItem> lschildren = getItems();
        OFUtility.sortItems(lschildren, getSorting());
    }

    @Override
    public void clear() {
        // Removes the options only; the selected value is left as it is.
        getItems().clear();
    }

    @Override
    public void setWSParamValues(List<Map<String, Object>> pList) {
        if (pList.isEmpty()) {
            return;
        }
        Map<String, Object> paramValueMap = pList.get(0);
        // The value is stored as-is, without toString, so a missing key sets null. getFieldData
        // later expects a String array.
        Object value =  paramValueMap.get(getName());
        setValue(value);
    }

    @Override
    public List<Map<String, Object>> getWSParamValues() {
        List<Map<String, Object>> objParamNode = new LinkedList<Map<String, Object>>();
        Map<String, Object> paramValueMap = new HashMap<String, Object>();
        paramValueMap.put(getName(), getValue());
        objParamNode.add(paramValueMap);
        return objParamNode;
    }

    @Override
    public Object saveState(FacesContext pContext) {
        // Slot 0 holds the base state and slot 1 holds the command map; restoreState must read the
        // same two-slot layout.
        Object[] objState = new Object[2];
        objState[0] = super.saveState(pContext);
        objState[1] = m_objCommandMap;
        return objState;
    }

    @Override
    public void restoreState(FacesContext pContext, Object pState) {
        Object[] objState = (Object[])pState;
        super.restoreState(pContext, objState[0]);
        m_objCommandMap = (Map<Constant.EVENT, List<ICommand>>)objState[1];
    }

    @Override
    public List<UISelectItem> getItems() {
        // On first access an empty list is created and stored, so callers can add to the returned
        // list and the additions persist.
        List<UISelectItem> lsItems = (List<UISelectItem>)getStateHelper().get(Constant.PROPERTY.List);
        if (lsItems == null) {
            lsItems = new ArrayList<UISelectItem>();
            getStateHelper().put(Constant.PROPERTY.List, lsItems);
        }
        return lsItems;
    }

    @Override
    protected void validateValue(FacesContext pContext, Object pValue) {
        // Base select-many validation checks the value against child select items, so the stored
        // items are attached first. An empty item list adds nothing, so the base check sees no
        // options.
        if (!getItems().isEmpty())
            getChildren().addAll(getItems());
        super.validateValue(pContext, pValue);
        // Removes every child, including any added elsewhere, so items exist as children only
        // during validation.
        getChildren().clear();
    }

    @Override
    public Collection<String> getEventNames() {
        return EVENT_NAMES;
    }
    
	public void setRepeaterChild(
			boolean pValue)
	{
		getStateHelper().put(Constant.PROPERTY.RepChild, pValue);
	}

	public Boolean isRepeaterChild()
	{
		// Returns null rather than false when the flag was never set.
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
		// Only String values read back, although the setter accepts any Object.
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
		// Throws if read before setRepeaterColIndex is called.
		return (Integer)getStateHelper().get(Constant.PROPERTY.RepColIndex);
	}


	public void setRepeaterRowIndex(	int pValue)
	{
		getStateHelper().put(Constant.PROPERTY.RepRowIndex, pValue);
	}

	public int getRepeaterRowIndex()
	{
		// Throws if read before setRepeaterRowIndex is called.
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

   
}
