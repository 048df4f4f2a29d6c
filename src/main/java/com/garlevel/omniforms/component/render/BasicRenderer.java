/*
 * Base JSF renderer for the form components. Decoding first applies insertion-order ids from the
 * session map "AOCMAP" to list view rows. It then decodes client behaviors, queues action events
 * for picklist buttons and stores submitted values, including repeater cell values. For output,
 * subclasses use the protected helpers: behaviors become DOM event attributes, values become text,
 * subtrees are encoded recursively and multiline text is written. setRelativeDimension copies
 * panel grid state onto a component and scales its stored position by the form's aspect ratios.
 * The helpers share the session attribute "AOCMAP", the current FormContext form reference and the
 * component attribute "relativeDimensionScaled".
 */
package com.garlevel.omniforms.component.render;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.Button;
import com.garlevel.omniforms.component.CheckBox;
import com.garlevel.omniforms.component.ComboBox;
import com.garlevel.omniforms.component.DatePicker;
import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.component.IComponent;
import com.garlevel.omniforms.component.Label;
import com.garlevel.omniforms.component.ListBox;
import com.garlevel.omniforms.component.ListView;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.PanelGrid;
import com.garlevel.omniforms.component.PanelGridRow;
import com.garlevel.omniforms.component.PictureBox;
import com.garlevel.omniforms.component.RadioButton;
import com.garlevel.omniforms.component.RadioGroup;
import com.garlevel.omniforms.component.RepeaterColumn;
import com.garlevel.omniforms.component.TextBox;
import com.garlevel.omniforms.component.behavior.EventBehavior;
import com.garlevel.omniforms.component.behavior.LVWDataValidationBehaviour;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.ValueHolder;
import javax.faces.component.behavior.ClientBehavior;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.ClientBehaviorHolder;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.event.ActionEvent;
import javax.faces.render.Renderer;
import javax.servlet.http.HttpSession;

/**
 * Subclasses can override shouldDecode and use the protected helpers; none of the methods here
 * keep instance state.
 */
public abstract class BasicRenderer extends Renderer {

	/**
	 * The steps run in a fixed order: the session map update (its failures are logged and
	 * swallowed), the shouldDecode gate, behavior decoding, picklist action queueing, then the
	 * submitted value for UIInput components only.
	 */
	@Override
	public void decode(FacesContext pContext, UIComponent pComponent) {

		HttpSession session = null;
		try{
			// getSession(false) never creates a session; when there is none the next line throws,
			// and the catch below logs it so decoding still continues.
			session = (HttpSession)pContext.getExternalContext().getSession(false);
			// apply insertion order ids kept in the session to the matching list view rows
			if(session.getAttribute("AOCMAP") !=null){
				Map objAOCMap = (HashMap)session.getAttribute("AOCMAP");
				// The row mapper of the current form maps a component name to a list of row
				// identifiers; only names that resolve to a ListView are handled.
				Form formObject = (Form)FormContext.getCurrentInstance().getFormReference();
				Iterator iter =formObject.getM_objRowMapper().keySet().iterator();
				while(iter.hasNext()){
					String compName = String.valueOf(iter.next());
					IComponent icomp = null;
					icomp = (IComponent)formObject.getComponent(compName);

					if(icomp instanceof ListView){
						ArrayList arry = (ArrayList)formObject.getM_objRowMapper().get(compName);
						ListView objLvw = (ListView)icomp;
						for(int icount = 0;icount<arry.size();icount++){
							String rowIdentifier = String.valueOf(arry.get(icount));
							// String.valueOf turns a missing map entry into the text "null", which
							// is why the next line also rejects that string.
							String insertionOrdId  = String.valueOf(objAOCMap.get(rowIdentifier));
							if(insertionOrdId !=null && !"null".equalsIgnoreCase(insertionOrdId)){
								formObject.updateComplexInsertionOrderId(objLvw,rowIdentifier,insertionOrdId);
							}
							// Every visited identifier is removed, matched or not, so the map
							// written back below keeps only entries that no list view row claimed.
							objAOCMap.remove(rowIdentifier);
						}
					}
				}
				session.setAttribute("AOCMAP",objAOCMap);
			}
		}catch(Exception ex){
			// Any exception from the whole block is logged under the configured "EngineName" and
			// is not rethrown.
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",ex.getMessage(),ex);
		}

		// Returning false skips everything below, but the session map step above has already run
		// by then.
		if (!shouldDecode(pComponent))
			return;

		// A non-null result means a behavior event for this component's listened event was present
		// in the request.
		String strClientId = decodeBehaviors(pContext, pComponent);
		
		// Only children of the component whose client id is "oforms_uni_picklist", compared
		// ignoring case, can queue an action here.
		if(pComponent.getParent()!=null && pComponent.getParent().getClientId().equalsIgnoreCase("oforms_uni_picklist")){
			attachActionEvent(pContext, pComponent);
		}

		// Components that are not UIInput stop here, so they never receive a submitted value.
		if (!(pComponent instanceof UIInput))
			return;

		if (strClientId == null)
			strClientId = pComponent.getClientId(pContext);

		setSubmittedValue(pContext, pComponent);
	}

