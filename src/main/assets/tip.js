/* Reader page: a short notice at the bottom of the page that goes away by itself. */
var tipTimer;

function tip(texto) {
    var caixa = document.getElementById('tip');
    if (!caixa) {
        caixa = $('<div id="tip"></div>').appendTo('body')[0];
    }
    caixa.textContent = texto;
    caixa.style.display = 'block';
    clearTimeout(tipTimer);
    tipTimer = setTimeout(function () {
        caixa.style.display = 'none';
    }, 2500);
}
