/*
 * Base for JSF validators. validate skips the check when the context or component is null, and
 * otherwise hands off to the subclass hook validateComponent. When that hook throws
 * ValidatorException, validate marks the component invalid, writes an error log under the form's
 * configured EngineName and rethrows. The PartialStateHolder support only tracks the initial-state
 * and transient flags: saveState returns null and restoreState does nothing, so a subclass that
 * holds state overrides both, as GenericValidator does.
 */
package com.garlevel.omniforms.validator;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.context.FormContext;

import javax.faces.component.PartialStateHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

public abstract class BasicValidator
  implements Validator, PartialStateHolder
{
  private boolean m_bInitialState;
  private boolean m_bTransient;
  
  public void validate(FacesContext pContext, UIComponent pComonent, Object pObject)
    throws ValidatorException
  {
    // With no context or component, the value passes unchecked and nothing is logged.
    if ((pContext == null) || (pComonent == null)) {
      return;
    }
    try
    {
      validateComponent(pContext, pComonent, pObject);
    }
    catch (ValidatorException ex)
    {
      ((UIInput)pComonent).setValid(false);
      
      NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
      
      throw ex;
    }
  }
  
  protected abstract void validateComponent(FacesContext paramFacesContext, UIComponent paramUIComponent, Object paramObject)
    throws ValidatorException;
  
  public boolean isTransient()
  {
    return this.m_bTransient;
  }
  
  public void setTransient(boolean pnewTransientValue)
  {
    this.m_bTransient = pnewTransientValue;
  }
  
  public void markInitialState()
  {
    this.m_bInitialState = true;
  }
  
  public boolean initialStateMarked()
  {
    return this.m_bInitialState;
  }
  
  public void clearInitialState()
  {
    this.m_bInitialState = false;
  }
  
  public Object saveState(FacesContext pContext)
  {
    return null;
  }
  
  public void restoreState(FacesContext pContext, Object pState) {}
}