	/**
	 * A component counts as a reset button when its "type" attribute is exactly "reset".
	 */
	private static boolean isReset(UIComponent component) {
		return "reset".equals(component.getAttributes().get("type"));
	}

	/**
	 * Queues an action event when the "btn" request parameter names this picklist button.
	 */
	private void attachActionEvent(FacesContext pContext, UIComponent pComponent) {
		// The client id must equal the parent id plus the "btn" parameter, ignoring case; for
		// example, parent "oforms_uni_picklist" with btn "_add" matches the child
		// "oforms_uni_picklist_add".
		if (!isReset(pComponent)
			&& pComponent.getClientId().equalsIgnoreCase(pComponent.getParent().getClientId() + pContext.getExternalContext().getRequestParameterMap().get("btn"))) {
			pComponent.queueEvent(new ActionEvent(pComponent));

		}
	}

	/**
	 * The value is read from the request parameter named by the client id; a null result leaves
	 * the component's submitted value untouched.
	 */
	protected void setSubmittedValue(FacesContext pContext, UIComponent pComponent) {
		Map<String, String> objRequestMap = pContext.getExternalContext().getRequestParameterMap();
		String strValue = objRequestMap.get(pComponent.getClientId(pContext));
		// For a repeater column child the repeater cell value replaces the direct parameter, even
		// when that parameter was present.
		if(pComponent.getParent() instanceof RepeaterColumn){
			strValue = setRepChildValue(pContext,pComponent);
		}
		if (strValue == null)
			return;

		setSubmittedValue(pComponent, strValue);
	}
	
	/**
	 * Returns the submitted value of a repeater child for the changed row and marks that row on the repeater.
	 */
	protected String setRepChildValue(FacesContext pContext, UIComponent pComponent) {
		// The grandparent Panel holds the repeater's controls, and this component's position i
		// among them picks the parameter. Example: panel "rep1", repRowChangeindex "3" and
		// position 2 give "rep1_Reprow3_Repcolumn2".
		Map<String, String> objRequestMap = pContext.getExternalContext().getRequestParameterMap();
		Panel objParent = (Panel)(pComponent.getParent().getParent());
		List<UIComponent> repColumns = objParent.getChildControls();
		for(int i =0;i<repColumns.size();i++){
			UIComponent child = repColumns.get(i);
			// A match needs the same client id, a row index in the request and a value for that
			// cell; otherwise the loop goes on and null is returned.
			if(child.getClientId().equals(pComponent.getClientId()) && objRequestMap.get("repRowChangeindex") != null && objRequestMap.get(objParent.getClientId()+"_Reprow"+objRequestMap.get("repRowChangeindex").toString()+"_Repcolumn"+i) != null){
				// The changed row is recorded on the repeater panel before the value is returned;
				// a non-numeric index makes parseInt throw.
				objParent.setChangeIndex(Integer.parseInt(objRequestMap.get("repRowChangeindex").toString()));
				return objRequestMap.get(objParent.getClientId()+"_Reprow"+objRequestMap.get("repRowChangeindex").toString()+"_Repcolumn"+i).toString();
			}
			
		}
		return null;
	}

