/*
 * omniforms.js: the form viewer's own client script.
 *
 * It holds every function that the rendered markup and the behaviours call, and the state-holder
 * loop: on page load and after every ajax response the <FormId>_StateHolder textarea's JSON
 * entries are read and applied, each by its ApiName.
 *
 * jsf.js is loaded after this file, so nothing here touches jsf.* before document ready.
 */

var com = com || {};
com.garlevel = com.garlevel || {};
com.garlevel.omniforms = com.garlevel.omniforms || {};
com.garlevel.omniforms.util = com.garlevel.omniforms.util || {};
com.garlevel.omniforms.formviewer = com.garlevel.omniforms.formviewer || {};

/* ---------------------------------------------------------------------------------------------
 * Helpers
 * ------------------------------------------------------------------------------------------- */

/**
 * Returns a localized text from formviewer_localization.js, or the given default.
 */
function ofText(pKey, pDefault) {
    var objTexts = com.garlevel.omniforms.localization;
    return (objTexts && objTexts[pKey]) ? objTexts[pKey] : pDefault;
}

/**
 * Finds the element of a control the way the server finds a component: by id as given, then by
 * the processed name ("." becomes "-", spaces removed), then ignoring case, and also under a
 * naming-container prefix ("<form>:<id>").
 */
function ofGetElement(pId) {
    if (pId === null || pId === undefined || pId === '') {
        return null;
    }
    var objElement = document.getElementById(pId);
    if (objElement) {
        return objElement;
    }
    var strId = String(pId).replace(/\./g, '-').replace(/\s/g, '');
    objElement = document.getElementById(strId);
    if (objElement) {
        return objElement;
    }
    var strLower = strId.toLowerCase();
    var arrElements = document.getElementsByTagName('*');
    for (var i = 0; i < arrElements.length; i++) {
        var strElemId = arrElements[i].id;
        if (strElemId) {
            strElemId = strElemId.toLowerCase();
            if (strElemId === strLower || strElemId.slice(-(strLower.length + 1)) === ':' + strLower) {
                return arrElements[i];
            }
        }
    }
    return null;
}

/**
 * The outer element of a control: the wrapper div of a check box (<id>_cont) or a date picker
 * (<id>_Cont), the element itself otherwise.
 */
function ofGetOuter(pElement) {
    if (!pElement || !pElement.id) {
        return pElement;
    }
    return document.getElementById(pElement.id + '_cont') || document.getElementById(pElement.id + '_Cont') || pElement;
}

/**
 * Maps space separated component ids to client ids; keywords and unknown ids pass unchanged.
 */
function ofResolveIds(pIds) {
    if (!pIds) {
        return '';
    }
    var arrIds = String(pIds).split(' ');
    var arrOut = [];
    for (var i = 0; i < arrIds.length; i++) {
        var strId = arrIds[i];
        if (strId === '') {
            continue;
        }
        if (strId.charAt(0) !== '@') {
            var objElement = ofGetElement(strId);
            if (objElement) {
                strId = objElement.id;
            }
        }
        arrOut.push(strId);
    }
    return arrOut.join(' ');
}

/**
 * True when the inline handler that is running for this event also issues the standard ajax
 * request (an EventBehavior or a list-view cell). That request carries the event, so the
 * dispatch in front of it does not post a second time.
 */
function ofAjaxFollows(pElement, pEvent) {
    if (!pElement || !pEvent || !pEvent.type || !pElement.getAttribute) {
        return false;
    }
    var strHandler = pElement.getAttribute('on' + pEvent.type);
    return !!strHandler && (strHandler.indexOf('mojarra.ab(') >= 0 || strHandler.indexOf('jsf.ajax.request(') >= 0);
}

/**
 * Adds the repeater parameters for an event raised by a repeater cell, whose DOM id is
 * <repeater>_Reprow<r>_Repcolumn<c> and whose real client id is in the repeaterChild attribute.
 */
function ofAddRepeaterParams(pElement, pOptions) {
    var strChild = pElement.getAttribute('repeaterChild');
    var strRepeater = pElement.getAttribute('repeaterName');
    if (!strChild || !strRepeater) {
        return;
    }
    var arrMatch = /_Reprow(\d+)_Repcolumn(\d+)/.exec(pElement.id);
    pOptions['javax.faces.source'] = strChild;
    pOptions.RepeaterEventSource = strChild;
    pOptions.RepeaterExecutorName = strRepeater;
    if (arrMatch) {
        pOptions.repRowChangeindex = arrMatch[1];
        pOptions.repColumnChangeIndex = arrMatch[2];
    }
    // The repeater's decode takes every posted cell and raises the cell's event itself; with
    // @form the state holder and the total boxes, decoded after it, would drop what it wrote.
    if (pOptions.execute === '@form') {
        pOptions.execute = strRepeater;
    } else if (pOptions.execute && pOptions.execute !== '@all') {
        pOptions.execute = pOptions.execute + ' ' + strRepeater;
    }
}

/**
 * Posts an ajax request through jsf.ajax.request with the viewer's cursor callback (errors go to
 * the global ajaxErrorHandler). While a request runs, the next waits in ofQueue, so that it takes
 * the form's values once the answers before it have been applied.
 */
function ofRequest(pSource, pEvent, pOptions) {
    if (!pOptions.onevent) {
        pOptions.onevent = com.garlevel.omniforms.util.changeCursor;
    }
    if (!pOptions.render) {
        delete pOptions.render;
    }
    ofQueue.push([pSource, pEvent, pOptions]);
    ofSendNext();
}

var ofQueue = [];
var ofRunning = 0;

/**
 * Sends the first waiting request when none runs; a source the answers replaced is taken anew by
 * its id. A waiting function (openSubForm) is called in its turn.
 */
function ofSendNext() {
    while (ofRunning === 0 && ofQueue.length > 0) {
        var arrNext = ofQueue.shift();
        if (typeof arrNext !== 'function') {
            jsf.ajax.request(document.getElementById(arrNext[0].id) || arrNext[0], arrNext[1], arrNext[2]);
            return;
        }
        arrNext();
    }
}

// A form of the page submitted while the viewer's requests run or wait is held, and sent with the
// button that was clicked once they are answered: the post would otherwise run on the server
// beside a request for the same view.
document.addEventListener('submit', function (pEvent) {
    if (ofRunning === 0 && ofQueue.length === 0) {
        return;
    }
    pEvent.preventDefault();
    var objButton = pEvent.submitter;
    var objForm = pEvent.target;
    ofQueue.push(function () {
        if (objButton) {
            (document.getElementById(objButton.id) || objButton).click();
        } else {
            (document.getElementById(objForm.id) || objForm).submit();
        }
    });
}, true);

// Counts every running request (jsf.js's own queue sends the next on completion, so a request
// begins before the timeout after the one before it).
jQuery(function () {
    if (window.jsf && jsf.ajax) {
        jsf.ajax.addOnEvent(function (pData) {
            if (pData.status === 'begin') {
                ofRunning++;
            } else if (pData.status === 'complete' && ofRunning > 0) {
                ofRunning--;
                setTimeout(ofSendNext, 0);
            }
        });
    }
});

/* ---------------------------------------------------------------------------------------------
 * Event dispatch
 * ------------------------------------------------------------------------------------------- */

/**
 * The central dispatcher: posts a control's DOM event as a JSF behaviour event, so that the
 * server runs the event's commands and calls the form listener.
 * pOptions: 'javax.faces.behavior.event', execute, render (0 for none), optional onevent,
 * onerror and extra parameters such as btn.
 */
