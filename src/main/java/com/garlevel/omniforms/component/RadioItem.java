/*
 * One selectable option inside a radio component, built on UISelectItem so its label and disabled
 * flag reuse the inherited item properties. It turns the parent RadioButton's single value into a
 * true/false field for this option: setFieldData selects the option by writing its client id into
 * the parent when the incoming text is "true", and getFieldData reports whether the parent's value
 * points at this option, comparing against the form's name mapping map unless isOF9Form is true.
 * Commands are kept in a transient field carried through saveState and restoreState, other
 * settings in the state helper, and the events it offers are fixed to blur, click and focus.
 */
package com.garlevel.omniforms.component;

import com.garlevel.omniforms.context.FormContext;
import com.garlevel.omniforms.event.EventSource;
import com.garlevel.omniforms.event.command.CommandHolder;
import com.garlevel.omniforms.event.command.ICommand;
import com.garlevel.omniforms.model.FieldHolder;
import com.garlevel.omniforms.util.Constant.EVENT;
import com.garlevel.omniforms.util.Constant.PROPERTY;
import com.garlevel.omniforms.util.OFUtility;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.faces.component.FacesComponent;
import javax.faces.component.UISelectItem;
import javax.faces.context.FacesContext;

import nu.xom.Element;
import nu.xom.Nodes;

/**
 * The Class RadioItem.
 */
@FacesComponent(value = "com.garlevel.omniforms.component.RadioItem")
public class RadioItem extends UISelectItem implements Serializable, FieldHolder, CommandHolder, IComponent, EventSource, RepeaterChild
{

        /** The custom command map. */
        private transient Map<EVENT, List<ICommand>> m_objCommandMap;

        /** The Constant EVENT_NAMES. */
        private static final Collection<String>      EVENT_NAMES = Collections.unmodifiableCollection(Arrays.asList("blur", "click", "focus"));