	/**
	 * Non-input components are ignored, so subclasses can call this without checking the type.
	 */
	protected void setSubmittedValue(UIComponent pComponent, Object pValue) {
		if (pComponent instanceof UIInput)
			((UIInput) pComponent).setSubmittedValue(pValue);
	}

	/**
	 * The default decodes every component; overriding with false skips behavior and value
	 * decoding.
	 */
	protected boolean shouldDecode(UIComponent pComponent) {
		return true;
	}

	/**
	 * The converter is chosen in this order: the component's own converter, then one created for
	 * the value expression's type. Null, Object or String types return the raw string, and so does
	 * the case with neither a converter nor an expression.
	 */
	public Object getConvertedValue(FacesContext pContext, UIComponent pComponent, Object pSubmittedValue) throws ConverterException {
		// The submitted value must be a String; any other type fails on this cast.
		String strNewValue = (String) pSubmittedValue;
		ValueExpression objValueExpression = pComponent.getValueExpression("value");
		Converter objConverter = null;
		
		if (pComponent instanceof ValueHolder) {
			objConverter = ((ValueHolder) pComponent).getConverter();
		}		
		if (null == objConverter && null != objValueExpression) {
			Class objConverterType = objValueExpression.getType(pContext.getELContext());
			if (objConverterType == null || objConverterType == Object.class) {
				return strNewValue;
			} else if (objConverterType == String.class) {
				return strNewValue;
			}

			try {
				Application application = pContext.getApplication();
				objConverter = application.createConverter(objConverterType);
			} catch (Exception e) {
				// A failure to create the converter yields null instead of a ConverterException.
				return null;
			}
		} else if (objConverter == null) {
			return strNewValue;
		}

		// createConverter may return null for the type; that case reaches the else branch and
		// throws with the "CONVTR_NOT_FOUND" message.
		if (objConverter != null) {
			return objConverter.getAsObject(pContext, pComponent, strNewValue);
		} else {
			throw new ConverterException(MessageFactory.getMessage("CONVTR_NOT_FOUND"));
		}
	}

	/**
	 * Writes the client behavior scripts of the component as DOM event attributes.
	 */
	protected void encodeClientBehaviors(FacesContext pContext, ClientBehaviorHolder pComponent) throws IOException {
		// Each event key becomes one attribute, and no attribute is written when the component has
		// no behaviors.
		Map<String, List<ClientBehavior>> objBehaviorEvents = pComponent.getClientBehaviors();
		if (objBehaviorEvents.isEmpty())
			return;

		ResponseWriter objWriter = pContext.getResponseWriter();
		String strClientId = ((UIComponent) pComponent).getClientId(pContext);
		List<ClientBehaviorContext.Parameter> objParams = Collections.emptyList();
		Set<Map.Entry<String, List<ClientBehavior>>> objBehavioursSet = objBehaviorEvents.entrySet();
		StringBuilder sbScript = new StringBuilder(64);
		for (Map.Entry<String, List<ClientBehavior>> objBehavioursEntry : objBehavioursSet) {
			// Attribute names are "on" plus the DOM event: "valueChange" gives "onchange",
			// "action" gives "onclick", and any other event such as "blur" gives "onblur".
			sbScript.append("on");
			String strEvent = objBehavioursEntry.getKey();
			String strDomEvent = strEvent;
			//translate valueChange event to change event and action event to click event
			if(strEvent.equalsIgnoreCase("valueChange")){
				strDomEvent = "change";
			} else if(strEvent.equalsIgnoreCase("action")){
				strDomEvent = "click";
			}
			strDomEvent = sbScript.append(strDomEvent).toString();

			// The builder is cleared after building the attribute name so it can collect the
			// scripts.
			sbScript.setLength(0);
			boolean lvwBehaviour = false;
			String strLVWBehv = "";
			List<ClientBehavior> lsBehaviors = objBehavioursEntry.getValue();
			// A LVWDataValidationBehaviour's script is not written itself. It is held and handed
			// to the next EventBehavior in the same list, and is dropped if none follows.
			for (ClientBehavior objBehavior : lsBehaviors) {
				ClientBehaviorContext objCBContect = ClientBehaviorContext.createClientBehaviorContext(pContext, (UIComponent) pComponent, strEvent, strClientId, objParams);
				// The transfer must happen before getScript below so the EventBehavior's script
				// can use the held script; the flag is then cleared so that only one EventBehavior
				// receives it.
				if(lvwBehaviour && objBehavior instanceof EventBehavior){
					EventBehavior objEventBhvr = (EventBehavior) objBehavior;					
					objEventBhvr.setLvwBehaviour(true);
					objEventBhvr.setStrLVWBhvr(strLVWBehv);
					lvwBehaviour = false;
				}
				String strScript = "";
				strScript = objBehavior.getScript(objCBContect);
				if(objBehavior instanceof LVWDataValidationBehaviour ){
					lvwBehaviour = true;
					strLVWBehv = strScript;
					continue;
				}
				// Scripts are joined with ";" and null scripts are skipped; two behaviors give,
				// for example, "a();b();".
				if (strScript != null) {
					sbScript.append(strScript);
					sbScript.append(";");
				}
			}

			// An attribute is written only when at least one script was collected for the event.
			if (sbScript.length() > 0)
				objWriter.writeAttribute(strDomEvent, sbScript.toString(), null);

			// Cleared again so the next event's name starts from an empty builder.
			sbScript.setLength(0);
		}
	}