function dispatchCtrlEvent(pSource, pEvent, pOptions) {
    if (ofAjaxFollows(pSource, pEvent)) {
        return;
    }
    var objOptions = {};
    for (var strKey in pOptions) {
        if (pOptions.hasOwnProperty(strKey)) {
            objOptions[strKey] = pOptions[strKey];
        }
    }
    if (!objOptions.execute) {
        objOptions.execute = '@form';
    }
    var objSource = pSource;
    // The typed text of a DropDown combo box: the event belongs to the select <id>
    if (objSource.id && /_input$/.test(objSource.id)) {
        var objCombo = document.getElementById(objSource.id.replace(/_input$/, ''));
        if (objCombo && objCombo.getAttribute('type') === 'ComboBox') {
            objSource = objCombo;
        }
    }
    ofAddRepeaterParams(objSource, objOptions);
    // The pick list's OK button sends the chosen row
    if (objOptions.btn === '_OKButton' && objOptions.selectedIndex === undefined) {
        var iRow = ofPickListSelectedRow();
        if (iRow >= 0) {
            objOptions.selectedIndex = iRow;
        }
    }
    ofRequest(objSource, pEvent, objOptions);
}

/**
 * The list-view form of dispatchCtrlEvent, with the list view given by client id.
 */
function dispatchLvwEvent(pListViewId, pEvent, pOptions) {
    var objTarget = pEvent ? (pEvent.currentTarget || pEvent.srcElement) : null;
    if (ofAjaxFollows(objTarget, pEvent)) {
        return;
    }
    var objListView = ofGetElement(pListViewId);
    if (objListView) {
        dispatchCtrlEvent(objListView, pEvent, pOptions);
    }
}

/**
 * Whether the list view's click or double click runs the custom server code (posted as
 * executeCustomCode).
 */
function eventDispatched(pListViewId, pEvent) {
    return true;
}

/**
 * The valueChange handler written in front of the dispatch: clears the control's earlier error
 * and, for a repeater cell, keeps the row for the dispatch that follows in the same handler.
 */
function submithandler(pElement, pEvent, pOptions) {
    ofClearError(pElement);
    if (pOptions) {
        pElement.setAttribute('reprow', pOptions.reprow);
        if (pOptions.parentrow !== undefined) {
            pElement.setAttribute('parentrow', pOptions.parentrow);
        }
    }
    return true;
}

/**
 * Remembers the control that has the focus (for setNGFocus and zones).
 */
function focushandler(pElement) {
    com.garlevel.omniforms.util.focusedControl = pElement;
    return true;
}

/**
 * Tells the embedding window that the zone of the control lost the focus.
 */
function ZoneLostFocus() {
    if (window.parent && window.parent !== window && typeof window.parent.ZoneLostFocus === 'function') {
        window.parent.ZoneLostFocus();
    }
}

// A page that is not embedded is its own window.parent: zone focus then has no host to tell.
if (window.parent === window && typeof window.ZoneGotFocus !== 'function') {
    window.ZoneGotFocus = function () {
    };
}

/**
 * Key commands: when the key matches, posts the keydown event with the command lists and the
 * behaviour's key code (only that behaviour decodes it) and swallows the key (function keys);
 * other keys pass.
 */
function processKeypressAjax(pElement, pEvent, pKeyCode, pExecute, pRender) {
    var objEvent = pEvent || window.event;
    var iKey = objEvent.keyCode || objEvent.which;
    if (pKeyCode && iKey !== pKeyCode) {
        return true;
    }
    var objOptions = {'javax.faces.behavior.event': 'keydown', keyCode: pKeyCode};
    objOptions.execute = ('@this ' + ofResolveIds(pExecute)).replace(/\s+$/, '');
    if (pRender) {
        objOptions.render = ofResolveIds(pRender);
    }
    ofAddRepeaterParams(pElement, objOptions);
    ofRequest(pElement, objEvent, objOptions);
    return !pKeyCode;
}

/**
 * Stops the event from reaching the parent elements.
 */
function cancelBubble(pEvent) {
    var objEvent = pEvent || window.event;
    if (!objEvent) {
        return;
    }
    if (objEvent.stopPropagation) {
        objEvent.stopPropagation();
    }
    objEvent.cancelBubble = true;
}

/* ---------------------------------------------------------------------------------------------
 * Input rules
 * ------------------------------------------------------------------------------------------- */

function ofKeyChar(pEvent) {
    var iCode = (pEvent.which !== undefined && pEvent.which !== null) ? pEvent.which : pEvent.keyCode;
    if (!iCode || iCode < 32 || pEvent.ctrlKey || pEvent.metaKey || pEvent.altKey) {
        return null;
    }
    return String.fromCharCode(iCode);
}

/**
 * Key filter of Integer, Long and Float text boxes: digits, one leading minus, and for Float one
 * decimal point.
 */
function filterNumber(pEvent) {
    var objEvent = pEvent || window.event;
    var strChar = ofKeyChar(objEvent);
    if (strChar === null || /[0-9]/.test(strChar)) {
        return true;
    }
    var objElement = objEvent.target || objEvent.srcElement;
    var strValue = objElement.value || '';
    if (strChar === '-') {
        return strValue.indexOf('-') < 0;
    }
    if (strChar === '.') {
        return objElement.getAttribute('datatype') === 'Float' && strValue.indexOf('.') < 0;
    }
    if (strChar === ',') {
        return objElement.getAttribute('digitGrouping') === 'true';
    }
    return false;
}

/**
 * Key filter of a character-class pattern: the control's pattern attribute, else the script
 * argument.
 */
function filterPattern(pEvent, pPattern) {
    var objEvent = pEvent || window.event;
    var strChar = ofKeyChar(objEvent);
    if (strChar === null) {
        return true;
    }
    var objElement = objEvent.target || objEvent.srcElement;
    var strPattern = (objElement && objElement.getAttribute('pattern')) || pPattern;
    try {
        return new RegExp(strPattern).test(strChar);
    } catch (ex) {
        return true;
    }
}

/**
 * Checks the whole value against a custom pattern when the control loses the focus.
 */
function filterCustomPattern(pEvent, pPattern) {
    var objEvent = pEvent || window.event;
    var objElement = objEvent.target || objEvent.srcElement;
    var strPattern = objElement.getAttribute('pattern') || pPattern;
    var bValid = true;
    try {
        bValid = objElement.value === '' || new RegExp(strPattern).test(objElement.value);
    } catch (ex) {
        bValid = true;
    }
    if (bValid) {
        ofClearError(objElement);
    } else {
        ofShowError(objElement, ofText('invalidPattern', 'The value is not in the required format.'));
    }
    return bValid;
}

/**
 * Puts the masked-input plugin on the control once (9 digit, a letter, * any). A date picker's
 * mask follows the format the box has now, built as the reader builds it.
 */
function maskFormat(pElement, pMask) {
    if (pElement.parentNode.getAttribute('type') === 'DatePicker' && pElement.getAttribute('format')) {
        pMask = pElement.getAttribute('format').replace(/[dyHsS]/g, '9').replace(/[Mm]/g, '*');
    }
    if (pElement.getAttribute('maskapplied') === pMask || pElement.disabled || pElement.readOnly) {
        return;
    }
    jQuery(pElement).mask(pMask);
    pElement.setAttribute('maskapplied', pMask);
}

/**
 * Cuts a multi-line text box at its maximum length.
 */
function checkMaxLength(pId) {
    var objElement = document.getElementById(pId);
    if (!objElement) {
        return;
    }
    var iMax = parseInt(objElement.getAttribute('maxLength') || objElement.getAttribute('maxlength'), 10);
    if (iMax > 0 && objElement.value.length > iMax) {
        objElement.value = objElement.value.substring(0, iMax);
    }
}

