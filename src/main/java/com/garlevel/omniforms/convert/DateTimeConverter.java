/*
 * Converts between text and dates for a date component, using the pattern that component supplies,
 * the application locale and strict, non-lenient parsing. Text that fails to parse becomes a
 * converter error carrying the invalid-value message, while formatting failures fall back to the
 * value's own string.
 */
package com.garlevel.omniforms.convert;

import com.garlevel.omniforms.component.DateHolder;
import com.garlevel.omniforms.util.MessageFactory;
import com.garlevel.omniforms.util.OFUtility;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.FacesConverter;

@FacesConverter("com.garlevel.omniforms.convert.DateTimeConverter")
public class DateTimeConverter implements Converter, Serializable
{

    @Override
    public Object getAsObject(FacesContext pContext, UIComponent pComponent, String pValue)
    {
        DateHolder objComp = (DateHolder) pComponent;
        String strFormat = objComp.getFormat();
        // The extra " d" field, matched by " 1" appended to the input, makes the first parse
        // reject trailing text: with "dd/MM/yyyy", "12/05/2020abc" fails because "abc 1" stands
        // where " 1" is expected.
        SimpleDateFormat objFormatter = new SimpleDateFormat(strFormat + " d", OFUtility.getLocale());
        objFormatter.setLenient(false);
        try
        {
            objFormatter.parse(pValue + " 1");
            objFormatter.applyPattern(strFormat);
            // The first result is discarded; the pattern is restored and the input parsed again on
            // its own to produce the returned date.
            return objFormatter.parse(pValue);
        }
        catch(ParseException ex)
        {
            throw new ConverterException(new FacesMessage(MessageFactory.getMessage("INVLD_VAL")));
        }
    }

    @Override
    public String getAsString(FacesContext pContext, UIComponent pComponent, Object pValue)
    {
        try
        {
            // Null or blank values return an empty string before the component is cast or read.
            if(pValue == null || pValue.toString().trim().length() == 0)
                return "";
            DateHolder objComp = (DateHolder) pComponent;
            String strFormat = objComp.getFormat();
            SimpleDateFormat objFormatter = new SimpleDateFormat(strFormat, OFUtility.getLocale());
            objFormatter.setLenient(false);
            return objFormatter.format(pValue);
        }
        catch(Exception ex)
        {
            // Any formatting failure, such as a value that is neither a Date nor a Number, returns
            // the value's own string instead.
            return pValue.toString();
        }
    }
}
