/*
 * Is registered as both a JSF Ajax behavior listener and an action listener. It stores a component
 * and two flags that mark a previous or next batch move. Both handler bodies are empty, so
 * delivering either kind of event to this listener currently has no effect.
 */
package com.garlevel.omniforms.listener;

import java.io.Serializable;

import javax.faces.component.UIComponent;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.event.AjaxBehaviorListener;

public class PrevNextBatchListener implements AjaxBehaviorListener, ActionListener, Serializable {

    private UIComponent objComponent;
    /**
     * Set once by the constructor and kept for the listener's lifetime.
     */
    private boolean isPrev, isNext;

    /**
     * Stores the component and both flags exactly as given, without checking them.
     */
    public PrevNextBatchListener(final UIComponent component, final boolean prev, final boolean next) {
        this.objComponent = component;
        this.isPrev = prev;
        this.isNext = next;
    }

    @Override
    public void processAction(final ActionEvent pAEvent) throws AbortProcessingException {

    }

    @Override
    public void processAjaxBehavior(final AjaxBehaviorEvent abe) throws AbortProcessingException {

    }

}
