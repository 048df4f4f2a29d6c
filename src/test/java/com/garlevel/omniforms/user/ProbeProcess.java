package com.garlevel.omniforms.user;

import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.ComponentEvent;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.FormEvent;
import com.garlevel.omniforms.example.SampleListener;
import com.garlevel.omniforms.listener.FormListener;
import com.garlevel.omniforms.util.Constant;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import javax.faces.validator.ValidatorException;

/**
 * The tests' listener factory (config ProcessName "ProbeProcess"): the example's listener, which
 * also runs the Form API calls a test hands in, inside the JSF request of the form's load or of a
 * click, as an application's listener would.
 */
public class ProbeProcess implements IFormListenerFactory
{
    /** What the form's load runs. */
    public static volatile Consumer<Form> s_objOnLoad;

    /** What a click runs: the form and the clicked control's name. */
    public static volatile BiConsumer<Form, String> s_objOnClick;

    public FormListener getListener()
    {
        return new SampleListener() {
            @Override
            public void formLoaded(FormEvent pEvent)
            {
                super.formLoaded(pEvent);
                if (s_objOnLoad != null) {
                    s_objOnLoad.accept((Form) FormContext.getCurrentInstance().getFormReference());
                }
            }

            @Override
            public void eventDispatched(ComponentEvent pEvent) throws ValidatorException
            {
                super.eventDispatched(pEvent);
                if (s_objOnClick != null && pEvent.getType() == Constant.EVENT.MOUSE_CLICKED) {
                    s_objOnClick.accept((Form) FormContext.getCurrentInstance().getFormReference(),
                        ((EventSource) pEvent.getSource()).getName());
                }
            }
        };
    }
}
