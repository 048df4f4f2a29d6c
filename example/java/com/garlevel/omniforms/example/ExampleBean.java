package com.garlevel.omniforms.example;

import org.json.simple.JSONObject;
import com.garlevel.omniforms.component.FormViewer;
import java.io.IOException;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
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
    private boolean m_bCompressed;
    private String m_strIntegrated = "0";
    private String m_strFormBuffer;

    /**
     * The page's request parameters choose the form ("form", a file under forms/), extra config
     * elements ("config") and the data it opens with ("data"); how the form is read: by URL
     * (default), "compressed=true" (the LZW copy forms/<form>.lzw), "integrated" 1, 2 or 4 (from
     * a folder on disk: WEB-INF/formstore/<EngineName>_<ProcessDefId>_<ActivityId>/<form> with
     * ProcessDefId and ActivityId given by "config", forms/<form>.ngf itself, or
     * WEB-INF/formstore/<EngineName>_Templates/<form>, which is compressed), "integrated=3" (the
     * file's bytes in Base64 as formBuffer). The page's language ("locale", e.g. ar) is read by
     * index.xhtml itself.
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
        ExternalContext objContext = FacesContext.getCurrentInstance().getExternalContext();
        m_bCompressed = "true".equals(objRequest.getParameter("compressed"));
        if (objRequest.getParameter("integrated") != null) {
            m_strIntegrated = objRequest.getParameter("integrated");
        }
        m_strFormUrl = "http://localhost:" + objRequest.getLocalPort() + objRequest.getContextPath() + "/forms/" + m_strForm
            + (m_bCompressed ? ".lzw" : ".ngf");
        if ("2".equals(m_strIntegrated)) {
            m_strFormUrl = objContext.getRealPath("/forms/" + m_strForm + ".ngf");
        } else if ("1".equals(m_strIntegrated) || "4".equals(m_strIntegrated)) {
            m_strFormUrl = objContext.getRealPath("/WEB-INF/formstore");
        } else if ("3".equals(m_strIntegrated)) {
            try {
                m_strFormBuffer = Base64.getEncoder().encodeToString(
                    Files.readAllBytes(Paths.get(objContext.getRealPath("/forms/" + m_strForm + ".ngf"))));
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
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

    public boolean isCompressed()
    {
        return m_bCompressed;
    }

    /**
     * The reading mode of the tag: "0" reads by URL. (The tag reads by URL when the attribute is
     * null or "0", but an EL expression gives "" for null, and "" would choose a folder.)
     */
    public String getIntegrated()
    {
        return m_strIntegrated;
    }

    public String getFormBuffer()
    {
        return m_strFormBuffer;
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
