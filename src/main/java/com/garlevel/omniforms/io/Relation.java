/*
 * Holds a mutable id and pid pair of strings, set by the package-private constructor and
 * changeable through the setters.
 */
package com.garlevel.omniforms.io;

class Relation
{
	private String m_strId;

	private String m_strPid;

	Relation(String pId, String pPid)
	{
		m_strId = pId;

		m_strPid = pPid;
	}

	public String getId()
	{
		return m_strId;
	}

	public void setId(String pId)
	{
		m_strId = pId;
	}

	public String getPid()
	{
		return m_strPid;
	}

	public void setPid(String pPid)
	{
		m_strPid = pPid;
	}
}
