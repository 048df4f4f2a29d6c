/*
 * Accepts a value whose string form from OFUtility.convertToString parses as a Java float, and
 * raises INVLD_VAL otherwise; a null value is accepted without a check.
 */
package com.garlevel.omniforms.validator;

import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.FacesValidator;
import javax.faces.validator.ValidatorException;

@FacesValidator("com.garlevel.omniforms.validator.FloatTypeValidator")
public class FloatTypeValidator
  extends BasicValidator
{
  protected void validateComponent(FacesContext pContext, UIComponent pComonent, Object pObject)
    throws ValidatorException
  {
    if (pObject != null)
    {
      String strConverted = OFUtility.convertToString(pObject);
      try
      {
        // Float.parseFloat trims whitespace and also accepts forms such as "1e3", "NaN",
        // "Infinity" and a trailing "f" or "d".
        Float.parseFloat(strConverted);
      }
      catch (NumberFormatException nfe)
      {
        throw new ValidatorException(new FacesMessage(MessageFactory.getMessage("INVLD_VAL")));
      }
    }
  }
}
