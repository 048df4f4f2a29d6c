/*
 * Renders a month calendar as HTML inside one absolutely positioned div and reads back the posts
 * that calendar makes. encodeBegin writes a header row (previous and next buttons around month and
 * year selects), the weekday names, one table per week of day labels, and a footer with today's
 * date and a Clear button; encodeEnd closes the outer div. The grid is built from the component's
 * selected month and year, which decode writes back after applying a clicked arrow, and decode
 * also sets the selected date from a clicked day or clears it. Element names use the fixed prefix
 * "calendar", so the names written and the names decode tests must stay in step.
 */
package com.garlevel.omniforms.component.render;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.ActionEvent;
import javax.faces.render.FacesRenderer;
import javax.faces.render.Renderer;

@FacesRenderer(rendererType = "com.garlevel.omniforms.component.render.CalendarRenderer", componentFamily = "com.garlevel.omniforms.component")
public class CalendarRenderer extends Renderer {

	/**
	 * Prefix of every element name written and read here, used instead of the component's client
	 * id.
	 */
	private static final String CALENDAR = "calendar";
	/**
	 * The suffixes below are joined to CALENDAR; for example the next arrow is named
	 * "calendar_header_next" and the month select "calendar_lstMonths".
	 */
	private static final String NEXT = "_next";
	private static final String PREV = "_prev";
	private static final String HEADER = "_header";
	private static final String FOOTER = "_footer";
	private static final String MONTHS = "_lstMonths";
	private static final String YEARS = "_lstYears";

	@Override
	public void decode(FacesContext context, UIComponent component) {
		Map<String, String> requestParams = context.getExternalContext().getRequestParameterMap();
		// Fixed rather than taken from the component, so it must equal the prefix the encode
		// methods write.
		String clientId = CALENDAR;
		// Month offset handed to getNewMonth: 0 when no arrow was clicked, otherwise +1 or -1.
		int nextMonth = 0;

		// The clicked arrow posts its name, which selects the direction. If both names were
		// present, next would win.
		if (requestParams.containsKey(clientId + HEADER + NEXT)) {
			nextMonth = 1;
		} else if (requestParams.containsKey(clientId + HEADER + PREV)) {
			nextMonth = -1;
		}

		// Every post of the calendar's form carries both selects: the chosen month and year, moved
		// by the arrow if one was clicked.
		if (requestParams.containsKey(clientId + MONTHS)) {
			// Option values are 0-based Calendar month numbers (0 is January), as written by
			// encodeMonthsCombo. The year select must come in the same post, because
			// Integer.parseInt throws NumberFormatException on a missing value.
			int selMonth = Integer.parseInt(requestParams.get(clientId + MONTHS));
			int selYear = Integer.parseInt(requestParams.get(clientId + YEARS));

			((com.garlevel.omniforms.component.Calendar) component).setSelectedYear(selYear);
			// Runs after the year is stored so that a roll past December or January can replace
			// it; for example month 11 with nextMonth 1 stores year selYear + 1 and month 0.
			getNewMonth(selMonth, selYear, nextMonth, component);
			// Together with the check at the end of decode, exactly one ActionEvent is queued per
			// decode, whichever kind of post arrived.
			component.queueEvent(new ActionEvent(component));
		}
		// A click on a day posts selDay (empty for a blank cell), Clear posts its name.
		String selDay = requestParams.get("selDay");
		// The length check sends an empty selDay on to the Clear test, and Clear stores 0 as the
		// selected date.
		if (selDay != null && selDay.length() > 0) {
			((com.garlevel.omniforms.component.Calendar) component).setSelectedDate(Integer.parseInt(selDay));
		} else if (requestParams.containsKey(clientId + FOOTER + "btnClr")) {
			((com.garlevel.omniforms.component.Calendar) component).setSelectedDate(0);
		}

		// Queue an AJAX event for the selected month
		if (!requestParams.containsKey(clientId + MONTHS)) {
			// Runs only when the month branch queued nothing, so a day click or Clear without the
			// selects still queues one event.
			component.queueEvent(new ActionEvent(component));
		}
	}

