/*
 * Abstract base for the per-view form context, kept in the JSF view map under the key formcontext,
 * that holds view-wide settings and data such as the OF9 and disabled-gray flags, INI data,
 * autocomplete entries and the enabled color, plus abstract accessors for the form, its config and
 * shared components. getCurrentInstance creates and stores a DefaultFormContext on first use in a
 * view, so later calls in that view share it. createFormListener resolves a listener by loading a
 * factory class named after the configured process, sometimes first adding jars to the class
 * loader, and falls back to a FormAdapter on any failure.
 */
package com.garlevel.omniforms.context;

import com.garlevel.commonlogger.NGUtil;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import com.garlevel.omni.jts.ofweb.util.OFConfigurationLocator;
import com.garlevel.omniforms.FormConfig;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.component.PickList;
import com.garlevel.omniforms.component.StateHolder;
import com.garlevel.omniforms.listener.FormAdapter;
import com.garlevel.omniforms.listener.FormListener;
import com.garlevel.omniforms.user.IFormListenerFactory;

import java.awt.Color;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorListener;

public abstract class FormContext implements Serializable
{

    public static FormContext getCurrentInstance()
    {
        // Needs an active FacesContext with a view root; each view root has its own view map, so
        // each view gets its own context.
        FormContext objContext = (FormContext) FacesContext.getCurrentInstance().getViewRoot().getViewMap().get("formcontext");
        if(objContext == null)
        {
            // First access in this view: create the default implementation and store it so the
            // next call finds the same object.
            objContext = new DefaultFormContext();
            FacesContext.getCurrentInstance().getViewRoot().getViewMap().put("formcontext", objContext);
        }
        return objContext;
    }

