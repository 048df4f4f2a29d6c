/*
 * Renders a ListBox component as an HTML select element and turns the values the browser posts
 * back into the type of the bound model. On decode, setSubmittedValue reads every posted value
 * under the list's client id. encodeEnd writes the select's attributes and hands the options to
 * encodeSelectOption, which also adds options for selected values that match no item.
 * getConvertedValue picks a target type from the value expression and passes through
 * convertSelectManyValuesForModel to convertSelectManyValues. That last method converts each
 * string with the component's converter or one found for the element type.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.ListBox;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.PanelGridColumn;
import com.garlevel.omniforms.component.SelectComponent;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import javax.el.ValueExpression;
import javax.faces.FacesException;
import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItem;
import javax.faces.component.UISelectMany;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.render.FacesRenderer;

/**
 * * This class contains methods to render the List Box component on the UI. 
 */

@FacesRenderer(rendererType = "com.garlevel.omniforms.component.render.ListBoxRenderer", componentFamily = "com.garlevel.omniforms.component")
public class ListBoxRenderer extends BasicRenderer {

	/**
	 * Written as the value of the multiple attribute when the list allows more than one selection.
	 */
	private final String m_strMultipleSelection = "multiple";

	/** 
	 * * This method is responsible to set the submitted values.
	 * * @param pContext 
	 * * @param pComponent 
	 */	

	@Override
	protected void setSubmittedValue(FacesContext pContext, UIComponent pComponent) 
	{
		ListBox objListBox = (ListBox) pComponent;

		// The values map is used because a multi-select posts one parameter per chosen option, all
		// under the same name.
		Map<String, String[]> objRequestValuesMap = pContext.getExternalContext().getRequestParameterValuesMap();

		String[] strValues = null;
		// A select with no chosen option is left out of the request by the browser. An empty array
		// is then submitted, so the selection is cleared rather than kept. A read-only list, whose
		// options are disabled, is left out too; nothing is submitted for it, so its value is kept.
		if (objRequestValuesMap.containsKey(objListBox.getClientId())) {
			strValues = objRequestValuesMap.get(objListBox.getClientId());
			setSubmittedValue(pComponent, strValues);
		} else if (!objListBox.isReadonly())
			strValues = new String[0];

		setSubmittedValue(pComponent, strValues);

	}
	
	

	/** 
	 * * This method is responsible to render the List Box component on the UI. 
	 * * @param pContext 
	 * * @param pComponent 
	 * * @throws IOException 
	 * */

