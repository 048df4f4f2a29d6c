package com.garlevel.omniforms.component;

import com.garlevel.omniforms.component.behavior.CollapsibleBehavior;
import com.garlevel.omniforms.util.Constant.PROPERTY;
import com.garlevel.omniforms.util.OFUtility;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.behavior.ClientBehavior;
import javax.faces.component.behavior.ClientBehaviorHolder;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.context.FacesContext;

@FacesComponent(value = "com.garlevel.omniforms.component.Header")
@ResourceDependencies( { @ResourceDependency(library = "en_us/css", name = "omniforms.css") })
public class Header extends HtmlPanelGroup implements Serializable, ClientBehaviorHolder {

	private boolean m_bFrameHeader;

	/**
	 * @return the frameHeader
	 */
	public boolean isM_bFrameHeader() {
		return m_bFrameHeader;
	}

	/**
	 * @param frameHeader
	 *            the frameHeader to set
	 */
	public void setM_bFrameHeader(boolean frameHeader) {
		this.m_bFrameHeader = frameHeader;
	}

	/**
	 * Instantiates a new header.
	 */
	public Header() {
		setRendererType("com.garlevel.omniforms.component.render.HeaderRenderer");
	}

	// Underline, style class and name are set from the arguments. For pPanelId "P1" the style
	// class becomes "panelContent P1_CSS panelHeader", with the raw id rather than the processed
	// one.
	public Header(String pCaption, String pStyle, String pPanelId, boolean pLockState, String pUnderline, int pHeaderState, boolean pFrameHeader) {
		this();
		setStyle(pStyle);
		setHeaderUnderline(pUnderline);
		setStyleClass("panelContent " + pPanelId + "_CSS " + "panelHeader");
		setName(pPanelId);
		setM_bFrameHeader(pFrameHeader);
		// Only unlocked headers get the collapse behaviour on click.
		if (!pLockState) {
			ClientBehavior collapsibleBehaviour = new CollapsibleBehavior();
			addClientBehavior("click", collapsibleBehaviour);
		}
		setState(pHeaderState);
	}

	/**
	 * Obtain the text of the header
	 * 
	 * @return the text
	 */
	public String getText() {
		// Assumes the parent is a Panel. Any other parent causes a ClassCastException.
		Panel objComp = (Panel) this.getParent();
		return objComp.getPanelCaption();
	}

	/**
	 * Obtain the name of this UIComponent.
	 */
	public String getName() {
		return (String) getStateHelper().get(PROPERTY.Name);
	}

	/**
	 * Sets the name of this UIComponent.
	 */
	public void setName(String pName) {
		// The state entry and the component id both hold the processed name.
		getStateHelper().put(PROPERTY.Name, OFUtility.processId(pName));
		super.setId(OFUtility.processId(pName));
	}

	/**
	 * Obtain the complete id of the UIComponent.
	 * 
	 * @return the client id
	 */
	public String getClientId(FacesContext pContext) {
		// The client id is the bare processed name with no naming-container prefix, so it must be
		// unique within the view.
		return getName();
	}

	/**
	 * Obtain the family of the respective Component. Facilitates in mapping the
	 * component with the renderer in the faces-config.xml
	 * 
	 * @return the family
	 */
	@Override
	public String getFamily() {
		return "com.garlevel.omniforms.component";
	}

	/**
	 * Gets the event names.
	 * 
	 * @return the event names
	 */
	@Override
	public Collection<String> getEventNames() {
		// "click" is the only event, matching the behaviour attached in the constructor.
		return Arrays.asList("click");
	}

	/**
	 * Sets the header underline.
	 * 
	 * @param pName
	 *            the text to be set
	 */
	public void setHeaderUnderline(String pName) {
		getStateHelper().put(PROPERTY.HeaderUnderline, pName);
	}

	/**
	 * @return the component property is underline
	 */
	public String getHeaderUnderline() {
		return (String) getStateHelper().get(PROPERTY.HeaderUnderline);
	}

	public int getState() {
		// Unboxing throws NullPointerException if State was never set. The no-argument constructor
		// does not set it.
		return (Integer) getStateHelper().get(PROPERTY.State);
	}

	public void setState(int pState) {
		getStateHelper().put(PROPERTY.State, pState);
	}

	/**
	 * @return the frameHeaderExpandColor for frame headers
	 */
	public String getFrameHeaderExpandColor() {
		return (String) getStateHelper().get(PROPERTY.frameHeaderExpandColor);
	}

	/**
	 * @param frameHeaderExpandColor
	 *            the frameHeaderExpandColor to set
	 */
	public void setFrameHeaderExpandColor(String frameHeaderExpandColor) {
		getStateHelper().put(PROPERTY.frameHeaderExpandColor, frameHeaderExpandColor);
	}

	/**
	 * @return the frameHeaderHoverColor for frame headers
	 */
	public String getFrameHeaderHoverColor() {
		return (String) getStateHelper().get(PROPERTY.frameHeaderHoverColor);
	}

	/**
	 * @param frameHeaderHoverColor
	 *            the frameHeaderHoverColor to set
	 */
	public void setFrameHeaderHoverColor(String frameHeaderHoverColor) {
		getStateHelper().put(PROPERTY.frameHeaderHoverColor, frameHeaderHoverColor);
	}

	public boolean isGradient() {
		// Throws NullPointerException until setGradient has been called, because nothing in this
		// class sets a default.
		return (Boolean) getStateHelper().get(PROPERTY.Gradient);
	}

	public void setGradient(boolean pGradient) {
		getStateHelper().put(PROPERTY.Gradient, pGradient);
	}
}
