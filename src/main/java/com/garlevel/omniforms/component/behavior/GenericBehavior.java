package com.garlevel.omniforms.component.behavior;

import com.garlevel.omniforms.util.Constant;

import java.util.Collection;
import java.util.HashMap;

import javax.faces.FacesException;
import javax.faces.component.ActionSource;
import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.behavior.ClientBehaviorContext;
import javax.faces.component.behavior.FacesBehavior;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.event.PhaseId;

@FacesBehavior("com.garlevel.omniforms.component.behavior.GenericBehavior")
public class GenericBehavior extends AjaxBehavior {
    /**
     * Maps each event to the last component decoded for it in the current request. It is used to
     * avoid queuing twice.
     */
    private HashMap eventQueue = new HashMap();

    public GenericBehavior(){
            super();
            eventQueue.clear();
    }

    public GenericBehavior(Constant.EVENT pEvent) {
            super(pEvent);
    }

    /**
     * Gets the renderer type for the behavior.
     *
     * @return <code>null</code> if this Behavior doesn't rely on a Renderer, otherwise
     * the string renderer type.
     */
    @Override
    public String getRendererType() {
            return null;
    }

    @Override
    public void decode(FacesContext pContext, UIComponent pComponent) {
            // Both arguments are required. A disabled behaviour queues nothing.
            if (null == pContext || null == pComponent) {
                    throw new NullPointerException();
            }

            if (isDisabled()) {
                    return;
            }
            // The key handler's post, with its key code, is for that key behaviour alone: the
            // general keydown post of the same key press told the others already.
            if (!(this instanceof KeyBehavior) && pContext.getExternalContext().getRequestParameterMap().containsKey("keyCode")) {
                    return;
            }

            AjaxBehaviorEvent pEvent = createEvent(pComponent);
            // The behaviour on the event is this instance, so the key is this behaviour's event.
            AjaxBehavior ajaxBehavior = (AjaxBehavior) pEvent.getBehavior();

            // The record is kept for one request: the behaviour outlives the request when the
            // viewer is kept between requests, and a later event of the control must queue again.
            if (pContext.getAttributes().put(this, Boolean.TRUE) == null) {
                eventQueue.clear();
            }
            // Queue the event only when this component is not already recorded for the event
            if (pComponent != (UIComponent) eventQueue.get(ajaxBehavior.getEvent())) {
                pComponent.queueEvent(pEvent);
            }
            eventQueue.put(ajaxBehavior.getEvent(), pComponent);
    }

    /**
     * Creates the AjaxBehaviorEvent that will be broadcast to any listeners.
     *
     * @param pComponent the component
     * @return the event
     */
    private AjaxBehaviorEvent createEvent(UIComponent pComponent) {
            AjaxBehaviorEvent pEvent = new AjaxBehaviorEvent(pComponent, this);
            //Must be PhaseId.APPLY_REQUEST_VALUES or PhaseId.INVOKE_APPLICATION, depending on "immediate"
            PhaseId phaseId = isImmediate(pComponent) ? PhaseId.APPLY_REQUEST_VALUES : PhaseId.INVOKE_APPLICATION;
            pEvent.setPhaseId(phaseId);
            return pEvent;
    }

    /**
     * Examines this <code>Ajax</code> instance to see what value the
     * <code>immediate</code> attribute has and if it is not set then determines the default value from the provided component.
     *
     * @param pComponent the component
     * @return the <code>immediate</code> value for this instance.
     */
    private boolean isImmediate(UIComponent pComponent) {
        boolean immediate = false;

        // An explicit immediate attribute on the behaviour wins. Otherwise the component's own
        // immediate flag decides, and other components default to false.
        if (isImmediateSet()) {
                immediate = isImmediate();
        } else {
                if ((pComponent instanceof EditableValueHolder)) {
                        immediate = ((EditableValueHolder) pComponent).isImmediate();
                } else if ((pComponent instanceof ActionSource)) {
                        immediate = ((ActionSource) pComponent).isImmediate();
                }
        }
        return immediate;
    }

    @Override
    public String getScript(ClientBehaviorContext pBehaviorContext) {
        // Returning null means no client script is rendered for a disabled behaviour.
        if (isDisabled()) {
                return null;
        }

        UIComponent objComponent = pBehaviorContext.getComponent();
        String strEventName = pBehaviorContext.getEventName();
        String strOnevent = getOnevent();
        String strOnerror = getOnerror();
        Collection<ClientBehaviorContext.Parameter> objParams = pBehaviorContext.getParameters();
        StringBuilder sbScriptBuilder = new StringBuilder(256);

        // The call opens an object literal. Its properties are the event name, then execute,
        // render, the optional onevent and onerror callbacks, and then any parameters.
        sbScriptBuilder.append((new StringBuilder()).append("dispatchCtrlEvent(this,event,{").toString());

        appendProperty(sbScriptBuilder, "javax.faces.behavior.event", strEventName, true);

        sbScriptBuilder.append(",execute:");
        appendIds(objComponent, sbScriptBuilder, getExecute());

        sbScriptBuilder.append(",render:");
        appendIds(objComponent, sbScriptBuilder, getRender());

        if (strOnevent != null) {
                // The callbacks are appended unquoted so that they stay function references rather
                // than strings.
                appendProperty(sbScriptBuilder, "onevent", strOnevent, false);
        }

        if (strOnerror != null) {
                appendProperty(sbScriptBuilder, "onerror", strOnerror, false);
        }

        /*
         * Add extra parameters if there are any.
         */
        if (!objParams.isEmpty()) {
            for (ClientBehaviorContext.Parameter objParam : objParams) {
                appendProperty(sbScriptBuilder, objParam.getName(), objParam.getValue(), true);
            }
        }

        sbScriptBuilder.append("})");
        return sbScriptBuilder.toString();
    }