	public void encodeEnd(FacesContext pContext, UIComponent pComponent)
			throws IOException {
		
		if (!pComponent.isRendered())
			return;

		ListBox objListBox = (ListBox) pComponent;
		try
		{
			// The style is rewritten for right-to-left only when message LEFT reads Right (case
			// ignored), only on non-Ajax requests, and only the first time rtlMirrored is stored.
			// Errors are logged and rendering goes on.
			if(MessageFactory.getMessage("LEFT").equalsIgnoreCase("Right"))
			{
				FacesContext objCtx = FacesContext.getCurrentInstance(); 
				if(objCtx!=null && !objCtx.getPartialViewContext().isAjaxRequest() ) 
					if(objListBox.getAttributes().put("rtlMirrored", Boolean.TRUE) == null) objListBox.setStyle(OFUtility.modifyStyleForRTL(pComponent));
			}
		}
		catch(Exception ex)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		ResponseWriter objWriter = pContext.getResponseWriter();

		String strClientId = pComponent.getClientId(pContext);

		// In a repeater the grandparent must be a Panel; its tabindex is copied, and the repeater
		// child id replaces the client id for both name and id.
		if (objListBox.isRepeaterChild() != null && objListBox.isRepeaterChild() == true) 
		{
			Panel repeater = (Panel) (objListBox.getParent().getParent());
			objListBox.setTabindex(repeater.getTabindex());
			strClientId = objListBox.getRepeaterChildId();
		}

		objWriter.startElement("select", null);

		// The component's own client id and the repeater's client id are kept as extra attributes
		// next to the repeater child id.
		if (objListBox.isRepeaterChild() != null && objListBox.isRepeaterChild() == true) 
		{
			objWriter.writeAttribute("repeaterChild",objListBox.getClientId(), null);
			Panel repeater = (Panel) (objListBox.getParent().getParent());
			objWriter.writeAttribute("repeaterName", repeater.getClientId(), null);
		}

		objWriter.writeAttribute("name", strClientId, null);

		objWriter.writeAttribute("id", strClientId, null);

		objWriter.writeAttribute("type", "ListBox", null);

		objWriter.writeAttribute("tabindex", objListBox.getTabindex(), null);

		objWriter.writeAttribute("title", objListBox.getTitle(), null);

		// A read-only list is marked locked and ignores key presses; encodeSelectOption also
		// disables its options.
		if(objListBox.isReadonly()) 
		{
			objWriter.writeAttribute("locked", "true", null);
			objWriter.writeAttribute("onkeypress","return false;", null);
		}

		
		if(objListBox.getParent()!=null && objListBox.getParent() instanceof PanelGridColumn)
		{
			setRelativeDimension(objListBox);
		}

		String strStyle = objListBox.getStyle();

		if (strStyle != null) 
		{
			objWriter.writeAttribute("style", strStyle, null);
		}

		String strClass = objListBox.getStyleClass();

		if (strClass != null) 
		{
			objWriter.writeAttribute("class", strClass, null);
		}

		objWriter.writeAttribute("size", objListBox.getSize(), null);

		if (objListBox.isMultiselect()) 
		{
			objWriter.writeAttribute("multiple", m_strMultipleSelection, null);
		}

		// When present, the mandatory attribute must hold a Boolean, or the cast fails.
		Object objMan = objListBox.getAttributes().get("mandatory");

		if (objMan != null && (Boolean) objMan == true) 
		{
			objWriter.writeAttribute("mandatory", true, null);
		}

		// Client behaviors must be written before the options, while the select's start tag still
		// accepts attributes.
		encodeClientBehaviors(pContext, objListBox);
		encodeSelectOption(pContext, objListBox);

		objWriter.endElement("select");
	}

	/**
	 * This method encodes the options of the List Box. 
	 * @param pContext 
	 * @param pComponent 
	 * @throws IOException 
	 */

