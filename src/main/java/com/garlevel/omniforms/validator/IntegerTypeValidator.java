/*
 * Accepts a value whose string form from OFUtility.convertToString parses as a Java int, and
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

@FacesValidator("com.garlevel.omniforms.validator.IntegerTypeValidator")
public class IntegerTypeValidator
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
        // Integer.parseInt rejects decimals, surrounding whitespace and values outside the int
        // range, for example "1.0", " 5" or "2147483648".
        Integer.parseInt(strConverted);
      }
      catch (NumberFormatException nfe)
      {
        throw new ValidatorException(new FacesMessage(MessageFactory.getMessage("INVLD_VAL")));
      }
    }
  }
}
