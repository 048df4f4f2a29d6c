/*
 * Single-choice radio component that keeps its name, field mapping, zone, command map and repeater
 * settings in the JSF state helper, so all of them are saved and restored with the component
 * without extra code. Its one value moves between several data sources: setFieldData and
 * getFieldData exchange it as a one-element XML node named after the last segment of the field
 * mapping, setDBData takes it from a column of the first result row, and setWSParamValues and
 * getWSParamValues exchange it as a one-entry map keyed by the component name. setName should run
 * early, because the client id, the web service key and the JSF id all derive from it.
 */
package com.garlevel.omniforms.component;

import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.event.command.ICommand;
import com.garlevel.omniforms.event.command.webservice.WSDataHolder;
import com.garlevel.omniforms.model.FieldHolder;
import com.garlevel.omniforms.util.Constant.EVENT;
import com.garlevel.omniforms.util.Constant.PROPERTY;
import com.garlevel.omniforms.util.OFUtility;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.html.HtmlSelectOneRadio;
import javax.faces.context.FacesContext;

import nu.xom.Element;
import nu.xom.Nodes;

/**The Class RadioButton for getting radio button details
 * renderer-type :radio button="com.garlevel.omniforms.component.render.RadioButtonRenderer"
 *
 */
@FacesComponent(value = "com.garlevel.omniforms.component.RadioButton")
@ResourceDependencies({
                         @ResourceDependency(name = "omniforms.css", library = "en_us/css")
                      })