	public void encodeSelectOption(FacesContext pContext,UISelectMany pComponent) throws IOException 
	{
		ResponseWriter objWriter = pContext.getResponseWriter();

		ListBox objListBox = (ListBox) pComponent;

		// selectedValues decides which options are marked. When it is null, no option is selected
		// and no extra options are added.
		Object[] selectedValues = objListBox.getSelectedValues();

		String strClientId = (objListBox.isRepeaterChild() != null && objListBox.isRepeaterChild() == true)
				? objListBox.getRepeaterChildId() : objListBox.getClientId(pContext);

		SelectComponent objListbox = (SelectComponent) pComponent;

		// Records whether any listed item matched; in single-select mode this decides whether the
		// extra option below is needed.
		boolean selected = false;

		for (UISelectItem objSelItem : objListbox.getItems()) 
		{
			objWriter.startElement("option", null);
			objWriter.writeAttribute("id", objSelItem.getId(), null);
			objWriter.writeAttribute("value", objSelItem.getItemValue(), null);
			objWriter.writeAttribute("style", "padding:2px;",null);
			
		 
			if (null != selectedValues && isItemSelected(objSelItem,selectedValues)) 
			{
				selected = true;
				objWriter.writeAttribute("selected", true, "selected");
				if(objListBox.isReadonly()){
					objWriter.writeAttribute("disabled","disabled", null);
			}
		 }
			if (objListBox.isReadonly()) {
				objWriter.writeAttribute("disabled", "disabled", null);
			}
			
			
			
			objWriter.writeText(objSelItem.getItemLabel(), null);

			objWriter.endElement("option");
		}

		// Extra options are written only when there is at least one selected value and either no
		// item matched or the list is multi-select.
		if ((!selected || objListBox.isMultiselect()) && selectedValues != null && !(selectedValues.length == 0)) 
		{

			// Single-select: the first selected value becomes a new selected option labelled with
			// its own string. Its id ends in the item count before the add, so with client id f:lb
			// and three items it is f:lb_3. The new UISelectItem is appended to the component's
			// items, so later renders list it as an ordinary item.
			if (!objListBox.isMultiselect()) 
			{
				UISelectItem objNewitem = new UISelectItem();
				objNewitem.setId(strClientId + "_" + objListbox.getItems().size());
				objNewitem.setItemValue(selectedValues[0]);
				objWriter.startElement("option", null);
				objWriter.writeAttribute("id", objNewitem.getId(), null);
				objWriter.writeAttribute("value", selectedValues[0], null);
				objWriter.writeAttribute("selected", true, "selected");

				objNewitem.setItemLabel(selectedValues[0].toString());
				objListbox.getItems().add(objNewitem);
				objWriter.writeText(objNewitem.getItemLabel(), null);

				objWriter.endElement("option");
				
				
			} 
			else 
			{
				// Multi-select: a selected value that already matches an item is skipped. Every
				// other value gets its own selected option and is appended to the items, so the
				// count in the next id grows by one each time.
				for (int i = 0; i < selectedValues.length; i++) 
				{
					String strValue = selectedValues[i].toString();
					boolean bMatched = false;
					for (UISelectItem objItem : objListbox.getItems())
						if (isItemSelected(objItem, new Object[] { strValue }))
							bMatched = true;
					if (bMatched)
						continue;
					UISelectItem objNewitem = new UISelectItem();
					objNewitem.setId(strClientId + "_" + objListbox.getItems().size());
					objNewitem.setItemValue(strValue);
					objWriter.startElement("option", null);
					objWriter.writeAttribute("id", objNewitem.getId(), null);
					objWriter.writeAttribute("value", strValue, null);
					objWriter.writeAttribute("selected", true, "selected");

					objNewitem.setItemLabel(strValue.toString());
					objListbox.getItems().add(objNewitem);
					objWriter.writeText(objNewitem.getItemLabel(), null);

					objWriter.endElement("option");
				}
			}
		}

	}

	/**
	 * * This method is used to check which item is selected in the List Box/ list of values. 
	 * * @param pItem 
	 * * @param pValues 
	 * * @return the property of being selected. 
	 */

	private boolean isItemSelected(UISelectItem pItem, Object[] pValues) 
	{
		// Each item value is compared with the string form of each candidate, so only a String
		// item value can match; an Integer 5 never equals "5".
		for (Object strValue : pValues) 
		{
			if (pItem.getItemValue().equals(strValue.toString())) 
			{
				return true;
			}
		}

		return false;
	}

	/** 
	 * * This method is used to get the converted values that are rendered on the list
	 * * of values. 
	 * * @param pContext 
	 * * @param pComponent 
	 * * @param pSubmittedValue 
	 * * @return the converted values 
	 */

	@Override
	public Object getConvertedValue(FacesContext pContext,UIComponent pComponent, Object pSubmittedValue)throws ConverterException 
	{
		Object objNewValues = pSubmittedValue;
		

		// The model type comes first from the value expression's declared type, then from the
		// class of its current value if that gave no result; if both fail, CONVTR_NOT_FOUND is
		// thrown. Without a value expression, the strings are converted with Object[] as the
		// target.
		ValueExpression objValueExpression = pComponent.getValueExpression("value");

		if (null != objValueExpression) 
		{
			Class objModelType = objValueExpression.getType(pContext.getELContext());

			if (objModelType != null)
				objNewValues = convertSelectManyValuesForModel(pContext,(UISelectMany) pComponent, objModelType,
						(String[]) pSubmittedValue);

			if (objNewValues == null) 
			{
				Object objValue = objValueExpression.getValue(pContext.getELContext());

				if (objValue != null) 
				{
					objNewValues = convertSelectManyValuesForModel(pContext,(UISelectMany) pComponent, objValue.getClass(),(String[]) pSubmittedValue);
				}
			}

			if (objNewValues == null) 
			{
				throw new ConverterException("CONVTR_NOT_FOUND");
			}
		}
		else 
		{
			objNewValues = convertSelectManyValues(pContext, (UISelectMany) pComponent, Object[].class, (String[]) pSubmittedValue);
		}

		return objNewValues;

	}

