/*
 * Holds form settings as String pairs: date and time patterns are seeded first, setConfigXml
 * copies each child of the XML root into the map, and getConfigElement reads entries back by key.
 */
package com.garlevel.omniforms;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.util.Constant;

import java.io.Serializable;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

public class FormConfig implements Serializable
	{
		private Map<String, String> m_objConfigMap;

		private String m_XMLData;

		public FormConfig( )
			{
				m_objConfigMap = new HashMap<String, String>( );
				m_objConfigMap.put(Constant.Config.DateFormat.getLiteral(), "dd/MM/yyyy");
				m_objConfigMap.put(Constant.Config.TimeFormat.getLiteral( ), "HH:mm:ss");
			}

		public void setConfigXml(String pXMLData)
			{
				m_XMLData = pXMLData;
				if (pXMLData != null && pXMLData.trim( ).length( ) == 0)
					;

				try
					{
						Builder objBuilder = new Builder( );
						Document objDoc = objBuilder.build(new StringReader(pXMLData));
						Element ObjRoot = objDoc.getRootElement( );
						Elements objChilElements = ObjRoot.getChildElements( );
						for (int iIndex = 0; iIndex < objChilElements.size( ); iIndex++)
							{
								// The key is the child's local name and the value is its whole
								// text content; a repeated name keeps the last value, and a child
								// overrides any default stored under the same key.
								m_objConfigMap.put((objChilElements.get(iIndex)).getLocalName( ), (objChilElements.get(iIndex)).getValue( ));
							}
					}
				catch (Exception e)
					{
						// If parsing fails, including on null input, the map stays unchanged; the
						// engine name for the log is read from the current FormContext's config,
						// not from this instance.
						NGUtil.writeErrorLog(FormContext.getCurrentInstance( ).getFormConfig( ).getConfigElement("EngineName"), "OmniformsViewer",e.getMessage( ), e);
					}
			}

		public String getConfigElement(String pElementKey)
			{
				return m_objConfigMap.get(pElementKey);
			}

		public String getConfigXML( )
			{
				return m_XMLData;
			}

		public Map<String, String> getM_objConfigMap( )
			{
				return m_objConfigMap;
			}

		/**
		 * Replacing the map drops the seeded defaults unless the new map holds them.
		 */
		public void setM_objConfigMap(Map<String, String> m_objConfigMap)
			{
				this.m_objConfigMap = m_objConfigMap;
			}
	}
