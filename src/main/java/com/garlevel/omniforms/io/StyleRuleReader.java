/*
 * Turns an XML rule string into style rules for one named list view. Each child of the root
 * becomes one StyleRule. Its action is a Style map filled from the Style elements under Actions,
 * and its condition comes from readCondition applied to the first element under Conds. The font
 * attribute F is split on commas into family, size and optional weight, style and decoration
 * entries, while FC and BC become colours through OFUtility.getColorAsHex. Any exception is
 * logged, and the rules added before it are still returned.
 */
package com.garlevel.omniforms.io;

import com.garlevel.commonlogger.NGUtil;
import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.lang.Rule;
import com.garlevel.omniforms.lang.StyleAction;
import com.garlevel.omniforms.lang.StyleRule;
import com.garlevel.omniforms.lang.exp.ColumnOperandExpression;
import com.garlevel.omniforms.lang.exp.Expression;
import com.garlevel.omniforms.lang.exp.LiteralExpression;
import com.garlevel.omniforms.lang.exp.comparison.EqualsExpression;
import com.garlevel.omniforms.lang.exp.comparison.GreaterThanExpression;
import com.garlevel.omniforms.lang.exp.comparison.LessThanExpression;
import com.garlevel.omniforms.lang.exp.comparison.OrExpression;
import com.garlevel.omniforms.util.OFUtility;
import com.garlevel.omniforms.util.Style;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

/**
 * This class is base class for reading rule string for styles of several widgets.
 */
public class StyleRuleReader implements RuleReader
{

	/**
	 * List view name
	 */
	private String m_strListView;

	/**
	 * Constructor
	 * 
	 * @param pListViewName name of widget
	 */
	public StyleRuleReader(String pListViewName)
	{
		// This name is passed to every StyleAction and ColumnOperandExpression built by this
		// reader.
		m_strListView = pListViewName;
	}

	/**
	 * to read rule string and return list of styles
	 * 
	 * @param pRule rules string
	 * @return list of rules
	 */
	@Override
	public List<Rule> readRules(String pRule, boolean pRgb)
	{
		String pComponentName = null;

		List<Rule> objList = new ArrayList<Rule>();

		try
		{
			Builder objBuilder = new Builder();

			Document objDoc = objBuilder.build(new StringReader(pRule));

			Element ObjRoot = objDoc.getRootElement();

			Elements objRulesChild = ObjRoot.getChildElements();

			for(int iRule = 0; iRule < objRulesChild.size(); iRule++)
			{

				Style objStyle = new Style();

				objRulesChild.get(iRule).getChildElements();

				// Only the first element under Conds is used; a missing or empty Conds throws,
				// which ends parsing and skips this rule and every later one.
				Element nodCondition = objRulesChild.get(iRule).getFirstChildElement("Conds").getChildElements().get(0);

				Elements nodeActs = objRulesChild.get(iRule).getFirstChildElement("Actions").getChildElements();

				// One Style object serves all actions of a rule, so a later Style element
				// overwrites keys set by an earlier one.
				for(int iStyleCount = 0; iStyleCount < nodeActs.size(); iStyleCount++)
				{
					Element nodeAct = nodeActs.get(iStyleCount);

					if(nodeAct.getLocalName().equals("Style"))
					{

						// F lists the family and then the size, as in Arial,10,Bold,Underline;
						// with fewer than two tokens nextToken throws and parsing stops.
						StringTokenizer pTokens = new StringTokenizer(nodeAct.getAttributeValue("F"), ",");

						objStyle.put("font-family", pTokens.nextToken());

						String fontSize = pTokens.nextToken();
						
						// A size of 10 becomes 10px, while 10pt is kept as it is.
						if(!fontSize.contains("pt")) 
						{
							fontSize+="px";
						}
						objStyle.put("font-size", fontSize);

						String strToken = null;

						if(pTokens.hasMoreTokens())
						{
							strToken = pTokens.nextToken();

							// The third token is checked by substring in this order: BoldItalic
							// sets only the weight, Italic sets only the style, and anything else
							// sets Normal weight plus an exact Underline or Strikeout decoration.
							if(strToken.indexOf("Bold") > -1)

								objStyle.put("font-weight", "Bold");

							else if(strToken.indexOf("Italic") > -1)

								objStyle.put("font-style", "Italic");
							else
							{
								objStyle.put("font-weight", "Normal");
								if(strToken.equals("Underline"))
									objStyle.put("text-decoration", strToken);
								else if(strToken.equals("Strikeout"))
									objStyle.put("text-decoration", "line-through");
							}

							// Later tokens are matched exactly, and Bold among them is ignored;
							// for Arial,10,Italic,Underline the style is Italic and the decoration
							// is Underline.
							while(pTokens.hasMoreTokens())
							{
								strToken = pTokens.nextToken();
								if(strToken.equals("Italic"))
									objStyle.put("font-style", strToken);
								else if(strToken.equals("Underline"))
									objStyle.put("text-decoration", strToken);
								else if(strToken.equals("Strikeout"))
									objStyle.put("text-decoration", "line-through");
							}
						}
						// Both colours are converted with the caller's pRgb flag.
						objStyle.put("color", OFUtility.getColorAsHex(nodeAct.getAttributeValue("FC"),pRgb));

						objStyle.put("background-Color", OFUtility.getColorAsHex(nodeAct.getAttributeValue("BC"),pRgb));
					}
				}

				// A rule with no Style action still gets an action, holding an empty Style.
				StyleAction objAction = new StyleAction(objStyle, m_strListView);

				StyleRule objRule = new StyleRule(objAction, readCondition(nodCondition));

				objList.add(objRule);
			}
		}
		catch(Exception e)
		{

			NGUtil.writeErrorLog(FormContext.getCurrentInstance().getFormConfig().getConfigElement("EngineName"),
					"OmniformsViewer", e.getMessage(), e);
		}
		return objList;
	}

