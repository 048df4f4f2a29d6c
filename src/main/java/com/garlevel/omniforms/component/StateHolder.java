/*
 * A textarea component that, once JSF restores its saved state, hands itself to the current form
 * context as that context's state holder. It draws through its own renderer type and reports the
 * library's shared component family.
 */
package com.garlevel.omniforms.component;

import com.garlevel.omniforms.context.DefaultFormContext;
import com.garlevel.omniforms.context.FormContext;

import java.io.Serializable;

import javax.faces.component.FacesComponent;
import javax.faces.component.html.HtmlInputTextarea;
import javax.faces.context.FacesContext;

@FacesComponent(value = "com.garlevel.omniforms.component.StateHolder")
public class StateHolder extends HtmlInputTextarea implements Serializable
{
    public StateHolder()
    {
        setRendererType("com.garlevel.omniforms.component.render.StateHolderRenderer");
    }
    
    @Override
	public void restoreState(FacesContext pContext,Object pState)
	{
		// The current form context must be a DefaultFormContext, or the cast throws
		// ClassCastException after the superclass has already restored the state.
		super.restoreState(pContext, pState);
		((DefaultFormContext)FormContext.getCurrentInstance()).setStateHolder(this);
	}

	@Override
	public String getFamily()
	{
		return "com.garlevel.omniforms.component";
	}
}
