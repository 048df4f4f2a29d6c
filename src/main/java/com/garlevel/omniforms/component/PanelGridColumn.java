/*
 * A JSF table-column component that keeps its style, style class, name, row span, column span and
 * left position in the component state helper, so these values are kept across requests through
 * JSF state saving. The constructor binds the column to its renderer, and getFamily gives the
 * family that the renderer is looked up under. setName keeps the stored name and the component id
 * in step.
 */
package com.garlevel.omniforms.component;

import com.garlevel.omniforms.util.Constant.PROPERTY;
import com.garlevel.omniforms.util.OFUtility;

import java.io.Serializable;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.html.HtmlColumn;

@FacesComponent(value = "com.garlevel.omniforms.component.PanelGridColumn")
@ResourceDependencies({
	@ResourceDependency(library = "en_us/css", name = "omniforms.css"),
})
public class PanelGridColumn extends HtmlColumn implements Serializable,IComponent
{
	public PanelGridColumn()
	{
		// The renderer is found by this type together with the family returned by getFamily, so
		// both strings must match how the renderer is registered.
		setRendererType("com.garlevel.omniforms.component.render.PanelGridColumnRenderer");
	}
	
	@Override
	public String getFamily()
	{
		return "com.garlevel.omniforms.component";
	}
	
	public void setStyleClass(String pStyleClass) {
		getStateHelper().put(PROPERTY.StyleClass, pStyleClass);
	}
	
	public String getStyleClass() {
		return (String) getStateHelper().get(PROPERTY.StyleClass);
	}
	
	public void setStyle(String pStyle) {
		getStateHelper().put(PROPERTY.Style, pStyle);
	}
	
	public String getStyle() {
		return (String) getStateHelper().get(PROPERTY.Style);
	}
	
	@Override
	public String getName() {
		return (String) getStateHelper().get(PROPERTY.Name);
	}
	
	@Override
	public void setName(String pName) {
		 // The same processed value goes to both the stored name and the component id, so getName
		 // returns the processed form rather than the raw argument.
		 getStateHelper().put(PROPERTY.Name, OFUtility.processId(pName));
		 setId(OFUtility.processId(pName));
	}
	
	@Override
	public void clear() 
	{
		
	}
	
	public boolean isDisabled() 
	{
		return false;
	}
	
	public void setDisabled(boolean pIsDisabled) 
	{
		
	}
	
	@Override
	public void setTitle(String pToolTip)
	{
		
	}
	
	@Override
	public String getTitle()
	{
		return "";
	}
	
	@Override
	public String getTabindex()
	{
		return "";
	}
	
	@Override
	public void setTabindex(String pTabindex)
	{
		
	}
	
	public void setRowspan(int pRowspan)
	{
		// The int is boxed to Integer; getRowspan returns null until this is called, so callers
		// must check for null before unboxing.
		getStateHelper().put(PROPERTY.Rowspan, pRowspan);
	}

	public Integer getRowspan()
	{
		return (Integer) getStateHelper().get(PROPERTY.Rowspan);
	}

	public void setColspan(int pColspan)
	{
		getStateHelper().put(PROPERTY.Colspan, pColspan);
	}
	
	public Integer getColspan()
	{
		return (Integer) getStateHelper().get(PROPERTY.Colspan);
	}

	public void setLeftPos(String leftPos)
	{
		// Stored under the Left property key, which getLeftPos reads back.
		getStateHelper().put(PROPERTY.Left, leftPos);
	}
	
	public String getLeftPos()
	{
		return (String) getStateHelper().get(PROPERTY.Left);
	}
	
}
