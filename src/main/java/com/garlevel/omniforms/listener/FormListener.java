/*
 * Declares the callbacks a form receives: load, population, the start and end of save and submit,
 * component events, continuation with a named handler and parameters, and initialization. The
 * save, submit and event callbacks may throw ValidatorException, which a caller such as
 * OFMulticaster catches and reports to the page.
 */
package com.garlevel.omniforms.listener;

import com.garlevel.omniforms.event.ComponentEvent;
import com.garlevel.omniforms.event.FormEvent;

import java.io.Serializable;
import java.util.HashMap;

import javax.faces.validator.ValidatorException;

public interface FormListener extends Serializable {

    public void formLoaded(FormEvent pEvent);

    public void formPopulated(FormEvent pEvent);

    public void saveFormStarted(FormEvent pEvent) throws ValidatorException;

    public void saveFormCompleted(FormEvent pEvent) throws ValidatorException;

    public void submitFormStarted(FormEvent pEvent) throws ValidatorException;

    public void submitFormCompleted(FormEvent pEvent) throws ValidatorException;

    public void eventDispatched(ComponentEvent pEvent) throws ValidatorException;

    public void continueExecution(String eventHandler, final HashMap<String, String> m_mapParams);

    public void initialize();
}