	/**
	 * Uses the standard JSF Ajax parameters "javax.faces.behavior.event" and "javax.faces.source";
	 * it returns null when the component has no behaviors or none for the requested event.
	 */
	protected String decodeBehaviors(FacesContext pContext, UIComponent pComponent) {
		if (!(pComponent instanceof ClientBehaviorHolder))
			return null;

		Map<String, List<ClientBehavior>> objBehaviors = ((ClientBehaviorHolder) pComponent).getClientBehaviors();
		if (objBehaviors.isEmpty())
			return null;

		Map<String, String> objParams = pContext.getExternalContext().getRequestParameterMap();
		String strBehaviorEvent = objParams.get("javax.faces.behavior.event");
		if (null != strBehaviorEvent) {
			List<ClientBehavior> lsBehaviorsForEvent = objBehaviors.get(strBehaviorEvent);
			if ((lsBehaviorsForEvent != null) && !lsBehaviorsForEvent.isEmpty()) {
				String strBehaviorSource = objParams.get("javax.faces.source");
				String strClientId = pComponent.getClientId();
				if(pComponent instanceof TextBox){
					TextBox txtBox = (TextBox)pComponent;
					// For a repeater TextBox, the id compared with the source comes from the
					// "RepeaterEventSource" parameter rather than the component's own client id.
					if(txtBox.isRepeaterChild()!=null && txtBox.isRepeaterChild()){
						strClientId = objParams.get("RepeaterEventSource");
					}
				}
				if (isBehaviorSource(pContext, strBehaviorSource, strClientId)) {
					for (ClientBehavior objBehavior : lsBehaviorsForEvent) {
						objBehavior.decode(pContext, pComponent);
					}
				}
				// The id is returned whenever the event has behaviors, even when this component
				// was not the source and nothing was decoded; for a repeater TextBox it may be
				// null.
				return strClientId;
			}
		}

		return null;
	}

	/**
	 * The match is exact and case-sensitive, and a null source never matches.
	 */
	protected boolean isBehaviorSource(FacesContext pContext, String pBehaviorSourceId, String pComponentClientId) {
		return ((pBehaviorSourceId != null) && (pBehaviorSourceId.equals(pComponentClientId)));
	}

	/**
	 * A pending submitted value wins, then the formatted current value; this never returns null
	 * and falls back to "".
	 */
	protected String getSubmittedValue(FacesContext pContext, UIComponent pComponent) {
		if (pComponent instanceof UIInput) {
			Object objSubmittedValue = ((UIInput) pComponent).getSubmittedValue();
			if (objSubmittedValue != null) {
				return objSubmittedValue.toString();
			}
		}

		String strCurrentValue = null;
		Object objCurrentObj = null;
		if (pComponent instanceof ValueHolder)
			objCurrentObj = ((ValueHolder) pComponent).getValue();

		if (objCurrentObj != null) {
			strCurrentValue = getFormattedValue(pContext, pComponent, objCurrentObj);
		}

		if (strCurrentValue == null)
			strCurrentValue = "";

		return strCurrentValue;
	}

