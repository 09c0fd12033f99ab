/*
 * Reader page: markings. All markings of a paragraph are one edit (Edicao) keyed by the
 * paragraph's id; its marcacao lists them as "m <start> <end> <classes>", the offsets counted in
 * the paragraph's text, e.g. "m 0 12 c1 m 0 12 l c6" (background c1, letters c6). Its
 * identificador is the paragraph's text, to tell whether the text changed since.
 */
var marcas = {};
var EDICOES_SIMPLES = {negrito: 'en', italico: 'ei', sublinhado: 'es'};

/* Colours the selection: background and letter classes from the colour dialog. */
function acor(fundo, letra) {
    marcarSelecao([fundo, 'l ' + letra]);
}

function aplicarEdicoesSimples(modo) {
    if (EDICOES_SIMPLES[modo]) {
        marcarSelecao([EDICOES_SIMPLES[modo]]);
    }
}

/* Length of the paragraph's text up to a point of the selection. */
function deslocamento(p, no, posicao) {
    var r = document.createRange();
    r.setStart(p, 0);
    r.setEnd(no, posicao);
    return r.toString().length;
}

/* The selected stretch of each paragraph as [paragraph, start, end], or null when nothing is
   selected or the selection starts or ends outside a paragraph. All are measured before any
   paragraph is redrawn, as redrawing moves the selection. */
function trechosDaSelecao() {
    var selecao = window.getSelection();
    if (!selecao.rangeCount || selecao.isCollapsed) {
        tip('Selecione o trecho do texto');
        return null;
    }
    var r = selecao.getRangeAt(0);
    if (!paragrafoDe(r.startContainer) || !paragrafoDe(r.endContainer)) {
        TalroFen.alertUmParagrafoPorVez();
        return null;
    }
    return $('p.paragrafo').filter(function () {
        return r.intersectsNode(this);
    }).get().map(function (p) {
        return [p, p.contains(r.startContainer) ? deslocamento(p, r.startContainer, r.startOffset) : 0,
            p.contains(r.endContainer) ? deslocamento(p, r.endContainer, r.endOffset) : p.textContent.length];
    }).filter(function (trecho) {
        return trecho[1] < trecho[2];
    });
}

function marcarSelecao(classes) {
    var trechos = trechosDaSelecao();
    if (!trechos) {
        return;
    }
    if (trechos.length > 1 && !TalroFen.isPROEnabled()) {
        TalroFen.alertPROVersion();
        return;
    }
    trechos.forEach(function (trecho) {
        var p = trecho[0];
        classes.forEach(function (c) {
            marcas[p.id] = (marcas[p.id] ? marcas[p.id] + ' ' : '') + 'm ' + trecho[1] + ' ' + trecho[2] + ' ' + c;
        });
        desenharMarcas(p);
        TalroFen.salvarMarcacao(p.id, marcas[p.id], p.textContent.trim());
    });
    window.getSelection().removeAllRanges();
}

/* Wraps the text between two offsets of the paragraph in spans of the given classes. */
function envolver(p, inicio, fim, classes) {
    var nos = [], andar = document.createTreeWalker(p, NodeFilter.SHOW_TEXT, null, false), no, lido = 0;
    while ((no = andar.nextNode())) {
        nos.push(no);
    }
    nos.forEach(function (texto) {
        var tamanho = texto.length, a = Math.max(inicio - lido, 0), b = Math.min(fim - lido, tamanho);
        lido += tamanho;
        if (a >= b) {
            return;
        }
        if (b < tamanho) {
            texto.splitText(b);
        }
        if (a > 0) {
            texto = texto.splitText(a);
        }
        var span = document.createElement('span');
        span.className = 'm ' + classes;
        texto.parentNode.insertBefore(span, texto);
        span.appendChild(texto);
    });
}

function tirarMarcas(p) {
    var span;
    while ((span = p.querySelector('span.m'))) {
        while (span.firstChild) {
            span.parentNode.insertBefore(span.firstChild, span);
        }
        span.parentNode.removeChild(span);
    }
    p.normalize();
}

function desenharMarcas(p) {
    var t = (marcas[p.id] || '').trim().split(/\s+/);
    tirarMarcas(p);
    for (var i = 0; i < t.length; i++) {
        if (t[i] === 'm') {
            var classes = [];
            for (var j = i + 3; j < t.length && t[j] !== 'm'; j++) {
                classes.push(t[j]);
            }
            envolver(p, +t[i + 1], +t[i + 2], classes.join(' '));
        }
    }
}

/* Shows a stored marking; false when its paragraph is gone or its text changed since. */
function carregarMarcacao(edicao) {
    var p = document.getElementById(edicao.paragrafo);
    if (!p) {
        return false;
    }
    marcas[p.id] = edicao.marcacao || '';
    if (comparavel(edicao.identificador) !== comparavel(p.textContent)) {
        $('<div class="conflito"><b>O texto deste parágrafo mudou depois da sua marcação.</b>'
            + '<div class="antigo"></div><button class="manter">Manter marcação</button>'
            + '<button class="descartar">Descartar</button><button class="pq">Por quê?</button></div>')
            .attr('id', 'conflito' + p.id).insertAfter(p).find('.antigo').text(edicao.identificador || '');
        return false;
    }
    desenharMarcas(p);
    return true;
}

/* The user confirms a marking on a changed paragraph: it is shown and saved with the new text. */
function manterMarcacao(botao) {
    var conflito = $(botao).closest('.conflito'), p = document.getElementById(conflito.attr('id').substring(8));
    desenharMarcas(p);
    TalroFen.salvarMarcacao(p.id, marcas[p.id], p.textContent.trim());
    conflito.remove();
}

/* The app asks first, then calls alertDeleted for the paragraph. */
function descartarMarcacao(botao) {
    TalroFen.removerEdicoes($(botao).closest('.conflito').attr('id').substring(8));
}

function apagarEdicoesSelecao() {
    var trechos = trechosDaSelecao();
    if (trechos) {
        TalroFen.removerEdicoes(trechos.map(function (trecho) { return trecho[0].id; }).join(','));
    }
}

/* The app deleted the paragraph's edits: the paragraph shows its plain text again. */
function alertDeleted(x) {
    var p = paragrafo(x);
    if (p) {
        delete marcas[p.id];
        tirarMarcas(p);
        $(document.getElementById('conflito' + p.id)).remove();
        tip('Edições apagadas');
    }
}

/* Shows the text as it came, without markings or comments; called again, it has the app load the
   page anew, edits included. */
var textoOriginal = false;

function retornarTextoOriginal() {
    if (textoOriginal) {
        TalroFen.reloadPage();
        return;
    }
    $('p.paragrafo').each(function () {
        tirarMarcas(this);
    });
    $('.comentario, .conflito').remove();
    textoOriginal = true;
    tip('Texto original, sem edições');
}