	/**
	 * to read condition related to each rule in set of properties
	 * 
	 * @param pCondition condition element
	 * @return Expression object having condition
	 */

	public Expression readCondition(Element pCondition)
	{
		String strOperand = null;

		// Only a condition with exactly three attributes, read as column C, operator O and value
		// V, is built; any other returns null.
		if(pCondition.getAttributeCount() == 3)
		{

			Expression activityExp = null;

			Expression objColumnoperandExp = new ColumnOperandExpression(m_strListView,
					pCondition.getAttributeValue("C"));

			String strOperator = pCondition.getAttributeValue("O");

			LiteralExpression literalExp = new LiteralExpression(pCondition.getAttributeValue("V"));

			// Symbols are matched whole; <= and >= become an OrExpression of the strict comparison
			// and equality on the same operands, and an unknown operator leaves null.
			if(strOperator.equalsIgnoreCase("="))

				activityExp = new EqualsExpression(objColumnoperandExp, literalExp);

			else if(strOperator.equalsIgnoreCase("<"))

				activityExp = new LessThanExpression(objColumnoperandExp, literalExp);

			else if(strOperator.equalsIgnoreCase(">"))

				activityExp = new GreaterThanExpression(objColumnoperandExp, literalExp);

			else if(strOperator.equalsIgnoreCase("<="))
			{
				LessThanExpression lesserExp = new LessThanExpression(objColumnoperandExp, literalExp);

				EqualsExpression equalsExp = new EqualsExpression(objColumnoperandExp, literalExp);

				activityExp = new OrExpression(lesserExp, equalsExp);
			}
			else if(strOperator.equalsIgnoreCase(">="))
			{
				GreaterThanExpression greaterExp = new GreaterThanExpression(objColumnoperandExp, literalExp);

				EqualsExpression equalsExp = new EqualsExpression(objColumnoperandExp, literalExp);

				activityExp = new OrExpression(greaterExp, equalsExp);
			}

			return activityExp;
		}
		return null;
	}
}