    /**
     * Appends a property for a script callback.
     *
     * @param pScriptBuilder The StringBuilder for the script
     * @param pName The name of the property
     * @param pValue The value of the property
     * @param pQuoteValue Flag indicating if the value must be surrounded with
     * quote marks
     */
    public void appendProperty(StringBuilder pScriptBuilder, String pName, Object pValue, boolean pQuoteValue) {
        // A name is required, because an empty name would produce an invalid property.
        if (null == pName || pName.length() == 0) {
            throw new IllegalArgumentException();
        }

        // A comma is added only when something precedes this property. Right after "{" or "," no
        // comma is needed, so callers may append properties in any order.
        char cLastChar = pScriptBuilder.charAt(pScriptBuilder.length()-1);
        if (cLastChar != ',' && cLastChar != '{') {
            pScriptBuilder.append(',');
        }

        /*
        * pQuoteValue is only used for the contents of pValue...the name property
         * is always surrounded by single quotes.
         */
        appendQuotedValue(pScriptBuilder, pName);

        /*
         * Add the colon.
         */
        pScriptBuilder.append(':');

        /*
         * Add the value, quoting it if the flag is true...we always quote a null
         * value.
         */
        if (null == pValue) {
            // A null value becomes an empty quoted string and never a bare null.
            pScriptBuilder.append("''");
        } else {
            if (pQuoteValue) {
                // Example: name "p" with value it's gives 'p':'it\'s'.
                appendQuotedValue(pScriptBuilder, pValue.toString());
            } else {
                pScriptBuilder.append(pValue.toString());
            }
        }
    }

    /**
     * Appends a quoted string.
     *
     * Certain characters are always escaped.
     *
     * @param pScriptBuilder The StringBuilder to which the quoted string is
     * appended
     * @param pValue The string to quote
     */
    private void appendQuotedValue(StringBuilder pScriptBuilder, String pValue) {
        final char cQuote = '\'';
        final char cBackslash = '\\';
        pScriptBuilder.append(cQuote);

        int iLength = pValue.length();
        char cChar;
        for (int iIndex = 0; iIndex < iLength; iIndex++) {
            cChar = pValue.charAt(iIndex);

            /*
             * Always escape the character if it is a quote or backslash.
             */
            if (cChar == cQuote || cChar == cBackslash) {
                pScriptBuilder.append(cBackslash);
            }

            /*
             * Add the character.
             */
            pScriptBuilder.append(cChar);
        }

        pScriptBuilder.append(cQuote);
    }

    /**
     * Appends the ids for an array of component ids (relative to the supplied
     * component).
     *
     * @param pComponent The component
     * @param pScriptBuilder The StringBuilder for the script
     * @param pIds The ids of the components
     */
    protected void appendIds(UIComponent pComponent, StringBuilder pScriptBuilder, Collection<String> pIds) {
        // A null or empty list renders as the number 0, not as a quoted string.
        if (null == pIds || pIds.isEmpty()) {
            /*
             * There are no ids.
             */
            pScriptBuilder.append('0');
        } else {
            /*
             * Open the list of ids.
             */
            pScriptBuilder.append('\'');

            boolean bFirst = true;
            for (String strId : pIds) {
                // Blank ids are skipped and do not count toward separator placement, so no doubled
                // spaces appear.
                if (strId.trim().length() == 0) {
                    continue;
                }

                if (!bFirst) {
                    pScriptBuilder.append(' ');
                }

                bFirst = false;
                // The keywords @all, @none, @form and @this pass through unchanged. Any other id
                // is replaced by its resolved client id.
                if (strId.equals("@all") || strId.equals("@none") || strId.equals("@form") || strId.equals("@this")) {
                    pScriptBuilder.append(strId);
                } else {
                    // Example: ["@this", "  ", "txt1"], where txt1 resolves to "frm:txt1", gives
                    // '@this frm:txt1'.
                    pScriptBuilder.append(getResolvedId(pComponent, strId));
                }
            }

            /*
             * Close the list.
             */
            pScriptBuilder.append('\'');
        }
    }

    private String getResolvedId(UIComponent pComponent, String pId) {
        // The id is searched relative to the component, following the findComponent rules. An id
        // that cannot be found aborts rendering with a FacesException.
        UIComponent objResolvedComp = pComponent.findComponent(pId);
        if (objResolvedComp == null) {
            throw new FacesException("<f:ajax> contains an unknown id '" + pId + "' - cannot locate it in the context of the component " + pComponent.getId());
        } else {
            return objResolvedComp.getClientId();
        }
    }

    public HashMap getEventQueue() {
        return eventQueue;
    }

    public void setEventQueue(HashMap eventQueue) {
        this.eventQueue = eventQueue;
    }
}