	protected String getFormattedValue(FacesContext pContext, UIComponent pComponent, Object pCurrentValue) throws ConverterException {
		return getFormattedValue(pContext, pComponent, pCurrentValue, null);
	}

	/**
	 * A non-ValueHolder gives toString or null. Otherwise the converter is the argument, then the
	 * component's, then one found for the value's class. With none, null gives "", a String is
	 * returned as is and other values use toString, so Integer 5 gives "5".
	 */
	protected String getFormattedValue(FacesContext pContext, UIComponent pComponent, Object pCurrentValue, Converter pConverter) throws ConverterException {
		if (!(pComponent instanceof ValueHolder)) {
			if (pCurrentValue != null)
				return pCurrentValue.toString();
			else
				return null;
		}

		if (pConverter == null)
			pConverter = ((ValueHolder) pComponent).getConverter();

		if (pConverter == null) {
			if (pCurrentValue == null) {
				return "";
			} else if (pCurrentValue instanceof String) {
				return (String) pCurrentValue;
			}

			Class objConverterType = pCurrentValue.getClass();
			pConverter = OFUtility.getConverterForClass(objConverterType, pContext);
			if (pConverter == null) {
				return pCurrentValue.toString();
			}
		}

		return pConverter.getAsString(pContext, pComponent, pCurrentValue);
	}

	/**
	 * A facet that exists but is not rendered is reported as absent; the count check avoids the
	 * lookup when there are no facets.
	 */
	protected UIComponent getFacet(UIComponent pComponent, String pName) {
		UIComponent facet = null;
		if (pComponent.getFacetCount() > 0) {
			facet = pComponent.getFacet(pName);
			if ((facet != null) && !facet.isRendered())
				facet = null;
		}

		return facet;
	}

	/**
	 * An unrendered component skips its whole subtree. Components that render their own children
	 * are delegated to; the others are walked depth first through getChildren.
	 */
	protected void encodeRecursive(FacesContext pContext, UIComponent pComponent) throws IOException {
		if (!pComponent.isRendered())
			return;

		pComponent.encodeBegin(pContext);
		if (pComponent.getRendersChildren()) {
			pComponent.encodeChildren(pContext);
		} else {
			Iterator<UIComponent> kids = getChildren(pComponent);
			while (kids.hasNext()) {
				UIComponent kid = kids.next();
				encodeRecursive(pContext, kid);
			}
		}
		pComponent.encodeEnd(pContext);
	}

	/**
	 * The child count is checked first, so getChildren is not called on a component without
	 * children.
	 */
	protected Iterator<UIComponent> getChildren(UIComponent component) {
		int childCount = component.getChildCount();
		if (childCount > 0)
			return component.getChildren().iterator();

		return Collections.<UIComponent>emptyList().iterator();
	}

	/**
	 * Writes each line of the text followed by a br element.
	 */
	protected void writeMultilineText(ResponseWriter pWriter, String pText) {
		// readLine splits on "\n", "\r" or "\r\n", and a br follows every line, including the
		// last; for example "a\nb" writes a, br, b, br. An empty text writes nothing.
		BufferedReader objReader = null;
		try {
			objReader = new BufferedReader(new StringReader(pText));
			String strLine;
			try {
				while ((strLine = objReader.readLine()) != null) {
					pWriter.writeText(strLine, null);
					pWriter.startElement("br", null);
					pWriter.endElement("br");
				}
			} catch (IOException ex) {
				// Write failures are logged and not rethrown, so any lines already written stay in
				// the response.
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",ex.getMessage(),ex);
			}
		} finally {
			if (objReader != null) {
				try {
					objReader.close();
				} catch (IOException ex) {
					NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",ex.getMessage(),ex);
				}
			}
		}
	}

