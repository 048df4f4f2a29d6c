/*
 * Accepts a value only if its string form is "true" or "false" in any letter case, and otherwise
 * raises the localized INVLD_VAL message.
 */
package com.garlevel.omniforms.validator;

import com.garlevel.omniforms.util.MessageFactory;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.FacesValidator;
import javax.faces.validator.ValidatorException;

@FacesValidator("com.garlevel.omniforms.validator.BooleanValidator")
public class BooleanValidator
  extends BasicValidator
{
  protected void validateComponent(FacesContext pContext, UIComponent pComponent, Object pValue)
    throws ValidatorException
  {
    // A null value is not checked first, so toString throws NullPointerException, which
    // BasicValidator does not catch.
    String strValue = pValue.toString();
    if ((!strValue.equalsIgnoreCase("true")) && (!strValue.equalsIgnoreCase("false")))
    {
      FacesMessage objMessage = new FacesMessage(MessageFactory.getMessage("INVLD_VAL"));
      throw new ValidatorException(objMessage);
    }
  }
}