	/** 
	 * This function is used to convert the submitted ListBox values to the model type.
	 * * @param pContext 
	 * * @param pUISelectMany 
	 * * @param pModelType 
	 * * @param pNewValues 
	 * * @return the converted model values 
	 */
	
	protected Object convertSelectManyValuesForModel(FacesContext pContext,UISelectMany pUISelectMany, Class pModelType, String[] pNewValues) 
	{
		// Array types convert directly. For a Collection type, the values are converted to
		// Object[] and then added to a collection built from the current value by
		// OFUtility.createCollection, or, if that returns null, by OFUtility.bestGuess sized to
		// the value count. A plain Object target gets Object[], and any other type raises
		// CONVTR_TYPE_ERR.
		if (pModelType.isArray())
			return convertSelectManyValues(pContext, pUISelectMany, pModelType, pNewValues);

		if (Collection.class.isAssignableFrom(pModelType)) 
		{
			Object[] objValues = (Object[]) convertSelectManyValues(pContext,pUISelectMany, Object[].class, pNewValues);
			Collection objTargetCollection = null;
			Collection objCurrentValue = (Collection) pUISelectMany.getValue();

			objTargetCollection = OFUtility.createCollection(objCurrentValue,pModelType);
			if (objTargetCollection == null) 
			{
				objTargetCollection = OFUtility.bestGuess(pModelType,objValues.length);
			}

			for (Object v : objValues) 
			{
				objTargetCollection.add(v);
			}

			return objTargetCollection;
		} 
		else if (Object.class.equals(pModelType)) 
		{
			return convertSelectManyValues(pContext, pUISelectMany, Object[].class, pNewValues);
		} 
		else 
		{
			throw new FacesException("CONVTR_TYPE_ERR");
		}

	}

	/** 
	 * * This method is used to convert the ListBox values.
	 * * @param pContext 
	 * * @param pListBox 
	 * * @param pClass 
	 * * @param pSubmittedValue 
	 * * @return the object having the converted value 
	 */
	
	@SuppressWarnings("unchecked")
	private Object convertSelectManyValues(FacesContext pContext,UISelectMany pListBox,Class<Object[]> pClass, String[] pSubmittedValue) 
	{
		// A null submission counts as length 0, so it yields an empty array of the element type.
		int iLength = null != pSubmittedValue ? pSubmittedValue.length : 0;

		Class objElementType = pClass.getComponentType();

		// For a String[] target the submitted array is returned unchanged, without conversion.
		if (objElementType.equals(String.class)) 
		{
			return pSubmittedValue;
		}

		Object objResult;
		// A failure to create the array is logged and rethrown as a ConverterException.
		try 
		{
			objResult = Array.newInstance(objElementType, iLength);
		} 
		catch (Exception e) 
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", e.getMessage(), e);
			throw new ConverterException(e);
		}

		if (null == pSubmittedValue) 
			return objResult;
		

		Converter objConverter;

		// The component's own converter comes first, and otherwise one is looked up by element
		// type. If there is neither and the element type is Object, the raw strings are returned.
		if (null == (objConverter = pListBox.getConverter())&& null == (objConverter = OFUtility.getConverterForClass(objElementType, pContext))) 
		{
			if (objElementType.equals(Object.class))
				return pSubmittedValue;
			
		}

		// Each string is converted into the same index, so submitted {"1","2"} for an Integer[]
		// target becomes {1,2} when the converter parses numbers.
		for (int i = 0; i < iLength; i++) 
		{
			Array.set(objResult, i, objConverter.getAsObject(pContext,pListBox, pSubmittedValue[i]));
		}

		return objResult;
	}

}