	/**
	 * Inherits readonly/disabled state from the enclosing panel grid, makes the component
	 * absolutely positioned when the grid does not auto fill and scales its position by the form's aspect ratio.
	 */
	protected void setRelativeDimension(UIComponent pComp) {
		// Each branch treats the grandparent as a PanelGridRow inside a PanelGrid. Grid readonly
		// and disabled flags are only ever copied as true and never cleared.
		String strClientId = pComp.getClientId();
		Form objForm = (Form) FormContext.getCurrentInstance().getFormReference();

		if (pComp instanceof TextBox) {
			TextBox objUIComp = (TextBox) pComp;
			PanelGridRow tempRowObject = (PanelGridRow) pComp.getParent().getParent();
			if (tempRowObject != null && tempRowObject instanceof PanelGridRow &&
				tempRowObject.getParent() != null && tempRowObject.getParent() instanceof PanelGrid) {
				if (((PanelGrid) tempRowObject.getParent()).isReadonly()) {
					objUIComp.setReadonly(true);
				}
				if (((PanelGrid) tempRowObject.getParent()).isDisabled()) {
					objUIComp.setDisabled(true);
				}
			}
			// "position:absolute" is appended right after the existing style only when it is
			// missing; for example "width:10px;" becomes "width:10px;position:absolute".
			if (!((PanelGrid) tempRowObject.getParent()).getAutoFill() && objUIComp.getStyle().indexOf("position:absolute") < 0) {
				objUIComp.setStyle(objUIComp.getStyle() + "position:absolute");
			}
		} else if (pComp instanceof Button) {
			Button objUIComp = (Button) pComp;
			PanelGridRow tempRowObject = (PanelGridRow) pComp.getParent().getParent();
			if (tempRowObject != null && tempRowObject instanceof PanelGridRow &&
				tempRowObject.getParent() != null && tempRowObject.getParent() instanceof PanelGrid) {
				if (((PanelGrid) tempRowObject.getParent()).isReadonly()) {
					objUIComp.setReadonly(true);
				}
				if (((PanelGrid) tempRowObject.getParent()).isDisabled()) {
					objUIComp.setDisabled(true);
				}
			}
			if (!((PanelGrid) tempRowObject.getParent()).getAutoFill() && objUIComp.getStyle().indexOf("position:absolute") < 0) {
				objUIComp.setStyle(objUIComp.getStyle() + "position:absolute");
			}
		} else if (pComp instanceof CheckBox) {
			CheckBox objUIComp = (CheckBox) pComp;
			PanelGridRow tempRowObject = (PanelGridRow) pComp.getParent().getParent();
			if (tempRowObject != null && tempRowObject instanceof PanelGridRow &&
				tempRowObject.getParent() != null && tempRowObject.getParent() instanceof PanelGrid) {
				if (((PanelGrid) tempRowObject.getParent()).isReadonly()) {
					objUIComp.setReadonly(true);
				}
				if (((PanelGrid) tempRowObject.getParent()).isDisabled()) {
					objUIComp.setDisabled(true);
				}
			}
			if (!((PanelGrid) tempRowObject.getParent()).getAutoFill() && objUIComp.getStyle().indexOf("position:absolute") < 0) {
				objUIComp.setStyle(objUIComp.getStyle() + "position:absolute");
			}
		} else if (pComp instanceof ComboBox) {
			ComboBox objUIComp = (ComboBox) pComp;
			PanelGridRow tempRowObject = (PanelGridRow) pComp.getParent().getParent();
			if (tempRowObject != null && tempRowObject instanceof PanelGridRow &&
				tempRowObject.getParent() != null && tempRowObject.getParent() instanceof PanelGrid) {
				if (((PanelGrid) tempRowObject.getParent()).isReadonly()) {
					objUIComp.setReadonly(true);
				}
				if (((PanelGrid) tempRowObject.getParent()).isDisabled()) {
					objUIComp.setDisabled(true);
				}
			}
			if (!((PanelGrid) tempRowObject.getParent()).getAutoFill() && objUIComp.getStyle().indexOf("position:absolute") < 0) {
				objUIComp.setStyle(objUIComp.getStyle() + "position:absolute");
			}
		} else if (pComp instanceof ListBox) {
			ListBox objUIComp = (ListBox) pComp;
			PanelGridRow tempRowObject = (PanelGridRow) pComp.getParent().getParent();
			if (tempRowObject != null && tempRowObject instanceof PanelGridRow &&
				tempRowObject.getParent() != null && tempRowObject.getParent() instanceof PanelGrid) {
				if (((PanelGrid) tempRowObject.getParent()).isReadonly()) {
					objUIComp.setReadonly(true);
				}
				if (((PanelGrid) tempRowObject.getParent()).isDisabled()) {
					objUIComp.setDisabled(true);
				}
			}
			if (!((PanelGrid) tempRowObject.getParent()).getAutoFill() && objUIComp.getStyle().indexOf("position:absolute") < 0) {
				objUIComp.setStyle(objUIComp.getStyle() + "position:absolute");
			}
		} else if (pComp instanceof DatePicker) {
			DatePicker objUIComp = (DatePicker) pComp;
			PanelGridRow tempRowObject = (PanelGridRow) pComp.getParent().getParent();
			if (tempRowObject != null && tempRowObject instanceof PanelGridRow &&
				tempRowObject.getParent() != null && tempRowObject.getParent() instanceof PanelGrid) {
				if (((PanelGrid) tempRowObject.getParent()).isReadonly()) {
					objUIComp.setReadonly(true);
				}
				if (((PanelGrid) tempRowObject.getParent()).isDisabled()) {
					objUIComp.setDisabled(true);
				}
			}
			if (!((PanelGrid) tempRowObject.getParent()).getAutoFill() && objUIComp.getStyle().indexOf("position:absolute") < 0) {
				objUIComp.setStyle(objUIComp.getStyle() + "position:absolute");
			}
		} else if (pComp instanceof Label) {
			// Label, ListView and PictureBox inherit only the disabled flag, not readonly.
			Label objUIComp = (Label) pComp;
			PanelGridRow tempRowObject = (PanelGridRow) pComp.getParent().getParent();
			if (tempRowObject != null && tempRowObject instanceof PanelGridRow &&
				tempRowObject.getParent() != null && tempRowObject.getParent() instanceof PanelGrid) {
				if (((PanelGrid) tempRowObject.getParent()).isDisabled()) {
					objUIComp.setDisabled(true);
				}
			}
			if (!((PanelGrid) tempRowObject.getParent()).getAutoFill() && objUIComp.getStyle().indexOf("position:absolute") < 0) {
				objUIComp.setStyle(objUIComp.getStyle() + "position:absolute");
			}
		} else if (pComp instanceof ListView) {
			ListView objUIComp = (ListView) pComp;
			PanelGridRow tempRowObject = (PanelGridRow) pComp.getParent().getParent();
			if (tempRowObject != null && tempRowObject instanceof PanelGridRow &&
				tempRowObject.getParent() != null && tempRowObject.getParent() instanceof PanelGrid) {
				if (((PanelGrid) tempRowObject.getParent()).isDisabled()) {
					objUIComp.setDisabled(true);
				}
			}
			if (!((PanelGrid) tempRowObject.getParent()).getAutoFill() && objUIComp.getStyle().indexOf("position:absolute") < 0) {
				objUIComp.setStyle(objUIComp.getStyle() + "position:absolute");
			}
		} else if (pComp instanceof PanelGrid) {
			// A nested PanelGrid inherits the readonly and disabled flags of the outer grid's row.
			PanelGrid objUIComp = (PanelGrid) pComp;
			PanelGridRow tempRowObject = (PanelGridRow) pComp.getParent().getParent();
			if (tempRowObject != null && tempRowObject instanceof PanelGridRow &&
				tempRowObject.getParent() != null && tempRowObject.getParent() instanceof PanelGrid) {
				if (((PanelGrid) tempRowObject.getParent()).isReadonly()) {
					objUIComp.setReadonly(true);
				}
				if (((PanelGrid) tempRowObject.getParent()).isDisabled()) {
					objUIComp.setDisabled(true);
				}
			}
			if (!((PanelGrid) tempRowObject.getParent()).getAutoFill() && objUIComp.getStyle().indexOf("position:absolute") < 0) {
				objUIComp.setStyle(objUIComp.getStyle() + "position:absolute");
			}
		} else if (pComp instanceof PictureBox) {
			PictureBox objUIComp = (PictureBox) pComp;
			PanelGridRow tempRowObject = (PanelGridRow) pComp.getParent().getParent();
			if (tempRowObject != null && tempRowObject instanceof PanelGridRow &&
				tempRowObject.getParent() != null && tempRowObject.getParent() instanceof PanelGrid) {
				if (((PanelGrid) tempRowObject.getParent()).isDisabled()) {
					objUIComp.setDisabled(true);
				}
			}
			if (!((PanelGrid) tempRowObject.getParent()).getAutoFill() && objUIComp.getStyle().indexOf("position:absolute") < 0) {
				objUIComp.setStyle(objUIComp.getStyle() + "position:absolute");
			}
		} else if (pComp instanceof RadioGroup) {
			RadioGroup objUIComp = (RadioGroup) pComp;
			PanelGridRow tempRowObject = (PanelGridRow) pComp.getParent().getParent();
			if (tempRowObject != null && tempRowObject instanceof PanelGridRow &&
				tempRowObject.getParent() != null && tempRowObject.getParent() instanceof PanelGrid) {
				if (((PanelGrid) tempRowObject.getParent()).isReadonly()) {
					objUIComp.setReadonly(true);
				}
				if (((PanelGrid) tempRowObject.getParent()).isDisabled()) {
					objUIComp.setDisabled(true);
				}
			}
			if (!((PanelGrid) tempRowObject.getParent()).getAutoFill() && objUIComp.getStyle().indexOf("position:absolute") < 0) {
				objUIComp.setStyle(objUIComp.getStyle() + "position:absolute");
			}
		} else if (pComp instanceof RadioButton) {
			// A RadioButton becomes disabled only when the grid is both readonly and disabled.
			RadioButton objUIComp = (RadioButton) pComp;
			PanelGridRow tempRowObject = (PanelGridRow) pComp.getParent().getParent();
			if (tempRowObject != null && tempRowObject instanceof PanelGridRow &&
				tempRowObject.getParent() != null && tempRowObject.getParent() instanceof PanelGrid) {

				if (((PanelGrid) tempRowObject.getParent()).isReadonly() &&
					((PanelGrid) tempRowObject.getParent()).isDisabled()) {
					objUIComp.setDisabled(true);
				}
			}
			// A null style is replaced by "" so the indexOf check on the next lines can run.
			if (objUIComp.getStyle() == null) {
				objUIComp.setStyle("");
			}
			if (!((PanelGrid) tempRowObject.getParent()).getAutoFill() && objUIComp.getStyle().indexOf("position:absolute") < 0) {
				objUIComp.setStyle(objUIComp.getStyle() + "position:absolute");
			}
		} else if (pComp instanceof RadioButton) {
			RadioButton objUIComp = (RadioButton) pComp;
			PanelGridRow tempRowObject = (PanelGridRow) pComp.getParent().getParent().getParent();
			if (tempRowObject != null && tempRowObject instanceof PanelGridRow &&
				tempRowObject.getParent() != null && tempRowObject.getParent() instanceof PanelGrid) {

				if (((PanelGrid) tempRowObject.getParent()).isReadonly() &&
					((PanelGrid) tempRowObject.getParent()).isDisabled()) {
					objUIComp.setDisabled(true);
				}
			}
			if (objUIComp.getStyle() == null) {
				objUIComp.setStyle("");
			}
			if (!((PanelGrid) tempRowObject.getParent()).getAutoFill() && objUIComp.getStyle().indexOf("position:absolute") < 0) {
				objUIComp.setStyle(objUIComp.getStyle() + "position:absolute");
			}
		}
		// The stored position is scaled for every component type, on the first call only, and a
		// ratio of zero or less leaves it unchanged. For example, left 101 with ratio 1.5 gives
		// 151.5, which intValue truncates to 151.
		if (pComp.getAttributes().put("relativeDimensionScaled", Boolean.TRUE) == null) {
			if (objForm.getM_fAspectRatioW() > 0.0f) {
				Float newLeft = objForm.getLeft(strClientId) * objForm.getM_fAspectRatioW();
				objForm.setLeft(strClientId, newLeft.intValue());
			}
			// The height ratio scales the top value separately from the width ratio on left;
			// either one can apply without the other.
			if (objForm.getM_fAspectRatioH() > 0.0f) {
				Float newTop = objForm.getTop(strClientId) * objForm.getM_fAspectRatioH();
				objForm.setTop(strClientId, newTop.intValue());
			}
		}
	}
}
