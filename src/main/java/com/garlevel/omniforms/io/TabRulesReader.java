/*
 * Turns an XML rule string into tab rules for one named control. Each child of the root becomes a
 * TabRule whose action lists the text of every HideSheet element under Actions/HideSheets, and
 * whose condition readCondition builds from the full text of Conds. A condition with an operator
 * becomes a comparison between an OperandExpression and a literal, while one without an operator
 * or starting with SELECT becomes a DBExpression. Any exception is logged, and the rules added
 * before it are returned.
 */
package com.garlevel.omniforms.io;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.lang.Rule;
import com.garlevel.omniforms.lang.TabRule;
import com.garlevel.omniforms.lang.TabSheetAction;
import com.garlevel.omniforms.lang.exp.DBExpression;
import com.garlevel.omniforms.lang.exp.Expression;
import com.garlevel.omniforms.lang.exp.LiteralExpression;
import com.garlevel.omniforms.lang.exp.OperandExpression;
import com.garlevel.omniforms.lang.exp.comparison.EqualsExpression;
import com.garlevel.omniforms.lang.exp.comparison.GreaterThanExpression;
import com.garlevel.omniforms.lang.exp.comparison.LessThanExpression;
import com.garlevel.omniforms.lang.exp.comparison.OrExpression;

import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

public class TabRulesReader implements RuleReader
{

	private String m_strControlName;

	public TabRulesReader(String pControlName)
	{
		m_strControlName = pControlName;
	}

	@Override
	public List<Rule> readRules(String pRule, boolean bRGB)
	{
		List<Rule> objList = new LinkedList<Rule>();

		try
		{
			Builder objBuilder = new Builder();
			Document objDoc = objBuilder.build(new StringReader(pRule));
			Element ObjRoot = objDoc.getRootElement();
			Elements objRules = ObjRoot.getChildElements();
			for(int iRule = 0; iRule < objRules.size(); iRule++) //for each rule in rule element
			{
				Element objRuleChild = objRules.get(iRule);
				// getValue gives the concatenated text of Conds and all its descendants, so an
				// empty Conds yields an empty string and a null condition.
				String strCondition = objRuleChild.getFirstChildElement("Conds").getValue(); //take the condition
				Element objActionChild = objRuleChild.getFirstChildElement("Actions");
				// A rule without Actions or HideSheets throws here, which stops parsing and skips
				// the remaining rules.
				Element hiddenSheets = objActionChild.getFirstChildElement("HideSheets"); //take tab indices which to be hidden
				Elements objNodeSheets = hiddenSheets.getChildElements("HideSheet");
				int iNodeSheetCount = objNodeSheets.size();
				List<String> lstSheets = new LinkedList<String>(); //Hide Sheet list
				for(int iNode = 0; iNode < iNodeSheetCount; iNode++)
				{
					lstSheets.add(objNodeSheets.get(iNode).getValue());
				}
				TabSheetAction objAction = new TabSheetAction(lstSheets, m_strControlName); //TabSheetAction object
				TabRule objRule = new TabRule(objAction, readCondition(strCondition)); //TabRule Object
				objList.add(objRule); //list of rules
			}
		}
		catch(Exception e)
		{
			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", e.getMessage(), e);
		}
		return objList;
	}

	//builds a comparison expression from the condition,
	// or a DB expression for queries and conditions without an operator
	private Expression readCondition(String pCondition)
	{
		// Only an empty string yields null; a condition of spaces alone splits into one piece and
		// becomes a DBExpression.
		if(!pCondition.isEmpty())
		{
			String delimiterRegEx = "=|<|>|<=|>=";

			// At a two-character operator the single-character alternatives match first, so a<=5
			// splits into a, an empty string and 5, which is why only the first and last pieces
			// are used.
			String operands[] = pCondition.trim().split(delimiterRegEx);

			// Text with no operator, or a query starting with SELECT in any letter case, becomes a
			// database expression holding the untrimmed condition.
			if(operands.length < 2 || pCondition.trim().toUpperCase().startsWith("Select".toUpperCase()))
			{

				return new DBExpression(pCondition);

			}

			else
			{
				Expression activityExp = null;

				Expression operandExp = new OperandExpression(operands[0].trim());

				// The operator is recovered as the text between the first and last operands: for a
				// <= 5, operands[0] is "a " of length 2, the rest is "<= 5", cutting before the 5
				// gives "<= " and trimming gives <=.
				String strOperator = pCondition.trim().substring(operands[0].length());

				strOperator = strOperator
						.substring(0, strOperator.indexOf(operands[operands.length - 1].trim()))
						.trim();

				String literalExpression = operands[operands.length - 1].trim();

				LiteralExpression literalExp = new LiteralExpression(literalExpression.trim());

				// <= and >= are built as an OrExpression of the strict comparison and equality;
				// any other operator text returns null.
				if(strOperator.equalsIgnoreCase("="))

					activityExp = new EqualsExpression(operandExp, literalExp);

				else if(strOperator.equalsIgnoreCase("<"))

					activityExp = new LessThanExpression(operandExp, literalExp);

				else if(strOperator.equalsIgnoreCase(">"))

					activityExp = new GreaterThanExpression(operandExp, literalExp);

				else if(strOperator.equalsIgnoreCase("<="))
				{
					LessThanExpression lesserExp = new LessThanExpression(operandExp, literalExp);

					EqualsExpression equalsExp = new EqualsExpression(operandExp, literalExp);

					activityExp = new OrExpression(lesserExp, equalsExp);
				}
				else if(strOperator.equalsIgnoreCase(">="))
				{
					GreaterThanExpression greaterExp = new GreaterThanExpression(operandExp, literalExp);

					EqualsExpression equalsExp = new EqualsExpression(operandExp, literalExp);

					activityExp = new OrExpression(greaterExp, equalsExp);
				}
				return activityExp;
			}
		}

		return null;
	}
}
