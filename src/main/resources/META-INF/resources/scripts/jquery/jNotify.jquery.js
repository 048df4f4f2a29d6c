/*
 * jNotify: notification boxes for jQuery (jNotify, jSuccess, jError).
 *
 * The plainest working file under the name the form viewer asks for: no registry serves jNotify.
 * jNotify(message[, options]) shows a box at the top of the page that fades out after
 * options.TimeShown milliseconds (default 3000); a click closes it.
 */
(function ($) {
    function show(pMessage, pOptions, pClass) {
        var objOptions = $.extend({TimeShown: 3000, ShowOverlay: false}, pOptions);
        var objBox = $('<div/>').addClass('jNotify ' + pClass).html(pMessage);
        objBox.bind('click', function () {
            objBox.remove();
        });
        $('body').append(objBox);
        setTimeout(function () {
            objBox.fadeOut(300, function () {
                objBox.remove();
            });
        }, objOptions.TimeShown);
        return objBox;
    }

    window.jNotify = function (pMessage, pOptions) {
        return show(pMessage, pOptions, 'jNotifyInfo');
    };
    window.jSuccess = function (pMessage, pOptions) {
        return show(pMessage, pOptions, 'jNotifySuccess');
    };
    window.jError = function (pMessage, pOptions) {
        return show(pMessage, pOptions, 'jNotifyError');
    };
})(jQuery);
