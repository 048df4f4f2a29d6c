/*
 * Wraps another Converter, trimming input and treating null or blank text as null, and logs
 * converter failures under the configured engine name. Parse failures are swallowed and yield
 * null, while format failures are logged and rethrown. The wrapped converter is transient, so
 * serialization writes its class and deserialization builds a fresh instance through that class's
 * no-arg constructor, dropping any state the old instance held.
 */
package com.garlevel.omniforms.convert;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.context.FormContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

public class GenericConverter implements Converter, Serializable
{

    private transient Converter m_objConverter;

    public GenericConverter()
    {
    }

    public GenericConverter(Converter pConverter)
    {
        m_objConverter = pConverter;
    }

    @Override
    public Object getAsObject(FacesContext pContext, UIComponent pComponent, String pValue)
    {
        if(pValue == null)
            return null;
        // The wrapped converter receives the trimmed text, so "  42 " is passed as "42";
        // whitespace-only input returns null without calling it.
        pValue = pValue.trim();
        if(pValue.length() == 0)
            return null;
        try
        {
            return m_objConverter.getAsObject(pContext, pComponent, pValue);
        }
        catch(ConverterException ex)
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            // A failed parse becomes null rather than a validation error, so the component gets no
            // value and the failure shows only in the log.
            return null;
        }
    }

    @Override
    public String getAsString(FacesContext pContext, UIComponent pComponent, Object pValue)
    {
        // Unlike getAsObject, a null context or component is rejected before anything else is
        // checked.
        if(pContext == null || pComponent == null)
            throw new NullPointerException();
        if(pValue == null)
            return "";
        try
        {
            return m_objConverter.getAsString(pContext, pComponent, pValue);
        }
        catch(ConverterException ex)
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
            // Rethrown after logging, so formatting errors still reach the caller.
            throw ex;
        }
    }

    private void writeObject(ObjectOutputStream pOutput) throws IOException
    {
        pOutput.defaultWriteObject();
        // Written after the default fields, so readObject must read it in the same order.
        pOutput.writeObject(m_objConverter.getClass());
    }

    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    private void readObject(ObjectInputStream pInput) throws IOException, ClassNotFoundException
    {
        pInput.defaultReadObject();
        try
        {
            // The stored class needs an accessible no-arg constructor; instantiation failures are
            // logged and leave the wrapped converter null.
            m_objConverter = (Converter) ((Class) pInput.readObject()).newInstance();
        }
        catch(InstantiationException ex)
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
        catch(IllegalAccessException ex)
        {
            NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
        }
    }
}
