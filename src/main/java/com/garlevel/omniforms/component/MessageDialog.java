/*
 * A JSF message component that keeps one FacesMessage in its state helper and can ask for its own
 * re-rendering in the current partial request. Each time its state is restored, it registers
 * itself with the current form context.
 */
package com.garlevel.omniforms.component;

import com.garlevel.omniforms.context.DefaultFormContext;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.Constant;

import java.io.Serializable;

import javax.faces.application.FacesMessage;
import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.html.HtmlMessage;
import javax.faces.context.FacesContext;

/**
 * This class is model class for message dialog component of Omniforms.
 */
@ResourceDependencies(@ResourceDependency(library = "en_us/css", name = "omniforms.css"))
@FacesComponent("com.garlevel.omniforms.component.MessageDialog")
public class MessageDialog extends HtmlMessage implements Serializable {

    /**
     * Default Constructor
     */
    public MessageDialog() {
        setRendererType("com.garlevel.omniforms.component.render.MessageRenderer"); //NO OI18N
    }

    public FacesMessage getMessage() {
        // Null until setMessage has been called.
        return (FacesMessage)getStateHelper().get(Constant.PROPERTY.ErrorMessage);
    }

    public void setMessage(FacesMessage pErrorMessage) {
        getStateHelper().put(Constant.PROPERTY.ErrorMessage, pErrorMessage);
    }

    @Override
    public String getFamily() {
        return "com.garlevel.omniforms.component";
    }

    public void render() {
        FacesContext objCtx = FacesContext.getCurrentInstance();
        // Queues this component's client id for rendering in the current partial request.
        objCtx.getPartialViewContext().getRenderIds().add(getClientId(objCtx));
    }

    @Override
    public void restoreState(FacesContext pContext, Object pState) {
        // The base state is restored before this instance is registered with the form context. The
        // current form context must be a DefaultFormContext for the cast to succeed.
        super.restoreState(pContext, pState);
        ((DefaultFormContext)FormContext.getCurrentInstance()).setMessageDialog(this);
    }
}
