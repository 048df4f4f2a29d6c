package com.garlevel.omniforms.component;

import com.garlevel.omniforms.component.behavior.AjaxBehavior;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.ChangeEventHolder;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.event.command.ICommand;
import com.garlevel.omniforms.event.command.webservice.WSDataHolder;
import com.garlevel.omniforms.model.FieldHolder;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.Constant.Combo_Type;
import com.garlevel.omniforms.util.Constant.EVENT;
import com.garlevel.omniforms.util.Constant.PROPERTY;
import com.garlevel.omniforms.util.Constant.Sorting_Order;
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
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;

import nu.xom.Element;
import nu.xom.Nodes;

@FacesComponent("com.garlevel.omniforms.component.ComboBox")
@ResourceDependencies(@ResourceDependency(library = "en_us/css", name = "omniforms.css"))
public class ComboBox extends HtmlSelectOneMenu implements Serializable, FieldHolder, DBDataHolder, CommandHolder,
        EventSource, SelectComponent, WSDataHolder, ChangeEventHolder, RepeaterChild {

	private transient Map<EVENT, List<ICommand>> m_objCommandMap;
	private static final Collection<String> EVENT_NAMES =
			Collections.unmodifiableCollection(Arrays.asList("blur", "change", "valueChange", "focus"));

	public ComboBox() {
		setRendererType("com.garlevel.omniforms.component.render.ComboBoxRenderer");
	}

	@Override
	public String getClientId(FacesContext pContext) {
		// The client id is the processed name, not the raw id passed to setId.
		return getName();
	}

	/**
	 * @return The NAME property of COMBO for internal use,
	 */
	@Override
	public String getName() {
		return (String) getStateHelper().get(PROPERTY.Name);
	}

	/**
	 * Set UI Id for component and PROPERTY Name for non processing usages,
	 *
	 * @param pName Name of component.
	 */
	@Override
	public void setName(String pName) {
		// The state keeps the processed name, while the component id keeps the name as given.
		getStateHelper().put(PROPERTY.Name, OFUtility.processId(pName));
		setId(pName);
	}

	/**
	 * This method is used to get Element-Attribute name. <br>
	 * By calling this method we can get the Dom-Tree Element name which needs to be populated from combo
	 *
	 * @return mapping of combo
	 */
	@Override
	public String getFieldName() {
		return (String) getStateHelper().get(PROPERTY.Field);
	}

	/**
	 * @param pMapping mapping of combo
	 */
	@Override
	public void setFieldName(String pMapping) {
		getStateHelper().put(PROPERTY.Field, pMapping);
	}

	/**
	 * @return selected Id to be populated in XML
	 */
	public int getSelId() {
		// Unboxing throws if SelId was never stored, for example when every setSelId call was out
		// of range.
		return (Integer) getStateHelper().get(PROPERTY.SelId);
	}

	/**
	 * @param pSelId selected Id to be populated in XML
	 */
	public void setSelId(int pSelId) {
		// An index outside the current items is ignored without error. The value is set first, so
		// a change event can fire before SelId is stored.
		if (pSelId >= 0 && pSelId < getItems().size()) {
			setValue(getItems().get(pSelId).getItemValue());
			getStateHelper().put(PROPERTY.SelId, pSelId);
		}
	}

	/**
	 * @return zone of the combo
	 */
	public String getZone() {
		return (String) getStateHelper().get(PROPERTY.Zone);
	}

	/**
	 * @param pZone value of Zone,
	 */
	public void setZone(String pZone) {
		getStateHelper().put(PROPERTY.Zone, pZone);
	}

	/**
	 * @return the {@link Sorting_Order} of the combo,
	 */
	public Sorting_Order getSorting() {
		return (Sorting_Order) getStateHelper().get(PROPERTY.Sorting);
	}

	/**
	 * @param pSorting sort the items as per the sorting order,
	 */
	public void setSorting(Sorting_Order pSorting) {
		// Items are sorted immediately. Items added later stay unsorted until something sorts them
		// again.
		getStateHelper().put(PROPERTY.Sorting, pSorting);
		sortItems();
	}

	/**
	 * @return default value of the combo
	 */
	public String getDefaultValue() {
		return (String) getStateHelper().get(PROPERTY.DefaultValue);
	}

	/**
	 * Set default value to the combo
	 *
	 * @param pDefaultValue default value
	 */
	public void setDefaultValue(String pDefaultValue) {
		// A null or blank default value leaves both the state and the items unchanged.
		if (null != pDefaultValue && pDefaultValue.trim().length() > 0) {
			getStateHelper().put(PROPERTY.DefaultValue, pDefaultValue);
			List<UISelectItem> lsItems = getItems();
			if (null != lsItems) {
				String strDefaultId = getDefaultItem().getId();
				for (int iIndex = lsItems.size() - 1; iIndex >= 0; iIndex--) {
					if (strDefaultId.equals(lsItems.get(iIndex).getId())) {
						lsItems.remove(iIndex);
					}
				}
				// The default item always goes first and is selected, so index 0 means "no real
				// choice" while a default value exists.
				lsItems.add(0, getDefaultItem());
				setSelId(0);
			}
		}
	}

	public Combo_Type getComboType() {
		return (Combo_Type) getStateHelper().get(PROPERTY.ComboType);
	}

	public void setComboType(Combo_Type pComboType) {
		getStateHelper().put(PROPERTY.ComboType, pComboType);
	}

	@Override
	public void setRegisteredCommands(Map<EVENT, List<ICommand>> pMap) {
		m_objCommandMap = pMap;
	}

	@Override
	public List<ICommand> getRegisteredCommands(EVENT pEvent) {
		// Null means no commands are registered for any event.
		if (m_objCommandMap == null) {
			return null;
		}

		return m_objCommandMap.get(pEvent);
	}

	@Override
	public void setFieldData(Nodes pNodes) {

		// Empty input leaves the value unchanged, and only the first node is read.
		if (pNodes.size() == 0) {
			return;
		}

		Element objNodeData = (Element) pNodes.get(0);
		getValue();
		String strNewValue = objNodeData.getValue();
		// A blank value selects index 0, which is the default item when one exists.
		if (strNewValue == null || strNewValue.trim().length() == 0) {
			setSelId(0);
		} else {
			setValue(strNewValue);
		}

	}

	/**
	 * Method is used to get Value in the XML
	 *
	 * @return Nodes type object.
	 */
	@Override
	public Nodes getFieldData() {

		// Only the last dot-separated segment names the element, so "a.b.c" gives an element named
		// "c".
		StringTokenizer strNodes = new StringTokenizer(getFieldName(), ".");
		String strToken = null;
		while (strNodes.hasMoreTokens()) {
			strToken = strNodes.nextToken();
		}
		Element objElm = new Element(strToken);
		// A null value produces an empty element.
		if (getValue() != null)
			objElm.appendChild(getValue().toString());
		Nodes pNodes = new Nodes();
		pNodes.append(objElm);
		return pNodes;
	}

	/**
	 * Replaces the items of the combo with the given rows (label, optional value).
	 *
	 * @param pRows rows of values
	 * @param pColIndex column index of the label
	 * @return the next column index
	 */
	@Override
	public int setDBData(List<List<String>> pRows, int pColIndex) {

		this.clear();

		Object objOldValue = null;
		if (pRows.isEmpty()) {
			return pColIndex;
		}
		if (pRows != null && pRows.size() > 1) {
			this.clear();
			for (int iIndex = 0; iIndex < pRows.size(); iIndex++) {
				List<String> objRow = pRows.get(iIndex);
				// The column index is reset for each row, so the caller's pColIndex is ignored
				// here. The first column is the label, and the second is the value when present,
				// otherwise the label is reused.
				pColIndex = 0;
				if (pColIndex < objRow.size()) {
					UISelectItem objItem = new UISelectItem();
					// Item ids are the combo name plus the row index, for example "city_0",
					// "city_1".
					objItem.setId(getName() + "_" + iIndex);
					objItem.setItemLabel(objRow.get(pColIndex));
					if (objRow.size() > 1) {
						pColIndex += 1;
					}
					objItem.setItemValue(objRow.get(pColIndex));
					getItems().add(objItem);
				}
			}
			if (!getItems().isEmpty()) {
				sortItems();
				objOldValue = getValue();
				setSelId(0);
			}

		} else if (pRows != null && pRows.size() == 1) {

			List<String> objRow = pRows.get(0);
			if (objRow != null && objRow.size() == 2) {
				this.clear();
				objOldValue = getValue();
				UISelectItem objItem = new UISelectItem();
				objItem.setId(getName() + "_" + 0);
				objItem.setItemLabel(objRow.get(pColIndex));
				pColIndex += 1;
				objItem.setItemValue(objRow.get(pColIndex));
				getItems().add(objItem);
				setSelId(0);
			} else if (objRow != null && objRow.size() == 1) {

				objOldValue = getValue();

				this.clear();
				UISelectItem objItem = new UISelectItem();

				objItem.setId(getName() + "_" + 0);
				objItem.setItemLabel(objRow.get(0));
				objItem.setItemValue(objRow.get(0));
				getItems().add(objItem);
			}
		}

		if (getItems().size() > 0) {
		}
		// The result is one past the last column read. Multi-row two-column data returns 2, and
		// one-column data returns 1.
		pColIndex += 1;
		return pColIndex;
	}

	private void sortItems() {

		List<UISelectItem> lschildren = getItems();
		OFUtility.sortItems(lschildren, getSorting());
	}

	@Override
	public void clear() {
		getItems().clear();
		Form objForm =(Form) FormContext.getCurrentInstance().getFormReference();
		Map<String,String> map = (Map<String,String>) Form.getJcsCache().get("iniMap");
		// The value is reset to "" only when FormLoadStatus is "3", the cached ini map exists, and
		// its RetainSavedValueInComboClear is not "Y" in any case.
		if("3".equals(FormContext.getCurrentInstance().getFormConfig().getConfigElement("FormLoadStatus"))  && map!=null && !"Y".equalsIgnoreCase(map.get("RetainSavedValueInComboClear"))) {
			setValue("");
		}
		// Nulling the list makes the next getItems build a fresh one, including the default item.
		getStateHelper().put(PROPERTY.List, null);
	}

	@SuppressWarnings("unchecked") @Override public void setWSParamValues(List<Map<String, Object>> pList) {

		// Only the first map is read, and an empty list sets nothing. A map without this combo's
		// name makes this throw.
		if (pList.isEmpty()) {
			return;
		}
		Map<String, Object> paramValueMap = pList.get(0);

		String value = paramValueMap.get(getName()).toString();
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

	/**
	 * This is used to set default item.
	 *
	 * @return returns the default item for the combo box,
	 */
	private UISelectItem getDefaultItem() {
		String strItemLabel = getDefaultValue();
		UISelectItem ObjSelectItem = new UISelectItem();
		ObjSelectItem.setItemLabel(strItemLabel);
		// The default item has the value "", which fireChangeEvent treats like null.
		ObjSelectItem.setItemValue("");
		ObjSelectItem.setId(getId() + "Option_default");
		return ObjSelectItem;
	}

	@Override
	public Object saveState(FacesContext pContext) {

		// The command map is transient and lives outside the state helper, so it travels in slot
		// 1. Save and restore must keep the same slot order.
		Object[] objState = new Object[2];
		objState[0] = super.saveState(pContext);
		objState[1] = m_objCommandMap;
		return objState;
	}

	@Override
	public void restoreState(FacesContext pContext, Object pState) {

		Object[] objState = (Object[]) pState;
		super.restoreState(pContext, objState[0]);
		m_objCommandMap = (Map<EVENT, List<ICommand>>) objState[1];
	}

	@Override
	public List<UISelectItem> getItems() {

		// The list is created lazily and kept in the state helper, so it survives save and
		// restore. The default item is prepended whenever a default value exists.
		List<UISelectItem> lsItems = (List<UISelectItem>) getStateHelper().get(PROPERTY.List);
		if (lsItems == null) {
			lsItems = new ArrayList<UISelectItem>();
			getStateHelper().put(PROPERTY.List, lsItems);
			if (null != getDefaultValue()) {
				lsItems.add(getDefaultItem());
			}
		}
		return lsItems;
	}

	protected void validateValue(FacesContext pContext, Object pValue) {

		// The inherited validation is not called, so a value outside the item list is not rejected
		// here. Children are always left empty afterwards.
		if (!getItems().isEmpty()) {
			this.getChildren().addAll(this.getItems());
		}
		this.getChildren().clear();
	}

	@Override
	public String getFamily() {

		return "com.garlevel.omniforms.component";
	}

	@Override
	public Collection<String> getEventNames() {

		return EVENT_NAMES;
	}

	@Override
	public void fireChangeEvent(Object pOldValue, Object pNewValue) {

		// Null and "" count as the same empty value, so switching between them never fires a
		// change event.
		if ((pOldValue == null && "".equals(pNewValue)) || ("".equals(pOldValue) && pNewValue == null))
			return;

		if (pOldValue == pNewValue)
			return;

		if (pOldValue != null && pOldValue.equals(pNewValue))
			return;

		if (pNewValue != null && pNewValue.equals(pOldValue))
			return;

		// Any other real difference fires a VALUE_CHANGED ajax behavior through the form's event
		// multicaster.
		AjaxBehavior objBehavior = new AjaxBehavior(Constant.EVENT.VALUE_CHANGED);
		FormContext.getCurrentInstance().getEventMulticaster()
				.processAjaxBehavior(new AjaxBehaviorEvent(this, objBehavior));
	}

	@Override
	public void setValue(Object value) {

		Object objOldValue = getValue();

		// Both the model value and the submitted value are set, so the renderer shows the new
		// value even during a request that already carries a submitted one.
		super.setValue(value);
		super.setSubmittedValue(value);

		// When the current request was raised by this combo itself, the change event is not fired
		// again from here.
		String eventSource = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap()
				.get("javax.faces.source");

		if (getClientId().equals(eventSource))
			return;

		fireChangeEvent(objOldValue, value);
	}

	/**
	 * @param pValue This will set the combo as repeater child
	 */
	@Override
	public void setRepeaterChild(boolean pValue) {

		getStateHelper().put(PROPERTY.RepChild, pValue);
	}

	@Override
	public Boolean isRepeaterChild() {

		return (Boolean) getStateHelper().get(PROPERTY.RepChild);
	}

	/**
	 * This will set the child id which would be set at runtime
	 *
	 * @param pValue
	 */
	@Override
	public void setRepeaterChildId(String pValue) {
		getStateHelper().put(PROPERTY.RepChildId, pValue);

	}

	/**
	 * @return the Id which was set at runtime
	 */
	@Override
	public String getRepeaterChildId() {

		return (String) getStateHelper().get(PROPERTY.RepChildId);
	}

	public void setComboAlignment(int iAlignment){
		getStateHelper().put(PROPERTY.ComboBoxAlignment, iAlignment);
	}

	public int getComboAlignment(){
		// Unboxing throws if the alignment was never stored. The same applies to the other int and
		// boolean getters read from the state helper.
		return (Integer) getStateHelper().get(PROPERTY.ComboBoxAlignment);
	}

	/**
	 * @param pValue This will set the value of the repeater child
	 */
	@Override
	public void setRepeaterChildValue(Object pValue) {

		getStateHelper().put(PROPERTY.RepChildValue, pValue);
	}

	/**
	 * @return the value which was set at runtime
	 */
	@Override
	public String getRepeaterChildValue() {

		return (String) getStateHelper().get(PROPERTY.RepChildValue);
	}

	/**
	 * @param pMap This will set the map of the repeater child
	 */
	@Override
	public void setRepeaterChildMap(HashMap<String, Object> pMap) {

		getStateHelper().put(PROPERTY.RepChildMap, pMap);

	}

	/**
	 * @return map of the repeater child
	 */
	@Override
	public HashMap<String, Object> getRepeaterChildMap() {

		return (HashMap<String, Object>) getStateHelper().get(PROPERTY.RepChildMap);
	}

	/**
	 * @return removeSavedValueFlag
	 */
	public Boolean getRemoveSavedItemFlag() {
		return (Boolean) getStateHelper().get(PROPERTY.RemoveSavedValueFlag);
	}

	/**
	 * @param pValue To set removeSavedValueFlag
	 */
	public void setRemoveSavedItemFlag(Boolean pValue) {
		getStateHelper().put(PROPERTY.RemoveSavedValueFlag, pValue);
	}

	/**
	 * @param pValue This will set the column index of the repeater child
	 */
	@Override
	public void setRepeaterColIndex(int pValue) {

		getStateHelper().put(PROPERTY.RepColIndex, pValue);
	}

	/**
	 * @return the column index which was set at runtime
	 */
	@Override
	public int getRepeaterColIndex() {

		return (Integer) getStateHelper().get(PROPERTY.RepColIndex);
	}

	/**
	 * @param pValue This will set containsItems of the combo to true if it indeed contains items.
	 */
	public void setContainsItems(boolean pValue) {
		getStateHelper().put(PROPERTY.containsItem, pValue);
	}

	/**
	 * @return boolean value denoting if items are present inside the combo.
	 */
	public boolean containsItems() {
		return (Boolean) getStateHelper().get(PROPERTY.containsItem);
	}

	/**
	 * @return labels of the repeater combo items
	 */
	public List<String> getRepComboItems() {
		return (List<String>) getStateHelper().get(PROPERTY.RepComboItemList);
	}

	public void setRepComboItems(List<UISelectItem> RepComboItemList) {

		// Only the labels are kept, so item values and ids are not available from
		// getRepComboItems.
		List<String> lsItems = new ArrayList<String>();
		for (UISelectItem item : RepComboItemList)
			lsItems.add(item.getItemLabel());
		getStateHelper().put(PROPERTY.RepComboItemList, lsItems);
	}
	@Override
	public void setRepeaterRowIndex(int pValue) {
		getStateHelper().put(PROPERTY.RepRowIndex, pValue);
	}

	/**
	 * @return the row index which was set at runtime
	 */
	@Override
	public int getRepeaterRowIndex() {
		return (Integer) getStateHelper().get(PROPERTY.RepRowIndex);
	}
	
	/**
	 * @param pValue
	 * This will set the mandatory status of the repeater child.
	 */
	@Override
	public void setRepChildMandatory(boolean pValue) {
		getStateHelper().put(PROPERTY.repChildMandatory, pValue);

	}
	
	/**
	 * @return 
	 * This will return the mandatory status of the repeater child.
	 */
	@Override
	public Boolean isRepChildMandatory() {
		return (Boolean) getStateHelper().get(PROPERTY.repChildMandatory);
	}

}
