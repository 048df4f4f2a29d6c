/*
 * Converts between text and numbers for number-holding components using the NumberFormat each
 * component supplies. Parsing returns whole numbers unchanged and, when the component asks for
 * round-off, cuts decimal results to its fraction digits; unparseable text becomes a converter
 * error with the invalid-value message, and other failures are logged and yield null. Formatting
 * first turns string values into numbers for digit-grouped text boxes and shows the raw value when
 * formatting rejects it.
 */
package com.garlevel.omniforms.convert;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.component.NumberHolder;
import com.garlevel.omniforms.component.TextBox;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.MessageFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

public class NumberConverter implements Converter
{

    @Override
    public Object getAsObject(FacesContext pContext, UIComponent pComponent, String pValue)
    {
        try
        {
            NumberHolder objComponent = (NumberHolder) pComponent;
            // The input is parsed anew in each branch; a Long result means a whole number,
            // returned without rounding.
            if(objComponent.getNumberFormat().parse(pValue) instanceof Long)
            {
                return objComponent.getNumberFormat().parse(pValue);
            }
            else
            {
                if(objComponent.isRoundOff())
                {
                    Number objValue = objComponent.getNumberFormat().parse(pValue);
                    // The cast expects the format to parse decimals to BigDecimal, otherwise it
                    // throws and the general catch returns null. FLOOR rounds toward negative
                    // infinity: with two fraction digits 12.349 becomes 12.34 and -12.341 becomes
                    // -12.35.
                    objValue = ((BigDecimal) objValue).setScale(objComponent.getFractionDigits(), RoundingMode.FLOOR);
                    return objValue;
                }
                else
                {
                    return objComponent.getNumberFormat().parse(pValue);
                }
            }

        }
        catch(ParseException ex)
        {
            // Only a ParseException is reported to the user as invalid input; the catch below logs
            // everything else.
            throw new ConverterException(new FacesMessage(MessageFactory.getMessage("INVLD_VAL")));
        }
        catch(Exception ex)
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex);
            return null;
        }
    }

    @Override
    public String getAsString(FacesContext pContext, UIComponent pComponent, Object pValue)
    {
        try
        {
            // With digit grouping, convert a string value to a number so it can be formatted
            if (pComponent instanceof TextBox)
            {
                TextBox objTxtBox = (TextBox) pComponent;
                if (objTxtBox.isDigitGouping() && pValue instanceof String)
                {
                    switch (objTxtBox.getDataType())
                    {
                        case Integer:
                            // Text that is not a plain int (or long below), such as "12.5", throws
                            // NumberFormatException, an IllegalArgumentException, so the catch
                            // below shows it unformatted.
                            pValue = Integer.valueOf(String.valueOf(pValue));
                            break;
                         case Long:
                            // Text such as "9999999999" is too large for an int, which is why Long
                            // data has its own case.
                            pValue = Long.valueOf(String.valueOf(pValue));
                            break;
                        case Float:
                            // Float text goes through BigDecimal, so "1234.5" is formatted from
                            // its exact decimal value; other data types leave the string
                            // unconverted.
                            pValue = new BigDecimal(String.valueOf(pValue));
                            break;
                    }
                }
            }
            
            // A String still unconverted here, or a null value, makes format throw
            // IllegalArgumentException, handled below.
            return ((NumberHolder) pComponent).getNumberFormat().format(pValue);
        }
        catch(IllegalArgumentException ex)
        {
            // The value is shown as it stands, and null becomes an empty string.
            if(pValue != null)
                return pValue.toString();
            else
                return "";
        }
    }
}
