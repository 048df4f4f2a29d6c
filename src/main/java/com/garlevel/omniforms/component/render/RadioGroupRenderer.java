/*
 * Renders a RadioGroup as a div that holds a table with one cell per option, each cell a radio
 * input and its label, and decodes the group's posted value and client behaviors. encodeEnd passes
 * to encodeMarkup, which writes the wrapper and stores the effective client id and the repeater
 * flag in instance fields. encodeSelectItems and encodeOptionInput read those fields later in the
 * same pass, so they must run only after encodeMarkup has set them. Inside a repeater the group
 * takes the repeater's tab index, its row-specific id and its row value, and each option gets a
 * row-suffixed id.
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.PanelGridColumn;
import com.garlevel.omniforms.component.RadioGroup;
import com.garlevel.omniforms.component.RadioItem;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.model.SelectItem;
import javax.faces.render.FacesRenderer;

@FacesRenderer(rendererType = "com.garlevel.omniforms.component.render.RadioGroupRenderer", componentFamily = "com.garlevel.omniforms.component")
public class RadioGroupRenderer extends BasicRenderer {

	/**
	 * Effective id for the current render: the component's client id, or the repeater child id
	 * when the group is inside a repeater; set again at the start of each encodeMarkup call.
	 */
	private String clientId;
	/**
	 * True while a group inside a repeater is being rendered; encodeMarkup resets it to false
	 * before checking, so a flag left by an earlier component cannot carry over.
	 */
	private boolean isRepChild = false;

	@Override
	protected void setSubmittedValue(final FacesContext pContext, final UIComponent pComponent)
	{
		Map<String, String> objRequestMap = null;
		String strValue = null;

		objRequestMap = pContext.getExternalContext().getRequestParameterMap();
		// Reads the parameter posted under the group's client id; if nothing was posted under that
		// key, null is stored as the submitted value.
		strValue = objRequestMap.get( pComponent.getClientId(pContext));
		setSubmittedValue(pComponent, strValue);


	}
	
	@Override
	protected String decodeBehaviors(FacesContext pContext, UIComponent pComponent) 
	{
		Map<String, String> objRequestMap = pContext.getExternalContext().getRequestParameterMap();
		// JSF puts the id of the component that fired the AJAX request in the javax.faces.source
		// parameter.
		String strBehaviorSource = objRequestMap.get("javax.faces.source");
		
		try {
			UIComponent objRadioItem = pComponent.findComponent(strBehaviorSource);
			
			// if component contains RadioItem.
			if(pComponent.getChildren().contains(objRadioItem) || pComponent == objRadioItem) {
				// Behaviors are decoded against the source itself, so an event from one of this
				// group's direct child items uses that item's behaviors; sources elsewhere in the
				// view are ignored.
				super.decodeBehaviors(pContext, objRadioItem);
			}
		}
		catch(Exception ex) {
				// Any failure here, such as a source the lookup cannot resolve, is logged under
				// the configured engine name, and behavior decoding is skipped without ending the
				// request.
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		
		// The result is null on every path, so callers get no behavior event name from this
		// method.
		return null;
	}
	
	/**
	 * Synchronized on the renderer, which keeps the clientId and isRepChild fields consistent for
	 * the whole encode of one group; a component that is not a RadioGroup fails the cast.
	 */
	public synchronized void encodeEnd(FacesContext context, UIComponent pUIRadioButton) throws IOException 
	{
		RadioGroup radio = (RadioGroup) pUIRadioButton;

		encodeMarkup(context, radio);
		
	}

	protected void encodeMarkup(FacesContext context, RadioGroup pRadio) throws IOException 
	{
		/* Adjust the style for right-to-left layouts on full (non-AJAX) requests */
		try{
			// When the "LEFT" message resolves to "Right", the layout is treated as right-to-left,
			// and the style is mirrored only on full, non-AJAX requests.
			if(MessageFactory.getMessage("LEFT").equalsIgnoreCase("Right")){ 
					FacesContext objCtx = FacesContext.getCurrentInstance();
					if(objCtx != null){
			             if(!objCtx.getPartialViewContext().isAjaxRequest()){         		     
			            	 // Map.put returns the previous value, so the style is mirrored only
			            	 // the first time rtlMirrored is set on this component; later full
			            	 // renders keep the mirrored style and do not flip it back.
			            	 if(pRadio.getAttributes().put("rtlMirrored", Boolean.TRUE) == null) pRadio.setStyle(OFUtility.modifyStyleForRTL(pRadio)); 
			             }
					}
	        }
		}catch(Exception ex){
			// Errors while adjusting for right-to-left are logged, and rendering goes on with the
			// unmodified style.
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
		}
		
		ResponseWriter writer = context.getResponseWriter();
		clientId = pRadio.getClientId(context);
		isRepChild = false;
		writer.startElement("div",  pRadio);
		String style = pRadio.getStyle();
		
		// isRepeaterChild returns a Boolean, so null counts as not being inside a repeater.
		if(pRadio.isRepeaterChild() != null && pRadio.isRepeaterChild()) {
			isRepChild = true;
			writer.writeAttribute("repeaterChild", clientId, null);
			// The repeater is taken to be the group's grandparent and must be a Panel, otherwise
			// the cast throws.
			Panel repeater = ((Panel)pRadio.getParent().getParent());
			writer.writeAttribute("repeaterName", repeater.getClientId(), null);
			// From here on, the repeater child id replaces the client id, both for the wrapper id
			// and for the option names in encodeSelectItems.
			clientId = pRadio.getRepeaterChildId();
			pRadio.setTabindex(repeater.getTabindex());
			// Example: a style of "width:50px" becomes "width:50px;position:relative;", and a null
			// style becomes "position:relative;".
			style = (style == null ? "" : style + ";") + "position:relative;";
		}
		
		List<RadioItem> selectItems = pRadio.getOptionList();
		
		//class attribute
		String classRadio = (pRadio.isDisabled() ? "form-radiogroupdisable" : "form-radiogroup");
		writer.writeAttribute("class", classRadio, null);
		writer.writeAttribute("type", "radioGroup", null);
		writer.writeAttribute("id", clientId , null);
		
		
		if(pRadio.getParent()!= null && pRadio.getParent() instanceof PanelGridColumn){
			// setRelativeDimension runs only for a group placed directly in a PanelGridColumn.
			setRelativeDimension(pRadio);
		}
		
		writer.writeAttribute("style", style, null);
		
		writer.startElement("table", pRadio);
		// The table id is the wrapper id plus "_Radio", so a wrapper id of "f:g1" gives
		// "f:g1_Radio".
		writer.writeAttribute("id", clientId + "_Radio", null);
		writer.writeAttribute("title", pRadio.getTitle(), null);

		encodeSelectItems(context, pRadio, selectItems);

		writer.endElement("table");
		writer.endElement("div");
	}

	protected void encodeSelectItems(FacesContext context, RadioGroup pRadio, List<RadioItem> lstSelectItems) 
			throws IOException {
		
		// Outside a repeater, every option is named with the group's component id, so the browser
		// treats the options as one set in which only one can be checked.
		String name = pRadio.getId();
		Object value = pRadio.getSubmittedValue();
		
		// Precedence is repeater row value, then submitted value, then model value; in a repeater
		// the submitted value is replaced even when the row value is null, and getValue is used in
		// that case.
		if(isRepChild) {
			value = pRadio.getRepeaterChildValue();
		}
		
		if (value == null) {
			value = pRadio.getValue();
		}
		
		Class type = (value == null) ? String.class : value.getClass(); 

		int idx = -1;
		int iOption = 1;
		boolean selected = false;

		for (RadioItem selectItem : lstSelectItems) {

			idx++;
			// Determine the disabled value to use for rendering.
			// If the selectItem is disabled, then it's always disabled,
			// otherwise the value depends on the parent component's
			// disabled property.

			boolean disabled = selectItem.isDisabled() ? true : pRadio.isDisabled();
			boolean visible = selectItem.isRendered();
			
			String id = selectItem.getId();
			
			// An option is checked when its id or its non-null value equals the current value;
			// equals is type-sensitive, and a null current value matches nothing, so nothing is
			// checked.
			if (id.equals(value) || (selectItem.getValue() != null && selectItem.getValue().equals(value)))
				selected = true;
			
			String radioItemName = name;
			if(isRepChild) {
				// Each repeater row's radios are named after their cell, the parameter the
				// repeater reads the row's value from, so browsers treat every row as a separate
				// group. The option's id takes the row as a suffix, so a row's labels point at
				// that row's radios.
				radioItemName = clientId;
				id = id + "_row" + pRadio.getRepeaterRowIndex();
			}
			//write option
			encodeOption(context, pRadio, id, radioItemName, selectItem, selected, disabled, visible);
			
			// Reset so that the next option starts unchecked.
			selected = false;
			//Linebreak handling
			int iColumns = pRadio.getSpreadToColumns();
		
			// spreadToColumns is the modulus, so it must not be zero. An empty row follows every
			// iColumns-th option except the last: with 5 options in 2 columns, rows follow options
			// 2 and 4, and with 4 options only option 2.
			if((iOption % iColumns == 0) && iOption != lstSelectItems.size()){
				ResponseWriter writer = context.getResponseWriter();
				writer.startElement("tr",null);
				writer.endElement("tr");			
			}
			iOption++;

		}

	}

	protected void encodeOption(FacesContext context, RadioGroup radio, String id,
			String name, RadioItem option, boolean selected, boolean disabled, boolean visible)
			throws IOException {

		ResponseWriter writer = context.getResponseWriter();
		
		// The text form of the option value is what the browser posts back when this radio is
		// checked.
		String itemValueAsString = getOptionAsString(context, radio,
				option.getValue());

		writer.startElement("td", null);
		if(!visible){
			writer.writeAttribute("style", option.getStyle() + ";display:none", null);
		}else{
			writer.writeAttribute("style", option.getStyle(), null);
		}
		
		// The input and the label get the same id, so the label's for attribute points at its own
		// radio.
		encodeOptionInput(context, option, id, name, selected, disabled, visible, itemValueAsString, radio.getTabindex(), radio);
		encodeOptionLabel(context, id, radio, option, disabled, visible);
		
		writer.endElement("td");
	}

	protected void encodeOptionInput(FacesContext context, RadioItem radio, String id,
			String name, boolean checked, boolean disabled, boolean visible,
			String value, String tabIndex, RadioGroup radioGroup) throws IOException 
	{
		ResponseWriter writer = context.getResponseWriter();
		writer.startElement("input", null);
		
		writer.writeAttribute("id", id, null);
		writer.writeAttribute("name", name, null);
		writer.writeAttribute("type", "radio", null);
		writer.writeAttribute("radioGroupChild", true, null);
		if(isRepChild) {
			writer.writeAttribute("repeaterChild", clientId, null);
			Panel repeater = ((Panel)radioGroup.getParent().getParent());
			writer.writeAttribute("repeaterName", repeater.getClientId(), null);
		}
		// The value is the text from getOptionAsString, which is what decoding receives under this
		// input's name.
		writer.writeAttribute("value", value, null);
		writer.writeAttribute("tabIndex", tabIndex, null);
		writer.writeAttribute("title", radio.getTitle(), null);
		if(!visible){
			writer.writeAttribute("style", "display:none" , null);
		}
		if (checked) {
			writer.writeAttribute("checked", "checked", null);
		}
		if (disabled) {
			writer.writeAttribute("disabled", "disabled", null);
		}
		
		// AJAX Submit script
		encodeClientBehaviors(context, radioGroup);
		
		writer.endElement("input");
	}

	
	protected void encodeOptionLabel(FacesContext context, String containerClientId, 
				RadioGroup radio, RadioItem option, boolean disabled, boolean visible) throws IOException 
	{
		ResponseWriter writer = context.getResponseWriter();
		writer.startElement("label", null);
		// containerClientId is the option input's id passed by encodeOption, which ties this label
		// to that radio.
		writer.writeAttribute("for",containerClientId, null);
		if(option.getTitle() != null){
			writer.writeAttribute("title", option.getTitle(), null);
		}
		String style="position:relative;top:-3px;margin-left:8px;";
		if(!visible){
			style +="display:none";
		}
		writer.writeAttribute("style",style, null);
		writer.writeText(option.getLabel(), null);
		writer.endElement("label");
		
	}
	
	/**
	 * Returning true makes JSF leave child encoding to this renderer; the options are written from
	 * getOptionList inside encodeEnd.
	 */
	public boolean getRendersChildren() 
	{
		return true;
	}
	
	protected String getOptionAsString(FacesContext context, UIComponent component,
			Object value) {
		if (value == null) {
			return "";
		} else if (value instanceof String) {
			return (String) value;
		} else if (value instanceof SelectItem) {
			// A SelectItem is posted as the string of the value it wraps, not as the string of the
			// item itself.
			return ((SelectItem) value).getValue().toString();

		} else {
			return value.toString();
		}
	}

}
