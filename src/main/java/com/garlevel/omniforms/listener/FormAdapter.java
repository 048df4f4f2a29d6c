/*
 * Implements every FormListener callback with an empty body, so a subclass overrides only the form
 * lifecycle hooks it needs. Because nothing here throws ValidatorException, an unmodified adapter
 * ignores every load, save, submit and component event it receives.
 */
package com.garlevel.omniforms.listener;

import com.garlevel.omniforms.event.ComponentEvent;
import com.garlevel.omniforms.event.FormEvent;

import java.util.HashMap;

import javax.faces.validator.ValidatorException;

public class FormAdapter implements FormListener {

    public void formLoaded(final FormEvent pEvent) {
    }

    public void formPopulated(final FormEvent pEvent) {
    }

    public void saveFormStarted(final FormEvent pEvent) throws ValidatorException {
    }

    public void saveFormCompleted(final FormEvent pEvent) throws ValidatorException {
    }

    public void submitFormStarted(final FormEvent pEvent) throws ValidatorException {
    }

    public void submitFormCompleted(final FormEvent pEvent) throws ValidatorException {
    }

    public void eventDispatched(final ComponentEvent pEvent) throws ValidatorException {
    }

    /**
     * The handler name and parameter map are accepted but neither stored nor read.
     */
    public void continueExecution(final String eventHandler, final HashMap<String,String> m_mapParams) {
    }

    public void initialize() {
    }
}
