package com.garlevel.omniforms.xmlviewerapi;

/**
 * A request or response XML held for reading its tag values and for taking tags out of it.
 */
public class IFormXmlResponse implements IFormXMLTags
{
  private final String m_strXML;

  public IFormXmlResponse(String pXML)
  {
    m_strXML = pXML == null ? "" : pXML;
  }

  public String getVal(String pTag)
  {
    return IFormXMLParser.valueOf(m_strXML, pTag);
  }

  /**
   * Removes every occurrence of the tag with its value. An empty XML argument means the XML this
   * response holds.
   */
  public String removeTagAndValue(String pXML, String pTag)
  {
    String strXML = (pXML == null || pXML.length() == 0) ? m_strXML : pXML;
    String strStart = "<" + pTag + ">";
    String strEnd = "</" + pTag + ">";
    int nStart;
    while ((nStart = strXML.indexOf(strStart)) >= 0) {
      int nEnd = strXML.indexOf(strEnd, nStart);
      if (nEnd < 0) {
        break;
      }
      strXML = strXML.substring(0, nStart) + strXML.substring(nEnd + strEnd.length());
    }
    return strXML;
  }
}
