package com.garlevel.omniforms.example;

import com.garlevel.json.JSONObject;
import com.garlevel.omniforms.component.FormViewer;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.annotation.PostConstruct;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The host page's bean: where the form comes from, its config and data, and the page's Save,
 * Submit and custom-method buttons. It lives as long as the page, and so does the viewer bound to it.
 */
@ManagedBean
@ViewScoped
public class ExampleBean implements Serializable
{
    private FormViewer m_objViewer;
    private String m_strData = "<Attributes><CustomerName>Ann</CustomerName><CustomerType>C</CustomerType></Attributes>";
    private String m_strForm = "Sample";
    private String m_strFormUrl;
    private String m_strConfig = "";

    /**
     * The page's request parameters choose the form ("form", a file under forms/), extra config
     * elements ("config") and the data it opens with ("data").
     */
    @PostConstruct
    public void init()
    {
        HttpServletRequest objRequest = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        if (objRequest.getParameter("form") != null) {
            m_strForm = objRequest.getParameter("form");
        }
        if (objRequest.getParameter("config") != null) {
            m_strConfig = objRequest.getParameter("config");
        }
        if (objRequest.getParameter("data") != null) {
            m_strData = objRequest.getParameter("data");
        }
        m_strFormUrl = "http://localhost:" + objRequest.getLocalPort() + objRequest.getContextPath() + "/forms/" + m_strForm + ".ngf";
    }

    public FormViewer getViewer()
    {
        return m_objViewer;
    }

    public void setViewer(FormViewer pViewer)
    {
        m_objViewer = pViewer;
    }

    public String getFormUrl()
    {
        return m_strFormUrl;
    }

    public String getConfig()
    {
        return "<Config><EngineName>omniformscab</EngineName><ProcessName>SampleProcess</ProcessName>"
            + "<FormName>" + m_strForm + "</FormName><DateFormat>dd/MM/yyyy</DateFormat>"
            + "<AppServerType>WebLogic</AppServerType>" + m_strConfig + "</Config>";
    }

    public String getData()
    {
        return m_strData;
    }

    public void setData(String pData)
    {
        m_strData = pData;
    }

    public String save()
    {
        m_objViewer.beforeConfirmation("S");
        m_objViewer.validateForm("S");
        m_strData = m_objViewer.getValue();
        return null;
    }

    public String submit()
    {
        m_objViewer.beforeConfirmation("D");
        m_objViewer.validateForm("D");
        m_strData = m_objViewer.getValue();
        return null;
    }

    public String custom()
    {
        JSONObject objParams = new JSONObject();
        objParams.put("Greeting", "Hello");
        JSONObject objCall = new JSONObject();
        objCall.put("EventHandler", "greet");
        objCall.put("Parameters", objParams);
        m_objViewer.executeCustomizedMethod(objCall);
        return null;
    }

    /** What the listener was told, in order (kept in the session by SampleListener). */
    public String getLog()
    {
        return String.join(",", log(FacesContext.getCurrentInstance().getExternalContext()));
    }

    static List<String> log(ExternalContext pContext)
    {
        Map<String, Object> objSession = pContext.getSessionMap();
        List<String> lsLog = (List<String>) objSession.get("notifications");
        if (lsLog == null) {
            lsLog = new ArrayList<String>();
            objSession.put("notifications", lsLog);
        }
        return lsLog;
    }
}