/**
 * Inserts the thousands separators while typing in a digit-grouping text box.
 */
function applyDigitFormatting(pElement, pEvent) {
    var strValue = pElement.value;
    if (strValue === '' || strValue === '-') {
        return;
    }
    var arrParts = strValue.replace(/,/g, '').split('.');
    if (!/^-?\d*$/.test(arrParts[0])) {
        return;
    }
    var strInt = accounting.formatNumber(arrParts[0], 0, ',');
    if (arrParts[0] === '-') {
        strInt = '-';
    }
    var strFormatted = strInt + (arrParts.length > 1 ? '.' + arrParts[1] : '');
    if (strFormatted !== strValue) {
        pElement.value = strFormatted;
    }
}

/**
 * Checks pasted text against the text box's data type, pattern and maximum length once it is in.
 */
function checkConstraintOnPaste(pElement) {
    var strOld = pElement.value;
    setTimeout(function () {
        var strValue = pElement.value;
        var strType = pElement.getAttribute('datatype');
        var strPattern = pElement.getAttribute('pattern');
        var iMax = parseInt(pElement.getAttribute('maxLength') || pElement.getAttribute('maxlength'), 10);
        var bValid = true;
        if (strType === 'Integer' || strType === 'Long') {
            bValid = /^-?[\d,]*$/.test(strValue);
        } else if (strType === 'Float') {
            bValid = /^-?[\d,]*\.?\d*$/.test(strValue);
        }
        if (bValid && strPattern) {
            try {
                bValid = strValue === '' || new RegExp(strPattern).test(strValue);
            } catch (ex) {
                bValid = true;
            }
        }
        if (!bValid) {
            pElement.value = strOld;
        } else if (iMax > 0 && strValue.length > iMax) {
            pElement.value = strValue.substring(0, iMax);
        }
    }, 0);
    return true;
}

/**
 * The list view's client check before a row command; the server repeats it and answers with
 * errorFlag entries.
 */
function LVWDataValidation(pListViewName, pCommand) {
    var objListView = ofGetElement(pListViewName);
    return !(objListView && objListView.getAttribute('disabled'));
}

/* ---------------------------------------------------------------------------------------------
 * Tooltips, buttons, headers
 * ------------------------------------------------------------------------------------------- */

/**
 * Shows the control's value (or caption) as its tooltip.
 */
function controlsToolTip(pElement) {
    var strTip = '';
    if (pElement.tagName === 'SELECT') {
        strTip = pElement.selectedIndex >= 0 ? pElement.options[pElement.selectedIndex].text : '';
    } else if (pElement.tagName === 'INPUT' || pElement.tagName === 'TEXTAREA') {
        strTip = pElement.value;
    } else {
        var objInput = pElement.getElementsByTagName('input')[0];
        strTip = (objInput && objInput.type === 'text') ? objInput.value : (pElement.textContent || pElement.innerText || '');
    }
    pElement.title = strTip;
}

com.garlevel.omniforms.formviewer.changeImage = function (pElement, pUrl) {
    pElement.style.backgroundImage = pUrl ? 'url(' + pUrl + ')' : '';
};

/**
 * Button states without images: 1 over, 2 out, 3 down, 4 up.
 */
com.garlevel.omniforms.formviewer.changeButtonCss = function (pElement, pState) {
    var objButton = jQuery(pElement);
    if (pState === '1') {
        objButton.addClass('oforms_btnHover');
    } else if (pState === '2') {
        objButton.removeClass('oforms_btnHover oforms_btnPressed');
    } else if (pState === '3') {
        objButton.addClass('oforms_btnPressed');
    } else if (pState === '4') {
        objButton.removeClass('oforms_btnPressed');
    }
};

/**
 * Hover colour of a collapsible header: 1 mouse over, 2 mouse out (back to the colour of its
 * state). Colours may be '' or 'null' when unset.
 */
function setHeaderColorhover(pHeader, pMode, pExpandColor, pHoverColor, pCollapseColor, pGradient,
                             pExpandDarker, pExpandBrighter, pCollapseDarker, pCollapseBrighter) {
    var bCollapsed = jQuery(pHeader).hasClass('form-frame-collapsed');
    var strColor;
    var strDarker;
    var strBrighter;
    if (pMode === 1 || pMode === '1') {
        strColor = pHoverColor;
        strDarker = pHoverColor;
        strBrighter = pHoverColor;
    } else {
        strColor = bCollapsed ? pCollapseColor : pExpandColor;
        strDarker = bCollapsed ? pCollapseDarker : pExpandDarker;
        strBrighter = bCollapsed ? pCollapseBrighter : pExpandBrighter;
    }
    if (!strColor || strColor === 'null') {
        return;
    }
    if (pGradient === 'true' && strDarker && strBrighter && strDarker !== 'null') {
        pHeader.style.backgroundImage = 'linear-gradient(' + strBrighter + ',' + strDarker + ')';
    } else {
        pHeader.style.backgroundImage = 'none';
        pHeader.style.backgroundColor = strColor;
    }
}

/* ---------------------------------------------------------------------------------------------
 * Frames (collapsible panels) and repeater headers
 * ------------------------------------------------------------------------------------------- */

var ofLockedFrames = {};

function ofImageSwap(pImage, pFrom, pTo) {
    if (pImage && pImage.src) {
        pImage.src = pImage.src.replace(pFrom, pTo);
    }
}

/**
 * Shows a frame expanded or collapsed on the client: header class, arrow image, content.
 */
function ofShowFrameState(pPanel, pHeader, pCollapsed) {
    var objHeader = jQuery(pHeader);
    objHeader.toggleClass('form-frame-collapsed', pCollapsed).toggleClass('form-frame-expanded', !pCollapsed);
    jQuery(pPanel).toggleClass('oforms_Collapsed_Panel', pCollapsed);
    var objImage = document.getElementById(pHeader.id + '_IMG');
    if (pCollapsed) {
        ofImageSwap(objImage, 'Arrows-Up-4-icon', 'Arrows-Down-4-icon');
    } else {
        ofImageSwap(objImage, 'Arrows-Down-4-icon', 'Arrows-Up-4-icon');
    }
    jQuery(pPanel).children().each(function () {
        if (this !== pHeader && this.tagName !== 'SCRIPT') {
            jQuery(this).toggle(!pCollapsed);
        }
    });
    if (pCollapsed) {
        if (!pPanel.getAttribute('expandedHeight')) {
            pPanel.setAttribute('expandedHeight', pPanel.style.height || '');
        }
        pPanel.style.height = pHeader.offsetHeight ? pHeader.offsetHeight + 'px' : pPanel.style.height;
    } else if (pPanel.getAttribute('expandedHeight') !== null) {
        pPanel.style.height = pPanel.getAttribute('expandedHeight');
        pPanel.removeAttribute('expandedHeight');
    }
}

/**
 * Collapses or expands the frame whose header was clicked, and posts the new state: State for
 * the header (or repeater), FrameState with executeListener=Yes for the frame's
 * FRAME_COLLAPSED/FRAME_EXPANDED commands and listener.
 */
function togglePanel(pHeader) {
    var objPanel = pHeader.parentNode;
    while (objPanel && objPanel.getAttribute && !objPanel.getAttribute('type') && objPanel.getAttribute('comptype') !== 'repeater') {
        objPanel = objPanel.parentNode;
    }
    if (!objPanel || !objPanel.id || ofLockedFrames[objPanel.id] || ofLockedFrames[pHeader.id]) {
        return;
    }
    var bCollapse = !jQuery(pHeader).hasClass('form-frame-collapsed');
    var strState = bCollapse ? 'Collapsed' : 'Expanded';
    ofShowFrameState(objPanel, pHeader, bCollapse);
    var objOptions = {execute: pHeader.id + ' ' + objPanel.id, State: strState, FrameState: strState, executeListener: 'Yes'};
    ofRequest(objPanel, {type: 'readystatechange'}, objOptions);
}

