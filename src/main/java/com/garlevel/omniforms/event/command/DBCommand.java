/*
 * Runs a database query whose placeholders are filled with current form control values, then hands
 * the resulting rows to a list of target controls. execute builds the SQL with
 * replaceControlValues and reads rows either from the Form's data cache or through DatabaseUtil,
 * optionally with a second condition string filled the same way. It then feeds the rows to each
 * target DBDataHolder in order, passing along a running data index. getExecute returns the ids of
 * controls named in the query and condition, and getRender returns the ids of the target controls.
 */
package com.garlevel.omniforms.event.command;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.component.DBDataHolder;
import com.garlevel.omniforms.component.Form;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.db.DatabaseUtil;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;

public class DBCommand implements ICommand {
	private String m_strQuery;
	/**
	 * Names of the components that receive the rows, in the order they receive them. execute and
	 * getRender both iterate over it, so a null array makes them throw NullPointerException.
	 */
	private String m_strControls[];
	/**
	 * When true, execute reads rows from the Form's data cache instead of calling DatabaseUtil.
	 */
	private boolean m_bUseCache;
	/**
	 * Optional second string, filled with control values the same way as the query. When it is
	 * null or empty, execute uses the single-argument data calls.
	 */
	private String _strCondition;
	/**
	 * Kept and exposed through its accessors only; execute does not read it.
	 */
	private int _childcount;

	/**
	 * This constructor leaves the condition null and the child count 0.
	 */
	public DBCommand(String pQuery, String[] pControls, boolean pCache) {
		super();
		m_strQuery = pQuery;
		m_strControls = pControls;
		m_bUseCache = pCache;
	}
	public DBCommand(String pQuery, String[] pControls, boolean pCache, String pCondition, int pCount) {
		super();
		m_strQuery = pQuery;
		m_strControls = pControls;
		m_bUseCache = pCache;
		_strCondition=pCondition;
		_childcount=pCount;
	}
	public int getChildcount() {
		return _childcount;
	}
	public void setChildcount(int _childcount) {
		this._childcount = _childcount;
	}
	public String getStrCondition() {
		return _strCondition;
	}
	public void setStrCondition(String _strCondition) {
		this._strCondition = _strCondition;
	}
	public String getQuery() {
		return m_strQuery;
	}
	
	public String[] getControls() {
		return m_strControls;
	}

	public boolean isUseCache() {
		return m_bUseCache;
	}
	
