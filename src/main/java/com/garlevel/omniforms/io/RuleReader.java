package com.garlevel.omniforms.io;

import com.garlevel.omniforms.lang.Rule;

import java.util.List;

/**
 * Turns a rule string into Rule objects. Each implementation defines the string format.
 */
public interface RuleReader
{

	/**
	 * 
	 * Method to read at set of rule elements from rule string
	 * 
	 * @param pRule the rule element as string
	 */
	public List<Rule> readRules(String pRule,boolean pRgb);
}