/**
 * Frames the server drew collapsed (a full or partial render after a collapse) are shown
 * collapsed.
 */
function ofShowCollapsedFrames() {
    jQuery('.oforms_Collapsed_Panel').each(function () {
        var objHeader = jQuery(this).children('.form-frame-collapsed')[0];
        if (objHeader) {
            ofShowFrameState(this, objHeader, true);
        }
    });
}

/* ---------------------------------------------------------------------------------------------
 * List views
 * ------------------------------------------------------------------------------------------- */

var ofScrollPositions = {};

/**
 * Highlights the clicked row, or deselects it when it was selected (as the server's decode does);
 * with ctrl on a multi-select list the other rows keep their selection, otherwise they are
 * deselected and get their own colour back.
 */
function setSelectedRow(pEvent, pCell, pListViewId, pBackColor, pSelectionColor) {
    var objRow = pCell.tagName === 'TR' ? pCell : jQuery(pCell).closest('tr')[0];
    if (!objRow || objRow.className.indexOf('oforms_Rowcol_DISABLED') >= 0) {
        return;
    }
    var objListView = ofGetElement(pListViewId);
    var objDiv = objListView ? jQuery(objListView).find('[multiselect]').andSelf().filter('[multiselect]')[0] : null;
    var bMulti = !!(objDiv && objDiv.getAttribute('multiselect') === 'multiselect' && pEvent && pEvent.ctrlKey);
    var bSelected = objRow.className.indexOf('oforms_Rowcol_SELECTED') >= 0;
    jQuery(objRow).siblings('tr').andSelf().each(function () {
        if (this.className.indexOf('oforms_Rowcol') < 0 || this.className.indexOf('oforms_Rowcol_DISABLED') >= 0) {
            return;
        }
        var bSelect = (this === objRow) ? !bSelected : (bMulti && this.className.indexOf('oforms_Rowcol_SELECTED') >= 0);
        jQuery(this).toggleClass('oforms_Rowcol_SELECTED', bSelect).toggleClass('oforms_Rowcol', !bSelect);
        var strColor = this.getAttribute('rowColor') || this.getAttribute('rowrulebackcolor') || pBackColor;
        this.style.backgroundColor = bSelect ? pSelectionColor : (strColor && strColor !== 'null' ? strColor : '');
    });
}

/**
 * The row index chosen in the pick list's list view, or -1.
 */
function ofPickListSelectedRow() {
    var objPickList = document.getElementById('oforms_uni_picklist');
    if (!objPickList) {
        return -1;
    }
    var objRow = jQuery(objPickList).find('tr.oforms_Rowcol_SELECTED')[0];
    if (!objRow) {
        return -1;
    }
    return jQuery(objRow).parent().children('tr').filter(function () {
        return this.className.indexOf('oforms_Rowcol') >= 0;
    }).index(objRow);
}

/**
 * Double click in the pick list: confirms the chosen row through the OK button.
 */
function clickPickListOKButton() {
    var objButton = document.getElementById('oforms_uni_picklist_OKButton') || ofGetElement('oforms_uni_picklist_OKButton');
    if (objButton) {
        objButton.click();
    }
}

/**
 * Fetches the previous or next batch of a list view or repeater, saving the current one first.
 */
function fetchBatch(pEvent, pId, pDirection) {
    var objElement = ofGetElement(pId);
    if (!objElement) {
        return false;
    }
    ofRequest(objElement, pEvent, {execute: objElement.id, render: objElement.id, ComponentActionType: pDirection, ComponentSaveFlag: 'Y'});
    return false;
}

/**
 * Keeps the fixed header in step with the scrolled body and remembers the position for
 * adjustScroll after a re-render.
 */
function scrollListView(pDiv, pEvent) {
    ofScrollPositions[pDiv.id] = {top: pDiv.scrollTop, left: pDiv.scrollLeft};
    var objHeader = jQuery(pDiv).closest('.outer-container').find('.table-header')[0];
    if (objHeader && objHeader !== pDiv) {
        objHeader.scrollLeft = pDiv.scrollLeft;
    }
}

/**
 * Restores the remembered scroll position inside a re-rendered list view or repeater.
 */
function ofRestoreScroll(pId) {
    var objElement = ofGetElement(pId);
    if (!objElement) {
        return;
    }
    jQuery(objElement).find('[onscroll]').andSelf().filter('[onscroll]').each(function () {
        var objPos = ofScrollPositions[this.id];
        if (objPos) {
            this.scrollTop = objPos.top;
            this.scrollLeft = objPos.left;
        }
    });
    var objBody = document.getElementById(objElement.id + 'tempdiv');
    if (objBody && ofScrollPositions[objBody.id]) {
        objBody.scrollTop = ofScrollPositions[objBody.id].top;
    }
}

/**
 * Clicks the column's sort link (the command link in the column header).
 */
function clickLvwSortIcon(pLinkId, pEvent) {
    cancelBubble(pEvent);
    var objLink = document.getElementById(pLinkId) || ofGetElement(pLinkId);
    if (objLink && objLink !== (pEvent && (pEvent.target || pEvent.srcElement))) {
        objLink.click();
    }
}

/* ---------------------------------------------------------------------------------------------
 * Repeaters
 * ------------------------------------------------------------------------------------------- */

var ofRepeaterClicks = {};

/**
 * Adds, deletes or selects repeater rows. selectRow marks the row on the client; the request
 * carries action, selectedRow (a JSON of indices with ctrl) and ctrlKey.
 */
function renderRepeater(pEvent, pRepeaterId, pAction, pRow) {
    var objRepeater = ofGetElement(pRepeaterId);
    if (!objRepeater) {
        return false;
    }
    if (pAction === 'selectRow' && ofRepeaterClicks[objRepeater.id] === false) {
        return false;
    }
    // The server draws no selection (only the row last changed), so selecting renders nothing
    // back and the row keeps the mark set here
    var objOptions = {execute: objRepeater.id, render: pAction === 'selectRow' ? 0 : objRepeater.id};
    var bCtrl = !!(pEvent && pEvent.ctrlKey);
    if (pAction !== 'selectRow') {
        objOptions.action = pAction;
    }
    var objRows = jQuery(objRepeater).find('tr[rowindex]');
    if (pAction === 'selectRow') {
        var objRow = objRows.filter('[rowindex="' + pRow + '"]');
        var bWasSelected = objRow.hasClass('oforms_RepRow_SELECTED');
        if (!bCtrl) {
            objRows.not(objRow).removeClass('oforms_RepRow_SELECTED');
        }
        objRow.toggleClass('oforms_RepRow_SELECTED', !bWasSelected);
    }
    if (pRow !== undefined && pRow !== null) {
        if (bCtrl) {
            var objIndices = {};
            objRows.filter('.oforms_RepRow_SELECTED').each(function (i) {
                objIndices['index_' + i] = parseInt(this.getAttribute('rowindex'), 10);
            });
            objOptions.selectedRow = JSON.stringify(objIndices);
            objOptions.ctrlKey = 'true';
        } else {
            objOptions.selectedRow = pRow;
        }
    }
    ofRequest(objRepeater, pEvent, objOptions);
    return false;
}

/**
 * Single clicks on the repeater body select rows; a double click suspends that until the next
 * single click, so that the cell under the double click keeps its editing.
 */
