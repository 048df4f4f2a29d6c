/*
 * A JSF panel-group row component that keeps its name, disabled flag, title and tab index in the
 * component state helper, so they survive JSF state saving. It uses the same component family as
 * the column component and names its own renderer in the constructor.
 */
package com.garlevel.omniforms.component;

import com.garlevel.omniforms.util.Constant.PROPERTY;
import com.garlevel.omniforms.util.OFUtility;

import java.io.Serializable;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.html.HtmlPanelGroup;

@FacesComponent(value = "com.garlevel.omniforms.component.PanelGridRow")
@ResourceDependencies({
	@ResourceDependency(library = "en_us/css", name = "omniforms.css"),
})
public class PanelGridRow extends HtmlPanelGroup implements Serializable,IComponent
{
	public PanelGridRow()
	{
		setRendererType("com.garlevel.omniforms.component.render.PanelGridRowRenderer");
	}
	
	@Override
	public String getFamily()
	{
		return "com.garlevel.omniforms.component";
	}
	
	@Override
	public String getName() {
		return (String) getStateHelper().get(PROPERTY.Name);
	}
	
	@Override
	public void setName(String pName) {
		 // Both the stored name and the component id are set from the processed value, so they
		 // stay equal.
		 getStateHelper().put(PROPERTY.Name, OFUtility.processId(pName));
		 setId(OFUtility.processId(pName));
	}
	
	@Override
	public void clear() 
	{
		
	}
	
	public boolean isDisabled() 
	{
		Object objDisabled = getStateHelper().get(PROPERTY.Disabled);
		// A row whose disabled flag was never set reads as enabled instead of failing on a null
		// unbox.
		if(objDisabled == null)
		{
			return false;
		}
		else 
		{
			// The stored value is the Boolean boxed by setDisabled, so the cast unboxes it.
			return (boolean) objDisabled;
		}
	}
	
	public void setDisabled(boolean pIsDisabled) 
	{
		getStateHelper().put(PROPERTY.Disabled, pIsDisabled);
	}
	
	@Override
	public void setTitle(String pToolTip)
	{
		getStateHelper().put(PROPERTY.Title, pToolTip);
	}
	
	@Override
	public String getTitle()
	{
		return (String) getStateHelper().get(PROPERTY.Title);
	}
	
	@Override
	public String getTabindex()
	{
		return (String) getStateHelper().get(PROPERTY.Tabindex);
	}
	
	@Override
	public void setTabindex(String pTabindex)
	{
		getStateHelper().put(PROPERTY.Tabindex, pTabindex);
	}
	
}