	@Override
	public void execute() {
		long lTime = System.currentTimeMillis();
		List<List<String>> data = null;
		String strQuery = replaceControlValues();
		
		if (m_bUseCache) {
			// The cache methods exist on Form, so the FormReference is cast. Any other
			// FormReference implementation throws ClassCastException here.
			Form objForm = (Form) FormContext.getCurrentInstance().getFormReference();
			// The condition is filled by the overload of replaceControlValues, under the same
			// placeholder rules as the query.
			if(getStrCondition()!=null && !"".equals(getStrCondition()))
				data = objForm.getNGDataFromDataCacheEx(strQuery,replaceControlValues(getStrCondition()));
			else
				data = objForm.getNGDataFromDataCache(strQuery);
			NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), 
					"OmniformsViewer", "Using Cache to retrive query results...");
		} else {
			//fetching data
			if(getStrCondition()!=null && !"".equals(getStrCondition()))
				data  = DatabaseUtil.getDataFromDataSource(strQuery,replaceControlValues(getStrCondition()));
			else
				data =  DatabaseUtil.getDataFromDataSource(strQuery);
		}
		// Logs the filled query and the elapsed milliseconds, which include placeholder filling
		// and data retrieval. For example, a 42 ms run logs the query followed by ":42".
		NGUtil.writeConsoleLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), 
				"OmniformsViewer",  strQuery + ":" + (System.currentTimeMillis() - lTime));
		
		// Running index into data. Each holder's setDBData gets the index it starts from and
		// returns the index for the next holder, so if target A returns 2, target B is called with
		// 2.
		int iDataIndex = 0;

		FormReference objForm = FormContext.getCurrentInstance().getFormReference();
		
		//Assigning values in mapped components
		for (String ctrlName : getControls()) {
			try {
				// Missing components are skipped. A component that is not a DBDataHolder throws
				// ClassCastException, which is logged, and the loop goes on with the index
				// unchanged.
				DBDataHolder objDataHolder = (DBDataHolder) objForm.getComponent(ctrlName);

				if (objDataHolder != null) {
					iDataIndex = objDataHolder.setDBData(data, iDataIndex);
				}
			} catch (Exception ex) {
				NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), 
						"OmniformsViewer", ex);
			}
		}
	}

	/**
	 * Replaces each placeholder match in the query. The match text up to its last '.' names a
	 * control; for example, "a.b.c" names "a.b". That control's NG value, passed through
	 * OFUtility.validateDataSQL, replaces the whole match.
	 */
	private String replaceControlValues() {
		StringBuffer sbQuery = new StringBuffer(256);
		Matcher objMatcher = Constant.COMP_NAME_PLS_HLD.matcher(getQuery());
		String strValue;
		String strControl;

		while (objMatcher.find()) {
			strControl = objMatcher.group();
			strControl = strControl.substring(0, strControl.lastIndexOf('.'));
			strValue = OFUtility.validateDataSQL(FormContext.getCurrentInstance().getFormReference()
								.getNGValue(strControl));
			// quoteReplacement keeps '$' and '\' in the value literal. Without it,
			// appendReplacement would read them as group references or escapes.
			objMatcher.appendReplacement(sbQuery, Matcher.quoteReplacement(strValue));
		}

		// Copies the text after the last match, so a query without placeholders comes back
		// unchanged.
		objMatcher.appendTail(sbQuery);
		return sbQuery.toString();
	}
	/**
	 * Applies the same substitution to the given string, which execute uses for the condition.
	 */
	private String replaceControlValues(String strQuery) {
		StringBuffer sbQuery = new StringBuffer(256);
		Matcher objMatcher = Constant.COMP_NAME_PLS_HLD.matcher(strQuery);
		String strValue;
		String strControl;

		while (objMatcher.find()) {
			strControl = objMatcher.group();
			strControl = strControl.substring(0, strControl.lastIndexOf('.'));
			strValue = OFUtility.validateDataSQL(FormContext.getCurrentInstance().getFormReference()
								.getNGValue(strControl));
			objMatcher.appendReplacement(sbQuery, Matcher.quoteReplacement(strValue));
		}

		objMatcher.appendTail(sbQuery);
		return sbQuery.toString();
	}

	/**
	 * Processed ids of the target controls. Duplicate ids collapse in the set.
	 */
	@Override
	public Collection<String> getRender() {
		Collection<String> objRen = new HashSet<String>(m_strControls.length);
		FormContext.getCurrentInstance().getFormReference();

		for (String strControl : m_strControls) {
			objRen.add(OFUtility.processId(strControl));
		}
		
		return objRen;
	}

	/**
	 * Processed ids of every control named in the query placeholders, plus those in the condition,
	 * so all controls whose values feed the SQL are included.
	 */
	@Override
	public Collection<String> getExecute() {
		Collection<String> objExec = new HashSet<String>();
		Matcher objMatcher = Constant.COMP_NAME_PLS_HLD.matcher(getQuery());
		String strControl;

		while (objMatcher.find()) {
			strControl = objMatcher.group();
			strControl = strControl.substring(0, strControl.lastIndexOf('.'));
			objExec.add(OFUtility.processId(strControl));
		}
		// the condition is optional
		if (getStrCondition() != null) {
			// Unlike execute, this also matches an empty condition, which simply adds no ids.
			objMatcher =  Constant.COMP_NAME_PLS_HLD.matcher(getStrCondition());
			while (objMatcher.find()) {
				strControl = objMatcher.group();
				strControl = strControl.substring(0, strControl.lastIndexOf('.'));
				objExec.add(OFUtility.processId(strControl));
			}
		}

		return objExec;
	}
}
