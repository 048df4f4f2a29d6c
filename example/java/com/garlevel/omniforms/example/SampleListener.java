package com.garlevel.omniforms.example;

import com.garlevel.omniforms.event.ComponentEvent;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.FormEvent;
import com.garlevel.omniforms.listener.FormAdapter;
import java.util.HashMap;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

/**
 * The example application's form listener: it notes each notification it gets in the session,
 * where the page shows them; a customer name "bad" is refused with an error on txtName.
 */
public class SampleListener extends FormAdapter
{
    private void note(String pWhat)
    {
        ExampleBean.log(FacesContext.getCurrentInstance().getExternalContext()).add(pWhat);
    }

    @Override
    public void saveFormCompleted(FormEvent pEvent)
    {
        note("saveFormCompleted");
    }

    @Override
    public void submitFormCompleted(FormEvent pEvent)
    {
        note("submitFormCompleted");
    }

    @Override
    public void continueExecution(String pEventHandler, HashMap<String, String> pParams)
    {
        note(pEventHandler + ":" + pParams.get("Greeting"));
    }

    @Override
    public void eventDispatched(ComponentEvent pEvent) throws ValidatorException
    {
        // The message's detail names the control the error shows beside
        EventSource objSource = (EventSource) pEvent.getSource();
        if ("txtName".equals(objSource.getName()) && objSource instanceof UIInput
            && "bad".equals(((UIInput) objSource).getValue())) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "The customer name is not valid", "txtName"));
        }
    }
}
