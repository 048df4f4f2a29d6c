/*
 * Receives Ajax behavior events from form components, runs any commands the component registered
 * for that event, and then forwards the event to the current form's FormListener.
 * processAjaxBehavior handles the command step and always calls processEvent afterwards.
 * processEvent builds a FormEvent for load or population and a ComponentEvent for anything else.
 * The current FormContext is shared state: it supplies the listener, holds the form-load flag and
 * gives the engine name for logging. Errors raised during dispatch are caught rather than
 * rethrown.
 */
package com.garlevel.omniforms.listener;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.IComponent;
import com.garlevel.omniforms.component.Panel;
import com.garlevel.omniforms.component.TabView;
import com.garlevel.omniforms.component.behavior.AjaxBehavior;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.ComponentEvent;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.FormEvent;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.event.command.ICommand;
import com.garlevel.omniforms.excp.CustomExceptionHandler;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.EventObject;
import java.util.List;

import javax.faces.event.AbortProcessingException;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.event.AjaxBehaviorListener;
import javax.faces.validator.ValidatorException;

public class OFMulticaster implements AjaxBehaviorListener, Serializable {

    public void processAjaxBehavior(final AjaxBehaviorEvent pEvent) throws AbortProcessingException {
        // The behavior must be this package's AjaxBehavior, whose Constant.EVENT selects both the
        // registered commands and the listener callback.
        final AjaxBehavior objBehavior = (AjaxBehavior) pEvent.getBehavior();

        // Tab views and panels hold no registered commands
        if (!(pEvent.getComponent() instanceof TabView) && !(pEvent.getComponent() instanceof Panel)) {
            // Any component other than a TabView or Panel must be a CommandHolder, or this cast
            // throws ClassCastException. The cast sits outside processEvent's try, so that
            // exception is not caught in this class. A null list means no commands are registered.
            final List<ICommand> lsCommands = ((CommandHolder) pEvent.getComponent()).getRegisteredCommands(objBehavior
                    .getEvent());

            // if command(s) are registered, execute them before the event is
            // dispatched
            if (lsCommands != null) {
                for (final ICommand objCommand : lsCommands) {
                    // Commands run in list order before the listener is called. If a command
                    // throws, the exception leaves this method and processEvent is never reached.
                    objCommand.execute();
                }
            }
        }
        processEvent(pEvent);
    }

    /**
     * Picks the listener callback from the behavior's event type and handles its failures. A
     * ValidatorException is reported to the page through OFUtility.updateState, while any other
     * Exception or Error is only logged.
     */
    private void processEvent(final AjaxBehaviorEvent pEvent) {
        try {
            final AjaxBehavior objBehavior = (AjaxBehavior) pEvent.getBehavior();
            final Constant.EVENT objEventType = objBehavior.getEvent();
            EventObject objEvent = null;

            // check the event type and dispatch the event to appropriate
            // listener
            switch (objEventType) {
                // formLoaded runs before the load flag is set to true. If the listener throws, the
                // catch skips the setter and the flag is left unchanged.
                case FORM_LOADED:
                    objEvent = new FormEvent((EventSource) pEvent.getComponent());
                    FormContext.getCurrentInstance().getFormListener().formLoaded((FormEvent) objEvent);
                    FormContext.getCurrentInstance().setFormLoadChange(true);
                    break;
                // This is the reverse order of FORM_LOADED: the flag is cleared before
                // formPopulated runs, so it is false even when the listener then throws.
                case FORM_POPULATED:
                    objEvent = new FormEvent((EventSource) pEvent.getComponent());
                    FormContext.getCurrentInstance().setFormLoadChange(false);
                    FormContext.getCurrentInstance().getFormListener().formPopulated((FormEvent) objEvent);
                    break;
                // VALUE_CHANGED, MOUSE_CLICKED and every other event type take the same path: a
                // ComponentEvent with a null third argument is passed to eventDispatched.
                case VALUE_CHANGED:
                    objEvent = new ComponentEvent((EventSource) pEvent.getComponent(), objBehavior.getEvent(), null);
                    FormContext.getCurrentInstance().getFormListener().eventDispatched((ComponentEvent) objEvent);
                    break;
                case MOUSE_CLICKED:
                    objEvent = new ComponentEvent((EventSource) pEvent.getComponent(), objBehavior.getEvent(), null);
                    FormContext.getCurrentInstance().getFormListener().eventDispatched((ComponentEvent) objEvent);
                    break;

                default:
                    objEvent = new ComponentEvent((EventSource) pEvent.getComponent(), objBehavior.getEvent(), null);
                    FormContext.getCurrentInstance().getFormListener().eventDispatched((ComponentEvent) objEvent);
                    break;
            }
        } catch (final ValidatorException ex) {
            // The validation failure is logged under the engine name from the form config and then
            // sent to the page instead of being rethrown.
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                    "OmniformsViewer", ex.getMessage(), ex);
            // The message detail, when present, becomes the first value sent in the error case.
            // Newlines are turned into HTML breaks, so "a\nb" becomes "a<br>b".
            String compName = ex.getFacesMessage().getDetail();
            if (compName != null) {
                compName = compName.replaceAll("\n", "<br>");
            }
            // In case a custom exception is to be thrown, call method from OFUtility
            if (ex.getFacesMessage() instanceof CustomExceptionHandler) {
                try {
                    // A CustomExceptionHandler message carries its own detail and JSON. The detail
                    // is URL-encoded as UTF-8 and sent with the JSON to handleException, and the
                    // prepared detail string is not used on this path.
                    final CustomExceptionHandler m_objCEH = (CustomExceptionHandler) ex.getFacesMessage();
                    OFUtility.updateState(URLEncoder.encode(m_objCEH.getM_strDetail(), "UTF-8"), "exception", m_objCEH
                            .getM_objJSON().toString(), "handleException");
                } catch (final UnsupportedEncodingException uex) {
                // Java always supports UTF-8, so this handler is not expected to run.
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                        "OmniformsViewer", uex);
                }
            } else {
                if (compName == null) {
                    // With no detail, the source component's name is used instead, which requires
                    // the event source to be an IComponent.
                    compName = ((IComponent) pEvent.getComponent()).getName();
                }
                // The message summary becomes the error text shown for that name.
                OFUtility.updateState(compName, "error", ex.getFacesMessage().getSummary(), "eventDispatched");
            }

        } catch (final Exception ex) {
            // Any other Exception from dispatch is logged only, and no state is sent to the page.
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                    "OmniformsViewer", ex.getMessage(), ex);
        } catch (final Error ex) {
            // Errors are caught and logged as well, so they do not propagate out of dispatch.
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
                    "OmniformsViewer", ex.getMessage(), ex);
        }
    }
}
