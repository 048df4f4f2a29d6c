/*
 * Builds an expression tree from an infix formula over component names and literals, such as
 * "a+b*c", using the shunting-yard method. readExpression splits the text on ( ) + - * / and
 * pushes operand nodes onto m_objPostFix. Whenever an operator leaves the operator stack,
 * createOptrExpression pops two nodes and pushes the combined node, so the stack ends with the
 * root. Operands naming a form component become ComponentValueExpression and are collected as
 * updaters, others become literals. The data type given to the constructor decides whether +
 * concatenates or adds.
 */
package com.garlevel.omniforms.io;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.FormReference;
import com.garlevel.omniforms.component.ExpressionUpdater;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.lang.exp.ComponentValueExpression;
import com.garlevel.omniforms.lang.exp.ConcatExpression;
import com.garlevel.omniforms.lang.exp.Expression;
import com.garlevel.omniforms.lang.exp.LiteralExpression;
import com.garlevel.omniforms.lang.exp.math.Addition;
import com.garlevel.omniforms.lang.exp.math.Division;
import com.garlevel.omniforms.lang.exp.math.Multiplication;
import com.garlevel.omniforms.lang.exp.math.Subtraction;
import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

public class ExpressionReader {

	/**
	 * Processed id of every operand token, literals included; created lazily by its getter.
	 */
	private List<String> m_upDaterIds;
	/**
	 * Only operands found as form components, filled by createOprndExpression.
	 */
	private List<ExpressionUpdater> m_lsUpdaters;
	/**
	 * Operand and result stack; being a field, it keeps its contents across calls on the same
	 * reader, as do the lists above.
	 */
	private Stack<Expression> m_objPostFix;
	private Constant.Data_Type m_objType;
	private FormReference m_objForm;

	public ExpressionReader(FormReference pForm, Constant.Data_Type pType) {
		m_objForm = pForm;
		m_objType = pType;
		m_objPostFix = new Stack<Expression>();
		m_lsUpdaters = new ArrayList<ExpressionUpdater>();
	}

	/**
	 * Shunting Yard Algorithm used on data expression string to build an
	 * expression tree from its tokens
	 */
	public Expression readExpression(String pExpression) {
		Stack<String> objReadStack = new Stack<String>();
		// Delimiters come back as tokens, but spaces are not delimiters, so "a + b" yields
		// operands "a " and " b".
		StringTokenizer stTokens = new StringTokenizer(pExpression,"()+-*/", true);
		while (stTokens.hasMoreTokens()) {
			String strToken = stTokens.nextToken();
			if (isOperand(strToken)) {
				Expression objExpression = createOprndExpression(strToken);
				m_objPostFix.push(objExpression);
				getM_upDaterIds().add(OFUtility.processId(strToken));
			} else {
				if (strToken.equals("(")) {
					objReadStack.push(strToken);
				} else if (strToken.equals(")")) {
					do {
						try{
						// A ')' with no matching '(' empties the stack; the exception is logged
						// and then rethrown.
						strToken = objReadStack.pop();
						} catch(EmptyStackException ese) {
							 NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),"OmniformsViewer",ese.getMessage(), ese);
							 throw ese;
						}
						if (!strToken.equals("(")) {
							Expression objExpression = null;
							if (isOperator(strToken)) {
								objExpression = createOptrExpression(strToken);
							} else {
								objExpression = createOprndExpression(strToken);
							}
							m_objPostFix.push(objExpression);
						}
					} while (!strToken.equals("("));
				} else {
					if (objReadStack.empty()) {
						objReadStack.push(strToken);
					} else if (getOperatorPriority(strToken) > getOperatorPriority(objReadStack.peek().toString())) {
						objReadStack.push(strToken);
					} else {
						do {
							m_objPostFix.push(createOptrExpression(objReadStack.pop()));
						} while (!objReadStack.empty() && getOperatorPriority(strToken) <= getOperatorPriority(objReadStack.peek()));

						objReadStack.push(strToken);
					}
				}
			}
		}

		// An unclosed '(' is dropped here rather than reported.
		while (!objReadStack.empty()) {
			String strOptr = objReadStack.pop();
			if (!strOptr.equals("(")) {
				m_objPostFix.push(createOptrExpression(strOptr));
			}
		}

		// For "a+b*c": * builds b*c, then + builds a+(b*c), the single node left; an empty formula
		// pops an empty stack and throws.
		return m_objPostFix.pop();
	}

	/**
	 * After calling read expression, this method returns the updaters
	 */
	public List<ExpressionUpdater> getExpressionUpdater() {
		return m_lsUpdaters;
	}

	private Expression createOprndExpression(String pOprnd) {
		Expression objExpression;
		// A matching component must be an ExpressionUpdater; a token such as "10" with no
		// component becomes a literal.
		ExpressionUpdater objComp = (ExpressionUpdater) m_objForm.getComponent(pOprnd);
		if (objComp == null) {
			objExpression = new LiteralExpression(pOprnd);
		} else {
			m_lsUpdaters.add(objComp);
			objExpression = new ComponentValueExpression(pOprnd);
		}
		return objExpression;
	}

	private Expression createOptrExpression(String pOptr) {
		Expression objExpression = null;
		// The right operand is on top, so it is popped first: "a-b" gives Subtraction(a, b).
		Expression objOprnd2 = m_objPostFix.pop();
		Expression objOprnd1 = m_objPostFix.pop();
		if (pOptr.equals("+")) {
			// With Text data + concatenates; the other operators are arithmetic for every type.
			if (m_objType == Constant.Data_Type.Text){
				objExpression = new ConcatExpression(objOprnd1, objOprnd2);
			}
			else{
				objExpression = new Addition(objOprnd1, objOprnd2);
			}
		}else if (pOptr.equals("-")) {
			objExpression = new Subtraction(objOprnd1, objOprnd2);
		}else if (pOptr.equals("*")){
			objExpression = new Multiplication(objOprnd1, objOprnd2);
		}else if (pOptr.equals("/")){
			objExpression = new Division(objOprnd1, objOprnd2);
		}
		return objExpression;
	}

	private boolean isOperand(final String pToken) {
		return !pToken.equals("(") && !pToken.equals(")") && !isOperator(pToken);
	}

	private boolean isOperator(final String pToken) {
		return pToken.equals("+") || pToken.equals("-") || pToken.equals("*") || pToken.equals("/");
	}

	private byte getOperatorPriority(final String pOptr) {
		if (pOptr.equals("+") || pOptr.equals("-")) {
			return 1;
		} else if (pOptr.equals("*") || pOptr.equals("/")) {
			return 2;
		} else {
			return 0;
		}
	}

	public List<String> getM_upDaterIds() {
		if (m_upDaterIds == null)
			return m_upDaterIds = new ArrayList<String>();
		return m_upDaterIds;
	}

	public void setM_upDaterIds(List<String> m_upDaterIds) {
		this.m_upDaterIds = m_upDaterIds;
	}

}
