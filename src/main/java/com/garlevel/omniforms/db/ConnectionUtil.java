/*
 * Looks up JNDI DataSources by name, keeps them in a static synchronized map keyed by the
 * lowercased name, and hands out auto-commit connections from them. getConnection calls
 * lookupDataSource, which reads the map first and takes a class-level lock for a JNDI lookup only
 * on a miss. Lookup, connect and close failures are written to the error log through NGUtil and
 * not thrown, so callers get null or false instead. The JNDI name format and the log engine name
 * both come from the current FormContext's form config, so a current FormContext must be
 * available.
 */
package com.garlevel.omniforms.db;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.context.FormContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class ConnectionUtil {
	/**
	 * Shared by all callers for the life of the class. Failed lookups are never stored, so they
	 * are retried on the next call.
	 */
	private static Map<String, DataSource> m_objDataSourceMap = Collections.synchronizedMap(new HashMap<String, DataSource>());

	//for applying double-checked locking
	private static DataSource lookupDataSource(String pDataSourceName) {
		// Lowercasing before both map reads and the JNDI lookup makes "MyDS" and "myds" share one
		// entry, looked up as "myds". A null name throws NullPointerException here, which
		// getConnection catches and logs.
		pDataSourceName = pDataSourceName.toLowerCase();
		DataSource objDataSource = m_objDataSourceMap.get(pDataSourceName);
		
		if (objDataSource == null) {
			synchronized (ConnectionUtil.class) {
				// Read again inside the lock so that a thread which waited while another thread
				// filled the entry reuses it instead of repeating the JNDI lookup.
				objDataSource = m_objDataSourceMap.get(pDataSourceName);
				
				if (objDataSource == null) {
					Context context = null;
					String strAppSrvType = null;
					
					try {
						strAppSrvType = FormContext.getCurrentInstance()
												.getFormConfig().getConfigElement("AppServerType");
						context = new InitialContext();
						
						//fetching datasource on basis of application server
						if ("WebSphere".equalsIgnoreCase(strAppSrvType)) {
							objDataSource = (DataSource) context.lookup("jdbc/" + pDataSourceName);
						} else if ("Oracle10G".equalsIgnoreCase(strAppSrvType) ||
									"WebLogic".equalsIgnoreCase(strAppSrvType)) {
							objDataSource = (DataSource) context.lookup(pDataSourceName);
						} else {
							objDataSource = (DataSource) context.lookup("java:/" + pDataSourceName);
						}
						
						// Reached only when the lookup threw nothing. After a failure the method
						// returns null and the next call tries JNDI again.
						m_objDataSourceMap.put(pDataSourceName, objDataSource);
					} catch (NameNotFoundException ex) {
						NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
								"OmniformsViewer", ex.getMessage(), ex);
					} catch (NamingException namingEx) {
						NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), 
								"OmniformsViewer", namingEx);
					} catch (Exception ex) {
						NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), 
								"OmniformsViewer", ex.getMessage(), ex);
					} 
				}
			}
		}
		
		return objDataSource;
	}
	
	/**
	 * Returns null when the DataSource cannot be found or no connection can be opened. Both
	 * failures are logged, not thrown.
	 */
	public static Connection getConnection(String pDataSource) {
		Connection objConnection = null;
		DataSource objSource = null;
		
		try {
			//Fetching datasource 
			objSource = lookupDataSource(pDataSource);
			
			if (null == objSource) {
				return null;
			}

			objConnection = objSource.getConnection();
			// Every returned connection has auto-commit on, so each statement commits on its own
			// unless the caller changes this.
			objConnection.setAutoCommit(true);
		} catch (SQLException sqlEx) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", sqlEx);
		} catch (Exception ex) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", ex.getMessage(), ex);
		}
		
		return objConnection;
	}

	/**
	 * Returns true only when a non-null connection closed without SQLException. A null argument
	 * returns false and logs nothing.
	 */
	public static boolean closeConnection(Connection pConnection) {
		boolean bStatus = false;
		
		try {
			if (pConnection != null) {
				pConnection.close();
				pConnection = null;
				bStatus = true;
			}
		} catch (SQLException sqlEx) {
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"), 
					"OmniformsViewer", sqlEx);
		}
		
		return bStatus;
	}
}