    protected FormListener createFormListener()
    {
        IFormListenerFactory objFactory = null;
        // When running outside the configured context, add the jars from the NGF location to the classpath
        try
        {
            ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
            String warContext = FormContext.getCurrentInstance().getFormConfig().getConfigElement("Context");
            // A null Context setting skips the classpath step and goes straight to the factory
            // lookup.
            if(warContext != null)
            {
                ec.getRealPath(File.separator);
                String currentCtxt = ec.getRequestContextPath();
                // getRequestContextPath starts with a slash, so "/forms" becomes "forms" before
                // the case-insensitive comparison with the configured value.
                currentCtxt = currentCtxt.startsWith("/") ? currentCtxt.substring(1) : currentCtxt;
                // Jars are added only when the running context differs from the configured one.
                if(!(currentCtxt.equalsIgnoreCase(warContext)))
                {
                    //Call NGF Path from XML Configuration
                    OFConfigurationLocator config = OFConfigurationLocator.getReference();
                    String sNgfPath = config.getPath("NGF_Location");
                    if(sNgfPath == null)
                    {
                        // An unset path is replaced so the File constructor below never receives
                        // null.
                        sNgfPath = "";
                    }
                    File libDir = new File(sNgfPath);
                    Class[] parameters = new Class[]
                    {
                        URL.class
                    };
                    URLClassLoader sysloader = null;
                    // The cast expects the context loader to be a URLClassLoader; any other loader
                    // makes it throw, which the outer catch logs before returning FormAdapter.
                    sysloader = (URLClassLoader) Thread.currentThread().getContextClassLoader();
                    Class sysclass = URLClassLoader.class;
                    if(libDir.isDirectory())
                    {
                        File[] jarFiles = libDir.listFiles();

                        // addURL is protected, so it is fetched reflectively and made accessible
                        // in order to append each jar to the existing loader.
                        Method method = sysclass.getDeclaredMethod("addURL", parameters);
                        method.setAccessible(true);
                        for(int icount = 0; icount < jarFiles.length; icount++)
                        {
                            // Only regular files in the directory are added; subdirectories are
                            // skipped and not searched.
                            if(jarFiles[icount].isFile())
                            {
                                method.invoke(sysloader, new Object[]
                                {
                                    jarFiles[icount].toURI().toURL()
                                });
                            }
                        }
                    }
                }
            }
            try
            {

                String processname = FormContext.getCurrentInstance().getFormConfig().getConfigElement("ProcessName");
                // The factory must live in com.garlevel.omniforms.user and have an accessible no-arg
                // constructor. A null name becomes "…user.null" and falls back below.
                objFactory = (IFormListenerFactory) Class.forName("com.garlevel.omniforms.user." + processname).newInstance();

            }
            catch(ClassNotFoundException ex)
            {
                // A missing process-specific factory is logged, then the generic
                // FormListenerFactory in the same package is used; if that also fails, the outer
                // catch handles it.
                NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), "OmniformsViewer", ex.getMessage(), ex);
                objFactory = (IFormListenerFactory) Class.forName("com.garlevel.omniforms.user." + "FormListenerFactory").newInstance();
            }
            FormListener objListener = objFactory.getListener();
            // A null listener from the factory falls through to the FormAdapter default, so this
            // method never returns null.
            if(objListener != null)
                return objListener;
        }
        catch(Exception ex)
        {
            NGUtil.writeErrorLog("omniformscab", "OmniformsViewer", ex.getMessage(), ex);
        }
        catch(Error ex)
        {
            // Errors thrown while loading or initializing classes are caught too, so listener
            // creation ends in the fallback rather than propagating.
            NGUtil.writeErrorLog("omniformscab", "OmniformsViewer", ex.getMessage(), ex);
        }
        return new FormAdapter();
    }
    private boolean m_OF9Form;

    public abstract FormReference getFormReference();

    public abstract FormConfig getFormConfig();

    public abstract AjaxBehaviorListener getEventMulticaster();

    public abstract FormListener getFormListener();

    public abstract PickList getDefaultPickList();

    public abstract void setDefaultPickList(PickList p0);

    public abstract StateHolder getStateHolder();

    public boolean isOF9Form()
    {
        return m_OF9Form;
    }

    public void setOF9Form(boolean m_OF9Form)
    {
        this.m_OF9Form = m_OF9Form;
    }
    private boolean m_DisabledGray;

    /**
     * @return the m_DisabledGray
     */
    public boolean isDisabledGray()
    {
        return m_DisabledGray;
    }

    /**
     * @param pDisabledGray the m_DisabledGray to set
     */
    public void setDisabledGray(boolean pDisabledGray)
    {
        this.m_DisabledGray = pDisabledGray;
    }
    /**
     * Instance fields, so each context starts with empty collections; the setters replace a whole
     * collection rather than merging into it.
     */
    private Map<String, String> m_objINIMap = new HashMap<String, String>();
    private Map<String, JSONObject> m_AutoCompleteMap = new HashMap<String, JSONObject>();
    /**
     * Held per context, so each view keeps its own INI array; setM_objINI replaces it for this
     * context only.
     */
    private JSONArray m_objINI = new JSONArray();

    public Map<String, String> getINIMap()
    {
        return m_objINIMap;
    }

    public void setINIMap(Map<String, String> m_objINIMap)
    {
        this.m_objINIMap = m_objINIMap;
    }

    public Map<String, JSONObject> getM_AutoCompleteMap() {
        // Returns the field itself, so entries callers add go straight into this context's map.
        return m_AutoCompleteMap;
    }

    public JSONArray getM_objINI() {
        return m_objINI;
    }

    public void setM_objINI(JSONArray aM_objINI) {
        m_objINI = aM_objINI;
    }

    public void setM_AutoCompleteMap(Map<String, JSONObject> m_AutoCompleteMap) {
        this.m_AutoCompleteMap = m_AutoCompleteMap;
    }

    public boolean isFormLoadChange() {
        return m_formLoadChange;
    }

    public void setFormLoadChange(boolean formload_Change) {
        this.m_formLoadChange = formload_Change;
    }
    /**
     * Starts true, unlike the other flags here, and stays so until a caller clears it.
     */
    private boolean m_formLoadChange = true;
    private boolean formFragment = false;

    public boolean isFormFragment() {
        return formFragment;
    }

    public void setFormFragment(boolean formFragment) {
        this.formFragment = formFragment;
    }

    public Color getEnabledColor() {
        return m_EnabledColor;
    }

    public void setEnabledColor(Color m_EnabledColor) {
        this.m_EnabledColor = m_EnabledColor;
    }
    /**
     * Null until setEnabledColor is called, so callers of the getter must handle null.
     */
    private Color m_EnabledColor;
}