function bindClickEvent(pRepeaterId) {
    ofRepeaterClicks[pRepeaterId] = true;
}

function unbindClickEvent(pRepeaterId) {
    ofRepeaterClicks[pRepeaterId] = false;
}

/**
 * The repeater cell shows its content as the tooltip.
 */
function repeaterCellTitle(pCell) {
    var objInput = jQuery(pCell).find('input[type=text],select,textarea')[0];
    if (objInput) {
        pCell.title = objInput.tagName === 'SELECT' ? (objInput.selectedIndex >= 0 ? objInput.options[objInput.selectedIndex].text : '') : objInput.value;
    } else {
        pCell.title = jQuery(pCell).text();
    }
}

/* ---------------------------------------------------------------------------------------------
 * Tabs
 * ------------------------------------------------------------------------------------------- */

var ofHiddenTabs = {};

function ofTabButtons(pTabId) {
    var arrButtons = [];
    for (var i = 0; ; i++) {
        var objButton = document.getElementById(pTabId + '_tab_' + i);
        if (!objButton) {
            break;
        }
        arrButtons.push(objButton);
    }
    return arrButtons;
}

/**
 * Shows sheet pIndex of the tab view on the client: sheet divs <tab>_<i>, button classes
 * oforms_tabOn* / oforms_tabOff*.
 */
function ofShowSheet(pTabId, pIndex) {
    var arrButtons = ofTabButtons(pTabId);
    for (var i = 0; i < arrButtons.length; i++) {
        var objSheet = document.getElementById(pTabId + '_' + i);
        if (objSheet) {
            objSheet.style.display = (i === pIndex) ? 'block' : 'none';
        }
        var objButton = arrButtons[i];
        if (i === pIndex) {
            objButton.className = objButton.className.replace('oforms_tabOff', 'oforms_tabOn');
        } else {
            objButton.className = objButton.className.replace('oforms_tabOn', 'oforms_tabOff');
        }
    }
}

function ofArrowsShown(pTabId) {
    var objArrow = document.getElementById(pTabId + '_tab_L');
    return !!objArrow && objArrow.style.display !== 'none';
}

/**
 * Selects a sheet: shows it and posts <tab>_index, ExecuteEvent=Y (TAB_CLICKED), and the tab
 * strip's hideTabCount and arrowEnabled; the tab view is rendered back.
 */
function renderSheet(pTabId, pIndexSuffix, pIndex) {
    var iIndex = parseInt(pIndex, 10);
    ofShowSheet(pTabId, iIndex);
    var objTab = ofGetElement(pTabId);
    if (!objTab) {
        return;
    }
    var objOptions = {execute: objTab.id, render: objTab.id, ExecuteEvent: 'Y'};
    objOptions[objTab.id + pIndexSuffix] = iIndex;
    objOptions.hideTabCount = ofHiddenTabs[pTabId] || 0;
    objOptions.arrowEnabled = ofArrowsShown(pTabId);
    ofRequest(objTab, null, objOptions);
}

/**
 * Updates the tab strip's arrow images for its hidden count.
 */
function ofSetArrowImages(pPrefix, pPlacement) {
    var strTabId = pPrefix.replace(/_tab_$/, '');
    var iHidden = ofHiddenTabs[strTabId] || 0;
    var iVisible = 0;
    var arrButtons = ofTabButtons(strTabId);
    for (var i = 0; i < arrButtons.length; i++) {
        if (!arrButtons[i].getAttribute('sheetHidden')) {
            iVisible++;
        }
    }
    var bSide = parseInt(pPlacement, 10) % 2 === 0;
    var objLeft = document.getElementById(strTabId + '_img_L');
    var objRight = document.getElementById(strTabId + '_img_R');
    var bLeftOn = iHidden < iVisible - 1;
    var bRightOn = iHidden > 0;
    if (objLeft) {
        objLeft.src = objLeft.src.replace(/(prev|prevDis|Button_up|Button_up_1)\.png/, bSide ? (bLeftOn ? 'Button_up.png' : 'Button_up_1.png') : (bLeftOn ? 'prev.png' : 'prevDis.png'));
    }
    if (objRight) {
        objRight.src = objRight.src.replace(/(next|nextDis|Button_down|Button_down_1)\.png/, bSide ? (bRightOn ? 'Button_down.png' : 'Button_down_1.png') : (bRightOn ? 'next.png' : 'nextDis.png'));
    }
}

/**
 * Scrolls the tab strip by one button: L hides the first shown button, R shows the last hidden
 * one; the hidden count goes back with the next renderSheet.
 */
function MoveSheet(pPrefix, pDirection, pPlacement) {
    var strTabId = pPrefix.replace(/_tab_$/, '');
    var arrButtons = [];
    var arrAll = ofTabButtons(strTabId);
    for (var i = 0; i < arrAll.length; i++) {
        if (!arrAll[i].getAttribute('sheetHidden')) {
            arrButtons.push(arrAll[i]);
        }
    }
    var iHidden = ofHiddenTabs[strTabId] || 0;
    if (pDirection === 'L' && iHidden < arrButtons.length - 1) {
        arrButtons[iHidden].style.display = 'none';
        iHidden++;
    } else if (pDirection === 'R' && iHidden > 0) {
        iHidden--;
        arrButtons[iHidden].style.display = '';
    }
    ofHiddenTabs[strTabId] = iHidden;
    ofSetArrowImages(pPrefix, pPlacement);
}

/* ---------------------------------------------------------------------------------------------
 * Date picker
 * ------------------------------------------------------------------------------------------- */

/**
 * Opens the jQuery UI datepicker on the input; min and max come in the picker's format, or
 * 'null'. The state holder may have changed format and range (attributes jsformat, mindate,
 * maxdate). The chosen date raises the input's change event.
 */
function openCalendar(pId, pFormat, pMinDate, pMaxDate, pAspectRatioW) {
    var objElement = document.getElementById(pId);
    var objButton = document.getElementById(pId + '_button');
    if (!objElement || objElement.disabled || (objButton && objButton.hasAttribute('disabled'))) {
        return;
    }
    var objInput = jQuery(objElement);
    var strFormat = objElement.getAttribute('jsformat') || pFormat;
    var strMin = objElement.getAttribute('mindate') !== null ? objElement.getAttribute('mindate') : pMinDate;
    var strMax = objElement.getAttribute('maxdate') !== null ? objElement.getAttribute('maxdate') : pMaxDate;
    if (!objInput.hasClass('hasDatepicker')) {
        objInput.datepicker({
            dateFormat: strFormat,
            showOn: 'none',
            changeMonth: true,
            changeYear: true,
            onSelect: function () {
                ofFireChange(objElement);
            }
        });
    }
    objInput.datepicker('option', 'dateFormat', strFormat);
    objInput.datepicker('option', 'minDate', parseFormDate(strMin, strFormat));
    objInput.datepicker('option', 'maxDate', parseFormDate(strMax, strFormat));
    objInput.datepicker('show');
}

function ofFireChange(pElement) {
    if (document.createEvent) {
        var objEvent = document.createEvent('HTMLEvents');
        objEvent.initEvent('change', true, false);
        pElement.dispatchEvent(objEvent);
    } else {
        pElement.fireEvent('onchange');
    }
}

/* ---------------------------------------------------------------------------------------------
 * Pick list
 * ------------------------------------------------------------------------------------------- */

/**
 * Drags the pick-list window by its title bar.
 */