public class RadioButton extends HtmlSelectOneRadio
        implements Serializable, FieldHolder, DBDataHolder, CommandHolder, EventSource, WSDataHolder, IComponent, RepeaterChild
{

        /**
         * Instantiates a new radio button.
         */
        public RadioButton()
        {
                super();
                // The renderer type is fixed in the constructor, so every instance is drawn
                // through RadioButtonRenderer whatever tag created it.
                this.setRendererType("com.garlevel.omniforms.component.render.RadioButtonRenderer");
        }

        /**
         * Gets the client id.
         *
         * @param pContext
         *                the faces context
         *
         * @return the client id
         */
        @Override
        public String getClientId(final FacesContext pContext)
        {
                // The client id is just the stored name, so it carries no prefix from enclosing
                // naming containers and is null until setName has run; RadioItem children write
                // their own client ids into this component's value.
                return this.getName();
        }

        /**
         * Gets the name.
         *
         * @return the name
         */
        @Override
        public String getName()
        {
                return (String) this.getStateHelper().get(PROPERTY.Name);
        }

        /**
         * Sets the name.
         *
         * @param pName
         *                the new name
         */
        @Override
        public void setName(final String pName)
        {
                // Both the stored name and the JSF id go through OFUtility.processId, so the two
                // stay equal; getName, getClientId and the web service map key all read this
                // processed form.
                this.getStateHelper().put(PROPERTY.Name, OFUtility.processId(pName));
                this.setId(OFUtility.processId(pName));
        }

        /**
         * Gets the field name.
         *
         * @return the field name
         */
        @Override
        public String getFieldName()
        {
                return (String) this.getStateHelper().get(PROPERTY.Field);
        }

        /**
         * Sets the field name.
         *
         * @param pMapping
         *                the new mapping
         */
        @Override
        public void setFieldName(final String pMapping)
        {
                this.getStateHelper().put(PROPERTY.Field, pMapping);
        }

        /**
         * Gets the zone.
         *
         * @return the zone
         */
        public String getZone()
        {
                return (String) this.getStateHelper().get(PROPERTY.Zone);
        }

        /**
         * Sets the zone.
         *
         * @param pZone
         *                the new zone
         */
        public void setZone(final String pZone)
        {
                this.getStateHelper().put(PROPERTY.Zone, pZone);
        }

        /**
         * Sets the registered commands.
         *
         * @param pMap
         *                the new registered commands
         */
        @Override
        public void setRegisteredCommands(final Map<EVENT, List<ICommand>> pMap)
        {
                // The command map lives in the state helper, so it is saved and restored with the
                // rest of the component state instead of needing its own saveState handling.
                this.getStateHelper().put(PROPERTY.Command, pMap);

        }

        /**
         * Gets the registered commands.
         *
         * @param pEvent
         *                the event
         *
         * @return the registered commands
         */
        @SuppressWarnings("unchecked")
        @Override
        public List<ICommand> getRegisteredCommands(final EVENT pEvent)
        {
                // Returns null both when no map was registered and when the map has no entry for
                // the event, so callers must test for null before iterating.
                final Map<EVENT, List<ICommand>> objCommandMap = (Map<EVENT, List<ICommand>>) this.getStateHelper().get(PROPERTY.Command);

                if (objCommandMap == null)
                {
                        return null;
                }

                return objCommandMap.get(pEvent);
        }

        /*
         * (non-Javadoc)
         *
         * @see javax.faces.component.UIComponentBase#getFamily()
         */
        @Override
        public String getFamily()
        {
                return "com.garlevel.omniforms.component";
        }

        /**
         * sets the Zone data.
         *
         * @param pNodes
         *                the nodes
         */
        @Override
        public void setFieldData(final Nodes pNodes)
        {
                // An empty node list leaves the current value unchanged rather than clearing it.
                if (pNodes.size() == 0)
                {
                        return;
                }

                // Only the first node is read, and it must be an XOM Element; its XPath string
                // value, all descendant text joined, becomes the value, e.g. <gender>M</gender>
                // yields "M".
                final Element objNodeData = (Element) pNodes.get(0);

                this.setValue(objNodeData.getValue());
        }

        /**
         * Gets the Zone data.
         *
         * @return the zone data
         */
        @Override
        public Nodes getFieldData()
        {
                // The element name is the last dot-separated segment of the field mapping, e.g.
                // "order.customer.gender" gives <gender>; the field name must be set, as
                // StringTokenizer throws NullPointerException on null.
                final StringTokenizer strNodes = new StringTokenizer(this.getFieldName(), ".");
                String strToken = null;

                while (strNodes.hasMoreTokens())
                {
                        strToken = strNodes.nextToken();
                }

                final Element objElm = new Element(strToken);
                // A null value is written as an empty element so the node always exists for the
                // mapping.
                if (this.getValue() != null)
                {
                        objElm.appendChild(this.getValue().toString());
                }
                else
                {
                        objElm.appendChild("");
                }
                final Nodes pNodes = new Nodes();
                pNodes.append(objElm);
                return pNodes;
        }
        
        @Override
        public int setDBData(final List<List<String>> pRows, int pColIndex)
        {
                // Only the first row is used; with no rows the index comes back unchanged so the
                // caller's column position does not move.
                if (pRows.isEmpty())
                {
                        return pColIndex;
                }

                final List<String> objRow = pRows.get(0);

                // The column index advances only when this component actually consumed a column,
                // e.g. row ["M", "42"] with index 0 sets the value to "M" and returns 1 for the
                // next field; an index past the end of the row is returned as is and the value is
                // kept.
                if (pColIndex < objRow.size())
                {
                        this.setValue(objRow.get(pColIndex));
                        pColIndex++;
                }

                return pColIndex;
        }

        

        /**
         * sets the WebService Parameter data.
         *
         * @param pList
         *                list of nodes of Web Service Parameter
         */
        @Override
        public void setWSParamValues(final List<Map<String, Object>> pList)
        {
                
                if (pList.isEmpty())
                {
                        return;
                }

                final Map<String, Object> paramValueMap = pList.get(0); // only the first element is used
                // Looks the value up under the processed component name; whatever the map holds
                // there, including null, replaces the current value.
                final Object value = paramValueMap.get(this.getName());
                this.setValue(value);
                
        }

        @Override
        public List<Map<String, Object>> getWSParamValues()
        {
                // Builds the mirror image of what setWSParamValues reads: a one-element list
                // holding a single name-to-value entry, e.g. [{gender=M}].
                final List<Map<String, Object>> objParamNode = new LinkedList<Map<String, Object>>();
                final Map<String, Object> paramValueMap = new HashMap<String, Object>();
                paramValueMap.put(this.getName(), this.getValue());
                objParamNode.add(paramValueMap);
                return objParamNode;

        }

        /**
         * Does nothing; the value is kept.
         */
        @Override
        public void clear()
        {
                
        }

        @Override
        protected void validateValue(FacesContext pContext, Object pValue)
        {   	
        	//Validation is skipped; the value is always marked valid.
            setValid(true);    
        }
        
        /** Interface methods **/

        @Override
        public void setRepeaterChild(boolean pValue)
        {
                // Repeater settings are kept only in the state helper; no other method of this
                // class reads them.
                this.getStateHelper().put(PROPERTY.RepChild, pValue);
        }

        @Override
        public Boolean isRepeaterChild()
        {
                // Returns Boolean rather than boolean, so the result is null until
                // setRepeaterChild has been called; isRepChildMandatory behaves the same.
                return (Boolean) this.getStateHelper().get(PROPERTY.RepChild);
        }

        @Override
        public void setRepeaterChildId(String pValue)
        {
                this.getStateHelper().put(PROPERTY.RepChildId, pValue);

        }

        @Override
        public String getRepeaterChildId()
        {
                return (String) this.getStateHelper().get(PROPERTY.RepChildId);
        }

        @Override
        public void setRepeaterChildValue(Object pValue)
        {
                this.getStateHelper().put(PROPERTY.RepChildValue, pValue);
        }

        @Override
        public String getRepeaterChildValue()
        {
                // The value is set as any Object but read back as a String, so only String values
                // can be read here without a ClassCastException.
                return (String) this.getStateHelper().get(PROPERTY.RepChildValue);
        }

        @Override
        public void setRepeaterChildMap(HashMap<String, Object> pMap)
        {
                this.getStateHelper().put(PROPERTY.RepChildMap, pMap);

        }

        @Override
        public HashMap<String, Object> getRepeaterChildMap()
        {
                return (HashMap<String, Object>) this.getStateHelper().get(PROPERTY.RepChildMap);
        }

        @Override
        public void setRepeaterColIndex(int pValue)
        {
                this.getStateHelper().put(PROPERTY.RepColIndex, pValue);
        }

        @Override
        public int getRepeaterColIndex()
        {
                // The stored Integer is unboxed, so the column index must be set before it is read
                // or a NullPointerException follows; getRepeaterRowIndex has the same rule.
                return (Integer) this.getStateHelper().get(PROPERTY.RepColIndex);
        }

        @Override
        public void setRepeaterRowIndex(int pValue)
        {
                this.getStateHelper().put(PROPERTY.RepRowIndex, pValue);
        }

        @Override
        public int getRepeaterRowIndex()
        {
                return (Integer) this.getStateHelper().get(PROPERTY.RepRowIndex);
        }

        @Override
        public void setRepChildMandatory(boolean pValue)
        {
                this.getStateHelper().put(PROPERTY.repChildMandatory, pValue);
        }

        @Override
        public Boolean isRepChildMandatory()
        {
                return (Boolean) this.getStateHelper().get(PROPERTY.repChildMandatory);
        }
}
