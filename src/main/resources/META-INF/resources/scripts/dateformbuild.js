/*
 * dateformbuild.js: date formats of the form viewer.
 *
 * The server sends date formats in Java notation (setGlobalDateFormat, setSpecificDateFormat);
 * the date picker (jQuery UI datepicker) needs its own notation, and the picker's min and max
 * dates come as text in that format.
 */

/**
 * Java date pattern to datepicker pattern, as the server's OFUtility.convertToJSFormat does:
 * yyyy becomes yy, yy becomes y, MM becomes mm, and m becomes M except after ':'.
 */
function convertToJSFormat(pFormat) {
    var sbFormat = '';
    var iYCount = 0;
    var cPrev = ' ';
    var cBeforePrev = ' ';
    for (var i = 0; i < pFormat.length; i++) {
        var cChar = pFormat.charAt(i);
        if (cChar === 'y') {
            iYCount++;
            if (iYCount === 2) {
                sbFormat += cChar;
                iYCount = 0;
            }
        } else if (cChar === 'M') {
            sbFormat += 'm';
        } else if (cChar === 'm') {
            sbFormat += (cPrev === ':' || cBeforePrev === ':') ? cChar : 'M';
        } else {
            sbFormat += cChar;
        }
        cBeforePrev = cPrev;
        cPrev = cChar;
    }
    return sbFormat;
}

/**
 * A date text in the picker's format as a Date, or null for '', 'null' or text that does not
 * parse.
 */
function parseFormDate(pText, pJSFormat) {
    if (!pText || pText === 'null') {
        return null;
    }
    try {
        return jQuery.datepicker.parseDate(pJSFormat, pText);
    } catch (ex) {
        return null;
    }
}