com.garlevel.omniforms.formviewer.drag_init_PickList = function (pWindow) {
    var objEvent = window.event;
    if (!objEvent) {
        return;
    }
    var iStartX = objEvent.clientX - pWindow.offsetLeft;
    var iStartY = objEvent.clientY - pWindow.offsetTop;
    jQuery(document).bind('mousemove.ofpicklist', function (e) {
        pWindow.style.left = (e.clientX - iStartX) + 'px';
        pWindow.style.top = (e.clientY - iStartY) + 'px';
    }).bind('mouseup.ofpicklist', function () {
        jQuery(document).unbind('.ofpicklist');
    });
};

/* ---------------------------------------------------------------------------------------------
 * Printing and PDF
 * ------------------------------------------------------------------------------------------- */

/**
 * Draws the elements one after the other with html2canvas, then opens the pictures in a window
 * and prints it.
 */
function ofPrintElements(pElements, pTitle, pBefore, pAfter) {
    var arrImages = [];
    var iNext = 0;
    function drawNext() {
        if (iNext >= pElements.length) {
            if (pAfter) {
                pAfter();
            }
            var objWindow = window.open('', '_blank');
            if (!objWindow) {
                return;
            }
            var sbHtml = '<html><head><title>' + (pTitle || '') + '</title></head><body>';
            for (var i = 0; i < arrImages.length; i++) {
                sbHtml += '<img src="' + arrImages[i] + '" style="display:block"/>';
            }
            objWindow.document.write(sbHtml + '</body></html>');
            objWindow.document.close();
            objWindow.focus();
            objWindow.print();
            return;
        }
        var objElement = pElements[iNext++];
        if (pBefore) {
            pBefore(objElement);
        }
        jQuery(objElement).html2canvas({
            onrendered: function (pCanvas) {
                arrImages.push(pCanvas.toDataURL('image/png'));
                drawNext();
            }
        });
    }
    drawNext();
}

/**
 * Prints the container that holds the clicked control.
 */
function printScreenComponent(pParentId) {
    var objElement = ofGetElement(pParentId) || document.body;
    ofPrintElements([objElement], document.title);
}

/**
 * Prints the whole form, each sheet of every tab view in turn (pSheets:
 * [{"sheetName":"<tab>_tab_<i>"},...] or null).
 */
function printAllComponent(pSheets, pParentId) {
    var objForm = ofGetElement(pParentId) || document.body;
    ofPrintSheets(objForm, pSheets);
}

/**
 * Prints one container; pSheets lists its sheets when it is a tab view.
 */
function printContainerComponent(pContainerName, pSheets, pTop, pHeight) {
    var objContainer = ofGetElement(pContainerName);
    if (objContainer) {
        ofPrintSheets(objContainer, pSheets);
    }
}

function ofPrintSheets(pElement, pSheets) {
    if (!pSheets || !pSheets.length) {
        ofPrintElements([pElement], document.title);
        return;
    }
    var arrTargets = [];
    var arrSelected = {};
    for (var i = 0; i < pSheets.length; i++) {
        arrTargets.push(pElement);
    }
    var iSheet = 0;
    ofPrintElements(arrTargets, document.title, function () {
        var arrMatch = /^(.*)_tab_(\d+)$/.exec(pSheets[iSheet++].sheetName);
        if (arrMatch) {
            var objTab = ofGetElement(arrMatch[1]);
            var strTabId = objTab ? objTab.id : arrMatch[1];
            if (arrSelected[strTabId] === undefined) {
                arrSelected[strTabId] = ofSelectedSheet(strTabId);
            }
            ofShowSheet(strTabId, parseInt(arrMatch[2], 10));
        }
    }, function () {
        for (var strTabId in arrSelected) {
            if (arrSelected.hasOwnProperty(strTabId)) {
                ofShowSheet(strTabId, arrSelected[strTabId]);
            }
        }
    });
}

function ofSelectedSheet(pTabId) {
    var arrButtons = ofTabButtons(pTabId);
    for (var i = 0; i < arrButtons.length; i++) {
        if (/oforms_tabOn/.test(arrButtons[i].className)) {
            return i;
        }
    }
    return 0;
}

/**
 * Exports the container (or the form) as a printable page, which the browser saves as PDF.
 */
function ExportToPDF(pParentId, pName) {
    var objElement = ofGetElement(pParentId) || document.body;
    ofPrintElements([objElement], pName || document.title);
}

/* ---------------------------------------------------------------------------------------------
 * Sub-forms
 * ------------------------------------------------------------------------------------------- */

com.garlevel.omniforms.formviewer.subFormData = {};

/**
 * Opens a sub-form through the embedding window, with its key <p0>_<p1> and the data the server
 * sent for it (setSubFormData), once the viewer's requests before it have been answered.
 */
function openSubForm() {
    var arrParams = Array.prototype.slice.call(arguments);
    var strKey = arrParams[0] + '_' + arrParams[1];
    ofQueue.push(function () {
        if (window.parent && window.parent !== window && typeof window.parent.openSubForm === 'function') {
            window.parent.openSubForm(strKey, com.garlevel.omniforms.formviewer.subFormData[strKey] || '', arrParams);
        }
    });
    ofSendNext();
}

/* ---------------------------------------------------------------------------------------------
 * Messages
 * ------------------------------------------------------------------------------------------- */

/**
 * Shows a message beside the control (a label after its outer element, at its right edge), and
 * marks the control.
 */
function ofShowError(pElement, pMessage) {
    var objOuter = ofGetOuter(pElement);
    var objLabel = document.getElementById(pElement.id + '_err');
    if (!objLabel) {
        objLabel = document.createElement('span');
        objLabel.id = pElement.id + '_err';
        objLabel.className = 'oforms_errorLabel';
        objOuter.parentNode.insertBefore(objLabel, objOuter.nextSibling);
    }
    objLabel.innerHTML = pMessage;
    objLabel.title = objLabel.textContent || objLabel.innerText || '';
    // A control placed by the designer (left/top in its style) gets the message at its right edge
    var iLeft = parseInt(objOuter.style.left, 10);
    if (!isNaN(iLeft)) {
        objLabel.style.position = 'absolute';
        objLabel.style.left = (iLeft + (parseInt(objOuter.style.width, 10) || objOuter.offsetWidth) + 4) + 'px';
        objLabel.style.top = objOuter.style.top;
    }
    objLabel.style.display = '';
    jQuery(pElement).addClass('oforms_error');
}

function ofClearError(pElement) {
    if (!pElement || !pElement.id) {
        return;
    }
    var objLabel = document.getElementById(pElement.id + '_err');
    if (objLabel) {
        objLabel.parentNode.removeChild(objLabel);
    }
    jQuery(pElement).removeClass('oforms_error');
}

/**
 * A message for the control named pId, or for the whole form when there is no such control.
 */
function ofMessage(pId, pMessage) {
    var objElement = ofGetElement(pId);
    if (objElement) {
        ofShowError(objElement, pMessage);
    } else {
        jError(pMessage);
    }
}


/* ---------------------------------------------------------------------------------------------
 * Ajax callbacks
 * ------------------------------------------------------------------------------------------- */

/**
 * onevent of the viewer's requests: a wait cursor while the request runs.
 */
com.garlevel.omniforms.util.changeCursor = function (pData) {
    if (pData.status === 'begin') {
        document.body.style.cursor = 'wait';
    } else {
        document.body.style.cursor = '';
    }
};

/**
 * onerror of the viewer's requests: the cursor back, and the error shown.
 */
com.garlevel.omniforms.util.ajaxErrorHandler = function (pData) {
    document.body.style.cursor = '';
    var strMessage = pData.errorMessage || pData.description || pData.status;
    jError(ofText('requestFailed', 'The request could not be completed') + ': ' + strMessage);
};

