/*
 * Holds a message's summary, detail, event-handler name and parameter map, and the constructor
 * turns them into one JSON object whose values are URL-encoded with spaces written as %20. The
 * encoded parameter map goes under "Parameters" as JSON text, not as a nested object.
 */
package com.garlevel.omniforms.excp;

import com.garlevel.commonlogger.NGUtil;
import org.json.simple.JSONObject;
import com.garlevel.omniforms.context.FormContext;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;

public class CustomExceptionHandler extends FacesMessage {

	private String m_strSummary;
	private String m_strDetail;
	private String m_strEventHandler;
	private HashMap<String, String> m_mapParamArray;
	private JSONObject m_objJSON;

	/**
	 * The implicit no-argument FacesMessage constructor runs, so the values live only in these
	 * fields and in the JSON.
	 */
	public CustomExceptionHandler(String summary, String detail,String event, HashMap m_paramMap) {
		m_strSummary=summary;
		m_strDetail=detail;
		m_strEventHandler=event;
		m_mapParamArray=m_paramMap;
		this.fillJsonObject();
	}
	
	private void fillJsonObject(){
		try{
			System.out.println("Filling Json Object");
			JSONObject paramJson;
			Set<Map.Entry<String, String>> m_entrySet = m_mapParamArray.entrySet();
			paramJson = new JSONObject();
			for(Map.Entry<String, String> m_paramObject1 : m_entrySet){
				// Example: "first name" encodes to "first+name" and becomes "first%20name"; a
				// literal "+" is already "%2B", so the replace only touches spaces.
				paramJson.put(URLEncoder.encode(m_paramObject1.getKey(), "UTF-8").replace("+", "%20"), URLEncoder.encode(m_paramObject1.getValue(), "UTF-8").replace("+", "%20"));
			}
			m_objJSON = new JSONObject();
			m_objJSON.put("Summary", URLEncoder.encode(m_strSummary, "UTF-8").replace("+", "%20"));
			m_objJSON.put("Detail", URLEncoder.encode(m_strDetail, "UTF-8").replace("+", "%20"));
			m_objJSON.put("EventHandler", URLEncoder.encode(m_strEventHandler, "UTF-8").replace("+", "%20"));
			m_objJSON.put("Parameters", paramJson.toString());
			
		}catch(Exception ex)
		{
			// A failure, such as a null summary or map, is only logged, leaving m_objJSON null or
			// holding just the keys put before it.
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}
	}

	public HashMap<String, String> getM_mapParamArray() {
		return m_mapParamArray;
	}

	public void setM_mapParamArray(HashMap<String, String> m_mapParamArray) {
		this.m_mapParamArray = m_mapParamArray;
	}

	public String getM_strDetail() {
		return m_strDetail;
	}

	public void setM_strDetail(String m_strDetail) {
		this.m_strDetail = m_strDetail;
	}

	public String getM_strEventHandler() {
		return m_strEventHandler;
	}

	public void setM_strEventHandler(String m_strEventHandler) {
		this.m_strEventHandler = m_strEventHandler;
	}

	public String getM_strSummary() {
		return m_strSummary;
	}

	public void setM_strSummary(String m_strSummary) {
		this.m_strSummary = m_strSummary;
	}

	/**
	 * Built once by the constructor; the setters do not rebuild it.
	 */
	public JSONObject getM_objJSON() {
		return m_objJSON;
	}

	public void setM_objJSON(JSONObject m_objJSON) {
		this.m_objJSON = m_objJSON;
	}

	
}