	@Override
	public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
		if (!component.isRendered()) {
			return;
		}

		com.garlevel.omniforms.component.Calendar objCalendar = (com.garlevel.omniforms.component.Calendar) component;
		ResponseWriter writer = context.getResponseWriter();
		// Both offsets are fixed strings, so the check below always holds and the div is always
		// placed at left 100px, top 0px.
		String strLeft = "100";
		String strTop = "0";
		String clientId = CALENDAR;
		// This div stays open while the calendar's content is written; encodeEnd writes its
		// closing tag.
		writer.startElement("div", component);
		writer.writeAttribute("name", clientId, null);
		writer.writeAttribute("class", "calendar_body", null);

		if (strLeft != null && strTop != null) {
			writer.writeAttribute("style", "display: inline; position: absolute; left:" + Integer.parseInt(strLeft)
					+ "px;" + "top:" + Integer.parseInt(strTop) + "px", null);
		}
		// The header is written first, above the grid and the footer.
		encodeCalendarHeader(writer, clientId, objCalendar);
		encodeCalendar(writer, clientId, objCalendar);
		encodeCalendarFooter(writer, clientId, objCalendar);
	}

	private void encodeCalendar(ResponseWriter writer, String clientId,
			com.garlevel.omniforms.component.Calendar calendar) throws IOException {
		// Weekday names and the month grid are separate tables, each with seven columns starting
		// on Sunday.
		encodeDaysOfWeek(writer, clientId, calendar);
		encodeMonthCal(writer, clientId, calendar);
	}

	/**
	 * Writes one four-cell row: previous arrow, month select, year select and next arrow. The
	 * arrows' names are the keys decode tests.
	 */
	private void encodeCalendarHeader(ResponseWriter writer, String clientId,
			com.garlevel.omniforms.component.Calendar objCalendar) throws IOException {
		// div tag header
		writer.startElement("div", null);
		writer.writeAttribute("name", clientId + HEADER, null);
		writer.writeAttribute("class", "calendar_header", null);
		// begin table header for calendar
		writer.startElement("table", null);
		writer.writeAttribute("name", clientId + HEADER + "table", null);
		writer.writeAttribute("class", "width100", null);
		// begin table body
		writer.startElement("tbody", null);
		// begin row
		writer.startElement("tr", null);
		// begin previous button
		writer.startElement("td", null);
		writer.writeAttribute("class", "width10", null);
		encodePrevLink(writer, clientId, objCalendar);
		writer.endElement("td");
		writer.startElement("td", objCalendar);
		writer.writeAttribute("class", "width50", null);
		encodeMonthsCombo(writer, clientId, objCalendar);
		writer.endElement("td");
		writer.startElement("td", objCalendar);
		writer.writeAttribute("class", "width30", null);
		encodeYearsCombo(writer, clientId, objCalendar);
		writer.endElement("td");
		writer.startElement("td", null);
		writer.writeAttribute("class", "width10", null);
		encodeNextLink(writer, clientId, objCalendar);
		writer.endElement("td");
		writer.endElement("tr");
		writer.endElement("tbody");
		writer.endElement("table");
		writer.endElement("div");
	}

	/**
	 * Writes one three-cell row: the Today label, today's date and the Clear button.
	 */
	private void encodeCalendarFooter(ResponseWriter writer, String clientId,
			com.garlevel.omniforms.component.Calendar objCalendar) throws IOException {
		// div tag footer
		writer.startElement("div", null);
		writer.writeAttribute("name", clientId + FOOTER, null);
		writer.writeAttribute("class", "calendar_footer", null);
		// begin table footer for calendar
		writer.startElement("table", null);
		writer.writeAttribute("name", clientId + FOOTER + "table", null);
		writer.writeAttribute("class", "width100", null);
		// begin table body
		writer.startElement("tbody", null);
		// begin row
		writer.startElement("tr", null);
		writer.startElement("td", null);
		writer.writeAttribute("class", "width20", null);
		encodeTodayLabel(writer, clientId, objCalendar);
		writer.endElement("td");
		writer.startElement("td", objCalendar);
		writer.writeAttribute("class", "width50", null);
		encodeTodayDate(writer, clientId, objCalendar);
		writer.endElement("td");
		writer.startElement("td", objCalendar);
		writer.writeAttribute("class", "width30", null);
		encodeClear(writer, clientId, objCalendar);
		writer.endElement("td");
		writer.endElement("tr");
		writer.endElement("tbody");
		writer.endElement("table");
		writer.endElement("div");
	}

	private void encodeMonthsCombo(ResponseWriter writer, String clientId,
			com.garlevel.omniforms.component.Calendar objCalendar) throws IOException {
		// getMonths can return a thirteenth entry, so the loop below reads only indexes 0 to 11.
		String[] strMonths = new DateFormatSymbols(FacesContext.getCurrentInstance().getViewRoot().getLocale()).getMonths();
		writer.startElement("select", objCalendar);
		writer.writeAttribute("class", "width100", null);
		writer.writeAttribute("name", clientId + MONTHS, null);
		// A change posts the whole form by JSF AJAX and re-renders it, so decode sees both selects
		// and no arrow name, and simply stores the new month and year.
		writer.writeAttribute("onchange",
				";jsf.ajax.request(this,event,{render:'@form',execute:'@form'});",
				null);

		for (int i = 0; i < 12; i++) {
			writer.startElement("option", objCalendar);
			// The value is the Calendar month constant, which is what decode passes to
			// getNewMonth.
			writer.writeAttribute("value", i, null);
			if (objCalendar.getSelectedMonth() == i)
				writer.writeAttribute("selected", "true", null);
			writer.writeText(strMonths[i], null);
			writer.endElement("option");
		}

		writer.endElement("select");
	}

	private void encodePrevLink(ResponseWriter writer, String clientId,
			com.garlevel.omniforms.component.Calendar objCalendar) throws IOException {
		writer.startElement("input", objCalendar);
		writer.writeAttribute("type", "submit", null);
		writer.writeAttribute("name", clientId + HEADER + PREV, null);
		writer.writeAttribute("value", "<", null);
		writer.writeAttribute("class", "width100", null);
		writer.writeAttribute("style", "color: black;text-decoration: none", null);
		// The onclick adds this button's name as a request parameter, which is how decode detects
		// the arrow; returning false stops the regular form submit.
		writer.writeAttribute("onclick", "jsf.ajax.request(this,event,{render:'@form',execute:'@form','" + clientId
				+ HEADER + PREV + "':'<'});return false;", null);
		writer.endElement("input");
	}

	private void encodeNextLink(ResponseWriter writer, String clientId,
			com.garlevel.omniforms.component.Calendar objCalendar) throws IOException {
		writer.startElement("input", objCalendar);
		writer.writeAttribute("type", "submit", null);
		writer.writeAttribute("name", clientId + HEADER + NEXT, null);
		writer.writeAttribute("value", ">", null);
		writer.writeAttribute("class", "width100", null);
		writer.writeAttribute("style", "color: black;text-decoration: none", null);
		// Same as the previous arrow but posting the next name, which decode tests first.
		writer.writeAttribute("onclick",
				"jsf.ajax.request(this,event,{render:'@form',execute:'@form','" + clientId + HEADER + NEXT
						+ "':'>'});return false;",
				null);
		writer.endElement("input");
	}

	private void encodeYearsCombo(ResponseWriter writer, String clientId,
			com.garlevel.omniforms.component.Calendar objCalendar) throws IOException {
		writer.startElement("select", objCalendar);
		writer.writeAttribute("class", "width100", null);
		writer.writeAttribute("name", clientId + YEARS, null);
		writer.writeAttribute("onchange",
				"jsf.ajax.request(this,null,{render:'@form',execute:'@form'});", null);

		// Writes 9999 options on every render; a selected year outside 1 to 9999 leaves no option
		// marked.
		for (int i = 1; i <= 9999; i++) {
			writer.startElement("option", objCalendar);
			writer.writeAttribute("value", i, null);
			if (objCalendar.getSelectedYear() == i)
				writer.writeAttribute("selected", "true", null);
			writer.writeText(Integer.toString(i), null);
			writer.endElement("option");
		}
		writer.endElement("select");

	}

	private void encodeTodayLabel(ResponseWriter writer, String clientId,
			com.garlevel.omniforms.component.Calendar objCalendar) throws IOException {
		writer.startElement("label", objCalendar);
		writer.writeAttribute("name", clientId + FOOTER + "lblToday", null);
		writer.writeAttribute("class", "width100", null);
		writer.writeText("Today:", null);
		writer.endElement("label");
	}

	private void encodeTodayDate(ResponseWriter writer, String clientId,
			com.garlevel.omniforms.component.Calendar objCalendar) throws IOException {
		// Short date style in the view locale, formatted from the server's current time at render.
		DateFormat objDateFormat = DateFormat.getDateInstance(DateFormat.SHORT,
				FacesContext.getCurrentInstance().getViewRoot().getLocale());
		String currDate = objDateFormat.format(new Date());
		writer.startElement("span", objCalendar);
		writer.writeAttribute("name", clientId + FOOTER + "currentDate", null);
		writer.writeAttribute("class", "width100", null);
		writer.writeAttribute("style", "color: black;font-weight: 500;", null);
		writer.writeText(currDate, null);
		writer.endElement("span");
	}

	private void encodeClear(ResponseWriter writer, String clientId,
			com.garlevel.omniforms.component.Calendar objCalendar) throws IOException {
		writer.startElement("input", objCalendar);
		writer.writeAttribute("type", "submit", null);
		writer.writeAttribute("class", "width100", null);
		writer.writeAttribute("value", "Clear", null);
		// Has no onclick, so Clear does a regular form submit; decode checks this name only when
		// no day was posted.
		writer.writeAttribute("name", clientId + FOOTER + "btnClr", clientId);
		writer.endElement("input");
	}

	private void encodeDaysOfWeek(ResponseWriter writer, String clientId,
			com.garlevel.omniforms.component.Calendar objCalendar) throws IOException {
		writer.startElement("table", objCalendar);
		writer.writeAttribute("class", "table_weekdays", null);
		// getShortWeekdays is indexed by Calendar.SUNDAY (1) to Calendar.SATURDAY (7); entry 0 is
		// unused, so indexes 1 to 7 are read.
		String[] strWeekDays = new DateFormatSymbols(FacesContext.getCurrentInstance().getViewRoot().getLocale()).getShortWeekdays();
		writer.startElement("tr", objCalendar);
		for (int i = 1; i <= 7; i++) {
			writer.startElement("td", objCalendar);
			writer.startElement("label", objCalendar);
			writer.writeAttribute("class", "daysOfWeek", null);
			// Names run from calendar_day1 to calendar_day7, Sunday first.
			writer.writeAttribute("name", clientId + "_day" + i, clientId);
			writer.writeText(strWeekDays[i], null);
			writer.endElement("label");
			writer.endElement("td");
		}
		writer.endElement("tr");
		writer.endElement("table");
	}

	@Override
	public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		// Closes the div opened in encodeBegin.
		writer.endElement("div");
	}

	private void encodeMonthCal(ResponseWriter writer, String clientId,
			com.garlevel.omniforms.component.Calendar objCalendar) throws IOException {
		int iDayOfWeek;
		List days = new LinkedList();
		// Calendar.getInstance follows the default locale, so the first day of week and minimal
		// days are set explicitly below.
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		// With one minimal day, the week holding the 1st counts as week 1 even if only that day
		// falls in it.
		calendar.setMinimalDaysInFirstWeek(1);
		// Starts on day 1 of the selected month; the loops below then step forward one day at a
		// time.
		calendar.set(objCalendar.getSelectedYear(), objCalendar.getSelectedMonth(), 1);
		// The week count uses Sunday as the first day of week, matching the Sunday-first columns.
		int noOfWeeks = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
		// Each pass fills the list with one row of cells and hands it to encodeWeek.
		for (int i = 1; i <= noOfWeeks; i++) {
			for (int j = 1; j <= 7; j++) {
				iDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
				// Only on the 1st, and only when it is not a Sunday, blanks are added for the
				// earlier weekdays and j skips those columns; for example a 1st on a Wednesday
				// (DAY_OF_WEEK 4) adds three blanks, puts day 1 in column 4 and leaves days 2 to 4
				// for the rest of the row.
				if (iDayOfWeek != Calendar.SUNDAY && calendar.get(Calendar.DAY_OF_MONTH) == calendar
						.getActualMinimum(Calendar.DAY_OF_MONTH)) {
					for (int k = 1; k <= iDayOfWeek - 1; k++) {
						j++;
						days.add(new String());
					}
				}
				if (calendar.get(Calendar.DAY_OF_MONTH) > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
					break;
				}
				days.add(calendar.get(Calendar.DAY_OF_MONTH));
				// The last day ends the row early; it lies in the last week, so the outer loop
				// ends too, and encodeWeek pads the row to seven cells.
				if (calendar.get(Calendar.DAY_OF_MONTH) == calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
					i++;
					break;
				}
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			encodeWeek(writer, clientId, objCalendar, days);
			// Emptied after encodeWeek, which padded it in place, so the next row starts with no
			// cells.
			days.clear();
		}
	}

	/**
	 * Pads the given list in place with empty strings up to seven cells. Each cell's id and
	 * onclick carry its day, for example "Day15" and selDay:'15'.
	 */
	private void encodeWeek(ResponseWriter writer, String clientId,
			com.garlevel.omniforms.component.Calendar objCalendar, List days) throws IOException {
		int len = days.size();
		// Begin table
		writer.startElement("table", objCalendar);
		writer.writeAttribute("class", "table_week", null);
		// Begin body
		writer.startElement("tbody", objCalendar);
		// begin row
		writer.startElement("tr", objCalendar);
		// A short row happens only in the last week, because the first week is padded in
		// encodeMonthCal.
		if (len < 7) {
			for (int i = 1; i <= 7 - len; i++) {
				days.add(new String());
			}
			len = 7;
		}
		for (int i = 0; i <= len - 1; i++) {
			writer.startElement("td", objCalendar);
			writer.writeAttribute("class", "daysOfMonth", null);
			writer.startElement("label", objCalendar);
			// Padding cells get the id "Day" and post an empty selDay, which decode ignores.
			writer.writeAttribute("id", "Day" + days.get(i), clientId);
			writer.writeAttribute("class", "calendar_weekdays", null);
			writer.writeAttribute("onclick", "jsf.ajax.request(this,null," + "{execute:'@form',render:'@form',selDay:'"
					+ days.get(i) + "'});", null);
			writer.writeText(days.get(i), null);
			writer.endElement("label");
			writer.endElement("td");
		}
		writer.endElement("tr");
		writer.endElement("tbody");
		writer.endElement("table");
	}

	/**
	 * Applies the arrow offset to the posted month, rolling the year at the ends: December with +1
	 * gives January of pYear + 1, January with -1 gives December of pYear - 1, and otherwise, for
	 * example, month 5 with -1 gives 4 and the year stays as decode stored it.
	 */
	public void getNewMonth(int pMonth, int pYear, int pNextMonth, UIComponent component) {
		if (pMonth == Calendar.DECEMBER && pNextMonth == 1) {
			((com.garlevel.omniforms.component.Calendar) component).setSelectedYear(pYear + 1);
			((com.garlevel.omniforms.component.Calendar) component).setSelectedMonth(Calendar.JANUARY);
		} else if (pMonth == Calendar.JANUARY && pNextMonth == -1) {
			((com.garlevel.omniforms.component.Calendar) component).setSelectedYear(pYear - 1);
			((com.garlevel.omniforms.component.Calendar) component).setSelectedMonth(Calendar.DECEMBER);
		} else {
			((com.garlevel.omniforms.component.Calendar) component).setSelectedMonth(pMonth + pNextMonth);
		}
	}
}