/* ---------------------------------------------------------------------------------------------
 * INI settings (iniJSON)
 * ------------------------------------------------------------------------------------------- */

com.garlevel.omniforms.util.ini = {};

/**
 * Reads the iniJSON textarea: [{"<IniKey>":"<value>"},...].
 */
function ofReadINI() {
    var objArea = document.getElementById('iniJSON');
    if (!objArea || !objArea.value) {
        return;
    }
    try {
        var arrEntries = JSON.parse(objArea.value);
        for (var i = 0; i < arrEntries.length; i++) {
            for (var strKey in arrEntries[i]) {
                if (arrEntries[i].hasOwnProperty(strKey)) {
                    com.garlevel.omniforms.util.ini[strKey] = arrEntries[i][strKey];
                }
            }
        }
    } catch (ex) {
        // An unreadable INI leaves the defaults
    }
}

/* ---------------------------------------------------------------------------------------------
 * The state holder
 * ------------------------------------------------------------------------------------------- */

var ofFormSettings = {copy: true, paste: true, lostPicklistOnBlur: true};

function ofInputsOf(pElement) {
    var objOuter = ofGetOuter(pElement);
    return jQuery(objOuter).find('input,select,textarea,button,img').andSelf();
}

/**
 * Sets a control's value: check boxes and radio items by checked, a DropDown combo's text
 * too, other inputs by value, anything else by its text.
 */
function ofSetValue(pElement, pValue) {
    var strTag = pElement.tagName;
    if (strTag === 'INPUT' && (pElement.type === 'checkbox' || pElement.type === 'radio')) {
        pElement.checked = (pValue === 'true' || pValue === 'Y' || pValue === 'on' || pValue === 'yes');
    } else if (strTag === 'INPUT' || strTag === 'TEXTAREA') {
        pElement.value = pValue;
        if (pElement.getAttribute('digitGrouping') === 'true' && pValue !== '') {
            applyDigitFormatting(pElement);
        }
    } else if (strTag === 'SELECT') {
        jQuery(pElement).val(pValue);
        var objText = document.getElementById(pElement.id + '_input');
        if (objText) {
            objText.value = pValue;
        }
    } else if (pElement.getAttribute('comptype') === 'checkbox') {
        var objBox = pElement.getElementsByTagName('input')[0];
        if (objBox) {
            ofSetValue(objBox, pValue);
        }
    } else {
        jQuery(pElement).text(pValue);
    }
}

function ofSetDisabled(pElement, pDisabled) {
    ofInputsOf(pElement).each(function () {
        if (pDisabled) {
            this.setAttribute('disabled', 'disabled');
        } else {
            this.removeAttribute('disabled');
        }
    });
}

/**
 * Applies one state entry ({ID, Prop, PropVal, ApiName[, rowCount, JSDateFormat, Type]}).
 */