        /* (non-Javadoc)
         * @see javax.faces.component.UIComponentBase#getClientId(javax.faces.context.FacesContext)
         */
        @Override
        public String getClientId(final FacesContext pContext)
        {
                // The client id is the processed name, and the no-argument getClientId reaches
                // this method too through the current FacesContext; setFieldData and getFieldData
                // use it as the option's selection key.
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
                // The stored name goes through OFUtility.processId while the JSF id takes the raw
                // argument, so the client id, which comes from the stored name, can differ from
                // getId.
                this.getStateHelper().put(PROPERTY.Name, OFUtility.processId(pName));
                this.setId(pName);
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
         * Gets the label.
         *
         * @return the label
         */
        public String getLabel()
        {
                // Label and disabled state delegate to the inherited itemLabel and itemDisabled
                // properties, so code reading either pair of names sees the same value.
                return this.getItemLabel();
        }

        /**
         * Sets the label.
         *
         * @param pLabel
         *                the new label
         */
        public void setLabel(final String pLabel)
        {
                this.setItemLabel(pLabel);
        }

        /**
         * Checks if is disabled.
         *
         * @return true, if is disabled
         */
        public boolean isDisabled()
        {
                return this.isItemDisabled();
        }

        /**
         * Sets the disabled.
         *
         * @param pDisabled
         *                the new disabled
         */
        public void setDisabled(final boolean pDisabled)
        {
                this.setItemDisabled(pDisabled);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.event.command.CommandHolder#setRegisteredCommands(java.util.Map)
         */
        @Override
        public void setRegisteredCommands(final Map<EVENT, List<ICommand>> pMap)
        {
                // The command map sits in a transient field, outside the state helper, and
                // survives view state only through saveState and restoreState.
                this.m_objCommandMap = pMap;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.event.command.CommandHolder#getRegisteredCommands(com.garlevel.omniforms.util.Constant.EVENT)
         */
        @Override
        public List<ICommand> getRegisteredCommands(final EVENT pEvent)
        {
                // Returns null both for a missing map and for an event with no registered
                // commands.
                if (this.m_objCommandMap == null)
                {
                        return null;
                }

                return this.m_objCommandMap.get(pEvent);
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
         * Gets the tabindex.
         *
         * @return the tabindex
         */
        public String getTabindex()
        {
                return (String) this.getStateHelper().get(PROPERTY.Tabindex);
        }

        /**
         * Sets the tabindex.
         *
         * @param pTabindex
         *                the new tabindex
         */
        public void setTabindex(final String pTabindex)
        {
                this.getStateHelper().put(PROPERTY.Tabindex, pTabindex);
        }

        /**
         * Gets the title.
         *
         * @return the title
         */
        public String getTitle()
        {
                // An unset title reads as an empty string rather than null, so callers can write
                // it out directly; any stored object is turned into text with toString.
                final Object objTitle = this.getStateHelper().get(PROPERTY.Title);

                if (objTitle == null)
                {
                        return "";
                }

                return objTitle.toString();
        }

        /**
         * Sets the title.
         *
         * @param pTitle
         *                the new title
         */
        public void setTitle(final String pTitle)
        {
                this.getStateHelper().put(PROPERTY.Title, pTitle);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.model.FieldHolder#getStyle()
         */
        @Override
        public String getStyle()
        {
                // Style is kept under PROPERTY.Style in the state helper, the same key setStyle
                // writes.
                return (String) this.getStateHelper().get(PROPERTY.Style);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.model.FieldHolder#setStyle(java.lang.String)
         */
        @Override
        public void setStyle(final String pStyle)
        {
                this.getStateHelper().put(PROPERTY.Style, pStyle);
        }

        /**
         * sets the Zone data.
         *
         * @param pNodes
         *                the Nodes of Zone
         */
        @Override
        public void setFieldData(final Nodes pNodes)
        {
                // No nodes means no change to the parent's selection.
                if (pNodes.size() == 0)
                {
                        return;
                }

                // Only the first node, which must be an XOM Element, is read; its string value
                // decides selection.
                final Element objNodeData = (Element) pNodes.get(0);

                final String strValue = objNodeData.getValue();

                // Only a parent RadioButton is updated, and only for text equal to "true" ignoring
                // case; "false" or any other text leaves the parent's value as it was, so an
                // option is deselected only when another option selects itself. For example, an
                // item whose client id is "optYes" receiving "TRUE" sets the parent's value to
                // "optYes".
                if ((this.getParent() instanceof RadioButton) && strValue.equalsIgnoreCase("true"))
                {
                        ((RadioButton) this.getParent()).setValue(this.getClientId());
                }
        }

        /**
         * Gets the Zone data.
         *
         * @return the zone data
         */
        @Override
        public Nodes getFieldData()
        {
                // The element name is the last dot-separated part of the field mapping, e.g.
                // "survey.smoker" gives <smoker>; the mapping must be set, since StringTokenizer
                // throws NullPointerException on null.
                final StringTokenizer strNodes = new StringTokenizer(this.getFieldName(), ".");
                String strToken = null;

                while (strNodes.hasMoreTokens())
                {
                        strToken = strNodes.nextToken();
                }

                final Element objElm = new Element(strToken);

                // The parent is cast to RadioButton without a check, so this method works only for
                // items placed directly inside a RadioButton; any other parent causes
                // ClassCastException.
                final Object strValue = ((RadioButton) this.getParent()).getValue();
                boolean bValue = Boolean.FALSE;

                // A null parent value always yields "false".
                if (strValue != null)
                {
                        // When isOF9Form is false, the parent's value is compared with the form's
                        // name mapping entry for this item's field mapping rather than with the
                        // item's own client id; a null or empty mapping leaves the result false.
                        if (!FormContext.getCurrentInstance().isOF9Form())
                        {
                                final String mapping = this.getFieldName();

                                if ((mapping != null) && !"".equals(mapping))
                                {
                                        // toString is called on the looked-up entry without a null
                                        // check, so the form's name mapping map is expected to
                                        // hold an entry for this mapping.
                                        final String strId = ((Form) FormContext.getCurrentInstance().getFormReference()).getCompNameMappingMap().get(mapping).toString();

                                        if (strValue.equals(strId))
                                        {
                                                bValue = Boolean.TRUE;
                                        }
                                }
                        }
                        else if (strValue.equals(this.getClientId()))
                        {
                                // When isOF9Form is true, the match is against this item's own
                                // client id, mirroring setFieldData: an item with client id
                                // "optYes" that received "true" now reads back as "true".
                                bValue = Boolean.TRUE;
                        }
                }

                // The element text is always the literal "true" or "false", never empty.
                objElm.appendChild(String.valueOf(bValue));

                final Nodes pNodes = new Nodes();
                pNodes.append(objElm);
                return pNodes;
        }

        /**
         * Save state.
         *
         * @param pContext
         *                the context
         *
         * @return the object
         */
        @Override
        public Object saveState(final FacesContext pContext)
        {
                // Slot 0 is the inherited state and slot 1 the command map; restoreState reads the
                // same slots, so both methods must change together.
                final Object[] objState = new Object[2];
                objState[0] = super.saveState(pContext);
                objState[1] = this.m_objCommandMap;
                return objState;
        }

        /**
         * Restore state.
         *
         * @param pContext
         *                the context
         * @param pState
         *                the state
         */
        @Override
        public void restoreState(final FacesContext pContext, final Object pState)
        {
                // Expects the two-slot array from saveState; the inherited state is restored
                // first, then the command map is replaced by slot 1 whether or not it is null.
                final Object[] objState = (Object[]) pState;
                super.restoreState(pContext, objState[0]);
                this.m_objCommandMap = (Map<EVENT, List<ICommand>>) objState[1];
        }

        /**
         * Does nothing; the value is kept.
         */
        @Override
        public void clear()
        {
        }

        /**
         * Gets the family.
         *
         * @return the family
         */
        @Override
        public String getFamily()
        {
                return "com.garlevel.omniforms.component";
        }

        /**
         * Gets the group name.
         *
         * @return the group name
         */
        public String getGroupName()
        {
                // The group name is stored under PROPERTY.RadioGroup and is not read by any other
                // method of this class.
                return (String) this.getStateHelper().get(PROPERTY.RadioGroup);
        }

        /**
         * Sets the group name.
         *
         * @param pName
         *                the new group name
         */
        public void setGroupName(final String pName)
        {
                this.getStateHelper().put(PROPERTY.RadioGroup, pName);
        }

        /**
         * Checks if is checked.
         *
         * @return true, if is checked
         */
        public boolean isChecked()
        {
                // The checked flag uses the plain string key "value" in the state helper and is
                // cast to Boolean; an unset flag reads as false.
                final Object objValue = this.getStateHelper().get("value");

                if (objValue == null)
                {
                        return false;
                }

                return (Boolean) objValue;
        }

        /**
         * Sets the checked.
         *
         * @param pValue
         *                the pValue
         */
        public void setChecked(final boolean pValue)
        {
                this.getStateHelper().put("value", pValue);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.event.EventSource#getEventNames()
         */
        @Override
        public Collection<String> getEventNames()
        {
                // Returns one shared unmodifiable collection of blur, click and focus, so callers
                // cannot add events to it.
                return RadioItem.EVENT_NAMES;
        }

        /** Interface methods **/

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.component.RepeaterChild#setRepeaterChild(boolean)
         */
        @Override
        public void setRepeaterChild(boolean pValue)
        {
                // Repeater settings are only stored here; no other method of this class reads
                // them.
                this.getStateHelper().put(PROPERTY.RepChild, pValue);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.component.RepeaterChild#isRepeaterChild()
         */
        @Override
        public Boolean isRepeaterChild()
        {
                // Boxed Boolean that is null until set; isRepChildMandatory behaves the same.
                return (Boolean) this.getStateHelper().get(PROPERTY.RepChild);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.component.RepeaterChild#setRepeaterChildId(java.lang.String)
         */
        @Override
        public void setRepeaterChildId(String pValue)
        {
                this.getStateHelper().put(PROPERTY.RepChildId, pValue);

        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.component.RepeaterChild#getRepeaterChildId()
         */
        @Override
        public String getRepeaterChildId()
        {
                return (String) this.getStateHelper().get(PROPERTY.RepChildId);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.component.RepeaterChild#setRepeaterChildValue(java.lang.Object)
         */
        @Override
        public void setRepeaterChildValue(Object pValue)
        {
                this.getStateHelper().put(PROPERTY.RepChildValue, pValue);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.component.RepeaterChild#getRepeaterChildValue()
         */
        @Override
        public String getRepeaterChildValue()
        {
                // Set as any Object but read as String, so a non-String value makes this getter
                // throw ClassCastException.
                return (String) this.getStateHelper().get(PROPERTY.RepChildValue);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.component.RepeaterChild#setRepeaterChildMap(java.util.HashMap)
         */
        @Override
        public void setRepeaterChildMap(HashMap<String, Object> pMap)
        {
                this.getStateHelper().put(PROPERTY.RepChildMap, pMap);

        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.component.RepeaterChild#getRepeaterChildMap()
         */
        @Override
        public HashMap<String, Object> getRepeaterChildMap()
        {
                return (HashMap<String, Object>) this.getStateHelper().get(PROPERTY.RepChildMap);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.component.RepeaterChild#setRepeaterColIndex(int)
         */
        @Override
        public void setRepeaterColIndex(int pValue)
        {
                this.getStateHelper().put(PROPERTY.RepColIndex, pValue);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.component.RepeaterChild#getRepeaterColIndex()
         */
        @Override
        public int getRepeaterColIndex()
        {
                // The stored Integer is unboxed, so reading before setRepeaterColIndex throws
                // NullPointerException; the row index getter has the same rule.
                return (Integer) this.getStateHelper().get(PROPERTY.RepColIndex);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.component.RepeaterChild#setRepeaterRowIndex(int)
         */
        @Override
        public void setRepeaterRowIndex(int pValue)
        {
                this.getStateHelper().put(PROPERTY.RepRowIndex, pValue);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.component.RepeaterChild#getRepeaterRowIndex()
         */
        @Override
        public int getRepeaterRowIndex()
        {
                return (Integer) this.getStateHelper().get(PROPERTY.RepRowIndex);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.component.RepeaterChild#setRepChildMandatory(boolean)
         */
        @Override
        public void setRepChildMandatory(boolean pValue)
        {
                this.getStateHelper().put(PROPERTY.repChildMandatory, pValue);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.garlevel.omniforms.component.RepeaterChild#isRepChildMandatory()
         */
        @Override
        public Boolean isRepChildMandatory()
        {
                return (Boolean) this.getStateHelper().get(PROPERTY.repChildMandatory);
        }
}
