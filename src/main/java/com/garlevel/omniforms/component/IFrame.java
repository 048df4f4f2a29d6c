/*
 * Keeps a frame component's settings (source, relative path, tab index, title and disabled flag)
 * in the JSF state helper, so they are saved with the view state across requests. Output is left
 * to the renderer type set in the constructor.
 */
package com.garlevel.omniforms.component;

import com.garlevel.omniforms.util.Constant.PROPERTY;
import com.garlevel.omniforms.util.OFUtility;

import java.io.Serializable;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.html.HtmlPanelGroup;
import javax.faces.context.FacesContext;

@FacesComponent(value = "com.garlevel.omniforms.component.IFrame")
@ResourceDependencies({ @ResourceDependency(library = "en_us/css", name = "omniforms.css") })
public class IFrame extends HtmlPanelGroup implements Serializable, IComponent {

	// The family from getFamily and this renderer type together select the renderer registered for
	// this component.
	public IFrame() {
		setRendererType("com.garlevel.omniforms.component.render.IFrameRenderer");
	}

	@Override
	public String getFamily() {
		return "com.garlevel.omniforms.component";
	}

	// The client id is the stored name, with no prefix from enclosing naming containers, so the
	// name alone must be unique in the page.
	@Override
	public String getClientId(FacesContext pContext) {
		return getName();
	}

	@Override
	public String getName() {
		return (String) getStateHelper().get(PROPERTY.Name);
	}

	@Override
	public void setName(String pName) {
		// The state keeps the name after OFUtility.processId, but the JSF id below gets pName as
		// passed in; getName and getClientId return the processed form.
		getStateHelper().put(PROPERTY.Name, OFUtility.processId(pName));
		super.setId(pName);

	}

	@Override
	public void clear() {

	}

	@Override
	public boolean isDisabled() {
		// An unset flag reads as enabled.
		return (Boolean) getStateHelper().eval(PROPERTY.Disabled, false);
	}

	@Override
	public void setDisabled(boolean pDisabled) {
		getStateHelper().put(PROPERTY.Disabled, pDisabled);
	}

	public void setTitle(String pToolTip) {
		getStateHelper().put(PROPERTY.Title, pToolTip);
	}

	public String getTitle() {
		return null;
	}

	public String getTabindex() {
		return (String) getStateHelper().get(PROPERTY.Tabindex);
	}

	public void setTabindex(String pTabindex) {
		getStateHelper().put(PROPERTY.Tabindex, pTabindex);
	}

	public String getSrc() {
		return (String) getStateHelper().get(PROPERTY.Src);
	}

	public void setSrc(String pSrc) {
		getStateHelper().put(PROPERTY.Src, pSrc);
	}

	/**
	 * @return the relativePath
	 */
	public String getRelativePath() {
		return (String) getStateHelper().get(PROPERTY.RelativePath);
	}

	/**
	 * @param pSrc
	 *            the relativePath to set
	 */
	public void setRelativePath(String pSrc) {
		getStateHelper().put(PROPERTY.RelativePath, pSrc);
	}
}