function ofApplyEntry(pEntry) {
    var strApi = pEntry.ApiName;
    var strId = pEntry.ID;
    var strProp = pEntry.Prop;
    var strValue = '';
    try {
        strValue = decodeURIComponent(pEntry.PropVal);
    } catch (ex) {
        strValue = pEntry.PropVal;
    }
    var objElement = ofGetElement(strId);
    var objOuter = ofGetOuter(objElement);
    var objJSON;
    switch (strApi) {
        case 'setNGValue':
            if (objElement) {
                ofSetValue(objElement, strValue);
            }
            break;
        case 'setNGFocus':
            if (objElement && objElement.focus) {
                objElement.focus();
            }
            break;
        case 'setRadioButton':
            if (objElement && objElement.type === 'radio') {
                objElement.checked = strValue === 'true';
            }
            break;
        case 'eventDispatched':
            if (strProp === 'NotificationMsg') {
                objJSON = JSON.parse(strValue);
                jNotify(decodeURIComponent(objJSON.Summary));
            } else {
                ofMessage(strId, strValue);
            }
            break;
        case 'errorFlag':
        case 'modifyRow':
        case 'deleteRow':
        case 'insertRow':
            ofMessage(strId, strValue);
            break;
        case 'handleException':
            objJSON = JSON.parse(strValue);
            var strSummary = decodeURIComponent(objJSON.Summary || '');
            if (decodeURIComponent(objJSON.Detail || '') === 'printTemplate') {
                window.open(strSummary, '_blank');
            } else {
                jError(strSummary);
            }
            break;
        case 'RaiseEvent':
            jQuery(document).trigger(strValue, [strProp]);
            break;
        case 'FormReadOnly':
            jQuery(objElement || document.body).find('input,select,textarea,button').each(function () {
                if (this.tagName === 'INPUT' && (this.type === 'text' || this.type === 'password') || this.tagName === 'TEXTAREA') {
                    this.readOnly = true;
                } else {
                    this.disabled = true;
                }
            });
            break;
        case 'setNGFormCopyEnable':
            ofFormSettings.copy = strValue === 'true';
            jQuery('input[type=text],textarea').each(function () {
                ofSetCopyPaste(this, 'Copy', ofFormSettings.copy);
            });
            break;
        case 'setNGFormPasteEnable':
            ofFormSettings.paste = strValue === 'true';
            jQuery('input[type=text],textarea').each(function () {
                ofSetCopyPaste(this, 'Paste', ofFormSettings.paste);
            });
            break;
        case 'setNGCopyEnable':
        case 'setNGPasteEnable':
            if (objElement) {
                ofSetCopyPaste(objElement, strProp, strValue === 'true');
            }
            break;
        case 'lostPicklistOnBlur':
            ofFormSettings.lostPicklistOnBlur = strValue === 'true';
            break;
        case 'ExportToPDF':
            ExportToPDF(null, strProp);
            break;
        case 'setLeft':
        case 'setTop':
        case 'setWidth':
        case 'setHeight':
        case 'setNGForeColor':
        case 'setBackcolor':
        case 'setNGBorderColor':
        case 'setVisible':
        case 'setFragmentVisible':
            if (objOuter) {
                jQuery(objOuter).css(strProp, strValue);
                if (strApi === 'setNGForeColor' && objOuter.getAttribute('type') === 'Panel') {
                    jQuery(objOuter).find('*').css('color', strValue);
                }
            }
            break;
        case 'setToolTip':
            if (objElement) {
                objElement.title = strValue;
                objOuter.title = strValue;
            }
            break;
        case 'setEnabled':
            var arrSheet = strId ? /^(.*)_(\d+)$/.exec(strId) : null;
            var objTabButton = arrSheet ? document.getElementById(arrSheet[1] + '_tab_' + arrSheet[2]) : null;
            if (objTabButton) {
                if (strValue === 'true') {
                    objTabButton.setAttribute('disabled', 'disabled');
                    objTabButton.onclick = null;
                    objTabButton.removeAttribute('onClick');
                } else {
                    objTabButton.removeAttribute('disabled');
                    var strTab = arrSheet[1];
                    var iSheet = arrSheet[2];
                    objTabButton.onclick = function () {
                        renderSheet(strTab, '_index', iSheet);
                    };
                }
            } else if (objElement) {
                ofSetDisabled(objElement, strValue === 'true');
            }
            break;
        case 'setFramedisabled':
            if (objElement) {
                if (strValue === 'true') {
                    objElement.setAttribute('disabled', 'disabled');
                } else {
                    objElement.removeAttribute('disabled');
                }
            }
            break;
        case 'setLocked':
            if (objElement) {
                objElement.readOnly = strValue === 'true';
                var objButton = document.getElementById(objElement.id + '_button');
                if (objButton) {
                    if (strValue === 'true') {
                        objButton.setAttribute('disabled', 'disabled');
                    } else {
                        objButton.removeAttribute('disabled');
                    }
                }
            }
            break;
        case 'setMandatory':
            if (objElement) {
                if (strValue === 'true') {
                    objElement.setAttribute('mandatory', 'true');
                } else {
                    objElement.removeAttribute('mandatory');
                }
                jQuery(objOuter).toggleClass('oforms_mandatory', strValue === 'true');
            }
            break;
        case 'setNGInputPattern':
            if (objElement) {
                objElement.setAttribute('pattern', strValue);
                if (!/filter(Custom)?Pattern/.test((objElement.getAttribute('onkeypress') || '') + (objElement.getAttribute('onblur') || ''))) {
                    jQuery(objElement).unbind('keypress.ofpattern').bind('keypress.ofpattern', filterPattern);
                }
            }
            break;
        case 'NGApplyDigitGrouping':
            if (objElement) {
                if (strValue === 'true') {
                    objElement.setAttribute('digitGrouping', 'true');
                    objElement.onkeyup = function (e) {
                        applyDigitFormatting(this, e);
                    };
                } else {
                    objElement.removeAttribute('digitGrouping');
                    objElement.onkeyup = null;
                    objElement.value = objElement.value.replace(/,/g, '');
                }
            }
            break;
        case 'setNGDisableRoundOff':
            if (objElement) {
                objElement.setAttribute('rndof', strValue);
            }
            break;
        case 'NGLocalFloatFormat':
            if (objElement) {
                objElement.setAttribute('prec', strValue);
                objElement.setAttribute('maxLength', parseInt(strProp, 10));
            }
            break;
        case 'setGlobalDateFormat':
        case 'setSpecificDateFormat':
            if (objElement) {
                objElement.setAttribute('format', strValue);
                objElement.setAttribute('jsformat', convertToJSFormat(strValue));
            }
            break;
        case 'setNGDateRange':
            if (objElement) {
                objElement.setAttribute('mindate', strProp === '' ? 'null' : strProp);
                objElement.setAttribute('maxdate', strValue === '' ? 'null' : strValue);
                if (pEntry.JSDateFormat) {
                    objElement.setAttribute('jsformat', pEntry.JSDateFormat);
                }
            }
            break;
        case 'setNGLockFrameState':
            if (objElement) {
                ofLockedFrames[objElement.id] = strValue === 'true';
            }
            break;
        case 'setNGFrameState':
        case 'setNGFrameLockedWithCollapsed':
            if (objElement) {
                var objHeader = jQuery(objElement).children('.form-frame-expanded,.form-frame-collapsed')[0];
                if (objHeader) {
                    ofShowFrameState(objElement, objHeader, strProp === '1' || strProp === 'true');
                }
                if (strApi === 'setNGFrameLockedWithCollapsed') {
                    ofLockedFrames[objElement.id] = strValue === 'true';
                }
            }
            break;
        case 'setCollapsible':
            if (objElement) {
                ofLockedFrames[objElement.id] = false;
            }
            break;
        case 'adjustScroll':
        case 'adjustLVWWithFixedHeaders':
        case 'adjustRepeaterScroll':
            ofRestoreScroll(strId);
            break;
        case 'setSelectedSheet':
            if (objElement) {
                ofShowSheet(objElement.id, parseInt(strValue, 10));
            }
            break;
        case 'setSheetCaption':
            var objCaption = objElement ? document.getElementById(objElement.id + '_tab_' + strProp) : null;
            if (objCaption) {
                jQuery(objCaption).text(strValue);
                objCaption.title = strValue;
            }
            break;
        case 'setSheetVisible':
            var objSheetButton = objElement ? document.getElementById(objElement.id + '_tab_' + strProp) : null;
            if (objSheetButton) {
                objSheetButton.style.display = strValue === 'true' ? '' : 'none';
                if (strValue === 'true') {
                    objSheetButton.removeAttribute('sheetHidden');
                } else {
                    objSheetButton.setAttribute('sheetHidden', 'true');
                    if (ofSelectedSheet(objElement.id) === parseInt(strProp, 10)) {
                        var iCount = ofTabButtons(objElement.id).length;
                        ofShowSheet(objElement.id, (parseInt(strProp, 10) + 1) % iCount);
                    }
                }
            }
            break;
        case 'adjustArrowIcons':
            if (objElement) {
                var arrImg = document.getElementById(objElement.id + '_img_L');
                ofSetArrowImages(objElement.id + '_tab_', arrImg && /Button_/.test(arrImg.src) ? 2 : 1);
            }
            break;
        case 'NGPicklist':
            var objPickList = document.getElementById('oforms_uni_picklist');
            if (objPickList) {
                objPickList.style.display = strValue === 'true' ? 'inline' : 'none';
            }
            break;
        case 'autoComplete':
            objJSON = JSON.parse(strValue);
            var arrValues = [];
            for (var iItem = 0; objJSON[String(iItem)] !== undefined; iItem++) {
                arrValues.push(decodeURIComponent(objJSON[String(iItem)]));
            }
            var objTargets;
            if (strProp === 'autoComplete') {
                objTargets = jQuery(objElement);
            } else {
                objTargets = jQuery('[id^="' + (objElement ? objElement.id : strId) + '_Reprow"][id$="_Repcolumn' + strProp + '"]');
            }
            objTargets.autocomplete({source: arrValues});
            break;
        case 'clearAutocomplete':
            if (objElement && jQuery(objElement).data('autocomplete')) {
                jQuery(objElement).autocomplete('destroy');
            }
            break;
        case 'setZoneBehaviour':
            if (objElement) {
                var strScript = strValue.replace(/&quot;/g, '\'');
                jQuery(objElement).unbind('focus.ofzone').bind('focus.ofzone', new Function('event', strScript));
            }
            break;
        case 'setSubFormData':
            com.garlevel.omniforms.formviewer.subFormData[strId] = strValue;
            break;
        default:
            break;
    }
}

function ofSetCopyPaste(pElement, pWhich, pAllowed) {
    if (pWhich === 'Copy') {
        pElement.oncopy = pAllowed ? null : function () {
            return false;
        };
        pElement.oncut = pElement.oncopy;
    } else {
        pElement.onpaste = pAllowed ? function () {
            return checkConstraintOnPaste(this);
        } : function () {
            return false;
        };
    }
}

/**
 * Reads every <FormId>_StateHolder textarea, applies its entries in order and empties it, so
 * that an entry is applied once.
 */
function processStateHolder() {
    var arrAreas = document.getElementsByTagName('textarea');
    for (var i = 0; i < arrAreas.length; i++) {
        var objArea = arrAreas[i];
        if (!/_StateHolder$/.test(objArea.id) || !objArea.value) {
            continue;
        }
        var arrEntries;
        try {
            arrEntries = JSON.parse(objArea.value);
        } catch (ex) {
            arrEntries = [];
        }
        objArea.value = '';
        for (var j = 0; j < arrEntries.length; j++) {
            try {
                ofApplyEntry(arrEntries[j]);
            } catch (ex) {
                // One bad entry does not stop the others
            }
        }
    }
}

/* ---------------------------------------------------------------------------------------------
 * Start
 * ------------------------------------------------------------------------------------------- */

jQuery(function () {
    ofReadINI();
    if (window.jsf && jsf.ajax) {
        jsf.ajax.addOnEvent(function (pData) {
            if (pData.status === 'success') {
                ofShowCollapsedFrames();
                processStateHolder();
            }
        });
        jsf.ajax.addOnError(com.garlevel.omniforms.util.ajaxErrorHandler);
    }
    ofShowCollapsedFrames();
    processStateHolder();
});
