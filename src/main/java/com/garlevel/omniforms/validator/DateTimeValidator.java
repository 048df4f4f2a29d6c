/*
 * Checks that the value parses strictly under the date pattern held by its DateHolder component,
 * and rejects it with the INVLD_VAL message otherwise.
 */
package com.garlevel.omniforms.validator;

import com.garlevel.omniforms.component.DateHolder;
import com.garlevel.omniforms.util.MessageFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.FacesValidator;
import javax.faces.validator.ValidatorException;

@FacesValidator("com.garlevel.omniforms.validator.DateTimeValidator")
public class DateTimeValidator
  extends BasicValidator
{
  protected void validateComponent(FacesContext pContext, UIComponent pComponent, Object pValue)
    throws ValidatorException
  {
    // The component must be a DateHolder, or the cast throws ClassCastException.
    DateHolder objComp = (DateHolder)pComponent;
    String strFormat = objComp.getFormat();
    // The added day field and the " 1" added to the input let patterns with no day still parse:
    // MM/yyyy becomes "MM/yyyy d" and the day defaults to 1.
    SimpleDateFormat objSDF = new SimpleDateFormat(strFormat + " d");
    // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
    // into the next year.
    objSDF.setLenient(false);
    try
    {
      objSDF.parse(pValue.toString().trim() + " 1");
    }
    catch (ParseException ex)
    {
      FacesMessage objMessage = new FacesMessage(MessageFactory.getMessage("INVLD_VAL"));
      throw new ValidatorException(objMessage);
    }
  }
}
