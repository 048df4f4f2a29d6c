/*
 * Wraps another JSF Validator so that it gains BasicValidator's invalid-marking and error logging.
 * The delegate field is transient, so it survives view-state saving only through saveState, which
 * records its class and its own state, and restoreState, which rebuilds it. The no-argument
 * constructor leaves the delegate null until restoreState fills it.
 */
package com.garlevel.omniforms.validator;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.context.FormContext;

import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

public class GenericValidator
  extends BasicValidator
{
  private transient Validator m_objValidator;
  
  public GenericValidator() {}
  
  public GenericValidator(Validator pValidator)
  {
    this.m_objValidator = pValidator;
  }
  
  protected void validateComponent(FacesContext pContext, UIComponent pComonent, Object pObject)
    throws ValidatorException
  {
    this.m_objValidator.validate(pContext, pComonent, pObject);
  }
  
  public Object saveState(FacesContext pContext)
  {
    if (pContext == null) {
      throw new NullPointerException();
    }
    // When initial state is marked, or the delegate is not a StateHolder, null is saved, and
    // restoreState then keeps whatever delegate is already present.
    if ((!initialStateMarked()) && ((this.m_objValidator instanceof StateHolder)))
    {
      Object[] objState = new Object[2];
      StateHolder objStateHolder = (StateHolder)this.m_objValidator;
      objState[0] = this.m_objValidator.getClass();
      objState[1] = objStateHolder.saveState(pContext);
      return objState;
    }
    return null;
  }
  
  public void restoreState(FacesContext pContext, Object pState)
  {
    if (pContext == null) {
      throw new NullPointerException();
    }
    if (pState != null)
    {
      Object[] objState = (Object[])pState;
      try
      {
        // The saved class needs an accessible no-argument constructor; if instantiation fails, the
        // error is logged and the delegate stays as it was.
        StateHolder objStateHolder = (StateHolder)((Class)objState[0]).newInstance();
        objStateHolder.restoreState(pContext, objState[1]);
        this.m_objValidator = ((Validator)objStateHolder);
      }
      catch (InstantiationException ex)
      {
        NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
      }
      catch (IllegalAccessException ex)
      {
        NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
      }
    }
  }
}
