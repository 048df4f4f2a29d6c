package com.garlevel.omniforms.xmlviewerapi;

/**
 * Reads tag values out of a workflow server response. A value is the raw text between the first
 * start tag and its end tag, so a tag holding elements gives their XML; a missing tag gives "".
 */
public class IFormXMLParser implements IFormXMLTags
{
  private String m_strXML = "";

  public void SetInputXML(String pXML)
  {
    m_strXML = pXML == null ? "" : pXML;
  }

  public String GetValueOf(String pTag)
  {
    return valueOf(m_strXML, pTag);
  }

  static String valueOf(String pXML, String pTag)
  {
    int nStart = pXML.indexOf("<" + pTag + ">");
    if (nStart < 0) {
      return "";
    }
    nStart += pTag.length() + 2;
    int nEnd = pXML.indexOf("</" + pTag + ">", nStart);
    return nEnd < 0 ? "" : pXML.substring(nStart, nEnd);
  }
}
