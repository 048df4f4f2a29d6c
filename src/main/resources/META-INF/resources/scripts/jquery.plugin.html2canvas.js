/*
 * jQuery plugin for html2canvas: $(element).html2canvas(options) draws the first matched element
 * with html2canvas (options as html2canvas takes them, e.g. onrendered).
 *
 * The plainest working file under the name the form viewer asks for: the html2canvas package
 * served by the registries holds no jQuery plugin.
 */
(function ($) {
    $.fn.html2canvas = function (pOptions) {
        if (this.length > 0) {
            html2canvas(this[0], pOptions || {});
        }
        return this;
    };
})(jQuery);
