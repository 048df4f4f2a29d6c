/*
 * Contract for storing and returning web-service parameter values as lists of string-keyed maps.
 */
package com.garlevel.omniforms.event.command.webservice;

import java.util.List;
import java.util.Map;

public interface WSDataHolder {
	public void setWSParamValues(List<Map<String, Object>> pWsParamValuesJsonList);
	public List<Map<String, Object>> getWSParamValues();
}
